/* Stand-in for the VK SDK (v1) VKUploadImage (the real SDK can't be had here): a plain value;
   nothing is uploaded. */
package com.vk.sdk.api.photo;

import android.graphics.Bitmap;

public class VKUploadImage {
    private final Bitmap image;
    private final VKImageParameters parameters;

    public VKUploadImage(Bitmap image, VKImageParameters parameters) {
        this.image = image;
        this.parameters = parameters;
    }
}
