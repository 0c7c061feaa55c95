/*
 * Singleton over the private "rusty_sp" preferences that saves and reads one year string; init
 * must run first, because setYear and getYear both use the preferences it opens.
 */
package ph.ixbetec.fenvatra.swertresresult.stlswertres.control;

import android.content.Context;
import android.content.SharedPreferences;

public class SpControl {

    private SharedPreferences sharedPreferences;

    private final String YEAR_KEY = "year";

    private SpControl() {}

    public void init(Context context) {
        this.sharedPreferences = context.getSharedPreferences("rusty_sp", Context.MODE_PRIVATE);
    }

    public void setYear(final String yearKey) {
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // getYear right after this sees the new year.
        editor().putString(YEAR_KEY, yearKey).apply();
    }

    public String getYear() {
        // Returns null when nothing was saved, which CacheControl treats as no year.
        return sharedPreferences.getString(YEAR_KEY, null);
    }

    private SharedPreferences.Editor editor() {
        return sharedPreferences.edit();
    }

    public static SpControl getInstance() {
        return Init.INSTANCE;
    }

    private static class Init {
        private static final SpControl INSTANCE
                = new SpControl();
    }


}
