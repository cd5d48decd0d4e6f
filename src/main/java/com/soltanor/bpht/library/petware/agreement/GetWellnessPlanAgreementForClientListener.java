/*
 * Callback pair for the client agreement lookup: one receives the Gson-parsed list of wellness
 * plan agreements, the other the Volley error unchanged.
 */
package com.soltanor.bpht.library.petware.agreement;

import com.android.volley.VolleyError;
import com.soltanor.bpht.library.model.WellnessPlanAgreement;

import java.util.List;

public interface GetWellnessPlanAgreementForClientListener {
    public void onWellnessPlanAgreementForClientResponse(List<WellnessPlanAgreement> wellnessPlanAgreements);
    public void onWellnessPlanAgreementForClientError(VolleyError error);
}
