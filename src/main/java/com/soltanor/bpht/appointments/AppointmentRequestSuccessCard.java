/*
 * Shows the confirmation card for a submitted appointment request, whose data arrives serialized
 * in the fragment arguments. doCreateView binds the views and fills pet name, date, hospital
 * address and phone, and pet photo, showing cached database data first. Network requests tagged
 * with TAG then fetch fresh hospital details and, for signed-in users with no stored photo, the
 * photo metadata; their listener callbacks repaint the same views. A successful photo lookup
 * starts a background download whose completion reads the saved image back from the database.
 * onPause and onStop cancel this card's queued requests by tag, and onStop also cancels a running
 * download.
 */
package com.soltanor.bpht.appointments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewAnimator;

import com.android.volley.VolleyError;
import com.soltanor.bpht.SoltanorApplication;
import com.soltanor.bpht.CardFragment;
import com.soltanor.bpht.R;
import com.soltanor.bpht.analytics.AnalyticsUtil;
import com.soltanor.bpht.base.CustomButton;
import com.soltanor.bpht.base.CustomTextView;
import com.soltanor.bpht.base.PatientImageDownloader;
import com.soltanor.bpht.base.TypefaceSpan;
import com.soltanor.bpht.home.HomeActivity;
import com.soltanor.bpht.library.SoltanorLibraryApplication;
import com.soltanor.bpht.library.database.SoltanorDbHelper;
import com.soltanor.bpht.library.dotcom.patientimages.GetAllMainPatientPhotosListener;
import com.soltanor.bpht.library.dotcom.patientimages.GetAllMainPatientPhotosParams;
import com.soltanor.bpht.library.dotcom.patientimages.GetAllMainPatientPhotosRequest;
import com.soltanor.bpht.library.dotcom.patientimages.GetAllMainPatientPhotosResponse;
import com.soltanor.bpht.library.model.AppointmentRequest;
import com.soltanor.bpht.library.model.Hospital;
import com.soltanor.bpht.library.model.PatientImage;
import com.soltanor.bpht.library.petware.hospital.GetHospitalListener;
import com.soltanor.bpht.library.petware.hospital.GetHospitalParams;
import com.soltanor.bpht.library.petware.hospital.GetHospitalRequest;
import com.soltanor.bpht.library.petware.hospital.GetHospitalResponse;
import com.soltanor.bpht.library.utils.CredentialUtils;
import com.soltanor.bpht.utils.LocationUtils;
import com.soltanor.bpht.utils.Log;

import java.util.Arrays;
import java.util.List;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class AppointmentRequestSuccessCard extends CardFragment implements GetHospitalListener, GetAllMainPatientPhotosListener {
	/**
	 * Prints the full weekday name, abbreviated month, two-digit day, four-digit year and a
	 * 12-hour clock time with an AM/PM marker.
	 */
	private static final DateTimeFormatter dtf = DateTimeFormat.forPattern("EEEE, MMM dd, yyyy hh:mm a");
	/**
	 * Also serves as the Volley request tag, which lets onPause and onStop cancel only this card's
	 * requests.
	 */
	public static final String TAG = AppointmentRequestSuccessCard.class.getSimpleName();

	private CustomTextView tvPetName;
	private CustomTextView tvApptDate;
	private CustomTextView tvApptLocation;
	private CustomTextView tvLocationPhoneNumber;
	private CustomTextView mMainNoteTextView;

	private ImageView mPetPhotoImageView;
	private ImageView mPetPhotoBaseImageView;

	private RelativeLayout layoutBtnDone;

	private RelativeLayout mLayoutImageHolder;
	private RelativeLayout mSubNote1Layout;
	private RelativeLayout mSubNote2Layout;
	/**
	 * Stays null until a photo response starts a download, and is kept so that onStop can cancel
	 * that download.
	 */
	private AsyncTask<Void, Void, Void> imageDownloader;

	/**
	 * Set once in doCreateView and read by every later method, including the network callbacks
	 * that look up the patient ID.
	 */
	private AppointmentRequest appointmentRequest;

	public AppointmentRequestSuccessCard() {
		super(0);
	}

	@Override
	public View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.card_appointment_request_success, container, false);

		// The arguments must hold a request under KEY_PARAM_APPOINTMENT, because initViews calls
		// its getters at once.
		appointmentRequest = (AppointmentRequest) getArguments().getSerializable(AppointmentRequestSuccessActivity.KEY_PARAM_APPOINTMENT);

		// getViews must run before initViews, because initViews writes into the fields that
		// getViews assigns.
		getViews(view);
		initViews();

		// Send screen to Analytics
		AnalyticsUtil.sendScreen(getActivity(), getString(R.string.screen_request_appointment_confirmed));

		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Set the custom font Action Bar title.
		SpannableString s = new SpannableString(getString(R.string.activity_appointment_request_success));
		s.setSpan(new TypefaceSpan(getActivity(), "MetaOT-Medium.otf"), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		getActivity().getActionBar().setTitle(s);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Drops pending requests so their responses do not reach a paused card; the image download
		// keeps running until onStop.
		SoltanorLibraryApplication.mRequestQueue.cancelAll(TAG);
	}

	private void getViews(View v) {
		// These three fields are inherited from CardFragment and back its loading, error and ready
		// states.
		mCardStateAnimator = (ViewAnimator) v.findViewById(R.id.animator_card_state);
		mErrorStateTextView = (CustomTextView) v.findViewById(R.id.tv_card_error_state);
		mRetryButton = (CustomButton) v.findViewById(R.id.btn_network_retry);

		mPetPhotoImageView = (ImageView) v.findViewById(R.id.iv_pet_photo);
		mPetPhotoBaseImageView = (ImageView) v.findViewById(R.id.iv_primary_patient_pic_base);
		mLayoutImageHolder = (RelativeLayout) v.findViewById(R.id.layout_image_holder);
		mMainNoteTextView = (CustomTextView) v.findViewById(R.id.tv_note_main);
		mSubNote1Layout = (RelativeLayout) v.findViewById(R.id.layout_note_sub_1);
		mSubNote2Layout = (RelativeLayout) v.findViewById(R.id.layout_note_sub_2);

		tvPetName = (CustomTextView) v.findViewById(R.id.tv_patient_name);
		tvApptDate = (CustomTextView) v.findViewById(R.id.tv_appt_date);
		tvApptLocation = (CustomTextView) v.findViewById(R.id.tv_appt_location);
		tvLocationPhoneNumber = (CustomTextView) v.findViewById(R.id.tv_appt_phone_number);

		layoutBtnDone = (RelativeLayout) v.findViewById(R.id.layout_btn_done);
	}

	private void initViews() {
		// Goes straight to the ready state with no loading phase, because the core details are
		// already in the arguments.
		showReadyState();
		tvPetName.setText(appointmentRequest.getPatientName());
		// A null appointment time leaves the date empty instead of passing null to the formatter.
		tvApptDate.setText(appointmentRequest.getAppointmentTime() != null ? dtf.print(appointmentRequest.getAppointmentTime()) : "");

		SoltanorDbHelper soltanorDbHelper = SoltanorDbHelper.getInstance(getActivity());
		// A hospital ID of zero or less skips both the cache lookup and the request, so the
		// location and phone views keep their layout text.
		if (appointmentRequest.getHospitalID() > 0) {
			Hospital h = soltanorDbHelper.getHospital(appointmentRequest.getHospitalID());
			GetHospitalParams params = new GetHospitalParams(appointmentRequest.getHospitalID());
			// The request is sent even when the cache has the hospital, so cached details appear
			// first and are then replaced by onGetHospitalResponse.
			GetHospitalRequest getHospitalRequest = new GetHospitalRequest(soltanorDbHelper.getAppSettings(), params, this, CredentialUtils.getToken(getActivity()), TAG);
			SoltanorApplication.sendRequest(getActivity(), getHospitalRequest);
			// populate the data if we have it, regardless of whether we made a
			// request for more
			if (h != null) {
				populateHospitalDetails(h);
			}

		}

		// Guests get a fixed note instead of the photo and sub-notes, and no photo request is made
		// for them.
		if (!CredentialUtils.isLoggedIn(getActivity())) {
			// hide the pet image
			mLayoutImageHolder.setVisibility(View.GONE);
			// hide the sub notes
			mSubNote1Layout.setVisibility(View.GONE);
			mSubNote2Layout.setVisibility(View.GONE);
			// show a custom main note
			mMainNoteTextView.setText("NOTE: Your appointment date & time is not yet confirmed. To confirm your appointment, an associate will contact you by phone.*");
		} else {
			// Photos are cached in the database by patient ID, and a network lookup happens only
			// on a cache miss.
			Bitmap petPhoto = soltanorDbHelper.getPatientImage(appointmentRequest.getPatientID());
			if (petPhoto == null) {
				// Asks for the main photos of just this one patient; the response map is read back
				// using the same ID.
				GetAllMainPatientPhotosParams params = new GetAllMainPatientPhotosParams(Arrays.asList(appointmentRequest.getPatientID()));
				GetAllMainPatientPhotosRequest request = new GetAllMainPatientPhotosRequest(params, this, CredentialUtils.getToken(getActivity()), TAG);
				SoltanorApplication.sendRequest(getActivity(), request);
			}
			// On a cache miss this receives null, so the placeholder shows until a download
			// completes.
			showPetPhoto(petPhoto);
		}

		layoutBtnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// start HomeActivity, clear the backstack
				Intent i = new Intent(getActivity(), HomeActivity.class);
				// CLEAR_TOP removes any activities stacked above an existing HomeActivity, and
				// finish then closes this screen too.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);

				// finish AppointmentRequestSuccessActivity
				getActivity().finish();
			}
		});
	}

	/**
	 * A non-null bitmap is shown with its base image visible; null shows the gray placeholder
	 * drawable and hides the base.
	 */
	private void showPetPhoto(Bitmap petPhoto) {
		if (petPhoto != null) {
			mPetPhotoImageView.setImageBitmap(petPhoto);
			mPetPhotoBaseImageView.setVisibility(View.VISIBLE);
		} else {
			Bitmap noImage = BitmapFactory.decodeResource(getResources(), R.drawable.pet_profile_no_pet_photo_tertiary_gray);
			mPetPhotoImageView.setImageBitmap(noImage);
			mPetPhotoBaseImageView.setVisibility(View.GONE);
		}
	}

	/**
	 * Called both with cached data from initViews and with network data from
	 * onGetHospitalResponse, whichever comes last wins.
	 */
	public void populateHospitalDetails(Hospital h) {
		tvApptLocation.setText(LocationUtils.getStrAddress(h));
		tvLocationPhoneNumber.setText(PhoneNumberUtils.formatNumber(h.getPhoneNumber()));
	}

	@Override
	public void onGetHospitalResponse(GetHospitalResponse response) {
		// Overwrites any cached address and phone number that initViews already displayed.
		populateHospitalDetails(response.getHospital());
	}

	/**
	 * On failure, any cached hospital details that were already shown stay on screen.
	 */
	@Override
	public void onGetHospitalErrorResponse(VolleyError error) {
		// do nothing
	}

	@Override
	public void onGetAllMainPatientPhotosError(VolleyError error) {
		// The error is only logged, so the placeholder or cached photo stays visible.
		Log.e(TAG, "Failed to download patient photo! " + error);
	}

	@Override
	public void onGetAllMainPatientPhotosResponse(GetAllMainPatientPhotosResponse response) {
		// Guards against a null map, no entry for this patient and an empty list before taking the
		// first image.
		if (response.getData() != null && response.getData().get(appointmentRequest.getPatientID()) != null) {
			if (response.getData().get(appointmentRequest.getPatientID()).size() > 0) {
				if (response.getData().get(appointmentRequest.getPatientID()).size() > 0) {
					// grab the first URL
					PatientImage imageMeta = response.getData().get(appointmentRequest.getPatientID()).get(0);

					// start downloading the image
					imageDownloader = new PatientImageDownloader(getActivity(), imageMeta, appointmentRequest.getPatientID()) {
						// Runs on the UI thread after the downloader has stored the image, which
						// is then read back from the database by patient ID.
						@Override
						protected void onPostExecute(Void nada) {

							// now that the file is saved, get it from the
							// database
							Bitmap petPhoto = SoltanorDbHelper.getInstance(getActivity()).getPatientImage(appointmentRequest.getPatientID());

							showPetPhoto(petPhoto);
						}
					}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		SoltanorLibraryApplication.mRequestQueue.cancelAll(TAG);
		// Only a task that is still running and not already cancelled is cancelled, with thread
		// interruption allowed.
		if (imageDownloader != null && !imageDownloader.isCancelled() && imageDownloader.getStatus().equals(AsyncTask.Status.RUNNING)) {
			imageDownloader.cancel(true);
		}
	}
}
