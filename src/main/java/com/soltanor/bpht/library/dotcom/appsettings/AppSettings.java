/*
 * Holds the app configuration that the settings endpoint sends as JSON text, which Gson maps onto
 * these fields through the @SerializedName keys; GetSettingsByDeviceAndAppResponse builds one
 * instance per response and hands it on. Values keep the JSON's own types, so numeric settings
 * such as the search radius arrive as strings and on/off flags arrive as Integers that callers
 * read through the Boolean helpers. The nested ServiceEndpoints type collects named endpoint
 * strings under the serviceEndpoints key. Two getters substitute empty objects for missing data so
 * callers can read through them without null checks, while the rest return whatever was parsed,
 * null included.
 */
package com.soltanor.bpht.library.dotcom.appsettings;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * All settings that we want to come from the API.
 */
public class AppSettings {

    @SerializedName("besAPIKey")
    private String besAPIKey;
    @SerializedName("soltanorPhoneNumber")
    private String soltanorPhoneNumber;
    /**
     * These lists start empty, so when Gson builds the object through the no-arg constructor and
     * the JSON omits the key, the getters return an empty list instead of null; a key that is
     * present replaces the list.
     */
    @SerializedName("hiddenPetStatuses")
    private List<Integer> hiddenPetStatuses = new ArrayList<>();
    @SerializedName("hiddenHospitals")
    private List<Integer> hiddenHospitals = new ArrayList<>();
    /**
     * Stays null when the JSON has no serviceEndpoints object; getServiceEndpoints covers that
     * case for readers.
     */
    @SerializedName("serviceEndpoints")
    private ServiceEndpoints serviceEndpoints;

    /**
     * Plain string settings like this one are null whenever their key is missing from the payload.
     */
    @SerializedName("killSwitchMessage")
    private String killSwitchMessage;
    @SerializedName("updateMessage")
    private String updateMessage;
    @SerializedName("updateAppURL")
    private String updateAppURL;
    @SerializedName("reviewAppURL")
    private String reviewAppURL;
    /**
     * Radius, staleness and accuracy arrive as strings, so callers must parse them to numbers
     * themselves and handle null when a key is absent.
     */
    @SerializedName("hospitalSearchRadius")
    private String hospitalSearchRadius;
    @SerializedName("locationStaleness")
    private String locationStaleness;
    @SerializedName("locationAccuracy")
    private String locationAccuracy;
    /**
     * Unlike the hidden* lists these have no initializer, so their getters return null when the
     * keys are absent.
     */
    @SerializedName("petSexes")
    private List<String> petSexes;
    @SerializedName("securityQuestions")
    private List<String> securityQuestions;
    /**
     * Kept as the raw Integer from the JSON; getAccountForDSTBoolean gives a null-safe true or
     * false.
     */
    @SerializedName("accountForDST")
    private Integer accountForDST;
    @SerializedName("tosURL")
    private String tosURL;
    @SerializedName("privacyPolicyURL")
    private String privacyPolicyURL;
    @SerializedName("exploreOWPURL")
    private String exploreOWPURL;
    @SerializedName("facebookURL")
    private String facebookURL;
    @SerializedName("twitterURL")
    private String twitterURL;
    @SerializedName("youtubeURL")
    private String youtubeURL;
    @SerializedName("contactSoltanorURL")
    private String contactSoltanorURL;
    @SerializedName("testflightKey")
    private String testflightKey;
    @SerializedName("googleAnalyticsKey")
    private String googleAnalyticsKey;
    /**
     * Raw Integer flag as well, read as a boolean through getCustomCachingEnabledBoolean.
     */
    @SerializedName("customCachingEnabled")
    private Integer customCachingEnabled;
    @SerializedName("showableAppointmentStatuses")
    private List<Integer> showableAppointmentStatuses = new ArrayList<Integer>();
    /**
     * The JSON key is hideRegularFeeForInventoryIDs while the field and accessors use
     * hiddenRegularFee; the field can be renamed freely, but the annotation string must keep
     * matching the server key or the list stays empty.
     */
    @SerializedName("hideRegularFeeForInventoryIDs")
    private List<Integer> hiddenRegularFeeForInventoryIDs = new ArrayList<>();


    /**
     * Accessors return the stored value as parsed, null when the key was missing, and setters
     * overwrite it without checks.
     */
    public String getKillSwitchMessage() {
        return killSwitchMessage;
    }

    public void setKillSwitchMessage(String killSwitchMessage) {
        this.killSwitchMessage = killSwitchMessage;
    }

    public String getUpdateMessage() {
        return updateMessage;
    }

    public void setUpdateMessage(String updateMessage) {
        this.updateMessage = updateMessage;
    }

    public String getUpdateAppURL() {
        return updateAppURL;
    }

    public void setUpdateAppURL(String updateAppURL) {
        this.updateAppURL = updateAppURL;
    }

    public String getReviewAppURL() {
        return reviewAppURL;
    }

    public void setReviewAppURL(String reviewAppURL) {
        this.reviewAppURL = reviewAppURL;
    }

    public String getHospitalSearchRadius() {
        return hospitalSearchRadius;
    }

    public void setHospitalSearchRadius(String hospitalSearchRadius) {
        this.hospitalSearchRadius = hospitalSearchRadius;
    }

    public String getLocationStaleness() {
        return locationStaleness;
    }

    public void setLocationStaleness(String locationStaleness) {
        this.locationStaleness = locationStaleness;
    }

    public String getLocationAccuracy() {
        return locationAccuracy;
    }

    public void setLocationAccuracy(String locationAccuracy) {
        this.locationAccuracy = locationAccuracy;
    }

    /**
     * When no serviceEndpoints object was parsed this returns a fresh ServiceEndpoints whose
     * fields are all null; it is not stored, so each call yields a new instance and setters called
     * on it are lost.
     */
    public ServiceEndpoints getServiceEndpoints() {
        return serviceEndpoints != null ? serviceEndpoints : new ServiceEndpoints();
    }

    /**
     * Null is accepted here, after which getServiceEndpoints falls back to empty instances again.
     */
    public void setServiceEndpoints(ServiceEndpoints serviceEndpoints) {
        this.serviceEndpoints = serviceEndpoints;
    }

    public List<String> getPetSexes() {
        return petSexes;
    }

    public void setPetSexes(List<String> petSexes) {
        this.petSexes = petSexes;
    }

    public List<String> getSecurityQuestions() {
        return securityQuestions;
    }

    public void setSecurityQuestions(List<String> securityQuestions) {
        this.securityQuestions = securityQuestions;
    }

    public String getBesAPIKey() {
        return besAPIKey;
    }

    public void setBesAPIKey(String besAPIKey) {
        this.besAPIKey = besAPIKey;
    }

    public String getContactSoltanorURL() {
        return contactSoltanorURL;
    }

    public void setContactSoltanorURL(String contactSoltanorURL) {
        this.contactSoltanorURL = contactSoltanorURL;
    }

    public String getFacebookURL() {
        return facebookURL;
    }

    public void setFacebookURL(String facebookURL) {
        this.facebookURL = facebookURL;
    }

    public String getTwitterURL() {
        return twitterURL;
    }

    public void setTwitterURL(String twitterURL) {
        this.twitterURL = twitterURL;
    }

    public String getYoutubeURL() {
        return youtubeURL;
    }

    public void setYoutubeURL(String youtubeURL) {
        this.youtubeURL = youtubeURL;
    }

    public String getExploreOWPURL() {
        return exploreOWPURL;
    }

    public void setExploreOWPURL(String exploreOWPURL) {
        this.exploreOWPURL = exploreOWPURL;
    }

    public String getTosURL() {
        return tosURL;
    }

    public void setTosURL(String tosURL) {
        this.tosURL = tosURL;
    }

    public String getPrivacyPolicyURL() {
        return privacyPolicyURL;
    }

    public void setPrivacyPolicyURL(String privacyPolicyURL) {
        this.privacyPolicyURL = privacyPolicyURL;
    }

    public String getTestflightKey() {
        return testflightKey;
    }

    public void setTestflightKey(String testflightKey) {
        this.testflightKey = testflightKey;
    }

    public String getGoogleAnalyticsKey() {
        return googleAnalyticsKey;
    }

    public void setGoogleAnalyticsKey(String googleAnalyticsKey) {
        this.googleAnalyticsKey = googleAnalyticsKey;
    }

    public String getSoltanorPhoneNumber() {
        return soltanorPhoneNumber;
    }

    public void setSoltanorPhoneNumber(String soltanorPhoneNumber) {
        this.soltanorPhoneNumber = soltanorPhoneNumber;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that edits it changes these
     * settings; after setHiddenPetStatuses(null) this returns null.
     */
    public List<Integer> getHiddenPetStatuses() {
        return hiddenPetStatuses;
    }

    public void setHiddenPetStatuses(List<Integer> hiddenPetStatuses) {
        this.hiddenPetStatuses = hiddenPetStatuses;
    }

    public List<Integer> getHiddenHospitals() {
        return hiddenHospitals;
    }

    public void setHiddenHospitals(List<Integer> hiddenHospitals) {
        this.hiddenHospitals = hiddenHospitals;
    }

    /**
     * Same as the other list getters without a fallback: the live list, or null once the setter
     * has stored null.
     */
    public List<Integer> getShowableAppointmentStatuses() {
        return showableAppointmentStatuses;
    }

    public void setShowableAppointmentStatuses(List<Integer> showableAppointmentStatuses) {
        this.showableAppointmentStatuses = showableAppointmentStatuses;
    }

    /**
     * Unlike the other list getters, this one falls back to a new empty list when the field is
     * null, for example after setHiddenRegularFeeForInventoryIDs(null); the fallback is not
     * stored, so adding to it changes nothing.
     */
    public List<Integer> getHiddenRegularFeeForInventoryIDs() {
        return hiddenRegularFeeForInventoryIDs != null ? hiddenRegularFeeForInventoryIDs : new ArrayList<Integer>();
    }

    public void setHiddenRegularFeeForInventoryIDs(List<Integer> hiddenRegularFeeForInventoryIDs) {
        this.hiddenRegularFeeForInventoryIDs = hiddenRegularFeeForInventoryIDs;
    }

    public Integer getAccountForDST() {
        return accountForDST;
    }

    /**
     * Only the value 1 counts as true: null, 0 or 2 all give false. The null check comes first
     * because comparing a null Integer with 1 would unbox it and throw NullPointerException.
     */
    public boolean getAccountForDSTBoolean() {
        return accountForDST != null && accountForDST == 1;
    }

    public void setAccountForDST(Integer accountForDST) {
        this.accountForDST = accountForDST;
    }

    public Integer getCustomCachingEnabled() {
        return customCachingEnabled;
    }

    /**
     * Same rule as getAccountForDSTBoolean: true only for exactly 1, false for null or any other
     * number.
     */
    public boolean getCustomCachingEnabledBoolean() {
        return customCachingEnabled != null && customCachingEnabled == 1;
    }

    public void setCustomCachingEnabled(Integer customCachingEnabled) {
        this.customCachingEnabled = customCachingEnabled;
    }

    /**
     * Contains a listing of the service endpoints used to retrieve data.
     */
    public static class ServiceEndpoints implements Serializable {
        /**
         * ServiceEndpoints is static, so Gson can create it without an enclosing AppSettings, and
         * it is Serializable on its own although AppSettings is not. Each field holds the string
         * sent under the key of the same name; several keys already begin with get, which is why
         * their accessors read getGet.
         */
        @SerializedName("basePetWareUrl")
        private String basePetWareUrl;
        @SerializedName("login")
        private String login;
        @SerializedName("addPatient")
        private String addPatient;
        @SerializedName("getClient")
        private String getClient;
        @SerializedName("getHospital")
        private String getHospital;
        @SerializedName("getListOfHiddenPets")
        private String getListOfHiddenPets;
        @SerializedName("getPatient")
        private String getPatient;
        @SerializedName("getWellnessPlanAgreementForPatient")
        private String getWellnessPlanAgreementForPatient;
        @SerializedName("getActiveBreeds")
        private String getActiveBreeds;
        @SerializedName("getActiveSpecies")
        private String getActiveSpecies;
        @SerializedName("getEncountersForPatient")
        private String getEncountersForPatient;
        @SerializedName("getInvoiceLineItemsForInvoice")
        private String getInvoiceLineItemsForInvoice;
        @SerializedName("getInvoiceLineItemsForPatient")
        private String getInvoiceLineItemsForPatient;
        @SerializedName("getInvoicesForPatient")
        private String getInvoicesForPatient;
        @SerializedName("getLabResultItemForPatient")
        private String getLabResultItemForPatient;
        @SerializedName("getPatientsForClient")
        private String getPatientsForClient;
        @SerializedName("getPreventiveCareProvidedForPatient")
        private String getPreventiveCareProvidedForPatient;
        @SerializedName("getVaccinationHistoryForPatientByYear")
        private String getVaccinationHistoryForPatientByYear;

        @SerializedName("sendAppointment")
        private String sendAppointment;
        @SerializedName("showHidePet")
        private String showHidePet;
        @SerializedName("findFutureAppointmentsForClient")
        private String findFutureAppointmentsForClient;
        /**
         * The annotation string must stay identical to the server key, letter for letter, for this
         * field to be filled; the accessor names follow the same spelling.
         */
        @SerializedName("getAllActiveHosiptalsWithinRange")
        private String getAllActiveHosiptalsWithinRange;


        /**
         * Every endpoint getter returns null for a key the JSON lacked, including on the empty
         * instance handed out by AppSettings.getServiceEndpoints.
         */
        public String getBasePetWareUrl() {
            return basePetWareUrl;
        }

        public void setBasePetWareUrl(String basePetWareUrl) {
            this.basePetWareUrl = basePetWareUrl;
        }

        public String getLogin() {
            return login;
        }

        public void setLogin(String login) {
            this.login = login;
        }

        public String getAddPatient() {
            return addPatient;
        }

        public void setAddPatient(String addPatient) {
            this.addPatient = addPatient;
        }

        public String getGetClient() {
            return getClient;
        }

        public void setGetClient(String getClient) {
            this.getClient = getClient;
        }

        public String getGetHospital() {
            return getHospital;
        }

        public void setGetHospital(String getHospital) {
            this.getHospital = getHospital;
        }

        public String getGetListOfHiddenPets() {
            return getListOfHiddenPets;
        }

        public void setGetListOfHiddenPets(String getListOfHiddenPets) {
            this.getListOfHiddenPets = getListOfHiddenPets;
        }

        public String getGetPatient() {
            return getPatient;
        }

        public void setGetPatient(String getPatient) {
            this.getPatient = getPatient;
        }

        public String getGetWellnessPlanAgreementForPatient() {
            return getWellnessPlanAgreementForPatient;
        }

        public void setGetWellnessPlanAgreementForPatient(String getWellnessPlanAgreementForPatient) {
            this.getWellnessPlanAgreementForPatient = getWellnessPlanAgreementForPatient;
        }

        public String getSendAppointment() {
            return sendAppointment;
        }

        public void setSendAppointment(String sendAppointment) {
            this.sendAppointment = sendAppointment;
        }

        public String getShowHidePet() {
            return showHidePet;
        }

        public void setShowHidePet(String showHidePet) {
            this.showHidePet = showHidePet;
        }

        public String getFindFutureAppointmentsForClient() {
            return findFutureAppointmentsForClient;
        }

        public void setFindFutureAppointmentsForClient(String findFutureAppointmentsForClient) {
            this.findFutureAppointmentsForClient = findFutureAppointmentsForClient;
        }

        public String getGetActiveBreeds() {
            return getActiveBreeds;
        }

        public void setGetActiveBreeds(String getActiveBreeds) {
            this.getActiveBreeds = getActiveBreeds;
        }

        public String getGetActiveSpecies() {
            return getActiveSpecies;
        }

        public void setGetActiveSpecies(String getActiveSpecies) {
            this.getActiveSpecies = getActiveSpecies;
        }

        public String getGetAllActiveHosiptalsWithinRange() {
            return getAllActiveHosiptalsWithinRange;
        }

        public void setGetAllActiveHosiptalsWithinRange(String getAllActiveHosiptalsWithinRange) {
            this.getAllActiveHosiptalsWithinRange = getAllActiveHosiptalsWithinRange;
        }

        public String getGetEncountersForPatient() {
            return getEncountersForPatient;
        }

        public void setGetEncountersForPatient(String getEncountersForPatient) {
            this.getEncountersForPatient = getEncountersForPatient;
        }

        public String getGetInvoiceLineItemsForInvoice() {
            return getInvoiceLineItemsForInvoice;
        }

        public void setGetInvoiceLineItemsForInvoice(String getInvoiceLineItemsForInvoice) {
            this.getInvoiceLineItemsForInvoice = getInvoiceLineItemsForInvoice;
        }

        public String getGetInvoiceLineItemsForPatient() {
            return getInvoiceLineItemsForPatient;
        }

        public void setGetInvoiceLineItemsForPatient(String getInvoiceLineItemsForPatient) {
            this.getInvoiceLineItemsForPatient = getInvoiceLineItemsForPatient;
        }

        public String getGetInvoicesForPatient() {
            return getInvoicesForPatient;
        }

        public void setGetInvoicesForPatient(String getInvoicesForPatient) {
            this.getInvoicesForPatient = getInvoicesForPatient;
        }

        public String getGetLabResultItemForPatient() {
            return getLabResultItemForPatient;
        }

        public void setGetLabResultItemForPatient(String getLabResultItemForPatient) {
            this.getLabResultItemForPatient = getLabResultItemForPatient;
        }

        public String getGetPatientsForClient() {
            return getPatientsForClient;
        }

        public void setGetPatientsForClient(String getPatientsForClient) {
            this.getPatientsForClient = getPatientsForClient;
        }

        public String getGetPreventiveCareProvidedForPatient() {
            return getPreventiveCareProvidedForPatient;
        }

        public void setGetPreventiveCareProvidedForPatient(String getPreventiveCareProvidedForPatient) {
            this.getPreventiveCareProvidedForPatient = getPreventiveCareProvidedForPatient;
        }

        public String getGetVaccinationHistoryForPatientByYear() {
            return getVaccinationHistoryForPatientByYear;
        }

        public void setGetVaccinationHistoryForPatientByYear(String getVaccinationHistoryForPatientByYear) {
            this.getVaccinationHistoryForPatientByYear = getVaccinationHistoryForPatientByYear;
        }
    }
}
