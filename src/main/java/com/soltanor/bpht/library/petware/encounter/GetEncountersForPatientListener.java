/*
 * Callback contract for one encounters-for-patient fetch: either the decoded encounter list or the
 * Volley error.
 */
package com.soltanor.bpht.library.petware.encounter;

import com.android.volley.VolleyError;
import com.soltanor.bpht.library.model.Encounter;

import java.util.List;

public interface GetEncountersForPatientListener {
    void onResponse(List<Encounter> encounters);
    void onError(VolleyError error);
}
