/* Stand-in for the VK SDK (v1) VKResponse (the real SDK can't be had here). */
package com.vk.sdk.api;

import org.json.JSONObject;

public class VKResponse {
    public JSONObject json;

    VKResponse(JSONObject json) {
        this.json = json;
    }
}
