/*
 * Issues a GET for the settings of this device type and application and routes the outcome to one
 * GetSettingsByDeviceAndAppListener. The URL is the settings path joined with the params query
 * string by DotComUtil.buildTargetUrl, and no request body is sent. On success the JSON goes to
 * GetSettingsByDeviceAndAppResponse.parse, and a null result is turned into a VolleyError so the
 * listener's error callback covers both network and parse failures. volleyTag is passed to
 * DotComObjectRequest unchanged.
 */
package com.soltanor.bpht.library.dotcom.appsettings;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soltanor.bpht.library.dotcom.DotComObjectRequest;
import com.soltanor.bpht.library.dotcom.DotComUtil;

import org.json.JSONObject;

public class GetSettingsByDeviceAndAppRequest extends DotComObjectRequest {

    /**
     * listener is declared final because both anonymous callbacks capture it; a null listener
     * would make either callback throw.
     */
    public GetSettingsByDeviceAndAppRequest(GetSettingsByDeviceAndAppParams params, final GetSettingsByDeviceAndAppListener listener, String volleyTag) {
        super(Request.Method.GET,
                DotComUtil.buildTargetUrl("/mobileapi/appsettings/getsettingsbydeviceandapp/", params),
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject obj) {
                        GetSettingsByDeviceAndAppResponse response = GetSettingsByDeviceAndAppResponse.parse(obj);

                        if (response != null) {
                            // send the resulting object.
                            listener.onGetSettingsByDeviceAndAppResponse(response);
                        } else {
                            // something went wrong with parsing!
                            VolleyError volleyError = new VolleyError("Parse exception.");
                            listener.onGetSettingsByDeviceAndAppErrorResponse(volleyError);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        listener.onGetSettingsByDeviceAndAppErrorResponse(volleyError);
                    }
                },
        volleyTag);
    }
}
