/*
 * Stand-in for the shop's API server (the real one cannot be had), for the tests and the app's start.
 * It does the real work on its data file /shop-data.json (customers, statuses, products, orders):
 * orders are filtered, carts remembered, cargo tracking and return requests stored, all in memory.
 *
 * Protocol. Binds 127.0.0.1 only. App calls are POST, form-url-encoded (values are strings; JSON arrays
 * arrive as JSON text); the path is the service name. Query parameters are read too. Answers are JSON
 * {"success":bool,"message":string[,"data":...]}; a failed check answers 200 with success false.
 *  POST /getOrders, /getOrders2   CustomerId (required, else message "customer_not_found"),
 *       OrderStatusId "2,3,5" (only these statuses; missing = all), OrderDateTimeStart / OrderDateTimeEnd
 *       (epoch seconds, start <= orderDateTimeStamp <= end; "0" or missing = open end),
 *       Archive ("1" = archived orders only, else non-archived only); MobileOrderGetAllStatus,
 *       FetchReturnStatus, MobileToken are accepted and ignored.
 *       data: [{orderId, orderCode, orderStatus (status text), orderDateTimeStamp (epoch s), orderDetails:
 *       [{productId, subProductId, quantity, personalization, imageUrl, productName}]
 *       [, cargoCode, cargoTrackingCode once stored]}], in the data file's order.
 *  POST /addCartItem   data = [{customer_id, product_id, variant_id, count, cart_index, personalization}],
 *       new, FetchLocation. Same product+variant adds to its count. Errors: product_not_found,
 *       variant_not_found, invalid_count, customer_not_found, bad_data. Success: "product_added".
 *  POST /getCart       CustomerId -> data: [{product_id, variant_id, count, productName}]
 *  GET  /cart?customer_id=X   the cart as a small HTML page ("empty" when none).
 *  POST /postCargoTracking   data = [{OrderCode, CargoCode, CargoTrackingCode}] -> "cargo_tracking_saved"
 *       (an unknown OrderCode -> "order_not_found", nothing stored).
 *  POST /getOrderReturn/{orderId}   data: {orderId, returnable, returns: [stored requests]};
 *       returnable = the status is marked returnable (Delivered) and the order is not archived.
 *  POST /postOrderReturn   data = [{orderId or OrderId, ...free fields}] -> "return_saved" (stored as given).
 *  GET  /images/{productId}.png   a small solid-colour PNG (the products' imageUrl points here).
 *  Anything else: 404 {"success":false,"message":"unknown_service"}.
 * More services: add a handler to the `services` map in the constructor.
 */
package stubs.shopserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;

public final class ShopServer {
    /** A service: form parameters and the path after the service name (may be "") to a JSON answer. */
    interface Service { JsonObject call(Map<String, String> params, String pathRest); }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer http;
    private final Map<String, Service> services = new HashMap<>();
    private final Map<String, JsonObject> customers = new HashMap<>(), statuses = new HashMap<>(),
            products = new HashMap<>(), orders = new LinkedHashMap<>();      // orders by orderId
    private final Map<String, List<JsonObject>> carts = new HashMap<>();     // customer_id -> lines
    private final Map<String, JsonArray> returns = new HashMap<>();          // orderId -> requests

    private ShopServer(int port) throws IOException {
        JsonObject data;
        try (Reader r = new InputStreamReader(ShopServer.class.getResourceAsStream("/shop-data.json"), StandardCharsets.UTF_8)) {
            data = GSON.fromJson(r, JsonObject.class);
        }
        index(data, "customers", "id", customers);
        index(data, "statuses", "id", statuses);
        index(data, "products", "id", products);
        index(data, "orders", "orderId", orders);
        services.put("getOrders", (p, rest) -> getOrders(p));
        services.put("getOrders2", (p, rest) -> getOrders(p));
        services.put("addCartItem", (p, rest) -> addCartItem(p));
        services.put("getCart", (p, rest) -> getCart(p.get("CustomerId")));
        services.put("postCargoTracking", (p, rest) -> postCargoTracking(p));
        services.put("getOrderReturn", (p, rest) -> getOrderReturn(rest.isEmpty() ? p.get("orderId") : rest));
        services.put("postOrderReturn", (p, rest) -> postOrderReturn(p));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
    }

    public static ShopServer start(int port) throws IOException {
        ShopServer s = new ShopServer(port);
        s.http.start();
        return s;
    }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8089).baseUrl());
    }

    private static void index(JsonObject data, String array, String key, Map<String, JsonObject> into) {
        if (data.has(array)) for (JsonElement e : data.getAsJsonArray(array))
            into.put(e.getAsJsonObject().get(key).getAsString(), e.getAsJsonObject());
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
            params.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            int slash = path.indexOf('/');
            String name = slash < 0 ? path : path.substring(0, slash), rest = slash < 0 ? "" : path.substring(slash + 1);
            try {
                if (name.equals("cart")) {
                    send(ex, 200, "text/html; charset=utf-8", cartPage(params.get("customer_id")).getBytes(StandardCharsets.UTF_8));
                } else if (name.equals("images") && rest.endsWith(".png") && products.containsKey(rest.replace(".png", ""))) {
                    send(ex, 200, "image/png", png(rest.substring(0, rest.length() - 4)));
                } else if (services.containsKey(name)) {
                    JsonObject answer;
                    synchronized (this) { answer = services.get(name).call(params, rest); }
                    sendJson(ex, 200, answer);
                } else {
                    sendJson(ex, 404, fail("unknown_service"));
                }
            } catch (RuntimeException e) {
                sendJson(ex, 500, fail("server_error: " + e));
            }
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }

    private static void sendJson(HttpExchange ex, int code, JsonObject o) throws IOException {
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject answer(boolean success, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("message", message);
        if (data != null) o.add("data", data);
        return o;
    }

    private static JsonObject ok(String message) { return answer(true, message, null); }

    private static JsonObject fail(String message) { return answer(false, message, null); }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The `data` parameter: a JSON array of objects, or null when missing or malformed. */
    private static List<JsonObject> dataArray(Map<String, String> p) {
        try {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : GSON.fromJson(p.getOrDefault("data", ""), JsonArray.class)) list.add(e.getAsJsonObject());
            return list.isEmpty() ? null : list;
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- orders ----

    private JsonObject getOrders(Map<String, String> p) {
        String customer = p.getOrDefault("CustomerId", "");
        if (!customers.containsKey(customer)) return fail("customer_not_found");
        Set<String> wanted = new HashSet<>();
        for (String id : p.getOrDefault("OrderStatusId", "").split(",")) if (!id.isBlank()) wanted.add(id.trim());
        long start = parseLong(p.get("OrderDateTimeStart")), end = parseLong(p.get("OrderDateTimeEnd"));
        boolean archive = "1".equals(p.get("Archive"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : orders.values()) {
            long ts = timestamp(o);
            if (customer.equals(str(o, "customerId")) && (wanted.isEmpty() || wanted.contains(str(o, "statusId")))
                    && (start == 0 || ts >= start) && (end == 0 || ts <= end) && archive == archived(o))
                found.add(orderItem(o));
        }
        JsonArray data = new JsonArray();
        found.forEach(data::add);
        return answer(true, "", data);
    }

    private static long parseLong(String s) {
        try { return s == null || s.isBlank() ? 0 : Long.parseLong(s.trim()); } catch (NumberFormatException e) { return 0; }
    }

    private static boolean archived(JsonObject o) { return o.has("archived") && o.get("archived").getAsBoolean(); }

    private static long timestamp(JsonObject o) {
        return System.currentTimeMillis() / 1000 - o.get("daysAgo").getAsLong() * 86400;
    }

    private JsonObject orderItem(JsonObject o) {
        JsonObject item = new JsonObject();
        item.addProperty("orderId", str(o, "orderId"));
        item.addProperty("orderCode", str(o, "orderCode"));
        JsonObject status = statuses.get(str(o, "statusId"));
        item.addProperty("orderStatus", status == null ? "" : str(status, "text"));
        item.addProperty("orderDateTimeStamp", timestamp(o));
        JsonArray details = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("lines")) {
            JsonObject line = e.getAsJsonObject(), d = new JsonObject();
            String productId = str(line, "productId");
            d.addProperty("productId", productId);
            d.addProperty("subProductId", str(line, "subProductId"));
            d.addProperty("quantity", line.get("quantity").getAsInt());
            d.addProperty("personalization", str(line, "personalization"));
            d.addProperty("imageUrl", baseUrl() + "images/" + productId + ".png");
            d.addProperty("productName", products.containsKey(productId) ? str(products.get(productId), "name") : "");
            details.add(d);
        }
        item.add("orderDetails", details);
        for (String k : new String[]{"cargoCode", "cargoTrackingCode"}) if (o.has(k)) item.add(k, o.get(k));
        return item;
    }

    private JsonObject postCargoTracking(Map<String, String> p) {
        List<JsonObject> data = dataArray(p);
        if (data == null) return fail("bad_data");
        List<JsonObject> targets = new ArrayList<>();
        for (JsonObject t : data) {
            JsonObject order = orders.values().stream()
                    .filter(o -> str(o, "orderCode").equals(str(t, "OrderCode"))).findFirst().orElse(null);
            if (order == null) return fail("order_not_found");
            targets.add(order);
        }
        for (int i = 0; i < data.size(); i++) {
            targets.get(i).addProperty("cargoCode", str(data.get(i), "CargoCode"));
            targets.get(i).addProperty("cargoTrackingCode", str(data.get(i), "CargoTrackingCode"));
        }
        return ok("cargo_tracking_saved");
    }

    private JsonObject getOrderReturn(String orderId) {
        JsonObject order = orders.get(orderId == null ? "" : orderId);
        if (order == null) return fail("order_not_found");
        JsonObject status = statuses.get(str(order, "statusId")), data = new JsonObject();
        data.addProperty("orderId", orderId);
        data.addProperty("returnable", status != null && status.has("returnable")
                && status.get("returnable").getAsBoolean() && !archived(order));
        data.add("returns", returns.getOrDefault(orderId, new JsonArray()).deepCopy());
        return answer(true, "", data);
    }

    private JsonObject postOrderReturn(Map<String, String> p) {
        List<JsonObject> data = dataArray(p);
        if (data == null) return fail("bad_data");
        for (JsonObject r : data) if (!orders.containsKey(returnOrderId(r))) return fail("order_not_found");
        for (JsonObject r : data) returns.computeIfAbsent(returnOrderId(r), k -> new JsonArray()).add(r);
        return ok("return_saved");
    }

    private static String returnOrderId(JsonObject r) { return r.has("orderId") ? str(r, "orderId") : str(r, "OrderId"); }

    // ---- cart ----

    private JsonObject addCartItem(Map<String, String> p) {
        List<JsonObject> data = dataArray(p);
        if (data == null) return fail("bad_data");
        for (JsonObject item : data) {
            JsonObject product = products.get(str(item, "product_id"));
            String variant = str(item, "variant_id");
            if (str(item, "customer_id").isEmpty()) return fail("customer_not_found");
            if (product == null) return fail("product_not_found");
            if (!variant.isEmpty() && !variant.equals("0") && product.has("variants")
                    && !product.getAsJsonArray("variants").contains(new JsonPrimitive(variant)))
                return fail("variant_not_found");
            if (parseLong(str(item, "count")) <= 0) return fail("invalid_count");
        }
        for (JsonObject item : data) {
            List<JsonObject> cart = carts.computeIfAbsent(str(item, "customer_id"), k -> new ArrayList<>());
            long count = parseLong(str(item, "count"));
            JsonObject line = cart.stream().filter(l -> str(l, "product_id").equals(str(item, "product_id"))
                    && str(l, "variant_id").equals(str(item, "variant_id"))).findFirst().orElse(null);
            if (line != null) {
                line.addProperty("count", line.get("count").getAsLong() + count);
                continue;
            }
            line = new JsonObject();
            line.addProperty("product_id", str(item, "product_id"));
            line.addProperty("variant_id", str(item, "variant_id"));
            line.addProperty("count", count);
            line.addProperty("personalization", str(item, "personalization"));
            line.addProperty("productName", str(products.get(str(item, "product_id")), "name"));
            cart.add(line);
        }
        return ok("product_added");
    }

    private JsonObject getCart(String customerId) {
        JsonArray data = new JsonArray();
        for (JsonObject l : carts.getOrDefault(customerId == null ? "" : customerId, List.of())) {
            JsonObject c = l.deepCopy();
            c.remove("personalization");
            data.add(c);
        }
        return answer(true, "", data);
    }

    private synchronized String cartPage(String customerId) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Cart</title></head>"
                + "<body><h1>Cart</h1>");
        JsonArray lines = getCart(customerId).getAsJsonArray("data");
        if (lines.size() == 0) html.append("<p>empty</p>");
        else {
            html.append("<ul>");
            for (JsonElement e : lines) html.append("<li>").append(escape(str(e.getAsJsonObject(), "productName")))
                    .append(" &times; ").append(str(e.getAsJsonObject(), "count")).append("</li>");
            html.append("</ul>");
        }
        return html.append("</body></html>").toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- images ----

    private byte[] png(String productId) throws IOException {
        JsonObject product = products.get(productId);
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        int rgb = product.has("color") ? Color.decode(str(product, "color")).getRGB() : 0x999999;
        for (int y = 0; y < 16; y++) for (int x = 0; x < 16; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
