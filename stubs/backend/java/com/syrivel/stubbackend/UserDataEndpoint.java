package com.syrivel.stubbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The user-data backend (UserDataService's full sync, push_user_data_url): it keeps each user's
 * rows, by edition and user, one per sherpa key.
 * POST /userdata/&lt;code&gt;/push  form user, token, rows (a JSON array of user_data rows): each row
 *                             replaces the kept one of its sherpa key unless that one was modified
 *                             later; the answer is {"result": "success", "rows": [every kept row of
 *                             the user]}. No user or token: 401; an edition not in editions.json: 404.
 */
public class UserDataEndpoint implements Endpoint {

    /** The rows kept, by "&lt;code&gt;/&lt;user&gt;", then by sherpa key (tests clear them). */
    public static final Map<String, Map<String, JsonObject>> ROWS = new ConcurrentHashMap<>();

    @Override
    public String path() {
        return "/userdata";
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        if (!exchange.getRequestMethod().equals("POST") || parts.length != 4 || !parts[3].equals("push")
                || DemoEdition.edition(parts[2]) == null) {
            StubBackend.notFound(exchange);
            return;
        }
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String user = form.get("user");
        if (user == null || user.isEmpty() || form.get("token") == null || form.get("token").isEmpty()) {
            StubBackend.send(exchange, 401, "text/plain", "no user".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, JsonObject> kept = ROWS.computeIfAbsent(parts[2] + "/" + user, key -> new LinkedHashMap<>());
        JsonArray answer = new JsonArray();
        synchronized (kept) {
            for (JsonElement element : JsonParser.parseString(form.get("rows")).getAsJsonArray()) {
                JsonObject row = element.getAsJsonObject();
                JsonObject old = kept.get(row.get("sherpa_key").getAsString());
                if (old == null || modified(old).compareTo(modified(row)) <= 0) {
                    kept.put(row.get("sherpa_key").getAsString(), row);
                }
            }
            kept.values().forEach(answer::add);
        }
        JsonObject json = new JsonObject();
        json.addProperty("result", "success");
        json.add("rows", answer);
        StubBackend.sendJson(exchange, json.toString());
    }

    private static String modified(JsonObject row) {
        return row.has("modified") ? row.get("modified").getAsString() : "";
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
