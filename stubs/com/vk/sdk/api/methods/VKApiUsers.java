/* Stand-in for the VK SDK (v1) VKApiUsers (the real SDK can't be had here): only get(), a
   users.get request answered by the stand-in VKRequest. */
package com.vk.sdk.api.methods;

import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;

public class VKApiUsers {
    public VKApiUsers() {
    }

    public VKRequest get(VKParameters parameters) {
        return new VKRequest("users.get", parameters);
    }
}
