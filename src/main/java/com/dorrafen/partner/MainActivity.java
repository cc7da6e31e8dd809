/*
 * Sets up the toolbar and drawer, sends every drawer choice through showScreen, asks for
 * notification permission on API 33 and up, and shows Home only on a fresh start. showScreen is
 * the single route to a screen: it swaps the fragment in content_frame, copies the item's title to
 * the bar and closes the drawer, which is why the drawer is kept in a field.
 */
package com.dorrafen.partner;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.dorrafen.partner.ui.aboutus.AboutUsFragment;
import com.dorrafen.partner.ui.home.HomeFragment;
import com.dorrafen.partner.ui.products.ProductFragment;
import com.dorrafen.partner.ui.report.ReportFragment;
import com.dorrafen.partner.ui.revenue.RevenueFragment;

/**
 * The start: a toolbar and a navigation drawer whose entries put their screen into the content
 * area and their name into the title. Home shows first.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Set in onCreate before the first showScreen call, which needs it to close the drawer.
     */
    private DrawerLayout mDrawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's menu icon to the drawer: as a listener it follows the
        // drawer's opening and closing, and syncState sets the icon for the drawer's current
        // state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                showScreen(item);
                // Returning true lets the drawer show the tapped item as selected.
                return true;
            }
        });

        // Order alerts are notifications, which need the user's consent from API 33 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
        }

        // After a recreation the fragment manager restores the shown fragment itself, so adding
        // Home again here would replace it.
        if (savedInstanceState == null) {
            MenuItem home = navigationView.getMenu().findItem(R.id.nav_home);
            home.setChecked(true);
            showScreen(home);
        }
    }

    /**
     * Any id not listed, nav_home included, falls through to HomeFragment, and each call builds a
     * new fragment, so picking the shown screen again reloads it.
     */
    private void showScreen(MenuItem item) {
        Fragment fragment;
        int id = item.getItemId();
        if (id == R.id.nav_products) {
            fragment = new ProductFragment();
        } else if (id == R.id.nav_report) {
            fragment = new ReportFragment();
        } else if (id == R.id.nav_revenue) {
            fragment = new RevenueFragment();
        } else if (id == R.id.nav_about_us) {
            fragment = new AboutUsFragment();
        } else {
            fragment = new HomeFragment();
        }
        // replace removes the fragment now in content_frame; commit runs the swap later on the
        // main looper, not at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        setTitle(item.getTitle());
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }
}
