/*
 * Turns JSON object text into a flat Map of its top-level keys.
 */
package com.lorravo.sdk.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Json2ObjectUtil {

    /**
     * JSON 对象文本转为 Map；嵌套的对象或数组保留其 JSON 文本。
     *
     * @return 不是 JSON 对象时为 null
     */
    public static Map<String, Object> parserToMap(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            Map<String, Object> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = object.get(key);
                // Nested values become JSON text. For example, {"a":1,"b":{"c":2}} gives a →
                // Integer 1 and b → the string {"c":2}. A JSON null stays JSONObject.NULL.
                map.put(key, value instanceof JSONObject || value instanceof JSONArray ? value.toString() : value);
            }
            return map;
        } catch (JSONException e) {
            return null;
        }
    }
}
