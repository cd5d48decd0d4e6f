/*
 * Builds the query string for the settings request with a fixed deviceType of Android; new
 * GetSettingsByDeviceAndAppParams("MyApp").asString() gives
 * ?deviceType=Android&applicationName=MyApp.
 */
package com.soltanor.bpht.library.dotcom.appsettings;

import com.soltanor.bpht.library.SoltanorParams;

public class GetSettingsByDeviceAndAppParams implements SoltanorParams {
    private static final String deviceType = "Android";

    private String applicationName;

    public GetSettingsByDeviceAndAppParams(String applicationName) {
        this.applicationName = applicationName;
    }

    @Override
    public String asString() {
        // applicationName is appended as given, without URL encoding, so it must already be valid
        // in a query string; null becomes applicationName=null.
        return "?deviceType=" + deviceType + "&applicationName=" + applicationName;
    }
}
