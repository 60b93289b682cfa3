/* Stand-in for the VK SDK (v1) VKError (the real SDK can't be had here): carries a message. */
package com.vk.sdk.api;

public class VKError {
    private final String errorMessage;

    public VKError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "VKError: " + errorMessage;
    }
}
