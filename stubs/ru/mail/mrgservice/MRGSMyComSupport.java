// Stand-in for the MRGS SDK (ru.mail.mrgservice), which can't be had here: the support service's
// ticket listener; answers come from the test-side hook instead of the support server.
package ru.mail.mrgservice;

import android.util.Log;

public class MRGSMyComSupport {
    public interface TicketListener {
        void onTicketResponse(boolean newMessage);
    }

    private static final String TAG = "MRGSMyComSupport";

    private static TicketListener mTicketListener;

    public static void setTicketListener(TicketListener listener) {
        mTicketListener = listener;
        Log.d(TAG, "setTicketListener()");
    }

    /** Test-side hook: a ticket answer (new messages or none) arrives, as the support server would send it. */
    public static void deliverTicketResponse(boolean newMessage) {
        Log.d(TAG, "deliverTicketResponse(): " + newMessage);
        mTicketListener.onTicketResponse(newMessage);
    }
}
