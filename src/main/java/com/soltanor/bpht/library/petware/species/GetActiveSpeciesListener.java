package com.soltanor.bpht.library.petware.species;

import com.android.volley.VolleyError;

/**
 * Listener for native PetWare GetActiveSpecies call.
 */
public interface GetActiveSpeciesListener {
    /**
     * Receives the parsed species; failures arrive at onActiveSpeciesError with the Volley error
     * as given.
     */
    void onActiveSpeciesResponse(GetActiveSpeciesResponse response);
    void onActiveSpeciesError(VolleyError error);
}
