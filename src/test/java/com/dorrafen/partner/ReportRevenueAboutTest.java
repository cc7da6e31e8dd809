/*
 * Robolectric tests of the report, revenue and about screens. The report and revenue tests fetch
 * the server's JSON for the same range with getObject and require the screen to show those
 * figures, so they hold for whatever data the server has. The about test follows three links, each
 * to a Webview activity, and checks the URL the page loads.
 */
package com.dorrafen.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrafen.partner.etc.Webview;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ReportRevenueAboutTest extends AppRun {

    /** The rows and totals show the stand-in's answer. */
    private void assertReport(View report, String label, JSONObject answer) throws Exception {
        assertEquals(label, text(report, R.id.textView_month_picker));
        RecyclerView rows = report.findViewById(R.id.recyclerView_product_list);
        int count = answer.getBoolean("has_order") ? answer.getJSONArray("products").length() : 0;
        waitUntil(label, () -> rows.getChildCount() == count && (count == 0
                || answer.optString("total_items_price").equals(text(report, R.id.textView_product_price_total))));
        if (count > 0) {
            JSONObject first = answer.getJSONArray("products").getJSONObject(0);
            assertEquals(first.getString("p_name"), text(rows.getChildAt(0), R.id.textView_product_name));
            assertEquals(first.getString("product_total_price"), text(rows.getChildAt(0), R.id.textView_product_price_total));
            assertEquals(answer.getString("total_items_count"), text(report, R.id.textView_product_count_total));
        }
    }

    /**
     * Writes a day without zero padding: month 3, day 5 comes out as year-3-5, where
     * LocalDate.toString gives year-03-05. The custom report's path and label use this form.
     */
    private static String unpadded(LocalDate day) {
        return day.getYear() + "-" + day.getMonthValue() + "-" + day.getDayOfMonth();
    }

    @Test
    public void reportForEachDurationAndACustomRange() throws Exception {
        MainActivity activity = launch();
        open(activity, R.id.nav_report);
        View report = content(activity);
        String today = LocalDate.now().toString();
        assertReport(report, "Today's", getObject("report/daily/" + today + "/" + today));

        // Each row holds the duration's view id in the picker, its expected label and its path
        // segment. The last row returns to today, and every fetch passes today as both start and
        // end.
        Object[][] durations = {
                {R.id.textView_duration_this_week, "This Week", "weekly"},
                {R.id.textView_duration_this_month, "This Month", "monthly"},
                {R.id.textView_duration_today, "Today's", "daily"}};
        for (Object[] duration : durations) {
            click(report, R.id.textView_month_picker);
            click(dialog(), (Integer) duration[0]);
            assertReport(report, (String) duration[1], getObject("report/" + duration[2] + "/" + today + "/" + today));
        }

        // The custom range starts on the day order 5008 was placed, so it holds at least that
        // order.
        LocalDate start = server.placed("5008").toLocalDate();
        click(report, R.id.textView_month_picker);
        View custom = dialog();
        click(custom, R.id.textView_duration_custom);
        click(custom, R.id.textView_start_date);
        pickDate(start);
        click(custom, R.id.textView_end_date);
        pickDate(LocalDate.now());
        click(custom, R.id.textView_ok_button);
        // The expected label is the path's range with "/" turned into " to ".
        String range = unpadded(start) + "/" + unpadded(LocalDate.now());
        JSONObject answer = getObject("report/custom/" + range);
        // has_order must be true, so the row checks in assertReport are not skipped.
        assertTrue(answer.getBoolean("has_order"));
        assertReport(report, range.replace("/", " to "), answer);
    }

    @Test
    public void revenueOfThisMonthThenOfAPickedMonth() throws Exception {
        MainActivity activity = launch();
        open(activity, R.id.nav_revenue);
        View revenue = content(activity);
        assertRevenue(revenue, YearMonth.now());

        YearMonth month = YearMonth.from(server.placed("5009"));
        click(revenue, R.id.textView_month_picker);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), wheels);
        // The month wheel is zero-based, hence minus one. collect returns the wheels in layout
        // order, month first and then year.
        wheels.get(0).setValue(month.getMonthValue() - 1);
        wheels.get(1).setValue(month.getYear());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertRevenue(revenue, month);
        // A positive orders_count shows the picked month has data, so the comparison above was not
        // made against an empty month.
        assertTrue(getObject("revenue/monthly/" + month).getInt("orders_count") > 0);
    }

    private void assertRevenue(View revenue, YearMonth month) throws Exception {
        // The label is the month's first day written as full month name and year in the default
        // locale. java.sql.Date.valueOf converts the LocalDate for SimpleDateFormat.
        String label = new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(java.sql.Date.valueOf(month.atDay(1)));
        assertEquals(label, text(revenue, R.id.textView_month_picker));
        // The revenue path writes the month unpadded, so month 3 becomes year-3.
        JSONObject answer = getObject("revenue/monthly/" + month.getYear() + "-" + month.getMonthValue());
        // The wait holds until both the order count and the revenue match. Revenue and payouts are
        // expected with "₹" before the server's value.
        waitUntil("the figures", () -> answer.optString("orders_count").equals(text(revenue, R.id.textView_total_orders))
                && ("₹" + answer.optString("total_revenue")).equals(text(revenue, R.id.textView_total_revenue)));
        assertEquals("₹" + answer.getString("payout_received"), text(revenue, R.id.textView_total_payout_received));
        assertEquals("₹" + answer.getString("payout_remaining"), text(revenue, R.id.textView_total_payout_remainig));
    }

    /**
     * Adds every NumberPicker in the tree, parent before children and children in order, so the
     * list follows layout order.
     */
    private static void collect(View root, List<NumberPicker> wheels) {
        if (root instanceof NumberPicker) {
            wheels.add((NumberPicker) root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            collect(((ViewGroup) root).getChildAt(i), wheels);
        }
    }

    @Test
    public void aboutUsShowsTheVersionAndOpensItsThreePages() throws Exception {
        MainActivity activity = launch();
        open(activity, R.id.nav_about_us);
        View about = content(activity);
        assertEquals("App Version : 0.01", text(about, R.id.textView_app_version));
        int[] links = {R.id.textView_about_us, R.id.textView_tac, R.id.textView_privacy_policy};
        String[] pages = {"home/about", "home/terms", "home/privacy"};
        // links[i] and pages[i] are paired. Each link starts Webview, which Robolectric only
        // records, so it is built from the intent. Its WebView is the first child of
        // android.R.id.content and must have loaded baseUrl() plus that page.
        for (int i = 0; i < links.length; i++) {
            click(about, links[i]);
            Intent start = shadowOf(activity).getNextStartedActivity();
            assertEquals(Webview.class.getName(), start.getComponent().getClassName());
            Webview page = Robolectric.buildActivity(Webview.class, start).setup().get();
            WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(baseUrl() + pages[i], shadowOf(web).getLastLoadedUrl());
            // The same page fetched directly from the server must begin with "<html>".
            assertTrue(get(pages[i]).startsWith("<html>"));
        }
    }
}
