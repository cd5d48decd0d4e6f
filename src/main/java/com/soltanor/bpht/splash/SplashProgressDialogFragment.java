package com.soltanor.bpht.splash;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * The spinner shown while the splash screen still waits for its requests. Backing out of it is
 * reported to the host activity, which then closes.
 */
public class SplashProgressDialogFragment extends DialogFragment {

    public static final String FRAGMENT_TAG = "splash_progress";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        return progressDialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The host activity must implement ForceUpdateInterface or this cast throws
        // ClassCastException. It is null only once the fragment is detached.
        ForceUpdateInterface callback = (ForceUpdateInterface) getActivity();
        if (callback != null) {
            callback.forceUpdateDeclined();
        }
        super.onCancel(dialog);
    }

    public interface ForceUpdateInterface {
        public void forceUpdateDeclined();
    }
}
