// Stand-in for the MRGS SDK (ru.mail.mrgservice), which can't be had here: the support dialog. No
// support server answers here, so show() shows the dialog's error screen (its error title, message
// and button) on the activity, and logs the category and fullscreen setting it was given.
package ru.mail.mrgservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

public class MRGSMyComSupportDialog {
    private static final String TAG = "MRGSMyComSupportDialog";

    private final Activity mActivity;
    private String mErrorTitle;
    private String mErrorMessage;
    private String mErrorButton;
    private String mCategory;
    private boolean mFullscreen;

    public MRGSMyComSupportDialog(Activity activity, String secretKey) {
        mActivity = activity;
    }

    public void setErrorTitle(String title) {
        mErrorTitle = title;
    }

    public void setErrorMessage(String message) {
        mErrorMessage = message;
    }

    public void setErrorButton(String button) {
        mErrorButton = button;
    }

    public void setFullscreen(boolean fullscreen) {
        mFullscreen = fullscreen;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    public void show() {
        Log.d(TAG, "show(): category=" + mCategory + ", fullscreen=" + mFullscreen);
        new AlertDialog.Builder(mActivity)
                .setTitle(mErrorTitle)
                .setMessage(mErrorMessage)
                .setPositiveButton(mErrorButton, null)
                .show();
    }
}
