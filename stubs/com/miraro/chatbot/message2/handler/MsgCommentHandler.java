// Stand-in for the send to the chat service, a remote server that can't be had here: the merged
// JSON is written as one log line under tag "ChatService" instead of being sent.
package com.miraro.chatbot.message2.handler;

import android.util.Log;

import com.miraro.chatbot.data.model.JsonParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class MsgCommentHandler {

    private final Map<String, Object> map;

    public MsgCommentHandler(Map<String, Object> map) {
        this.map = map;
    }

    public void handle(JsonParams params) throws JSONException {
        JSONObject json = params.getJson();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            json.put(e.getKey(), e.getValue());
        }
        Log.i("ChatService", json.toString());
    }
}
