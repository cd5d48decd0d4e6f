/*
 * Shows a dialog with the kill-switch message from the stored app settings, then tells the host
 * activity once when the dialog goes away. If the dialog is cancelled, onCancel calls the activity
 * and sets a flag, so the dismiss that follows does not call it again. A plain dismiss calls it
 * from onDismiss. The host activity must implement KillSwitchInterface.
 */
package com.soltanor.bpht.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.soltanor.bpht.library.database.SoltanorDbHelper;
import com.soltanor.bpht.library.dotcom.appsettings.AppSettings;

public class KillSwitchDialogFragment extends DialogFragment {

    public static final String FRAGMENT_TAG = "kill_switch";
    public static final String TAG = KillSwitchDialogFragment.class.getSimpleName();

    /**
     * Set once onCancel has reported, so that onDismiss does not repeat the callback for the same
     * dialog.
     */
    private boolean mKillSwitchReported;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reset for each new dialog, so that a recreated dialog can report again.
        mKillSwitchReported = false;
        AppSettings appSettings = SoltanorDbHelper.getInstance(getActivity()).getAppSettings();

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle("My Soltanor");
        builder.setMessage(appSettings.getKillSwitchMessage());

        // Create the AlertDialog object and return it
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The cast throws ClassCastException if the host does not implement KillSwitchInterface.
        // getActivity() is null after detach, and the null check then skips the callback.
        KillSwitchInterface callback = (KillSwitchInterface)getActivity();
        if (callback != null) {
            mKillSwitchReported = true;
            callback.killSwitchActivated();
        }
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        KillSwitchInterface callback = (KillSwitchInterface)getActivity();
        if (callback != null && !mKillSwitchReported) {
            callback.killSwitchActivated();
        }
        super.onDismiss(dialog);
    }

    /**
     * Implemented by the host activity to learn that the kill-switch dialog was cancelled or
     * dismissed.
     */
    public interface KillSwitchInterface {
        public void killSwitchActivated();
    }

}
