package com.syrivel.stubbackend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The people finder (peoplefinder_share_url):
 * POST /peoplefinder/&lt;code&gt;/share  form user, token, target, location (JSON): keeps the shared
 *                                  location as a user-data row for the target (SharedLocationData,
 *                                  target SHARED_LOCATION, the share's id as target id); answers the id;
 *                                  no user or no target 401, an edition not in editions.json 404.
 * GET  /peoplefinder/&lt;code&gt;/location/&lt;id&gt;  that row (peoplefinder_location_url), its location with
 *                                  the sharer's "sharer_photo_url"; unknown id 404.
 * GET  /peoplefinder/&lt;code&gt;/photo/&lt;user&gt;  the sharer's photo.
 */
public class PeopleFinderEndpoint implements Endpoint {

    /** The shares received, each the form's fields and "code" (tests clear them). */
    public static final List<Map<String, String>> SHARED = new CopyOnWriteArrayList<>();

    /** Every sharer's photo: a 1x1 PNG. */
    private static final byte[] PHOTO = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    @Override
    public String path() {
        return "/peoplefinder";
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        if (exchange.getRequestMethod().equals("GET") && parts.length == 5 && parts[3].equals("location")
                && parts[4].matches("[1-9][0-9]*") && Integer.parseInt(parts[4]) <= SHARED.size()) {
            Map<String, String> share = SHARED.get(Integer.parseInt(parts[4]) - 1);
            JsonObject row = new JsonObject();
            row.addProperty("sherpa_key", "shared-location-" + parts[4]);
            row.addProperty("class_type", "SharedLocationData");
            row.addProperty("target_type", "SHARED_LOCATION");
            row.addProperty("target_id", Integer.parseInt(parts[4]));
            JsonObject location = JsonParser.parseString(share.get("location")).getAsJsonObject();
            row.addProperty("pl_str1", location.has("name") ? location.get("name").getAsString() : share.get("user"));
            location.addProperty("sharer_photo_url", StubBackend.ADDRESS + "peoplefinder/" + parts[2] + "/photo/" + share.get("user"));
            row.addProperty("pl_str2", location.toString());
            row.addProperty("deleted", 0);
            StubBackend.sendJson(exchange, row.toString());
            return;
        }
        if (exchange.getRequestMethod().equals("GET") && parts.length == 5 && parts[3].equals("photo")) {
            StubBackend.send(exchange, 200, "image/png", PHOTO);
            return;
        }
        if (!exchange.getRequestMethod().equals("POST") || parts.length != 4 || !parts[3].equals("share")
                || DemoEdition.edition(parts[2]) == null) {
            StubBackend.notFound(exchange);
            return;
        }
        Map<String, String> share = new HashMap<>();
        share.put("code", parts[2]);
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] field = pair.split("=", 2);
            share.put(field[0], field.length < 2 ? "" : URLDecoder.decode(field[1], StandardCharsets.UTF_8));
        }
        if (share.getOrDefault("user", "").isEmpty() || share.getOrDefault("target", "").isEmpty()) {
            StubBackend.send(exchange, 401, "text/plain", "no user".getBytes(StandardCharsets.UTF_8));
        } else {
            SHARED.add(share);
            StubBackend.sendJson(exchange, "{\"result\": \"success\", \"id\": \"" + SHARED.size() + "\"}");
        }
    }
}
