/* Stand-in for the Facebook SDK's GraphRequest (the real SDK can't be had here): only /me, which
   answers with the id and name of the account the token belongs to (the fields asked for in
   "fields", or both when none are asked for). Without a token it answers a null JSONObject. No
   network: executeAsync() answers at once, on the calling thread. */
package com.facebook;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Returns nothing, where the real executeAsync returns a GraphRequestAsyncTask.
     */
    public void executeAsync() {
        JSONObject answer = null;
        if (accessToken != null) {
            String fields = parameters == null ? null : parameters.getString("fields");
            List<String> asked = fields == null ? Arrays.asList("id", "name") : Arrays.asList(fields.replace(" ", "").split(","));
            try {
                answer = new JSONObject();
                if (asked.contains("id")) {
                    answer.put("id", accessToken.userId);
                }
                if (asked.contains("name")) {
                    answer.put("name", accessToken.userName);
                }
            } catch (JSONException e) {
                answer = null;
            }
        }
        if (callback != null) {
            callback.onCompleted(answer, new GraphResponse());
        }
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
