package com.appsflyer;

import java.util.Map;

/**
 * Stand-in for the attribution service's conversion callbacks (the service can't be had here, so
 * nothing calls them).
 */
public interface AppsFlyerConversionListener {

    void onInstallConversionDataLoaded(Map<String, String> conversionData);

    void onInstallConversionFailure(String errorMessage);

    void onAppOpenAttribution(Map<String, String> conversionData);

    void onAttributionFailure(String errorMessage);
}
