/*
 * Decodes a JSON array of breeds with Gson and indexes them by species ID. The constructor fills
 * the map once, and getBreedsMap returns that same map, so callers see the stored lists and can
 * change them.
 */
package com.soltanor.bpht.library.petware.breed;

import com.soltanor.bpht.library.gson.GsonFactory;
import com.soltanor.bpht.library.model.Breed;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * POJO/Response for getting the active breeds, grouped by species ID
 */

public class GetActiveBreedsResponse
{
    private Map<Integer, List<Breed>> breedsMap = new HashMap<>();

    public GetActiveBreedsResponse(JSONArray jsonHospitals)
    {
        List<Breed> hospitals = GsonFactory.createGson().fromJson(jsonHospitals.toString(), new TypeToken<ArrayList<Breed>>() {}.getType());
        // Each breed is appended to its species' list, and the list is created the first time that
        // species appears, so order within a species follows the array. For example, breeds with
        // species 1, 2, 1 give {1:[first, third], 2:[second]}.
        for(Breed b : hospitals)
        {
            List<Breed> preExistingBreeds = breedsMap.get(b.getSpeciesID());
            if(preExistingBreeds == null) {
                preExistingBreeds = new ArrayList<>();
                preExistingBreeds.add(b);
                breedsMap.put(b.getSpeciesID(), preExistingBreeds);
            }
            else {
                preExistingBreeds.add(b);
            }
        }
    }

    public Map<Integer, List<Breed>> getBreedsMap()
    {
        return breedsMap;
    }
}
