/*
 * Shows a hospital's details in three fragments: search, mini map and details. With the
 * "myHospital" extra, it uses the last visited hospital saved in the local database. If none is
 * saved, it requests the client and then that client's last hospital over Volley, finds the
 * hospital's distance from the user's location, saves it, and then builds the UI. Without that
 * extra, it reads the hospital coordinates from the extras and builds the UI at once. Search and
 * mini-map callbacks either open HospitalLocatorActivity2 in my-hospital mode, or return a result
 * code to the caller and finish.
 */
package com.soltanor.bpht.hospital2;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.android.volley.VolleyError;
import com.soltanor.bpht.SoltanorApplication;
import com.soltanor.bpht.R;
import com.soltanor.bpht.base.SoltanorNavigationActivity;
import com.soltanor.bpht.library.database.SoltanorDbHelper;
import com.soltanor.bpht.library.dotcom.ErrorResponseMap;
import com.soltanor.bpht.library.gson.GsonFactory;
import com.soltanor.bpht.library.model.Client;
import com.soltanor.bpht.library.model.Hospital;
import com.soltanor.bpht.library.petware.client.GetClientListener;
import com.soltanor.bpht.library.petware.client.GetClientParams;
import com.soltanor.bpht.library.petware.client.GetClientRequest;
import com.soltanor.bpht.library.petware.client.GetClientResponse;
import com.soltanor.bpht.library.petware.hospital.GetHospitalListener;
import com.soltanor.bpht.library.petware.hospital.GetHospitalParams;
import com.soltanor.bpht.library.petware.hospital.GetHospitalRequest;
import com.soltanor.bpht.library.petware.hospital.GetHospitalResponse;
import com.soltanor.bpht.library.utils.CredentialUtils;
import com.soltanor.bpht.library.utils.VolleyUtil;
import com.soltanor.bpht.utils.Log;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

public class HospitalDetailsActivity
		extends SoltanorNavigationActivity
		implements HospitalSearchFragment.HospitalSearchEntryListener,
		MiniMapClickListener
{

	/**
	 * The ordinals are passed to setDisplayedChild as ViewAnimator child indices (IN_PROGRESS 0,
	 * SHOWING 1), so reordering the constants changes which child is shown.
	 */
	public enum DetailStates
	{
		IN_PROGRESS,
		SHOWING;

		public static final int IN_PROGRESS_VALUE = IN_PROGRESS.ordinal();
		public static final int SHOWING_VALUE = SHOWING.ordinal();
	}

	/**
	 * Tag for the client and hospital requests, so onPause can cancel them.
	 */
	private static final String VOLLEY_TAG = HospitalDetailsActivity.class.getSimpleName();

	/**
	 * Passed to HospitalDistanceFinder and cancelled in onPause.
	 */
	private static final String DISTANCE_FINDER_TAG = HospitalDistanceFinder.class.getSimpleName();
	private HospitalDistanceFinder distanceFinder;

	private HospitalDetailsFragment mDetailsFragment;

	/**
	 * Taken from the "myHospital" extra; it decides whether callbacks start a new locator activity
	 * or return a result.
	 */
	private boolean mIsMyHospital;
	private Hospital mMyHospital;
	private ViewAnimator mViewAnimatorDetails;
	/**
	 * Double.MAX_VALUE marks "no coordinate"; onMiniMapClicked sends coordinates back only when
	 * both differ from it.
	 */
	private double hospitalLatitude = Double.MAX_VALUE;
	private double hospitalLongitude = Double.MAX_VALUE;
	boolean mShowList = true;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		getActionBar().setBackgroundDrawable( new ColorDrawable(getResources().getColor( R.color.orange_secondary )) );

		mViewAnimatorDetails = ( ViewAnimator ) findViewById( R.id.va_details );
		// The progress child stays up until initUIComponents runs, which never happens when the
		// intent has no extras.
		mViewAnimatorDetails.setDisplayedChild( DetailStates.IN_PROGRESS_VALUE );

		// Initialize the UI components.
		Bundle args = getIntent().getExtras();
		if ( args != null )
		{
			mIsMyHospital = args.getBoolean( "myHospital", false );
			if ( mIsMyHospital )
			{
				SoltanorDbHelper db = SoltanorDbHelper.getInstance( this );
				mMyHospital = db.getLastVisitedHospital();
				// With no saved hospital, a client request always goes out; if a client is also
				// cached, its last hospital is requested at once, so two hospital loads can each
				// end in initUIComponents.
				if ( mMyHospital == null )
				{
					Client client = db.getClient();

					getClient();

					if ( client != null )
					{
						getHospital( client.getLastHospitalVisited() );
					}
				}
				else
				{
					initUIComponents();
				}
			}
			else
			{
				hospitalLatitude = args.getDouble( "KEY_PARAMS_HOSPITAL_LAT", Double.MAX_VALUE );
				hospitalLongitude = args.getDouble( "KEY_PARAMS_HOSPITAL_LON", Double.MAX_VALUE );
				initUIComponents();
			}
		}

	}

	/**
	 * Each fragment is placed with its own transaction; running this again replaces all three
	 * fragments.
	 */
	private void initUIComponents()
	{
		FragmentManager fragmentManager = getFragmentManager();

		Bundle args = getIntent().getExtras();

		// Create and show the search fragment.
		Fragment searchFragment = new HospitalSearchFragment();
		fragmentManager.beginTransaction().replace( R.id.layout_search,  searchFragment ).commit();

		// Create and show the mini map fragment.
		Fragment mapFragment = new HospitalDetailsMapFragment();
		// In my-hospital mode the map gets the loaded hospital under "KEY_PARAMS_HOSPITAL";
		// otherwise it gets the launch extras unchanged.
		if ( mIsMyHospital && mMyHospital != null )
		{
			Bundle myHospitalArgs = new Bundle();
			myHospitalArgs.putSerializable( "KEY_PARAMS_HOSPITAL", mMyHospital );
			mapFragment.setArguments(myHospitalArgs);
		}
		else if ( args != null )
		{
			mapFragment.setArguments( args );
		}

		fragmentManager.beginTransaction().replace( R.id.layout_mini_map, mapFragment ).commit();

		// Create and show the details fragment.
		mDetailsFragment = new HospitalDetailsFragment();

		if ( args != null )
		{
			// The details fragment always receives the launch extras, even in my-hospital mode.
			mDetailsFragment.setArguments( args );
		}
		fragmentManager.beginTransaction().replace( R.id.layout_results_details, mDetailsFragment ).commit();
		mViewAnimatorDetails.setDisplayedChild( DetailStates.SHOWING_VALUE );
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.activity_hospital_details;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Cancels queued requests under both tags so no response handlers run after the activity
		// leaves the foreground.
		SoltanorApplication.mRequestQueue.cancelAll(DISTANCE_FINDER_TAG);
		SoltanorApplication.mRequestQueue.cancelAll(VOLLEY_TAG);
	}

	/**
	 * In my-hospital mode, opens a new locator with the address; otherwise it returns the address
	 * to the caller with RESULT_CODE_SEARCH_LIST and finishes.
	 */
	@Override
	public void onAddressSearch( String address )
	{
		if ( mIsMyHospital )
		{
			Intent intent = new Intent( this, HospitalLocatorActivity2.class );
			Bundle args = new Bundle();
			args.putString( "KEY_PARAMS_ADDRESS", address );
			intent.putExtras( args );
			startActivity( intent );
		}
		else
		{
			Intent data = new Intent();
			Bundle extras = new Bundle();
			extras.putString( "KEY_PARAMS_ADDRESS", address );
			data.putExtras( extras );
			setResult( HospitalLocatorActivity2.RESULT_CODE_SEARCH_LIST, data );
			finish();
		}
	}

	@Override
	public void onUserLocSearch()
	{
		if ( mIsMyHospital )
		{
			Intent intent = new Intent( this, HospitalLocatorActivity2.class );
			startActivity( intent );
		}
		else
		{
			// The null Intent means the caller gets only the result code.
			setResult( HospitalLocatorActivity2.RESULT_CODE_SEARCH_MAP, null );
			finish();
		}
	}

	/**
	 * My-hospital mode relies on mMyHospital being set, because its zip code becomes the search
	 * address with the list hidden.
	 */
	@Override
	public void onMiniMapClicked()
	{
		if ( mIsMyHospital )
		{
			Intent intent = new Intent( this, HospitalLocatorActivity2.class );
			Bundle args = new Bundle();
			args.putString( "KEY_PARAMS_ADDRESS", mMyHospital.getZip() );
			args.putBoolean( "KEY_PARAMS_SHOW_LIST", false );
			intent.putExtras( args );
			startActivity( intent );
		}
		else
		{
			Intent data = null;
			// Example: if only the latitude extra was present, the longitude is still MAX_VALUE,
			// so a null Intent goes back with RESULT_CODE_RECENTER_MAP.
			if ( hospitalLatitude != Double.MAX_VALUE && hospitalLongitude != Double.MAX_VALUE )
			{
				data = new Intent();
				Bundle extras = new Bundle();
				extras.putDouble( "KEY_PARAMS_HOSPITAL_LAT", hospitalLatitude );
				extras.putDouble( "KEY_PARAMS_HOSPITAL_LON", hospitalLongitude );
				data.putExtras( extras );
			}
			setResult( HospitalLocatorActivity2.RESULT_CODE_RECENTER_MAP, data );
			finish();
		}
	}

	/**
	 * On success, saves the client and then loads its last visited hospital. On failure, it hides
	 * the progress indicator and logs the parsed Volley message when it is non-empty.
	 */
	private void getClient()
	{
		GetClientListener l = new GetClientListener()
		{
			@Override
			public void onGetClientResponse( GetClientResponse response )
			{
				Client client = response.getClient();
				SoltanorDbHelper db = SoltanorDbHelper.getInstance( HospitalDetailsActivity.this );
				db.saveClient( client );
				getHospital( client.getLastHospitalVisited() );
			}

			@Override
			public void onGetClientErrorResponse( VolleyError error )
			{
				String errorMessage = getString( R.string.client_load_failed_msg );
				setProgressBarIndeterminateVisibility( false );
				String volleyErrorMessage = VolleyUtil.parseErrorMessages( error );

				if ( volleyErrorMessage != null && ! volleyErrorMessage.isEmpty() )
				{
					errorMessage = volleyErrorMessage;
				}

				Log.e( TAG, errorMessage );
				// The toast always shows the default message, whatever was logged.
				Toast.makeText( HospitalDetailsActivity.this, R.string.client_load_failed_msg, Toast.LENGTH_SHORT ).show();
			}
		};

		// The same token goes into both the params and the request.
		String token = CredentialUtils.getToken( this );
		GetClientParams params = new GetClientParams( token, CredentialUtils.getClientId( this ) );
		GetClientRequest clientRequest = new GetClientRequest( SoltanorDbHelper.getInstance( this ).getAppSettings(), params, l, token, VOLLEY_TAG );
		SoltanorApplication.sendRequest( this, clientRequest );
	}

	/**
	 * A successful response goes through HospitalDistanceFinder with the user's current location;
	 * the UI is built only after that finder finishes.
	 */
	private void getHospital( int lastHospitalVisited )
	{
		GetHospitalListener l = new GetHospitalListener()
		{

			@Override
			public void onGetHospitalResponse( GetHospitalResponse response )
			{
				mMyHospital = response.getHospital();

				LatLng relativeLatLng = SoltanorApplication.userLocationListener.userLatLon;

				distanceFinder = new HospitalDistanceFinder( relativeLatLng, DISTANCE_FINDER_TAG )
				{
					@Override
					protected void onPostExecute( ArrayList<Hospital> hospitals )
					{
						super.onPostExecute( hospitals );
						// With an empty result, mMyHospital keeps the hospital from the response,
						// without a distance, and is not saved.
						if ( hospitals.size() > 0 )
						{
							mMyHospital = hospitals.get( 0 );
							SoltanorDbHelper db = SoltanorDbHelper.getInstance( HospitalDetailsActivity.this );
							db.saveLastVisitedHospital( mMyHospital );
						}
						else
						{
							Log.w( TAG, "Could not find a distance for this hospital." );
						}

						// Runs in both branches, so the details screen appears even when no
						// distance was found.
						initUIComponents();

					}
				};
				distanceFinder.execute( mMyHospital );
			}

			@Override
			public void onGetHospitalErrorResponse( VolleyError error )
			{
				String errorString = getString( R.string.last_hospital_load_failed_msg );

				setProgressBarIndeterminateVisibility( false );

				// The branches are tried in order: parsed error body, then HTTP status code, then
				// the error's text, then the bare message.
				if ( error != null && error.networkResponse != null && error.networkResponse.data != null )
				{
					ErrorResponseMap errorResponseMap = null;
					try
					{
						// new String(byte[]) decodes with the platform default charset; a body
						// that is not valid JSON falls through to logging the status code.
						errorResponseMap = GsonFactory.createGson().fromJson( new String( error.networkResponse.data ), ErrorResponseMap.class );
					}
					catch ( JsonSyntaxException e )
					{
						Log.w( TAG, "Could not parse the error body." );
					}
					if ( errorResponseMap != null )
					{
						Log.e( TAG, errorString + errorResponseMap.getErrorReasons() );
					}
					else
					{
						Log.e( TAG, errorString + error.networkResponse.statusCode );
					}
				}
				else if ( error != null && error.networkResponse != null )
				{
					Log.e( TAG, errorString + error.networkResponse.statusCode );
				}
				else if ( error != null )
				{
					Log.e( TAG, errorString + error.toString() );
				}
				else
				{
					Log.e( TAG, errorString );
				}
				Toast.makeText( HospitalDetailsActivity.this, errorString, Toast.LENGTH_SHORT ).show();
			}
		};


		GetHospitalParams params = new GetHospitalParams( lastHospitalVisited );
		GetHospitalRequest hospitalRequest = new GetHospitalRequest( SoltanorDbHelper.getInstance( this ).getAppSettings(), params, l, CredentialUtils.getToken( this ), VOLLEY_TAG );
		// Overrides the tag given to the constructor with this class's simple name.
		hospitalRequest.setTag( getClass().getSimpleName() );
		SoltanorApplication.sendRequest( this, hospitalRequest );
	}

}
