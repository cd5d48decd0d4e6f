/*
 * Turns the settings endpoint's JSON envelope into an AppSettings object. parse expects data to be
 * an array whose first element has a Value string that itself holds JSON, and deserializes that
 * string with the Gson from GsonFactory. Any org.json lookup failure or Gson parse error is
 * printed and yields null, which the request turns into an error callback.
 */
package com.soltanor.bpht.library.dotcom.appsettings;

import com.soltanor.bpht.library.gson.GsonFactory;
import com.soltanor.bpht.library.utils.Log;
import com.google.gson.JsonParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSettingsByDeviceAndAppResponse {
    private static final String TAG = GetSettingsByDeviceAndAppResponse.class.getSimpleName();

    private AppSettings appSettings;

    public static GetSettingsByDeviceAndAppResponse parse(JSONObject obj) {
        GetSettingsByDeviceAndAppResponse response = null;

        try {
            JSONArray dataArray = obj.getJSONArray("data");
            // Only the first element is read and later ones are ignored; an empty data array makes
            // getJSONObject(0) throw JSONException, which ends in the null return like a missing
            // key.
            JSONObject data = dataArray.getJSONObject(0);
            String value = data.getString("Value");


            // The payload holds API keys, so only its arrival is logged.
            Log.e(TAG, "AppSettings received");
            AppSettings settings = GsonFactory.createGson().fromJson(value, AppSettings.class);

            // A response is built even if Gson returns null, so callers can still see
            // getAppSettings() return null.
            response = new GetSettingsByDeviceAndAppResponse();
            response.setAppSettings(settings);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        return response;
    }

    public AppSettings getAppSettings() {
        return appSettings;
    }

    public void setAppSettings(AppSettings appSettings) {
        this.appSettings = appSettings;
    }
}
