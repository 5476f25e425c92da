/*
 * Static helpers for the host: a Wi-Fi check, a long toast, an email chooser and one- or
 * two-button alert dialogs, all bound to the activity stored by OnCreate. OnCreate must run first;
 * every UI helper posts its work to that activity's UI thread, so it can be called from any thread
 * and returns before anything appears.
 */
package com.my.ifly.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

public class Tools {

    public static void OnCreate(Activity activity)
    {
        mActivity = activity;
    }

    /**
     * Runs on the caller's thread; no active network gives false, and only the Wi-Fi type counts,
     * so mobile data gives false too.
     */
    public static boolean IsWifiConnection() {
        ConnectivityManager cm = (ConnectivityManager)mActivity
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static void Toast(final String msg) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The recipient is put both in the mailto data and in the EXTRA_EMAIL array; the chooser lets
     * the user pick the sending app.
     */
    public static void SendEmail(final String to, final String subj, final String text) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                Intent emailIntent = new Intent(Intent.ACTION_SEND, Uri.fromParts("mailto",
                        to, null));
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {
                        to
                });
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subj);
                emailIntent.putExtra(Intent.EXTRA_TEXT, text);
                mActivity.startActivity(Intent.createChooser(emailIntent, "Send email..."));
            }
        });
    }

    /**
     * Not cancelable, so only the button closes it; the callback receives the clicked button's
     * code, DialogInterface.BUTTON_POSITIVE, which is -1.
     */
    public static void ShowAlertDialogOk(final String title, final String message, final String ok, final DialogsCallback callback)
    {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(mActivity)
                        .setTitle(title)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                            callback.OnComplete(i);
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        });
    }

    /**
     * Both buttons report to the same callback: ok gives -1 (BUTTON_POSITIVE) and cancel gives -2
     * (BUTTON_NEGATIVE), so the code tells them apart.
     */
    public static void ShowAlertDialogOkCancel(final String title, final String message, final String ok, final String cancel, final DialogsCallback callback)
    {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(mActivity)
                        .setTitle(title)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                callback.OnComplete(i);
                            }
                        })
                        .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                callback.OnComplete(i);
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        });
    }

    /**
     * The code passed on is the DialogInterface constant of the button that was clicked.
     */
    public interface DialogsCallback
    {
        void OnComplete(int code);
    }

    /**
     * Must be set by OnCreate before any other method is called, since each one dereferences it.
     */
    private static Activity mActivity;
}
