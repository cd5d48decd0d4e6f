/*
 * Hosts the screen shown after a reset request succeeds. It reuses the forgot-password title in
 * the MetaOT-Medium typeface and puts a ForgotPasswordSuccessCard into the content frame. Like the
 * form's activity, it replaces the card on every onCreate.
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

public class ForgotPasswordSuccessActivity extends SoltanorNavigationActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SpannableString s = new SpannableString(getString(R.string.activity_forgot_password));
        // The span covers the whole title string, matching the form screen so both steps look the
        // same.
        s.setSpan(new TypefaceSpan(this, "MetaOT-Medium.otf"), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        getActionBar().setTitle(s);

        Fragment cardFragment = new ForgotPasswordSuccessCard();

        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.content_frame, cardFragment)
                .commit();
    }
}
