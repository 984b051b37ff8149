/*
 * Converts any object to a map by serialising it to JSON with one shared Gson instance and then
 * parsing that text back.
 */
package com.nortevan.network.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.Map;

public class GsonUtils {


    public static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    public static Map<String, Object> Object2Map(Object object) {
        if (null == object) {
            // The empty map returned for null is immutable, so callers cannot add entries to it.
            return Collections.emptyMap();
        }
        String jsonString = GSON.toJson(object);

        // With the raw Map type Gson picks its own value types, so a numeric field such as 5 comes
        // back as the Double 5.0.
        return GSON.fromJson(jsonString, Map.class);
    }

    /**
     * Same round trip as Object2Map, with numbers and booleans read as their JSON text.
     */
    public static Map<String, String> Object2MapString(Object object) {
        if (null == object) {
            return Collections.emptyMap();
        }
        String jsonString = GSON.toJson(object);

        return GSON.fromJson(jsonString, new TypeToken<Map<String, String>>() {}.getType());
    }


}
