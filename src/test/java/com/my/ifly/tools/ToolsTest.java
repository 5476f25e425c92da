/*
 * Tests the static Tools helpers against Robolectric shadows: connectivity type, toast text, the
 * email chooser intent and the button code an alert dialog reports. The Tools calls take no
 * Context, yet their toast, activity start and dialogs show up on the shadows, so the activity set
 * up in the field must exist first.
 */
package com.my.ifly.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.my.ifly.IFlyActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    Activity mActivity = Robolectric.buildActivity(IFlyActivity.class).setup().get();

    @Test
    public void wifiFollowsTheActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected WiFi network gives true; a connected mobile network and no active network
        // both give false.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(Tools.IsWifiConnection());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertFalse(Tools.IsWifiConnection());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(Tools.IsWifiConnection());
    }

    @Test
    public void toastAndEmail() {
        Tools.Toast("saved");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());

        Tools.SendEmail("pilot@example.com", "Hi", "Body");
        // The mail intent is not started directly; it is wrapped in a chooser under EXTRA_INTENT.
        Intent chooser = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] {"pilot@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Body", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void dialogsReportTheButton() {
        List<Integer> codes = new ArrayList<>();
        Tools.ShowAlertDialogOk("T", "M", "OK", codes::add);
        click(DialogInterface.BUTTON_POSITIVE);
        Tools.ShowAlertDialogOkCancel("T", "M", "OK", "Cancel", codes::add);
        click(DialogInterface.BUTTON_NEGATIVE);
        // BUTTON_POSITIVE is -1 and BUTTON_NEGATIVE is -2, so each callback gets the clicked
        // button's code.
        assertEquals("[-1, -2]", codes.toString());
    }

    /**
     * Clicks a button on the most recently shown dialog. Idling afterwards runs the click handling
     * that is posted to the main looper before the caller reads the codes.
     */
    static void click(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
