// Stand-in for the MRGS SDK (ru.mail.mrgservice), which can't be had here: the app's users, one per
// slot, each with a new unique id, kept in memory.
package ru.mail.mrgservice;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class MRGSUsers {
    private static final String TAG = "MRGSUsers";

    private static MRGSUsers mInstance;

    private final Map<Integer, String> mUsers = new TreeMap<>();
    private String mCurrentUserId;

    public static MRGSUsers instance() {
        if (mInstance == null)
            mInstance = new MRGSUsers();
        return mInstance;
    }

    public void registerNewUserInSlot(int slot) {
        String userId = UUID.randomUUID().toString();
        mUsers.put(slot, userId);
        log("registerNewUserInSlot(): slot=" + slot + ", userId=" + userId);
    }

    /** The users in slot order, each a map with the key "userId". */
    public MRGSList getAllUsers() {
        MRGSList users = new MRGSList();
        for (String userId : mUsers.values()) {
            MRGSMap user = new MRGSMap();
            user.put("userId", userId);
            users.add(user);
        }
        return users;
    }

    /** Makes a registered user the current one; false for an unknown id. */
    public boolean authorizationUserWithId(String userId) {
        log("authorizationUserWithId(): " + userId);
        if (!mUsers.containsValue(userId))
            return false;
        mCurrentUserId = userId;
        return true;
    }

    public String getCurrentUserId() {
        return mCurrentUserId;
    }

    private static void log(String s) {
        Log.d(TAG, s);
    }
}
