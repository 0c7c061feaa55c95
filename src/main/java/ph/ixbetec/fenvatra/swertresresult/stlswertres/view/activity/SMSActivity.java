/*
 * Shows the signed-in user's subscription state and lets them sign in by phone, subscribe,
 * unsubscribe or renew, while loading ads whenever connectivity is reported. The auth listener
 * registered in onResume drives the screen. With no user it shows a sign-in prompt; with a user it
 * fetches the document from CF.getUserDocument and hands it to evaluateRecord. A completed sign-in
 * returns through onActivityResult to lookupUserRecord, which creates the record via recordNewUser
 * when none exists. Every successful write calls evaluateRecord again to redraw, and progressState
 * swaps the progress bar and action text around each asynchronous call.
 */
package ph.ixbetec.fenvatra.swertresresult.stlswertres.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.ErrorCodes;
import com.firebase.ui.auth.IdpResponse;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;

import java.util.Collections;
import java.util.Date;

import ph.fenvatra.swertresresult.rustylib.constant.CF;
import ph.fenvatra.swertresresult.rustylib.model.User;
import ph.ixbetec.fenvatra.swertresresult.stlswertres.R;
import ph.ixbetec.fenvatra.swertresresult.stlswertres.control.RustyNetworkWatcher;
import ph.ixbetec.fenvatra.swertresresult.stlswertres.control.Util;

public class SMSActivity extends AppCompatActivity implements FirebaseAuth.AuthStateListener, RustyNetworkWatcher.RustyNetworkListener {

    /**
     * The two states accepted by progressState: the bar is shown and the action hidden, or the
     * reverse.
     */
    private static final int ACTION_LOADING = 0;
    private static final int ACTION_DONE = 1;

    /**
     * Matched in onActivityResult to pick out the FirebaseUI sign-in result.
     */
    private static final int AUTH_REQ_CODE = 1;

    /**
     * Both rewarded ads stay null until a load finishes. They are nulled again once shown, so the
     * next onHasInternetAccess loads replacements.
     */
    private RewardedAd smsRewardedVid;
    private RewardedInterstitialAd smsRewInterstitial;

    private FrameLayout adViewContainer;
    /**
     * Set only from onAdLoaded, so every internet callback before the first banner arrives builds
     * and requests another AdView; only the first one to load is shown.
     */
    private boolean isBannerLoaded;

    /**
     * Not cancelable. OK opens settings; Cancel closes the activity, so the screen is never usable
     * offline behind the dialog.
     */
    private AlertDialog noInternetDialog;
    private RustyNetworkWatcher networkWatcher;

    private FirebaseAuth auth;

    private TextView headlineTv;
    private TextView subheadTv;
    private TextView actionTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms);

        adViewContainer = findViewById(R.id.sms_adview_container);

        networkWatcher = new RustyNetworkWatcher(this);

        noInternetDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.sms_no_internet_dialog_title)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> Util.openSettings(this))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                })
                .create();

        auth = FirebaseAuth.getInstance();

        headlineTv = findViewById(R.id.sms_headline_tv);
        subheadTv = findViewById(R.id.sms_subhead_tv);
        actionTv = findViewById(R.id.sms_action_tv);
    }

    @Override
    protected void onResume() {
        super.onResume();

        auth.addAuthStateListener(this); // As soon as listening for changes to auth state then will be called with either sigInResult or signOutResult
        // Registered here and unregistered in onPause, so network callbacks and auth changes reach
        // this activity only while it is in the foreground.
        registerReceiver(networkWatcher, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();

        auth.removeAuthStateListener(this);
        unregisterReceiver(networkWatcher);
    }

    /**
     * Runs on each reported connection: it clears the offline dialog and starts a load for any ad
     * that is not yet held.
     */
    @Override
    public void onHasInternetAccess() {

        if (noInternetDialog.isShowing()) noInternetDialog.dismiss();

        if (!isBannerLoaded) {
            AdView adView = new AdView(this);
            adView.setAdUnitId("YOUR_SMS_BANNER_AD_UNIT_ID");
            adView.setAdSize(Util.getAdSize(this));
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // A refresh or a later AdView loads again; the banner is already shown.
                    if (!isBannerLoaded) adViewContainer.addView(adView);
                    isBannerLoaded = true;
                }
            });
            adView.loadAd(adRequest());
        }
        if (smsRewInterstitial == null) {
            RewardedInterstitialAd.load(this, "YOUR_SMS_REWARDED_INTERSTITIAL_AD_UNIT_ID", adRequest(), new RewardedInterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
                    smsRewInterstitial = rewardedInterstitialAd;
                }
            });
        }
        if (smsRewardedVid == null) {
            RewardedAd.load(this, "YOUR_SMS_REWARDED_AD_UNIT_ID", adRequest(), new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(RewardedAd rewardedAd) {
                    smsRewardedVid = rewardedAd;
                }
            });
        }
    }

    @Override
    public void onNoInternetAccess() {
        noInternetDialog.show();
    }

    @Override
    public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {

        FirebaseUser user = firebaseAuth.getCurrentUser();

        if (user != null) {

            CF.getUserDocument(user.getUid()).get()
                    .addOnSuccessListener(documentSnapshot -> {
                        evaluateRecord(documentSnapshot.toObject(User.class)); // If document is not exists then documentSnapshot.toObject(User.class) will return null
                    })
                    .addOnFailureListener(e -> Toast.makeText(this, getString(R.string.sms_error_no_user_found) + e.getMessage(), Toast.LENGTH_SHORT).show());
            return;
        }

        headlineTv.setText(R.string.sms_unauth_headline);
        subheadTv.setText(R.string.sms_unauth_subhead);
        actionTv.setText(R.string.sms_unauth_action);

        // Sign-in is phone-only and restricted to the country code PH. The progress bar replaces
        // the action until onActivityResult is handled.
        actionTv.setOnClickListener(v -> {

            startActivityForResult(AuthUI.getInstance().createSignInIntentBuilder()
                    .setTosAndPrivacyPolicyUrls("https://tos-host.example/terms.html", "https://tos-host.example/policy.html")
                    .setAvailableProviders(Collections.singletonList(new AuthUI.IdpConfig.PhoneBuilder().setWhitelistedCountries(Collections.singletonList("PH")).build()))
                    .build(), AUTH_REQ_CODE
            );

            progressState(ACTION_LOADING);
        });

        // Reveals the action text, which may have been hidden by an earlier loading state.
        progressState(ACTION_DONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes pass through to the superclass call above without further handling.
        if (requestCode == AUTH_REQ_CODE) {

            IdpResponse response = IdpResponse.fromResultIntent(data);

            if (resultCode == RESULT_OK) {

                // RESULT_OK means FirebaseUI has signed the user in, so getCurrentUser is expected
                // to be non-null here. The freshly built User is written only when
                // lookupUserRecord finds no stored document.
                String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

                lookupUserRecord(new User(uid, response.getPhoneNumber(), new Date(), false));
                return;
            }

            if (response == null) { // User pressed back button
                return;
            }

            if (response.getError().getErrorCode() == ErrorCodes.NO_NETWORK) {
                Toast.makeText(this, R.string.sms_error_trouble_connect, Toast.LENGTH_SHORT).show();
                return;
            }

            Toast.makeText(this, getString(R.string.sms_error_auth_general) + response.getError(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * An existing stored record wins over the freshly built User, so re-signing in never
     * overwrites the subscription state. A missing document leads to recordNewUser; a failed read
     * only restores the action.
     */
    private void lookupUserRecord(User user) {

        CF.getUserDocument(user.getId()).get().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                Toast.makeText(this, getString(R.string.sms_error_no_user_found) + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                progressState(ACTION_DONE);
                return;
            }

            DocumentSnapshot documentSnapshot = task.getResult();
            if (!documentSnapshot.exists()) {
                recordNewUser(user);
                return;
            }

            evaluateRecord(documentSnapshot.toObject(User.class));
            Toast.makeText(this, R.string.sms_sign_in_success, Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Writes the new User and then draws it directly from memory instead of reading it back.
     */
    private void recordNewUser(User user) {

        CF.getUserDocument(user.getId()).set(user).addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                Toast.makeText(this, getString(R.string.sms_error_signing_up) + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                progressState(ACTION_DONE);
                return;
            }
            evaluateRecord(user);
            Toast.makeText(this, R.string.sms_sign_up_success, Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Picks one of three screens in a fixed order. The not-subscribed check comes first, so an
     * unsubscribed user never sees the expired screen. Otherwise is3rdDaysOrMore selects expired,
     * and anything else is active with a day count. Each branch replaces actionTv's click listener
     * and ends by showing the action.
     */
    private void evaluateRecord(User user) {

        // A null user comes from toObject on a missing document, for example during first sign-in
        // before recordNewUser has written it; that path draws the screen itself once the write
        // succeeds.
        if (user == null) return;

        String uid = user.getId();

        if (user.isNotSub()) {
            headlineTv.setText(R.string.sms_unauth_headline);
            subheadTv.setText(R.string.sms_unauth_subhead);
            actionTv.setText(R.string.sms_unsub_action);
            actionTv.setOnClickListener(v -> {

                progressState(ACTION_LOADING);

                // Subscribing also resets the renewal date through renewAndGet before the single
                // write, so a new subscriber starts as active rather than expired.
                user.setNotSub(false);

                user.setLastRenew(user.renewAndGet());

                CF.getUserDocument(uid).set(user)
                        .addOnSuccessListener(aVoid -> {
                            Toast.makeText(this, R.string.successfully_sub, Toast.LENGTH_SHORT).show();
                            evaluateRecord(user);
                            progressState(ACTION_DONE);
                        })
                        .addOnFailureListener(e -> {
                            Toast.makeText(this, getString(R.string.fail_sub) + e.getMessage(), Toast.LENGTH_SHORT).show();
                            progressState(ACTION_DONE);
                        });
            });

            progressState(ACTION_DONE);
            return;
        }

        if (user.is3rdDaysOrMore()) {
            headlineTv.setText(R.string.sms_expired_sub_headline);
            headlineTv.setTextColor(Color.RED);
            subheadTv.setText(R.string.sms_expired_sub_subhead);
            actionTv.setText(R.string.sms_expired_sub_action);
            // The renewal may first require watching a rewarded ad; see sponsorRenewSubscription.
            actionTv.setOnClickListener(v -> sponsorRenewSubscription(user));

            progressState(ACTION_DONE);
            return;
        }

        // Used in both format strings, so headline and subhead always show the same count.
        int daysRemaining = user.getDaysLeftForRenew();

        headlineTv.setText(String.format(getString(R.string.sms_active_sub_headline), daysRemaining));
        // Reset to white because the same TextView may still be red from an earlier expired
        // render.
        headlineTv.setTextColor(Color.WHITE);
        subheadTv.setText(String.format(getString(R.string.sms_active_sub_subhead), daysRemaining));
        actionTv.setText(R.string.sms_active_sub_action);
        actionTv.setOnClickListener(v -> {
            // Runs only after two confirmations: the non-cancelable first dialog opens the second,
            // and only its OK runs this. Only the flag changes, so lastRenew is kept.
            DialogInterface.OnClickListener confirmUnsubscribe = (dialog, which) -> {
                progressState(ACTION_LOADING);

                user.setNotSub(true);

                CF.getUserDocument(uid).set(user)
                        .addOnSuccessListener(aVoid -> {
                            Toast.makeText(this, R.string.successfully_unsub, Toast.LENGTH_SHORT).show();
                            evaluateRecord(user);
                            progressState(ACTION_DONE);
                        })
                        .addOnFailureListener(e -> {
                            Toast.makeText(this, getString(R.string.fail_unsub) + e.getMessage(), Toast.LENGTH_SHORT).show();
                            progressState(ACTION_DONE);
                        });
            };
            DialogInterface.OnClickListener verifyUnsubscribe = (dialog, which) -> new AlertDialog.Builder(this)
                    .setTitle(R.string.sms_2nd_level_unsub_dialog_title)
                    .setPositiveButton(android.R.string.ok, confirmUnsubscribe)
                    .show();

            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setTitle(R.string.sms_1st_level_unsub_dialog_title)
                    .setMessage(R.string.sms_1st_level_unsub_dialog_message)
                    .setPositiveButton(android.R.string.ok, verifyUnsubscribe)
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                    .show();
        });

        progressState(ACTION_DONE);
    }

    /**
     * With neither ad loaded the renewal happens at once. Otherwise, after OK, the interstitial is
     * preferred over the rewarded video. renew runs only from the earned-reward callback, so
     * closing an ad without earning the reward does not renew.
     */
    private void sponsorRenewSubscription(User user) {
        if (smsRewInterstitial == null && smsRewardedVid == null) {
            renew(user);
            return;
        }

        OnUserEarnedRewardListener onUserEarnedReward = rewardItem -> renew(user);

        new AlertDialog.Builder(this)
                .setTitle(R.string.sms_renew_dialog_title)
                .setMessage(R.string.sms_renew_dialog_message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // An ad shows once; the next connectivity callback loads a new one.
                    if (smsRewInterstitial != null) {
                        smsRewInterstitial.show(this, onUserEarnedReward);
                        smsRewInterstitial = null;
                    } else {
                        smsRewardedVid.show(this, onUserEarnedReward);
                        smsRewardedVid = null;
                    }
                })
                .show();
    }

    /**
     * Sets lastRenew from renewAndGet and saves the whole User. On success evaluateRecord redraws,
     * normally into the active state.
     */
    private void renew(User user) {
        progressState(ACTION_LOADING);

        user.setLastRenew(user.renewAndGet());

        CF.getUserDocument(user.getId()).set(user)
                .addOnSuccessListener(aVoid -> {
                    Toast.makeText(this, R.string.successfully_renewed, Toast.LENGTH_SHORT).show();
                    evaluateRecord(user);
                    progressState(ACTION_DONE);
                })
                .addOnFailureListener(e -> {
                    Toast.makeText(this, getString(R.string.fail_renewed) + e.getMessage(), Toast.LENGTH_SHORT).show();
                    progressState(ACTION_DONE);
                });
    }

    /**
     * The bar is looked up on each call. Any state other than the two constants leaves both views
     * unchanged.
     */
    private void progressState(int state) {

        ProgressBar progressBar = findViewById(R.id.sms_action_pb);

        switch (state) {
            case ACTION_LOADING: progressBar.setVisibility(View.VISIBLE);
                actionTv.setVisibility(View.GONE); // To avoid old actionTv still persisting behind new shrunken actionTv after the setText()
                break;

            case ACTION_DONE: progressBar.setVisibility(View.GONE);
                actionTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each ad load gets its own default request with no targeting options.
     */
    private AdRequest adRequest() {
        return new AdRequest.Builder().build();
    }
}
