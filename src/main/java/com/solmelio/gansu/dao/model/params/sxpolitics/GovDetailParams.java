/*
 * Params carrying one id, which the constructor stores both in the field and in the map under the
 * key id.
 */
package com.solmelio.gansu.dao.model.params.sxpolitics;

import com.solmelio.gansu.dao.model.params.subscribe.CommonParams;

public class GovDetailParams extends CommonParams {

    private final String id;

    public GovDetailParams(String id) {
        this.id = id;
        put("id", id);
    }

    public String getId() {
        return id;
    }
}
