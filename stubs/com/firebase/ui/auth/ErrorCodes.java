// Stand-in for FirebaseUI's ErrorCodes (see AuthUI).
package com.firebase.ui.auth;

public final class ErrorCodes {

    public static final int NO_NETWORK = 1;

    private ErrorCodes() {}
}
