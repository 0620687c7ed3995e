package com.tellalin.sdk.net;

public class HttpResponse {
    public final String content;
    public final boolean success;

    public HttpResponse(String content, boolean success) {
        this.content = content;
        this.success = success;
    }
}
