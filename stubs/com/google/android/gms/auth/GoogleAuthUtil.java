// Stand-in for Google Play services auth (com.google.android.gms.auth), which can't be had here:
// issues an access token derived from the account and the scope.
package com.google.android.gms.auth;

import android.content.Context;
import android.util.Log;

public class GoogleAuthUtil {
    public static String getToken(Context context, String accountName, String scope) {
        Log.d("GoogleAuthUtil", "getToken(): " + accountName + ", " + scope);
        if (accountName == null)
            throw new IllegalArgumentException("No account");
        return "token:" + accountName + ":" + scope;
    }
}
