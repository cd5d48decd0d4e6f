package com.soltanor.bpht.library.petware.invoice;

import com.android.volley.VolleyError;
import com.soltanor.bpht.library.dotcom.appsettings.AppSettings;
import com.soltanor.bpht.library.gson.GsonFactory;
import com.soltanor.bpht.library.model.Invoice;
import com.soltanor.bpht.library.petware.PetWareArrayRequest;
import com.soltanor.bpht.library.petware.PetWareUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class GetInvoicesForPatientRequest extends PetWareArrayRequest {
    /**
     * One Gson instance is shared by every request of this class. Gson is thread-safe, so
     * concurrent responses can reuse it.
     */
    private final static Gson gson = GsonFactory.createGson();

    /**
     * Gets a list of the invoices of the patient.
     * @param as App configuration settings
     * @param params Request params
     * @param l Listener which can get Invoice objects or an error
     * @param authToken Auth token for this request.
     * @param volleyTag Tag for the request.
     */
    public GetInvoicesForPatientRequest(AppSettings as, GetInvoicesForPatientParams params, final GetInvoicesForPatientListener l,
                                        String authToken, String volleyTag) {
        // The path defaults to "/Invoice/Patient" only when the configured value is null.
        super(PetWareUtil.buildTargetUrl(as.getServiceEndpoints().getBasePetWareUrl(),
                        as.getServiceEndpoints().getGetInvoicesForPatient() != null ? as.getServiceEndpoints().getGetInvoicesForPatient() : "/Invoice/Patient",
                        params),
                new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // The anonymous TypeToken subclass keeps ArrayList<Invoice> at runtime;
                        // without it the elements would be maps.
                        List<Invoice> invoices = gson.fromJson(
                                response.toString(), new TypeToken<ArrayList<Invoice>>(){}.getType());
                        l.onInvoicesForPatientResponse(invoices);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        l.onInvoicesForPatientError(error);
                    }
                }, authToken, volleyTag);
    }
}
