/*
 * Holds the base URL that HttpRequest puts in front of relative paths.
 */
package com.solmelio.gansu.common.http.core;

public class HttpConfig {

    private final String baseUrl;

    public HttpConfig(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }
}
