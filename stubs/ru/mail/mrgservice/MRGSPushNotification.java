// Stand-in for the MRGS SDK (ru.mail.mrgservice), which can't be had here: a local push notification
// due at a Unix time (seconds).
package ru.mail.mrgservice;

import java.util.Date;

public class MRGSPushNotification {
    private final String mMessage;
    private final int mId;
    private final long mUnixTimeStamp;

    private MRGSPushNotification(String message, int id, long unixTimeStamp) {
        mMessage = message;
        mId = id;
        mUnixTimeStamp = unixTimeStamp;
    }

    public static MRGSPushNotification create(String message, int id, long unixTimeStamp) {
        return new MRGSPushNotification(message, id, unixTimeStamp);
    }

    public int getId() {
        return mId;
    }

    public long getUnixTimeStamp() {
        return mUnixTimeStamp;
    }

    public Date getDate() {
        return new Date(mUnixTimeStamp * 1000);
    }

    @Override
    public String toString() {
        return "id=" + mId + ", uts=" + mUnixTimeStamp + ", msg=" + mMessage;
    }
}
