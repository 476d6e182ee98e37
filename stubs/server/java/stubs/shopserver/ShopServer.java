/*
 * Stand-in for the shop's API server (the real one cannot be had), for the tests and the app's start.
 * It does the real work on its data file /shop-data.json (customers, statuses, products, comments, orders):
 * customers sign in, orders are filtered, comments, carts, favorites, alarms, uploads, cargo tracking and return
 * requests stored, all in memory.
 *
 * Protocol. Binds 127.0.0.1 only. App calls are POST, form-url-encoded (values are strings; JSON arrays
 * arrive as JSON text); the path is the service name. Query parameters are read too. Answers are JSON
 * {"success":bool,"message":string[,"data":...]}; a failed check answers 200 with success false.
 *  POST /login   Email, Password -> data {id, name} of the customer with that e-mail (the data file's customers have
 *       id, name, email, password); errors email_required (empty Email), email_not_found, wrong_password.
 *  POST /getOrders, /getOrders2   CustomerId (required, else message "customer_not_found"),
 *       OrderStatusId "2,3,5" (only these statuses; missing = all), OrderDateTimeStart / OrderDateTimeEnd
 *       (epoch seconds, start <= orderDateTimeStamp <= end; "0" or missing = open end),
 *       Archive ("1" = archived orders only, else non-archived only); MobileOrderGetAllStatus,
 *       FetchReturnStatus, MobileToken are accepted and ignored.
 *       data: [{orderId, orderCode, orderStatus (status text), orderDateTimeStamp (epoch s), orderDetails:
 *       [{productId, subProductId, quantity, personalization, imageUrl, productName}]
 *       [, cargoCode, cargoTrackingCode once stored]}], in the data file's order.
 *  POST /getProducts   ProductId alone -> data [that product] ([] for an unknown id). With any of CategoryId,
 *       BrandId (equal to the product's category_id / brand_id), Ids (comma list, answered in its order; an
 *       empty list matches none) or q (text in the title, brand or a tag, any case) -> data [matching products],
 *       ProductId then being the product to leave out;
 *       Limit caps the count. No parameters: all products. Other keys are ignored. A product:
 *       {id, title, brand, brand_id, category_id, category_name, url, detail (HTML), document_info,
 *        image_ratio (width/height), image: {small}, image_list: [{variant_type_id ("" = every variant), small, big}],
 *        comment_rank (mean rating of its comments as a 0-100 score: 5 stars = 100; 0 if none), deal (1 = deal), deal_start_date, deal_end_date
 *        ("dd.MM.yyyy HH:mm:ss", server local time), is_display_product, is_display_discounted_active,
 *        is_discount_active, is_new_product, s1..s4, has_variant, display_vat ("1"/"0" strings), currency,
 *        target_currency, price_sell, price_buy, price_not_discounted, price_credit_cart, price_money_order,
 *        discount_percent (from price_not_discounted and price_sell, rounded), is_money_order_active, vat (percent),
 *        stock_unit, stock_unit_id, min_order_count, max_order_count, stock_increment, stock (numbers; with variants
 *        the sum of theirs), in_stock (stock > 0), delivery_time (days, "" = none), related_products_ids1..3 (comma
 *        lists of ids), variant_feature1_title, variant_feature2_title,
 *        variants (absent when none): [{variant_id, type (shown name), type_id (matches image_list variant_type_id),
 *          type_image (swatch URL or ""), stock (a parent's = sum of its children), in_stock, selected (false), price,
 *          price_not_discounted (the product's unless the variant has its own price), [children: [same shape]]}],
 *        additional_field_6 ("1" = has a 3D model: see /getArModel), credit_card_installments (absent when none):
 *          [{count, monthly, total}], tags (absent when none): [{title}],
 *        personalization_id, personalization (absent when none): [{index, type ("label", "text", "image_upload"),
 *          name, required, price (added to the product's price)}]}
 *  POST /getComments   ProductId [, Limit] -> data [{id, title, content, author, rating, date "dd.MM.yyyy"}],
 *       "summary": {totalRecordCount}; product_not_found.
 *  POST /addComment   CustomerId, ProductId, Rating (stars), Title, Content -> "comment_added": stored as the product's
 *       newest comment, its author the customer's name, its date today; errors customer_not_found, product_not_found,
 *       comment_required (empty Content).
 *  POST /addFavorite, /removeFavorite   CustomerId, ProductId -> "favorite_added" / "favorite_removed" (idempotent).
 *       Errors: customer_not_found, product_not_found.
 *  POST /addPriceAlarm, /addStockAlarm   CustomerId, ProductId, VariantId ("" or "0" = none), a price alarm's Price, Currency,
 *       VatIncluded (stored as sent; a stock alarm stores the current price) -> "price_alarm_added" / "stock_alarm_added";
 *       errors customer_not_found, product_not_found, variant_not_found, alarm_exists (the same alarm, price included),
 *       in_stock (a stock alarm for a product or variant in stock).
 *  POST /getArModel    ProductId -> data {product: {glb_url}} (GET it: a minimal glTF binary); else "no_model".
 *  POST /uploadImage   multipart/form-data: file part "image" (PNG or JPEG bytes; part type image/png, image/jpeg,
 *       image/* or application/octet-stream), ProductId, [PageUrl] -> {"status":1, "images":[stored name],
 *       "statusText":"image_uploaded"}; else status 0, images [], statusText no_image / unsupported_type /
 *       product_not_found. GET /uploads/{stored name} gives it back.
 *  POST /addCartItem   data = [{customer_id, product_id, variant_id, count, cart_index, personalization (text or
 *       JSON, e.g. {form_id, data:[...]})}], new, FetchLocation. variant_id is a last-level variant (a parent's id ->
 *       variant_required). Same product+variant adds to its count. Errors: product_not_found, variant_not_found,
 *       variant_required, display_product, invalid_count (under min_order_count or off its stock_increment steps),
 *       out_of_stock, insufficient_stock and max_order_count (counting what is in the cart), customer_not_found, bad_data. Success: "product_added".
 *  GET  /cart?customer_id=X   the cart as a small HTML page ("empty" when none): per line the product's title, its variant id
 *       in brackets, "× count" and " - name: value, ..." of the filled personalization fields.
 *  GET  /orders/{orderCode}   the order as a small HTML page (an order detail page the app's order_detail_url may point at):
 *       its code, status text, and per line the product's title, its variant id in brackets, "× quantity" and " - personalization".
 *  POST /postCargoTracking   data = [{OrderCode, CargoCode, CargoTrackingCode}] -> "cargo_tracking_saved"
 *       (an unknown OrderCode -> "order_not_found", nothing stored).
 *  POST /getOrderReturn/{orderId}   data: {orderId, returnable, returns: [stored requests]};
 *       returnable = the status is marked returnable (Delivered) and the order is not archived.
 *  POST /postOrderReturn   data = [{orderId or OrderId, ...free fields}] -> "return_saved" (stored as given).
 *  GET  /images/{productId}.png, /images/{productId}-{key}.png   a small solid-colour PNG (product images).
 *  Anything else: 404 {"success":false,"message":"unknown_service"}.
 * Data file: products as above plus color / colors (image colours), dealDays ([start, end] in days from now,
 * giving the deal dates) and glb (3D model file); "{base}" in it stands for the server's base URL.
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
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ShopServer {
    /** A service: form parameters and the path after the service name (may be "") to a JSON answer. */
    interface Service { JsonObject call(Map<String, String> params, String pathRest); }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer http;
    private final Map<String, Service> services = new HashMap<>();
    private final Map<String, JsonObject> customers = new HashMap<>(), statuses = new HashMap<>(),
            products = new LinkedHashMap<>(), orders = new LinkedHashMap<>(); // orders by orderId
    private final List<JsonObject> comments = new ArrayList<>();
    private final Map<String, List<JsonObject>> carts = new HashMap<>();     // customer_id -> lines
    private final Map<String, JsonArray> returns = new HashMap<>(), alarms = new HashMap<>(); // orderId / customer_id ->
    private final Map<String, Set<String>> favorites = new HashMap<>();     // customer_id -> product ids
    private final Map<String, byte[]> uploads = Collections.synchronizedMap(new HashMap<>()); // stored name -> image

    private ShopServer(int port) throws IOException {
        JsonObject data;
        try (Reader r = new InputStreamReader(ShopServer.class.getResourceAsStream("/shop-data.json"), StandardCharsets.UTF_8)) {
            data = GSON.fromJson(r, JsonObject.class);
        }
        index(data, "customers", "id", customers);
        index(data, "statuses", "id", statuses);
        index(data, "products", "id", products);
        index(data, "orders", "orderId", orders);
        data.getAsJsonArray("comments").forEach(c -> comments.add(c.getAsJsonObject()));
        services.put("getProducts", (p, rest) -> getProducts(p));
        services.put("getComments", (p, rest) -> getComments(p));
        services.put("addComment", (p, rest) -> addComment(p));
        services.put("login", (p, rest) -> login(p.getOrDefault("Email", ""), p.getOrDefault("Password", "")));
        services.put("addFavorite", (p, rest) -> favorite(p, true));
        services.put("removeFavorite", (p, rest) -> favorite(p, false));
        services.put("addPriceAlarm", (p, rest) -> addAlarm(p, "price"));
        services.put("addStockAlarm", (p, rest) -> addAlarm(p, "stock"));
        services.put("getArModel", (p, rest) -> getArModel(p.getOrDefault("ProductId", "")));
        services.put("uploadImage", (p, rest) -> uploadImage(p));
        services.put("getOrders", (p, rest) -> getOrders(p));
        services.put("getOrders2", (p, rest) -> getOrders(p));
        services.put("addCartItem", (p, rest) -> addCartItem(p));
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

    private static void index(JsonObject data, String array, String key, Map<String, JsonObject> into) {
        if (data.has(array)) for (JsonElement e : data.getAsJsonArray(array))
            into.put(e.getAsJsonObject().get(key).getAsString(), e.getAsJsonObject());
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            params.putAll(type.startsWith("multipart/form-data") ? parseMultipart(body, type) : parseForm(new String(body, StandardCharsets.UTF_8)));
            int slash = path.indexOf('/');
            String name = slash < 0 ? path : path.substring(0, slash), rest = slash < 0 ? "" : path.substring(slash + 1);
            try {
                if (name.equals("cart")) {
                    send(ex, 200, "text/html; charset=utf-8", cartPage(params.get("customer_id")).getBytes(StandardCharsets.UTF_8));
                } else if (name.equals("orders") && orderPage(rest) != null) {
                    send(ex, 200, "text/html; charset=utf-8", orderPage(rest).getBytes(StandardCharsets.UTF_8));
                } else if (name.equals("images") && imageColor(rest) != null) {
                    send(ex, 200, "image/png", png(imageColor(rest)));
                } else if (name.equals("uploads") && uploads.containsKey(rest)) {
                    send(ex, 200, rest.endsWith(".png") ? "image/png" : "image/jpeg", uploads.get(rest));
                } else if (name.equals("models") && products.values().stream().anyMatch(o -> str(o, "glb").equals(rest))) {
                    send(ex, 200, "model/gltf-binary", glb());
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

    /** Multipart parts by name; a file part's bytes as ISO-8859-1 text, its part type under "{name}.type". */
    private static Map<String, String> parseMultipart(byte[] body, String type) {
        Map<String, String> m = new HashMap<>();
        String boundary = "--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            String head = part.substring(0, Math.max(headEnd, 0));
            Matcher name = Pattern.compile("(?<![a-z])name=\"([^\"]*)\"").matcher(head),
                    partType = Pattern.compile("(?i)content-type:\\s*([^\\s;]+)").matcher(head);
            if (!name.find()) continue;
            String content = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2));
            m.put(name.group(1), head.contains("filename=") ? content
                    : new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            if (partType.find()) m.put(name.group(1) + ".type", partType.group(1).toLowerCase());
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

    // ---- customers ----

    private JsonObject login(String email, String password) {
        if (email.isBlank()) return fail("email_required");
        JsonObject customer = customers.values().stream().filter(c -> str(c, "email").equals(email)).findFirst().orElse(null);
        if (customer == null) return fail("email_not_found");
        if (!str(customer, "password").equals(password)) return fail("wrong_password");
        JsonObject data = new JsonObject();
        data.addProperty("id", str(customer, "id"));
        data.addProperty("name", str(customer, "name"));
        return answer(true, "", data);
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
        try { return s == null || s.isBlank() ? 0 : (long) Double.parseDouble(s.trim()); } catch (NumberFormatException e) { return 0; }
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
            d.addProperty("productName", products.containsKey(productId) ? str(products.get(productId), "title") : "");
            details.add(d);
        }
        item.add("orderDetails", details);
        for (String k : new String[]{"cargoCode", "cargoTrackingCode"}) if (o.has(k)) item.add(k, o.get(k));
        return item;
    }

    /** The order of that code as a small HTML page, or null when there is none. */
    private synchronized String orderPage(String orderCode) {
        JsonObject order = orders.values().stream().filter(o -> str(o, "orderCode").equals(orderCode)).findFirst().orElse(null);
        if (order == null) return null;
        JsonObject item = orderItem(order);
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Order</title></head><body><h1>")
                .append(escape(orderCode)).append("</h1><p>").append(escape(str(item, "orderStatus"))).append("</p><ul>");
        for (JsonElement e : item.getAsJsonArray("orderDetails")) {
            JsonObject d = e.getAsJsonObject();
            html.append("<li>").append(escape(str(d, "productName"))).append(" (").append(escape(str(d, "subProductId")))
                    .append(") &times; ").append(str(d, "quantity"))
                    .append(str(d, "personalization").isEmpty() ? "" : escape(" - " + str(d, "personalization"))).append("</li>");
        }
        return html.append("</ul></body></html>").toString();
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

    // ---- products ----

    private JsonObject getProducts(Map<String, String> p) {
        String id = p.getOrDefault("ProductId", "");
        JsonArray data = new JsonArray();
        if (!p.containsKey("CategoryId") && !p.containsKey("BrandId") && !p.containsKey("Ids") && !p.containsKey("q") && !id.isEmpty()) {
            if (products.containsKey(id)) data.add(productJson(products.get(id)));
            return answer(true, "", data);
        }
        List<String> ids = new ArrayList<>();
        for (String s : p.getOrDefault("Ids", "").split(",")) if (!s.isBlank()) ids.add(s.trim());
        long limit = parseLong(p.get("Limit"));
        for (String key : p.containsKey("Ids") ? ids : products.keySet()) {
            JsonObject o = products.get(key);
            if (o != null && !key.equals(id) && (limit <= 0 || data.size() < limit)
                    && p.getOrDefault("CategoryId", str(o, "category_id")).equals(str(o, "category_id"))
                    && p.getOrDefault("BrandId", str(o, "brand_id")).equals(str(o, "brand_id"))
                    && (str(o, "title") + "|" + str(o, "brand") + "|" + o.get("tags")).toLowerCase().contains(p.getOrDefault("q", "").toLowerCase()))
                data.add(productJson(o));
        }
        return answer(true, "", data);
    }

    /** A product as the app gets it: stocks, discount, deal dates and comment rank worked out, URLs made whole. */
    private JsonObject productJson(JsonObject p) {
        JsonObject o = GSON.fromJson(GSON.toJson(p).replace("{base}", baseUrl()), JsonObject.class);
        for (String k : new String[]{"color", "colors", "dealDays", "glb"}) o.remove(k);
        if (o.has("variants")) o.addProperty("stock", fillVariants(o.getAsJsonArray("variants"), o));
        o.addProperty("in_stock", o.get("stock").getAsDouble() > 0);
        double full = o.get("price_not_discounted").getAsDouble(), sell = o.get("price_sell").getAsDouble();
        o.addProperty("discount_percent", full > sell ? Math.round((full - sell) * 100 / full) : 0);
        if (p.has("dealDays")) for (int i = 0; i < 2; i++)
            o.addProperty(i == 0 ? "deal_start_date" : "deal_end_date", new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date(
                    System.currentTimeMillis() + (long) (p.getAsJsonArray("dealDays").get(i).getAsDouble() * 86400000))));
        o.addProperty("additional_field_6", p.has("glb") ? "1" : "0");
        o.addProperty("comment_rank", commentsOf(str(p, "id")).stream().mapToDouble(c -> c.get("rating").getAsDouble() * 20).average().orElse(0));
        return o;
    }

    /** Fills in each variant's stock (a parent's is its children's sum), in_stock and prices; answers the total stock. */
    private static long fillVariants(JsonArray variants, JsonObject product) {
        long total = 0;
        for (JsonElement e : variants) {
            JsonObject v = e.getAsJsonObject();
            if (v.has("children")) v.addProperty("stock", fillVariants(v.getAsJsonArray("children"), product));
            v.addProperty("in_stock", v.get("stock").getAsLong() > 0);
            v.addProperty("selected", false);
            v.add("price_not_discounted", v.has("price") ? v.get("price") : product.get("price_not_discounted"));
            if (!v.has("price")) v.add("price", product.get("price_sell"));
            total += v.get("stock").getAsLong();
        }
        return total;
    }

    /** The variant with this variant_id at any level of the list, or null. */
    private static JsonObject variant(JsonArray variants, String id) {
        if (variants != null) for (JsonElement e : variants) {
            JsonObject v = e.getAsJsonObject(), child = variant(v.getAsJsonArray("children"), id);
            if (str(v, "variant_id").equals(id)) return v;
            if (child != null) return child;
        }
        return null;
    }

    private List<JsonObject> commentsOf(String productId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : comments) if (str(c, "productId").equals(productId)) list.add(c);
        return list;
    }

    private JsonObject getComments(Map<String, String> p) {
        String id = p.getOrDefault("ProductId", "");
        if (!products.containsKey(id)) return fail("product_not_found");
        List<JsonObject> all = commentsOf(id);
        long limit = parseLong(p.get("Limit"));
        JsonArray data = new JsonArray();
        all.stream().limit(limit > 0 ? limit : all.size()).forEach(c -> {
            JsonObject d = c.deepCopy();
            d.remove("productId");
            data.add(d);
        });
        JsonObject answer = answer(true, "", data), summary = new JsonObject();
        summary.addProperty("totalRecordCount", all.size());
        answer.add("summary", summary);
        return answer;
    }

    private JsonObject addComment(Map<String, String> p) {
        JsonObject error = customerProductError(p);
        if (error != null) return error;
        if (p.getOrDefault("Content", "").isBlank()) return fail("comment_required");
        JsonObject c = new JsonObject();
        c.addProperty("id", "c" + (comments.size() + 1));
        c.addProperty("productId", p.get("ProductId"));
        c.addProperty("title", p.getOrDefault("Title", ""));
        c.addProperty("content", p.get("Content"));
        c.addProperty("author", str(customers.get(p.get("CustomerId")), "name"));
        c.addProperty("rating", parseLong(p.get("Rating")));
        c.addProperty("date", new SimpleDateFormat("dd.MM.yyyy").format(new Date()));
        comments.add(0, c);
        return ok("comment_added");
    }

    // ---- favorites, alarms, AR model, personalization images ----

    /** The customer and product named by the parameters, or the failure answer when either is unknown. */
    private JsonObject customerProductError(Map<String, String> p) {
        if (!customers.containsKey(p.getOrDefault("CustomerId", ""))) return fail("customer_not_found");
        return products.containsKey(p.getOrDefault("ProductId", "")) ? null : fail("product_not_found");
    }

    private JsonObject favorite(Map<String, String> p, boolean add) {
        JsonObject error = customerProductError(p);
        if (error != null) return error;
        Set<String> set = favorites.computeIfAbsent(p.get("CustomerId"), k -> new LinkedHashSet<>());
        if (add) set.add(p.get("ProductId"));
        else set.remove(p.get("ProductId"));
        return ok(add ? "favorite_added" : "favorite_removed");
    }

    private JsonObject addAlarm(Map<String, String> p, String type) {
        JsonObject error = customerProductError(p);
        if (error != null) return error;
        JsonObject product = productJson(products.get(p.get("ProductId"))), alarm = new JsonObject();
        String variantId = p.getOrDefault("VariantId", "");
        JsonObject v = variant(product.getAsJsonArray("variants"), variantId);
        if (!variantId.isEmpty() && !variantId.equals("0") && v == null) return fail("variant_not_found");
        if (type.equals("stock") && (v != null ? v : product).get("stock").getAsDouble() > 0) return fail("in_stock");
        alarm.addProperty("type", type);
        alarm.addProperty("product_id", p.get("ProductId"));
        alarm.addProperty("variant_id", v == null ? "" : variantId);
        if (type.equals("price")) { // the price the customer waits for, as the alarm form sent it
            alarm.addProperty("price", p.getOrDefault("Price", ""));
            alarm.addProperty("currency", p.getOrDefault("Currency", ""));
            alarm.addProperty("vat_included", p.getOrDefault("VatIncluded", ""));
        } else alarm.add("price", v != null ? v.get("price") : product.get("price_sell"));
        JsonArray list = alarms.computeIfAbsent(p.get("CustomerId"), k -> new JsonArray());
        if (list.contains(alarm)) return fail("alarm_exists");
        list.add(alarm);
        return ok(type + "_alarm_added");
    }

    private JsonObject getArModel(String productId) {
        JsonObject product = products.get(productId), data = new JsonObject(), model = new JsonObject();
        if (product == null) return fail("product_not_found");
        if (!product.has("glb")) return fail("no_model");
        model.addProperty("glb_url", baseUrl() + "models/" + str(product, "glb"));
        data.add("product", model);
        return answer(true, "", data);
    }

    /** A glTF binary holding just its asset header: an empty but valid 3D model. */
    private static byte[] glb() {
        byte[] json = "{\"asset\":{\"version\":\"2.0\"}} ".getBytes(StandardCharsets.US_ASCII);
        return ByteBuffer.allocate(20 + json.length).order(ByteOrder.LITTLE_ENDIAN).putInt(0x46546C67).putInt(2)
                .putInt(20 + json.length).putInt(json.length).putInt(0x4E4F534A).put(json).array();
    }

    private JsonObject uploadImage(Map<String, String> p) {
        String image = p.getOrDefault("image", ""), declared = p.getOrDefault("image.type", "application/octet-stream");
        String kind = image.startsWith("\u0089PNG") ? "png" : image.startsWith("\u00ff\u00d8\u00ff") ? "jpeg" : "";
        if (!products.containsKey(p.getOrDefault("ProductId", ""))) return uploadAnswer(null, "product_not_found");
        if (image.isEmpty()) return uploadAnswer(null, "no_image");
        if (kind.isEmpty() || !List.of("image/" + kind, "image/*", "application/octet-stream").contains(declared))
            return uploadAnswer(null, "unsupported_type");
        String stored = p.get("ProductId") + "-" + (uploads.size() + 1) + (kind.equals("png") ? ".png" : ".jpg");
        uploads.put(stored, image.getBytes(StandardCharsets.ISO_8859_1));
        return uploadAnswer(stored, "image_uploaded");
    }

    private static JsonObject uploadAnswer(String stored, String statusText) {
        JsonObject o = new JsonObject();
        JsonArray images = new JsonArray();
        if (stored != null) images.add(stored);
        o.addProperty("status", stored == null ? 0 : 1);
        o.add("images", images);
        o.addProperty("statusText", statusText);
        return o;
    }

    // ---- cart ----

    private JsonObject addCartItem(Map<String, String> p) {
        List<JsonObject> data = dataArray(p);
        if (data == null) return fail("bad_data");
        for (JsonObject item : data) {
            JsonObject product = products.containsKey(str(item, "product_id")) ? productJson(products.get(str(item, "product_id"))) : null;
            String variant = str(item, "variant_id");
            boolean noVariant = variant.isEmpty() || variant.equals("0");
            if (!customers.containsKey(str(item, "customer_id"))) return fail("customer_not_found");
            if (product == null) return fail("product_not_found");
            JsonObject v = variant(product.getAsJsonArray("variants"), variant);
            if (product.has("variants") && !noVariant && v == null) return fail("variant_not_found");
            if (product.has("variants") && (noVariant || v.has("children"))) return fail("variant_required");
            if (str(product, "is_display_product").equals("1")) return fail("display_product");
            long count = parseLong(str(item, "count")), stock = (v != null ? v : product).get("stock").getAsLong();
            double min = product.get("min_order_count").getAsDouble(), step = product.get("stock_increment").getAsDouble();
            if (count <= 0 || count < min || (step > 0 && (count - min) % step != 0)) return fail("invalid_count");
            JsonObject line = cartLine(item);
            count += line == null ? 0 : line.get("count").getAsLong();
            if (count > stock) return fail(stock <= 0 ? "out_of_stock" : "insufficient_stock");
            if (product.get("max_order_count").getAsDouble() > 0 && count > product.get("max_order_count").getAsDouble()) return fail("max_order_count");
        }
        for (JsonObject item : data) {
            List<JsonObject> cart = carts.computeIfAbsent(str(item, "customer_id"), k -> new ArrayList<>());
            long count = parseLong(str(item, "count"));
            JsonObject line = cartLine(item);
            if (line != null) {
                line.addProperty("count", line.get("count").getAsLong() + count);
                continue;
            }
            line = new JsonObject();
            line.addProperty("product_id", str(item, "product_id"));
            line.addProperty("variant_id", str(item, "variant_id"));
            line.addProperty("count", count);
            line.add("personalization", item.has("personalization") ? item.get("personalization") : new JsonPrimitive(""));
            line.addProperty("productName", str(products.get(str(item, "product_id")), "title"));
            cart.add(line);
        }
        return ok("product_added");
    }

    /** The customer's cart line of the item's product and variant, or null. */
    private JsonObject cartLine(JsonObject item) {
        return carts.getOrDefault(str(item, "customer_id"), List.of()).stream().filter(l -> str(l, "product_id").equals(str(item, "product_id"))
                && str(l, "variant_id").equals(str(item, "variant_id"))).findFirst().orElse(null);
    }

    private synchronized String cartPage(String customerId) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Cart</title></head>"
                + "<body><h1>Cart</h1>");
        List<JsonObject> lines = carts.getOrDefault(customerId == null ? "" : customerId, List.of());
        if (lines.isEmpty()) html.append("<p>empty</p>");
        else {
            html.append("<ul>");
            for (JsonObject l : lines) html.append("<li>").append(escape(str(l, "productName")))
                    .append(str(l, "variant_id").isEmpty() ? "" : " (" + escape(str(l, "variant_id")) + ")")
                    .append(" &times; ").append(str(l, "count")).append(escape(filledFields(l.get("personalization")))).append("</li>");
            html.append("</ul>");
        }
        return html.append("</body></html>").toString();
    }

    /** A cart line's personalization as " - name: value, ..." (its filled fields), or "" when none. */
    private static String filledFields(JsonElement personalization) {
        if (personalization == null || personalization.isJsonNull()) return "";
        if (personalization.isJsonPrimitive()) return personalization.getAsString().isEmpty() ? "" : " - " + personalization.getAsString();
        JsonElement data = personalization.isJsonObject() ? personalization.getAsJsonObject().get("data") : null;
        StringJoiner fields = new StringJoiner(", ", " - ", "").setEmptyValue("");
        if (data != null && data.isJsonArray()) for (JsonElement field : data.getAsJsonArray())
            if (field.isJsonObject() && !str(field.getAsJsonObject(), "value").isEmpty())
                fields.add(str(field.getAsJsonObject(), "name") + ": " + str(field.getAsJsonObject(), "value"));
        return fields.toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- images ----

    /** The colour of images/{productId}.png (the product's "color") or {productId}-{key}.png (its "colors"), else null. */
    private String imageColor(String file) {
        String name = file.replaceFirst("\\.png$", "");
        JsonObject product = products.get(name.split("-")[0]), colors = product == null ? null : product.getAsJsonObject("colors");
        if (!file.endsWith(".png") || product == null) return null;
        if (!name.equals(str(product, "id"))) return colors != null && colors.has(name) ? str(colors, name) : null;
        return product.has("color") ? str(product, "color") : "#999999";
    }

    private static byte[] png(String color) throws IOException {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(color).getRGB();
        for (int y = 0; y < 16; y++) for (int x = 0; x < 16; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
