/*
 * Inflates the about layout and writes the running version into tv_version. On attach, it titles
 * the host activity's action bar with a TypefaceSpan that sets the whole title in the MetaOT
 * Medium face.
 */
package com.soltanor.bpht.about;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltanor.bpht.R;
import com.soltanor.bpht.base.TypefaceSpan;
import com.soltanor.bpht.library.SoltanorLibraryApplication;

/**
 * The about page: the app's text from its layout, with the version that is running.
 */
public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about, container, false);

        TextView tvVersion = (TextView) rootView.findViewById(R.id.tv_version);
        // The version comes from the library application's package version string, prefixed with
        // "Version ".
        tvVersion.setText("Version " + SoltanorLibraryApplication.getPackageVersionString());

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The span runs from 0 to the full length, so every character of the title takes the font.
        // onAttach runs before onCreateView, so the title is set before the view exists.
        SpannableString s = new SpannableString(getString(R.string.fragment_about));
        s.setSpan(new TypefaceSpan(activity, "MetaOT-Medium.otf"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        activity.getActionBar().setTitle(s);
    }
}
