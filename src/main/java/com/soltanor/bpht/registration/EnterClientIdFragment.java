/*
 * Collects the client ID as the first registration step. Tapping enter with blank input leaves the
 * user here with a field error. Otherwise it hides the keyboard, writes the text into the form the
 * host activity shares, and asks the host to advance. Creating the view also sets a styled action
 * bar title and sends an analytics event and a screen view. The host must implement
 * RegistrationListener, which onAttach checks before any click can happen.
 */
package com.soltanor.bpht.registration;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.soltanor.bpht.R;
import com.soltanor.bpht.analytics.AnalyticsEvent;
import com.soltanor.bpht.analytics.AnalyticsUtil;
import com.soltanor.bpht.base.SoltanorFragment;
import com.soltanor.bpht.base.TypefaceSpan;
import com.soltanor.bpht.library.utils.StringUtils;

public class EnterClientIdFragment extends SoltanorFragment {

    /**
     * Host activity, set in onAttach, which supplies the shared form and moves the flow to the
     * next step.
     */
    private RegistrationListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_enter_client_id, container, false);

        RelativeLayout enterButton = (RelativeLayout) view.findViewById(R.id.layout_btn_enter);
        final EditText txtClientId = (EditText) view.findViewById(R.id.registrationClientId);

        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input that StringUtils.isBlank rejects keeps the user on this screen with an
                // inline error on the field.
                if (StringUtils.isBlank(txtClientId.getText())) {
                    txtClientId.setError(getString(R.string.blank_client_id));
                }
                else {
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(getActivity().INPUT_METHOD_SERVICE);
                    // Dismisses the soft keyboard attached to this field's window before the next
                    // screen replaces this one.
                    imm.hideSoftInputFromWindow(txtClientId.getWindowToken(), 0);
                    // The form is owned by the activity, so the value outlives this fragment and
                    // is saved with the activity's instance state.
                    listener.getForm().clientID = txtClientId.getText().toString();
                    listener.nextScreen();
                }
            }
        });

        SpannableString s = new SpannableString(getString(R.string.enter_client_id_title));
        // The span runs from 0 to the full length, so the custom font covers every character of
        // the title.
        s.setSpan(new TypefaceSpan(getActivity(), "MetaOT-Medium.otf"), 0, s.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getActivity().getActionBar().setTitle(s);

        AnalyticsEvent event = new AnalyticsEvent(getString(R.string.category_create_account),
                getString(R.string.action_step_one), getString(R.string.label_verify_client_id));
        AnalyticsUtil.sendEvent(getActivity(), event);

        AnalyticsUtil.sendScreen(getActivity(), getString(R.string.screen_verify_client_id));

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof RegistrationListener) {
            listener = (RegistrationListener) activity;
        }
        else {
            // Failing at attach time surfaces a wrong host at once, instead of a null listener on
            // the first tap.
            throw new RuntimeException("Activity must implement RegistrationListener!");
        }
    }

}
