// Stand-in for FirebaseUI's AuthUI (com.firebaseui:firebase-ui-auth is not served here, and
// sign-in services are not rebuilt): the intent it builds opens PhoneSignInActivity.
package com.firebase.ui.auth;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class AuthUI {

    static final String ACTION_SIGN_IN = "com.firebase.ui.auth.action.SIGN_IN";
    static final String EXTRA_COUNTRIES = "com.firebase.ui.auth.extra.COUNTRIES";

    private static final AuthUI INSTANCE = new AuthUI();

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static class IdpConfig {

        private final List<String> whitelistedCountries;

        IdpConfig(List<String> whitelistedCountries) {
            this.whitelistedCountries = whitelistedCountries;
        }

        public static class PhoneBuilder {

            private List<String> whitelistedCountries = new ArrayList<>();

            public PhoneBuilder setWhitelistedCountries(List<String> countries) {
                whitelistedCountries = countries;
                return this;
            }

            public IdpConfig build() {
                return new IdpConfig(whitelistedCountries);
            }
        }
    }

    public static class SignInIntentBuilder {

        private final ArrayList<String> countries = new ArrayList<>();

        /**
         * The terms-of-service and privacy-policy URLs are ignored in this stub, unlike
         * FirebaseUI, which links them from its sign-in screen.
         */
        public SignInIntentBuilder setTosAndPrivacyPolicyUrls(String tosUrl, String privacyPolicyUrl) {
            return this;
        }

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> configs) {
            countries.clear();
            // Only each config's whitelisted countries are kept, and any other provider settings
            // are dropped.
            for (IdpConfig config : configs) countries.addAll(config.whitelistedCountries);
            return this;
        }

        public Intent build() {
            return new Intent(ACTION_SIGN_IN).putStringArrayListExtra(EXTRA_COUNTRIES, countries);
        }
    }
}
