/* Stand-in for the LINE SDK's LineApiResponseCode (the real SDK can't be had here). */
package com.linecorp.linesdk;

/**
 * Lacks the SDK's network and server error codes.
 */
public enum LineApiResponseCode {
    SUCCESS, CANCEL, INTERNAL_ERROR
}
