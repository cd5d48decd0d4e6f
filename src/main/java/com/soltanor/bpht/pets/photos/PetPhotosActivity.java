/*
 * Hosts PetPhotosCard and uploads a photo the user picks. onCreate gives the launching intent's
 * extras to the card as its arguments. onActivityResult starts ResizeImageAsyncTask with the
 * returned Intent; off the main thread it loads the picked image, scales it to fit 200 by 200 and
 * rotates it according to its EXIF orientation. onPostExecute passes the bitmap to uploadImage,
 * which sends an InsertPatientPhotoRequest with this activity as the listener.
 * onInsertPhotoResponse and onInsertPhotoErrorResponse show the outcome, close the progress dialog
 * and, on success, refresh the card.
 */
package com.soltanor.bpht.pets.photos;

import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.soltanor.bpht.SoltanorApplication;
import com.soltanor.bpht.R;
import com.soltanor.bpht.analytics.AnalyticsEvent;
import com.soltanor.bpht.analytics.AnalyticsUtil;
import com.soltanor.bpht.base.SoltanorNavigationActivity;
import com.soltanor.bpht.library.dotcom.DotComMultipartRequest;
import com.soltanor.bpht.library.dotcom.patientimages.InsertPatientPhotoListener;
import com.soltanor.bpht.library.dotcom.patientimages.InsertPatientPhotoParams;
import com.soltanor.bpht.library.dotcom.patientimages.InsertPatientPhotoRequest;
import com.soltanor.bpht.library.utils.BitmapUtil;
import com.soltanor.bpht.library.utils.CredentialUtils;
import com.soltanor.bpht.library.utils.VolleyUtil;
import com.soltanor.bpht.pets.PetProfileActivity;
import com.soltanor.bpht.utils.Log;

import java.io.File;
import java.io.IOException;

public class PetPhotosActivity
        extends SoltanorNavigationActivity
        implements InsertPatientPhotoListener {

    /**
     * Holds the intent extras as its arguments; the home action copies them back into the next
     * intent.
     */
    private PetPhotosCard mPetPhotosCard;
    /**
     * Set while a resize is running and cleared in uploadImage; a new pick result cancels the task
     * held here.
     */
    private ResizeImageAsyncTask mResizeTask = null;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Change ActionBar's background color.
        getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.blue_tertiary)));

        //Create the PetPhotosCard
        mPetPhotosCard = new PetPhotosCard();

        //Try to pass the intent values to the card
        try {
            //Get the extras from the intent and set the arguments
            mPetPhotosCard.setArguments(getIntent().getExtras());
        } catch (NullPointerException e) {
            Log.e(TAG, "We should have an intent here always.");
        }

        //Get the FragmentManager and start a transaction.
        FragmentManager fragmentManager = getFragmentManager();

        //Add the PetPhotosCard
        fragmentManager.beginTransaction().replace(R.id.content_frame, mPetPhotosCard).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Opens the profile screen with the same extras the card received.
                Intent intent = new Intent(this, PetProfileActivity.class);
                intent.putExtras(mPetPhotosCard.getArguments());
                startActivity(intent);
                consumed = true;
                break;

            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }

    @Override
    /*
     * method used to resize and upload the photo the user picked.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and results without data are ignored, leaving the spinner off.
        if (resultCode == RESULT_OK && data != null) {
            // Show progress spinner
            if (mPetPhotosCard != null) {
                mPetPhotosCard.setProgressSpinnerEnabled(true);
            }

            if (mResizeTask != null) {
                // cancel(true) may interrupt the running resize; AsyncTask then calls onCancelled
                // instead of onPostExecute, so a cancelled task never uploads.
                mResizeTask.cancel(true);
            }

            // Resize image in the background
            mResizeTask = new ResizeImageAsyncTask(requestCode);
            mResizeTask.execute(data);
        }
    }

    private class ResizeImageAsyncTask
            extends AsyncTask<Intent, Void, Void> {
        private Bitmap scaledImage = null;
        private String errorString = null;
        private final int requestCode;

        public ResizeImageAsyncTask(int req_code) {
            requestCode = req_code;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Clears the results so onPostExecute sees only what this run produced.
            scaledImage = null;
            errorString = null;
        }

        @Override
        protected Void doInBackground(Intent... params) {
            if (params.length > 0) {
                Intent data = params[0];

                // Resolve the image file orientation
                int orientation = ExifInterface.ORIENTATION_NORMAL;

                try {
                    // Gallery results give a content URI that is resolved to a file path through
                    // the MediaStore DATA column; any request code other than the two handled here
                    // leaves scaledImage null with no error message.
                    if (requestCode == BitmapUtil.RESULT_LOAD_IMAGE && data != null) {
                        // Method 1. resolve the file path of the selected image
                        Uri selectedImage = data.getData();

                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        // If the query returns null, moveToFirst throws NullPointerException,
                        // which the outer catch turns into the failure message; on every other
                        // path the finally block closes the cursor.
                        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                        String picturePath;
                        try {
                            cursor.moveToFirst();

                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            picturePath = cursor.getString(columnIndex);
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }

                        // Resize based on MaxWidth and MaxHeight
                        scaledImage = BitmapUtil.scaleImage(getApplicationContext(), picturePath, 200.0F,
                                200.0F);

                        // Resolve the file orientation
                        File patientImage = new File(picturePath);
                        // Both the orientation and the scaled bitmap come from the same file path.
                        orientation = BitmapUtil.resolveBitmapOrientation(patientImage);
                    } else if (requestCode == BitmapUtil.RESULT_LOAD_IMAGE_KITKAT && data != null) {
                        // Method 2. read the selected image from its stream
                        Uri selectedImage = data.getData();

                        // Resize based on MaxWidth and MaxHeight
                        scaledImage = BitmapUtil.scaleImage(getApplicationContext(), getContentResolver().openInputStream(selectedImage),
                                200, 200);

                        // Resolve the image orientation
                        orientation = BitmapUtil.resolveBitmapOrientation(selectedImage);
                    }

                    // Rotate image to the normal orientation
                    if (orientation != ExifInterface.ORIENTATION_NORMAL) {
                        // The rotation is applied to the scaled 200 by 200 bitmap rather than the
                        // full image, so it works on the smaller bitmap.
                        scaledImage = BitmapUtil.applyRotation(scaledImage, BitmapUtil.getRotation(orientation));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    errorString = "Failed to send picture. Please try again later.";
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    errorString = "Failed to send picture. Please try again later.";
                } catch (OutOfMemoryError e) {
                    // errorString is set here, so onPostExecute shows the failure toast.
                    e.printStackTrace();
                    errorString = "Failed to send picture. Please try again later.";
                }
            }
            // Returns nothing; the bitmap and the error text travel to onPostExecute in the task's
            // fields.
            return null;
        }

        @Override
        protected void onCancelled(Void result) {
            // By default, the AsyncTask cancel(...) method will cause interrupt to thread
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The spinner turns off whatever the outcome; this runs on the main thread.
            mPetPhotosCard.setProgressSpinnerEnabled(false);

            if (scaledImage != null) {
                // The upload starts only when a bitmap was produced; otherwise only the log entry
                // and any error toast follow.
                PetPhotosActivity.this.uploadImage(scaledImage);
            } else {
                Log.e(TAG, "Somehow, the background image the user selected was null!");
            }

            if (PetPhotosActivity.this != null && errorString != null) {
                Toast.makeText(PetPhotosActivity.this, errorString, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void uploadImage(Bitmap scaledImage) {
        String mToastMessage = null;
        boolean mShowToast = false;
        try{
            // The resize has finished, so there is no task left to cancel.
            mResizeTask = null;
            showProgressDialog(this, "Uploading your photo...");

            String clientGuid = CredentialUtils.getClientId(this);
            // The pet GUID comes from the launching intent's extras; if they are missing, the
            // NullPointerException is caught and shown as the failure toast.
            String patientGuid = this.getIntent().getExtras().getString("KEY_ARG_PET_GUID");
            // The empty file name and isMain false add the picture as a regular photo, not the
            // pet's main one.
            InsertPatientPhotoParams insertPatientPhotoParams = new InsertPatientPhotoParams(
                    // Client GUID
                    clientGuid,
                    // Patient GUID
                    patientGuid,
                    // File Name
                    "",
                    // isMain
                    false,
                    // Image Bitmap
                    scaledImage);

            InsertPatientPhotoRequest insertPatientPhotoRequest = new InsertPatientPhotoRequest(
                    insertPatientPhotoParams,
                    this,
                    // Access Token
                    CredentialUtils.getToken(this),
                    TAG,
                    new DotComMultipartRequest.CustomMultiPartEntity.ProgressListener() {
                        @Override
                        public void transferred(long num) {
                        }
                    });

            //Disable caching VERY important!
            insertPatientPhotoRequest.setShouldCache(false);

            // The return value is not checked; the dialog stays up until one of the insert
            // callbacks hides it.
            SoltanorApplication.sendRequest(this, insertPatientPhotoRequest);

            AnalyticsEvent event = new AnalyticsEvent(
                    //category
                    getString(R.string.category_picture),
                    //action
                    getString(R.string.action_add),
                    //label
                    getString(R.string.label_add_to_profile));

            // The add event is sent once the request has been handed to sendRequest, before any
            // server reply.
            AnalyticsUtil.sendEvent(this, event);

        } catch (NullPointerException e) {
            e.printStackTrace();
            mShowToast = true;
            mToastMessage = "Failed to send picture. Please try again later.";
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            mShowToast = true;
            mToastMessage = "Failed to send picture. Please try again later.";
        } finally {
            // A toast appears only when one of the catch blocks set the flags.
            if (this != null && mShowToast && mToastMessage != null) {
                Toast.makeText(this, mToastMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showProgressDialog( final Context context, final String msg ) {
        if ( context != null && !msg.equals( "" ) ) {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(msg);
            // Not cancelable, unlike the card's dialog, so it stays on screen until the insert
            // callback dismisses it.
            mProgressDialog.setCancelable(false);
            mProgressDialog.setProgress(0);
            mProgressDialog.show();
        }
    }

    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    /*
     * Called when the request to add picture is successful
     */
    public void onInsertPhotoResponse(String response) {
        if (this != null) {
            Toast.makeText(this, "Picture successfully added!", Toast.LENGTH_SHORT).show();
        }
        // Update the card to display the new picture
        mPetPhotosCard.refresh();
        // The card is refreshed first, then the upload dialog is dismissed.
        hideProgressDialog();
    }

    @Override
    /*
     * Called when the request to add picture fails
     */
    public void onInsertPhotoErrorResponse(VolleyError error) {
        // The parsed server error text goes to the log; the user sees only a generic message.
        Log.e(TAG, VolleyUtil.parseErrorMessages(error));
        if (this != null) {
            Toast.makeText(this, "Failed to add picture. Please try again later.", Toast.LENGTH_SHORT).show();
        }

        hideProgressDialog();
    }
}
