/*
 * Loads a pet's photos and its main photo from the server, shows them in a grid with an add-photo
 * tile first, and lets the user select photos and delete them in a contextual action mode. The pet
 * GUID comes from the fragment arguments, and the photo list is shared with the adapter, so grid
 * positions and list indexes line up, placeholder included. Checked positions build up in a list
 * while the action mode is open. Deleting sends one request for all of them, and a successful
 * response reloads the list and rebuilds the adapter. Every request here carries TAG, so pausing
 * the fragment cancels all of them.
 */
package com.soltanor.bpht.pets.photos;

import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.android.volley.VolleyError;
import com.soltanor.bpht.SoltanorApplication;
import com.soltanor.bpht.CardFragment;
import com.soltanor.bpht.R;
import com.soltanor.bpht.analytics.AnalyticsEvent;
import com.soltanor.bpht.analytics.AnalyticsUtil;
import com.soltanor.bpht.base.CustomButton;
import com.soltanor.bpht.library.database.SoltanorDbHelper;
import com.soltanor.bpht.library.dotcom.patientimages.DeletePatientPhotoListener;
import com.soltanor.bpht.library.dotcom.patientimages.DeletePatientPhotoParams;
import com.soltanor.bpht.library.dotcom.patientimages.DeletePatientPhotoRequest;
import com.soltanor.bpht.library.dotcom.patientimages.DeletePatientPhotoResponse;
import com.soltanor.bpht.library.dotcom.patientimages.GetAllMainPatientPhotosListener;
import com.soltanor.bpht.library.dotcom.patientimages.GetAllMainPatientPhotosParams;
import com.soltanor.bpht.library.dotcom.patientimages.GetAllMainPatientPhotosRequest;
import com.soltanor.bpht.library.dotcom.patientimages.GetAllMainPatientPhotosResponse;
import com.soltanor.bpht.library.dotcom.patientimages.GetAllPatientPhotosListener;
import com.soltanor.bpht.library.dotcom.patientimages.GetAllPatientPhotosParams;
import com.soltanor.bpht.library.dotcom.patientimages.GetAllPatientPhotosRequest;
import com.soltanor.bpht.library.dotcom.patientimages.GetAllPatientPhotosResponse;
import com.soltanor.bpht.library.model.PatientImage;
import com.soltanor.bpht.library.utils.BitmapUtil;
import com.soltanor.bpht.library.utils.CredentialUtils;
import com.soltanor.bpht.library.utils.VolleyUtil;
import com.soltanor.bpht.utils.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class PetPhotosCard extends CardFragment implements
	GetAllPatientPhotosListener,
	DeletePatientPhotoListener,
	AbsListView.MultiChoiceModeListener {
	
    public static final String TAG = PetPhotosCard.class.getSimpleName();

    public static final String KEY_ARG_PET_GUID = "KEY_ARG_PET_GUID";
    
    /**
     * Grid positions of the checked photos, in the order they were checked. It is cleared when the
     * action mode ends.
     */
    private List<Integer> mSelectedItems = new ArrayList<Integer>();

	private String patientGUID;
	/**
	 * GUID of the pet's main photo, or null until that lookup succeeds. Deletion uses it to decide
	 * whether to drop the stored main image.
	 */
	private String mMainItemGUID;
	
	private List<PatientImage> mPatientImages;
	
	private GridView mGridView;
	private PetPhotosAdapter mAdapter;
    private ProgressBar mProgressBar;

	public PetPhotosCard() {
		super(0);
	}
	
	@Override
	public View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.card_pet_photos, container, false);

        mCardStateAnimator = (ViewAnimator) contentView.findViewById(R.id.animator_card_state);

		mGridView = (GridView) contentView.findViewById(R.id.gridview_pet_photos);
		mProgressBar = (ProgressBar) contentView.findViewById(R.id.progress);
		
		Bundle args = getArguments();
		
		// Without arguments no GUID is set and nothing is requested, but the retry button is still
		// wired up below.
		if (args != null) {
			patientGUID = args.getString(KEY_ARG_PET_GUID);
			
			requestPhotos();
			
			GetAllMainPatientPhotosRequest getAllMainPatientPhotosRequest =
					new GetAllMainPatientPhotosRequest(
							new GetAllMainPatientPhotosParams(Arrays.asList(new String[]{ patientGUID })),
							new GetAllMainPatientPhotosListener() {

								@Override
								public void onGetAllMainPatientPhotosResponse(
										GetAllMainPatientPhotosResponse response) {
									
									try {
										// The first image listed for the pet is taken as its main
										// photo. If the pet is missing from the map or has no
										// images, the exception is caught and the GUID keeps its
										// previous value.
										PatientImage mainPatientImage = response.getData().get(patientGUID).get(0);
										mMainItemGUID = mainPatientImage.getItemGUID();
									} catch (IndexOutOfBoundsException e) {
										e.printStackTrace();
									} catch (NullPointerException e) {
										e.printStackTrace();
									}
									
								}

								@Override
								public void onGetAllMainPatientPhotosError(VolleyError error) {
								}
					}, CredentialUtils.getToken(getActivity()), TAG);
			
			SoltanorApplication.sendRequest(getActivity(), getAllMainPatientPhotosRequest);
					
		}
		
		// Retry only reloads the photo list. It does not repeat the main-photo lookup.
		mRetryButton = (CustomButton) contentView.findViewById(R.id.btn_network_retry);
		mRetryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestPhotos();
			}
		});
		
		return contentView;
		
	}
    
	private void requestPhotos() {
		
		showLoadingState();
		
		List<String> patientIds = new ArrayList<String>();
		patientIds.add(patientGUID);
		GetAllPatientPhotosParams params = new GetAllPatientPhotosParams(patientIds);
		GetAllPatientPhotosRequest request = new GetAllPatientPhotosRequest(params, this, CredentialUtils.getToken(getActivity()), TAG);
		
		// If the request could not be queued, the card switches straight to the no-connection
		// error. Otherwise the result arrives in the response or error callback.
		boolean requestSent = SoltanorApplication.sendRequest(getActivity(), request);
		if (!requestSent) {
			showErrorState(getString(R.string.error_no_active_connection));
		}
	
	}

	@Override
	public void onGetAllPatientPhotosResponse(GetAllPatientPhotosResponse response) {
		
		try {
			Map<String, List<PatientImage>> result = response.getData();
			// If the map has no entry for this pet, the list is null and the next line throws. The
			// catch then shows the server error, unless the fragment is detached.
			mPatientImages = result.get(patientGUID);
			
			// Add a photo to the front of the list, this empty
			// PatientImage object will be swapped out
			// for an add photo button in the adapter
			mPatientImages.add(0, new PatientImage());
			
            setupGridView();
            showReadyState();
		} catch (NullPointerException npe) {
			if (!isDetached()) {
                showErrorState(getString(R.string.error_server_communication));
			}
		}
		
	}
	
	@Override
	public void onGetAllPatientPhotosError(VolleyError error) {
		Log.e(TAG, VolleyUtil.parseErrorMessages(error));
        showErrorState(getString(R.string.error_server_communication));
	}
	
	private void setupGridView() {
                
		mAdapter = new PetPhotosAdapter(getActivity(), mPatientImages);
		mGridView.setAdapter(mAdapter);
		
		// In modal multi-choice mode a long press starts the action mode with this fragment as its
		// listener. Plain taps still go to the item click listener below.
		mGridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
		mGridView.setMultiChoiceModeListener(this);
		
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            	
            	if (position != 0) {
                	
                	Intent photoIntent = new Intent(getActivity(), PetPhotoActivity.class);
                	
                	Bundle args = new Bundle();
                	// Send the PatientImage object to the PetPhotoActivity
                	args.putSerializable("KEY_ARG_PATIENT_IMAGE", mAdapter.getItem(position));
                	args.putSerializable(KEY_ARG_PET_GUID, patientGUID);
                	photoIntent.putExtras(args);
                	
                	getActivity().startActivity(photoIntent);
            		
            	} else {
            		// Tapping the placeholder tile opens the photo picker instead of the photo
            		// viewer.
            		BitmapUtil.openPhotosIntent(getActivity());
            	}
            
            }
            
        });
        
	}

	@Override
	public void onItemCheckedStateChanged(ActionMode mode, int position,
			long id, boolean checked) {

		// Position 0 is the add-photo tile, which is not a photo and is never selected.
		if (position == 0) {
			return;
		}

		if (checked) {
			mSelectedItems.add(position);
		} else {
			// indexOf looks up the position by value and then removes by index, so the stored
			// position is removed rather than the entry at that index.
			mSelectedItems.remove(mSelectedItems.indexOf(position));
		}
		
		int count = mSelectedItems.size();
		// With zero checked items the title is left unchanged.
		if (count == 1) {
			mode.setTitle(count + " photo selected");
		} else if (count > 1) {
			mode.setTitle(count + " photos selected");
		}
		
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

		switch (item.getItemId()) {
	    case R.id.action_delete:
	    	// Deletion runs before finish because finishing the mode calls onDestroyActionMode,
	    	// which clears the selected positions.
	    	deleteSelectedItems();
	        mode.finish();
	        return true;
	    default:
	        return false;
	    }
		
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {

		MenuInflater inflater = mode.getMenuInflater();
	    inflater.inflate(R.menu.photos, menu);
	    return true;
	    
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		// The selection ends with the action mode
		mSelectedItems.clear();
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false means the menu was not changed here.
		return false;
	}
	
	public void refresh() {
		requestPhotos();
	}
    
    private void deleteSelectedItems() {
    	
    	List<String> itemGUIDsToDelete = new ArrayList<String>();

    	// Positions map straight onto adapter items because both include the placeholder at index
    	// 0.
    	for (int position : mSelectedItems) {
    		
    		String itemGUID = mAdapter.getItem(position).getItemGUID();
    		
    		itemGUIDsToDelete.add(itemGUID);
    		
    		// Remove the photo from the database, if it's a main photo
    		try {
    			// If the main-photo GUID is still null, this throws and the catch skips the
    			// database removal for that photo.
    			if (mMainItemGUID.equals(itemGUID)) {
    				SoltanorDbHelper.getInstance(getActivity()).removePatientImage(patientGUID);
    			}
    		}
    		catch (NullPointerException e) {
    			e.printStackTrace();
    		}
        	
    	}

    	// When only unselectable or no positions were collected, no request is sent and no
    	// analytics event is recorded.
    	if (itemGUIDsToDelete.isEmpty()) {
    		return;
    	}

    	DeletePatientPhotoParams params = new DeletePatientPhotoParams(itemGUIDsToDelete);
    	DeletePatientPhotoRequest request = new DeletePatientPhotoRequest(params, this, CredentialUtils.getToken(getActivity()), TAG);
        // A delete response is not cached.
        request.setShouldCache(false);
        
		boolean requestSent = SoltanorApplication.sendRequest(getActivity(), request);
		if (!requestSent) {
			showErrorState(getString(R.string.error_no_active_connection));
		}
		
		// The analytics event is sent whether or not the request was queued.
		AnalyticsEvent photoDeletionEvent = new AnalyticsEvent(
				getString(R.string.category_picture),
				getString(R.string.action_delete_photo),
				getString(R.string.label_delete_photo));
		AnalyticsUtil.sendEvent(getActivity(), photoDeletionEvent);
    	
    }

	@Override
	public void onDeletePatientPhotoResponse(DeletePatientPhotoResponse response) {
		
		// The toast is shown only while the fragment is attached, but the list is reloaded either
		// way.
		if (getActivity() != null) {
			Toast.makeText(getActivity(), "Photos successfully deleted.", Toast.LENGTH_SHORT).show();
		}
		
		refresh();
		
	}

	@Override
	public void onDeletePatientPhotoError(VolleyError error) {
		Log.e(TAG, VolleyUtil.parseErrorMessages(error));
        showErrorState(getString(R.string.error_server_communication));
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// This cancels every request from this card, including the list, main-photo and delete
		// requests, so their callbacks don't run after the pause.
		SoltanorApplication.mRequestQueue.cancelAll(TAG);
	}

	public void setProgressSpinnerEnabled(boolean enabled) {
        mProgressBar.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

}
