/* Stand-in for the Adjust SDK's AdjustAttribution (the real SDK can't be had here): only the
   adid. */
package com.adjust.sdk;

public class AdjustAttribution {
    public String adid;

    AdjustAttribution(String adid) {
        this.adid = adid;
    }
}
