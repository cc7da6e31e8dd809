package com.dorrafen.partner;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, outside the default test run: does the host's part (the partner-server stand-in on
 * the app's base address, MainActivity launched under Robolectric), waits until the first screen
 * has loaded and prints what it shows. Run it with: mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends AppRun {

    private static final int[] BUTTONS = {R.id.button_reject_order, R.id.button_accept_order, R.id.textView_preparation_count_down};

    @Test
    public void run() {
        MainActivity activity = launch();
        View home = content(activity);
        waitUntil("the first screen", () -> home.findViewById(R.id.progressBar_active_orders) != null
                && !home.findViewById(R.id.progressBar_active_orders).isShown());

        System.out.println("Title: " + activity.getTitle());
        System.out.println("Status: " + text(home, R.id.textView_new_orders_status));
        ViewGroup rows = home.findViewById(R.id.recyclerView_active_order_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            StringBuilder buttons = new StringBuilder();
            for (int button : BUTTONS) {
                if (text(row, button) != null) {
                    buttons.append(" [").append(text(row, button)).append(']');
                }
            }
            System.out.println(text(row, R.id.textView_order_id) + " | " + text(row, R.id.textView_order_items) + " |" + buttons);
        }
    }
}
