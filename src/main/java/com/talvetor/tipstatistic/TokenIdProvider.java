package com.talvetor.tipstatistic;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random id made on first use and kept in the preferences "tipstatistic", so it stays the same
 * for the life of the install and changes when the app data is cleared.
 */
public class TokenIdProvider {

    private static final String PREFS = "tipstatistic";
    private static final String KEY_TOKEN_ID = "token_id";

    public static synchronized String getTokenId(Context context) {
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_TOKEN_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN_ID, id).commit();
        }
        return id;
    }
}
