package com.syrivel.stubbackend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The edition's web portal (base_url, register_url: /&lt;code&gt;/...), which template forms post to:
 * <ul>
 * <li>POST /&lt;code&gt;/register form username, password, locale: {} or, for a user name already
 * registered, {"registerError": "..."};</li>
 * <li>GET /&lt;code&gt;/survey?... : {"success": true}; a second answer with the same udid:
 * {"success": false, "errors": {"error": "DUPLICATED_UDID"}};</li>
 * <li>POST /&lt;code&gt;/ form altemail, jwt: {"authenticated": "true", "savestatus": "success"}
 * ({"authenticated": "false"} without jwt);</li>
 * <li>any other POST /&lt;code&gt;/&lt;form&gt;: {}.</li>
 * </ul>
 * Every request is kept in RECEIVED ("METHOD path?query body"); an edition not in editions.json
 * gives 404. Tests clear the static state.
 */
public class PortalEndpoint implements Endpoint {

    public static final List<String> RECEIVED = new CopyOnWriteArrayList<>();
    public static final Set<String> USERS = ConcurrentHashMap.newKeySet();
    public static final Set<String> SURVEY_UDIDS = ConcurrentHashMap.newKeySet();

    @Override
    public String path() {
        return "/";
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/", 3);
        if (parts.length < 2 || DemoEdition.edition(parts[1]) == null) {
            StubBackend.notFound(exchange);
            return;
        }
        String form = parts.length < 3 ? "" : parts[2];
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        RECEIVED.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + (query == null ? "" : "?" + query) + " " + body);
        Map<String, String> fields = fields(body);
        boolean post = exchange.getRequestMethod().equals("POST");
        if (post && form.equals("register")) {
            StubBackend.sendJson(exchange, USERS.add(parts[1] + "/" + fields.get("username")) ? "{}"
                    : "{\"registerError\": \"This e-mail address is already registered\"}");
        } else if (!post && form.equals("survey")) {
            String udid = StubBackend.query(exchange).get("udid");
            StubBackend.sendJson(exchange, udid == null || SURVEY_UDIDS.add(parts[1] + "/" + udid) ? "{\"success\": true}"
                    : "{\"success\": false, \"errors\": {\"error\": \"DUPLICATED_UDID\"}}");
        } else if (post && form.isEmpty()) {
            String jwt = fields.get("jwt");
            StubBackend.sendJson(exchange, jwt == null || jwt.isEmpty() ? "{\"authenticated\": \"false\"}"
                    : "{\"authenticated\": \"true\", \"savestatus\": \"success\"}");
        } else if (post) {
            StubBackend.sendJson(exchange, "{}");
        } else {
            StubBackend.notFound(exchange);
        }
    }

    private static Map<String, String> fields(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] field = pair.split("=", 2);
            fields.put(URLDecoder.decode(field[0], StandardCharsets.UTF_8), field.length < 2 ? "" : URLDecoder.decode(field[1], StandardCharsets.UTF_8));
        }
        return fields;
    }
}
