// Stand-in for the MRGS SDK (ru.mail.mrgservice), which can't be had here: the feedback screen,
// started through the app context given to MRGService.setAppContext.
package ru.mail.mrgservice;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class MRGSSendFeedbackActivity extends Activity {
    private static final String TAG = "MRGSSendFeedbackActivity";

    public void open() {
        Log.d(TAG, "open()");
        Intent intent = new Intent(MRGService.mAppContext, MRGSSendFeedbackActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MRGService.mAppContext.startActivity(intent);
    }
}
