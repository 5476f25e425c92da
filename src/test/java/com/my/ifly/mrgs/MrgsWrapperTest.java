/*
 * Robolectric tests of MrgsWrapper's static entry points. Each test starts IFlyActivity and calls
 * InitMrgs, then checks the effect through the services' log lines, toasts, dialogs, started
 * activities and the local push list. Log lines are matched by exact text under a tag, so a
 * changed message format breaks these checks.
 */
package com.my.ifly.mrgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.my.ifly.IFlyActivity;
import com.my.ifly.R;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import ru.mail.mrgservice.MRGS;
import ru.mail.mrgservice.MRGSList;
import ru.mail.mrgservice.MRGSLocalPushService;
import ru.mail.mrgservice.MRGSMyComSupport;
import ru.mail.mrgservice.MRGSPushNotification;
import ru.mail.mrgservice.MRGSSendFeedbackActivity;
import ru.mail.mrgservice.MRGSUsers;
import ru.mail.mrgservice.MRGService;

@RunWith(RobolectricTestRunner.class)
public class MrgsWrapperTest {
    /**
     * Tag of the advertising log lines, used by the showcase and fullscreen tests.
     */
    private static final String ADS = "MRGSAdvertising";
    /**
     * Kept so that a test can drive the activity's lifecycle after start().
     */
    private ActivityController<IFlyActivity> mController;

    /**
     * The activity starts before InitMrgs, so the service's single onStart() comes from InitMrgs
     * replaying the earlier start.
     */
    private IFlyActivity start() {
        mController = Robolectric.buildActivity(IFlyActivity.class).setup();
        MrgsWrapper.InitMrgs("app", "secret", null);
        return mController.get();
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /**
     * Counts exact matches only, so a message with extra text is not counted.
     */
    private static int count(String tag, String msg) {
        return Collections.frequency(logs(tag), msg);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initAuthorisesUserAndReplaysEarlierStartOnce() {
        start();
        assertNotNull(MrgsWrapper.GetMrgsUserId());
        assertEquals(MrgsWrapper.GetMrgsUserId(), MRGSUsers.instance().getCurrentUserId());
        // A second InitMrgs does not replay onStart() again, so the count stays at 1.
        MrgsWrapper.InitMrgs("app", "secret", null);
        assertEquals(1, count("MRGService", "onStart()"));
    }

    @Test
    public void analyticsAndMetricReachService() {
        start();
        MrgsWrapper.SendGAEvent("level", "won", "forest", 3);
        // Logged as metric 7 with the values [100, 5].
        MrgsWrapper.AddMetric2(7, 100, 5);
        assertEquals(1, count("MRGService", "sendGAEvent(): level, won, forest, 3"));
        assertEquals(List.of("addMetric(): 7 [100, 5]"), logs("MRGSMetrics"));
    }

    @Test
    public void localPushesAreScheduledThenAllRemoved() {
        start();
        // due is taken before the pushes are added, so a clock tick in between can make the stored
        // time one second later; that is why late may be 0 or 1.
        long due = MRGS.timeUnix() + 60;
        MrgsWrapper.AddLocalPush("a", 60);
        MrgsWrapper.AddLocalPush("b", 60);
        MRGSList pushes = MRGSLocalPushService.getAllLocalPushes();
        assertEquals(2, pushes.size());
        long late = ((MRGSPushNotification) pushes.get(1)).getUnixTimeStamp() - due;
        assertTrue(late == 0 || late == 1);
        MrgsWrapper.RemoveAllLocalPush();
        assertEquals(0, MRGSLocalPushService.getAllLocalPushes().size());
    }

    @Test
    public void remotePushAndTicketAnswersShowToasts() {
        IFlyActivity activity = start();
        // The push flagged true, the "local" one, shows no toast; the other shows its title and
        // text joined by a newline.
        MRGService.deliverPush(1, "Title", "local", true);
        assertEquals(0, ShadowToast.shownToastCount());
        MRGService.deliverPush(2, "Title", "remote", false);
        assertEquals("Title\nremote", ShadowToast.getTextOfLatestToast());
        // Ticket answers show one of two string resources, depending on whether there are new
        // answers.
        MRGSMyComSupport.deliverTicketResponse(true);
        assertEquals(activity.getString(R.string.mrgs_support_new_answers), ShadowToast.getTextOfLatestToast());
        MRGSMyComSupport.deliverTicketResponse(false);
        assertEquals(activity.getString(R.string.mrgs_support_no_new_answers), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showcaseOpensAtOnceOrWhenLoadCompletes() {
        start();
        // The first OpenShowcase opens only after idle(), once the load completes; the second
        // opens at once because the showcase is already loaded.
        MrgsWrapper.OpenShowcase();
        assertEquals(0, count(ADS, "openShowcase(): opened"));
        idle();
        assertEquals(1, count(ADS, "openShowcase(): opened"));
        MrgsWrapper.OpenShowcase();
        assertEquals(2, count(ADS, "openShowcase(): opened"));
    }

    @Test
    public void fullscreenLoadsOpensAndIsReleasedOnStop() {
        start();
        MrgsWrapper.OpenFullscreen();
        idle();
        assertEquals(1, count(ADS, "openFullscreen(): opened"));
        // Stopping the activity closes and then releases the fullscreen ad, and these are the last
        // two advertising log lines, in that order.
        mController.pause().stop();
        List<String> ads = logs(ADS);
        assertEquals(List.of("closeFullscreen()", "releaseFullscreen()"), ads.subList(ads.size() - 2, ads.size()));
    }

    @Test
    public void feedbackAndSupportDialogWithAndWithoutCategory() {
        start();
        // The feedback activity is read back from the application's queue of started activities.
        MrgsWrapper.OpenFeedback();
        assertEquals(MRGSSendFeedbackActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
        MrgsWrapper.ShowSupportDialog("key", "Oops", "No connection", "OK", "payments");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // An empty category is logged as null, and both dialogs are fullscreen.
        MrgsWrapper.ShowSupportDialog("key", "Oops", "No connection", "OK", "");
        assertEquals(List.of("show(): category=payments, fullscreen=true", "show(): category=null, fullscreen=true"),
                logs("MRGSMyComSupportDialog"));
    }
}
