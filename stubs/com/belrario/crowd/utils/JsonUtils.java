// Stand-in for the Insight SDK's JSON helper (com.belrario.crowd.utils.JsonUtils), done with Gson.
package com.belrario.crowd.utils;

import com.google.gson.Gson;

public class JsonUtils {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
