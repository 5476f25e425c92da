// Stand-in for the Supersonic mediation SDK (com.supersonic), which can't be had here: hands out
// the one mediation agent.
package com.supersonic.mediationsdk.sdk;

public class SupersonicFactory {
    private static Supersonic mInstance = null;

    public static Supersonic getInstance() {
        if (mInstance == null) {
            mInstance = new Supersonic();
        }
        return mInstance;
    }
}
