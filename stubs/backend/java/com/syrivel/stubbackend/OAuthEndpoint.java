package com.syrivel.stubbackend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The OAuth backend and its identity provider, a plain sign-in service (backend.xml oauth_*_url):
 * GET  /oauth/check?token=&amp;providerId=&amp;editionCode=  the token's credentialState (VALID_CREDENTIAL for
 *      a token it gave, else NO_CREDENTIAL / INVALID_CREDENTIAL), its user, and authUrl (the sign-in page);
 *      a provider other than 1 and 2: 404
 * GET  /oauth/authorize?providerId=&amp;editionCode=[&amp;token=]  the sign-in page; with a token it gave, it
 *      renews it at once. The page ends with a 303 to the edition's smart action
 *      &lt;editionCode&gt;://endoauthflow/token=&lt;token&gt;&amp;providerId=&lt;id&gt;
 * POST /oauth/authorize  the sign-in form (login, password): the end of flow with a new token, or the page again
 * POST /oauth/register   auto-login (editionCode, token, installationId): an invitation token answers
 *      {"success":"true","endFlowUrl": the end of flow with a new token}, any other {"success":"false"}
 * GET  /oauth/profile    the page of the user of the bearer token (Authorization header), else 401
 */
public class OAuthEndpoint implements Endpoint {

    /** The providers it signs in for (the demo edition's login_provider_config). */
    private static final List<String> PROVIDERS = List.of("1", "2");
    /** The accounts: login, password, user id, user name, backing type. */
    private static final String[][] ACCOUNTS = {
            {"visitor", "visitor", "101", "Vera Visitor", "visitor"},
            {"rep", "rep", "202", "Rex Rep", "exhibRep"},
    };
    /** What the app shows after an exhibitor's representative signs in (providerExtraData). */
    private static final String REP_EXTRA_DATA = "{\"loginSuccessUrlPrompt\": {\"message\": \"Welcome to your exhibitor space\","
            + " \"yes_url\": \"openPage/profile\", \"yes_label\": \"Open\", \"no_label\": \"Later\"}}";
    /** Auto-login invitations: token, login. */
    private static final Map<String, String> INVITATIONS = Map.of("invite-visitor", "visitor");

    /** The tokens given, with their login (tests clear them). */
    public static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    /** A given token's credential state when not VALID_CREDENTIAL, e.g. REFRESH_CREDENTIAL (tests set it). */
    public static final Map<String, String> STATES = new ConcurrentHashMap<>();
    /** A service's next answer, by path, when it is an error status instead, e.g. /oauth/register 500 (tests set it). */
    public static final Map<String, Integer> FAILURES = new ConcurrentHashMap<>();

    @Override
    public String path() {
        return "/oauth";
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean post = exchange.getRequestMethod().equals("POST");
        Map<String, String> params = post ? form(exchange) : StubBackend.query(exchange);
        Integer failure = FAILURES.remove(path);
        if (failure != null) {
            StubBackend.send(exchange, failure, "text/plain", new byte[0]);
        } else if (path.equals("/oauth/check") && !PROVIDERS.contains(String.valueOf(params.get("providerId")))) {
            StubBackend.notFound(exchange);
        } else if (path.equals("/oauth/check")) {
            StubBackend.sendJson(exchange, check(params));
        } else if (path.equals("/oauth/authorize")) {
            String login = post ? login(params.get("login"), params.get("password")) : TOKENS.remove(params.getOrDefault("token", ""));
            if (login != null) {
                redirect(exchange, endOfFlow(params.get("editionCode"), params.get("providerId"), login));
            } else {
                page(exchange, params, post);
            }
        } else if (path.equals("/oauth/register") && post) {
            String login = INVITATIONS.get(params.getOrDefault("token", ""));
            StubBackend.sendJson(exchange, login == null ? "{\"success\": \"false\"}"
                    : new Gson().toJson(Map.of("success", "true", "endFlowUrl", endOfFlow(params.get("editionCode"), "1", login))));
        } else if (path.equals("/oauth/profile")) {
            String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
            String[] account = account(TOKENS.get(authorization.replaceFirst("^Bearer ", "")));
            if (account == null) {
                StubBackend.send(exchange, 401, "text/plain", "sign in first".getBytes(StandardCharsets.UTF_8));
            } else {
                StubBackend.send(exchange, 200, "text/html; charset=utf-8",
                        ("<html><body><h1>" + account[3] + "</h1><p>" + account[0] + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
            }
        } else {
            StubBackend.notFound(exchange);
        }
    }

    private static String check(Map<String, String> params) {
        String token = params.getOrDefault("token", "");
        String[] account = account(TOKENS.get(token));
        JsonObject answer = new JsonObject();
        answer.addProperty("credentialState", account != null ? STATES.getOrDefault(token, "VALID_CREDENTIAL")
                : token.isEmpty() ? "NO_CREDENTIAL" : "INVALID_CREDENTIAL");
        answer.addProperty("authUrl", StubBackend.ADDRESS + "oauth/authorize?providerId=" + encode(params.get("providerId"))
                + "&editionCode=" + encode(params.get("editionCode")) + (account != null ? "&token=" + encode(token) : ""));
        if (account != null) {
            answer.addProperty("userId", account[2]);
            answer.addProperty("userName", account[3]);
            answer.addProperty("login", account[0]);
            answer.addProperty("backingType", account[4]);
            if (account[4].equals("exhibRep")) {
                answer.add("providerExtraData", JsonParser.parseString(REP_EXTRA_DATA));
            }
        }
        return answer.toString();
    }

    private static String login(String login, String password) {
        String[] account = account(login);
        return account != null && account[1].equals(password) ? login : null;
    }

    private static String[] account(String login) {
        for (String[] account : ACCOUNTS) {
            if (account[0].equals(login)) {
                return account;
            }
        }
        return null;
    }

    /** The end of flow with a new token of that login. */
    private static String endOfFlow(String editionCode, String providerId, String login) {
        String token = UUID.randomUUID().toString();
        TOKENS.put(token, login);
        return editionCode + "://endoauthflow/token=" + token + "&providerId=" + providerId;
    }

    private static void redirect(HttpExchange exchange, String location) throws IOException {
        exchange.getResponseHeaders().set("Location", location);
        StubBackend.send(exchange, 303, "text/plain", new byte[0]);
    }

    private static void page(HttpExchange exchange, Map<String, String> params, boolean refused) throws IOException {
        String providerId = html(params.get("providerId"));
        String editionCode = html(params.get("editionCode"));
        String page = "<html><body><h1>Sign in</h1>" + (refused ? "<p>Wrong login or password.</p>" : "")
                + "<form method=\"post\" action=\"/oauth/authorize\">"
                + "<input type=\"hidden\" name=\"providerId\" value=\"" + providerId + "\"/>"
                + "<input type=\"hidden\" name=\"editionCode\" value=\"" + editionCode + "\"/>"
                + "<input name=\"login\" placeholder=\"Login\"/><input name=\"password\" type=\"password\" placeholder=\"Password\"/>"
                + "<button type=\"submit\">Sign in</button></form></body></html>";
        StubBackend.send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String encode(String value) {
        return URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8);
    }

    private static String html(String value) {
        return String.valueOf(value).replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }
}
