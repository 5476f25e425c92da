// Stand-in for the MRGS SDK (ru.mail.mrgservice), which can't be had here: the delegate types that
// receive push notifications (MRGService.deliverPush hands them one).
package ru.mail.mrgservice;

import java.util.List;

public class MRGSPushNotificationHandler {
    public interface MRGSPushNotificationDelegate {
        void clickOnNotification(int id, String title, String msg, boolean isLocal);

        void receivedNotification(int id, String title, String msg, boolean isLocal);
    }

    public interface MRGSPushNotificationGroupDelegate {
        void clickOnNotificationGroup(int groupId, List<Integer> notificationIds, boolean isLocal);
    }
}
