/* Stand-in for the VK SDK (v1) VKShareDialogBuilder (the real SDK can't be had here): show() shows
   nothing and answers the listener at once, on the calling thread: onVkShareComplete with a new
   post id (1, 2, ...), unless a test has called setTestAnswer (CANCEL -> onVkShareCancel, ERROR ->
   onVkShareError; null or SUCCESS puts success back; it stays until set again). */
package com.vk.sdk.dialogs;

import android.app.FragmentManager;

import com.vk.sdk.api.VKError;
import com.vk.sdk.api.photo.VKUploadImage;

import java.util.concurrent.atomic.AtomicInteger;

public class VKShareDialogBuilder {
    private static final AtomicInteger lastPostId = new AtomicInteger();
    private static volatile TestAnswer testAnswer;

    private String text;
    private String linkTitle;
    private String linkUrl;
    private VKUploadImage[] images;
    private VKShareDialog.VKShareDialogListener listener;

    /** For tests: the answer later shares give; null puts back SUCCESS. */
    public static void setTestAnswer(TestAnswer answer) {
        testAnswer = answer;
    }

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

    public void show(FragmentManager fragmentManager, String tag) {
        if (listener == null) {
            return;
        }
        TestAnswer answer = testAnswer;
        if (answer == TestAnswer.CANCEL) {
            listener.onVkShareCancel();
        } else if (answer == TestAnswer.ERROR) {
            listener.onVkShareError(new VKError("share failed (answer set by a test)"));
        } else {
            listener.onVkShareComplete(lastPostId.incrementAndGet());
        }
    }

    public enum TestAnswer {
        SUCCESS, CANCEL, ERROR
    }
}
