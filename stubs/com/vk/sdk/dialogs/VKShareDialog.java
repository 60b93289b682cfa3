/* Stand-in for the VK SDK (v1) VKShareDialog (the real SDK can't be had here): only its listener,
   which the stand-in VKShareDialogBuilder answers. */
package com.vk.sdk.dialogs;

import com.vk.sdk.api.VKError;

public class VKShareDialog {
    private VKShareDialog() {
    }

    public interface VKShareDialogListener {
        void onVkShareComplete(int postId);

        void onVkShareCancel();

        void onVkShareError(VKError error);
    }
}
