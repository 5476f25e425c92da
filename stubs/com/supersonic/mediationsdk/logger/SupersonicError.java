// Stand-in for the Supersonic mediation SDK (com.supersonic), which can't be had here: an error
// with its code and message.
package com.supersonic.mediationsdk.logger;

public class SupersonicError {
    private final int mErrorCode;
    private final String mErrorMessage;

    public SupersonicError(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
