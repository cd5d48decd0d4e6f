/*
 * Shows a list of hospitals as markers on a Google map. displayHospitals stores the search point
 * and address, picks a zoom from the list's last entry, and starts an AsyncTask. That task builds
 * a LatLng from each hospital's stored coordinates on its own thread pool. Back on the UI thread,
 * onPostExecute calls loadMap, which waits for the map if needed, clears it, adds one marker per
 * hospital, records marker-to-hospital pairs and animates the camera to the search point. onPause
 * cancels the task and any Volley requests tagged with this class's name. waitForMap polls
 * getMap() and blocks whichever thread calls it.
 */
package com.soltanor.bpht.hospital2;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltanor.bpht.SoltanorApplication;
import com.soltanor.bpht.library.model.Hospital;
import com.soltanor.bpht.library.utils.StringUtils;
import com.soltanor.bpht.utils.LocationUtils;
import com.soltanor.bpht.utils.Log;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class AbstractHospitalMapFragment
		extends MapFragment
{
	/**
	 * Applied to each future separately in doInBackground, so several stuck lookups can add up to
	 * more than five seconds in total.
	 */
	protected static final int MAX_LAT_LON_WAIT_SECONDS = 5;
	protected static final int LAT_LON_SLEEP_INT_MILLIS = 150;
	protected static final int MAP_WAIT_INCREMENT_MILLIS = 100;
	/**
	 * waitForMap sleeps in 100 ms steps, so this allows at most 30 polls of getMap().
	 */
	protected static final int MAX_MAP_WAIT_MILLIS = 3_000;
	/**
	 * onCreateView runs on the UI thread, so it gets a shorter limit: at most 10 polls of 100 ms.
	 */
	private static final int MAX_MAP_WAIT_MILLIS_ON_CREATE = 1_000;
	protected static final int DEFAULT_ZOOM = 10;
	protected static final int INITIAL_ZOOM = 2;
	private static final String TAG = AbstractHospitalMapFragment.class.getSimpleName();
	/**
	 * Camera target used before any search result arrives.
	 */
	protected static final LatLng US_CENTER = new LatLng( 39.50, -98.35 );
	/**
	 * Filled by loadMap so a clicked Marker can be mapped back to its Hospital; ConcurrentHashMap
	 * rejects null keys and values.
	 */
	protected Map<Marker, Hospital> hospitalsByMarkerMap = new ConcurrentHashMap<Marker, Hospital>();
	/**
	 * Keyed by Hospital despite the name; loadMap only adds to it, so entries from earlier loads
	 * stay.
	 */
	protected Map<Hospital, LatLng> hospitalsByLatLngMap = new ConcurrentHashMap<Hospital, LatLng>();
	/**
	 * Most recent task; onPause cancels it so its onPostExecute (and loadMap) does not run.
	 */
	protected AsyncHospitalLatLonTask latLonTask;
	/**
	 * displayHospitals sets this to HIGHER_ZOOM or DEFAULT_ZOOM for each non-empty list. It
	 * is also used by moveCamera.
	 */
	protected int zoom = DEFAULT_ZOOM;	// default to this zoom level.
	/**
	 * Only overwritten by a non-blank address, so a blank argument keeps the previous value.
	 */
	protected String address;
	public static final int HIGHER_ZOOM = 11;
	public static final int SINGLE_HOSPITAL_ZOOM = 12;
	/**
	 * Compared against getDistanceFromSearch() of the last hospital in the list given to
	 * displayHospitals.
	 */
	public static final int MAX_MILES_FOR_HIGHER_ZOOM = 20;
	protected LayoutInflater mInflater;
	protected LatLng position;


	/**
	 * The map view must come from super first; only then can getMap() return a map to configure.
	 */
	@Override
	public View onCreateView( LayoutInflater inflater,
							  ViewGroup container,
							  Bundle savedInstanceState )
	{
		View view = super.onCreateView( inflater, container, savedInstanceState );

		Log.i( getClass().getSimpleName() + " " + System.identityHashCode( this ),"onCreateView()" );

		mInflater = inflater;

		if ( getMap() == null )
		{
			// Wait for the Map(Fragment) to be created.
			waitForMap( MAX_MAP_WAIT_MILLIS_ON_CREATE );
		}

		// While the map gets ready, move the camera to a known place
		// to avoid odd initial zooms.
		if ( getMap() != null )
		{
			getMap().getUiSettings().setCompassEnabled( false );
			getMap().getUiSettings().setZoomControlsEnabled( false );

			try
			{
				// Any exception from the camera move is logged and ignored, so the view is still
				// returned.
				getMap().moveCamera( CameraUpdateFactory.newLatLngZoom( US_CENTER, INITIAL_ZOOM ) );
			} catch ( Exception e )
			{
				Log.e( TAG, "Caught exception trying to move the camera! " + e );
			}
		}

		return view;
	}


	/**
	 * A null or empty list changes only the search point and address; markers from an earlier load
	 * stay on the map.
	 */
	public void displayHospitals( List<Hospital> hospitals, final String address, final LatLng searchLatLng )
	{
		long start = System.currentTimeMillis();
		Log.i( getClass().getSimpleName(), "onResume() starting at " + start );
		// Set before the list check and read later by loadMap when the camera animates.
		mSearchLatLng = searchLatLng;

		if ( ! StringUtils.isBlank( address ) )
		{
			this.address = address;
		}

		if ( hospitals != null && hospitals.size() > 0 )
		{
			// Example: if the last hospital is 12 away, 12 < 20 gives HIGHER_ZOOM 11; if it is 25
			// away or has no distance, zoom becomes DEFAULT_ZOOM 10.
			if (hospitals.get( hospitals.size() - 1 ).getDistanceFromSearch() != null
					&& hospitals.get( hospitals.size() - 1 ).getDistanceFromSearch() < MAX_MILES_FOR_HIGHER_ZOOM )
			{
				this.zoom = HIGHER_ZOOM;
			}
			else
			{
				this.zoom = DEFAULT_ZOOM;
			}

			// Kick off (async) collecting the latitude and longitude of the
			// provided hospitals from their stored coordinates.
			// Once we have this, we load the map (which mainly includes adding markers on the map
			// for each Hospital (based on their latitude and longitude).
			latLonTask = new AsyncHospitalLatLonTask( start );
			// The thread-pool executor lets this task run alongside other AsyncTasks instead of
			// queueing behind them; the list is passed as the varargs array.
			latLonTask.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR, hospitals.toArray( new Hospital[ hospitals.size() ] ) );
		}
	}


	@Override
	public void onPause()
	{
		super.onPause();

		Log.i( getClass().getSimpleName(), "onPause()" );

		if ( latLonTask != null && ! latLonTask.isCancelled() )
		{
			// cancel(true) interrupts doInBackground, and onCancelled then shuts down the task's
			// pool.
			latLonTask.cancel( true );
		}

		SoltanorApplication.mRequestQueue.cancelAll( TAG );
	}


	// Just a class to run asynchronously to retrieve Lat/Lon info
	// to associate with a Marker on the GoogleMap for a provided
	// Hospital.
	protected class AsyncHospitalLatLonTask
			extends AsyncTask<Hospital, Integer, Map<Hospital, LatLng>>
	{
		/**
		 * Each task owns its pool, which creates threads as each hospital's Runnable is submitted.
		 */
		protected ExecutorService executorService = Executors.newCachedThreadPool();
		/**
		 * Time displayHospitals started, used only to log scheduling delay.
		 */
		private long start;

		public AsyncHospitalLatLonTask(long start)
		{
			this.start = start;
		}

		/**
		 * A hospital whose lookup times out or fails is logged and left out of the returned map,
		 * so the result may be smaller than the input.
		 */
		@Override
		protected Map<Hospital, LatLng> doInBackground( Hospital... hospitals )
		{
			long doInBackgroundStart = System.currentTimeMillis();
			Log.i( getClass().getSimpleName(), "AsyncTask.doInBackground started @" + doInBackgroundStart + ", startDiff=" + ( doInBackgroundStart - start ) );
			// Concurrent map because several pool threads put into it at the same time.
			final Map<Hospital, LatLng> latLngs = new ConcurrentHashMap<Hospital, LatLng>();
			List<Future> futures = new ArrayList<Future>();

			for ( final Hospital h : hospitals )
			{
				futures.add( executorService.submit( new Runnable()
				{
					@Override
					public void run()
					{
						LatLng latLng = new LatLng( h.getHospitalLatitude(), h.getHospitalLongitude() );

						if ( latLng != null )
						{
							latLngs.put( h, latLng );
						}
						else
						{
							Log.w( getClass().getSimpleName(), "Hospital " + h.getName() + " with address " + LocationUtils.getStrAddress( h ) + " did no resolve to a valid lat/lon!" );
						}
					}
				} ) );
			}

			// Futures are waited on in submission order, each with its own timeout.
			for ( Future f : futures )
			{
				try
				{
					f.get( MAX_LAT_LON_WAIT_SECONDS, TimeUnit.SECONDS );
				}
				catch ( TimeoutException te )
				{
					Log.e( TAG, "Caught exception waiting for hospital lat/lon retrieval task: " + te.toString() );
				}
				catch ( ExecutionException ee )
				{
					Log.e( TAG, "Caught exception waiting for hospital lat/lon retrieval task: " + ee.toString() );
				}
				catch ( InterruptedException ie )
				{
					Log.e( TAG, "Caught exception waiting for hospital lat/lon retrieval task: " + ie.toString() );
				}
			}

			long doInBackgroundFinish = System.currentTimeMillis();
			Log.i( getClass().getSimpleName(), "AsyncTask.doInBackground started @" + doInBackgroundFinish + ", doInBackground duration=" + ( doInBackgroundFinish - doInBackgroundStart ) );
			return latLngs;
		}


		/**
		 * Runs on the UI thread, and only when the task was not cancelled, so loadMap can touch
		 * the map.
		 */
		@Override
		protected void onPostExecute( Map<Hospital, LatLng> latLngs )
		{
			long onPostExecuteStart = System.currentTimeMillis();
			Log.i( getClass().getSimpleName(), "AsyncTask.onPostExecute started @" + onPostExecuteStart + ", startDiff=" + ( onPostExecuteStart - start ) );

			// Load the map with Markers
			loadMap( latLngs );
		}


		@Override
		protected void onCancelled()
		{
			super.onCancelled();
			// shutdownNow interrupts any lookup threads still running.
			executorService.shutdownNow();
		}

	}


	/**
	 * Called from onPostExecute on the UI thread, so waitForMap here can block the UI for up to 3
	 * seconds.
	 */
	private void loadMap( Map<Hospital, LatLng> latLngs )
	{
		// Updates this.hospitalsByLatLngMap with values in the provided Map.
		hospitalsByLatLngMap.putAll( latLngs );

		if ( getMap() == null )
		{
			// Wait for the Map(Fragment) to be created.
			waitForMap();
		}

		if ( getMap() != null )
		{
			// Clear out any previous items.
			getMap().clear();

			for ( Hospital h : latLngs.keySet() )
			{
				LatLng latLng = latLngs.get( h );
				StringBuilder b = new StringBuilder( String.valueOf( h.getStreetAddress1() ) ).append( "~" ).append( h.getCity() ).append( ", " ).append( h.getState() ).append( " " ).append( h.getZip() );
				MarkerOptions mo = new MarkerOptions()
						.position( latLng );
				Marker m = getMap().addMarker( mo );

				hospitalsByMarkerMap.put( m, h );

				Log.i( TAG, "Added lat=" + latLng.latitude + " lon=" + latLng.longitude );
			}

			// Animates over 250 ms to the search point at the zoom chosen in displayHospitals,
			// with no completion callback.
			getMap().animateCamera( CameraUpdateFactory.newLatLngZoom( mSearchLatLng, zoom ), 250, null );
		}
		else
		{
			// The coordinates were already merged into hospitalsByLatLngMap above, but no markers
			// are added.
			Log.e( HospitalListMapFragment.class.getSimpleName(), "Map was not ready in the maximum allowed wait time!" );
		}
	}
	/**
	 * Written by displayHospitals and read only by loadMap.
	 */
	private LatLng mSearchLatLng;

	/**
	 * Requires a ready map, because getMap() is used without a null check; reuses the zoom from
	 * the last displayHospitals call.
	 */
	public void moveCamera( LatLng latlng )
	{
		getMap().moveCamera( CameraUpdateFactory.newLatLngZoom( latlng, zoom ) );
	}

	protected void waitForMap()
	{
		waitForMap( MAX_MAP_WAIT_MILLIS );
	}

	/**
	 * The counter grows before each sleep, so the number of polls is the limit divided by 100,
	 * rounded up. An interrupted sleep still counts as a full step.
	 */
	protected void waitForMap( int maxMapWaitMillis )
	{
		int cumulativeWaitMillis = 0;

		while ( cumulativeWaitMillis < maxMapWaitMillis &&
				getMap() == null )
		{
			cumulativeWaitMillis += MAP_WAIT_INCREMENT_MILLIS;

			try
			{
				Thread.sleep( MAP_WAIT_INCREMENT_MILLIS );
			} catch ( InterruptedException ie )
			{
				Log.e( HospitalListMapFragment.class.getSimpleName(), "Thread caught interrupted exception waiting for getMap() to not be null!" );
			}
		}

		Log.i( HospitalListMapFragment.class.getSimpleName(), "waitForMap() wait millis=" + cumulativeWaitMillis + ", getMap()=" + getMap() );
	}
}
