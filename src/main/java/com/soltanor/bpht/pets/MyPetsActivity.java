/*
 * Hosts the pets screen: on creation it places a MyPetsFragment2 in the content frame and styles
 * the action bar with a colored background and a title in a custom font.
 */
package com.soltanor.bpht.pets;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;

import com.soltanor.bpht.R;
import com.soltanor.bpht.base.SoltanorNavigationActivity;
import com.soltanor.bpht.base.TypefaceSpan;

public class MyPetsActivity extends SoltanorNavigationActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Fragment fragment = new MyPetsFragment2();
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
		
        getActionBar().setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.blue_tertiary)));
        
        SpannableString s = new SpannableString(getString(R.string.activity_my_pets));
        // The span covers the whole title, and its exclusive ends keep text inserted at either
        // edge outside it.
        s.setSpan(new TypefaceSpan(this, "MetaOT-Medium.otf"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
   
        
        getActionBar().setTitle(s);
	}
}
