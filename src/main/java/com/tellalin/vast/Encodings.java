package com.tellalin.vast;

public final class Encodings {
    public static final String DEFAULT_CHARSET = "UTF-8";

    private Encodings() {
    }
}
