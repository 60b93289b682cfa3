/* Stand-in for the VK SDK (v1) VKImageParameters (the real SDK can't be had here): a plain
   value. */
package com.vk.sdk.api.photo;

public class VKImageParameters {
    private final String imageType;

    private VKImageParameters(String imageType) {
        this.imageType = imageType;
    }

    public static VKImageParameters pngImage() {
        return new VKImageParameters("png");
    }
}
