/*
 * Builds the settings screen from a custom layout and ties its controls to stored settings. The
 * remember-login checkbox reads and writes the keep-signed-in value through CredentialUtils. For a
 * logged-in user, the screen shows the client's stored background image and a row that opens a
 * photo picker. A picked image comes back through onActivityResult, which hands it to a background
 * task that saves it and refreshes the preview. A separate row opens ShowHidePetsActivity.
 */
package com.soltanor.bpht.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soltanor.bpht.R;
import com.soltanor.bpht.base.SoltanorNavigationActivity;
import com.soltanor.bpht.base.CustomTextView;
import com.soltanor.bpht.base.TypefaceSpan;
import com.soltanor.bpht.library.database.SoltanorDbHelper;
import com.soltanor.bpht.library.utils.BitmapUtil;
import com.soltanor.bpht.library.utils.CredentialUtils;
import com.soltanor.bpht.utils.Log;

public class SettingsFragment extends PreferenceFragment {
    private static final String TAG = SettingsFragment.class.getSimpleName();

    private ImageView backgroundPreview;

    private SoltanorNavigationActivity navigationActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.fragment_settings,
                container, false);
        backgroundPreview = (ImageView)rootView.findViewById(R.id.iv_background_preview);

        CheckBox chkRememberLogin = (CheckBox)rootView.findViewById(R.id.switch_rememberlogin);

        // The saved state is set before the listener is attached, so restoring it does not write
        // the same value back.
        chkRememberLogin.setChecked(CredentialUtils.getKeepSignedIn(getActivity()));

        chkRememberLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.e("check",isChecked+"");
                CredentialUtils.updateKeepSignedIn(getActivity(), isChecked);
            }
        });

        // The background image is stored per client id, so this block runs only for a logged-in
        // user; otherwise the change-background row keeps the visibility it has in the layout.
        if(CredentialUtils.isLoggedIn(getActivity())) {
            SoltanorDbHelper db = SoltanorDbHelper.getInstance(getActivity());
            Bitmap backgroundImage = db.getBackgroundImage(CredentialUtils.getClientId(getActivity()));
            // A null result, meaning no saved image, leaves the preview as inflated.
            if(backgroundImage != null) {
                backgroundPreview.setImageBitmap(backgroundImage);
            }

            CustomTextView tvChangeAppBackGround = (CustomTextView)rootView.findViewById(R.id.tv_changebackground);
            RelativeLayout rlChangeAppBackGround = (RelativeLayout)rootView.findViewById(R.id.rl_changebackground);
            rlChangeAppBackGround.setVisibility(View.VISIBLE);
            tvChangeAppBackGround.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BitmapUtil.openPhotosIntent(getActivity());
                }
            });
        }

        RelativeLayout rlPets = (RelativeLayout)rootView.findViewById(R.id.rl_pets);
        rlPets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ShowHidePetsActivity.class);
                getActivity().startActivity(intent);
            }
        });

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Throws ClassCastException if the host activity is not a SoltanorNavigationActivity.
        this.navigationActivity = (SoltanorNavigationActivity)activity;

        // The span runs from 0 to the title's length, so the whole title is drawn in the given
        // font.
        SpannableString s = new SpannableString(getString(R.string.fragment_settings));
        s.setSpan(new TypefaceSpan(activity, "MetaOT-Medium.otf"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        activity.getActionBar().setTitle(s);


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (CredentialUtils.isLoggedIn(getActivity())) {
            // Either picker request code is accepted; a cancelled pick or a missing data intent
            // does nothing.
            if((requestCode == BitmapUtil.RESULT_LOAD_IMAGE || requestCode == BitmapUtil.RESULT_LOAD_IMAGE_KITKAT) && (resultCode == Activity.RESULT_OK) && data != null) {
                BgLoaderAsyncTask loader = new BgLoaderAsyncTask();
                loader.execute(data);
            }
        }
    }

    /**
     * Saves the picked image off the main thread and then shows it. The preview is hidden while
     * the work runs and shown again afterwards, whether or not a bitmap came back.
     */
    private class BgLoaderAsyncTask extends AsyncTask<Intent, Void, Void> {
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
         * write visible on the main thread.
         */
        Bitmap scaledImage = null;

        @Override
        protected void onPreExecute() {
            scaledImage = null;
            backgroundPreview.setVisibility(View.INVISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Intent... params) {
            // Only the first intent is used; with none, scaledImage stays null and onPostExecute
            // logs an error.
            if (params.length > 0) {
                Intent data = params[0];
                SoltanorDbHelper helper = SoltanorDbHelper.getInstance(getActivity());
                scaledImage = helper.saveBackgroundImage(getActivity(), data);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            backgroundPreview.setVisibility(View.VISIBLE);
            if(scaledImage != null) {
                backgroundPreview.setImageBitmap(scaledImage);
                backgroundPreview.invalidate();
            } else {
                Log.e(TAG, "Somehow, the background image the user selected was null!");
            }
            super.onPostExecute(result);
        }
    }
}
