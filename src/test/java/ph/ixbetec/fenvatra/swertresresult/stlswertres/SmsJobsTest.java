package ph.ixbetec.fenvatra.swertresresult.stlswertres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ph.fenvatra.swertresresult.rustylib.constant.CF;
import ph.fenvatra.swertresresult.rustylib.model.Result;
import ph.fenvatra.swertresresult.rustylib.model.User;

/** Jobs 10 to 14: the SMS-alert screen, opened from the results screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class SmsJobsTest {

    /**
     * Typed in local form with spaces; the record stores it as "+639171234567".
     */
    private static final String PHONE = "0917 123 4567";

    private Activity sms;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        Host.putYear("2024", false, new Result("Suertres Lotto 11AM", "1-2-3", "12/31/2024", "4500", "0"));
        Host.network(true);
        Host.launch();
        Activity main = Host.followWhenStarted();
        // Waits for the draw's row so the menu click acts on a loaded screen.
        Host.waitFor(() -> ((ViewGroup) main.findViewById(R.id.main_rv)).getChildCount() == 1);
        shadowOf(main).clickMenuItem(R.id.action_sms_notif);
        // follow, not followWhenStarted, because the menu click starts the SMS screen at once.
        sms = Host.follow();
    }

    @After
    public void tearDown() {
        Host.close();
    }

    private String text(int id) {
        return ((TextView) sms.findViewById(id)).getText().toString();
    }

    private static String string(int id, Object... args) {
        return String.format(Host.app().getString(id), args);
    }

    private void tapAction() {
        TextView action = sms.findViewById(R.id.sms_action_tv);
        // The action text is hidden at times, so the tap waits until it is shown.
        Host.waitFor(() -> action.getVisibility() == View.VISIBLE);
        action.performClick();
        Host.idle();
    }

    /** Types the number on the sign-in screen, confirms it and comes back to the SMS screen. */
    private static void confirmNumber(Activity signIn, String phone) {
        // The sign-in form is found by position: the content view's first child, with the number
        // field at index 0 and the confirm button at index 1.
        ViewGroup form = (ViewGroup) ((ViewGroup) signIn.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(phone);
        ((Button) form.getChildAt(1)).performClick();
        // Delivers the sign-in screen's result code and intent to the SMS screen and resumes it.
        Host.finishTop();
    }

    private void signIn(String phone) {
        tapAction();
        confirmNumber(Host.follow(), phone);
    }

    private static User record() {
        // Needs a signed-in user; the read finishes off the main looper, so the test waits for the
        // task.
        Task<DocumentSnapshot> task = CF.getUserDocument(FirebaseAuth.getInstance().getCurrentUser().getUid()).get();
        Host.waitFor(task::isComplete);
        return task.getResult().toObject(User.class);
    }

    /** The backend's owner rewrites the signed-in user's record; the user comes back to the screen. */
    private void ownerSets(String lastRenew, boolean notSub) {
        User user = record();
        user.setLastRenew(lastRenew);
        user.setNotSub(notSub);
        CF.getUserDocument(user.getId()).set(user);
        // The tests then expect the screen to show the rewritten record once it is back in front.
        Host.leaveAndReturn();
    }

    private static String daysAgo(int days) {
        // Same MM/dd/yyyy form as the stored lastRenew. Locale.US keeps the digits and format
        // fixed.
        return new SimpleDateFormat("MM/dd/yyyy", Locale.US)
                .format(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days)));
    }

    private void clickPositive() {
        // Waits for a dialog before pressing OK, since dialogs appear after work on other threads.
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
    }

    @Test
    public void signingInANewNumberRecordsAnActiveSubscription() {
        Host.idle();
        assertEquals(string(R.string.sms_unauth_headline), text(R.id.sms_headline_tv));
        assertEquals(string(R.string.sms_unauth_action), text(R.id.sms_action_tv));

        signIn(PHONE);

        // A new number starts an active subscription with 3 days left, stamped with today's date.
        Host.waitFor(() -> string(R.string.sms_active_sub_headline, 3).equals(text(R.id.sms_headline_tv)));
        User user = record();
        assertEquals("+639171234567", user.getPhone());
        assertFalse(user.isNotSub());
        assertEquals(daysAgo(0), user.getLastRenew());
    }

    @Test
    public void signInKeepsAKnownRecordAndBackingOutChangesNothing() throws Exception {
        signIn(PHONE);
        // The record becomes unsubscribed, renewed one day ago. Signing out afterwards lets the
        // next sign-in meet an existing record.
        ownerSets(daysAgo(1), true);
        Host.signOut();
        Host.leaveAndReturn();

        tapAction();
        Host.follow();
        // Leaving the sign-in screen without confirming sends back no sign-in, so the
        // unauthenticated action stays.
        Host.finishTop();
        assertEquals(string(R.string.sms_unauth_action), text(R.id.sms_action_tv));

        signIn(PHONE);
        Host.waitFor(() -> string(R.string.sms_unsub_action).equals(text(R.id.sms_action_tv)));
        // Signing in again keeps the existing record's flag and date instead of starting a new
        // subscription.
        assertTrue(record().isNotSub());
        assertEquals(daysAgo(1), record().getLastRenew());
    }

    @Test
    public void signInWithoutNetworkIsANotice() {
        tapAction();
        Activity signIn = Host.follow();
        Host.network(false);
        confirmNumber(signIn, PHONE);

        // Confirming offline shows a connection notice and leaves no user signed in.
        assertEquals(string(R.string.sms_error_trouble_connect), ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void subscribingAnUnsubscribedRecordRenewsIt() {
        signIn(PHONE);
        // Five days ago and unsubscribed: the screen offers to subscribe and shows the
        // unauthenticated headline.
        ownerSets(daysAgo(5), true);
        Host.waitFor(() -> string(R.string.sms_unsub_action).equals(text(R.id.sms_action_tv)));
        assertEquals(string(R.string.sms_unauth_headline), text(R.id.sms_headline_tv));

        tapAction();

        // Subscribing resets the renewal to today, which gives 3 days left.
        Host.waitFor(() -> string(R.string.sms_active_sub_subhead, 3).equals(text(R.id.sms_subhead_tv)));
        assertFalse(record().isNotSub());
        assertEquals(daysAgo(0), record().getLastRenew());
    }

    @Test
    public void unsubscribingTakesTwoConfirmations() {
        signIn(PHONE);
        Host.waitFor(() -> string(R.string.sms_active_sub_action).equals(text(R.id.sms_action_tv)));
        tapAction();
        // The first dialog cannot be dismissed by the back button; only its buttons close it.
        assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
        clickPositive();
        // The first OK changes nothing in the record; only the second confirmation sets notSub.
        assertFalse(record().isNotSub());
        clickPositive();

        Host.waitFor(() -> record().isNotSub());
        Host.waitFor(() -> string(R.string.sms_unsub_action).equals(text(R.id.sms_action_tv)));
    }

    @Test
    public void anExpiredRecordRenewsAfterTheRewardedAd() {
        signIn(PHONE);
        // Three days ago is the point where the renewal counts as expired, so the headline turns
        // red.
        ownerSets(daysAgo(3), false);
        Host.waitFor(() -> string(R.string.sms_expired_sub_headline).equals(text(R.id.sms_headline_tv)));
        assertEquals(Color.RED, ((TextView) sms.findViewById(R.id.sms_headline_tv)).getCurrentTextColor());

        tapAction();
        // Tapping the action alone does not renew; the record changes only after OK, which shows
        // the rewarded ad.
        assertEquals(daysAgo(3), record().getLastRenew());
        clickPositive();

        Host.waitFor(() -> string(R.string.sms_active_sub_headline, 3).equals(text(R.id.sms_headline_tv)));
        assertEquals(daysAgo(0), record().getLastRenew());
        // After renewal the headline is white again and shows 3 days left.
        assertEquals(Color.WHITE, ((TextView) sms.findViewById(R.id.sms_headline_tv)).getCurrentTextColor());
    }

    @Test
    public void offlineShowsADialogUntilTheConnectionComesBack() {
        Host.network(false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The offline dialog does not close on a touch outside it.
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        Host.installHandler(new Intent(Settings.ACTION_SETTINGS));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(Host.app()).getNextStartedActivity().getAction());

        Host.network(true);
        // Coming back online closes the dialog by itself.
        assertFalse(dialog.isShowing());
        ViewGroup banner = sms.findViewById(R.id.sms_adview_container);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        ((AdView) banner.getChildAt(0)).loadAd(new AdRequest.Builder().build());
        Host.idle();
        assertEquals(1, banner.getChildCount());

        Host.network(false);
        // The dialog's negative button closes the SMS screen.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertTrue(sms.isFinishing());
    }
}
