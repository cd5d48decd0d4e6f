/*
 * Callbacks for the species/breed fetch: one per failed request, plus onResponse for the combined
 * result.
 */
package com.soltanor.bpht.pets;

import com.android.volley.VolleyError;
import com.soltanor.bpht.request.RequestGroupingListener;

public interface SpeciesBreedRequestGroupingListener extends RequestGroupingListener<SpeciesAndBreeds> {
	void onSpeciesError(VolleyError error);
	void onBreedError(VolleyError error);
	void onResponse(SpeciesAndBreeds speciesAndBreeds);
}
