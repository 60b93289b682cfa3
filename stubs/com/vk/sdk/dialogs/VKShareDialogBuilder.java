/* Stand-in for the VK SDK (v1) VKShareDialogBuilder (the real SDK can't be had here): show() shows
   nothing and answers the listener at once, on the calling thread: onVkShareComplete with a new
   post id (1, 2, ...). */
package com.vk.sdk.dialogs;

import android.app.FragmentManager;

import com.vk.sdk.api.photo.VKUploadImage;

import java.util.concurrent.atomic.AtomicInteger;

public class VKShareDialogBuilder {
    private static final AtomicInteger lastPostId = new AtomicInteger();

    private String text;
    private String linkTitle;
    private String linkUrl;
    private VKUploadImage[] images;
    private VKShareDialog.VKShareDialogListener listener;

    public VKShareDialogBuilder setText(String text) {
        this.text = text;
        return this;
    }

    public VKShareDialogBuilder setAttachmentLink(String linkTitle, String linkUrl) {
        this.linkTitle = linkTitle;
        this.linkUrl = linkUrl;
        return this;
    }

    public VKShareDialogBuilder setAttachmentImages(VKUploadImage[] images) {
        this.images = images;
        return this;
    }

    public VKShareDialogBuilder setShareDialogListener(VKShareDialog.VKShareDialogListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * This shows no dialog, unlike the VK SDK, and never reports a cancel or an error.
     */
    public void show(FragmentManager fragmentManager, String tag) {
        if (listener != null) {
            listener.onVkShareComplete(lastPostId.incrementAndGet());
        }
    }
}
