package com.syrivel.atouch.infrastructure.js.action;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The Gson of the bridge's answers: dates as the show database writes them.
 */
final class GsonCustomBuilder {

    private GsonCustomBuilder() {
    }

    static Gson newBuilder() {
        return new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    }
}
