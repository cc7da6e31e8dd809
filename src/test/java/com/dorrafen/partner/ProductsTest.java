/*
 * Robolectric tests of the products screen and the ProductDetails activity it opens, checking the
 * views and the server's copy of product 101 after each action. openProducts opens products from
 * the drawer and waits for the Veg Biryani row. openDetails taps that row and builds
 * ProductDetails from the intent MainActivity recorded, so the activity gets the same extras a
 * real tap sends. The details tests change the description, stock, visibility and image, then wait
 * for a label or the server record to change.
 */
package com.dorrafen.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import com.dorrafen.partner.ui.products.ProductDetails;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class ProductsTest extends AppRun {

    /**
     * Id of the products list that row(...) searches in.
     */
    static final int LIST = R.id.recyclerView_products;

    /**
     * Opens products from the drawer and returns the content once the first menu's "Veg Biryani"
     * row exists.
     */
    private View openProducts(MainActivity activity) {
        open(activity, R.id.nav_products);
        View products = content(activity);
        waitUntil("the first menu's products", () -> row(products, LIST, "Veg Biryani") != null);
        return products;
    }

    /** ProductDetails as a tap on the product's row starts it. */
    private ProductDetails openDetails() {
        MainActivity activity = launch();
        row(openProducts(activity), LIST, "Veg Biryani").performClick();
        // Robolectric records a started activity instead of running it, so the recorded intent is
        // used to build ProductDetails by hand.
        Intent start = shadowOf(activity).getNextStartedActivity();
        ProductDetails details = Robolectric.buildActivity(ProductDetails.class, start).setup().get();
        // The wait ends once the product name, loaded for the id in the intent, is shown in the
        // window.
        waitUntil("the details", () -> "Veg Biryani".equals(text(details.getWindow().getDecorView(), R.id.textView_product_name)));
        return details;
    }

    @Test
    public void menusBecomeTabsWhoseRowsSwitchStockAndOpenDetails() throws Exception {
        MainActivity activity = launch();
        View products = openProducts(activity);
        TabLayout tabs = products.findViewById(R.id.tabs);
        // The menus become three tabs with "Breads" second. Ratings in the list read "4.4* in 52
        // ratings", and the "Chicken Curry" row's stock switch is disabled.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Breads", tabs.getTabAt(1).getText().toString());
        View biryani = row(products, LIST, "Veg Biryani");
        assertEquals("4.4* in 52 ratings", text(biryani, R.id.textView_product_rating));
        assertFalse(row(products, LIST, "Chicken Curry").findViewById(R.id.switch_is_in_stock).isEnabled());

        // Veg Biryani starts in stock. A tap must set is_in_stock to 0 on the server, leave the
        // switch unchecked and show "Marked out of stock". The wait is on the switch being enabled
        // after the tap.
        Switch stock = biryani.findViewById(R.id.switch_is_in_stock);
        assertTrue(stock.isChecked());
        stock.performClick();
        waitUntil("the stand-in's answer", () -> stock.isEnabled());
        assertEquals(0, server.product("101").getInt("is_in_stock"));
        assertFalse(stock.isChecked());
        assertEquals("Marked out of stock", ShadowToast.getTextOfLatestToast());

        biryani.performClick();
        // A tap on the row starts ProductDetails with "101" under ProductDetails.PRODUCT_ID.
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("101", details.getStringExtra(ProductDetails.PRODUCT_ID));
    }

    @Test
    public void detailsEditTheDescriptionStockAndVisibility() throws Exception {
        ProductDetails details = openDetails();
        View root = details.getWindow().getDecorView();
        // The details page shows the price with "₹" and ratings as "4.4* - 52 ratings", worded
        // differently from the list.
        assertEquals("₹180", text(root, R.id.textView_product_price));
        assertEquals("4.4* - 52 ratings", text(root, R.id.textView_product_ratings));
        assertEquals("In stock", text(root, R.id.textView_daily_stock_status_description));

        click(root, R.id.imageView_edit_product_description);
        // The edit icon opens an AlertDialog whose EditText, found by editText(...), is filled
        // with the current description.
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = editText(edit.getWindow().getDecorView());
        assertEquals("Basmati rice slow cooked with vegetables", field.getText().toString());
        // %, & and / have special meaning in URLs and form bodies, so this text checks that they
        // come back unchanged in the label.
        String description = "100% corn & rice / code %41";
        field.setText(description);
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the new description", () -> description.equals(text(root, R.id.textView_product_description)));
        // field still refers to the first dialog's EditText, so this check relies on the icon
        // showing that same dialog again with the saved text.
        click(root, R.id.imageView_edit_product_description);
        assertEquals(description, field.getText().toString());
        // An empty description must show "-- No Description Added --" and be stored on the server
        // as "".
        field.setText("");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("no description", () -> "-- No Description Added --".equals(text(root, R.id.textView_product_description)));
        assertEquals("", server.product("101").getString("product_description"));

        root.findViewById(R.id.switch_button_daily_stock).performClick();
        waitUntil("out of stock", () -> "Out of stock for today".equals(text(root, R.id.textView_daily_stock_status_description)));

        // The customize label sets a last day three days ahead. The label shows that day in
        // LocalDate's ISO form, yyyy-MM-dd, after "Out of stock until ".
        LocalDate until = LocalDate.now().plusDays(3);
        click(root, R.id.textView_daily_stock_status_customize);
        pickDate(until);
        waitUntil("out of stock until a day", () -> ("Out of stock until " + until).equals(text(root, R.id.textView_daily_stock_status_description)));

        root.findViewById(R.id.switch_button_product_visibility).performClick();
        waitUntil("hidden", () -> "Hidden from customers".equals(text(root, R.id.textView_product_visibility_description)));
        // Hiding the product must set is_available to 0 on the server.
        assertEquals(0, server.product("101").getInt("is_available"));
    }

    @Test
    public void aPickedImageIsPreviewedThenUploaded() throws Exception {
        ProductDetails details = openDetails();
        click(details.getWindow().getDecorView(), R.id.imageView_edit_product_image);
        View picker = dialog();
        // The upload control gives no text to read until a picked image is previewed.
        assertNull("upload waits for a preview", text(picker, R.id.textView_upload_image));
        click(picker, R.id.textView_select_image);
        // Select image starts a pick for a result, which Robolectric only records. The test checks
        // that its action is ACTION_PICK.
        Intent pick = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // The gallery's part: it answers with a picture.
        File photo = new File(details.getCacheDir(), "photo.png");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // receiveResult delivers RESULT_OK with that file's URI to ProductDetails, the way a
        // gallery answer arrives in onActivityResult.
        shadowOf(details).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitUntil("the preview", () -> text(picker, R.id.textView_upload_image) != null);

        click(picker, R.id.textView_upload_image);
        // The wait ends when product_image differs from "veg_biryani.jpg". The new name must end
        // in ".jpg", and server.image must give a non-empty byte array for it.
        waitUntil("the upload", () -> !server.product("101").optString("product_image").equals("veg_biryani.jpg"));
        String uploaded = server.product("101").getString("product_image");
        assertTrue(uploaded.endsWith(".jpg"));
        assertTrue(server.image(uploaded).length > 0);
        // Every shown dialog is searched, not only the latest, for one still showing the text
        // "Image uploaded".
        waitUntil("the answer", () -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(shown -> shown.isShowing() && findText(shown.getWindow().getDecorView(), "Image uploaded") != null));
    }

    /**
     * Depth-first search that returns the first EditText in the tree, the root itself included, or
     * null if there is none. A view that is not a ViewGroup ends the loop at once.
     */
    private static EditText editText(View root) {
        if (root instanceof EditText) {
            return (EditText) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
