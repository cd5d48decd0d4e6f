/*
 * Requests the active hospitals within range from the PetWare service and decodes the JSON array
 * reply into Hospital objects. It then drops every hospital whose number is in the app settings'
 * hidden-hospitals collection and passes the rest to the listener, while failures go straight to
 * the listener's error method. Unlike the sibling requests, it passes no PetWare token to the
 * superclass constructor, only the Volley tag.
 */
package com.soltanor.bpht.library.petware.hospital;

import com.android.volley.VolleyError;
import com.soltanor.bpht.library.dotcom.appsettings.AppSettings;
import com.soltanor.bpht.library.gson.GsonFactory;
import com.soltanor.bpht.library.model.Hospital;
import com.soltanor.bpht.library.petware.PetWareArrayRequest;
import com.soltanor.bpht.library.petware.PetWareUtil;
import com.soltanor.bpht.library.utils.Log;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetAllActiveHospitalsWithinRangeRequest extends PetWareArrayRequest {
    private static final String TAG = GetAllActiveHospitalsWithinRangeRequest.class.getSimpleName();
    /**
     * The response callback captures the AppSettings, so the hidden-hospital collection is read
     * when the reply arrives rather than when the request is built.
     */
    public GetAllActiveHospitalsWithinRangeRequest(AppSettings as, GetAllActiveHospitalsWithinRangeParams params,
                                                 final GetAllActiveHospitalsWithInRangeListener listener, String volleyTag)  {
        super(PetWareUtil.buildTargetUrl(as.getServiceEndpoints().getBasePetWareUrl(),
                as.getServiceEndpoints().getGetAllActiveHosiptalsWithinRange() != null
                        ? as.getServiceEndpoints().getGetAllActiveHosiptalsWithinRange()
                        : "/Hospital/AllActiveHospitalsWithInRange", params),
                new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray object) {
                        // deserialize list
                        Log.e(TAG, object.toString());
                        // Decoding goes through the array's string form, with a TypeToken to keep
                        // the Hospital element type.
                        ArrayList<Hospital> allHospitals = GsonFactory.createGson().fromJson(object.toString(), new TypeToken<ArrayList<Hospital>>() {}.getType());

                        // Filter out excluded hospitals
                        Log.e(TAG, "Excluded hospital ids = " + as.getHiddenHospitals());
                        ArrayList<Hospital> filteredHospitals = new ArrayList<>();
                        // Server order is kept: hospitals numbered 5, 7 and 9 with 7 hidden
                        // produce a list of 5 then 9.
                        for (Hospital h : allHospitals) {
                            // getHiddenHospitals() is called again for each hospital, and the
                            // match relies on contains and the equality of the hospital-number
                            // type.
                            if (!as.getHiddenHospitals().contains(h.getHospitalNumber())) {
                                Log.e(TAG, "Including hospital " + h.getHospitalNumber() + "/" + h.getName() + "/" + h.getStreetAddress1() + ", " + h.getCity() + ", " + h.getState());
                                filteredHospitals.add(h);
                            } else {
                                Log.e(TAG, "Excluding hospital " + h.getHospitalNumber() + "/" + h.getName() + "/" + h.getStreetAddress1() + ", " + h.getCity() + ", " + h.getState());
                            }

                        }
                        listener.onGetAllActiveHospitalsWithInRangeResponse(filteredHospitals);
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onGetAllActiveHospitalsWithInRangeErrorResponse(error);
            }
        }, volleyTag);
    }
}
