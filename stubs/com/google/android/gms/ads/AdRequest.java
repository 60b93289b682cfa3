/* Stand-in for Google Mobile Ads' AdRequest (the real SDK can't be had here): an empty request. */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
