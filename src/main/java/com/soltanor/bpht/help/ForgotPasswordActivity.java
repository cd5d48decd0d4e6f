/*
 * Hosts the forgot-password screen. It sets the action bar title to the forgot-password string in
 * the MetaOT-Medium typeface and puts a new ForgotPasswordCard into the content frame. The replace
 * runs on every onCreate, so a recreated activity also gets a fresh card.
 */
package com.soltanor.bpht.help;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;

import com.soltanor.bpht.R;
import com.soltanor.bpht.base.SoltanorNavigationActivity;
import com.soltanor.bpht.base.TypefaceSpan;

public class ForgotPasswordActivity extends SoltanorNavigationActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SpannableString s = new SpannableString(getString(R.string.activity_forgot_password));
        // The span covers the whole string, from 0 to its length, so the entire title uses the
        // custom typeface.
        s.setSpan(new TypefaceSpan(this, "MetaOT-Medium.otf"), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        getActionBar().setTitle(s);

        Fragment cardFragment = new ForgotPasswordCard();

        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.content_frame, cardFragment)
                .commit();
    }
}
