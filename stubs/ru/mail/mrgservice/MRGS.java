// Stand-in for the MRGS SDK (ru.mail.mrgservice), which can't be had here: the SDK's clock.
package ru.mail.mrgservice;

public class MRGS {
    /** The current Unix time in seconds. */
    public static long timeUnix() {
        return System.currentTimeMillis() / 1000;
    }
}
