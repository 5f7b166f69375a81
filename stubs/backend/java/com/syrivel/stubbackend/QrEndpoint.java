package com.syrivel.stubbackend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The QR code services, answered from stubs/edition/qr_services.json:
 * GET /qr/scan/&lt;code&gt;/&lt;user&gt;?code=&lt;scanned&gt;  (the edition's scan_webservice) what a scanned
 *     code is, for the scan history: type, info, otherInfo, rawScan, targetType, targetId;
 * GET /qr/campaign/&lt;code&gt;?user=&amp;locale=&amp;code=&lt;scanned&gt;  (campaign.upload.path) a campaign
 *     landing code ".../landing/qr/&lt;campaign&gt;/&lt;n&gt;": message, smartActionToExecuteAfterScan;
 * GET /qr/contacts/&lt;code&gt;?user=&amp;badge=  (contact.retrieval.path) the badge's wearer: name,
 *     email, phone, company, jobTitle, postal.
 * No user: 401; an edition not in editions.json or an unknown code, campaign or badge: 404.
 */
public class QrEndpoint implements Endpoint {

    private static final Pattern LANDING = Pattern.compile(".*/landing/qr/([a-zA-Z0-9_-]+/[0-9]+).*");

    @Override
    public String path() {
        return "/qr";
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        Map<String, String> query = StubBackend.query(exchange);
        if (parts.length < 4 || DemoEdition.edition(parts[3]) == null) {
            StubBackend.notFound(exchange);
            return;
        }
        String user = parts[2].equals("scan") ? (parts.length > 4 ? parts[4] : "") : query.getOrDefault("user", "");
        if (user.isEmpty() || user.equals("null")) {
            StubBackend.send(exchange, 401, "text/plain", "no user".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject answer = null;
        switch (parts[2]) {
            case "scan":
                answer = entry("scans", query.get("code"));
                if (answer != null) {
                    answer.addProperty("rawScan", query.get("code"));
                }
                break;
            case "campaign":
                Matcher landing = LANDING.matcher(query.getOrDefault("code", ""));
                answer = landing.matches() ? entry("campaigns", landing.group(1)) : null;
                break;
            case "contacts":
                answer = entry("badges", query.get("badge"));
                break;
            default:
                break;
        }
        if (answer == null) {
            StubBackend.notFound(exchange);
        } else {
            StubBackend.sendJson(exchange, answer.toString());
        }
    }

    private static JsonObject entry(String kind, String key) throws IOException {
        JsonObject services = new Gson().fromJson(Files.readString(DemoEdition.root().resolve("qr_services.json")), JsonObject.class);
        return key == null || !services.getAsJsonObject(kind).has(key) ? null : services.getAsJsonObject(kind).getAsJsonObject(key);
    }
}
