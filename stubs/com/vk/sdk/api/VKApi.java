/* Stand-in for the VK SDK (v1) VKApi (the real SDK can't be had here): only users(). */
package com.vk.sdk.api;

import com.vk.sdk.api.methods.VKApiUsers;

public class VKApi {
    private VKApi() {
    }

    public static VKApiUsers users() {
        return new VKApiUsers();
    }
}
