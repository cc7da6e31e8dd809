/*
 * Launches MainActivity and opens each screen from the drawer in turn, checking after each one the
 * activity title and a text the screen shows. The home, products and revenue texts are waited for.
 * The report's "Today's" and the about screen's version are asserted right after opening.
 */
package com.dorrafen.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppRun {

    @Test
    public void startsOnHomeAndTheDrawerOpensEachScreen() {
        MainActivity activity = launch();
        assertEquals("Home", activity.getTitle().toString());
        waitUntil("active orders", () -> findText(content(activity), "Order ID: 5001") != null);

        open(activity, R.id.nav_products);
        assertEquals("Products", activity.getTitle().toString());
        waitUntil("product rows", () -> findText(content(activity), "Veg Biryani") != null);

        open(activity, R.id.nav_report);
        assertEquals("Report", activity.getTitle().toString());
        assertNotNull(findText(content(activity), "Today's"));

        open(activity, R.id.nav_revenue);
        assertEquals("Revenue", activity.getTitle().toString());
        waitUntil("revenue", () -> findText(content(activity), "₹") != null);

        open(activity, R.id.nav_about_us);
        assertEquals("About Us", activity.getTitle().toString());
        assertNotNull(findText(content(activity), "App Version : 0.01"));
    }
}
