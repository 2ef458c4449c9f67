/*
 * Pulls the "grades" object out of a response shaped like {"body":{"grades":{...}}} and converts
 * it with Gson into a map of names to integers.
 */
package com.dortalix.youxiclient.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * json转map
     */
    public static Map<String, Integer> jsoonToMap(String result) {
        Map<String, Integer> map;
        try {
            // Null or empty input returns null without parsing.
            if (result != null && !"".equals(result)) {

                JSONObject jo = new JSONObject(result);
                JSONObject body = (JSONObject) jo.get("body");
                JSONObject grades = (JSONObject) body.get("grades");
                Gson gson = new Gson();
                map = gson.fromJson(grades.toString(),
                        new TypeToken<Map<String, Integer>>() {
                        }.getType());

            } else {
                return null;
            }
        } catch (JSONException e) {
            // A malformed document, or a missing body or grades key, ends here and the method
            // returns null.
            map = null;
            e.printStackTrace();
        }
        return map;
    }

}
