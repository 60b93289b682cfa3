/* Stand-in for the VK SDK (v1) VKCallback (the real SDK can't be had here). */
package com.vk.sdk;

import com.vk.sdk.api.VKError;

public interface VKCallback<RESULT> {
    void onResult(RESULT res);

    void onError(VKError error);
}
