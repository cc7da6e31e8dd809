/*
 * Robolectric tests of the home screen's active-order and past-order tabs. They act through
 * MainActivity's views and then check both what the views show and what server.order records for
 * the order. Every test starts from openHome, taps a control on a row, waits for the list or a
 * label to change, and then reads the server's copy of the order. The accept test inspects the
 * ForegroundService start intent. The reminder test runs that service, advances the main looper
 * clock, reopens MainActivity from the notification's intent and watches the ringtone that a home
 * tab keeps in a private field.
 */
package com.dorrafen.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.Ringtone;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.dorrafen.partner.notification.ForegroundService;
import com.dorrafen.partner.ui.home.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppRun {

    /**
     * Id of the active-order list that row(...) searches in.
     */
    static final int LIST = R.id.recyclerView_active_order_list;

    /**
     * Returns the launched activity's content only after the row showing "Order ID: 5004" appears
     * in the active list, so callers can look up that list's rows without waiting again.
     */
    private View openHome() {
        View home = content(launch());
        waitUntil("active orders", () -> row(home, LIST, "Order ID: 5004") != null);
        return home;
    }

    /**
     * Waits for the latest dialog to be showing and to hold a view with the given id. The null
     * check comes first because getLatestDialog gives null before any dialog has been shown.
     * Checking the id as well keeps an earlier dialog that is still showing from being taken for
     * the new one.
     */
    private static View waitForDialog(int id) {
        waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && dialog().findViewById(id) != null);
        return dialog();
    }

    @Test
    public void activeOrdersShowTheirRowsAndTheNewOrdersLineAndRefreshOnSwipe() throws Exception {
        View home = openHome();
        // At the start three orders are new. Order 5001 is one of them, with its items, its note
        // and an accept button whose label begins "ACCEPT (". Order 5004 is being prepared: it
        // shows a READY countdown and its minutes, and no accept button text is read.
        assertEquals("You have 3 new orders", text(home, R.id.textView_new_orders_status));
        View fresh = row(home, LIST, "Order ID: 5001");
        assertEquals("2 x Veg Biryani, 1 x Butter Naan", text(fresh, R.id.textView_order_items));
        assertEquals("Less spicy please", text(fresh, R.id.textView_customer_note));
        assertTrue(text(fresh, R.id.button_accept_order).startsWith("ACCEPT ("));
        View preparing = row(home, LIST, "Order ID: 5004");
        assertTrue(text(preparing, R.id.textView_preparation_count_down).startsWith("READY ("));
        assertEquals("20 Minutes", text(preparing, R.id.textView_preparation_time));
        assertNull(text(preparing, R.id.button_accept_order));

        get("order/accept/5002");
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipeRefreshLayout);
        // SwipeRefreshLayout keeps its listener in the private field mListener. Calling onRefresh
        // on it runs the app's refresh handler directly, because setRefreshing(true) alone does
        // not notify the listener.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitUntil("the refreshed line", () -> "You have 2 new orders".equals(text(home, R.id.textView_new_orders_status)));
    }

    @Test
    public void acceptingAnOrderStartsTheReminderAndReloads() throws Exception {
        View home = openHome();
        // Tapping accept on 5001 must do four things: drop the new-order line from 3 to 2, store
        // status 2 for 5001 on the server, turn its row into a READY countdown and show the "Order
        // accepted" toast.
        click(row(home, LIST, "Order ID: 5001"), R.id.button_accept_order);
        waitUntil("the reload", () -> "You have 2 new orders".equals(text(home, R.id.textView_new_orders_status)));
        assertEquals(2, server.order("5001").getInt("status"));
        assertTrue(text(row(home, LIST, "Order ID: 5001"), R.id.textView_preparation_count_down).startsWith("READY ("));
        assertEquals("Order accepted", ShadowToast.getTextOfLatestToast());

        // getNextStartedService removes and returns the next service intent Robolectric recorded.
        // The service itself is not run here, so only the intent's target and extras are checked.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ForegroundService.class.getName(), service.getComponent().getClassName());
        assertEquals(ForegroundService.SERVICE_PREPARATION_REMINDER, service.getStringExtra(ForegroundService.SERVICE_TYPE));
        // The reminder delay sent is 900. The reminder test below idles for that many seconds.
        assertEquals(900, service.getIntExtra(ForegroundService.PREPARATION_REMIND_IN, 0));
    }

    @Test
    public void rejectingAnOrderSendsTheReasonPickedInTheDialog() throws Exception {
        View home = openHome();
        click(row(home, LIST, "Order ID: 5002"), R.id.button_reject_order);
        View dialog = waitForDialog(R.id.spinner_reject_reasons);
        Spinner reasons = dialog.findViewById(R.id.spinner_reject_reasons);
        // Position 2 of the spinner reads "Too many orders". The test then picks position 1 and
        // expects the server to store reject_reason "2", one above the picked position.
        assertEquals("Too many orders", reasons.getItemAtPosition(2));
        reasons.setSelection(1);
        click(dialog, R.id.button_reject_order);
        // Also requiring 5001 to be present keeps a list that is empty or not yet refilled from
        // passing the check that 5002 is gone.
        waitUntil("the reload", () -> row(home, LIST, "Order ID: 5001") != null && row(home, LIST, "Order ID: 5002") == null);
        assertEquals(4, server.order("5002").getInt("status"));
        assertEquals("2", server.order("5002").getString("reject_reason"));
    }

    @Test
    public void preparationTimeGoesUpAndDown() throws Exception {
        // The same row view is read after each click, so the minutes must be updated on that view.
        // Each step is 5 minutes: 20 goes to 25, back to 20, then down to 15.
        View row = row(openHome(), LIST, "Order ID: 5004");
        click(row, R.id.imageView_plus_preparation_time);
        waitUntil("more minutes", () -> "25 Minutes".equals(text(row, R.id.textView_preparation_time)));
        click(row, R.id.imageView_minus_preparation_time);
        waitUntil("fewer minutes", () -> "20 Minutes".equals(text(row, R.id.textView_preparation_time)));
        click(row, R.id.imageView_minus_preparation_time);
        waitUntil("fewer minutes", () -> "15 Minutes".equals(text(row, R.id.textView_preparation_time)));
        // 15 minutes reach the server as 900, which is 15 × 60 seconds.
        assertEquals(900, server.order("5004").getInt("preparation_time"));
    }

    @Test
    public void markingReadyGoesThroughTheConfirmDialog() throws Exception {
        View home = openHome();
        // On a preparing order, the READY countdown is the control that opens the confirm dialog,
        // and that dialog repeats the order's items.
        click(row(home, LIST, "Order ID: 5004"), R.id.textView_preparation_count_down);
        View dialog = waitForDialog(R.id.textView_ready_order);
        assertEquals("1 x Veg Biryani, 2 x Garlic Roti", text(dialog, R.id.textView_order_items));
        // Status is still 2 here, which proves that opening the dialog does not mark the order
        // ready. Only the confirm tap moves it to 3 and off the active list.
        assertEquals(2, server.order("5004").getInt("status"));
        click(dialog, R.id.textView_ready_order);
        waitUntil("the reload", () -> row(home, LIST, "Order ID: 5001") != null && row(home, LIST, "Order ID: 5004") == null);
        assertEquals(3, server.order("5004").getInt("status"));
    }

    @Test
    public void pastOrdersShowTodayThenAPickedDate() throws Exception {
        // The device writes dates with its own digits; the server reads only ASCII ones.
        Locale device = Locale.getDefault();
        // The finally block restores the old default even when an assertion fails, because
        // Locale's default is JVM-wide and later tests in the same JVM would see it.
        Locale.setDefault(new Locale("ar"));
        try {
            pastOrders();
        } finally {
            Locale.setDefault(device);
        }
    }

    private void pastOrders() throws Exception {
        View home = openHome();
        ((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(1);
        // The expected label follows the server's own list for today: 0 orders give "No Orders",
        // and 2 orders would give "Orders : 2".
        int placedToday = getArray("order/daily/" + LocalDate.now()).length();
        String today = placedToday > 0 ? "Orders : " + placedToday : "No Orders";
        waitUntil("today's orders", () -> today.equals(text(home, R.id.textView_orders_count)));

        // The day order 5007 was placed is picked, so the chosen date is known to hold at least
        // that order.
        LocalDate day = server.placed("5007").toLocalDate();
        click(home, R.id.textView_selected_date);
        pickDate(day);
        waitUntil("the picked day's orders", () -> row(home, R.id.recyclerView_daily_order_list, "Order ID: 5007") != null);
        assertEquals("Orders : " + getArray("order/daily/" + day).length(), text(home, R.id.textView_orders_count));
        View row = row(home, R.id.recyclerView_daily_order_list, "Order ID: 5007");
        assertEquals("Ready for pickup", text(row, R.id.textView_order_status));
        assertEquals("2 x Paneer Butter Masala", text(row, R.id.textView_order_items));
        // The expected label is formatted in the default locale, which is Arabic during this test,
        // and the app's label must match it. java.sql.Date.valueOf turns the LocalDate into a Date
        // at local midnight for SimpleDateFormat.
        String shown = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault()).format(java.sql.Date.valueOf(day));
        assertEquals(shown, text(home, R.id.textView_selected_date));
    }

    @Test
    public void theReminderOfAnAcceptedOrderPlaysTheAlertUntilAnActionOnAnOrder() throws Exception {
        View home = openHome();
        click(row(home, LIST, "Order ID: 5001"), R.id.button_accept_order);
        waitUntil("the reload", () -> "You have 2 new orders".equals(text(home, R.id.textView_new_orders_status)));
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The recorded intent is run through a real ForegroundService with create and
        // startCommand(0, 1), where 0 is the flags and 1 the start id.
        Robolectric.buildService(ForegroundService.class, start).create().startCommand(0, 1);
        // idleFor moves the main looper's clock forward by the remind-in value taken as seconds
        // (900 here), so work the service posted with that delay runs now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(start.getIntExtra(ForegroundService.PREPARATION_REMIND_IN, 0)));

        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("notification_prefs", Context.MODE_PRIVATE);
        // The due reminder must leave is_need_to_notify_user true and notification_type "11" in
        // notification_prefs.
        assertTrue(prefs.getBoolean("is_need_to_notify_user", false));
        assertEquals("11", prefs.getString("notification_type", ""));
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Notification reminder = shadowOf(notifications).getNotification(2);
        // The reminder is the notification posted under id 2. getSavedIntent unwraps its content
        // PendingIntent into the Intent a tap would deliver.
        Intent open = shadowOf(reminder.contentIntent).getSavedIntent();
        // No new order is left, but accepted ones still wait to be ready.
        get("order/accept/5002");
        get("order/accept/5003");

        // The device's ringer is on and its player knows the app's alert sound.
        RuntimeEnvironment.getApplication().getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // The alert's resource URI is registered with ShadowMediaPlayer as 60000 ms long with no
        // preparation delay, because the shadow player only handles data sources it has media info
        // for.
        Uri sound = Uri.parse("android.resource://com.dorrafen.partner/" + R.raw.new_order_alert_sound);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), sound), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // setup drives the new activity through create, start and resume with the notification's
        // intent, as a tap would open it.
        MainActivity reopened = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        // ringer is checked for null first because no tab holds a ringtone until the alert starts.
        waitUntil("the alert", () -> ringer(reopened) != null && ringer(reopened).isPlaying());
        View reopenedHome = content(reopened);
        waitUntil("active orders", () -> row(reopenedHome, LIST, "Order ID: 5002") != null);
        // Changing 5002's minutes counts as an action on an order. The assert that follows does
        // not wait, so the ringtone must be stopped within the click itself.
        click(row(reopenedHome, LIST, "Order ID: 5002"), R.id.imageView_plus_preparation_time);
        assertFalse(ringer(reopened).isPlaying());
    }

    /**
     * Looks for the ringtone a home tab keeps in its private field mRinger. Each fragment of the
     * activity is cast to HomeFragment, and its child fragments are searched for the first
     * non-null value; null comes back when none holds one. getDeclaredField sees only fields
     * declared on the tab's own class. A tab class without that field fails the test as an
     * AssertionError, and a top fragment that is not a HomeFragment fails it as a
     * ClassCastException.
     */
    private static Ringtone ringer(MainActivity activity) {
        try {
            for (Fragment home : activity.getSupportFragmentManager().getFragments()) {
                for (Fragment tab : ((HomeFragment) home).getChildFragmentManager().getFragments()) {
                    Field ringer = tab.getClass().getDeclaredField("mRinger");
                    ringer.setAccessible(true);
                    if (ringer.get(tab) != null) {
                        return (Ringtone) ringer.get(tab);
                    }
                }
            }
            return null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
