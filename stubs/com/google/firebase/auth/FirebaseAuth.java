// Stand-in for FirebaseAuth (com.google.firebase:firebase-auth is not served here, and sign-in
// services are not rebuilt): keeps the signed-in user, none at first. The phone sign-in screen of
// com.firebase.ui.auth signs numbers in through signInWithPhoneNumber.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth auth);
    }

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {}

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * The listener hears the current state once, on the main thread, then every sign-in.
     */
    public void addAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.add(listener);
        mainHandler.post(() -> listener.onAuthStateChanged(this));
    }

    public void removeAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * The same number is the same user, with the same uid, every time.
     */
    public void signInWithPhoneNumber(String phoneNumber) {
        currentUser = new FirebaseUser(UUID.nameUUIDFromBytes(phoneNumber.getBytes()).toString());
        for (AuthStateListener listener : new ArrayList<>(listeners)) {
            mainHandler.post(() -> listener.onAuthStateChanged(this));
        }
    }
}
