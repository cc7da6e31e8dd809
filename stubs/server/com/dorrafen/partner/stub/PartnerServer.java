/*
 * Stand-in for the partner server, which can't be had here: a small HTTP server on 127.0.0.1 that
 * answers the paths the app asks for. It loads menus, products, orders, reject reasons, payouts
 * and pages from a JSON data file (stubs/partner-data.json unless another is named), keeps every
 * change in memory and computes each answer from that data.
 */
package com.dorrafen.partner.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PartnerServer {

    public static final String DEFAULT_DATA_FILE = "stubs/partner-data.json";

    /** Preparation time changes by this many seconds, within the bounds below. */
    static final int PREPARATION_STEP = 300, PREPARATION_MIN = 300, PREPARATION_MAX = 3600;

    static final int NEW = 1, ACCEPTED = 2, READY = 3, REJECTED = 4;
    private static final String[] STATUS_MESSAGES = {"", "Waiting for acceptance", "Accepted, being prepared", "Ready for pickup", "Rejected"};

    private static final DateTimeFormatter ORDER_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd H:m:s");
    /** Also reads padded dates: "2026-3-7" and "2026-03-07" are the same day. */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-M-d");
    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyyy-M");

    private final HttpServer mServer;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final String mBaseUrl;
    private final JSONObject mData;
    private final Map<String, JSONObject> mProducts = new LinkedHashMap<>();
    private final Map<String, JSONObject> mOrders = new LinkedHashMap<>();
    private final Map<String, LocalDateTime> mPlaced = new HashMap<>();
    private final Map<String, LocalDateTime> mUpdated = new HashMap<>();
    private final Map<String, byte[]> mImages = new HashMap<>();

    /**
     * Listens on 127.0.0.1 at the port; order times are placed the data's minutes before now.
     */
    public PartnerServer(int port, JSONObject data) throws IOException, JSONException {
        mData = data;
        mBaseUrl = "http://127.0.0.1:" + port + "/";
        LocalDateTime now = LocalDateTime.now().withNano(0);
        JSONArray products = data.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            mProducts.put(products.getJSONObject(i).getString("product_id"), products.getJSONObject(i));
        }
        JSONArray orders = data.getJSONArray("orders");
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.getJSONObject(i);
            String id = order.getString("order_id");
            mOrders.put(id, order);
            mPlaced.put(id, now.minusMinutes(order.getInt("placed_minutes_ago")));
            mUpdated.put(id, now.minusMinutes(order.optInt("updated_minutes_ago", order.getInt("placed_minutes_ago"))));
        }
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        // A thread a connection, so a stalled client (the app's images ask for https) holds up no other.
        mServer.setExecutor(mExecutor);
        mServer.start();
    }

    public static JSONObject load(String dataFile) throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
    }

    /** The data file is the system property partner.data, else the default one. */
    public static PartnerServer start(int port) throws IOException, JSONException {
        return new PartnerServer(port, load(System.getProperty("partner.data", DEFAULT_DATA_FILE)));
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    /** The order as the stand-in holds it now. */
    public synchronized JSONObject order(String id) {
        return mOrders.get(id);
    }

    /** The product as the stand-in holds it now. */
    public synchronized JSONObject product(String id) {
        return mProducts.get(id);
    }

    public synchronized LocalDateTime placed(String orderId) {
        return mPlaced.get(orderId);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String type = "application/json";
        String body;
        try {
            String rawPath = exchange.getRequestURI().getRawPath().substring(1);
            String[] path = rawPath.split("/");
            for (int i = 0; i < path.length; i++) {
                path[i] = URLDecoder.decode(path[i].replace("+", "%2B"), "UTF-8");
            }
            Object answer = answer(path, rawPath.split("/", -1), exchange);
            if (answer instanceof String) {
                type = "text/html";
            }
            body = answer.toString();
        } catch (NoSuchElementException | IndexOutOfBoundsException | DateTimeParseException e) {
            code = 404;
            body = "{\"message\":\"Not found\"}";
        } catch (JSONException e) {
            code = 500;
            body = "{\"message\":" + JSONObject.quote(e.getMessage()) + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * path holds the decoded segments without empty trailing ones; raw holds them as sent.
     */
    private Object answer(String[] path, String[] raw, HttpExchange exchange) throws IOException, JSONException {
        switch (path[0] + "/" + path[1]) {
            case "order/active":
                return activeOrders();
            case "order/accept":
                return accept(find(mOrders, path[2]));
            case "order/reject":
                JSONObject order = find(mOrders, path[2]);
                return path.length == 3 ? mData.getJSONArray("reject_reasons") : reject(order, path[3]);
            case "order/ready":
                return ready(find(mOrders, path[2]));
            case "order/preparation":
                return changePreparation(find(mOrders, path[3]), path[2]);
            case "order/daily":
                return dailyOrders(LocalDate.parse(path[2], DAY));
            case "notify/check":
                // 10 asks about an order waiting for acceptance, 11 about one being prepared.
                return new JSONObject().put("notifiable", hasOrderIn(path[2].equals("10") ? NEW : path[2].equals("11") ? ACCEPTED : 0));
            case "products/menus":
                return mData.getJSONArray("menus");
            case "products/menu":
                return menuProducts(path[2]);
            case "products/details":
                return productDetails(find(mProducts, path[2]));
            case "products/update":
                // The app sends a description encoded and decodes it on reading, so it is kept
                // as sent; an empty one clears it.
                return updateProduct(path[2], find(mProducts, path[3]), path[2].equals("description") ? raw[4] : path[4]);
            case "products/upload":
                return upload(find(mProducts, path[2]), exchange);
            case "report/daily":
            case "report/weekly":
            case "report/monthly":
            case "report/custom":
                return report(path[1], path[2], path[3]);
            case "revenue/monthly":
                return revenue(YearMonth.parse(path[2], MONTH));
            case "home/about":
            case "home/terms":
            case "home/privacy":
                return "<html><body>" + mData.getJSONObject("pages").getString(path[1]) + "</body></html>";
            default:
                throw new NoSuchElementException(path[0]);
        }
    }

    private static JSONObject find(Map<String, JSONObject> items, String id) {
        JSONObject item = items.get(id);
        if (item == null) {
            throw new NoSuchElementException(id);
        }
        return item;
    }

    private static JSONObject result(boolean success, String message) throws JSONException {
        return new JSONObject().put("success", success).put("message", message);
    }

    // --- orders

    private JSONArray activeOrders() throws JSONException {
        JSONArray active = new JSONArray();
        for (JSONObject order : mOrders.values()) {
            int status = order.getInt("status");
            if (status == NEW || status == ACCEPTED) {
                active.put(orderSummary(order)
                        .put("status_message", STATUS_MESSAGES[status])
                        .put("preparation_time", order.getInt("preparation_time"))
                        .put("time_to_accept", order.getInt("time_to_accept"))
                        .put("last_update_time", mUpdated.get(order.getString("order_id")).format(ORDER_TIME))
                        .put("status_id", status));
            }
        }
        return active;
    }

    private JSONObject orderSummary(JSONObject order) throws JSONException {
        String id = order.getString("order_id");
        StringBuilder items = new StringBuilder();
        JSONArray lines = order.getJSONArray("items");
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            items.append(i > 0 ? ", " : "").append(line.getInt("quantity")).append(" x ")
                    .append(mProducts.get(line.getString("product_id")).getString("product_name"));
        }
        return new JSONObject()
                .put("order_id", id)
                .put("order_time", mPlaced.get(id).format(ORDER_TIME))
                .put("order_items", items.toString())
                .put("customer_note", order.getString("customer_note"));
    }

    private JSONObject accept(JSONObject order) throws JSONException {
        if (order.getInt("status") != NEW) {
            return result(false, "Only a new order can be accepted");
        }
        setStatus(order, ACCEPTED);
        return result(true, "Order accepted").put("remind_in", order.getInt("preparation_time"));
    }

    private JSONObject reject(JSONObject order, String reasonId) throws JSONException {
        if (reason(reasonId) == null || order.getInt("status") != NEW) {
            return result(false, "This order can't be rejected for that reason");
        }
        setStatus(order, REJECTED);
        order.put("reject_reason", reasonId);
        return result(true, "Order rejected");
    }

    private JSONObject ready(JSONObject order) throws JSONException {
        if (order.getInt("status") != ACCEPTED) {
            return result(false, "Only an accepted order can be ready");
        }
        setStatus(order, READY);
        return result(true, "Order is ready for pickup");
    }

    private void setStatus(JSONObject order, int status) throws JSONException {
        order.put("status", status);
        mUpdated.put(order.getString("order_id"), LocalDateTime.now().withNano(0));
    }

    private JSONObject changePreparation(JSONObject order, String direction) throws JSONException {
        int step = direction.equals("increase") ? PREPARATION_STEP : direction.equals("reduce") ? -PREPARATION_STEP : 0;
        if (step == 0) {
            throw new NoSuchElementException(direction);
        }
        int time = order.getInt("preparation_time") + step;
        boolean success = time >= PREPARATION_MIN && time <= PREPARATION_MAX;
        if (success) {
            order.put("preparation_time", time);
        }
        return new JSONObject().put("success", success).put("preparation_time", order.getInt("preparation_time"));
    }

    private JSONArray dailyOrders(LocalDate day) throws JSONException {
        JSONArray daily = new JSONArray();
        for (JSONObject order : mOrders.values()) {
            if (mPlaced.get(order.getString("order_id")).toLocalDate().equals(day)) {
                int status = order.getInt("status");
                String message = STATUS_MESSAGES[status];
                if (status == REJECTED) {
                    message += ": " + reason(order.getString("reject_reason")).getString("status_description");
                }
                daily.put(orderSummary(order).put("restaurant_status_message", message));
            }
        }
        return daily;
    }

    /** The reject reason with that id, or null. */
    private JSONObject reason(String reasonId) throws JSONException {
        JSONArray reasons = mData.getJSONArray("reject_reasons");
        for (int i = 0; i < reasons.length(); i++) {
            if (reasons.getJSONObject(i).getString("description_id").equals(reasonId)) {
                return reasons.getJSONObject(i);
            }
        }
        return null;
    }

    private boolean hasOrderIn(int status) throws JSONException {
        for (JSONObject order : mOrders.values()) {
            if (order.getInt("status") == status) {
                return true;
            }
        }
        return false;
    }

    // --- products

    private JSONArray menuProducts(String menuId) throws JSONException {
        JSONArray menus = mData.getJSONArray("menus");
        boolean known = false;
        for (int i = 0; i < menus.length(); i++) {
            known |= menus.getJSONObject(i).getString("menu_id").equals(menuId);
        }
        if (!known) {
            throw new NoSuchElementException(menuId);
        }
        JSONArray products = new JSONArray();
        for (JSONObject product : mProducts.values()) {
            if (product.getString("menu_id").equals(menuId)) {
                products.put(productJson(product));
            }
        }
        return products;
    }

    private JSONObject productJson(JSONObject product) throws JSONException {
        return new JSONObject(product.toString())
                .put("product_image_url", mBaseUrl + "images/product/" + product.getString("product_image"));
    }

    private JSONObject productDetails(JSONObject product) throws JSONException {
        String stock = product.getInt("is_in_stock") == 1 ? "In stock"
                : product.has("out_of_stock_until") ? "Out of stock until " + product.getString("out_of_stock_until")
                : "Out of stock for today";
        return productJson(product)
                .put("availability_status", product.getInt("is_available") == 1 ? "Visible to customers" : "Hidden from customers")
                .put("stock_description", stock);
    }

    private JSONObject updateProduct(String field, JSONObject product, String value) throws JSONException {
        switch (field) {
            case "stock":
                product.remove("out_of_stock_until");
                if (value.equals("0") || value.equals("1")) {
                    product.put("is_in_stock", Integer.parseInt(value));
                    return new JSONObject().put("is_in_stock", product.getInt("is_in_stock"))
                            .put("message", value.equals("1") ? "Marked in stock" : "Marked out of stock");
                }
                String until = LocalDate.parse(value, DAY).toString();
                product.put("is_in_stock", 0).put("out_of_stock_until", until);
                return new JSONObject().put("is_in_stock", 0).put("message", "Out of stock until " + until);
            case "visibility":
                product.put("is_available", value.equals("1") ? 1 : 0);
                return new JSONObject().put("is_available", product.getInt("is_available"))
                        .put("message", value.equals("1") ? "Visible to customers" : "Hidden from customers");
            case "description":
                product.put("product_description", value);
                return new JSONObject().put("message", "Description updated");
            default:
                throw new NoSuchElementException(field);
        }
    }

    /**
     * Keeps the multipart body's product_image part and points the product's image at its file.
     */
    private JSONObject upload(JSONObject product, HttpExchange exchange) throws IOException, JSONException {
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String boundary = contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
        // ISO-8859-1 maps each byte to one char, so the file part's bytes come back unchanged.
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0 || !part.contains("name=\"product_image\"") || !part.contains("filename=\"")) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            int nameStart = headers.indexOf("filename=\"") + "filename=\"".length();
            String fileName = headers.substring(nameStart, headers.indexOf('"', nameStart));
            mImages.put(fileName, part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            product.put("product_image", fileName);
            return new JSONObject().put("message", "Image uploaded");
        }
        return new JSONObject().put("message", "No image received");
    }

    /** The bytes of an uploaded image, by file name. */
    public synchronized byte[] image(String fileName) {
        return mImages.get(fileName);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // --- report and revenue

    private JSONObject report(String duration, String start, String end) throws JSONException {
        LocalDate today = LocalDate.now();
        LocalDate from = duration.equals("daily") ? today
                : duration.equals("weekly") ? today.minusDays(6)
                : duration.equals("monthly") ? today.withDayOfMonth(1)
                : LocalDate.parse(start, DAY);
        LocalDate to = duration.equals("custom") ? LocalDate.parse(end, DAY) : today;

        Map<String, int[]> quantities = new LinkedHashMap<>();
        for (JSONObject order : mOrders.values()) {
            LocalDate day = mPlaced.get(order.getString("order_id")).toLocalDate();
            if (order.getInt("status") == READY && !day.isBefore(from) && !day.isAfter(to)) {
                JSONArray lines = order.getJSONArray("items");
                for (int i = 0; i < lines.length(); i++) {
                    JSONObject line = lines.getJSONObject(i);
                    int[] quantity = quantities.computeIfAbsent(line.getString("product_id"), k -> new int[1]);
                    quantity[0] += line.getInt("quantity");
                }
            }
        }
        JSONArray products = new JSONArray();
        int count = 0, total = 0;
        for (Map.Entry<String, int[]> entry : quantities.entrySet()) {
            JSONObject product = mProducts.get(entry.getKey());
            int quantity = entry.getValue()[0], price = product.getInt("product_price");
            products.put(new JSONObject().put("p_name", product.getString("product_name")).put("p_price", price)
                    .put("product_quantity", quantity).put("product_total_price", quantity * price));
            count += quantity;
            total += quantity * price;
        }
        return new JSONObject().put("has_order", products.length() > 0).put("products", products)
                .put("total_items_count", count).put("total_items_price", total);
    }

    private JSONObject revenue(YearMonth month) throws JSONException {
        int orders = 0, revenue = 0, received = 0;
        for (JSONObject order : mOrders.values()) {
            if (order.getInt("status") == READY && YearMonth.from(mPlaced.get(order.getString("order_id"))).equals(month)) {
                orders++;
                JSONArray lines = order.getJSONArray("items");
                for (int i = 0; i < lines.length(); i++) {
                    JSONObject line = lines.getJSONObject(i);
                    revenue += line.getInt("quantity") * mProducts.get(line.getString("product_id")).getInt("product_price");
                }
            }
        }
        JSONArray payouts = mData.getJSONArray("payouts");
        for (int i = 0; i < payouts.length(); i++) {
            if (YearMonth.now().minusMonths(payouts.getJSONObject(i).getInt("months_ago")).equals(month)) {
                received += payouts.getJSONObject(i).getInt("amount");
            }
        }
        return new JSONObject().put("orders_count", orders).put("total_revenue", revenue)
                .put("payout_received", received).put("payout_remaining", revenue - received);
    }
}
