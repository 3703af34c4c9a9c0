/*
 * Splash params holding a JSON path; the tests expect a GET of that path, with the text read by
 * ResponseParser.
 */
package com.solmelio.gansu.dao.model.params.main;

import com.solmelio.gansu.dao.model.params.subscribe.CommonParams;

public class RequestSplashADParam extends CommonParams {

    private final String jsonUrl;

    public RequestSplashADParam(String jsonUrl) {
        this.jsonUrl = jsonUrl;
    }

    public String getJsonUrl() {
        return jsonUrl;
    }
}
