package com.obtafen.platformapi.tools;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public final class GsonHelper {
    private static final Gson GSON = new Gson();

    private GsonHelper() {
    }

    public static String toJsonString(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T jsonToBean(String json, Class<T> type) {
        return json == null ? null : GSON.fromJson(json, type);
    }

    /** Turns JSON text or an already parsed JSON value (a JsonElement or a map) into a bean. */
    public static <T> T changeGsonToBean(Object json, Class<T> type) {
        JsonElement tree = json instanceof JsonElement ? (JsonElement) json
                : json instanceof String ? JsonParser.parseString((String) json) : GSON.toJsonTree(json);
        return GSON.fromJson(tree, type);
    }
}
