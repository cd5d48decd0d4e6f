package com.soltanor.bpht.library.model;

/**
 * Pet holds what the app knows of pets beside the PetWare Patient: the sexes it offers.
 */
public class Pet {

    /**
     * A pet's sex: its PetWare SexCode and the name a user sees.
     */
    public enum Gender {
        MALE("M", "Male"),
        NEUTERED_MALE("MN", "Neutered Male"),
        FEMALE("F", "Female"),
        SPAYED_FEMALE("FS", "Spayed Female");

        private final String sexCode;
        private final String friendlyName;

        Gender(String sexCode, String friendlyName) {
            this.sexCode = sexCode;
            this.friendlyName = friendlyName;
        }

        public String getSexCode() {
            return sexCode;
        }

        public String friendlyName() {
            return friendlyName;
        }

        /**
         * The friendly name of a SexCode ("MN" gives "Neutered Male"); an unknown code comes back as it is.
         */
        public static String shortCodeToFriendlyName(String sexCode) {
            for (Gender gender : values()) {
                if (gender.sexCode.equalsIgnoreCase(sexCode)) {
                    return gender.friendlyName;
                }
            }
            return sexCode;
        }
    }
}
