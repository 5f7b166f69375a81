package com.syrivel.stubbackend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The voting service (WebServiceFactory.newVotingService, path vote.path):
 * POST /vote/&lt;code&gt;  form type (EXHIBITOR, PRODUCT, DEAL), id, user: one vote of the user for the
 *                    item; a second one gives 409, no user 401, an edition not in editions.json 404.
 */
public class VoteEndpoint implements Endpoint {

    /** The votes counted, as "&lt;code&gt;/&lt;type&gt;/&lt;id&gt;/&lt;user&gt;" (tests clear them). */
    public static final Set<String> VOTES = ConcurrentHashMap.newKeySet();

    @Override
    public String path() {
        return "/vote";
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        if (!exchange.getRequestMethod().equals("POST") || parts.length != 3 || DemoEdition.edition(parts[2]) == null) {
            StubBackend.notFound(exchange);
            return;
        }
        String type = null;
        String id = null;
        String user = null;
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] field = pair.split("=", 2);
            String value = field.length < 2 ? "" : URLDecoder.decode(field[1], StandardCharsets.UTF_8);
            switch (field[0]) {
                case "type": type = value; break;
                case "id": id = value; break;
                case "user": user = value; break;
                default: break;
            }
        }
        if (user == null || user.isEmpty()) {
            StubBackend.send(exchange, 401, "text/plain", "no user".getBytes(StandardCharsets.UTF_8));
        } else if (!VOTES.add(parts[2] + "/" + type + "/" + id + "/" + user)) {
            StubBackend.send(exchange, 409, "text/plain", "already voted".getBytes(StandardCharsets.UTF_8));
        } else {
            StubBackend.send(exchange, 200, "text/plain", new byte[0]);
        }
    }
}
