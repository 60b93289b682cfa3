/* Stand-in for the AppsFlyer SDK's AppsFlyerConversionListener (the real SDK can't be had here).
   The stand-in AppsFlyerLib keeps it but never calls it: there is no attribution data locally. */
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onConversionDataSuccess(Map<String, Object> conversionData);

    void onConversionDataFail(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
