// Stand-in for the Supersonic mediation SDK (com.supersonic), which can't be had here: the one
// config object, whose client-side callbacks switch is logged.
package com.supersonic.adapters.supersonicads;

import android.util.Log;

public class SupersonicConfig {
    private static final String TAG = "Supersonic";
    private static SupersonicConfig mConfig = null;

    public static SupersonicConfig getConfigObj() {
        if (mConfig == null) {
            mConfig = new SupersonicConfig();
        }
        return mConfig;
    }

    public void setClientSideCallbacks(boolean enabled) {
        // Only logs; the SDK keeps the setting.
        Log.d(TAG, "setClientSideCallbacks(" + enabled + ")");
    }
}
