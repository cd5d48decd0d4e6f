/*
 * Callback pair for the patient agreement lookup: success delivers the parsed agreement list,
 * failure the Volley error.
 */
package com.soltanor.bpht.library.petware.agreement;

import com.android.volley.VolleyError;
import com.soltanor.bpht.library.model.WellnessPlanAgreement;

import java.util.List;

public interface GetWellnessPlanAgreementForPatientListener {
    public void onWellnessPlanAgreementResponse(List<WellnessPlanAgreement> wellnessPlanAgreements);
    public void onWellnessPlanAgreementError(VolleyError error);
}
