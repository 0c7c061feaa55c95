/*
 * Decides when the launch screen hands over to MainActivity. CacheControl's shared instance is
 * initialised with this activity as its callback. Each reported connection calls initFirestore,
 * and onContinue then opens MainActivity. When offline, the app continues only if a year is
 * already cached; on a first install it stays and waits for a connection, remembering that it was
 * offline. Pausing unregisters the watcher and calls dumpDisposable.
 */
package ph.ixbetec.fenvatra.swertresresult.stlswertres.view.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import ph.ixbetec.fenvatra.swertresresult.stlswertres.R;
import ph.ixbetec.fenvatra.swertresresult.stlswertres.control.CacheControl;
import ph.ixbetec.fenvatra.swertresresult.stlswertres.control.RustyNetworkWatcher;

public class SplashActivity extends AppCompatActivity implements RustyNetworkWatcher.RustyNetworkListener, CacheControl.Callback {

    private CacheControl cacheControl;

    private RustyNetworkWatcher networkWatcher;
    /**
     * Set only on the first-install offline path and never cleared, so each later connection shows
     * the reconnecting toast.
     */
    private boolean previouslyDc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cacheControl = CacheControl.getInstance();
        cacheControl.init(this, this);

        networkWatcher = new RustyNetworkWatcher(this);
    }

    @Override
    public void onHasInternetAccess() {

        if (previouslyDc) Toast.makeText(this, R.string.splash_previously_dc_connecting, Toast.LENGTH_SHORT).show();
        cacheControl.initFirestore(); // Attempt caching new result
    }

    @Override
    public void onNoInternetAccess() {

        if (cacheControl.noYearSet()) { // No internet and first time being installed
            Toast.makeText(this, R.string.splash_internet_needed_first_time, Toast.LENGTH_LONG).show();
            Toast.makeText(this, R.string.splash_internet_needed_first_time, Toast.LENGTH_LONG).show();

            previouslyDc = true;
            return;
        }

        // No internet and not first time
        Toast.makeText(this, R.string.splash_no_internet_continue, Toast.LENGTH_LONG).show();
        toMainActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(networkWatcher, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkWatcher);
        // Paired with the registration in onResume. Each pause also calls dumpDisposable on the
        // shared CacheControl.
        cacheControl.dumpDisposable();
    }

    @Override
    public void onContinue() {
        toMainActivity();
    }

    @Override
    public void onBackendError() {
        Toast.makeText(this, R.string.splash_cache_backend_error, Toast.LENGTH_LONG).show();
    }

    /**
     * Finishing removes the splash from the back stack, so Back from MainActivity does not return
     * here.
     */
    private void toMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
