// Stand-in for the AppsFlyer SDK's AppsFlyerConversionListener (not served): told the install
// attribution, which the stand-in AppsFlyerLib never has.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onConversionDataSuccess(Map<String, Object> conversionData);

    void onConversionDataFail(String error);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String error);
}
