/*
 * Turns connectivity broadcasts into one of two listener calls, based on whether the device's
 * active network is connected. onReceive ignores every other action and then asks connected, which
 * returns false when there is no ConnectivityManager or no active network.
 */
package ph.ixbetec.fenvatra.swertresresult.stlswertres.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class RustyNetworkWatcher extends BroadcastReceiver {

    /**
     * Public and not null-checked, and onReceive calls it directly, so it must be set before any
     * broadcast arrives.
     */
    public RustyNetworkListener networkListener;

    public RustyNetworkWatcher(RustyNetworkListener networkListener) {
        this.networkListener = networkListener;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) return;
        if (RustyNetworkWatcher.connected(context))
                networkListener.onHasInternetAccess();
        else networkListener.onNoInternetAccess();
    }

    public static boolean connected(final Context context) {
        final ConnectivityManager cm = getConnectivityManager(context);
        if (cm == null) return false;
        final NetworkInfo networkInfo = getActiveNetworkInfo(cm);
        // A network that exists but is still connecting counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    private static ConnectivityManager getConnectivityManager(final Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static NetworkInfo getActiveNetworkInfo(final ConnectivityManager cm) {
        return cm.getActiveNetworkInfo();
    }

    public interface RustyNetworkListener {
        void onNoInternetAccess();
        void onHasInternetAccess();
    }

}
