/*
 * Shows the confirmation card after a password reset request and closes its activity when the done
 * button is pressed. The form's activity finished itself before opening this one, so finishing
 * here goes back to the activity that opened the reset flow rather than to the form.
 */
package com.soltanor.bpht.help;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.soltanor.bpht.CardFragment;
import com.soltanor.bpht.R;

public class ForgotPasswordSuccessCard extends CardFragment {
    private static final String TAG = ForgotPasswordSuccessCard.class.getSimpleName();
    
    public ForgotPasswordSuccessCard() {
        super(0);

    }

    @Override
    public View doCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.card_forgot_password_success, container, false);

        RelativeLayout doneButton = (RelativeLayout)rootView.findViewById(R.id.layout_btn_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the host activity is the card's only action, and nothing is passed
                // back to the screen below.
                getActivity().finish();
            }
        });

        return rootView;
    }
}
