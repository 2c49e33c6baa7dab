/*
 * Wraps the app's private SharedPreferences file, named after the package, so that strings are
 * stored with both key and value passed through UDF.encrypt and are read back through UDF.decrypt.
 */
package com.alririx.pillmanager.util;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPrefernces {
    public static void setUserValue(String key, String value, Context mContext) {
        getSharedPreferences(mContext).edit().putString(UDF.encrypt(key).trim(), UDF.encrypt(value).trim()).apply();
    }

    public static String getUserValue(String key, Context mContext) {
        return getUserValue(key.trim(), null, mContext);
    }

    public static String getUserValue(String key, String defaultValue, Context mContext) {
        // The default is encrypted before the lookup so that one decrypt call handles both a
        // stored value and the fallback.
        return UDF.decrypt(getSharedPreferences(mContext)
                .getString(UDF.encrypt(key).trim(), UDF.encrypt(defaultValue)));
    }

    public static String getUserValueWithoutEncryption(String key, String defaultValue, Context mContext) {
        // Looks up the raw key and returns the stored text as is, bypassing UDF entirely.
        return getSharedPreferences(mContext).getString(key.trim(), defaultValue);
    }

    private static SharedPreferences getSharedPreferences(Context mContext) {
        return mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
    }

}
