/*
 * Holds the result of the species and breed fetch: the species list, which stays null until set,
 * and breed lists keyed by an integer. breedsMap starts empty rather than null.
 */
package com.soltanor.bpht.pets;

import com.soltanor.bpht.library.model.Breed;
import com.soltanor.bpht.library.model.Species;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeciesAndBreeds {
	
	public List<Species> species;
	public Map<Integer, List<Breed>> breedsMap = new HashMap<>();
	
	public List<Species> getSpecies() {
		return species;
	}
	public void setSpecies(List<Species> species) {
		this.species = species;
	}
	public Map<Integer, List<Breed>> getBreedsMap() {
		return breedsMap;
	}
	public void setBreedsMap(Map<Integer, List<Breed>> breedsMap) {
		this.breedsMap = breedsMap;
	}

}
