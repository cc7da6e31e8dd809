/*
 * Inflates the home layout and fills its ViewPager from a SectionsPagerAdapter. It links the
 * TabLayout to that pager so that tabs and pages stay in step.
 */
package com.dorrafen.partner.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dorrafen.partner.R;
import com.dorrafen.partner.ui.home.tabbedUI.SectionsPagerAdapter;

public class HomeFragment extends Fragment{
    public interface OnUserResponse{
        public void onUserResponse();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_home, container, false);

        // The child fragment manager keeps the page fragments nested in this fragment's lifecycle,
        // not in the activity's.
        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(getContext(), getChildFragmentManager());
        ViewPager viewPager = root.findViewById(R.id.view_pager);
        viewPager.setAdapter(sectionsPagerAdapter);
        TabLayout tabs = root.findViewById(R.id.tabs);
        // setupWithViewPager builds the tabs from the adapter's page titles and keeps the selected
        // tab and the visible page in sync.
        tabs.setupWithViewPager(viewPager);

        return root;
    }


}
