/*
 * Carries the six values used to verify a pet, stored as private strings. asString renders them as
 * an ampersand-joined query fragment, and Gson can also read the fields by reflection when
 * building a JSON body.
 */
package com.soltanor.bpht.library.dotcom.register;

import com.soltanor.bpht.library.SoltanorParams;

public class PetVerificationParams implements SoltanorParams {

    private String clientID;
    private String petName;
    private String gender;
    private String species;
    private String lastFourPhone;
    private String zipCode;

    public PetVerificationParams(String clientID, String petName, String gender, String species, String lastFourPhone, String zipCode) {
        this.clientID = clientID;
        this.petName = petName;
        this.gender = gender;
        this.species = species;
        this.lastFourPhone = lastFourPhone;
        this.zipCode = zipCode;
    }

    @Override
    public String asString() {
        // Values are concatenated as given, without URL encoding, and null fields appear as
        // "null"; for example, clientID "42" and petName "Rex" start the result with
        // "&clientID=42&petName=Rex".
        return "&clientID=" + clientID + "&petName=" + petName + "&gender=" + gender + "&species=" + species
                + "&lastFourPhone=" + lastFourPhone + "&zipCode=" + zipCode;
    }
}
