package com.tellalin.sdk.net;

public enum RequestMethodType {
    GET("GET"), POST("POST"), PUT("PUT");

    private final String value;

    RequestMethodType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
