/*
 * Receives the lab result request's outcome: the parsed list of lab result items, or the Volley
 * error.
 */
package com.soltanor.bpht.library.petware.labresults;

import com.android.volley.VolleyError;
import com.soltanor.bpht.library.model.LabResultItem;

import java.util.List;

public interface GetLabResultItemForPatientListener {
    void onResponse(List<LabResultItem> labResultItems);

    void onError(VolleyError errorResponse);
}
