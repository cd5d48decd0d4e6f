/*
 * Callback pair for the Facebook registration request: one parsed response on success, or a
 * VolleyError on failure.
 */
package com.soltanor.bpht.library.dotcom.register;

import com.android.volley.VolleyError;

public interface FacebookRegisterNewUserListener {

    void onFacebookRegisterNewUserResponse(FacebookRegisterNewUserResponse response);

    void onFacebookRegisterNewUserErrorResponse(VolleyError error);
}
