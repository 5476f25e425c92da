/*
 * Runs one scripted session against IFlyActivity. Billing loads and buys a product, a reward video
 * is shown, a file is downloaded through a simulated system DownloadManager, and a player signs in
 * to Google Games, with each result printed. Callbacks are posted to the main looper and flushed
 * by idle(), so idle() follows every step whose result arrives that way.
 */
package com.my.ifly;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.android.gms.games.Games;
import com.my.ifly.mrgs.Billing;
import com.my.ifly.mrgs.MrgsWrapper;
import com.my.ifly.mrgs.SupersonicAd;
import com.my.ifly.tools.Downloader;
import com.my.ifly.tools.Tools;
import com.my.mcsocial.MCSGoogleGames;
import com.my.mcsocial.MCSUser;
import com.my.mcsocial.MCSocial;
import com.my.mcsocial.MCSocialException;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.ArrayList;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import ru.mail.mrgservice.MRGSBilling;

/**
 * The start: plays the Unity game's part. It starts IFlyActivity, calls the entry points the way
 * the game's C# does and prints what each callback receives. Run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    /**
     * Runs every task that is due on the main looper, which is where posted callbacks are
     * delivered.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The prefix marks output coming from the game's side.
     */
    static void print(String s) {
        System.out.println("[game] " + s);
    }

    @Test
    public void run() throws Exception {
        // Uses create, start and resume only, without the postCreate and visible steps that
        // setup() adds.
        ActivityController<IFlyActivity> controller = Robolectric.buildActivity(IFlyActivity.class).create().start().resume();
        Activity activity = controller.get();

        // Only "gold" is registered, so loading "gold" and "gems" returns a single product;
        // BillingTest shows that an unregistered sku is left out.
        MRGSBilling.instance().addProduct("gold", "Gold pack", "0.99");
        MrgsWrapper.InitMrgs("1", "secret", new Billing.BillingCallbacks() {
            public void OnProductsLoaded(boolean success, String json) { print("OnProductsLoaded(" + success + ", " + json + ")"); }
            public void OnProductBuyCompleted(boolean success, String sku) { print("OnProductBuyCompleted(" + success + ", " + sku + ")"); }
        });
        print("MRGS user id: " + MrgsWrapper.GetMrgsUserId());
        MrgsWrapper.GetBilling().LoadListWrapper(new ArrayList<>(Arrays.asList("gold", "gems")));
        idle();
        // Nothing was paid in the store, and BillingTest shows that an unpaid buy completes with
        // false, so this prints OnProductBuyCompleted(false, gold).
        MrgsWrapper.GetBilling().BuyProductWrapper("gold");
        idle();

        // The level_end placement rewards 3 gems, so the ShowRewardVideo below yields
        // OnRewardVideoReward(gems, 3).
        SupersonicFactory.getInstance().addPlacement("level_end", "gems", 3);
        SupersonicAd.Init(activity, "key", "player", new SupersonicAd.Callbacks() {
            public void OnOfferwallReward(int totalCredits) { print("OnOfferwallReward(" + totalCredits + ")"); }
            public void OnRewardVideoReward(String reward, int count) { print("OnRewardVideoReward(" + reward + ", " + count + ")"); }
        });
        // SupersonicAdTest shows that nothing is available after Init until the looper idles, so
        // the video is shown only after this.
        idle();
        SupersonicAd.ShowRewardVideo("level_end");

        print("IsWifiConnection: " + Tools.IsWifiConnection());

        File file = new File(activity.getFilesDir(), "level.bin");
        Downloader.Download(new Downloader.IDownloadCallback() {
            public void OnComplete(boolean success, String error) { print("Download OnComplete(" + success + ", \"" + error + "\")"); }
            public void OnProgress(long downloaded, long total) { print("Download OnProgress(" + downloaded + ", " + total + ")"); }
        }, "http://localhost/level.bin", file.getPath(), false);
        idle();
        // the system DownloadManager's part: the file arrives and the download completes
        long id = new JSONArray(Downloader.GetInfos()).getJSONObject(0).getLong("Id");
        DownloadManager.Request request = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id);
        // Reports 4 of 10 bytes received; the sleep then lets wall-clock time pass before idle()
        // runs whatever has become due.
        shadowOf(request).setTotalSize(10);
        shadowOf(request).setBytesSoFar(4);
        Thread.sleep(600);
        idle();
        // The content is written to a separate cache file and set as the request's destination,
        // while the final print reads the path passed to Download, not this cache file.
        File arrived = new File(activity.getCacheDir(), "download");
        Files.write(arrived.toPath(), "level data".getBytes());
        request.setDestinationUri(Uri.fromFile(arrived));
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Completion is signalled the way the system does it, by a broadcast carrying the download
        // id, which idle() then delivers.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
        print("Downloaded file holds: " + new String(Files.readAllBytes(file.toPath())));

        // the player signs in on the Games sign-in screen that login opens
        Games.addPlayer("p1", "Ann");
        MCSGoogleGames games = MCSGoogleGames.instance();
        games.login(new MCSocial.LoginCallback() {
            public void onSuccess(MCSocial social) { print("login onSuccess, social id " + social.socialId()); }
            public void onError(MCSocial social, MCSocialException ex) { print("login onError: " + ex); }
        });
        idle();
        // login starts a sign-in screen for a result, and this captures it so a result can be fed
        // back to the activity.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // Signs in the added player p1 before the sign-in screen returns RESULT_OK to the
        // activity.
        Games.signIn("ann@example.com", "p1");
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, null);
        games.getCurrentUser(new MCSocial.UserCallback() {
            public void onSuccess(MCSocial social, MCSUser user) { print("getCurrentUser onSuccess: " + user.getId() + " " + user.getName()); }
            public void onError(MCSocial social, MCSocialException ex) { print("getCurrentUser onError: " + ex); }
        });
        idle();

        // Tears the activity down in lifecycle order after all the callbacks have printed.
        controller.pause().stop().destroy();
        print("activity destroyed");
    }
}
