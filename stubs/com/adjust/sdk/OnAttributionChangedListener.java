/* Stand-in for the Adjust SDK's OnAttributionChangedListener (the real SDK can't be had here).
   The stand-in never calls it: attribution never changes locally. */
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
