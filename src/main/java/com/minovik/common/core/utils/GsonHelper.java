/*
 * Wraps one shared Gson that writes and reads Date as Unix seconds. The parse helpers check the
 * input before mapping and log any failure, so callers get an empty list or null instead of an
 * exception.
 */
package com.minovik.common.core.utils;

import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GsonHelper {
    private static final String TAG = "GsonHelper";

    public static GsonHelper get() {
        return Singleton.INSTANCE;
    }

    /**
     * Reading multiplies seconds by 1000, so 1700000000 becomes 1700000000000 ms. Writing divides
     * by 1000, so 1999 ms is written as 1 and the sub-second part is lost.
     */
    public static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, typeOfT, context) -> new Date(json.getAsJsonPrimitive().getAsLong() * 1000))
            .registerTypeAdapter(Date.class, (JsonSerializer<Date>) (src, typeOfT, context) -> src == null ? null : new JsonPrimitive(src.getTime() / 1000))
            .create();

    public static class Singleton {
        private static final GsonHelper INSTANCE = new GsonHelper();

        private Singleton() {}
    }

    /**
     * Empty or unparsable input gives an empty ArrayList. The input "null" passes the check,
     * though, and Gson then returns null, so the result can be null.
     */
    public <T> List<T> getListFromString(String jsonString, TypeToken<T> listTypeToken) {
        List<T> resultList = new ArrayList<>();
        try {
            if (isGoodJson(jsonString)) {
                resultList = GSON.fromJson(jsonString, listTypeToken.getType());
            }
        } catch (Exception e) {
            XLog.e("%s get list error", TAG);
            e.printStackTrace();
        }
        return resultList;
    }

    /**
     * Returns null for empty or unparsable input and for a mapping failure; valid JSON is parsed
     * twice, once here and once in isGoodJson.
     */
    public <T> T getObjectFromString(String jsonString, Class<T> clazz) {
        try {
            if (isGoodJson(jsonString)) {
                return GSON.fromJson(jsonString, clazz);
            }
        } catch (Exception e) {
            XLog.e("%s get object error", TAG);
            e.printStackTrace();
        }
        return null;
    }

    public boolean isBadJson(String json) {
        return !isGoodJson(json);
    }

    public boolean isGoodJson(String json) {
        // Null and "" are rejected before any parsing; other input counts as good only if Gson's
        // JsonParser reads it without a JsonParseException.
        if (android.text.TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            new JsonParser().parse(json);
            return true;
        } catch (JsonParseException e) {
            return false;
        }
    }

    public String toJsonString(Object object) {
        if (object == null) {
            // A null object gives the empty object "{}", not the JSON literal null.
            return "{}";
        }
        return GSON.toJson(object);
    }

}
