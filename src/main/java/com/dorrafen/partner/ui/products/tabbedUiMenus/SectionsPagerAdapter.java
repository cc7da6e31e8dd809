package com.dorrafen.partner.ui.products.tabbedUiMenus;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dorrafen.partner.ui.products.items.ItemMenus;

import java.util.ArrayList;

/**
 * A [FragmentPagerAdapter] that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    private final Context mContext;

    /**
     * The empty default is replaced in the constructor. A null menus list would fail in getCount.
     */
    private ArrayList<ItemMenus> mItemMenus = new ArrayList<>();

    public SectionsPagerAdapter(Context context, FragmentManager fm, ArrayList<ItemMenus> menus) {
        super(fm);
        mItemMenus = menus;
        mContext = context;
    }

    /**
     * Position 0 becomes section 1. The order of the menus list sets the order of the tabs.
     */
    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        return PlaceholderFragment.newInstance(position + 1,mItemMenus.get(position).getMenuID() );
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // The title comes from the same list index as the page's fragment, so each tab matches its
        // page.
        return mItemMenus.get(position).getMenuTitle();
    }

    @Override
    public int getCount() {
        // Show one page per menu.
        return mItemMenus.size();
    }
}
