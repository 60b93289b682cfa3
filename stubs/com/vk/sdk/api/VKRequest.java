/* Stand-in for the VK SDK (v1) VKRequest (the real SDK can't be had here): only users.get, which
   answers {"response":[{"id", "first_name", "last_name"}]} for the account the stand-in VKSdk
   signed in, or onError when no one is signed in. No network: executeWithListener answers at
   once, on the calling thread. */
package com.vk.sdk.api;

import com.vk.sdk.VKAccessToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VKRequest {
    private final String methodName;
    private final VKParameters parameters;

    /** Used by the stand-in VKApiUsers. */
    public VKRequest(String methodName, VKParameters parameters) {
        this.methodName = methodName;
        this.parameters = parameters;
    }

    public void executeWithListener(VKRequestListener listener) {
        VKAccessToken token = VKAccessToken.currentToken();
        if (!"users.get".equals(methodName)) {
            listener.onError(new VKError("unknown method " + methodName));
        } else if (token == null) {
            listener.onError(new VKError("not signed in"));
        } else {
            try {
                JSONObject user = new JSONObject()
                        .put("id", token.userId)
                        .put("first_name", token.firstName)
                        .put("last_name", token.lastName);
                listener.onComplete(new VKResponse(new JSONObject().put("response", new JSONArray().put(user))));
            } catch (JSONException e) {
                listener.onError(new VKError(e.getMessage()));
            }
        }
    }

    /**
     * This is an interface here, unlike the VK SDK's abstract class, so every method must be
     * implemented.
     */
    public interface VKRequestListener {
        void onComplete(VKResponse response);

        void onError(VKError error);

        void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts);
    }
}
