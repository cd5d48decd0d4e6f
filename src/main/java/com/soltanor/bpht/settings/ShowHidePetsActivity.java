/*
 * Hosts the show/hide pets screen in the navigation activity's content frame. On creation it
 * records in the "SoltanorSettings" preferences that the screen has been opened. It then places a
 * ShowHidePetsFragment2 in content_frame and sets a title drawn in a custom font. The options menu
 * always holds the global items and adds the settings items for a logged-in user.
 */
package com.soltanor.bpht.settings;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;

import com.soltanor.bpht.R;
import com.soltanor.bpht.base.SoltanorNavigationActivity;
import com.soltanor.bpht.base.TypefaceSpan;
import com.soltanor.bpht.library.utils.CredentialUtils;

public class ShowHidePetsActivity extends SoltanorNavigationActivity {

    public static final String KEY_PREF_SHOW_HIDE_OPENED = "KEY_PREF_SHOW_HIDE_OPENED";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records in the "SoltanorSettings" preferences that this screen has been opened; apply()
        // writes asynchronously.
        SharedPreferences sharedPref = getSharedPreferences(
                "SoltanorSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(KEY_PREF_SHOW_HIDE_OPENED, true);
        editor.apply();
        Fragment showHideFragment = new ShowHidePetsFragment2();
        FragmentManager fragmentManager = getFragmentManager();
        // replace swaps out whatever content_frame held; the transaction is not added to the back
        // stack, so Back leaves the activity.
        fragmentManager.beginTransaction().replace(R.id.content_frame, showHideFragment).commit();
        SpannableString s = new SpannableString(getString(R.string.fragment_showpets));
        s.setSpan(new TypefaceSpan(this, "MetaOT-Medium.otf"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getActionBar().setTitle(s);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.global, menu);
        if (CredentialUtils.isLoggedIn(this)) {
            int menuId = R.menu.settings;
            getMenuInflater().inflate(menuId, menu);
        }
        // Returning true lets the inflated menu show.
        return true;
    }
}
