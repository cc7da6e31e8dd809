package com.dorrafen.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;
import com.android.volley.Request;
import com.dorrafen.partner.etc.VolleyMultipartRequest;
import com.dorrafen.partner.stub.PartnerServer;
import com.dorrafen.partner.ui.home.adpters.AdapterActiveOrders;
import com.dorrafen.partner.ui.home.adpters.AdapterDailyOrders;
import com.dorrafen.partner.ui.home.items.ItemActiveOrders;
import com.dorrafen.partner.ui.home.items.ItemDailyOrders;
import com.dorrafen.partner.ui.products.ProductDetails;
import com.dorrafen.partner.ui.products.adapters.AdapterProducts;
import com.dorrafen.partner.ui.products.items.ItemProducts;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BranchesTest extends AppRun {

    static final int ORDERS = R.id.recyclerView_active_order_list;

    @Test
    public void withoutTheServerEachScreenAsksToCheckTheConnection() {
        server.stop();
        server = null;
        // A new-order notification was tapped: its check fails too.
        RuntimeEnvironment.getApplication().getSharedPreferences("notification_prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("is_need_to_notify_user", true).putString("notification_type", "10").apply();
        MainActivity activity = launch();
        waitUntil("home's toasts", () -> ShadowToast.showedToast("Check your internet connection.")
                && ShadowToast.showedToast("Please refresh the orders."));
        open(activity, R.id.nav_report);
        waitUntil("report's toast", () -> ShadowToast.showedToast("Please Check Your Internet Connection Before Trying Again"));
        ShadowToast.reset();
        open(activity, R.id.nav_revenue);
        waitUntil("revenue's toast", () -> ShadowToast.showedToast("Please Check Your Internet Connection Before Trying Again"));

        Intent start = new Intent(activity, ProductDetails.class).putExtra(ProductDetails.PRODUCT_ID, "101");
        ProductDetails details = Robolectric.buildActivity(ProductDetails.class, start).setup().get();
        waitUntil("details to close", details::isFinishing);
        assertTrue(ShadowToast.showedToast("Please check your internet connection"));
    }

    @Test
    public void withNoOrdersHomeSaysNoNewOrderAndNoOrders() throws Exception {
        server.stop();
        JSONObject data = PartnerServer.load(PartnerServer.DEFAULT_DATA_FILE).put("orders", new JSONArray());
        server = new PartnerServer(port(), data);
        View home = content(launch());
        waitUntil("the empty lists", () -> "No New Order".equals(text(home, R.id.textView_new_orders_status))
                && "No Orders".equals(text(home, R.id.textView_orders_count)));
    }

    @Test
    public void preparationTimeStopsAtItsBound() throws Exception {
        View home = content(launch());
        waitUntil("active orders", () -> row(home, ORDERS, "Order ID: 5002") != null);
        View row = row(home, ORDERS, "Order ID: 5002");
        click(row, R.id.imageView_minus_preparation_time);
        waitUntil("the least minutes", () -> "5 Minutes".equals(text(row, R.id.textView_preparation_time)));
        ShadowToast.reset();
        click(row, R.id.imageView_minus_preparation_time);
        waitUntil("the refusal", () -> ShadowToast.showedToast("No further changes can be made in the preparation time ..!"));
        assertEquals("5 Minutes", text(row, R.id.textView_preparation_time));
        assertEquals(300, server.order("5002").getInt("preparation_time"));
    }

    @Test
    public void countdownsThatRunOut() {
        View home = content(launch());
        waitUntil("active orders", () -> row(home, ORDERS, "Order ID: 5004") != null);
        View late = row(home, ORDERS, "Order ID: 5003");
        assertEquals("CANCELLED", text(late, R.id.button_reject_order));
        assertNull(text(late, R.id.button_accept_order));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(16));
        assertEquals("Cancelled", text(row(home, ORDERS, "Order ID: 5001"), R.id.button_accept_order));
        View preparing = row(home, ORDERS, "Order ID: 5004");
        assertEquals("READY", text(preparing, R.id.textView_preparation_count_down));
        assertEquals("(Preparation time over, pack immediately)", text(preparing, R.id.textView_preparation_message));
    }

    @Test
    public void aRecycledRowShowsOnlyItsNewItem() {
        MainActivity activity = launch();
        FrameLayout parent = new FrameLayout(activity);
        String now = new SimpleDateFormat("yyyy-MM-dd H:m:s").format(new Date());
        AdapterActiveOrders orders = new AdapterActiveOrders(activity, new ArrayList<>(Arrays.asList(
                new ItemActiveOrders("1", "2000-1-1 9:0:0", "1 x Naan", "", "", 600, now, 600, 1),
                new ItemActiveOrders("2", now, "1 x Naan", "", "", 600, now, 5, 1),
                new ItemActiveOrders("3", now, "1 x Naan", "", "", 600, now, 600, 1),
                new ItemActiveOrders("4", now, "1 x Naan", "", "", 5, now, 600, 2),
                new ItemActiveOrders("5", now, "1 x Naan", "", "", 600, now, 600, 2))), null);
        AdapterActiveOrders.ExampleViewHolder row = orders.onCreateViewHolder(parent, 0);
        TextView accept = row.itemView.findViewById(R.id.button_accept_order);
        TextView reject = row.itemView.findViewById(R.id.button_reject_order);
        orders.onBindViewHolder(row, 0);
        assertEquals("CANCELLED", reject.getText().toString());
        // An order still inside its window, then its row reused before its countdown ends.
        orders.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, accept.getVisibility());
        assertEquals("REJECT", reject.getText().toString());
        orders.onBindViewHolder(row, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(accept.getText().toString().startsWith("ACCEPT ("));
        assertTrue(accept.hasOnClickListeners());
        orders.onBindViewHolder(row, 3);
        orders.onBindViewHolder(row, 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.GONE, row.itemView.findViewById(R.id.textView_preparation_message).getVisibility());

        AdapterDailyOrders daily = new AdapterDailyOrders(activity, new ArrayList<>(Arrays.asList(
                new ItemDailyOrders("1", "noon", "1 x Naan", "Ready for pickup", ""),
                new ItemDailyOrders("2", "2000-1-1 9:5:0", "1 x Naan", "Ready for pickup", ""))));
        AdapterDailyOrders.ExampleViewHolder past = daily.onCreateViewHolder(parent, 0);
        daily.onBindViewHolder(past, 0);
        daily.onBindViewHolder(past, 1);
        assertEquals(View.VISIBLE, past.itemView.findViewById(R.id.textView_order_time).getVisibility());

        AdapterProducts products = new AdapterProducts(activity, new ArrayList<>(Arrays.asList(
                new ItemProducts("1", "Naan", baseUrl() + "images/product/1.jpg", "40", "", "4", "2", "0", 1, 0, 1),
                new ItemProducts("2", "Roti", baseUrl() + "images/product/2.jpg", "30", "", "4", "2", "0", 1, 1, 1))), null);
        AdapterProducts.ExampleViewHolder product = products.onCreateViewHolder(parent, 0);
        View stock = product.itemView.findViewById(R.id.switch_is_in_stock);
        products.onBindViewHolder(product, 0);
        assertFalse(stock.isEnabled());
        products.onBindViewHolder(product, 1);
        assertTrue(stock.isEnabled());
        assertEquals(1f, product.itemView.findViewById(R.id.linearLayout_container_main).getAlpha(), 0f);
    }

    @Test
    public void leavingTheScreensEndsTheirRequestThreads() {
        int before = requestThreads();
        MainActivity activity = launch();
        View content = content(activity);
        waitUntil("active orders", () -> row(content, ORDERS, "Order ID: 5004") != null);
        open(activity, R.id.nav_products);
        waitUntil("products", () -> row(content, R.id.recyclerView_products, "Veg Biryani") != null);
        int[] screens = {R.id.nav_revenue, R.id.nav_report};
        for (int screen : screens) {
            open(activity, screen);
            waitUntil("the figures", () -> !content.findViewById(R.id.progressBar).isShown());
        }
        assertTrue(requestThreads() > before);
        open(activity, R.id.nav_about_us);
        waitUntil("the request threads to end", () -> requestThreads() <= before);
    }

    private static int requestThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            count += thread instanceof NetworkDispatcher ? 1 : 0;
        }
        return count;
    }

    @Test
    public void aReportWithoutOrdersEmptiesTheRowsAndTheTotals() throws Exception {
        MainActivity activity = launch();
        open(activity, R.id.nav_report);
        View report = content(activity);
        click(report, R.id.textView_month_picker);
        click(dialog(), R.id.textView_duration_this_week);
        String today = LocalDate.now().toString();
        String weekTotal = getObject("report/weekly/" + today + "/" + today).getString("total_items_price");
        waitUntil("this week", () -> weekTotal.equals(text(report, R.id.textView_product_price_total)));

        click(report, R.id.textView_month_picker);
        View custom = dialog();
        click(custom, R.id.textView_duration_custom);
        click(custom, R.id.textView_start_date);
        pickDate(LocalDate.of(2000, 1, 1));
        click(custom, R.id.textView_end_date);
        pickDate(LocalDate.of(2000, 1, 31));
        click(custom, R.id.textView_ok_button);
        assertEquals("2000-1-1 to 2000-1-31", text(report, R.id.textView_month_picker));
        RecyclerView rows = report.findViewById(R.id.recyclerView_product_list);
        waitUntil("the empty answer", () -> !report.findViewById(R.id.progressBar).isShown() && rows.getChildCount() == 0);
        assertEquals("0", text(report, R.id.textView_product_price_total));
        assertEquals("0", text(report, R.id.textView_product_count_total));
    }

    @Test
    public void productDetailsWithoutAProductIdClose() {
        assertTrue(Robolectric.buildActivity(ProductDetails.class).setup().get().isFinishing());
    }

    @Test
    public void theMultipartBodyHoldsTheFieldsAndTheFileParts() throws Exception {
        VolleyMultipartRequest request = new VolleyMultipartRequest(Request.Method.POST, baseUrl() + "products/upload/101", null, null) {
            @Override
            protected Map<String, String> getParams() {
                return Collections.singletonMap("product_id", "101");
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                return Collections.singletonMap("product_image", new DataPart("1.jpg", new byte[]{(byte) 0x89, 'P', 0}));
            }
        };
        String type = request.getBodyContentType();
        assertTrue(type.startsWith("multipart/form-data;boundary="));
        String boundary = "--" + type.substring(type.indexOf('=') + 1);
        assertEquals(boundary + "\r\nContent-Disposition: form-data; name=\"product_id\"\r\n\r\n101\r\n"
                        + boundary + "\r\nContent-Disposition: form-data; name=\"product_image\"; filename=\"1.jpg\"\r\n"
                        + "Content-Type: application/octet-stream\r\n\r\n\u0089P\u0000\r\n" + boundary + "--\r\n",
                new String(request.getBody(), StandardCharsets.ISO_8859_1));
    }
}
