/*
 * Concrete login card: it inflates the login layout, hands it to setupView for all wiring, and
 * titles the action bar in a custom typeface once attached.
 */
package com.soltanor.bpht.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltanor.bpht.R;
import com.soltanor.bpht.base.TypefaceSpan;

public class LoginCard extends LoginBaseCard {

	public static final String	TAG	= LoginCard.class.getSimpleName();

	@Override
	public View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.card_login, container, false);

		setupView(view);

		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		SpannableString s = new SpannableString(getString(R.string.fragment_login));
		// The span runs from 0 to the string's length, so every character of the title uses the
		// font.
		s.setSpan(new TypefaceSpan(getActivity(), "MetaOT-Medium.otf"), 0, s.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		getActivity().getActionBar().setTitle(s);
	}

}
