package com.soltanor.bpht.library.petware.vaccination;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soltanor.bpht.library.dotcom.appsettings.AppSettings;
import com.soltanor.bpht.library.gson.GsonFactory;
import com.soltanor.bpht.library.model.VaccinationHistory;
import com.soltanor.bpht.library.petware.PetWareArrayRequest;
import com.soltanor.bpht.library.petware.PetWareUtil;
import com.soltanor.bpht.library.utils.Log;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Request class to obtain a list of all of a patient's vaccinations from PetWare
 * for a particular year.
 */
public class GetVaccinationHistoryForPatientByYearRequest extends PetWareArrayRequest {

    private GetVaccinationHistoryForPatientByYearParams params;

    /**
     * Create a new instance of this request class for the given AppSettings, Parameters object, listener, clientToken, and volleyTag.
     * @param params Holds all of the parameters to be sent to PetWare on this request.
     * @param clientToken The client token sent with this request.
     * @param volleyTag The tag to be applied to this request for Volley.
     */
    public GetVaccinationHistoryForPatientByYearRequest (AppSettings as, GetVaccinationHistoryForPatientByYearParams params, final GetVaccinationHistoryForPatientByYearListener listener, String clientToken, String volleyTag) {
        // Falls back to "/MedicalRecord/Patient/VaccineHistory/" when no path is configured. The
        // params go to buildTargetUrl along with the base URL and path.
        super(PetWareUtil.buildTargetUrl(as.getServiceEndpoints().getBasePetWareUrl(), as.getServiceEndpoints().getGetVaccinationHistoryForPatientByYear() != null ? as.getServiceEndpoints().getGetVaccinationHistoryForPatientByYear() : "/MedicalRecord/Patient/VaccineHistory/", params),
                null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonVaccinationHistories) {
                        // Gson parsing runs in the success callback. A body that does not match
                        // VaccinationHistory throws here and is not reported through onError.
                        List<VaccinationHistory> vaccinationHistories = GsonFactory.createGson().fromJson(jsonVaccinationHistories.toString(), new TypeToken<ArrayList<VaccinationHistory>>(){}.getType());
                        listener.onResponse(vaccinationHistories);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onError(error);
                    }
                },
                clientToken,
                volleyTag);

        // Assigned after super() returns, because no field can be set before the parent
        // constructor runs.
        this.params = params;

        Log.e(volleyTag, this.toString());
    }

}
