/*
 * Wraps a single Client decoded by Gson: parse turns the JSONObject into text, lets Gson map it
 * onto Client, and stores the result in a new instance.
 */
package com.soltanor.bpht.library.petware.client;

import com.soltanor.bpht.library.gson.GsonFactory;
import com.soltanor.bpht.library.model.Client;

import org.json.JSONObject;

/** POJO/Response for getting client information
 */
public class GetClientResponse {

    private Client client;

    public static GetClientResponse parse(JSONObject aJSONObject) {
        Client client = GsonFactory.createGson().fromJson(aJSONObject.toString(), Client.class);
        GetClientResponse getClientResponse = new GetClientResponse();

        getClientResponse.setClient(client);
        return getClientResponse;
    }


    public Client getClient() {
        return client;
    }

    public void setClient(Client client) {
        this.client = client;
    }
}
