/*
 * Callback for the vaccination history call. onResponse receives the already parsed list, and
 * onError receives the Volley error.
 */
package com.soltanor.bpht.library.petware.vaccination;

import com.android.volley.VolleyError;
import com.soltanor.bpht.library.model.VaccinationHistory;

import java.util.List;

/**
 * Listener for native PetWare GetVaccinationHistoryForPatientByYear call.
 */
public interface GetVaccinationHistoryForPatientByYearListener {
    void onResponse(List<VaccinationHistory> vaccinationHistories);
    void onError(VolleyError error);
}
