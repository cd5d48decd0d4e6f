/*
 * Shows one pet photo in a card and lets the user make it the pet's main photo or the app
 * background. doCreateView reads a serialized PatientImage from the arguments and queues a Volley
 * ImageRequest sized to the display. Only when the bitmap arrives do both buttons turn orange and
 * get their click handlers; a load error grays them and clears the handlers. The main-photo
 * handler sends an EditPatientPhotoRequest whose result returns through onEditPatientPhotoResponse
 * or onEditPatientPhotoError, which restore the button, close the shared progress dialog and, on
 * success, drop cached photo-list responses. The background handler passes the shown bitmap to
 * SetAppBackgroundTask, which saves it off the main thread.
 */
package com.soltanor.bpht.pets.photos;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.soltanor.bpht.SoltanorApplication;
import com.soltanor.bpht.CardFragment;
import com.soltanor.bpht.R;
import com.soltanor.bpht.analytics.AnalyticsEvent;
import com.soltanor.bpht.analytics.AnalyticsUtil;
import com.soltanor.bpht.base.CustomButton;
import com.soltanor.bpht.library.SoltanorLibraryApplication;
import com.soltanor.bpht.library.database.SoltanorDbHelper;
import com.soltanor.bpht.library.dotcom.DotComUtil;
import com.soltanor.bpht.library.dotcom.patientimages.EditPatientPhotoListener;
import com.soltanor.bpht.library.dotcom.patientimages.EditPatientPhotoParams;
import com.soltanor.bpht.library.dotcom.patientimages.EditPatientPhotoRequest;
import com.soltanor.bpht.library.dotcom.patientimages.EditPatientPhotoResponse;
import com.soltanor.bpht.library.dotcom.patientimages.GetAllMainPatientPhotosParams;
import com.soltanor.bpht.library.dotcom.patientimages.GetAllMainPatientPhotosRequest;
import com.soltanor.bpht.library.dotcom.patientimages.GetAllPatientPhotosParams;
import com.soltanor.bpht.library.dotcom.patientimages.GetAllPatientPhotosRequest;
import com.soltanor.bpht.library.model.Patient;
import com.soltanor.bpht.library.model.PatientImage;
import com.soltanor.bpht.library.utils.CredentialUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes itself as the listener of each EditPatientPhotoRequest it sends, so the edit result comes
 * back to this card.
 */
public class PetPhotoCard
        extends CardFragment
        implements EditPatientPhotoListener {

    public static final String TAG = PetPhotoCard.class.getSimpleName();

    /**
     * Argument key under which the PatientImage is stored as a Serializable; the card needs it,
     * because the image URL and GUIDs are read from mPatientImage without a null check.
     */
    public static final String KEY_ARG_PATIENT_IMAGE = "KEY_ARG_PATIENT_IMAGE";

    /**
     * Assigned only from the arguments, and stays null when none were passed.
     */
    private PatientImage mPatientImage;
    private ImageView mNetworkImageView;
    private ProgressBar mProgressBar;
    private RelativeLayout setProfileImageButton;
    private RelativeLayout setAppBackgroundButton;
    /**
     * One reference shared by the background flow and the main-photo flow; each showProgressDialog
     * call replaces it, so hideProgressDialog can only dismiss the most recently shown dialog.
     */
    private ProgressDialog mProgressDialog;

    public PetPhotoCard() {
        super(0);
    }

    @Override
    public View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework adds it to
        // the container.
        View view = inflater.inflate(R.layout.card_pet_photo, container, false);

        //Add the animator for the different states of the card
        mCardStateAnimator = (ViewAnimator) view.findViewById(R.id.animator_card_state);

        if (getArguments() != null) {
            mPatientImage = (PatientImage) getArguments().getSerializable(PetPhotoCard.KEY_ARG_PATIENT_IMAGE);
        }

        mNetworkImageView = (ImageView) view.findViewById(R.id.iv_pet_photo);
        // Placeholder drawable stays visible until the network bitmap replaces it, and remains if
        // loading fails.
        mNetworkImageView.setImageResource(R.drawable.pet_profile_no_pet_photo);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress);

        //Request the pet image and set up the button listeners once it is loaded
        ImageRequest getImageRequest;
        {
            // Retrieves an image specified by the URL, displays it in the UI.
            Response.Listener<Bitmap> imageListener = new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap response) {
                    // From this point the image view holds the loaded bitmap, which the background
                    // button later reads back.
                    mNetworkImageView.setImageBitmap(response);
                    mProgressBar.setVisibility(View.GONE);

                    // The orange background marks the button as usable; it and its listener are
                    // set only after a successful load.
                    setAppBackgroundButton.setBackgroundResource(R.drawable.rounded_button_orange_secondary);
                    // Add the listener for "Set this as app's background" button here because the button only enables when mNetworkImageView is set
                    setAppBackgroundButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showProgressDialog(v.getContext(), "Setting background image ...");
                            // Grays the button while saving; onPostExecute turns it orange again
                            // only when the save succeeds.
                            setAppBackgroundButton.setBackgroundResource(R.drawable.rounded_corners_gray_tertiary);
                            // The cast holds because setImageBitmap wraps the bitmap in a
                            // BitmapDrawable, so this returns the same loaded image.
                            Bitmap bitmap = ((BitmapDrawable) mNetworkImageView.getDrawable()).getBitmap();
                            // The task keeps the activity so it can reach the database and show
                            // its toast without going through the fragment.
                            SetAppBackgroundTask task = new SetAppBackgroundTask(getActivity());
                            task.execute(bitmap);
                        }
                    });
                    setProfileImageButton.setBackgroundResource(R.drawable.rounded_button_orange_secondary);
                    setProfileImageButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The catch blocks set these flags and the finally block reads them,
                            // so NullPointerException and OutOfMemoryError both end in the same
                            // single toast.
                            String mToastMessage = null;
                            boolean mShowToast = false;
                            try
                            {
                                // Disable the button that has been clicked
                                setProfileImageButton.setBackgroundResource(R.drawable.rounded_corners_gray_tertiary);

                                Context context = v.getContext();
                                // isMain is true so the server marks this photo as the pet's main
                                // one; the GUIDs and description come from mPatientImage and the
                                // client id from stored credentials.
                                EditPatientPhotoParams editPatientPhotoParams = new EditPatientPhotoParams(
                                        //itemGuid
                                        mPatientImage.getItemGUID(),
                                        //description
                                        mPatientImage.getDescription(),
                                        //patientGuid
                                        mPatientImage.getPatientGUID(),
                                        //clientGuid
                                        CredentialUtils.getClientId(context),
                                        //ismain
                                        true);
                                // Passing PetPhotoCard.this routes the outcome to
                                // onEditPatientPhotoResponse or onEditPatientPhotoError.
                                EditPatientPhotoRequest editPatientPhotoRequest = new EditPatientPhotoRequest(
                                        editPatientPhotoParams,
                                        PetPhotoCard.this,
                                        CredentialUtils.getToken(context),
                                        TAG );

                                //Disable caching VERY important!
                                editPatientPhotoRequest.setShouldCache(false);

                                // A false result is treated as no active connection, which
                                // switches the card to its error state instead of showing the
                                // dialog.
                                boolean isNetworkAvailable = SoltanorApplication.sendRequest(
                                        context,
                                        editPatientPhotoRequest );
                                if (!isNetworkAvailable) {
                                    showErrorState(getString(R.string.error_no_active_connection));
                                } else {
                                    // The dialog opened here stays up until one of the edit
                                    // callbacks hides it.
                                    showReadyState();
                                    showProgressDialog(context, "Setting your photo...");
                                }
                            } catch(NullPointerException e) {
                                mShowToast = true;
                                mToastMessage = "We could not complete this action.";

                                e.printStackTrace();
                            } catch(OutOfMemoryError e) {
                                mShowToast = true;
                                mToastMessage = "We could not complete this action.";

                                e.printStackTrace();
                            } finally {
                                // getActivity is checked because the fragment may already be
                                // detached when the click is handled.
                                if (getActivity() != null && mShowToast && mToastMessage != null) {
                                    Toast.makeText(getActivity(), mToastMessage, Toast.LENGTH_SHORT).show();
                                }
                            }
                            // Analytics
                            AnalyticsEvent event = new AnalyticsEvent(
                                    //category
                                    getString(R.string.category_picture),
                                    //action
                                    getString(R.string.action_edit),
                                    //label
                                    getString(R.string.label_edit_picture));
                            // The edit event is sent on every tap, whether or not the request went
                            // out or an exception was caught above.
                            AnalyticsUtil.sendEvent(getActivity(), event);
                        }
                    });
                }
            };
            // Disables the buttons when the image could not be loaded
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Closes any open dialog before the spinner is hidden, so a failed load leaves
                    // no spinner or dialog on screen.
                    hideProgressDialog();
                    mProgressBar.setVisibility(View.GONE);

                    // Disable buttons
                    setAppBackgroundButton.setBackgroundResource(R.drawable.rounded_corners_gray_tertiary);
                    // Clearing the listener means taps, and the retry button's performClick, do
                    // nothing after a failed load.
                    setAppBackgroundButton.setOnClickListener(null);

                    setProfileImageButton.setBackgroundResource(R.drawable.rounded_corners_gray_tertiary);
                    setProfileImageButton.setOnClickListener(null);

                    // Show Toast
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "Unable to load image.", Toast.LENGTH_SHORT).show();
                    }
                }
            };
            // Determine requisite imageView size
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            // The display size in pixels becomes the maximum width and height for ImageRequest,
            // which decodes the image to fit inside it with its aspect ratio kept; on a 1080x1920
            // display a 4000x3000 photo comes out at about 1080x810.
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            // Stays visible until one of the two listeners hides it.
            mProgressBar.setVisibility(View.VISIBLE);

            // The request for retrieve pet image
            String url = DotComUtil.getBaseUrl() + mPatientImage.getUrl();
            // The image URL is the service base URL followed by the image's own path; the null
            // argument leaves the bitmap decode configuration to Volley.
            getImageRequest =
                    new ImageRequest(url, imageListener, width, height, null, errorListener);

            SoltanorLibraryApplication.getRequestQueue().add(getImageRequest);
        }
        // The buttons are looked up after the request is queued; the listeners above read these
        // fields only when they run.
        setProfileImageButton = (RelativeLayout)view.findViewById(R.id.btn_set_profile_image);
        setAppBackgroundButton = (RelativeLayout)view.findViewById(R.id.btn_set_app_background);

        //-----------------------------------------------------------
        //                  RETRY BUTTON SETUP
        //-----------------------------------------------------------

        //Reference the button
        mRetryButton = (CustomButton)view.findViewById(R.id.btn_network_retry);

        //Initialize the UI components
        initUIComponents();

        //Set the state to ready
        showReadyState();

        // The card starts in its ready state, with the image request already queued.
        return view;
    }


    /**
     * A null context or an empty message shows nothing; the dialog is cancelable, so the user can
     * dismiss it with back.
     */
    private void showProgressDialog( final Context context, final String msg ) {
        if ( context != null && !msg.equals( "" ) ) {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(msg);
            mProgressDialog.setCancelable(true);
            mProgressDialog.show();
        }
    }

    private void hideProgressDialog() {
        // The isShowing check makes repeated calls harmless, which matters because several paths
        // call this for the same dialog.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Retry switches the card to its loading state and sends the main-photo edit request again.
     */
    private void initUIComponents() {
        //------------------------------------------------------------------
        //              SETUP THE ACTION OF THE RETRY BUTTON
        //------------------------------------------------------------------

        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingState();
                // The edit request goes out only if the image has loaded, since that is when the
                // profile button gets its click listener.
                setProfileImageButton.performClick();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        // Dismissed before the view is torn down so the dialog does not stay attached to the
        // activity's window.
        hideProgressDialog();
        super.onDestroyView();
    }

    @Override
    public void onEditPatientPhotoResponse(EditPatientPhotoResponse response) {

        // Restores the orange background that the tap grayed out.
        setProfileImageButton.setBackgroundResource(R.drawable.rounded_button_orange_secondary);
        hideProgressDialog();

        if ( getActivity() != null ) {
            Toast.makeText(getActivity(), "Success!", Toast.LENGTH_SHORT).show();

            //Refresh the cache of the patients main images
            SoltanorDbHelper databaseHelper = SoltanorDbHelper.getInstance(getActivity());
            List<Patient> patientList = databaseHelper.getPatients();
            List<String> patientIds = new ArrayList<String>();
            for (int index = 0; index < patientList.size(); index++) {
                Patient patient = patientList.get(index);
                patientIds.add( patient.getIdentity() );
            }
            GetAllMainPatientPhotosParams allPatientMainImagesParams = new GetAllMainPatientPhotosParams(patientIds);
            GetAllMainPatientPhotosRequest allPatientMainImagesRequest = new GetAllMainPatientPhotosRequest(
                    allPatientMainImagesParams,
                    null,
                    CredentialUtils.getToken(getActivity()),
                    TAG);
            // The request is built only to get its URL and is never sent; removing that cache
            // entry makes the next fetch of main photos go to the network.
            String url0 = allPatientMainImagesRequest.getUrl();
            SoltanorApplication.getRequestQueue().getCache().remove( url0 );

            //Remove the patient image from the database
            databaseHelper.removePatientImage( mPatientImage.getPatientGUID() );
        }
        //List of patient guids of this patient
        List<String> patientGuids = new ArrayList<String>();
        // Runs even when the activity check above fails, so this pet's photo-list cache entry is
        // removed in both cases.
        patientGuids.add( mPatientImage.getPatientGUID() );
        //Refresh the cache for the actual patients image
        GetAllPatientPhotosParams currentPatientMainImageParams = new GetAllPatientPhotosParams(patientGuids);
        GetAllPatientPhotosRequest currentPatientMainImageRequest = new GetAllPatientPhotosRequest(
                currentPatientMainImageParams,
                null,
                CredentialUtils.getToken(getActivity()),
                TAG);
        // The same build-for-the-URL step, here for this pet's full photo list.
        String url1 = currentPatientMainImageRequest.getUrl();
        SoltanorApplication.getRequestQueue().getCache().remove(url1);
    }

    @Override
    public void onEditPatientPhotoError(VolleyError error) {
        // Restores the button and closes the dialog; unlike success, nothing in the cache or
        // database changes.
        setProfileImageButton.setBackgroundResource(R.drawable.rounded_button_orange_secondary);
        hideProgressDialog();

        if ( getActivity() != null ) {
            Toast.makeText(getActivity(), "Failure.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A non-static inner class, so onPostExecute can reach the card's background button and
     * hideProgressDialog.
     */
    protected class SetAppBackgroundTask extends AsyncTask<Bitmap, Integer, Boolean> {

        private Activity mActivity;

        public SetAppBackgroundTask(Activity activity) {
            mActivity = activity;
        }

        /**
         * Saves the given bitmap as the background image of the current client.
         *
         * @param params an array of Bitmap where params[0] is the current image that client is seeing.
         * @return true if the image was saved
         */
        @Override
        protected Boolean doInBackground(Bitmap... params) {
            // Only the first bitmap is used; the click handler passes exactly one.
            Bitmap image = params[0];
            try {
                SoltanorDbHelper soltanorDbHelper = SoltanorDbHelper.getInstance(mActivity);
                // Stored under the client id from credentials, so the saved background belongs to
                // the signed-in client.
                soltanorDbHelper.saveBackgroundImage(image, CredentialUtils.getClientId(mActivity));
            } catch (NullPointerException e) {
                e.printStackTrace();
                return false;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            // success is true only when doInBackground finished without a caught error.
            if (success && mActivity != null) {
                Toast.makeText(mActivity, "Success!", Toast.LENGTH_SHORT).show();
                AnalyticsEvent event = new AnalyticsEvent(mActivity.getString(R.string.category_picture),
                        mActivity.getString(R.string.action_background),
                        mActivity.getString(R.string.label_background_change));
                AnalyticsUtil.sendEvent(mActivity, event);
                // The button is turned orange again only here, so after a failed save it keeps the
                // gray background.
                setAppBackgroundButton.setBackgroundResource(R.drawable.rounded_button_orange_secondary);
            } else if (mActivity != null) {
                Toast.makeText(mActivity, "We could not complete this action.", Toast.LENGTH_SHORT).show();
            }
            // Runs after both outcomes, closing the dialog opened on the click.
            hideProgressDialog();
        }
    }
}
