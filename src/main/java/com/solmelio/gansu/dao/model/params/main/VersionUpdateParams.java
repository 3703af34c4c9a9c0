/*
 * Version params holding a JSON path; the tests expect a GET of it, parsed by ResponseParser.
 */
package com.solmelio.gansu.dao.model.params.main;

import com.solmelio.gansu.dao.model.params.subscribe.CommonParams;

public class VersionUpdateParams extends CommonParams {

    private final String jsonUrl;

    public VersionUpdateParams(String jsonUrl) {
        this.jsonUrl = jsonUrl;
    }

    public String getJsonUrl() {
        return jsonUrl;
    }
}
