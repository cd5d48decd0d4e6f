/*
 * Defines the names of the app's local database tables and columns as string constants, grouped
 * into one nested abstract class per table or settings record. Every nested class implements
 * Android's BaseColumns, so each also carries the standard _ID and _COUNT column names. Nothing
 * here creates or queries the database. Code that builds SQL or ContentValues reads these
 * constants, so changing a string renames that column for every caller and would no longer match
 * data already stored under the old name.
 */
package com.soltanor.bpht.library.database;

import android.provider.BaseColumns;

/**
 * This class defines the database schemas used for the app.
 */
public final class SoltanorContract
{
    /* BASE CLASSES */
    public static abstract class NullableBaseColumns implements BaseColumns
    {
        /**
         * Carries no table name of its own and only adds this one column name to the names
         * inherited from BaseColumns.
         */
        public static final String COLUMN_NAME_NULLABLE = "nullable";
    }

    /* CLIENTS */
    public static abstract class Client implements BaseColumns
    {
        /**
         * The clientID value is a column separate from the _ID row key inherited from BaseColumns,
         * and Patients declares the same clientID string.
         */
        public static final String TABLE_NAME = "clients";
        public static final String COLUMN_NAME_CLIENT_ID = "clientID";
        public static final String COLUMN_NAME_FIRST_NAME = "firstName";
        public static final String COLUMN_NAME_LAST_NAME = "lastName";
        public static final String COLUMN_NAME_LAST_HOSPITAL_VISITED = "lastHospitalVisited";
        public static final String COLUMN_NAME_CELL_PHONE_NUMBER = "cellPhoneNumber";
        public static final String COLUMN_NAME_EMAIL = "email";
    }

    /* FUTURE APPOINTMENTS */
    public static abstract class FutureAppointments implements BaseColumns
    {
        /**
         * Appointments name their hospital through hospitalID, the same string Hospitals uses, and
         * their patient through patientIdentity, whose string differs from the identity column in
         * Patients.
         */
        public static final String TABLE_NAME = "futureAppointments";
        public static final String COLUMN_NAME_HOSPITAL_ID = "hospitalID";
        public static final String COLUMN_NAME_TIME = "time";
        public static final String COLUMN_NAME_STATUS_CODE = "statusCode";
        public static final String COLUMN_NAME_PATIENT_IDENTITY = "patientIdentity";
    }

    /* HOSPITALS */
    public static abstract class Hospitals implements BaseColumns
    {
        /**
         * One row per hospital holds address parts, coordinates, a phone number, an open and close
         * hour column for each of the seven weekdays, a time zone offset and a last-visited flag.
         */
        public static final String TABLE_NAME = "hospitals";
        public static final String COLUMN_NAME_HOSPITAL_ID = "hospitalID";
        public static final String COLUMN_NAME_NAME = "name";
        public static final String COLUMN_NAME_STREET_ADDRESS_1 = "streetAddress1";
        public static final String COLUMN_NAME_STREET_ADDRESS_2 = "streetAddress2";
        public static final String COLUMN_NAME_CITY = "city";
        public static final String COLUMN_NAME_STATE = "state";
        public static final String COLUMN_NAME_ZIP = "zip";
        /**
         * The constant names carry a HOSPITAL_ prefix, but the stored column strings are plain
         * latitude and longitude.
         */
        public static final String COLUMN_NAME_HOSPITAL_LATITUDE = "latitude";
        public static final String COLUMN_NAME_HOSPITAL_LONGITUDE = "longitude";
        public static final String COLUMN_NAME_PHONE_NUMBER = "phoneNumber";

        /**
         * Each weekday has its own open and close column, so code that reads a given day's hours
         * must pick the matching pair of constants for that day.
         */
        public static final String COLUMN_NAME_MONDAY_OPEN_HOUR = "mondayOpenHour";
        public static final String COLUMN_NAME_MONDAY_CLOSE_HOUR = "mondayCloseHour";

        public static final String COLUMN_NAME_TUESDAY_OPEN_HOUR = "tuesdayOpenHour";
        public static final String COLUMN_NAME_TUESDAY_CLOSE_HOUR = "tuesdayCloseHour";

        public static final String COLUMN_NAME_WEDNESDAY_OPEN_HOUR = "wednesdayOpenHour";
        public static final String COLUMN_NAME_WEDNESDAY_CLOSE_HOUR = "wednesdayCloseHour";

        public static final String COLUMN_NAME_THURSDAY_OPEN_HOUR = "thursdayOpenHour";
        public static final String COLUMN_NAME_THURSDAY_CLOSE_HOUR = "thursdayCloseHour";

        public static final String COLUMN_NAME_FRIDAY_OPEN_HOUR = "fridayOpenHour";
        public static final String COLUMN_NAME_FRIDAY_CLOSE_HOUR = "fridayCloseHour";

        public static final String COLUMN_NAME_SATURDAY_OPEN_HOUR = "saturdayOpenHour";
        public static final String COLUMN_NAME_SATURDAY_CLOSE_HOUR = "saturdayCloseHour";

        public static final String COLUMN_NAME_SUNDAY_OPEN_HOUR = "sundayOpenHour";
        public static final String COLUMN_NAME_SUNDAY_CLOSE_HOUR = "sundayCloseHour";

        public static final String COLUMN_NAME_TIME_ZONE_OFFSET = "timeZoneOffset";

        /**
         * Kept on the hospital row itself, in addition to the lastHospitalVisited column that
         * Client declares.
         */
        public static final String COLUMN_NAME_IS_LAST_VISITED_HOSPITAL =  "isLastVisitedHospital";
    }

    /* PATIENTS */

    public static abstract class Patients implements BaseColumns
    {
        /**
         * Patient rows point to a client through clientID, the same string Client uses, and hold
         * an identity value that is separate from the _ID row key.
         */
        public static final String TABLE_NAME = "patients";
        public static final String COLUMN_NAME_CLIENT_ID = "clientID";
        public static final String COLUMN_NAME_NAME = "name";
        public static final String COLUMN_NAME_IDENTITY = "identity";
        public static final String COLUMN_NAME_SPECIES_NAME = "speciesName";
        /**
         * The constant is named BREED_NAME, but the stored column string is breed, so raw SQL must
         * use breed.
         */
        public static final String COLUMN_NAME_BREED_NAME = "breed";
        public static final String COLUMN_NAME_COLOR = "color";
        public static final String COLUMN_NAME_SEX_CODE = "sexCode";
        public static final String COLUMN_NAME_LAST_VISIT_DATE = "lastVisitDate";
        public static final String COLUMN_NAME_BIRTHDATE = "birthDate";
        public static final String COLUMN_NAME_ISHIDDEN = "isHidden";
    }

    /* PATIENT IMAGES */
    public static abstract class PatientImagesTable implements BaseColumns
    {
        /**
         * Images sit in their own table rather than on the patient row and are linked by
         * patientId, spelled with a lowercase d, unlike clientID and hospitalID elsewhere.
         */
        public static final String TABLE_NAME = "patientImages";
        public static final String COLUMN_NAME_PATIENT_ID = "patientId";
        public static final String COLUMN_NAME_PATIENT_IMAGE = "patientImage";
        public static final String COLUMN_NAME_UPDATE_TIMESTAMP = "updateTimestamp";
    }

    /* BACKGROUND IMAGES */
    public static abstract class BackgroundImagesTable implements BaseColumns
    {
        /**
         * The client link is spelled clientId with a lowercase d, while Client and Patients spell
         * it clientID, so queries on this table must use this class's constant.
         */
        public static final String TABLE_NAME = "backgroundImages";
        public static final String COLUMN_NAME_CLIENT_ID = "clientId";
        public static final String COLUMN_NAME_BACKGROUND_IMAGE = "backgroundImage";
    }

    /* SERVICE ENDPOINTS */

    public static abstract class ServiceEndpoints implements  BaseColumns
    {
        /**
         * Each row pairs an endpoint string with a URL string.
         */
        public static final String TABLE_NAME = "serviceEndpoints";
        public static final String COLUMN_NAME_ENDPOINT = "endpoint";
        public static final String COLUMN_NAME_URL = "url";
    }

    /* SECURITY QUESTIONS */
    public static abstract class SecurityQuestions implements  BaseColumns
    {
        /**
         * Holds only the question text beside the inherited _ID.
         */
        public static final String TABLE_NAME = "securityQuestions";
        public static final String COLUMN_NAME_QUESTION = "question";
    }

    /* APP SETTINGS */

    public static abstract class AppSettingsColumns implements  BaseColumns
    {
        /**
         * Unlike the other table classes, the table name constant here is APP_SETTINGS rather than
         * TABLE_NAME.
         */
        public static final String APP_SETTINGS = "appSettings";
        public static final String COLUMN_NAME_UPDATE_APP_URL = "updateAppURL";
        public static final String COLUMN_NAME_UPDATE_MESSAGE = "updateMessage";
        public static final String COLUMN_NAME_YOUTUBE_URL = "youtubeURL";
        public static final String COLUMN_NAME_TWITTER_URL = "twitterURL";
        public static final String COLUMN_NAME_FACEBOOK_URL = "facebookURL";
        public static final String COLUMN_NAME_CONTACT_SOLTANOR_URL = "contactSoltanorURL";
        public static final String COLUMN_NAME_TESTFLIGHT_KEY = "testflightKey";
        public static final String COLUMN_NAME_GOOGLE_ANALYTICS_KEY = "googleAnalyticsKey";
        public static final String COLUMN_NAME_BES_API_KEY = "besAPIKey";
        public static final String COLUMN_NAME_SOLTANOR_PHONE_NUMBER = "soltanorPhoneNumber";
        public static final String COLUMN_NAME_PRIVACY_POLICY_URL = "privacyPolicyURL";
        public static final String COLUMN_NAME_TOS_URL = "tosURL";
        public static final String COLUMN_NAME_REVIEW_APP_URL = "reviewAppURL";
        public static final String COLUMN_NAME_ACCOUNT_FOR_DST = "accountForDST";
        public static final String COLUMN_NAME_KILL_SWITCH_MESSAGE = "killSwitchMessage";
        public static final String COLUMN_NAME_HIDDEN_HOSPITALS = "hiddenHospitals";
        public static final String COLUMN_NAME_HIDDEN_PET_STATUSES = "hiddenPetStatuses";
        public static final String COLUMN_NAME_HIDDEN_REGULAR_FEES_FOR_INVENTORY_IDS = "hiddenRegularFeesForInventoryIDs";
        public static final String COLUMN_NAME_SHOWABLE_APPOINTMENT_STATUSES = "showableAppointmentStatuses";
        public static final String COLUMN_NAME_EXPLORE_OWP_URL = "exploreOWPURL";
        public static final String COLUMN_NAME_PET_GENDERS = "petGenders";
        /**
         * Search radius, location accuracy and location staleness are stored as settings columns,
         * and this contract does not fix their units.
         */
        public static final String COLUMN_NAME_HOSPITAL_SEARCH_RADIUS = "hospitalSearchRadius";
        public static final String COLUMN_NAME_LOCATION_ACCURACY = "locationAccuracy";
        public static final String COLUMN_NAME_LOCATION_STALENESS = "locationStaleness";
        /**
         * Shares its name with the VolleyUtil.customCachingEnabled flag that DotComObjectRequest
         * checks when it parses responses, but this contract does not itself link the two.
         */
        public static final String COLUMN_NAME_CUSTOM_CACHING_ENABLED = "customCachingEnabled";

    }

    /* PET SEXES */
    public static abstract class PetSexes implements  BaseColumns
    {
        /**
         * Holds only the sex text beside the inherited _ID.
         */
        public static final String TABLE_NAME = "petSexes";
        public static final String COLUMN_NAME_SEX = "sex";
    }
}
