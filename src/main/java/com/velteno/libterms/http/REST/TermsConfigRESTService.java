package com.velteno.libterms.http.REST;

import com.velteno.libterms.model.TermsConfig;

/**
 * Downloads the latest terms configuration from the Terms API.
 */
public interface TermsConfigRESTService
{
    /**
     * Sets the base URL of the Terms API.
     */
    void initialiseWithURL(String targetURL);

    /**
     * Downloads the latest terms configuration for the given user and app.
     */
    TermsConfig downloadConfig(String countryCode, Integer currentVersion,
            String sdkVersion, String appId, String platform, Boolean preCOPPA, Integer ageWhenAccepted, String complianceLevelString, String acceptLanguage);
}
