package com.syrivel.stubbackend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The editions' AeroGear UnifiedPush server (push-config.json "pushServerURL" is {{backend}}push/),
 * with the calls of the app's registrar, allowed for the variant of the demo edition's
 * push-config.json (HTTP Basic variantID:variantSecret, else 401):
 * POST /push/rest/registry/device                  a device registration (JSON: deviceToken, alias, categories...)
 * PUT  /push/rest/registry/device/pushMessage/&lt;id&gt; metrics: push message &lt;id&gt; was opened
 * GET  /push/                                      what was received: {"registrations": [...], "metrics": [...]}
 */
public class PushEndpoint implements Endpoint {

    private static final String DEVICE = "/push/rest/registry/device";
    private static final String METRIC = DEVICE + "/pushMessage/";

    /** The registrations received, in order (tests clear them). */
    public static final List<JsonObject> REGISTRATIONS = new CopyOnWriteArrayList<>();
    /** The push message ids of the metrics received, in order (tests clear them). */
    public static final List<String> METRICS = new CopyOnWriteArrayList<>();

    @Override
    public String path() {
        return "/push";
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if (method.equals("GET")) {
            StubBackend.sendJson(exchange, new Gson().toJson(Map.of("registrations", REGISTRATIONS, "metrics", METRICS)));
        } else if (!authorized(exchange)) {
            StubBackend.send(exchange, 401, "text/plain", "unauthorized".getBytes(StandardCharsets.UTF_8));
        } else if (method.equals("POST") && path.equals(DEVICE)) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            REGISTRATIONS.add(JsonParser.parseString(body).getAsJsonObject());
            StubBackend.sendJson(exchange, body);
        } else if (method.equals("PUT") && path.startsWith(METRIC)) {
            METRICS.add(path.substring(METRIC.length()));
            StubBackend.send(exchange, 200, "text/plain", new byte[0]);
        } else {
            StubBackend.notFound(exchange);
        }
    }

    private static boolean authorized(HttpExchange exchange) throws IOException {
        JsonObject android = JsonParser.parseString(Files.readString(DemoEdition.root().resolve("release/push-config.json")))
                .getAsJsonObject().getAsJsonObject("android");
        String credentials = android.get("variantID").getAsString() + ":" + android.get("variantSecret").getAsString();
        String expected = "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
        return expected.equals(exchange.getRequestHeaders().getFirst("Authorization"));
    }
}
