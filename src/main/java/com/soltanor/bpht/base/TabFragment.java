package com.soltanor.bpht.base;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.soltanor.bpht.library.model.Patient;

import java.util.Locale;

/**
 * A tab of the pet profile. Each tab gives its title and the icons of its tab indicator, and the
 * tabs that load data show a "gathering information" hint while they wait.
 */
public abstract class TabFragment extends Fragment {

    /**
     * The loading hint, looked up by the subclass in its own layout.
     */
    protected View tvGatheringInformation;

    public abstract void initUIComponents(Patient patient);

    public abstract CharSequence getTitle();

    public abstract int getSelectedIconId();

    public abstract int getUnselectedIconId();

    /**
     * Names what this tab is gathering in the hint, e.g. "Gathering lab results...". Only the
     * text is set; the visibility stays as the subclass left it.
     */
    protected void setupLoadingHintText(View hint) {
        if (hint instanceof TextView) {
            String what = getTitle().toString().replace('\n', ' ').toLowerCase(Locale.US);
            ((TextView) hint).setText("Gathering " + what + "...");
        }
    }
}
