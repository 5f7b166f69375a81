package com.syrivel.stubbackend;

import com.sun.net.httpserver.HttpHandler;

/**
 * One service of the stub backend: it answers every request whose path starts with path().
 * Register an implementation (public, no-arg constructor) with a line in
 * stubs/backend/resources/META-INF/services/com.syrivel.stubbackend.Endpoint.
 */
public interface Endpoint extends HttpHandler {

    /** The path prefix served, e.g. "/editions". */
    String path();
}
