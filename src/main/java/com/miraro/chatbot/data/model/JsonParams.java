/*
 * Null-tolerant wrapper over a JSONObject: a missing string reads as empty, and a missing or
 * wrongly typed object or array reads as null.
 */
package com.miraro.chatbot.data.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class JsonParams {

    private final JSONObject json;

    public JsonParams(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }

    public boolean has(String key) {
        return json.has(key);
    }

    public String getString(String key) {
        return json.optString(key, "");
    }

    public JsonParams getObject(String key) {
        JSONObject o = json.optJSONObject(key);
        return o == null ? null : new JsonParams(o);
    }

    public List<JsonParams> getObjectList(String key) {
        JSONArray array = json.optJSONArray(key);
        if (array == null) {
            return null;
        }
        List<JsonParams> list = new ArrayList<JsonParams>();
        for (int i = 0; i < array.length(); i++) {
            // Non-object elements become null entries instead of being dropped, so positions match
            // the array: [{...}, 2] gives a wrapper followed by null.
            JSONObject o = array.optJSONObject(i);
            list.add(o == null ? null : new JsonParams(o));
        }
        return list;
    }
}
