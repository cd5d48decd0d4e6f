/*
 * Hosts the multi-step account creation flow and owns the form its fragments fill through
 * RegistrationListener. An enum chains the steps: enter client ID, then verify client ID, then
 * create account, then account confirmation. nextScreen moves forward along the chain, and
 * onBackPressed steps back along it before the fragment back stack pops. The current step and the
 * form are saved to instance state and restored in onCreate, and the first step is added only when
 * no step was restored.
 */
package com.soltanor.bpht.registration;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import com.soltanor.bpht.R;
import com.soltanor.bpht.base.SoltanorNavigationActivity;
import com.soltanor.bpht.library.dotcom.register.RegisterNewUserParams;
import com.facebook.Session;

import java.io.Serializable;

public class RegistrationActivity extends SoltanorNavigationActivity implements RegistrationListener {

    public static final String KEY_SAVE_CURRENT_SCREEN = "KEY_SAVE_CURRENT_SCREEN";
    public static final String KEY_SAVE_FORM = "KEY_SAVE_FORM";

    /**
     * Tracks the step on screen; nextScreen and onBackPressed keep it aligned with the fragment
     * back stack.
     */
    private RegistrationScreen currentScreen;
    private RegisterNewUserParams form = new RegisterNewUserParams();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is set up, so this precedes
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        super.onCreate(savedInstanceState);

        if (savedInstanceState != null && savedInstanceState.getSerializable(KEY_SAVE_CURRENT_SCREEN) != null) {
            currentScreen = (RegistrationScreen) savedInstanceState.getSerializable(KEY_SAVE_CURRENT_SCREEN);
        }

        // On a fresh start nothing was restored, so the first step is added. After recreation the
        // fragment manager restores the fragments itself, so no fragment is added again.
        if (currentScreen == null) {
            currentScreen = RegistrationScreen.ENTER_CLIENT_ID;
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, currentScreen.fragment).commit();
        }

        if (savedInstanceState != null && savedInstanceState.getSerializable(KEY_SAVE_FORM) != null) {
            form = (RegisterNewUserParams) savedInstanceState.getSerializable(KEY_SAVE_FORM);
        }

        getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.blue_secondary)));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(KEY_SAVE_CURRENT_SCREEN, currentScreen);
        outState.putSerializable(KEY_SAVE_FORM, form);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void nextScreen() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        if (currentScreen == null) {
            currentScreen = RegistrationScreen.ENTER_CLIENT_ID;
        }
        else {
            // ACCOUNT_CONFIRMATION has no next step, so calling nextScreen there shows the same
            // step again.
            currentScreen = currentScreen.next != null ? currentScreen.next : currentScreen;
        }

        if (currentScreen.equals(RegistrationScreen.ACCOUNT_CONFIRMATION)) {
            // Moving from CREATE_ACCOUNT to ACCOUNT_CONFIRMATION clears the whole back stack and
            // replaces without pushing, so back cannot reopen the finished form.
            getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            ft.replace(R.id.content_frame, currentScreen.fragment).commit();
        }
        else {
            // Other steps are pushed under their enum name, so back pops to the previous step.
            ft.replace(R.id.content_frame, currentScreen.fragment).addToBackStack(currentScreen.toString()).commit();
        }
    }

    @Override
    public RegisterNewUserParams getForm() {
        return form;
    }

    @Override
    public void onBackPressed() {
        // Leaving confirmation resets the form for a new registration; there is no earlier step to
        // move currentScreen to.
        if (currentScreen == RegistrationScreen.ACCOUNT_CONFIRMATION) {
            form = new RegisterNewUserParams();
        }
        else {
            // step back to the screen whose next is the current one
            for (RegistrationScreen screen : RegistrationScreen.values()) {
                // From CREATE_ACCOUNT this finds VERIFY_CLIENT_ID, because its next is
                // CREATE_ACCOUNT; at ENTER_CLIENT_ID nothing matches and the step stays unchanged.
                if (screen.next != null && screen.next.equals(currentScreen)) {
                    currentScreen = screen;
                    break;
                }
            }
        }

        // Runs after currentScreen is updated, popping the fragment back stack to match.
        super.onBackPressed();
    }

    /**
     * Steps are declared in reverse so each constant can name an already-defined next step; each
     * one holds a single fragment instance created with the enum.
     */
    private enum RegistrationScreen implements Serializable {
        ACCOUNT_CONFIRMATION(new AccountConfirmationFragment(), null),
        CREATE_ACCOUNT(new CreateAccountFragment(), ACCOUNT_CONFIRMATION),
        VERIFY_CLIENT_ID(new VerifyClientIdFragment(), CREATE_ACCOUNT),
        ENTER_CLIENT_ID(new EnterClientIdFragment(), VERIFY_CLIENT_ID);

        public Fragment fragment;
        public RegistrationScreen next;

        RegistrationScreen(Fragment fragment, RegistrationScreen next) {
            this.fragment = fragment;
            this.next = next;
        }
    }
}
