/*
 * Keeps the premium flag as an int in a private SharedPreferences file. Every Prefs instance opens
 * the same file by name, so a flag set through one is read by the others.
 */
package com.obvovio.maquinetascalculadoras.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {

    private static final String PREFS_FILENAME = "com.obvovio.maquinetascalculadoras.prefs";
    private static final String PREMIUM = "premium";

    private final SharedPreferences preferences;

    public Prefs(Context context) {
        preferences = context.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE);
    }

    // 1 when the subscription is active, 0 until then.
    public int getPremium() {
        return preferences.getInt(PREMIUM, 0);
    }

    public void setPremium(int premium) {
        // apply writes to disk in the background but updates the in-memory value at once, so
        // getPremium sees the new flag right away.
        preferences.edit().putInt(PREMIUM, premium).apply();
    }
}
