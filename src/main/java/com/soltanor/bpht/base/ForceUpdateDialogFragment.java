package com.soltanor.bpht.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.soltanor.bpht.library.database.SoltanorDbHelper;

/**
 * Shows the update message passed under KEY_ARG_UPDATE_MESSAGE. "Update" opens the app settings'
 * update url; declining or cancelling the dialog is reported to the host activity.
 */
public class ForceUpdateDialogFragment extends DialogFragment {

    public static final String FRAGMENT_TAG = "force_update";
    public static final String KEY_ARG_UPDATE_MESSAGE = "KEY_ARG_UPDATE_MESSAGE";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String updateMessage = getArguments() != null ? getArguments().getString(KEY_ARG_UPDATE_MESSAGE) : null;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle("My Soltanor");
        builder.setMessage(updateMessage);
        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String updateAppUrl = SoltanorDbHelper.getInstance(getActivity()).getAppSettings().getUpdateAppURL();
                Intent updateIntent = new Intent(Intent.ACTION_VIEW);
                updateIntent.setData(Uri.parse(updateAppUrl));
                startActivity(updateIntent);
            }
        });
        builder.setNegativeButton("Not now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                updateDeclined();
            }
        });

        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        updateDeclined();
        super.onCancel(dialog);
    }

    /**
     * The host activity must implement ForceUpdateInterface or this cast throws
     * ClassCastException. It is null only once the fragment is detached.
     */
    private void updateDeclined() {
        ForceUpdateInterface callback = (ForceUpdateInterface) getActivity();
        if (callback != null) {
            callback.forceUpdateDeclined();
        }
    }

    public interface ForceUpdateInterface {
        public void forceUpdateDeclined();
    }
}
