/*
 * Keeps an offline copy of the signed-in client, their patients, visited hospitals, future
 * appointments and remote settings in one SQLite database, and stores background and patient
 * pictures as PNG files in the app's private files directory. One shared instance from getInstance
 * owns the database. The schema comes from the string constants in onCreate, and on any version
 * change, up or down, every table is dropped and rebuilt, so cached rows don't survive it.
 * Clients, hospitals and patients are saved by updating on an ID column and inserting only when
 * nothing matched; appointments, settings, pet sexes and security questions are replaced by
 * deleting all rows first. getAppSettings reads back what updateAppSettings wrote, filling blank
 * links and a missing settings row from string resources and built-in lists, while image methods
 * map an ID plus .png to a fixed file.
 */
package com.soltanor.bpht.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Build;
import android.widget.Toast;

import com.soltanor.bpht.library.R;
import com.soltanor.bpht.library.dotcom.appsettings.AppSettings;
import com.soltanor.bpht.library.model.Appointment;
import com.soltanor.bpht.library.model.Breed;
import com.soltanor.bpht.library.model.Client;
import com.soltanor.bpht.library.model.Hospital;
import com.soltanor.bpht.library.model.Patient;
import com.soltanor.bpht.library.model.Species;
import com.soltanor.bpht.library.utils.BitmapUtil;
import com.soltanor.bpht.library.utils.CredentialUtils;
import com.soltanor.bpht.library.utils.Log;
import com.soltanor.bpht.library.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Each method asks SQLiteOpenHelper for the database again with getWritableDatabase or
 * getReadableDatabase. The helper caches the opened database, so these repeated calls reuse one
 * handle, and nothing in this class closes it.
 */
public class SoltanorDbHelper extends SQLiteOpenHelper {

    /**
     * Handed to SQLiteOpenHelper. When it differs from the version recorded in the device's
     * database file, onUpgrade or onDowngrade runs and drops every table, wiping all cached rows.
     */
    public static final int DATABASE_VERSION = 7;

    public static final String DATABASE_NAME = "Soltanor.db";

    /**
     * Width and height in dp, 60 by 60, handed to BitmapUtil.scaleImage when a patient picture is
     * saved; how dp becomes pixels is decided inside BitmapUtil.
     */
    public static final int PATIENT_IMAGE_SCALE_WIDTH_DP = 60;
	
	public static final int PATIENT_IMAGE_SCALE_HEIGHT_DP = 60;

	/**
	 * Width and height in dp, 300 by 400, used when scaling a picked background picture before it
	 * is rotated and written to disk.
	 */
	public static final int BACKGROUND_IMAGE_SCALE_WIDTH_DP = 300;
	
	public static final int BACKGROUND_IMAGE_SCALE_HEIGHT_DP = 400;
	
	private static final String TAG = SoltanorDbHelper.class.getSimpleName();

	private static final String INTEGER_TYPE = " INTEGER";

	private static final String TEXT_TYPE = " TEXT";

	private static final String COMMA_SEP = ",";

	/**
	 * _id is SQLite's rowid alias. clientID is the column the save method matches on, but the
	 * schema does not make it unique, so single rows per client depend on every write going
	 * through saveClient's update-then-insert.
	 */
	private static final String SQL_CREATE_CLIENT_TABLE =
			"CREATE TABLE clients (_id INTEGER PRIMARY KEY,clientID TEXT,firstName TEXT,lastName TEXT,email TEXT,cellPhoneNumber TEXT,lastHospitalVisited INTEGER )";
	
	private static final String SQL_CREATE_BACKGROUND_IMAGES_TABLE =
			"CREATE TABLE backgroundImages (_id INTEGER PRIMARY KEY, backgroundImage BLOB, clientId TEXT)";

	private static final String SQL_DELETE_BACKGROUND_IMAGES_TABLE =
			"DROP TABLE IF EXISTS backgroundImages";

	/**
	 * Holds every saved hospital. isLastVisitedHospital defaults to 0, and saveLastVisitedHospital
	 * sets it to 1 only on rows with the latest hospital ID. latitude and longitude are TEXT and
	 * are converted to and from double by the helpers below.
	 */
	private static final String SQL_CREATE_LAST_VISITED_HOSPITAL_TABLE =
			"CREATE TABLE hospitals (_id INTEGER PRIMARY KEY,hospitalID INTEGER,name TEXT,latitude TEXT,longitude TEXT,streetAddress1 TEXT,streetAddress2 TEXT,city TEXT,state TEXT,zip TEXT,phoneNumber TEXT,sundayOpenHour TEXT,sundayCloseHour TEXT,mondayOpenHour TEXT,mondayCloseHour TEXT,tuesdayOpenHour TEXT,tuesdayCloseHour TEXT,wednesdayOpenHour TEXT,wednesdayCloseHour TEXT,thursdayOpenHour TEXT,thursdayCloseHour TEXT,fridayOpenHour TEXT,fridayCloseHour TEXT,saturdayOpenHour TEXT,saturdayCloseHour TEXT,isLastVisitedHospital INTEGER DEFAULT 0,timeZoneOffset INTEGER )";

	private static final String SQL_DELETE_LAST_VISITED_HOSPITAL_TABLE =
			"DROP TABLE IF EXISTS hospitals";

	/**
	 * isHidden holds the text true or false produced by String.valueOf(boolean); birthDate and
	 * lastVisitDate hold DateTime.toString() output so that DateTime.parse can rebuild them when
	 * reading.
	 */
	private static final String SQL_CREATE_PATIENTS_TABLE =
			"CREATE TABLE patients (_id INTEGER PRIMARY KEY,identity TEXT,name TEXT,clientID TEXT,isHidden TEXT,breed TEXT,birthDate TEXT,speciesName TEXT,color TEXT,lastVisitDate TEXT,sexCode TEXT )";

	private static final String SQL_DELETE_PATIENTS_TABLE =
			"DROP TABLE IF EXISTS patients";

	/**
	 * time is text that keeps its zone offset, and patientIdentity refers to patients.identity.
	 * The whole table is emptied and refilled on every saveFutureAppointments call.
	 */
	private static final String SQL_CREATE_FUTURE_APPOINTMENTS_TABLE =
			"CREATE TABLE futureAppointments (_id INTEGER PRIMARY KEY,time TEXT,patientIdentity TEXT,hospitalID INTEGER,statusCode INTEGER )";

	private static final String SQL_DELETE_FUTURE_APPOINTMENTS_TABLE =
			"DROP TABLE IF EXISTS futureAppointments";

	/**
	 * Holds one row. List settings are kept as comma-joined text in petGenders, hiddenPetStatuses,
	 * hiddenHospitals, showableAppointmentStatuses and hiddenRegularFeesForInventoryIDs, while the
	 * two INTEGER flags default to 0 when no value is inserted.
	 */
	private static final String SQL_CREATE_APP_SETTINGS_TABLE =
			"CREATE TABLE appSettings (_id INTEGER PRIMARY KEY,soltanorPhoneNumber TEXT,besAPIKey TEXT,contactSoltanorURL TEXT,exploreOWPURL TEXT,facebookURL TEXT,googleAnalyticsKey TEXT,hospitalSearchRadius TEXT,killSwitchMessage TEXT,locationAccuracy TEXT,locationStaleness TEXT,privacyPolicyURL TEXT,reviewAppURL TEXT,testflightKey TEXT,tosURL TEXT,twitterURL TEXT,updateAppURL TEXT,updateMessage TEXT,youtubeURL TEXT,petGenders TEXT,hiddenPetStatuses TEXT,hiddenHospitals TEXT,showableAppointmentStatuses TEXT,hiddenRegularFeesForInventoryIDs TEXT,accountForDST INTEGER DEFAULT 0,customCachingEnabled INTEGER DEFAULT 0 )";

	private static final String SQL_DELETE_APP_SETTINGS_TABLE =
			"DROP TABLE IF EXISTS appSettings";

	private static final String SQL_CREATE_SERVICE_ENDPOINTS_TABLE =
			"CREATE TABLE serviceEndpoints (_id INTEGER PRIMARY KEY,endpoint TEXT,url TEXT )";

	private static final String SQL_DELETE_SERVICE_ENDPOINTS_TABLE =
			"DROP TABLE IF EXISTS serviceEndpoints";

	private static final String SQL_CREATE_PET_SEXES_TABLE =
			"CREATE TABLE petSexes (_id INTEGER PRIMARY KEY,sex TEXT )";

	private static final String SQL_DELETE_PET_SEXES_TABLE =
			"DROP TABLE IF EXISTS petSexes";

	private static final String SQL_CREATE_SECURITY_QUESTIONS_TABLE =
			"CREATE TABLE securityQuestions (_id INTEGER PRIMARY KEY,question TEXT )";

	private static final String SQL_DELETE_SECURITY_QUESTIONS_TABLE =
			"DROP TABLE IF EXISTS securityQuestions";

	private static final String SQL_DELETE_CLIENT_TABLE =
			"DROP TABLE IF EXISTS clients";

	private static final String SQL_CREATE_PATIENT_IMAGES_TABLE =
			"CREATE TABLE patientImages(_id INTEGER PRIMARY KEY,patientId TEXT,patientImage BLOB,updateTimestamp INTEGER)";

	private static final String SQL_DELETE_PATIENT_IMAGES_TABLE =
			"DROP TABLE IF EXISTS patientImages";

	/**
	 * Suffix for every image file. Background files are named clientId plus this suffix and
	 * patient files patientId plus this suffix, all in the same files directory, so an ID shared
	 * by a client and a patient would point at one file.
	 */
	private static final String IMAGE_EXT = ".png";

	private static final int MAX_PATIENT_IMAGE_AGE_MILLIS = 86400000; // 1440 minutes/24 hours
    
    /**
     * Single instance for the whole process, created lazily by getInstance. All callers share it
     * and therefore share the database object that SQLiteOpenHelper caches.
     */
    private static SoltanorDbHelper instance;
    
    /**
     * The application context captured at construction. It supplies string resources for the
     * default links and the files directory where background and patient pictures are written.
     */
    private Context context;

	/**
	 * Builds the helper on first call from the application context rather than the caller's
	 * context, so the cached instance never keeps an Activity alive; later calls return the same
	 * object whatever context they pass.
	 */
	public static SoltanorDbHelper getInstance(Context context) {
		if(instance == null) {
			instance = new SoltanorDbHelper(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Private so instances only come from getInstance. The database file is not opened here;
	 * SQLiteOpenHelper opens or creates it on the first getReadableDatabase or getWritableDatabase
	 * call.
	 */
	private SoltanorDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

	/**
	 * Runs when the database file is first created and again from onUpgrade after all tables are
	 * dropped. The order of the CREATE statements does not matter because no table declares a
	 * foreign key.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_BACKGROUND_IMAGES_TABLE);
		db.execSQL(SQL_CREATE_CLIENT_TABLE);
		db.execSQL(SQL_CREATE_LAST_VISITED_HOSPITAL_TABLE);
		db.execSQL(SQL_CREATE_PATIENTS_TABLE);
		db.execSQL(SQL_CREATE_FUTURE_APPOINTMENTS_TABLE);
		db.execSQL(SQL_CREATE_APP_SETTINGS_TABLE);
		db.execSQL(SQL_CREATE_SERVICE_ENDPOINTS_TABLE);
		db.execSQL(SQL_CREATE_PET_SEXES_TABLE);
		db.execSQL(SQL_CREATE_SECURITY_QUESTIONS_TABLE);
		db.execSQL(SQL_CREATE_PATIENT_IMAGES_TABLE);
	}

	/**
	 * Ignores both version numbers and drops every table before recreating them, so any version
	 * change discards clients, patients, hospitals, appointments and settings until they are saved
	 * again. DROP TABLE IF EXISTS keeps this from failing when a table is absent from the older
	 * schema.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(SQL_DELETE_BACKGROUND_IMAGES_TABLE);
		db.execSQL(SQL_DELETE_CLIENT_TABLE);
		db.execSQL(SQL_DELETE_LAST_VISITED_HOSPITAL_TABLE);
		db.execSQL(SQL_DELETE_PATIENTS_TABLE);
		db.execSQL(SQL_DELETE_FUTURE_APPOINTMENTS_TABLE);
		db.execSQL(SQL_DELETE_APP_SETTINGS_TABLE);
		db.execSQL(SQL_DELETE_SERVICE_ENDPOINTS_TABLE);
		db.execSQL(SQL_DELETE_PET_SEXES_TABLE);
		db.execSQL(SQL_DELETE_SECURITY_QUESTIONS_TABLE);
		db.execSQL(SQL_DELETE_PATIENT_IMAGES_TABLE);
		onCreate(db);
	}
	
	/**
	 * SQLiteOpenHelper throws by default when the stored version is newer than DATABASE_VERSION.
	 * Sending downgrades to onUpgrade instead rebuilds the schema, so an older build can still
	 * open the file, at the cost of its cached data.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onUpgrade(db, oldVersion, newVersion);
	}

	/**
	 * Saves the given client in the local SQLite database, overwriting
	 * any existing client for the same client ID.
	 * 
	 * @param client
	 */
	public void saveClient(Client client) {
		// A null client is ignored silently and the stored client is left as it was.
		if(client != null) {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("clientID", client.getClientID());
			values.put("firstName", client.getFirstName());
			values.put("lastName", client.getLastName());
			values.put("email", client.getEmail());
			values.put("cellPhoneNumber", client.getCellPhoneNumber());
			values.put("lastHospitalVisited", client.getLastHospitalVisited());
			// Update any row whose clientID matches, and insert only if none did. SQLite's LIKE
			// ignores ASCII case and treats % and _ as wildcards, so this match is looser than
			// strict equality.
			String selection = "clientID LIKE ?";
			String[] selectionArgs = {client.getClientID()};
			int count = db.update(
					"clients",
					values,
					selection,
					selectionArgs);
			if(count == 0) {
				db.insert(
						"clients", 
						null, 
						values);
			}
		}
	}

	/**
	 * Returns the client stored in the local SQLite database. If no client is stored,
	 * returns null.
	 * 
	 * @return
	 */
	public Client getClient() {
		// Reads the whole clients table with no filter and maps only the first row, so if more
		// than one client row were ever stored, whichever SQLite returns first is the one handed
		// back.
		SQLiteDatabase db = getReadableDatabase();
		String[] projection = null;
		String selection = null;
		String[] selectionArgs = null;
		String sortOrder = null;
		Cursor cursor = db.query(
				"clients",                        // The table to query
				projection,                       // The columns to return
				selection,                        // The columns for the WHERE clause
				selectionArgs,                    // The values for the WHERE clause
				null,                             // don't group the rows
				null,                             // don't filter by row groups
				sortOrder                         // The sort order
		);
		Client client = null;
		if(cursor.moveToFirst()) {
			String clientID = 
					cursor.getString(cursor.getColumnIndexOrThrow("clientID"));
			String firstName = 
					cursor.getString(cursor.getColumnIndexOrThrow("firstName"));
			String lastName = 
					cursor.getString(cursor.getColumnIndexOrThrow("lastName"));
			String email = 
					cursor.getString(cursor.getColumnIndexOrThrow("email"));
			String cellPhoneNumber = 
					cursor.getString(cursor.getColumnIndexOrThrow("cellPhoneNumber"));
			// getInt gives 0 for a NULL column, so a client stored without a last hospital comes
			// back with lastHospitalVisited 0.
			int lastHospitalVisited = 
					cursor.getInt(cursor.getColumnIndexOrThrow("lastHospitalVisited"));
			client = new Client();
			client.setClientID(clientID);
			client.setFirstName(firstName);
			client.setLastName(lastName);
			client.setEmail(email);
			client.setCellPhoneNumber(cellPhoneNumber);
			client.setLastHospitalVisited(lastHospitalVisited);
		} 
		cursor.close();
		return client;
	}

	/**
	 * Updates the given hospital as the last visited hospital in the local
	 * SQLite database, or saves it as such if it previously did not exist
	 * in the database.
	 * 
	 * @param hospital
	 */
	public void saveLastVisitedHospital(Hospital hospital) {
		// A null hospital is ignored and the current flag stays where it was. The reset below must
		// run before the upsert; in the other order the reset would also clear the flag just set
		// on this hospital.
		if(hospital != null) {
			SQLiteDatabase db = getWritableDatabase();
			// Clear out the last-visited-hospital flag for any hospitals
			ContentValues values = new ContentValues();
			values.put("isLastVisitedHospital", 0);
			db.update("hospitals", values, null, null);
			// Now set the flag for only the last visited hospital
			values = createBasicHospitalContentValues(hospital);
			// The upsert updates every row with this hospitalID, so duplicate rows for the ID
			// would all carry the flag, and getLastVisitedHospital returns whichever of them comes
			// first.
			values.put("isLastVisitedHospital", 1);
			handleHospitalInsertion(hospital, db, values);
		}
	}

	/**
	 * Returns the last saved hospital stored in the local SQLite database. If no
	 * such hospital exists, returns null. 
	 * 
	 * @return
	 */
	public Hospital getLastVisitedHospital() {
		SQLiteDatabase db = getReadableDatabase();
		String[] projection = null;
		// The INTEGER column is compared with the bound text "1"; SQLite's column affinity turns
		// the text into a number for the comparison, so rows flagged by saveLastVisitedHospital
		// match.
		String selection = "isLastVisitedHospital = ?";
		String[] selectionArgs = {"1"};
		String sortOrder = null;
		return extractHospital(db, projection, selection, selectionArgs, sortOrder);
	}

	/**
	 * Returns the saved hospital with the provided hospital id. If no such hospital
	 * exists, returns null.
	 * 
	 * @param hospitalID the hospital ID of the hospital to get
	 * @return
	 */
	public Hospital getHospital(int hospitalID) {
		SQLiteDatabase db = getReadableDatabase();
		String[] projection = null;
		// Looks up by hospital ID regardless of the last-visited flag; extractHospital returns
		// null when no row has this ID.
		String selection = "hospitalID = ?";
		String[] selectionArgs = {String.valueOf(hospitalID)};
		String sortOrder = null;
		return extractHospital(db, projection, selection, selectionArgs, sortOrder);
	}

	/**
	 * Updates the given hospital as a hospital that has been visited in the local
	 * SQLite database, or saves it as such if it previously did not exist in the 
	 * database.
	 * 
	 * @param hospital the hospital to save
	 */
	public void saveHospital(Hospital hospital) {
		// Same upsert as saveLastVisitedHospital but without touching the flag: a new row gets the
		// column default 0, and an existing row keeps its current flag because these values have
		// no isLastVisitedHospital key.
		if(hospital != null) {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues values = createBasicHospitalContentValues(hospital);
			handleHospitalInsertion(hospital, db, values);
		}
	}

	/**
	 * Updates the given patients in the local SQLite database, or inserts them if they
	 * don't already exist in the local SQLite database.
	 * 
	 * @param patients the list of patients to update
	 */
	public void savePatients(List<Patient> patients) {
		// All patients go through one writable handle, each upserted on its own with no
		// surrounding transaction, so a failure part way leaves the earlier patients saved. A null
		// element in the list throws from savePatient.
		if(patients != null) {
			SQLiteDatabase db = getWritableDatabase();
			for(Patient p : patients) {
				savePatient(p, db);
			}
		}
	}

    /**
     * Updates the given patient in the local SQLite database, or inserts them if they
     * don't exist in the local SQLite database.
     *
     * @param patient the patient to update
     */
    public void savePatient(Patient patient) {
        // Unlike savePatients there is no null check: a null patient throws as soon as its
        // identity is read.
        SQLiteDatabase db = getWritableDatabase();
        savePatient(patient, db);
    }

    /**
     * Given the open writable SQLIte database, updates the given patient in the local
     * SQLite database, or inserts them if they don't exist in the local SQLite database.
     *
     * @param patient the patient to save
     * @param db the sqlite database
     */
    private void savePatient(Patient patient, SQLiteDatabase db) {
        // identity, name, clientID and isHidden are always written. The optional fields are put
        // only when present, so updating with a patient that lacks, for example, a breed keeps the
        // stored breed instead of clearing it, while an insert leaves that column NULL.
        ContentValues values = new ContentValues();
        values.put("identity", patient.getIdentity());
        values.put("name", patient.getName());
        values.put("clientID", patient.getClientID());
        // Stored as text, for example true becomes "true", which getPatients turns back into a
        // boolean with Boolean.parseBoolean.
        values.put("isHidden", String.valueOf(patient.isHidePet()));
        if(patient.getBreed() != null) values.put("breed", patient.getBreed().getName());
        // DateTime.toString() gives ISO-8601 text with the offset, the form DateTime.parse in
        // getPatients expects; the same holds for lastVisitDate below.
        if(patient.getBirthDate() != null) values.put("birthDate", patient.getBirthDate().toString());
        if(patient.getSpecies() != null) values.put("speciesName", patient.getSpecies().getName());
        if(patient.getSexCode() != null) values.put("sexCode", patient.getSexCode());
        if(patient.getColor() != null) values.put("color", patient.getColor());
        if(patient.getLastVisitDate() != null) values.put("lastVisitDate", patient.getLastVisitDate().toString());
        // Keyed on identity with the same LIKE matching as saveClient: update first, and insert
        // when no row matched.
        String selection = "identity LIKE ?";
        String[] selectionArgs = {patient.getIdentity()};
        int count = db.update(
                "patients",
                values,
                selection,
                selectionArgs);
        if(count == 0) {
            db.insert(
                    "patients",
                    null,
                    values);
        }
        // Logs every saved patient's name and identity at error level, so each write shows in the
        // log whatever the log filter level.
        Log.e(TAG, "Saved patient name/id: " + patient.getName() + "/" + patient.getIdentity());
    }

    /**
     * Updates the hidden flag of the given patients in the local SQLite database,
     * matching each patient by its patient GUID.
     *
     * @param patients the list of patients to update
     */
    public void updatePatientShowHideFlag(List<Patient> patients) {
        // Changes only isHidden. A patient with no stored row is not inserted, since only update
        // is used, and a null list does nothing.
        if (patients != null) {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            for (Patient p : patients) {
                values.put("isHidden", String.valueOf(p.isHidePet()));
                String selection = "identity LIKE ?";
                // The patient GUID is matched against the identity column. getPatients fills both
                // the GUID and the identity from that column, so patients read from this database
                // line up with their rows.
                String[] selectionArgs = {p.getPatientGUID()};
                db.update(
                        "patients",
                        values,
                        selection,
                        selectionArgs);
                // One ContentValues is reused across the loop and cleared after each update; it
                // only ever holds isHidden.
                values.clear();
            }
        }
    }

    /**
	 * Returns all of the patients stored in the local SQLite database.
	 * 
	 * @return
	 */
	public List<Patient> getPatients() {
		SQLiteDatabase db = getReadableDatabase();
		String[] projection = null;
		String selection = null;
		String[] selectionArgs = null;
		String sortOrder = null;
		Cursor cursor = db.query(
				"patients",                       // The table to query
				projection,                       // The columns to return
				selection,                        // The columns for the WHERE clause
				selectionArgs,                    // The values for the WHERE clause
				null,                             // don't group the rows
				null,                             // don't filter by row groups
				sortOrder                         // The sort order
		);
		// Returns an empty list, never null, when the table has no rows; moveToFirst fails and the
		// loop is skipped.
		List<Patient> patients = new ArrayList<Patient>();
		if(cursor.moveToFirst()) {
			while(!cursor.isAfterLast()) {
				String identity = 
						cursor.getString(cursor.getColumnIndexOrThrow("identity"));
				String name = 
						cursor.getString(cursor.getColumnIndexOrThrow("name"));
				String clientID = 
						cursor.getString(cursor.getColumnIndexOrThrow("clientID"));
				// A NULL isHidden parses as false through Boolean.parseBoolean, so such patients
				// read back as shown.
				String isHidden = 
						cursor.getString(cursor.getColumnIndexOrThrow("isHidden"));
				String breedName =
						cursor.getString(cursor.getColumnIndexOrThrow("breed"));
				String birthDate = 
						cursor.getString(cursor.getColumnIndexOrThrow("birthDate"));
				String speciesName = 
						cursor.getString(cursor.getColumnIndexOrThrow("speciesName"));
				String sexCode = 
						cursor.getString(cursor.getColumnIndexOrThrow("sexCode"));
				String color = 
						cursor.getString(cursor.getColumnIndexOrThrow("color"));
				String lastVisitDate = 
						cursor.getString(cursor.getColumnIndexOrThrow("lastVisitDate"));
				Patient patient = new Patient();
				// patientGUID and identity both come from the identity column, which is what lets
				// updatePatientShowHideFlag find these patients by GUID later.
				patient.setPatientGUID(identity);
				patient.setIdentity(identity);
				patient.setName(name);
				patient.setClientID(clientID);
				patient.setHidePet(Boolean.parseBoolean(isHidden));
				// Breed and Species objects are always attached, even when their stored names are
				// NULL, so callers get non-null objects whose names may be null.
				Breed breed = new Breed();
				breed.setName(breedName);
                Species species = new Species();
                species.setName(speciesName);
                patient.setBreed(breed);
				// Dates are parsed only when stored; a NULL column leaves the patient's date at
				// whatever a new Patient starts with. A stored value that DateTime.parse cannot
				// read would throw here.
				if(birthDate != null) patient.setBirthDate(DateTime.parse(birthDate));
				patient.setSpecies(species);
				patient.setSexCode(sexCode);
				patient.setColor(color);
				if(lastVisitDate != null) patient.setLastVisitDate(DateTime.parse(lastVisitDate));
				patients.add(patient);
				Log.e(TAG, "Pulled from the database: patient name/id: " + patient.getName() + "/" + patient.getIdentity());
				cursor.moveToNext();
			}
		} 
		cursor.close();
		return patients;
	}

	/**
	 * Saves the list of given future appointments in the local SQLite database,
	 * overwriting whatever existing appointments are already saved.
	 * 
	 * @param appointments
	 */
	public void saveFutureAppointments(List<Appointment> appointments) {
		// A null list keeps the stored appointments, but an empty list deletes them all, because
		// the delete runs before the loop. The delete and inserts are separate statements without
		// a transaction, so a failure mid-loop leaves only the appointments inserted so far.
		if(appointments != null) {
			SQLiteDatabase db = getWritableDatabase();
			// Remove all the existing appointments
			db.delete("futureAppointments", null, null);
			// Now re-add the new appointments
			ContentValues values = new ContentValues();
			for(Appointment a : appointments) {
				int appointmentTimeOffset = 
						a.getTime().getZone().getOffset(a.getTime().getMillis());
				// The time text keeps its zone offset so getFutureAppointments can rebuild the
				// same instant with DateTime.parse.
				values.put("time", a.getTime().toString());
				// Only the patient's identity is stored, not the patient; an appointment with a
				// null patient or null time throws in this loop.
				values.put("patientIdentity", a.getPatient().getIdentity());
				values.put("hospitalID", a.getHospitalID());
				values.put("statusCode", a.getStatusCode());
				db.insert(
						"futureAppointments", 
						null, 
						values);
				// Cleared on each pass so the reused ContentValues starts empty for the next
				// appointment.
				values.clear();
			}
		}
	}

	/**
	 * Returns all of the future appointments stored in the local SQLite database.
	 * 
	 * @return
	 */
	public List<Appointment> getFutureAppointments() {
		SQLiteDatabase db = getReadableDatabase();
		String[] projection = null;
		String selection = null;
		String[] selectionArgs = null;
		String sortOrder = null;
		Cursor cursor = db.query(
				"futureAppointments",             // The table to query
				projection,                       // The columns to return
				selection,                        // The columns for the WHERE clause
				selectionArgs,                    // The values for the WHERE clause
				null,                             // don't group the rows
				null,                             // don't filter by row groups
				sortOrder                         // The sort order
		);
		// Each row also runs getPatientByIdentity, so reading N appointments costs N patient
		// queries on top of this one.
		List<Appointment> appointments = new ArrayList<Appointment>();
		if(cursor.moveToFirst()) {
			while(!cursor.isAfterLast()) {
				String time =
						cursor.getString(cursor.getColumnIndexOrThrow("time"));
				String patientIdentity =
						cursor.getString(cursor.getColumnIndexOrThrow("patientIdentity"));
				int hospitalID =
						cursor.getInt(cursor.getColumnIndexOrThrow("hospitalID"));
                // getInt returns 0 for a NULL statusCode, so the boxed Integer is never null here.
                Integer statusCode =
                        cursor.getInt(cursor.getColumnIndexOrThrow("statusCode"));
				Appointment appointment = new Appointment();
				appointment.setTime(DateTime.parse(time));
				// The attached patient is partial, with only identity, name, clientID and hidden
				// flag, or null when the patients table has no row with this identity.
				appointment.setPatient(getPatientByIdentity(patientIdentity));
				appointment.setHospitalID(hospitalID);
                appointment.setStatusCode(statusCode);
				appointments.add(appointment);
				cursor.moveToNext();
			}
		} 
		cursor.close();
		return appointments;
	}

	/**
	 * Uses exact = matching, unlike the LIKE used by the save methods. It fills only four fields
	 * and leaves breed, species, dates and patientGUID unset, and returns null when no row
	 * matches.
	 */
	public Patient getPatientByIdentity(String patientGUID) {
		SQLiteDatabase db = getReadableDatabase();

		Cursor cursor = db.rawQuery("SELECT * FROM patients WHERE identity=?", new String[]{patientGUID});
		Patient patient = null;
		if(cursor.moveToFirst()) {
			String identity = cursor.getString(cursor.getColumnIndexOrThrow("identity"));
			String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
			String clientID = cursor.getString(cursor.getColumnIndexOrThrow("clientID"));
			String isHidden = cursor.getString(cursor.getColumnIndexOrThrow("isHidden"));

			patient = new Patient();
			patient.setIdentity(identity);
			patient.setName(name);
			patient.setClientID(clientID);
			patient.setHidePet(Boolean.parseBoolean(isHidden));
		}
		cursor.close();
		return patient;
	}

	/**
	 * Overwrites any existing application settings in the local SQLite database
	 * with the given application settings.
	 * 
	 * @param appSettings
	 */
	public void updateAppSettings(AppSettings appSettings) {
		// A null settings object is ignored and the stored row kept. Otherwise every row is
		// deleted and a single new one inserted, after which the pet sexes and security questions
		// tables are refreshed.
		if(appSettings != null) {
			SQLiteDatabase db = getWritableDatabase();
			// Remove all the existing settings
			db.delete("appSettings", null, null);
			// Now add the updated settings
			ContentValues values = new ContentValues();
			values.put("soltanorPhoneNumber", appSettings.getSoltanorPhoneNumber());
			values.put("besAPIKey", appSettings.getBesAPIKey());
			// Each link column falls back to its string resource when the incoming value is blank,
			// so these columns never store a blank: an empty contact link, for example, stores the
			// matching resource value instead.
			values.put("contactSoltanorURL", 
					!StringUtils.isBlank(appSettings.getContactSoltanorURL()) ? 
							appSettings.getContactSoltanorURL() : context.getString(R.string.contactSoltanorURL));
			values.put("exploreOWPURL", 
					!StringUtils.isBlank(appSettings.getExploreOWPURL()) ? 
							appSettings.getExploreOWPURL() : context.getString(R.string.exploreOWPURL));
			values.put("facebookURL", 
					!StringUtils.isBlank(appSettings.getFacebookURL()) ? 
							appSettings.getFacebookURL() : context.getString(R.string.facebookURL));
			values.put("googleAnalyticsKey", appSettings.getGoogleAnalyticsKey());
			values.put("hospitalSearchRadius", appSettings.getHospitalSearchRadius());
			values.put("killSwitchMessage", appSettings.getKillSwitchMessage());
			values.put("locationAccuracy", appSettings.getLocationAccuracy());
			values.put("locationStaleness", appSettings.getLocationStaleness());
			values.put("privacyPolicyURL", 
					!StringUtils.isBlank(appSettings.getPrivacyPolicyURL()) ? 
							appSettings.getPrivacyPolicyURL() : context.getString(R.string.privacyPolicyURL));
			values.put("reviewAppURL", 
					!StringUtils.isBlank(appSettings.getReviewAppURL()) ? 
							appSettings.getReviewAppURL() : context.getString(R.string.reviewAppURL));
			values.put("testflightKey", appSettings.getTestflightKey());
			values.put("tosURL", 
					!StringUtils.isBlank(appSettings.getTosURL()) ? 
							appSettings.getTosURL() : context.getString(R.string.tosURL));
			values.put("twitterURL", 
					!StringUtils.isBlank(appSettings.getTwitterURL()) ? 
							appSettings.getTwitterURL() : context.getString(R.string.twitterURL));
			// updateAppURL has no fallback when written; getAppSettings substitutes the resource
			// default when it reads a blank value.
			values.put("updateAppURL", appSettings.getUpdateAppURL());
			values.put("updateMessage", appSettings.getUpdateMessage());
			values.put("youtubeURL", 
					!StringUtils.isBlank(appSettings.getYoutubeURL()) ? 
							appSettings.getYoutubeURL() : context.getString(R.string.youtubeURL));
			// A missing flag is stored as 0, the same value as the column default.
			values.put("accountForDST", 
					appSettings.getAccountForDST() != null ? appSettings.getAccountForDST() : 0);
			values.put("customCachingEnabled", 
					appSettings.getCustomCachingEnabled() != null ? appSettings.getCustomCachingEnabled() : 0);

            // Lists are joined with commas and no spaces, for example [1, 3, 4] becomes "1,3,4"
            // and an empty list becomes "". first suppresses the comma before the first element.
            // Each list getter must return non-null, since the loops iterate it directly.
            StringBuilder commaSeparatedGenders = new StringBuilder();
            boolean first = true;
            for(String gender : appSettings.getPetSexes()) {
                commaSeparatedGenders.append(first ? "" : ",").append(gender);
                first = false;
            }
            values.put("petGenders", commaSeparatedGenders.toString());

			StringBuilder commaSeparatedPetStatuses = new StringBuilder();
			first = true;
			for(Integer status : appSettings.getHiddenPetStatuses()) {
				commaSeparatedPetStatuses.append(first ? "" : ",").append(status);
				first = false;
			}
			values.put("hiddenPetStatuses", commaSeparatedPetStatuses.toString());

			StringBuilder commaSeparatedHiddenHospitals = new StringBuilder();
			first = true;
			for(Integer h : appSettings.getHiddenHospitals()) {
				commaSeparatedHiddenHospitals.append(first ? "" : ",").append(h);
				first = false;
			}
			values.put("hiddenHospitals", commaSeparatedHiddenHospitals.toString());

			StringBuilder commaSeparatedShowableAppointmentStatuses = new StringBuilder();
			first = true;
			for(Integer appointmentStatus : appSettings.getShowableAppointmentStatuses()) {
				commaSeparatedShowableAppointmentStatuses.append(first ? "" : ",").append(appointmentStatus);
				first = false;
			}
			values.put("showableAppointmentStatuses", commaSeparatedShowableAppointmentStatuses.toString());

			StringBuilder commaSeparatedHiddenRegularFeesForInventoryIDs = new StringBuilder();
			first = true;
			for(Integer id : appSettings.getHiddenRegularFeeForInventoryIDs()) {
				commaSeparatedHiddenRegularFeesForInventoryIDs.append(first ? "" : ",").append(id);
				first = false;
			}
			values.put("hiddenRegularFeesForInventoryIDs", commaSeparatedHiddenRegularFeesForInventoryIDs.toString());


			// Inserted only after every column is set; with the earlier delete, the table now
			// holds just this row.
			db.insert("appSettings", null, values);
			// Pet sexes are kept twice, comma-joined in petGenders and one per row in petSexes,
			// and getAppSettings ends up using the table. Both helpers skip a null or empty list,
			// keeping the previous rows.
			updatePetSexes(appSettings.getPetSexes());
			updateSecurityQuestions(appSettings.getSecurityQuestions());
		}
	}

	/**
	 * Returns the application settings save in the local SQLite database.
	 * 
	 * @return
	 */
	public AppSettings getAppSettings() {
		// Resource defaults are read up front because both the stored-row branch and the no-row
		// branch use them.
		String defaultContactSoltanorUrl = context.getString(R.string.contactSoltanorURL);
		String defaultExploreOWPURL = context.getString(R.string.exploreOWPURL);
		String defaultFacebookUrl = context.getString(R.string.facebookURL);
		String defaultPrivacyPolicyUrl = context.getString(R.string.privacyPolicyURL);
		String defaultReviewAppUrl = context.getString(R.string.reviewAppURL);
		String defaultTosUrl = context.getString(R.string.tosURL);
		String defaultTwitterUrl = context.getString(R.string.twitterURL);
		String defaultUpdateAppUrl = context.getString(R.string.updateAppURL);
		String defaultYoutubeUrl = context.getString(R.string.youtubeURL);

		AppSettings appSettings = new AppSettings();
		SQLiteDatabase db = getReadableDatabase();
		String[] projection = null;
		String selection = null;
		String[] selectionArgs = null;
		String sortOrder = null;
		Cursor cursor = db.query(
				"appSettings",                    // The table to query
				projection,                       // The columns to return
				selection,                        // The columns for the WHERE clause
				selectionArgs,                    // The values for the WHERE clause
				null,                             // don't group the rows
				null,                             // don't filter by row groups
				sortOrder                         // The sort order
		);
		// Only the first row is read; updateAppSettings keeps the table at one row.
		if(cursor.moveToFirst()) {
			appSettings.setSoltanorPhoneNumber(cursor.getString(cursor.getColumnIndexOrThrow("soltanorPhoneNumber")));
			appSettings.setBesAPIKey(cursor.getString(cursor.getColumnIndexOrThrow("besAPIKey")));
			String contactSoltanorUrl = cursor.getString(cursor.getColumnIndexOrThrow("contactSoltanorURL"));
			// A blank stored value, as judged by StringUtils.isBlank, is replaced with the
			// resource default; the same rule is applied to every link column below.
			if(StringUtils.isBlank(contactSoltanorUrl)) contactSoltanorUrl = defaultContactSoltanorUrl;
			appSettings.setContactSoltanorURL(contactSoltanorUrl);
			String exploreOWPURL = cursor.getString(cursor.getColumnIndexOrThrow("exploreOWPURL"));
			if(StringUtils.isBlank(exploreOWPURL)) exploreOWPURL = defaultExploreOWPURL;
			appSettings.setExploreOWPURL(exploreOWPURL);
			String facebookUrl = cursor.getString(cursor.getColumnIndexOrThrow("facebookURL"));
			if(StringUtils.isBlank(facebookUrl)) facebookUrl = defaultFacebookUrl;
			appSettings.setFacebookURL(facebookUrl);
			appSettings.setGoogleAnalyticsKey(cursor.getString(cursor.getColumnIndexOrThrow("googleAnalyticsKey")));
			appSettings.setHospitalSearchRadius(cursor.getString(cursor.getColumnIndexOrThrow("hospitalSearchRadius")));
			appSettings.setKillSwitchMessage(cursor.getString(cursor.getColumnIndexOrThrow("killSwitchMessage")));
			appSettings.setLocationAccuracy(cursor.getString(cursor.getColumnIndexOrThrow("locationAccuracy")));
			appSettings.setLocationStaleness(cursor.getString(cursor.getColumnIndexOrThrow("locationStaleness")));
			String privacyPolicyUrl = cursor.getString(cursor.getColumnIndexOrThrow("privacyPolicyURL"));
			if(StringUtils.isBlank(privacyPolicyUrl)) privacyPolicyUrl = defaultPrivacyPolicyUrl;
			appSettings.setPrivacyPolicyURL(privacyPolicyUrl);
			String reviewAppUrl = cursor.getString(cursor.getColumnIndexOrThrow("reviewAppURL"));
			if(StringUtils.isBlank(reviewAppUrl)) reviewAppUrl = defaultReviewAppUrl;
			appSettings.setReviewAppURL(reviewAppUrl);
			appSettings.setTestflightKey(cursor.getString(cursor.getColumnIndexOrThrow("testflightKey")));
			String tosUrl = cursor.getString(cursor.getColumnIndexOrThrow("tosURL"));
			if(StringUtils.isBlank(tosUrl)) tosUrl = defaultTosUrl;
			appSettings.setTosURL(tosUrl);
			String twitterUrl = cursor.getString(cursor.getColumnIndexOrThrow("twitterURL"));
			if(StringUtils.isBlank(twitterUrl)) twitterUrl = defaultTwitterUrl;
			appSettings.setTwitterURL(twitterUrl);
			String updateAppUrl = cursor.getString(cursor.getColumnIndexOrThrow("updateAppURL"));
			if(StringUtils.isBlank(updateAppUrl)) updateAppUrl = defaultUpdateAppUrl;
			appSettings.setUpdateAppURL(updateAppUrl);
			appSettings.setUpdateMessage(cursor.getString(cursor.getColumnIndexOrThrow("updateMessage")));
			String youtubeUrl = cursor.getString(cursor.getColumnIndexOrThrow("youtubeURL"));
			if(StringUtils.isBlank(youtubeUrl)) youtubeUrl = defaultYoutubeUrl;
			appSettings.setYoutubeURL(youtubeUrl);

			// Starts at 0 and takes the stored value only when the column is not NULL, so a NULL
			// flag reads as 0.
			int accountForDST = 0;
			if (!cursor.isNull(cursor.getColumnIndexOrThrow("accountForDST"))) {
				accountForDST = cursor.getInt(cursor.getColumnIndexOrThrow("accountForDST"));
			}
			appSettings.setAccountForDST(accountForDST);

			int customCachingEnabled = 0;
			if (!cursor.isNull(cursor.getColumnIndexOrThrow("customCachingEnabled"))) {
				customCachingEnabled = cursor.getInt(cursor.getColumnIndexOrThrow("customCachingEnabled"));
			}
			appSettings.setCustomCachingEnabled(customCachingEnabled);

            // Parsed into a list here but replaced at the end of this branch by getPetSexes(), so
            // the petSexes table is what callers finally see.
            String commaSeparatedGenders = cursor.getString(cursor.getColumnIndexOrThrow("petGenders"));
            if(!StringUtils.isBlank(commaSeparatedGenders)) {
                String[] genderArray = commaSeparatedGenders.split(",");
                appSettings.setPetSexes(Arrays.asList(genderArray));
            }

			// Each entry is converted on its own; a bad one is logged and skipped, for example
			// "1,x,3" yields [1, 3]. A blank column leaves this list as AppSettings initialised it
			// instead of applying the built-in defaults; the three lists below follow the same
			// rule.
			String commaSeparatedHiddenPetStatuses = cursor.getString(cursor.getColumnIndexOrThrow("hiddenPetStatuses"));
			if(!StringUtils.isBlank(commaSeparatedHiddenPetStatuses)) {
				String[] strStatusArray = commaSeparatedHiddenPetStatuses.split(",");
				List<Integer> statusArray = new ArrayList<Integer>();
				for(String status : strStatusArray) {
					try {
						Integer s = Integer.valueOf(status);
						statusArray.add(s);
					} catch (NumberFormatException nfe) {
						Log.e(TAG, "Caught exception trying to convert string hidden pet status to an integer " + nfe);
					}
				}
				appSettings.setHiddenPetStatuses(statusArray);
			}

			String commaSeparateHiddenHospitals = cursor.getString(cursor.getColumnIndexOrThrow("hiddenHospitals"));
			if(!StringUtils.isBlank(commaSeparateHiddenHospitals)) {
				String[] strHospitalArray = commaSeparateHiddenHospitals.split(",");
				List<Integer> hospitalArray = new ArrayList<Integer>();
				for(String hospitalId : strHospitalArray) {
					try {
						Integer h = Integer.valueOf(hospitalId);
						hospitalArray.add(h);
					} catch(NumberFormatException nfe) {
						Log.e(TAG, "Caught exception trying to convert string hidden hospital id to an integer " + nfe);
					}
				}
				appSettings.setHiddenHospitals(hospitalArray);
			}

			String commaSeparateShowableAppointmentStatuses = cursor.getString(cursor.getColumnIndexOrThrow("showableAppointmentStatuses"));
			if(!StringUtils.isBlank(commaSeparateShowableAppointmentStatuses)) {
				String[] strAppointmentStatusArray = commaSeparateShowableAppointmentStatuses.split(",");
				List<Integer> appointmentStatusArray = new ArrayList<Integer>();
				for(String strAppointmentStatus : strAppointmentStatusArray) {
					try {
						Integer appointmentStatus = Integer.valueOf(strAppointmentStatus);
						appointmentStatusArray.add(appointmentStatus);
					} catch(NumberFormatException nfe) {
						Log.e(TAG, "Caught exception trying to convert string showable appointment status to an integer " + nfe);
					}
				}
				appSettings.setShowableAppointmentStatuses(appointmentStatusArray);
			}

			String commaSeparatedHiddenRegularFeeForInventoryIDs = cursor.getString(cursor.getColumnIndexOrThrow("hiddenRegularFeesForInventoryIDs"));
			if(!StringUtils.isBlank(commaSeparatedHiddenRegularFeeForInventoryIDs)) {
				String[] strHiddenRegularFeeArray = commaSeparatedHiddenRegularFeeForInventoryIDs.split(",");
				List<Integer> hiddenRegularFeeArray = new ArrayList<Integer>();
				for(String strHiddenRegularFee : strHiddenRegularFeeArray) {
					try {
						Integer hiddenRegularFee = Integer.valueOf(strHiddenRegularFee);
						hiddenRegularFeeArray.add(hiddenRegularFee);
					} catch(NumberFormatException nfe) {
						Log.e(TAG, "Caught exception trying to convert string showable appointment status to an integer " + nfe);
					}
				}
				appSettings.setHiddenRegularFeeForInventoryIDs(hiddenRegularFeeArray);
			}

			// Pet sexes and security questions come from their own tables. If either table is
			// empty the list is empty, not the built-in default.
			appSettings.setPetSexes(getPetSexes());
			appSettings.setSecurityQuestions(getSecurityQuestions());
		} else {
			// No settings row exists, for example before any settings were saved or after a schema
			// rebuild: every link takes its resource default and each list gets the built-in
			// values. Nothing is written back, so these defaults are rebuilt on every call until
			// updateAppSettings stores a row.
			appSettings.setContactSoltanorURL(defaultContactSoltanorUrl);
			appSettings.setExploreOWPURL(defaultExploreOWPURL);
			appSettings.setFacebookURL(defaultFacebookUrl);
			appSettings.setPrivacyPolicyURL(defaultPrivacyPolicyUrl);
			appSettings.setReviewAppURL(defaultReviewAppUrl);
			appSettings.setTosURL(defaultTosUrl);
			appSettings.setTwitterURL(defaultTwitterUrl);
			appSettings.setUpdateAppURL(defaultUpdateAppUrl);
			appSettings.setYoutubeURL(defaultYoutubeUrl);
			setDefaultPetSexes(appSettings);
			setDefaultHiddenPetStatuses(appSettings);
			setDefaultHiddenHospitalIDs(appSettings);
			setDefaultAppointmentStatuses(appSettings);
			setDefaultSecurityQuestions(appSettings);
			setDefaultHiddenRegularFeeForInventoryIDs(appSettings);
 		}
		cursor.close();
		return appSettings;
	}

	/**
	 * Built-in inventory IDs used only when no settings row exists. Like the other default helpers
	 * it builds a new mutable list on each call, so callers may change it without affecting later
	 * calls.
	 */
	private void setDefaultHiddenRegularFeeForInventoryIDs(AppSettings appSettings) {
		List<Integer> hiddenRegularFeeArray = new ArrayList<Integer>();
		hiddenRegularFeeArray.add(730);
		hiddenRegularFeeArray.add(3096);
		hiddenRegularFeeArray.add(3100);
		hiddenRegularFeeArray.add(5237);
		appSettings.setHiddenRegularFeeForInventoryIDs(hiddenRegularFeeArray);
	}

	/**
	 * Built-in security questions, in this order, used only when no settings row exists.
	 */
	private void setDefaultSecurityQuestions(AppSettings appSettings) {
		List<String> securityQuestions = new ArrayList<String>();
		securityQuestions.add("What is your favorite movie?");
		securityQuestions.add("In what city were you born?");
		securityQuestions.add("What is the name of your first pet?");
		securityQuestions.add("What is your mother's maiden name?");
		securityQuestions.add("What was the make of your first car?");
		securityQuestions.add("What is your favorite color?");
		appSettings.setSecurityQuestions(securityQuestions);
	}

	/**
	 * Built-in showable appointment status codes, 1 and 2, used only when no settings row exists.
	 */
	private void setDefaultAppointmentStatuses(AppSettings appSettings) {
		List<Integer> appointmentStatusArray = new ArrayList<Integer>();
		appointmentStatusArray.add(1);
		appointmentStatusArray.add(2);
		appSettings.setShowableAppointmentStatuses(appointmentStatusArray);
	}

	/**
	 * Built-in hidden hospital IDs, used only when no settings row exists.
	 */
	private void setDefaultHiddenHospitalIDs(AppSettings appSettings) {
		List<Integer> hiddenHospitals = new ArrayList<Integer>();
		hiddenHospitals.add(5299);
		hiddenHospitals.add(52);
		appSettings.setHiddenHospitals(hiddenHospitals);
	}

	/**
	 * Built-in hidden pet status codes, used only when no settings row exists.
	 */
	private void setDefaultHiddenPetStatuses(AppSettings appSettings) {
		List<Integer> hiddenPetStatuses = new ArrayList<Integer>();
		hiddenPetStatuses.add(1);
		hiddenPetStatuses.add(3);
		hiddenPetStatuses.add(4);
		hiddenPetStatuses.add(7);
		hiddenPetStatuses.add(8);
		hiddenPetStatuses.add(9);
		appSettings.setHiddenPetStatuses(hiddenPetStatuses);
	}

	/**
	 * Built-in pet sexes, used only when no settings row exists; when a row exists, the petSexes
	 * table supplies them instead.
	 */
	private void setDefaultPetSexes(AppSettings appSettings) {
		List<String> petSexes = new ArrayList<String>();
		petSexes.add("Male");
		petSexes.add("Neutered Male");
		petSexes.add("Female");
		petSexes.add("Spayed Female");
		appSettings.setPetSexes(petSexes);
	}

	/**
	 * Gets the most recent message to be displayed if the user is prompted
	 * to update the Soltanor app. Returns a null String if no such message
	 * has been saved.
	 * 
	 * @return
	 */
	public String getUpdateMessage() {
		// Reads the updateMessage column straight from the first settings row, without loading the
		// whole AppSettings and without any resource fallback.
		SQLiteDatabase db = getReadableDatabase();
		String[] projection = null;
		String selection = null;
		String[] selectionArgs = null;
		String sortOrder = null;
		Cursor cursor = db.query(
				"appSettings",                    // The table to query
				projection,                       // The columns to return
				selection,                        // The columns for the WHERE clause
				selectionArgs,                    // The values for the WHERE clause
				null,                             // don't group the rows
				null,                             // don't filter by row groups
				sortOrder                         // The sort order
		);
		String updateMessage = null;
		// Stays null when no settings row exists or when the stored column is NULL.
		if(cursor.moveToFirst()) {
			updateMessage = 
					cursor.getString(cursor.getColumnIndexOrThrow("updateMessage"));
		} 
		cursor.close();
		return updateMessage;
	}

	/**
	 * Deletes all of the persisted User data in the local SQLite database; clients, hospitals,
	 * patients and appointments.
	 */
	public void clearAllData() {
		// Empties only the four user tables; settings, pet sexes, security questions, the other
		// tables and all image files remain, and the schema itself is kept.
		SQLiteDatabase db = getWritableDatabase();
		db.delete("clients", null, null);
		db.delete("hospitals", null, null);
		db.delete("patients", null, null);
		db.delete("futureAppointments", null, null);
	}

	/**
	 * Replaces the table only when the list has entries, so a null or empty list keeps the
	 * previous rows. Each sex becomes its own row.
	 */
	private void updatePetSexes(List<String> petSexes) {
        if(petSexes != null && petSexes.size() != 0) {
            SQLiteDatabase db = getWritableDatabase();
            db.delete("petSexes", null, null);
            ContentValues values = new ContentValues();
            for (String sex : petSexes) {
                values.put("sex", sex);
                db.insert(
                        "petSexes",
                        null,
                        values);
                values.clear();
            }
        }
	}

	/**
	 * The cursor starts before the first row, so moveToNext visits every row; no sort order is
	 * given. getColumnIndex returns -1 for a missing column, unlike the getColumnIndexOrThrow used
	 * elsewhere.
	 */
	private List<String> getPetSexes() {
        List<String> petSexes = new ArrayList<String>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query("petSexes", null, null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			petSexes.add(cursor.getString(cursor.getColumnIndex("sex")));
		}
		cursor.close();
		return petSexes;
	}

	/**
	 * Same rule as updatePetSexes: a null or empty list keeps the previous questions, otherwise
	 * all rows are replaced, one per question.
	 */
	private void updateSecurityQuestions(List<String> securityQuestions) {
        if(securityQuestions != null && securityQuestions.size() != 0) {
            SQLiteDatabase db = getWritableDatabase();
            db.delete("securityQuestions", null, null);
            ContentValues values = new ContentValues();
            for (String securityQuestion : securityQuestions) {
                values.put("question", securityQuestion);
                db.insert(
                        "securityQuestions",
                        null,
                        values);
                values.clear();
            }
        }
	}

	/**
	 * Returns every stored question in the order SQLite yields them, or an empty list when the
	 * table is empty.
	 */
	private List<String> getSecurityQuestions() {
        List<String> securityQuestions = new ArrayList<String>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query("securityQuestions", null, null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			securityQuestions.add(cursor.getString(cursor.getColumnIndex("question")));
		}
		cursor.close();
		return securityQuestions;
	}

	/**
	 * Shared by getLastVisitedHospital and getHospital: runs the query with the caller's filter,
	 * maps only the first matching row, closes the cursor and returns null when nothing matches.
	 */
	private Hospital extractHospital(SQLiteDatabase db, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = db.query(
				"hospitals",                      // The table to query
				projection,                       // The columns to return
				selection,                        // The columns for the WHERE clause
				selectionArgs,                    // The values for the WHERE clause
				null,                             // don't group the rows
				null,                             // don't filter by row groups
				sortOrder                         // The sort order
		);
		Hospital hospital = null;
		if(cursor.moveToFirst()) {
			int hospitalID = 
					cursor.getInt(cursor.getColumnIndexOrThrow("hospitalID"));
			String name = 
					cursor.getString(cursor.getColumnIndexOrThrow("name"));
			// Coordinates are stored as text from String.valueOf(double), for example 41.88 is
			// stored as "41.88", and parsed back here; a NULL column would make parseDouble throw.
			double latitude = 
					Double.parseDouble(cursor.getString(cursor.getColumnIndexOrThrow("latitude")));
			double longitude = 
					Double.parseDouble(cursor.getString(cursor.getColumnIndexOrThrow("longitude")));
			String streetAddress1 = 
					cursor.getString(cursor.getColumnIndexOrThrow("streetAddress1"));
			String streetAddress2 = 
					cursor.getString(cursor.getColumnIndexOrThrow("streetAddress2"));
			String city = 
					cursor.getString(cursor.getColumnIndexOrThrow("city"));
			String state = 
					cursor.getString(cursor.getColumnIndexOrThrow("state"));
			String zip = 
					cursor.getString(cursor.getColumnIndexOrThrow("zip"));
			String phoneNumber = 
					cursor.getString(cursor.getColumnIndexOrThrow("phoneNumber"));
			String sundayOpenHour = 
					cursor.getString(cursor.getColumnIndexOrThrow("sundayOpenHour"));
			String sundayCloseHour = 
					cursor.getString(cursor.getColumnIndexOrThrow("sundayCloseHour"));
			String mondayOpenHour = 
					cursor.getString(cursor.getColumnIndexOrThrow("mondayOpenHour"));
			String mondayCloseHour = 
					cursor.getString(cursor.getColumnIndexOrThrow("mondayCloseHour"));
			String tuesdayOpenHour = 
					cursor.getString(cursor.getColumnIndexOrThrow("tuesdayOpenHour"));
			String tuesdayCloseHour = 
					cursor.getString(cursor.getColumnIndexOrThrow("tuesdayCloseHour"));
			String wednesdayOpenHour = 
					cursor.getString(cursor.getColumnIndexOrThrow("wednesdayOpenHour"));
			String wednesdayCloseHour = 
					cursor.getString(cursor.getColumnIndexOrThrow("wednesdayCloseHour"));
			String thursdayOpenHour = 
					cursor.getString(cursor.getColumnIndexOrThrow("thursdayOpenHour"));
			String thursdayCloseHour = 
					cursor.getString(cursor.getColumnIndexOrThrow("thursdayCloseHour"));
			String fridayOpenHour = 
					cursor.getString(cursor.getColumnIndexOrThrow("fridayOpenHour"));
			String fridayCloseHour = 
					cursor.getString(cursor.getColumnIndexOrThrow("fridayCloseHour"));
			String saturdayOpenHour = 
					cursor.getString(cursor.getColumnIndexOrThrow("saturdayOpenHour"));
			String saturdayCloseHour = 
					cursor.getString(cursor.getColumnIndexOrThrow("saturdayCloseHour"));
			// getInt gives 0 for a NULL timeZoneOffset.
			int timeZoneOffset = 
					cursor.getInt(cursor.getColumnIndexOrThrow("timeZoneOffset"));

			hospital = new Hospital();
			hospital.setHospitalID(hospitalID);
			hospital.setName(name);
			hospital.setHospitalLatitude(latitude);
			hospital.setHospitalLongitude(longitude);
			hospital.setStreetAddress1(streetAddress1);
			hospital.setStreetAddress2(streetAddress2);
			hospital.setCity(city);
			hospital.setState(state);
			hospital.setZip(zip);
			hospital.setPhoneNumber(phoneNumber);
			hospital.setSundayOpenHour(sundayOpenHour);
			hospital.setSundayCloseHour(sundayCloseHour);
			hospital.setMondayOpenHour(mondayOpenHour);
			hospital.setMondayCloseHour(mondayCloseHour);
			hospital.setTuesdayOpenHour(tuesdayOpenHour);
			hospital.setTuesdayCloseHour(tuesdayCloseHour);
			hospital.setWednesdayOpenHour(wednesdayOpenHour);
			hospital.setWednesdayCloseHour(wednesdayCloseHour);
			hospital.setThursdayOpenHour(thursdayOpenHour);
			hospital.setThursdayCloseHour(thursdayCloseHour);
			hospital.setFridayOpenHour(fridayOpenHour);
			hospital.setFridayCloseHour(fridayCloseHour);
			hospital.setSaturdayOpenHour(saturdayOpenHour);
			hospital.setSaturdayCloseHour(saturdayCloseHour);
			hospital.setTimeZoneOffset(timeZoneOffset);
		} 
		cursor.close();
		return hospital;
	}

	/**
	 * Covers every hospital column except isLastVisitedHospital, so each caller decides whether to
	 * touch the flag. Coordinates are converted to text to match the TEXT columns.
	 */
	private ContentValues createBasicHospitalContentValues(Hospital hospital) {
		ContentValues values = new ContentValues();
		values.put("hospitalID", hospital.getHospitalID());
		values.put("name", hospital.getName());
		values.put("latitude", String.valueOf(hospital.getHospitalLatitude()));
		values.put("longitude", String.valueOf(hospital.getHospitalLongitude()));
		values.put("streetAddress1", hospital.getStreetAddress1());
		values.put("streetAddress2", hospital.getStreetAddress2());
		values.put("city", hospital.getCity());
		values.put("state", hospital.getState());
		values.put("zip", hospital.getZip());
		values.put("phoneNumber", hospital.getPhoneNumber());
		values.put("sundayOpenHour", hospital.getSundayOpenHour());
		values.put("sundayCloseHour", hospital.getSundayCloseHour());
		values.put("mondayOpenHour", hospital.getMondayOpenHour());
		values.put("mondayCloseHour", hospital.getMondayCloseHour());
		values.put("tuesdayOpenHour", hospital.getTuesdayOpenHour());
		values.put("tuesdayCloseHour", hospital.getTuesdayCloseHour());
		values.put("wednesdayOpenHour", hospital.getWednesdayOpenHour());
		values.put("wednesdayCloseHour", hospital.getWednesdayCloseHour());
		values.put("thursdayOpenHour", hospital.getThursdayOpenHour());
		values.put("thursdayCloseHour", hospital.getThursdayCloseHour());
		values.put("fridayOpenHour", hospital.getFridayOpenHour());
		values.put("fridayCloseHour", hospital.getFridayCloseHour());
		values.put("saturdayOpenHour", hospital.getSaturdayOpenHour());
		values.put("saturdayCloseHour", hospital.getSaturdayCloseHour());
		values.put("timeZoneOffset", hospital.getTimeZoneOffset());
		return values;
	}

	/**
	 * Updates rows matching the hospital ID and inserts only when none matched. The ID is bound as
	 * text, and LIKE compares it with the integer column's text form, so 52 matches only a stored
	 * 52.
	 */
	private void handleHospitalInsertion(Hospital hospital, SQLiteDatabase db, ContentValues values) {
		String selection = "hospitalID LIKE ?";
		String[] selectionArgs = {String.valueOf(hospital.getHospitalID())};
		int count = db.update(
				"hospitals",
				values,
				selection,
				selectionArgs);
		if(count == 0) {
			db.insert(
					"hospitals",
					null,
					values);
		}
	}
	
	/**
	 * Scales the image picked through the given intent and saves it as the
	 * current client's background image in the application storage.
	 * This overwrites any other background images. 
	 * @param context
	 * @param data the intent holding the picked image URI
	 * @return the scaled background image
	 */
	public Bitmap saveBackgroundImage(Context context, Intent data) {
		// Set by the catch blocks and read in finally, so any of the three failures produces
		// exactly one toast.
		boolean showFailureToast = false;
		// Holds the message text itself, which Toast.makeText accepts as a CharSequence.
		String toastStringId = null;
		Bitmap backgroundImage = null;
		try {
			// The EXIF orientation code for the picked image, checked against
			// ExifInterface.ORIENTATION_NORMAL once scaling is done.
			int backgroundRotation;
			// Handle Android 4.4+ with the new Storage Access Framework
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
				// Scale the incoming image
				backgroundImage = 
						BitmapUtil.scaleImage(
								context, 
								context.getContentResolver().openInputStream(data.getData()), 
								BACKGROUND_IMAGE_SCALE_WIDTH_DP, 
								BACKGROUND_IMAGE_SCALE_HEIGHT_DP);
				// On releases above JELLY_BEAN_MR2 the image is read through the content resolver
				// and the orientation from its URI; older releases resolve a file path first and
				// use it for both.
				backgroundRotation = BitmapUtil.resolveBitmapOrientation(data.getData());
			} else {
				// Handle pre-Android 4.4 by resolving the image file path
				String imagePath =
						BitmapUtil.getPathFromIntentUri(context, data.getData());
				backgroundImage = 
						BitmapUtil.scaleImage(
								context, 
								imagePath, 
								BACKGROUND_IMAGE_SCALE_WIDTH_DP, 
								BACKGROUND_IMAGE_SCALE_HEIGHT_DP);
				backgroundRotation =
						BitmapUtil.resolveBitmapOrientation(new File(imagePath));
			}
			// A non-normal orientation rotates the already-scaled bitmap by the angle
			// BitmapUtil.getRotation maps it to, so the rotation works on the smaller image.
			if(backgroundRotation != ExifInterface.ORIENTATION_NORMAL) {
				backgroundImage = BitmapUtil.applyRotation(
						backgroundImage, 
						BitmapUtil.getRotation(backgroundRotation));
			}
			// Saved under the signed-in client's ID from CredentialUtils, replacing that client's
			// earlier file. A null bitmap is only logged, with no toast.
			if(backgroundImage != null) {
				saveBackgroundImage(backgroundImage, CredentialUtils.getClientId(context));
			} else {
				Log.e(TAG, "Somehow, the background image the user selected was null!");
			}
		} catch(IOException ioe) {
			// An IOException from opening the stream, a NullPointerException from a missing intent
			// or URI, and an OutOfMemoryError from decoding all lead to the same toast; the method
			// then returns whatever bitmap it had, possibly null.
			Log.e(TAG, "Caught an IOException attempting to save background image! " + ioe);
			showFailureToast = true;
			toastStringId = "Failed to save background image!";
		} catch(NullPointerException npe) {
			Log.e(TAG, "Caught an IOException attempting to save background image! " + npe);
			showFailureToast = true;
			toastStringId = "Failed to save background image!";
		} catch(OutOfMemoryError oome) {
			Log.e(TAG, "Caught an OutOfMemoryError attempting to save background image! " + oome);
			showFailureToast = true;
			toastStringId = "Failed to save background image!";
		} finally {
			// Let the user know their picture was not saved correctly
			if(context != null && showFailureToast) {
				// Uses the context parameter, not the stored application context, and only when a
				// catch set the flag and a context was passed.
				Toast.makeText(
						context, 
						toastStringId, 
						Toast.LENGTH_SHORT).show();
			}
		}
		// Return the scaled bitmap for convenience
		return backgroundImage;
	}
	
	/**
	 * Writes through the stored application context's files directory, replacing any earlier file
	 * for this client ID with the given bitmap.
	 */
	public void saveBackgroundImage(Bitmap backgroundImage, String clientId) {
		File dst = new File(context.getFilesDir(), clientId + IMAGE_EXT);
		BitmapUtil.saveImageToFile(backgroundImage, dst);
	}
	
	/**
	 * Attempts to retrieve a previously stored background image from the application
	 * storage. 
	 * @return the bitmap image of the background image if found, null otherwise
	 */
	public Bitmap getBackgroundImage(String clientId) {
		// Reads the same clientId plus .png path that saveBackgroundImage writes; a null clientId
		// is concatenated as "null" and looks for "null.png".
		File dst = new File(context.getFilesDir(), clientId + IMAGE_EXT);
		return BitmapUtil.getImageFromFile(dst);
	}


	/**
	 * Returns true if the app has a patient image saved for the given patient id,
	 * false otherwise.
	 * 
	 * @param patientId
	 * @return 
	 */
	public boolean hasPatientImage(String patientId) {
		// Checks existence only. savePatientImage creates the file before scaling, so a failed
		// scale can leave an empty file that still counts as present.
		File dst = new File(context.getFilesDir(), patientId + IMAGE_EXT);
		return dst.exists();
	}
	
	/**
	 * Attempts to retrieve a previously stored patient image from the application
	 * storage. 
	 * @param patientId
	 * @return
	 */
	public Bitmap getPatientImage(String patientId) {
		// Same patientId plus .png path as savePatientImage and removePatientImage, so all three
		// always agree on the file.
		File dst = new File(context.getFilesDir(), patientId + IMAGE_EXT);
        return BitmapUtil.getImageFromFile(dst);
	}

	/**
	 * Removes the patient image saved for the given patient ID from
	 * the app data storage.
	 * 
	 * @param patientId
	 */
	public void removePatientImage(String patientId) {
		// The result of delete() is ignored, so a file that cannot be removed stays without any
		// log entry.
		File existingPatientImage = new File(context.getFilesDir(), patientId + IMAGE_EXT);
		if(existingPatientImage.exists()) {
			existingPatientImage.delete();
		}
	}

	/**
	 * Saves a scaled version of the given input stream to the
	 * app data storage for the given patient id. If a preexisting file for the
	 * patient id exists, it is overwritten by the one resulting from the input 
	 * stream. 
	 * 
	 * @param patientId
	 * @param patientImage
	 */
	public void savePatientImage(String patientId, InputStream patientImage) {
		// The target file is created first so the later check knows whether writing may go ahead;
		// a creation failure is logged and leads to the skip branch.
		File dst = new File(context.getFilesDir(), patientId + IMAGE_EXT);
		boolean fileExists = dst.exists();
		if(!fileExists) {
			try {
                fileExists = dst.createNewFile();
			} catch (IOException ioe) {
                Log.e(TAG, "Failed to save patient image for patient ID " + patientId + ", can't create file! " + ioe);
            }
		}
		// True when the file was already there or was just created.
		if(fileExists) {
			OutputStream out = null;
			try {
				Bitmap patientBitmap = 
						BitmapUtil.scaleImage(
								context, 
								patientImage, 
								PATIENT_IMAGE_SCALE_WIDTH_DP, 
								PATIENT_IMAGE_SCALE_HEIGHT_DP);
				// The stream is opened only after scaling succeeds, so a scaling failure leaves an
				// existing file untouched and a newly created one empty.
				out = new FileOutputStream(dst);
				// PNG is lossless, so Bitmap.compress ignores the quality value 0 here.
				patientBitmap.compress(Bitmap.CompressFormat.PNG, 0, out);
	    	    out.flush();
			} catch (IOException ioe) {
	    		StringWriter sw = new StringWriter();
				ioe.printStackTrace(new PrintWriter(sw));
				Log.e(TAG, 
						"Failed to save patient image for patient id/filename " + patientId 
						+ "/" + dst.getAbsolutePath() + "! " + ioe.toString());
			} catch(NullPointerException npe) {
				StringWriter sw = new StringWriter();
				npe.printStackTrace(new PrintWriter(sw));
				Log.e(TAG, 
						"Failed to save patient image for patient id/filename " + patientId 
						+ "/" + dst.getAbsolutePath() + "! " + npe.toString());
			} catch(OutOfMemoryError oome) {
				StringWriter sw = new StringWriter();
				oome.printStackTrace(new PrintWriter(sw));
				Log.e(TAG, 
						"Failed to save patient image for patient id/filename " + patientId 
						+ "/" + dst.getAbsolutePath() + "! " + oome.toString());
			} finally {
				// Close the file
				if(out != null) {
					try {
						out.close();
					} catch (IOException ioe) {
						Log.w(TAG, 
								"Caught IOException attempting to close file output stream! " + ioe);
					}
				}
			}
		} else {
			Log.w(TAG, "Not saving patient image for patient ID " + patientId + 
					" because the file " + dst.getAbsolutePath() + " does not exist.");
		}
		
		/*
		 *  Scan the saved photo for orientation data and rotate it accordingly.
		 */
		try {
			// Runs whatever happened above, even when the file could not be created or written:
			// reads the orientation BitmapUtil resolves for the saved file, decodes it, rotates it
			// and writes it back to the same path. Errors here are printed and swallowed, so the
			// method never throws them.
			int patientRotation = BitmapUtil.resolveBitmapOrientation(dst);
			Bitmap orig = BitmapUtil.getImageFromFile(dst);
			Bitmap rotated = BitmapUtil.applyRotation(orig, BitmapUtil.getRotation(patientRotation));
			BitmapUtil.saveImageToFile(rotated, dst);
			
		} catch(IOException ioe) {
			ioe.printStackTrace();
		} catch(NullPointerException npe) {
			npe.printStackTrace();
		} catch(OutOfMemoryError oome) {
			oome.printStackTrace();
		}
	}
}
