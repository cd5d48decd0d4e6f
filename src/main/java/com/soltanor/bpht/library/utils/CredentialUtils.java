/*
 * Keeps sign-in state in one private SharedPreferences file. storeClientCredentials parses a
 * sign-in JSON response and writes the client ID, auth token and expiry millis, while the getters
 * and flag setters each read or write single keys of that same file. isLoggedIn looks only for a
 * stored token and isTokenExpired only at the stored expiry, so a token past its expiry still
 * counts as logged in. logout removes the session keys, calls the database helper's clearAllData
 * and broadcasts a logout action, mirroring the login broadcast sent after storing credentials.
 */
package com.soltanor.bpht.library.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.soltanor.bpht.library.database.SoltanorDbHelper;
import com.soltanor.bpht.library.dotcom.authentication.SignInResponse;
import com.soltanor.bpht.library.gson.GsonFactory;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * Utility class for storing and deleting Client ID and Auth Token
 */
public class CredentialUtils {
	/**
	 * Every method opens this one file in MODE_PRIVATE, so renaming it would hide every value
	 * already stored under the old name.
	 */
	public static final String FILENAME_SHARED_PREFS = "SoltanorSettings";
	
	// Preference Keys for Login
	public final static String KEY_PREF_CLIENT_ID = "KEY_PREF_CLIENT_ID";
	public final static String KEY_PREF_AUTH_TOKEN = "KEY_PREF_AUTH_TOKEN";
	public final static String KEY_PREF_EXPIRE_DATE = "KEY_PREF_EXPIRE_DATE";
	public final static String KEY_PREF_HAS_SIGNED_IN = "KEY_PREF_HAS_SIGNED_IN";
	public final static String KEY_PREF_HAS_USED_APP = "KEY_PREF_HAS_USED_APP";
	
	public final static String KEY_PREF_USERNAME = "KEY_PREF_USERNAME";
	public final static String KEY_PREF_PASSWORD = "KEY_PREF_PASSWORD";
	public final static String KEY_PREF_USERNAME_FACEBOOK = "KEY_PREF_USERNAME_FACEBOOK";
	public final static String KEY_PREF_KEEP_SIGNED_IN = "KEY_PREF_KEEP_SIGNED_IN";
	
	/**
	 * Together with the end offset these strip the wrapper from the server's expiry text: for
	 * "/Date(1500000000000)/", substring(6, length - 2) keeps "1500000000000".
	 */
	private static final int RESPONSE_DATE_START_OFFSET = 6;
	private static final int RESPONSE_DATE_END_OFFSET = 2; // String format is "/Date(millisecondsSinceEpoch)/"
	
	public static String getToken(Context context)
	{
		// Stays null when context is null, so isLoggedIn then reports false instead of throwing.
		String token = null;
		
		if(context != null){
			SharedPreferences shared = context.getSharedPreferences(
					FILENAME_SHARED_PREFS, Context.MODE_PRIVATE);

			token = shared.getString(KEY_PREF_AUTH_TOKEN, null);
		}
		
		return token;
	}
	
	public static Boolean hasSignedIn(Context context)
	{
		SharedPreferences shared = context.getSharedPreferences(
				FILENAME_SHARED_PREFS, Context.MODE_PRIVATE);
		
		// Returns a boxed Boolean that is false until setHasSignedIn runs; no method here resets
		// it, logout included.
		return shared.getBoolean(KEY_PREF_HAS_SIGNED_IN, false);
	}
	
	public static void setHasSignedIn(Context context)
	{
		SharedPreferences shared = context.getSharedPreferences(
				FILENAME_SHARED_PREFS, Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = shared.edit();
		editor.putBoolean(KEY_PREF_HAS_SIGNED_IN, Boolean.TRUE);
		editor.apply();
	}
	
	public static Boolean hasUsedApp(Context context)
	{
		SharedPreferences shared = context.getSharedPreferences(
				FILENAME_SHARED_PREFS, Context.MODE_PRIVATE);
		
		// Like the signed-in flag, this only ever changes from false to true in this class.
		return shared.getBoolean(KEY_PREF_HAS_USED_APP, false);
	}
	
	public static void setHasUsedApp(Context context)
	{
		SharedPreferences shared = context.getSharedPreferences(
				FILENAME_SHARED_PREFS, Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = shared.edit();
		editor.putBoolean(KEY_PREF_HAS_USED_APP, Boolean.TRUE);
		editor.apply();
	}

	public static String getClientId(Context context)
	{
		SharedPreferences shared = context.getSharedPreferences(
				FILENAME_SHARED_PREFS, Context.MODE_PRIVATE);
		
		return shared.getString(KEY_PREF_CLIENT_ID, null);
	}

	public static String getFacebookUsername(Context context){
		SharedPreferences shared = context.getSharedPreferences(
				FILENAME_SHARED_PREFS, Context.MODE_PRIVATE);
		
		return shared.getString(KEY_PREF_USERNAME_FACEBOOK, null);
	}

	public static boolean isTokenExpired(Context context)
	{
		SharedPreferences shared = context.getSharedPreferences(
				FILENAME_SHARED_PREFS, Context.MODE_PRIVATE);
		// A missing expiry returns false, so a token stored without a date is never treated as
		// expired; a stored value is read as epoch milliseconds.
		String expireTime = shared.getString(KEY_PREF_EXPIRE_DATE, null);
		
		if (expireTime != null)
		{
			try
			{
				Date date = new Date(Long.valueOf(expireTime));
				Calendar cExpireTime = Calendar.getInstance();
				cExpireTime.setTime(date);
				Calendar cCurrentTime = Calendar.getInstance();
				// Strictly after, so at the exact expiry millisecond the token still counts as
				// valid.
				return cCurrentTime.after(cExpireTime);
			} catch (NumberFormatException e)
			{
				// An unparseable expire date counts as expired.
			}

			return true;
		}

		return false;
	}
	
	public static boolean isKeepSignedInOn(Context context){
		SharedPreferences shared = context.getSharedPreferences(
				FILENAME_SHARED_PREFS, Context.MODE_PRIVATE);

		// Defaults to true when the key was never written, the same as getKeepSignedIn.
		return shared.getBoolean(KEY_PREF_KEEP_SIGNED_IN, true);
	}
	
	public static boolean storeClientCredentials(Context context, JSONObject response, String username, String password, boolean keepSignedIn){

		boolean statusSuccess = false;
				
		// Only a null result from Gson makes the method return false with nothing written.
		SignInResponse signInResponse = GsonFactory.createGson().fromJson((response.toString()), com.soltanor.bpht.library.dotcom.authentication.SignInResponse.class);
	
		if(signInResponse != null){
				
			SharedPreferences shared = context.getSharedPreferences(
					FILENAME_SHARED_PREFS, Context.MODE_PRIVATE);
			
			SharedPreferences.Editor editor = shared.edit();
			
	
			editor.putString(KEY_PREF_CLIENT_ID,  signInResponse.getClientId());
			editor.putString(KEY_PREF_AUTH_TOKEN, signInResponse.getAuthToken());
			
			
			// A null expiry, or one shorter than eight characters, makes substring throw before
			// apply, so none of the queued edits are saved.
			String responseDate = signInResponse.getExpireDate();
			String expireString = responseDate.substring(
					RESPONSE_DATE_START_OFFSET, responseDate.length()
							- RESPONSE_DATE_END_OFFSET);
		
			editor.putString(KEY_PREF_EXPIRE_DATE, expireString);
	
			// With keepSignedIn the given username and password are kept for later; otherwise any
			// earlier pair is removed in the same apply.
			if (keepSignedIn){
				editor.putBoolean(KEY_PREF_KEEP_SIGNED_IN, true);
				editor.putString(KEY_PREF_USERNAME, username);
				editor.putString(KEY_PREF_PASSWORD, password);
			}else{
				editor.putBoolean(KEY_PREF_KEEP_SIGNED_IN, false);
				editor.remove(KEY_PREF_USERNAME);
				editor.remove(KEY_PREF_PASSWORD);
			}
				
			editor.apply();
	
			// Sent after apply, so receivers reading the preferences already see the new token in
			// memory.
			context.sendBroadcast(new Intent("com.rfi.soltanor.action.LOGIN"));
			
			statusSuccess = true;
		}
		
		return statusSuccess;
	}
	
	public static void updateKeepSignedIn(Context context, boolean keepSignedIn){
		
		SharedPreferences shared = context.getSharedPreferences(
				FILENAME_SHARED_PREFS, Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = shared.edit();

		editor.putBoolean(KEY_PREF_KEEP_SIGNED_IN, keepSignedIn);
		editor.apply();
	}

	public static boolean storeFacebookCredentials(Context context, String facebookUserId){
		
		SharedPreferences shared = context.getSharedPreferences(
				FILENAME_SHARED_PREFS, Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = shared.edit();
		// Concatenation adds the fixed prefix, so a null ID is stored as the prefix followed by
		// "null"; the method returns true in every case.
		editor.putString(KEY_PREF_USERNAME_FACEBOOK, "facebook-" + facebookUserId);
				
		editor.apply();

		return true;
	}

	public static void clearCredentials(Context context){
		SharedPreferences shared = context.getSharedPreferences(
				FILENAME_SHARED_PREFS, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = shared.edit();

		// Passing null to putString removes the key, so this drops the saved username and
		// password, but token, client ID and expiry stay and isLoggedIn is unaffected.
		editor.putBoolean(KEY_PREF_KEEP_SIGNED_IN, false);
		editor.putString(KEY_PREF_USERNAME, null);
		editor.putString(KEY_PREF_PASSWORD, null);

		editor.apply();
	}

	public static boolean isLoggedIn(Context context) {
		boolean loggedIn = true;

		// Only the presence of a token counts; an expired token still yields true.
		String token = getToken(context);
		if (token == null)
		{
			loggedIn = false;
		}

		return loggedIn;
	}


	public static void login(Context context)
	{			

		//Not implemented.
	}

	public static void logout(Context context)
	{
		SharedPreferences shared = context.getSharedPreferences(
				FILENAME_SHARED_PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		// Only the session keys go; username, password and the keep-signed-in flag are left as
		// they are.
		editor.remove(KEY_PREF_EXPIRE_DATE);
		editor.remove(KEY_PREF_AUTH_TOKEN);
		editor.remove(KEY_PREF_CLIENT_ID);
		
		editor.apply();
		
		SoltanorDbHelper.getInstance(context).clearAllData();
				
		context.sendBroadcast(new Intent("com.rfi.soltanor.action.LOGOUT"));
	}
	
	public static boolean getKeepSignedIn(Context context){
		SharedPreferences shared = context.getSharedPreferences(
				FILENAME_SHARED_PREFS, Context.MODE_PRIVATE);

		// Same key and default as isKeepSignedInOn, so the two always agree.
		return shared.getBoolean(KEY_PREF_KEEP_SIGNED_IN, true);
	}
}
