/*
 * Robolectric tests that drive IFlyActivity through its lifecycle. Through captured log lines,
 * toasts and dialogs, they check that each lifecycle step reaches the wrappers and whether an
 * error dialog appears, depending on whether the com.google.android.gms package is installed.
 */
package com.my.ifly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.my.ifly.mrgs.MrgsWrapper;
import com.my.ifly.tools.Downloader;
import com.my.ifly.tools.Tools;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IFlyActivityTest {
    /**
     * Messages logged under the given tag, in the order ShadowLog captured them.
     */
    static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void lifecycleReachesTheWrappers() {
        // setup() runs create, start, postCreate, resume and visible, so the pause that follows
        // starts from a resumed activity.
        ActivityController<IFlyActivity> controller = Robolectric.buildActivity(IFlyActivity.class).setup();
        Tools.Toast("ready");
        assertEquals("ready", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", Downloader.GetInfos());

        MrgsWrapper.InitMrgs("app", "secret", null);
        controller.pause().resume().pause().stop();
        // Only messages starting with "on" are compared, so other billing log lines cannot disturb
        // the expected pause, resume, pause order.
        assertEquals(List.of("onPause", "onResume", "onPause"), logs("MRGSBilling").stream().filter(m -> m.startsWith("on")).collect(Collectors.toList()));
        assertEquals(List.of("onStart()", "onStop()"), logs("MRGService").stream().filter(m -> m.startsWith("on")).collect(Collectors.toList()));
        controller.destroy();
        // After destroy, the wrapper no longer hands out a billing object.
        assertNull(MrgsWrapper.GetBilling());
    }

    @Test
    public void missingPlayServicesShowTheErrorDialogOnStart() {
        Robolectric.buildActivity(IFlyActivity.class).setup();
        // No com.google.android.gms package is installed here (the next test installs one), so
        // starting the activity leaves an error dialog showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void installedPlayServicesShowNoDialog() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        // Registers a package named com.google.android.gms with the shadow package manager, so the
        // activity sees it as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        Robolectric.buildActivity(IFlyActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
