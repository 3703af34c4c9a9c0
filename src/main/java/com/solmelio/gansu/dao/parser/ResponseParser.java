/*
 * Parses JSON text that has already been fetched into version and splash answers. parse marks a
 * non-null result as successful. Malformed JSON is logged, and null, empty or malformed input all
 * give a fresh default instance with _success false, never null.
 */
package com.solmelio.gansu.dao.parser;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.solmelio.gansu.common.base.CommonResponse;
import com.solmelio.gansu.common.util.LogUtils;
import com.solmelio.gansu.dao.model.response.main.SplashADResult;
import com.solmelio.gansu.dao.model.response.main.VersionUpdateResult;

public class ResponseParser {

    private static final Gson GSON = new Gson();

    public static VersionUpdateResult parseVersionUpdate(String text) {
        return parse(text, VersionUpdateResult.class);
    }

    public static SplashADResult parseSplashAd(String text) {
        return parse(text, SplashADResult.class);
    }

    private static <T extends CommonResponse> T parse(String text, Class<T> type) {
        // Only JsonParseException is caught here; other runtime exceptions propagate to the
        // caller.
        try {
            T result = GSON.fromJson(text, type);
            if (result != null) {
                result.set_success(true);
                return result;
            }
        } catch (JsonParseException e) {
            LogUtils.log("ResponseParser " + e.getMessage());
        }
        return GSON.fromJson("{}", type);
    }
}
