/*
 * Callback contract for the active-hospitals-in-range fetch: one method receives the filtered
 * hospital list, the other the Volley error.
 */
package com.soltanor.bpht.library.petware.hospital;

import com.android.volley.VolleyError;
import com.soltanor.bpht.library.model.Hospital;

import java.util.ArrayList;

public interface GetAllActiveHospitalsWithInRangeListener {
    void onGetAllActiveHospitalsWithInRangeResponse(ArrayList<Hospital> hospitals);

    void onGetAllActiveHospitalsWithInRangeErrorResponse(VolleyError error);
}
