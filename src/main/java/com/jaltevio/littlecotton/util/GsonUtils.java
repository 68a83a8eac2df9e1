package com.jaltevio.littlecotton.util;

import com.google.gson.Gson;

/**
 * The app's own JSON helper. A plain Gson, like the one behind Retrofit's converter, so an object
 * parsed from a reply can be written back out and parsed again into another type.
 */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static <T> T parserJsonToObject(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static String toJsonString(Object object) {
        return GSON.toJson(object);
    }
}
