// Stand-in for the Supersonic mediation SDK (com.supersonic), which can't be had here: the
// offerwall callbacks.
package com.supersonic.mediationsdk.sdk;

import com.supersonic.mediationsdk.logger.SupersonicError;

public interface OfferwallListener {
    void onOfferwallInitSuccess();
    void onOfferwallInitFail(SupersonicError se);
    void onOfferwallOpened();
    void onOfferwallShowFail(SupersonicError se);
    boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag);
    void onGetOfferwallCreditsFail(SupersonicError se);
    void onOfferwallClosed();
}
