// Stand-in for Google Play services (com.google.android.gms), which can't be had here: the
// services are available when their package is installed, per the PackageManager; otherwise they
// are missing, an error the user can fix by getting them through the error dialog.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

public class GooglePlayServicesUtil {
    private static final String TAG = "GooglePlayServicesUtil";
    private static final String PACKAGE = "com.google.android.gms";

    public static int isGooglePlayServicesAvailable(Context context) {
        int result;
        try {
            context.getPackageManager().getPackageInfo(PACKAGE, 0);
            result = ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            result = ConnectionResult.SERVICE_MISSING;
        }
        Log.d(TAG, "isGooglePlayServicesAvailable(): " + result);
        return result;
    }

    public static boolean isUserRecoverableError(int errorCode) {
        // Only SERVICE_MISSING here; Play services also counts an outdated or disabled service as
        // recoverable.
        return errorCode == ConnectionResult.SERVICE_MISSING;
    }

    /** A dialog whose button asks the store for the services, for a result with requestCode. */
    public static Dialog getErrorDialog(int errorCode, final Activity activity, final int requestCode) {
        Log.d(TAG, "getErrorDialog(): error=" + errorCode + ", requestCode=" + requestCode);
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services are missing (error " + errorCode + ")")
                .setPositiveButton("Get", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE)), requestCode);
                    }
                })
                .create();
    }
}
