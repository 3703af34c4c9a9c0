/*
 * Base of all params. The map keeps put order for the form or query, and a repeated key replaces
 * its value in place.
 */
package com.solmelio.gansu.dao.model.params.subscribe;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommonParams {

    private final Map<String, String> map = new LinkedHashMap<>();

    public void put(String key, String value) {
        map.put(key, value);
    }

    public Map<String, String> getMap() {
        return map;
    }
}
