// Stand-in for Google Play services auth (com.google.android.gms.auth), which can't be had here:
// issues an access token derived from the account and the scope, and fails with IOException, as
// the real fetch does, while the device has no network.
package com.google.android.gms.auth;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;

public class GoogleAuthUtil {
    public static String getToken(Context context, String accountName, String scope) throws IOException {
        Log.d("GoogleAuthUtil", "getToken(): " + accountName + ", " + scope);
        if (accountName == null)
            throw new IllegalArgumentException("No account");
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected())
            throw new IOException("NetworkError");
        // Built from the arguments; the real call fetches a token from Google.
        return "token:" + accountName + ":" + scope;
    }
}
