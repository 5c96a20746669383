package br.com.selteren.cpmtracking.afip.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Whether the work shift's location tracking is on, kept in the default preferences that
 * RotinaTrabalhoActivity listens to.
 */
public class GpsUtils {

    private static final String KEY_REQUESTING_LOCATION_UPDATES = "requesting_location_updates";

    public static boolean requestingLocationUpdates(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_REQUESTING_LOCATION_UPDATES, false);
    }

    public static void setRequestingLocationUpdates(Context context, boolean requestingLocationUpdates) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_REQUESTING_LOCATION_UPDATES, requestingLocationUpdates).apply();
    }
}
