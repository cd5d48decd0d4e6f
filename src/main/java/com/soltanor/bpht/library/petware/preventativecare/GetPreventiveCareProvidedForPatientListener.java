/*
 * Receives the preventive care lookup's outcome: the parsed list of care-provided records, or the
 * Volley error on failure.
 */
package com.soltanor.bpht.library.petware.preventativecare;

import com.android.volley.VolleyError;
import com.soltanor.bpht.library.model.PreventativeCareProvided;

import java.util.List;

public interface GetPreventiveCareProvidedForPatientListener {
    void onResponse(List<PreventativeCareProvided> preventativeCareTest);

    void onError(VolleyError errorResponse);
}
