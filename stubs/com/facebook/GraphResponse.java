package com.facebook;

import org.json.JSONObject;

/** Stand-in for Facebook's Graph response; not the real SDK. */
public class GraphResponse {

    private final JSONObject json;

    GraphResponse(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJSONObject() {
        return json;
    }
}
