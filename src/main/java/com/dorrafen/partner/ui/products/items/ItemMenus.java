/*
 * Holds one menu's ID, title and category ID as strings. The constructor sets them once, taking
 * the ID first and then the title, and they are only read after that.
 */
package com.dorrafen.partner.ui.products.items;

public class ItemMenus {
    String menuTitle , menuID , menuCategoryID;

    public ItemMenus(String menuID  , String menuTitle, String menuCategoryID ) {
        this.menuTitle = menuTitle;
        this.menuID = menuID;
        this.menuCategoryID = menuCategoryID;
    }

    public String getMenuTitle() {
        return menuTitle;
    }

    public String getMenuID() {
        return menuID;
    }

    public String getMenuCategoryID() {
        return menuCategoryID;
    }
}
