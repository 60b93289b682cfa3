/* Stand-in for the LINE SDK's LineApiError (the real SDK can't be had here). */
package com.linecorp.linesdk;

public class LineApiError {
    private final String message;

    public LineApiError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
