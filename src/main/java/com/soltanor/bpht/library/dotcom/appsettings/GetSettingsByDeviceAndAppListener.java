/*
 * Callback pair for the settings request: one receives a parsed response, the other a network or
 * parse failure.
 */
package com.soltanor.bpht.library.dotcom.appsettings;

import com.android.volley.VolleyError;

public interface GetSettingsByDeviceAndAppListener {
    void onGetSettingsByDeviceAndAppResponse(GetSettingsByDeviceAndAppResponse response);

    void onGetSettingsByDeviceAndAppErrorResponse(VolleyError volleyError);
}
