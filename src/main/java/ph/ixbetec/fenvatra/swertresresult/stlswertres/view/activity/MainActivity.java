/*
 * Shows a paged list of lottery draw results for the saved year and lets the user switch years,
 * view or share one draw, open the SMS screen and read an about page. A view model supplies the
 * year's rows, and this activity observes them and hands each new list to the adapter. Picking a
 * year with no local rows fetches that year's document from Firestore, turns its results into
 * entities and inserts them through Room. Once the insert completes, the year is saved in
 * preferences and the app restarts through the splash screen. Premium years first offer a rewarded
 * ad when one is loaded, and ads load from the network watcher's callbacks, which arrive between
 * onResume and onPause.
 */
package ph.ixbetec.fenvatra.swertresresult.stlswertres.view.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ShareCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.firestore.DocumentSnapshot;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import mehdi.sakout.aboutpage.AboutPage;

import ph.fenvatra.swertresresult.rustylib.constant.CF;
import ph.fenvatra.swertresresult.rustylib.model.Result;
import ph.fenvatra.swertresresult.rustylib.model.YearInfo;
import ph.fenvatra.swertresresult.rustylib.model.YearResult;
import ph.ixbetec.fenvatra.swertresresult.stlswertres.BuildConfig;
import ph.ixbetec.fenvatra.swertresresult.stlswertres.R;
import ph.ixbetec.fenvatra.swertresresult.stlswertres.control.RustyNetworkWatcher;
import ph.ixbetec.fenvatra.swertresresult.stlswertres.control.SpControl;
import ph.ixbetec.fenvatra.swertresresult.stlswertres.control.Util;
import ph.ixbetec.fenvatra.swertresresult.stlswertres.control.room.RoomControl;
import ph.ixbetec.fenvatra.swertresresult.stlswertres.model.ResultEntity;
import ph.ixbetec.fenvatra.swertresresult.stlswertres.view.rv.ResultAdapter;
import ph.ixbetec.fenvatra.swertresresult.stlswertres.view.viewmodel.ResultViewModel;

/**
 * One activity fills four listener roles: drawer item taps, connectivity changes, result row taps,
 * and observer of the paged result list. That lets onCreate pass this same object to the
 * navigation view, the network watcher, the adapter and the LiveData.
 */
public class MainActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener,
        RustyNetworkWatcher.RustyNetworkListener,
        ResultAdapter.ItemClickListener,
        Observer<PagedList<ResultEntity>> {
    private DrawerLayout drawer;
    private RustyNetworkWatcher networkWatcher;
    private Snackbar noNetSnackbar;
    /**
     * Holds a loaded rewarded interstitial until premiumResultsDialog shows it. Null means none
     * has loaded yet or the last one was used, and either case lets initAds request another.
     */
    private RewardedInterstitialAd premiumRewInterstitial;
    /**
     * Used only when no rewarded interstitial is ready, because premiumResultsDialog checks the
     * interstitial first.
     */
    private RewardedAd premiumRewardedVid;
    private FrameLayout bannerContainer;
    /**
     * Set by the banner's load callback and read by initAds, so at most one banner view gets added
     * to the container.
     */
    private boolean isBannerLoaded;
    private ResultAdapter adapter;
    private AlertDialog aboutDialog;
    /**
     * Index preselected in the year chooser. The chooser's click handler compares it with the
     * tapped index to ignore a tap on the year already checked.
     */
    private int lastCheckedIndex; // to handle dup value checking and avoid useless network request
    private ResultViewModel viewModel;

    /**
     * Stores the chosen year. Its getYear value picks which year's rows the list shows when the
     * activity starts.
     */
    SpControl spControl;
    /**
     * Collects the subscriptions of Room inserts started in downloadYearResultHistory.
     */
    CompositeDisposable compost;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setup nav drawer
        drawer = findViewById(R.id.drawer_layout);
        final NavigationView navigationView = findViewById(R.id.nav_view);
        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        navigationView.setNavigationItemSelectedListener(this);
        drawer.addDrawerListener(toggle);
        toggle.syncState();


        // init must run before getYear is read below, because the year lookup goes through this
        // same instance.
        spControl = SpControl.getInstance();
        spControl.init(this);

        compost = new CompositeDisposable();

        // Setup main recyclerview
        final RecyclerView rv = findViewById(R.id.main_rv);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(layoutManager);
        rv.addItemDecoration(new DividerItemDecoration(this, layoutManager.getOrientation()));
        adapter = new ResultAdapter(this);
        rv.setAdapter(adapter);

        // get result
        viewModel = new ViewModelProvider(this, new ViewModelProvider.AndroidViewModelFactory(getApplication())).get(ResultViewModel.class);
        // The activity is both lifecycle owner and observer here, so onChanged gets each new paged
        // list for the saved year only while the screen is active.
        viewModel.getLiveData(spControl.getYear()).observe(this, this);

        bannerContainer = findViewById(R.id.main_container);

        // The snackbar is built once with indefinite length, so it stays up until
        // onHasInternetAccess dismisses it. Its action opens the system settings.
        noNetSnackbar = Snackbar.make(findViewById(android.R.id.content), R.string.main_no_internet_snack_title, Snackbar.LENGTH_INDEFINITE)
                .setAction(android.R.string.ok, v -> Util.openSettings(this));


        // The watcher reports back through onHasInternetAccess and onNoInternetAccess once it is
        // registered in onResume.
        networkWatcher = new RustyNetworkWatcher(this);

        // The about dialog is built once here and reused each time the drawer's about item is
        // tapped.
        aboutDialog = new AlertDialog.Builder(this)
                .setView(new AboutPage(this)
                        .isRTL(false)
                        .setImage(R.mipmap.ic_launcher)
                        .setDescription(String.format(getString(R.string.about_message), BuildConfig.VERSION_NAME))
                        .addEmail(getString(R.string.email))
                        .addFacebook("sampledevpage")
                        .addPlayStore(getPackageName())
                        .addWebsite("https://creativecommons.org/licenses/by/4.0", "Icon license")
                        .addWebsite("https://appdeveloper.example/policy.html", "Privacy Policy")
                        .addWebsite("https://appdeveloper.example/terms.html", "Terms & Conditions")
                        .create()
                )
                .create();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps the pair balanced, so connectivity
        // callbacks, and with them ad loading, happen only while the screen is in the foreground.
        registerReceiver(networkWatcher, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkWatcher);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing disposes pending Room inserts, so their onComplete and onError callbacks are
        // not delivered after the screen is gone; a pause lets them finish.
        compost.clear();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Connectivity is read once when the item is tapped. The year chooser's observer below
        // uses this captured value rather than checking again.
        final boolean connected = RustyNetworkWatcher.connected(this);
        switch (item.getItemId()) {
            case R.id.action_date:
                final ProgressDialog dialog = new ProgressDialog(this);
                dialog.setTitle(R.string.main_progressbar_title_year);
                dialog.show();
                // The year list loads asynchronously. The progress dialog stays up until this
                // listener dismisses it on either branch.
                CF.YEARS_INFO.get().addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        final List<DocumentSnapshot> docList = task.getResult().getDocuments();
                        final int size = docList.size();
                        final CharSequence[] years = new CharSequence[size];
                        final List<YearInfo> yrInfos = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            // years and yrInfos are filled in the same order, so the dialog's
                            // which index selects both the shown label and its YearInfo.
                            years[i] = docList.get(i).toObject(YearInfo.class).getYearKey();
                            yrInfos.add(docList.get(i).toObject(YearInfo.class));
                        }
                        final DialogInterface.OnClickListener handler = (dlgInterface, which) -> {
                            dlgInterface.dismiss();
                            final YearInfo info = yrInfos.get(which);
                            final String year = info.getYearKey();
                            // A tap on the year that was already preselected only closes the
                            // chooser.
                            if (lastCheckedIndex == which) {
                                return;
                            }
                            // An empty list for the chosen year means it has not been downloaded.
                            // Online, that leads to the premium or plain download; offline, it
                            // shows a toast. A non-empty list means the rows are local, so the
                            // year is saved and the app restarts through the splash screen.
                            viewModel.getLiveData(year).observe(this, resultEntities -> {
                                if (resultEntities.isEmpty()) {
                                    if (connected) {
                                        lastCheckedIndex = which;
                                        if (info.isPremium()) {
                                            premiumResultsDialog(year);
                                        } else {
                                            downloadYearResultHistory(year);
                                        }
                                    } else {
                                        Toast.makeText(this, String.format(getString(R.string.main_result_history_no_internet_not_yet_dl), year), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    spControl.setYear(year);
                                    toSplash();
                                }
                            });

                        };
                        final String savedYear = spControl.getYear();
                        // For example, with years {"2019","2020","2021"} and the saved year
                        // "2020", the checked index becomes 1. If the saved year is not listed,
                        // lastCheckedIndex keeps its previous value, which starts at 0.
                        for (int i = 0; i < size; i++) {
                            if (years[i].toString().equals(savedYear)) {
                                lastCheckedIndex = i;
                                break;
                            }
                        }
                        dialog.dismiss();
                        // Shows the chooser with the saved year checked, using the index found
                        // above.
                        new AlertDialog.Builder(this).setSingleChoiceItems(years, lastCheckedIndex, handler).show();
                    } else {
                        // A failed fetch shows the Firestore error message next to the generic
                        // text and closes the progress dialog.
                        Toast.makeText(this, getString(R.string.main_error_retrieving_years) + "\n" + task.getException().getMessage(), Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.action_sms_notif:
                if (connected) {
                    startActivity(new Intent(this, SMSActivity.class));
                } else {
                    Toast.makeText(this, R.string.main_sms_alert_no_internet, Toast.LENGTH_SHORT).show();
                    // Offline, the tap is reported as not handled and super is skipped.
                    return false;
                }
                break;
        }
        // The date item only starts an async fetch, so it still falls through to super like any
        // other item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull final MenuItem item) {
        if (item.getItemId() == R.id.nav_about) {
            aboutDialog.show();
            closeDrawerIfOpen();
        }
        // Returning false leaves the tapped drawer item unselected, so the about entry never stays
        // highlighted.
        return false;
    }

    @Override
    public void onChanged(final PagedList<ResultEntity> resultEntities) {
        // The adapter receives the whole paged list. Each year switch delivers a new list through
        // this same path.
        adapter.submitList(resultEntities);
    }

    @Override
    public void onItemClick(final ResultEntity e) {
        // The draw date is shown relative to now through DateUtils. The jackpot text is parsed
        // into a double for the resource's format string, so a non-numeric prize string would
        // throw here.
        new AlertDialog.Builder(this).setMessage(
                String.format(getString(R.string.main_result_dialog_details),
                        e.getLottoType(),
                        e.getPermutation(),
                        DateUtils.getRelativeTimeSpanString(e.getDrawDateAsDate().getTime()),
                        e.getWinners(),
                        Double.parseDouble(e.getJackpotPrize()))
        ).setPositiveButton(R.string.main_result_dialog_share, (dialog, which) ->
        {
            // The shared text uses the raw draw date string instead of the relative time used in
            // the details dialog.
            final Intent shareIntent = ShareCompat.IntentBuilder.from(this)
                    .setType("text/plain")
                    .setText(String.format(getString(R.string.main_result_dialog_share_intent),
                            e.getLottoType(),
                            e.getPermutation(),
                            e.getDrawDate(),
                            e.getWinners(),
                            Double.parseDouble(e.getJackpotPrize())))
                    .getIntent();
            // Starting the intent only when some app can handle text/plain keeps the share tap
            // from failing on devices with no such app.
            if (shareIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(shareIntent);
            }
        }).show();

    }

    @Override
    public void onHasInternetAccess() {
        noNetSnackbar.dismiss();
        // Each time connectivity comes back, initAds runs again. Its null and flag checks skip any
        // ad that has already loaded.
        initAds();
    }

    @Override
    public void onNoInternetAccess() {
        noNetSnackbar.show();
    }

    private void initAds() {
        // A null field means nothing is cached, so a new load is requested. The field is filled
        // only on success, so a failed load is retried on the next connectivity callback.
        if (premiumRewInterstitial == null) {
            RewardedInterstitialAd.load(this, "YOUR_REWARDED_INTERSTITIAL_AD_UNIT_ID", adRequest(), new RewardedInterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull final RewardedInterstitialAd ad) {
                    premiumRewInterstitial = ad;
                }
            });
        }
        if (premiumRewardedVid == null) {
            RewardedAd.load(this, "YOUR_REWARDED_AD_UNIT_ID", adRequest(), new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull final RewardedAd ad) {
                    premiumRewardedVid = ad;
                }
            });
        }
        // isBannerLoaded becomes true only after a successful load. Until then, each call builds
        // and requests a new AdView, and only the first one to load is shown.
        if (!isBannerLoaded) {
            final AdView adView = new AdView(this);
            adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            // Util.getAdSize works out the banner size for this activity.
            adView.setAdSize(Util.getAdSize(this));
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // A refresh or a later AdView loads again; the banner is already shown.
                    if (!isBannerLoaded) bannerContainer.addView(adView);
                    isBannerLoaded = true;
                }
            });

            adView.loadAd(adRequest());
        }
    }

    private AdRequest adRequest() {
        // Each load gets a fresh default request with no extra targeting.
        return new AdRequest.Builder().build();
    }

    private void premiumResultsDialog(final String yr) {
        // When neither ad has loaded, a premium year downloads right away, so having no ad never
        // blocks the history.
        if (premiumRewInterstitial == null && premiumRewardedVid == null) {
            downloadYearResultHistory(yr);
        } else {
            // The download starts only from the reward callback. Closing the prompt or the ad
            // without earning the reward downloads nothing.
            final OnUserEarnedRewardListener handler = rewardItem -> downloadYearResultHistory(yr);
            new AlertDialog.Builder(this)
                    .setTitle(String.format(getString(R.string.main_premium_title), yr))
                    .setMessage(String.format(getString(R.string.main_premium_message), yr))
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        // An ad shows once; the next connectivity callback loads a new one.
                        if (premiumRewInterstitial != null) {
                            premiumRewInterstitial.show(this, handler);
                            premiumRewInterstitial = null;
                        } else {
                            premiumRewardedVid.show(this, handler);
                            premiumRewardedVid = null;
                        }
                    }).show();
        }
    }

    private void downloadYearResultHistory(final String year) {
        // Connectivity is checked again because the premium path reaches here later, from an ad
        // callback.
        if (RustyNetworkWatcher.connected(this)) {
            final ProgressDialog dialog = new ProgressDialog(this);
            // The dialog cannot be cancelled, so it stays up until the fetch fails or finds no
            // document, the insert finishes, or the insert errors.
            dialog.setCancelable(false);
            dialog.setTitle(String.format(getString(R.string.main_downloading_history_title), year));
            dialog.setMessage(getString(R.string.main_downloading_history_message));
            dialog.show();
            final String downloadError = String.format(getString(R.string.main_error_downloading_history), year);
            // The year's Firestore document holds all of that year's results in one list field, so
            // a single read gets the whole history.
            CF.getYearResultDocument(year).get()
                    .addOnSuccessListener(documentSnapshot -> {
                        if (!documentSnapshot.exists()) {
                            dialog.dismiss();
                            Toast.makeText(this, downloadError, Toast.LENGTH_LONG).show();
                            return;
                        }
                        // After the exists check above, toObject maps the document onto
                        // YearResult.
                        final YearResult dbResult = documentSnapshot.toObject(YearResult.class);
                        final List<Result> resultList = dbResult.getResults();
                        final int size = resultList.size();
                        final ResultEntity[] array = new ResultEntity[size];
                        // Each Result becomes one ResultEntity in list order, so an empty results
                        // list gives an empty array.
                        for (int i = 0; i < size; i++) {
                            final Result r = resultList.get(i);
                            array[i] = new ResultEntity(r.getLottoType(), r.getPermutation(), r.getDrawDate(), r.getJackpotPrize(), r.getWinners());
                        }
                        final CompletableObserver completableObserver = new CompletableObserver() {
                            @Override
                            public void onSubscribe(final Disposable d) {
                                // Tracking the subscription lets onDestroy dispose it through
                                // compost.clear().
                                compost.add(d);
                            }

                            @Override
                            public void onComplete() {
                                //upd sp
                                spControl.setYear(year);
                                // nvgt 2 splash
                                dialog.dismiss();
                                // The saved year is set before restarting, so the next launch
                                // observes the year that was just downloaded.
                                toSplash();
                            }

                            @Override
                            public void onError(final Throwable e) {
                                dialog.dismiss();
                                // MainActivity.this is needed because inside the anonymous
                                // observer, this refers to the observer, not the activity.
                                Toast.makeText(MainActivity.this, downloadError + "\n" + e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        };
                        // Subscribing triggers onSubscribe, which hands the disposable to compost
                        // before any result arrives.
                        RoomControl.getInstance().insertYearlyResults(array).subscribe(completableObserver);
                    }).addOnFailureListener(e -> {
                        // A network or permission failure also closes the blocking dialog, so the
                        // user is not left stuck.
                        dialog.dismiss();
                        Toast.makeText(this, downloadError + "\n" + e.getMessage(), Toast.LENGTH_LONG).show();
                    });
        } else {
            // Offline, nothing is fetched and no dialog is shown.
            Toast.makeText(this, R.string.general_no_internet, Toast.LENGTH_LONG).show();
        }
    }

    @SuppressWarnings("WeakerAccess")
    final void toSplash() {
        // A downloaded year reaches here twice, from the insert and from the year's list observer.
        if (isFinishing()) return;
        // Calling finish after starting the splash removes this screen from the back stack, so a
        // new MainActivity is created for the new year.
        final Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
        finish();
    }

    private void closeDrawerIfOpen() {
        // Closing only when the drawer is open avoids starting a close animation on a drawer that
        // is already shut.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }
}
