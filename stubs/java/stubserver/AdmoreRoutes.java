// Stand-in for the ad-mediation (admore) servers and the GDT/Mintegral bid servers (not the real servers): hosts admore.example, gdt-bid.example, mint-bid.example; data in stubs/data/admore/<appId>.json, admore_exchange_rate.json, admore_bid_floors.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.NoSuchFileException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in server routes (part of StubServer, not the real server).
 * <ul>
 * <li>GET /admore.example/api/config?app_id&amp;app_key: the app's config file without its
 * "app_key"; 404 for an unknown app id, 403 for a wrong key.</li>
 * <li>POST /admore.example/api/event ({"event_list":[...]}) and /custom_event: kept in
 * eventLists() and customEvents().</li>
 * <li>POST /admore.example/api/reward/callback (form): 200 when sign equals
 * sha1Hex(md5Hex(user_id:ad_source_id:placement_id + timestamp) + "sampleco"), else 403; the
 * verified ones are kept in rewardCallbacks().</li>
 * <li>GET /admore.example/api/exchange_rate?base: the data file's USD rates, turned to the base.</li>
 * <li>POST /gdt-bid.example/bid and /mint-bid.example/bid: the slot's floor price (fen) from the
 * data file, in fen (GDT) or USD (Mint), with a token and win/loss notice URLs back at this
 * server; nbr 2 for an unknown slot. The notices are kept in notices().</li>
 * </ul>
 */
public final class AdmoreRoutes {
    private static final String API = "/admore.example/api/";
    private static final List<JsonObject> EVENT_LISTS = Collections.synchronizedList(new ArrayList<>());
    private static final List<JsonObject> CUSTOM_EVENTS = Collections.synchronizedList(new ArrayList<>());
    private static final List<Map<String, String>> REWARD_CALLBACKS = Collections.synchronizedList(new ArrayList<>());
    private static final List<String> NOTICES = Collections.synchronizedList(new ArrayList<>());

    private AdmoreRoutes() {
    }

    static void register(StubServer server) {
        server.route(API + "config", AdmoreRoutes::config);
        server.route(API + "event", exchange -> keep(exchange, EVENT_LISTS, "event_list"));
        server.route(API + "custom_event", exchange -> keep(exchange, CUSTOM_EVENTS, "event_type"));
        server.route(API + "reward/callback", AdmoreRoutes::rewardCallback);
        server.route(API + "exchange_rate", AdmoreRoutes::exchangeRate);
        server.route("/gdt-bid.example/bid", exchange -> bid(exchange, "/gdt-bid.example/", false));
        server.route("/mint-bid.example/bid", exchange -> bid(exchange, "/mint-bid.example/", true));
        server.route("/gdt-bid.example/notice/", AdmoreRoutes::notice);
        server.route("/mint-bid.example/notice/", AdmoreRoutes::notice);
    }

    /**
     * The event batches received, each {"event_list":[...]}, oldest first.
     */
    public static List<JsonObject> eventLists() {
        return new ArrayList<>(EVENT_LISTS);
    }

    public static List<JsonObject> customEvents() {
        return new ArrayList<>(CUSTOM_EVENTS);
    }

    public static List<Map<String, String>> rewardCallbacks() {
        return new ArrayList<>(REWARD_CALLBACKS);
    }

    /**
     * Path and query of each win/loss notice fired, e.g. /gdt-bid.example/notice/win?slot=..&amp;price=..
     */
    public static List<String> notices() {
        return new ArrayList<>(NOTICES);
    }

    private static void config(HttpExchange exchange) throws IOException {
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        String appId = query.getOrDefault("app_id", "");
        String file;
        try {
            file = appId.matches("[A-Za-z0-9_-]+") ? StubServer.data("admore/" + appId + ".json") : null;
        } catch (NoSuchFileException e) {
            file = null;
        }
        if (file == null) {
            StubServer.send(exchange, 404, "{\"code\":404,\"msg\":\"unknown app_id\"}");
            return;
        }
        JsonObject config = JsonParser.parseString(file).getAsJsonObject();
        if (!config.remove("app_key").getAsString().equals(query.get("app_key"))) {
            StubServer.send(exchange, 403, "{\"code\":403,\"msg\":\"wrong app_key\"}");
            return;
        }
        StubServer.send(exchange, 200, config.toString());
    }

    private static void keep(HttpExchange exchange, List<JsonObject> into, String requiredKey) throws IOException {
        JsonObject body = JsonParser.parseString(StubServer.body(exchange)).getAsJsonObject();
        if (!body.has(requiredKey)) {
            StubServer.send(exchange, 400, "{\"code\":400,\"msg\":\"missing " + requiredKey + "\"}");
            return;
        }
        into.add(body);
        StubServer.send(exchange, 200, "{\"code\":0}");
    }

    private static void rewardCallback(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(StubServer.body(exchange));
        String signed = form.get("user_id") + ":" + form.get("ad_source_id") + ":" + form.get("placement_id");
        boolean verified = hex("SHA-1", hex("MD5", signed + form.get("timestamp")) + "sampleco").equals(form.get("sign"));
        if (verified) {
            REWARD_CALLBACKS.add(form);
        }
        StubServer.send(exchange, verified ? 200 : 403, "{\"verified\":" + verified + "}");
    }

    private static void exchangeRate(HttpExchange exchange) throws IOException {
        String base = form(exchange.getRequestURI().getRawQuery()).getOrDefault("base", "");
        base = base.isEmpty() ? "USD" : base.toUpperCase();
        JsonObject data = JsonParser.parseString(StubServer.data("admore_exchange_rate.json")).getAsJsonObject();
        JsonObject usdRates = data.getAsJsonObject("rates");
        if (!usdRates.has(base)) {
            StubServer.send(exchange, 404, "{\"result\":\"error\",\"error-type\":\"unsupported-code\"}");
            return;
        }
        double baseInUsd = usdRates.get(base).getAsDouble();
        JsonObject rates = new JsonObject();
        for (String code : usdRates.keySet()) {
            rates.addProperty(code, usdRates.get(code).getAsDouble() / baseInUsd);
        }
        data.addProperty("base_code", base);
        data.add("rates", rates);
        StubServer.send(exchange, 200, data.toString());
    }

    private static void bid(HttpExchange exchange, String host, boolean inUsd) throws IOException {
        JsonObject request = JsonParser.parseString(StubServer.body(exchange)).getAsJsonObject();
        String id = request.has("id") ? request.get("id").getAsString() : "";
        String slot = request.getAsJsonArray("imp").get(0).getAsJsonObject().get("tagid").getAsString();
        JsonObject floors = JsonParser.parseString(StubServer.data("admore_bid_floors.json")).getAsJsonObject();
        JsonObject response = new JsonObject();
        response.addProperty(inUsd ? "bidid" : "id", id);
        if (!floors.has(slot)) {
            response.addProperty("nbr", 2);
            StubServer.send(exchange, 200, response.toString());
            return;
        }
        double price = floors.get(slot).getAsDouble();
        if (inUsd) {
            JsonObject rates = JsonParser.parseString(StubServer.data("admore_exchange_rate.json")).getAsJsonObject().getAsJsonObject("rates");
            price = price / 100 / rates.get("CNY").getAsDouble();
        }
        String notice = "http://" + exchange.getRequestHeaders().getFirst("Host") + host + "notice/";
        JsonObject bid = new JsonObject();
        bid.addProperty("price", price);
        bid.addProperty("nurl", notice + "win?slot=" + slot + "&price=${AUCTION_PRICE}");
        bid.addProperty("lurl", notice + "loss?slot=" + slot + "&price=${AUCTION_PRICE}&seat=${AUCTION_SEAT_ID}&loss=${AUCTION_LOSS}");
        JsonArray bids = new JsonArray();
        bids.add(bid);
        JsonObject seat = new JsonObject();
        seat.add("bid", bids);
        JsonArray seats = new JsonArray();
        seats.add(seat);
        response.add("seatbid", seats);
        response.addProperty("token", UUID.randomUUID().toString());
        StubServer.send(exchange, 200, response.toString());
    }

    private static void notice(HttpExchange exchange) throws IOException {
        NOTICES.add(exchange.getRequestURI().toString());
        StubServer.send(exchange, 200, "");
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return fields;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static String hex(String algorithm, String data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(data.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
