// Stand-in for the Facebook SDK, whose sign-in cannot be had here: keeps the application context
// where the current access token is stored.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

public final class FacebookSdk {

    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    static SharedPreferences tokenStore() {
        return applicationContext.getSharedPreferences("com.facebook.AccessTokenManager", Context.MODE_PRIVATE);
    }
}
