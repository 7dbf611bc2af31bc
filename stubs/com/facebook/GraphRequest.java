package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Facebook's Graph API request; not the real SDK. There is no network: GET "/me"
 * and "/{id}/picture" are answered from the token's account, on the main thread. Anything else,
 * or no token, gives a null JSONObject.
 */
public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken token;
    private final String graphPath;
    private Bundle parameters;
    private final HttpMethod method;
    private final Callback callback;

    public GraphRequest(AccessToken token, String graphPath, Bundle parameters, HttpMethod method, Callback callback) {
        this.token = token;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.method = method;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, final GraphJSONObjectCallback callback) {
        return new GraphRequest(token, "me", null, HttpMethod.GET,
                response -> callback.onCompleted(response.getJSONObject(), response));
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Computes the answer at once on the calling thread with no network call and only posts the
     * callback to the main looper; a real Graph request goes over HTTP.
     */
    public void j() {
        final GraphResponse response = new GraphResponse(answer());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onCompleted(response);
            }
        });
    }

    private JSONObject answer() {
        if (token == null || method != HttpMethod.GET || graphPath == null) {
            return null;
        }
        String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
        try {
            if (path.equals("me")) {
                String fields = parameters == null ? null : parameters.getString("fields");
                JSONObject me = new JSONObject();
                for (String field : (fields == null ? "id,name" : fields).split(",")) {
                    field = field.trim();
                    me.putOpt(field, field(field));
                }
                return me;
            }
            // Picture paths always answer with data.url, while the Graph API redirects to the
            // image unless redirect=false is asked.
            if (token.pictureUrl != null && (path.equals("me/picture") || path.equals(token.userId + "/picture"))) {
                return new JSONObject().put("data", new JSONObject().put("url", token.pictureUrl));
            }
        } catch (JSONException e) {
            return null;
        }
        return null;
    }

    private String field(String name) {
        switch (name) {
            case "id": return token.userId;
            case "name": return token.name;
            case "email": return token.email;
            case "gender": return token.gender;
            default: return null;
        }
    }
}
