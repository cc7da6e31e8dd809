package com.dorrafen.partner;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrafen.partner.stub.PartnerServer;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * What the host does for a run: the partner-server stand-in on the app's own base address, the
 * app's content providers, MainActivity launched as Android launches it, and the main looper turned
 * until the screen shows an answer.
 */
public abstract class AppRun {

    protected PartnerServer server;

    @Before
    public void startServer() throws Exception {
        server = PartnerServer.start(port());
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** The app's setting for its server's base address. */
    public static String baseUrl() {
        return RuntimeEnvironment.getApplication().getString(R.string.partner_server_url);
    }

    public static int port() {
        return Uri.parse(baseUrl()).getPort();
    }

    public static MainActivity launch() {
        // Android creates the manifest's providers at start; Robolectric only on first use.
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.dorrafen.partner.com.squareup.picasso").close();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitUntil(String what, BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            // The device's clock moves on with the wait, so delayed work (Picasso batches it) comes due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    public static void open(MainActivity activity, int menuId) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(menuId, 0);
        idle();
    }

    /** The first shown TextView (or Button) under root whose text contains the given text. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static View content(MainActivity activity) {
        return activity.findViewById(R.id.content_frame);
    }

    /** The text of a view found by id under root, or null while it isn't shown. */
    public static String text(View root, int id) {
        TextView view = root.findViewById(id);
        return view != null && view.isShown() ? view.getText().toString() : null;
    }

    /** The row (a direct child of its list) that shows the given text. */
    public static View row(View root, int listId, String text) {
        ViewGroup list = root.findViewById(listId);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    public static void click(View root, int id) {
        View view = root.findViewById(id);
        view.performClick();
        idle();
    }

    /** Picks the day in the date picker dialog shown last, as its OK button does. */
    public static void pickDate(LocalDate day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    public static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The stand-in's own answer to a path, to hold the screen against. */
    public String get(String path) throws Exception {
        try (InputStream in = new URL(baseUrl() + path).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    public JSONObject getObject(String path) throws Exception {
        return new JSONObject(get(path));
    }

    public JSONArray getArray(String path) throws Exception {
        return new JSONArray(get(path));
    }
}
