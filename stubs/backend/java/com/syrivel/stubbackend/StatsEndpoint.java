package com.syrivel.stubbackend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stats report service (WebRequestServiceFactory.createStatReportService):
 * POST /stats/&lt;code&gt;  a report of edition &lt;code&gt;, body "data=" and the report JSON
 *                     (JSONStatisticEventSerializer); an edition not in editions.json gives 404
 * GET  /stats         what was received: {"reports": [...]}, each report with "edition" added
 */
public class StatsEndpoint implements Endpoint {

    private static final String DATA = "data=";

    /** The reports received, in order (tests clear them). */
    public static final List<JsonObject> REPORTS = new CopyOnWriteArrayList<>();

    @Override
    public String path() {
        return "/stats";
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        if (exchange.getRequestMethod().equals("GET")) {
            StubBackend.sendJson(exchange, new Gson().toJson(Map.of("reports", REPORTS)));
        } else if (parts.length != 3 || DemoEdition.edition(parts[2]) == null) {
            StubBackend.notFound(exchange);
        } else {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (!body.startsWith(DATA)) {
                StubBackend.send(exchange, 400, "text/plain", "no data".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject report = JsonParser.parseString(body.substring(DATA.length())).getAsJsonObject();
            report.addProperty("edition", parts[2]);
            REPORTS.add(report);
            StubBackend.send(exchange, 200, "text/plain", new byte[0]);
        }
    }
}
