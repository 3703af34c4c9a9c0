/*
 * Channel-list params. The tests expect a non-empty jsonPath to be fetched with a GET of that
 * path, and an empty one to post the map.
 */
package com.solmelio.gansu.dao.model.params.main;

import com.solmelio.gansu.dao.model.params.subscribe.CommonParams;

public class ChannelListParams extends CommonParams {

    private final String jsonPath;

    public ChannelListParams(String jsonPath) {
        this.jsonPath = jsonPath;
    }

    public String getJsonPath() {
        return jsonPath;
    }
}
