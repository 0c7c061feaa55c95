/*
 * Checks the launch and the results screen end to end through Host, with the backend, network and
 * activity stack all driven by the test. Each test starts from an emptied backend and no signed-in
 * user. Most tests call openResults, which writes two years, goes online, launches, follows the
 * first screen to the results screen and waits for its three rows. Tests then act through menus,
 * dialogs and rows and check toasts, started intents and the year saved in SpControl. tearDown
 * destroys the activities and undoes the scheduler swap that one test makes.
 */
package ph.ixbetec.fenvatra.swertresresult.stlswertres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ph.fenvatra.swertresresult.rustylib.model.Result;
import ph.ixbetec.fenvatra.swertresresult.stlswertres.control.SpControl;
import ph.ixbetec.fenvatra.swertresresult.stlswertres.view.activity.MainActivity;
import ph.ixbetec.fenvatra.swertresresult.stlswertres.view.activity.SMSActivity;
import ph.ixbetec.fenvatra.swertresresult.stlswertres.view.activity.SplashActivity;

/** Jobs 1 to 9: the launch, the results screen, its dialogs and menus. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

    /**
     * These three 2024 draws have 0, 1 and 152 winners, which gives three different wordings in
     * the row descriptions.
     */
    private static final Result DRAW_0 = new Result("Suertres Lotto 11AM", "1-2-3", "12/31/2024", "4500", "0");
    private static final Result DRAW_1 = new Result("Mega Lotto 6/45", "05-11-23-30-38-42", "12/30/2024", "28500000", "1");
    private static final Result DRAW_152 = new Result("EZ2 Lotto 9PM", "08-27", "12/29/2024", "4000", "152");
    /**
     * This is the only 2023 draw, so a screen that has switched to 2023 shows exactly one row.
     */
    private static final Result OLD_DRAW = new Result("Suertres Lotto 4PM", "4-0-7", "12/30/2023", "4500", "3");

    @Before
    public void setUp() throws Exception {
        Host.reset();
    }

    @After
    public void tearDown() {
        // Destroying the activities drops their pending work, so it cannot reach the next test's
        // fresh backend.
        Host.close();
        // Removes the io scheduler handler installed by the download test. Without this, later
        // tests would queue their io work on that test's executor.
        RxJavaPlugins.reset();
    }

    private static String string(int id) {
        return Host.app().getString(id);
    }

    /** The rows the results screen shows once its list has the given number of rows. */
    private static RecyclerView rows(Activity main, int count) {
        RecyclerView list = main.findViewById(R.id.main_rv);
        // Waits for the exact count, not for at least that many. A list that briefly shows fewer
        // rows still passes once it settles, and one that never reaches the count fails after ten
        // seconds.
        Host.waitFor(() -> list.getChildCount() == count);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Backend with 2023 and 2024 (2024 written first), launched online up to the results screen. */
    private static Activity openResults(boolean premium2023) {
        // 2023 is written after 2024, yet the first test expects 2024 to be saved. The choice of
        // year therefore does not follow the order of writing.
        Host.putYear("2024", false, DRAW_0, DRAW_1, DRAW_152);
        Host.putYear("2023", premium2023, OLD_DRAW);
        Host.network(true);
        Host.launch();
        Activity main = Host.followWhenStarted();
        rows(main, 3);
        return main;
    }

    private static AlertDialog pickYear(Activity main, int index) {
        // The year list appears only after work on other threads, so the wait covers both the
        // dialog and its items.
        shadowOf(main).clickMenuItem(R.id.action_date);
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems() != null);
        AlertDialog years = ShadowAlertDialog.getLatestAlertDialog();
        // Years are listed oldest first. With 2023 and 2024, index 0 is 2023; once 2022 is added,
        // index 0 is 2022 and index 1 is 2023.
        shadowOf(years).clickOnItem(index);
        return years;
    }

    /** Waits for the premium dialog of the year and presses OK, which shows the rewarded ad. */
    private static void watchPremiumAd(String year) {
        // Waits until the latest dialog is this year's premium dialog. Its title is
        // main_premium_title formatted with the year, for example "2023", which tells it apart
        // from the year list still on record.
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE) != null
                && String.format(string(R.string.main_premium_title), year)
                .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        // Picking a premium year alone must not restart anything; a restart comes only after OK.
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
    }

    @Test
    public void onlineLaunchCachesTheNewestYearAndOpensItsResults() {
        Activity main = openResults(false);

        assertTrue(main instanceof MainActivity);
        // The newest year in the backend is the one kept as the saved year.
        assertEquals("2024", SpControl.getInstance().getYear());
        // A row title is the lotto type, a bullet and the draw date.
        assertEquals(DRAW_0.getLottoType() + " \u2022 12/31/2024", text(rows(main, 3).getChildAt(0), R.id.item_result_title_tv));
    }

    @Test
    public void offlineFirstLaunchWaitsForTheConnection() {
        Host.putYear("2024", false, DRAW_0);
        Host.network(false);
        Activity splash = Host.launch();

        // With no saved year and no network, the first screen only shows a toast and stays open.
        assertEquals(string(R.string.splash_internet_needed_first_time), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // The sticky broadcast from Host.network reaches the waiting screen, which announces it is
        // connecting and then opens the results.
        Host.network(true);
        assertTrue(ShadowToast.showedToast(string(R.string.splash_previously_dc_connecting)));
        rows(Host.followWhenStarted(), 1);
    }

    @Test
    public void offlineLaunchWithASavedYearOpensWhatIsStored() {
        // openResults leaves 2024 saved and its rows stored, which sets up the offline relaunch
        // below.
        openResults(false);
        Host.network(false);
        Host.launch();

        assertEquals(string(R.string.splash_no_internet_continue), ShadowToast.getTextOfLatestToast());
        // follow, rather than followWhenStarted, because the next screen is already requested
        // while launch idles the looper.
        rows(Host.follow(), 3);
    }

    @Test
    public void emptyBackendWithNoSavedYearIsABackendError() {
        Host.network(true);
        Activity splash = Host.launch();

        // With nothing to download and nothing saved, the app reports a backend error instead of
        // opening an empty screen.
        Host.waitFor(() -> ShadowToast.showedToast(string(R.string.splash_cache_backend_error)));
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void emptyBackendWithASavedYearOpensWhatIsStored() throws Exception {
        openResults(false);
        // Only the backend is emptied; what the first launch stored and saved is kept.
        Host.emptyBackend();
        Host.launch();

        // The three rows come from what was stored earlier, since the backend now has no
        // documents.
        rows(Host.followWhenStarted(), 3);
        assertFalse(ShadowToast.showedToast(string(R.string.splash_cache_backend_error)));
    }

    @Test
    public void rowsShowTitleWinnersAndOneBallPerNumberGroup() {
        RecyclerView list = rows(openResults(false), 3);
        List<String> summaries = new ArrayList<>();
        for (int i = 0; i < 3; i++) summaries.add(text(list.getChildAt(i), R.id.item_result_desc_tv));

        // The 0 case reads "NO WINNERS • ₱4,500.00" and the 1 case reads "1 WINNER OF" with no
        // bullet. The 152 case reads "152 WINNERS • ₱4,000.00", and amounts get thousands
        // separators and two decimals.
        assertEquals("[NO WINNERS \u2022 \u20b14,500.00, 1 WINNER OF \u20b128,500,000.00, 152 WINNERS \u2022 \u20b14,000.00]",
                summaries.toString());
        ViewGroup balls = list.getChildAt(1).findViewById(R.id.item_result_ball_container);
        // "05-11-23-30-38-42" splits on dashes into six groups, so six balls; index 4 holds "38".
        assertEquals(6, balls.getChildCount());
        assertEquals("38", ((TextView) balls.getChildAt(4)).getText().toString());
        // By day the title uses pcso_blue; the night test below expects white instead.
        assertEquals(ContextCompat.getColor(Host.app(), R.color.pcso_blue),
                ((TextView) list.getChildAt(0).findViewById(R.id.item_result_title_tv)).getCurrentTextColor());
    }

    @Test
    @Config(qualifiers = "night")
    public void rowTitlesAreWhiteAtNight() {
        RecyclerView list = rows(openResults(false), 3);

        assertEquals(Color.WHITE, ((TextView) list.getChildAt(0).findViewById(R.id.item_result_title_tv)).getCurrentTextColor());
    }

    @Test
    public void tappingARowShowsItsDetailsAndSharesTheDraw() {
        RecyclerView list = rows(openResults(false), 3);
        // Gives the plain-text ACTION_SEND intent an app to resolve to, as a device with a sharing
        // app would.
        Host.installHandler(new Intent(Intent.ACTION_SEND).setType("text/plain"));
        // Row 1 is the Mega Lotto draw, so the details must show its numbers and its 28,500,000
        // jackpot.
        list.getChildAt(1).performClick();

        AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(details).getMessage().toString();
        assertTrue(message, message.contains(DRAW_1.getLottoType()) && message.contains("05-11-23-30-38-42")
                && message.contains("28,500,000.00"));
        // The dialog's positive button shares the draw. The shared text carries the draw date,
        // 12/30/2024.
        details.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();

        Intent share = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("12/30/2024"));
    }

    @Test
    public void pickingAFreeYearDownloadsItAndRestarts() {
        Activity main = openResults(false);
        // Index 0 is 2023, a free year, so no ad dialog comes between the pick and the restart.
        pickYear(main, 0);

        // The first follow lands on the splash screen and saves 2023. The second lands on the
        // results screen, which shows OLD_DRAW alone.
        assertTrue(Host.followWhenStarted() instanceof SplashActivity);
        assertEquals("2023", SpControl.getInstance().getYear());
        assertEquals(text(rows(Host.followWhenStarted(), 1).getChildAt(0), R.id.item_result_title_tv),
                OLD_DRAW.getLottoType() + " \u2022 12/30/2023");
    }

    @Test
    public void aPremiumYearDownloadsOnlyAfterTheRewardedAd() {
        Activity main = openResults(true);
        pickYear(main, 0);
        // Only pressing OK on the premium dialog leads on to the splash screen and the year
        // change.
        watchPremiumAd("2023");

        assertTrue(Host.followWhenStarted() instanceof SplashActivity);
        assertEquals("2023", SpControl.getInstance().getYear());
    }

    @Test
    public void aSecondPremiumYearGetsAFreshAd() {
        // A third year, also premium, shifts the list to 2022, 2023, 2024.
        Host.putYear("2022", true, new Result("Suertres Lotto 9PM", "5-5-1", "12/30/2022", "4500", "2"));
        Activity main = openResults(true);
        // Index 1 is now 2023. The network drops before OK is pressed, so the ad step ends in the
        // no-internet toast and the year stays unchanged.
        pickYear(main, 1);
        Host.network(false);
        watchPremiumAd("2023");
        assertEquals(string(R.string.general_no_internet), ShadowToast.getTextOfLatestToast());

        Host.network(true);
        // Index 0 is 2022. Its own dialog and ad must run and lead to the switch, even after the
        // failed attempt for 2023.
        pickYear(main, 0);
        watchPremiumAd("2022");

        assertTrue(Host.followWhenStarted() instanceof SplashActivity);
        assertEquals("2022", SpControl.getInstance().getYear());
    }

    @Test
    public void leavingTheScreenDuringAYearDownloadStillFinishesIt() {
        Activity main = openResults(false);
        // The latch blocks the single io thread, so any io work the app schedules waits behind it
        // until countDown.
        CountDownLatch gate = new CountDownLatch(1);
        ExecutorService io = Executors.newSingleThreadExecutor();
        io.execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        // Every Schedulers.io() call now returns a scheduler on that executor, which holds the
        // download at a known point.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(io));
        pickYear(main, 0);
        // Waits for the download's progress dialog, which cannot be cancelled.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && !shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        ProgressDialog download = (ProgressDialog) ShadowDialog.getLatestDialog();
        Host.idle();

        // The screen is paused and stopped while the download is blocked, then brought back before
        // the gate opens.
        Host.leaveAndReturn();
        gate.countDown();

        // After the gate opens the download still runs to the end: the splash screen starts, the
        // dialog is gone and 2023 is saved.
        assertTrue(Host.followWhenStarted() instanceof SplashActivity);
        assertFalse(download.isShowing());
        assertEquals("2023", SpControl.getInstance().getYear());
        // Stops the executor's thread; its only task returned once the gate opened.
        io.shutdown();
    }

    @Test
    public void yearPickerLeavesTheCheckedYearAndNeedsTheNetworkForANewOne() {
        Activity main = openResults(false);
        // Index 1 is 2024, the year already in use. The list closes and nothing restarts.
        AlertDialog years = pickYear(main, 1);
        assertTrue(shadowOf(years).hasBeenDismissed());
        Host.idle();
        assertNull(shadowOf(Host.app()).getNextStartedActivity());

        Host.network(false);
        pickYear(main, 0);
        // Picking 2023 offline, a year not yet downloaded, gives
        // main_result_history_no_internet_not_yet_dl formatted with "2023". It starts nothing and
        // keeps 2024 saved.
        Host.waitFor(() -> ShadowToast.showedToast(String.format(
                string(R.string.main_result_history_no_internet_not_yet_dl), "2023")));
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
        assertEquals("2024", SpControl.getInstance().getYear());
    }

    @Test
    public void pickingAStoredYearSavesItAndRestarts() {
        // The backend has only 2023 at first launch, so 2023 is saved with its one row.
        Host.putYear("2023", false, OLD_DRAW);
        Host.network(true);
        Host.launch();
        Activity main = Host.followWhenStarted();
        rows(main, 1);
        Host.putYear("2024", false, DRAW_0, DRAW_1, DRAW_152);
        // The relaunch covers the open results screen. The saved 2023 is kept even though a newer
        // year now exists.
        Host.launch();
        main = Host.followWhenStarted();
        rows(main, 1);
        assertEquals("2023", SpControl.getInstance().getYear());

        // Index 1 is 2024 in the two-year list.
        pickYear(main, 1);

        assertTrue(Host.followWhenStarted() instanceof SplashActivity);
        assertEquals("2024", SpControl.getInstance().getYear());
    }

    @Test
    public void offlineResultsScreenShowsASnackbarUntilTheConnectionComesBack() {
        Activity main = openResults(false);
        ViewGroup banner = main.findViewById(R.id.main_container);
        // Before the network changes, the banner container's first child is an AdView.
        assertTrue(banner.getChildAt(0) instanceof AdView);
        Host.installHandler(new Intent(Settings.ACTION_SETTINGS));
        View decor = main.getWindow().getDecorView();
        String snack = string(R.string.main_no_internet_snack_title);

        Host.network(false);
        Host.waitFor(() -> Host.texts(decor).stream().anyMatch(t -> snack.contentEquals(t.getText())));
        // The snackbar's OK is found by text, compared ignoring case, and pressing it opens the
        // system settings.
        Host.texts(decor).stream().filter(t -> t.getText().toString().equalsIgnoreCase(string(android.R.string.ok)))
                .findFirst().get().performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(Host.app()).getNextStartedActivity().getAction());

        Host.network(true);
        Host.waitFor(() -> Host.texts(decor).stream().noneMatch(t -> snack.contentEquals(t.getText())));
        // When the connection comes back the snackbar goes, and the banner container still holds a
        // single view.
        assertEquals(1, banner.getChildCount());
    }

    @Test
    public void drawerAboutOpensTheAboutDialog() {
        Activity main = openResults(false);
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Runs the drawer item's action directly, without opening the drawer.
        nav.getMenu().performIdentifierAction(R.id.nav_about, 0);

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).stream()
                .anyMatch(t -> t.getText().toString().contains("1.3")));
    }

    @Test
    public void smsAlertsMenuOpensTheSmsScreenOnlyOnline() {
        Activity main = openResults(false);
        shadowOf(main).clickMenuItem(R.id.action_sms_notif);
        assertEquals(SMSActivity.class.getName(), shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());

        Host.network(false);
        // Offline, the menu item is not handled: it returns false, shows a toast and starts
        // nothing.
        assertFalse(main.onOptionsItemSelected(new RoboMenuItem(R.id.action_sms_notif)));
        assertEquals(string(R.string.main_sms_alert_no_internet), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
    }
}
