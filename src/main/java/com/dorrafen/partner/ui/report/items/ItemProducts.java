/*
 * Holds one report product row as four display strings, set once by the constructor and read by
 * getters, with no parsing or arithmetic.
 */
package com.dorrafen.partner.ui.report.items;

public class ItemProducts {
    String productName, productCount, productPrice, productTotal;

    /**
     * Callers pass price before count, unlike the field order.
     */
    public ItemProducts(String productName, String productPrice, String productCount, String productTotal) {
        this.productName = productName;
        this.productCount = productCount;
        this.productPrice = productPrice;
        this.productTotal = productTotal;
    }

    public String getProductCount() {
        return productCount;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getProductTotal() {
        return productTotal;
    }
}
