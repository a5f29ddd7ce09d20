// Stand-in for the Turbo user/event server (not the real server): host turbo.example, app secrets from stubs/data/turbo_apps.json.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in server routes (part of StubServer, not the real server). Register issues a token per
 * app id and device; device info and ad reports arrive AES/CBC/PKCS5Padding-encrypted (Base64 of
 * IV + ciphertext, key = Base64-decoded app secret) and are decrypted; ad reports also carry
 * "timestamp" and "signature" (HMAC-SHA256 hex over body + timestamp, keyed with the secret
 * string), which is checked. Events arrive in the clear. What is accepted is kept in received(), and what is refused is noted there too.
 */
public final class TurboRoutes {
    private static final String HOST = "/turbo.example/";

    /**
     * One request: kind is "register", "device", "event" or "ad/{reportType}" with the decrypted
     * (or plain) JSON as body, or "refused" with the request path as body.
     */
    public static final class Received {
        public final String kind;
        public final String appId;
        public final String body;

        Received(String kind, String appId, String body) {
            this.kind = kind;
            this.appId = appId;
            this.body = body;
        }
    }

    private static final List<Received> RECEIVED = Collections.synchronizedList(new ArrayList<>());
    // app id -> device id -> token
    private static final Map<String, Map<String, String>> TOKENS = new ConcurrentHashMap<>();

    private TurboRoutes() {
    }

    /**
     * Everything that arrived so far, in arrival order (tests may clear it).
     */
    public static List<Received> received() {
        return RECEIVED;
    }

    static void register(StubServer server) {
        server.route(HOST + "user/register", exchange -> {
            String appId = exchange.getRequestHeaders().getFirst("App-Id");
            if (secret(appId) == null) {
                refuse(exchange, appId, 403, "unknown app");
                return;
            }
            String body = StubServer.body(exchange);
            String deviceId = JsonParser.parseString(body).getAsJsonObject().get("deviceId").getAsString();
            String token = TOKENS.computeIfAbsent(appId, k -> new ConcurrentHashMap<>())
                    .computeIfAbsent(deviceId, k -> UUID.randomUUID().toString());
            RECEIVED.add(new Received("register", appId, body));
            JsonObject data = new JsonObject();
            data.addProperty("token", token);
            JsonObject answer = new JsonObject();
            answer.add("data", data);
            StubServer.send(exchange, 200, answer.toString());
        });
        server.route(HOST + "user/device", exchange -> {
            String appId = authorised(exchange);
            if (appId == null) return;
            String plain = decrypt(exchange, appId, StubServer.body(exchange));
            if (plain == null) return;
            accept(exchange, "device", appId, plain);
        });
        server.route(HOST + "event", exchange -> {
            String appId = authorised(exchange);
            if (appId == null) return;
            accept(exchange, "event", appId, StubServer.body(exchange));
        });
        server.route(HOST + "ad", exchange -> {
            String appId = authorised(exchange);
            if (appId == null) return;
            String body = StubServer.body(exchange);
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String encrypted = JsonParser.parseString(body).getAsJsonObject().get("data").getAsString();
            String expected = hmacHex(encrypted + query.get("timestamp"), secret(appId));
            if (!expected.equals(query.get("signature"))) {
                refuse(exchange, appId, 403, "bad signature");
                return;
            }
            String plain = decrypt(exchange, appId, body);
            if (plain == null) return;
            accept(exchange, "ad/" + query.get("reportType"), appId, plain);
        });
    }

    private static void accept(HttpExchange exchange, String kind, String appId, String body)
            throws IOException {
        RECEIVED.add(new Received(kind, appId, body));
        StubServer.send(exchange, 200, "{\"data\":{}}");
    }

    private static void refuse(HttpExchange exchange, String appId, int code, String error)
            throws IOException {
        RECEIVED.add(new Received("refused", appId, exchange.getRequestURI().getPath()));
        StubServer.send(exchange, code, "{\"error\":\"" + error + "\"}");
    }

    /**
     * The app id when it is known and the Token header is one issued for it; otherwise answers
     * 401 and gives null.
     */
    private static String authorised(HttpExchange exchange) throws IOException {
        String appId = exchange.getRequestHeaders().getFirst("App-Id");
        String token = exchange.getRequestHeaders().getFirst("Token");
        Map<String, String> tokens = appId == null ? null : TOKENS.get(appId);
        if (tokens == null || token == null || !tokens.containsValue(token) || secret(appId) == null) {
            refuse(exchange, appId, 401, "unknown app or token");
            return null;
        }
        return appId;
    }

    /**
     * The plain text of {"data": encrypted}; answers 400 and gives null when it can't be
     * decrypted with the app's key.
     */
    private static String decrypt(HttpExchange exchange, String appId, String body) throws IOException {
        try {
            byte[] all = Base64.getDecoder().decode(
                    JsonParser.parseString(body).getAsJsonObject().get("data").getAsString());
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(Base64.getDecoder().decode(secret(appId)), "AES"),
                    new IvParameterSpec(Arrays.copyOfRange(all, 0, 16)));
            return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | RuntimeException e) {
            refuse(exchange, appId, 400, "cannot decrypt");
            return null;
        }
    }

    private static String secret(String appId) throws IOException {
        if (appId == null) return null;
        JsonObject apps = JsonParser.parseString(StubServer.data("turbo_apps.json")).getAsJsonObject();
        return apps.has(appId) ? apps.get(appId).getAsString() : null;
    }

    private static String hmacHex(String message, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(message.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> map = new HashMap<>();
        if (rawQuery == null) return map;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }
}
