/*
 * Static helpers for screens: an adaptive banner size taken from the display width, a light-mode
 * check and a guarded jump to system settings, plus fixed ad-unit and page constants.
 */
package ph.ixbetec.fenvatra.swertresresult.stlswertres.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;

import com.google.android.gms.ads.AdSize;

public abstract class Util {
    
    public static final String TEST_AD_BANNER = "ca-app-pub-3940256099942544/6300978111",
                                TEST_AD_NATIVE_ADV = "ca-app-pub-3940256099942544/2247696110",
                                TEST_AD_REWARDED_VID = "ca-app-pub-3940256099942544/5224354917",
                                TEST_AD_REW_INTERSTITIAL = "ca-app-pub-3940256099942544/5354046379",
                                TEST_AD_APP_OPEN = "ca-app-pub-3940256099942544/3419835294";

    public static final String PRIVACY_POLICY = "https://apps.example/policy.html",
                                TERMS_AND_CONDITIONS = "https://apps.example/terms.html";
    
    /**
     * Divides the width in pixels by density to get the dp width that the ad size expects; e.g.
     * 1080 px at density 2.625 gives 411.43, which the cast truncates to 411.
     */
    public static AdSize getAdSize(final Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    public static boolean isLightMode(final Context context) {
        // Masks off every uiMode bit except the night ones; only UI_MODE_NIGHT_NO counts as light,
        // so an undefined night mode returns false.
        return (context
                .getResources()
                .getConfiguration()
                .uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_NO;
    }

    public static void openSettings(final Context context) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        // Starts the activity only if some app can handle the intent, which avoids an
        // ActivityNotFoundException on devices that lack one.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

}
