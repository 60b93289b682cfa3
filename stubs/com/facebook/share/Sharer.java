/* Stand-in for the Facebook SDK's Sharer (the real SDK can't be had here): only its Result, which
   the stand-in ShareDialog hands to FacebookCallback.onSuccess. */
package com.facebook.share;

public interface Sharer {
    final class Result {
        public Result() {
        }
    }
}
