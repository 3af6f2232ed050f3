package pk.callerex.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values (login, user, location and company), kept in one preferences file.
 */
public class MySharedPreferences {

    private static SharedPreferences preferences() {
        return ApplicationController.getinstance().getSharedPreferences("delivers_pk_sp", Context.MODE_PRIVATE);
    }

    public static void Insert(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    /**
     * Null when nothing is stored under the key.
     */
    public static String GetStringValue(String key) {
        return preferences().getString(key, null);
    }

    public static boolean ISAvailable(String key) {
        return preferences().contains(key);
    }
}
