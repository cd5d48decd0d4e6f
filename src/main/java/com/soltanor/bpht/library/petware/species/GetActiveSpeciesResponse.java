package com.soltanor.bpht.library.petware.species;

import com.soltanor.bpht.library.gson.GsonFactory;
import com.soltanor.bpht.library.model.Species;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Parses a JSON Array of active species that comes back from the
 * REST PetWare service into a strongly-typed List of {@link com.soltanor.bpht.library.model.Species} objects.
 */
public class GetActiveSpeciesResponse {

    private List<Species> speciesList;

    public GetActiveSpeciesResponse(JSONArray jsonSpecies){

        // The array is turned back into text for Gson. An empty array yields an empty list. The
        // TypeToken keeps the Species element type.
        this.speciesList = GsonFactory.createGson().fromJson(jsonSpecies.toString(),
                new TypeToken<ArrayList<Species>>() {
                }.getType());
    }

    public List<Species> getSpeciesList(){
        return this.speciesList;
    }
}
