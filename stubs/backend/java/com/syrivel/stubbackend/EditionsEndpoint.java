package com.syrivel.stubbackend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

/**
 * The edition backend (ContainerAPI):
 * GET /editions                                   the editions list (editions.json)
 * GET /editions/&lt;code&gt;/packages?branch=&lt;b&gt;[&amp;after=&lt;name&gt;] the package names to download (those after
 *                                                 the device's last one), in apply order
 * GET /editions/&lt;code&gt;/packages/&lt;name&gt;?branch=&lt;b&gt; a package (zip)
 * An unknown edition, branch or package gives 404.
 */
public class EditionsEndpoint implements Endpoint {

    static final String PACKAGE_NAME = "1.zip";

    @Override
    public String path() {
        return "/editions";
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        if (parts.length == 2) {
            StubBackend.sendJson(exchange, DemoEdition.editionsJson());
            return;
        }
        JsonObject edition = DemoEdition.edition(parts[2]);
        String branch = StubBackend.query(exchange).get("branch");
        if (edition == null || branch == null || !DemoEdition.hasBranch(edition, branch) || parts.length < 4 || !parts[3].equals("packages")) {
            StubBackend.notFound(exchange);
        } else if (parts.length == 4) {
            String after = StubBackend.query(exchange).get("after");
            StubBackend.sendJson(exchange, after == null || after.compareTo(PACKAGE_NAME) < 0 ? "[\"" + PACKAGE_NAME + "\"]" : "[]");
        } else if (parts.length == 5 && parts[4].equals(PACKAGE_NAME)) {
            StubBackend.send(exchange, 200, "application/zip", DemoEdition.buildPackage());
        } else {
            StubBackend.notFound(exchange);
        }
    }
}
