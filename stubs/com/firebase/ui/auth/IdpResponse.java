// Stand-in for FirebaseUI's IdpResponse (see AuthUI): what the sign-in screen returns, the signed-in
// phone number or the error.
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {

    static final String EXTRA_PHONE = "com.firebase.ui.auth.extra.PHONE";
    static final String EXTRA_ERROR_CODE = "com.firebase.ui.auth.extra.ERROR_CODE";

    private final String phoneNumber;
    private final FirebaseUiException error;

    private IdpResponse(String phoneNumber, FirebaseUiException error) {
        this.phoneNumber = phoneNumber;
        this.error = error;
    }

    /**
     * Null when the user backed out of the sign-in screen.
     */
    public static IdpResponse fromResultIntent(Intent data) {
        if (data == null) return null;
        int errorCode = data.getIntExtra(EXTRA_ERROR_CODE, 0);
        return new IdpResponse(data.getStringExtra(EXTRA_PHONE), errorCode == 0 ? null
                : new FirebaseUiException(errorCode, "Sign-in failed, error code " + errorCode));
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public FirebaseUiException getError() {
        return error;
    }
}
