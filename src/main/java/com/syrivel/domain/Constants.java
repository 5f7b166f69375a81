package com.syrivel.domain;

public final class Constants {

    public static final String EMPTY_STRING = "";
    public static final String[] EMPTY_STRING_ARRAY = new String[0];

    private Constants() {
    }
}
