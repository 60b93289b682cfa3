/* Stand-in for the Adjust SDK's LogLevel (the real SDK can't be had here). */
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE, SUPRESS
}
