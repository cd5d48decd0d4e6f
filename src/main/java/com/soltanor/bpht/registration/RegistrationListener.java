/*
 * Gives registration fragments access to the host's shared form and the next step.
 */
package com.soltanor.bpht.registration;

import com.soltanor.bpht.library.dotcom.register.RegisterNewUserParams;

public interface RegistrationListener {

    RegisterNewUserParams getForm();

    void nextScreen();
}
