/*
 * Pages the home screen as two tabs, each a PlaceholderFragment for one section with a fixed
 * title.
 */
package com.dorrafen.partner.ui.home.tabbedUI;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class SectionsPagerAdapter extends FragmentPagerAdapter {

    private static final String[] TAB_TITLES = new String[]{"Active Orders", "Past Orders"};
    private final Context mContext;

    public SectionsPagerAdapter(Context context, FragmentManager fm)
    {
        super(fm);
        mContext = context;
    }

    /**
     * Positions 0 and 1 become indexes 1 and 2, so the first tab shows active orders and the
     * second shows daily orders.
     */
    @Override
    public Fragment getItem (int position)
    {
        // getItem is called to instantiate the fragment for the given page.
        return PlaceholderFragment.newInstance(position + 1);
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        // Indexes the array directly; with a count of 2, positions 0 and 1 are the only ones
        // requested.
        return TAB_TITLES[position];
    }


    @Override
    public int getCount()
    {
        // Show 2 total pages.
        return 2;
    }

    void userActivityTestMethod()
    {
        Log.e("user action ","userActivityTestMethod();");
    }

}
