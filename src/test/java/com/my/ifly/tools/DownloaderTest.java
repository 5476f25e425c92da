/*
 * Tests Downloader against Robolectric's DownloadManager shadow, with no real network. A test
 * starts a download, reads its id from the JSON that Downloader.GetInfos returns, and then fakes
 * the outcome itself. It sets progress on the shadow request, then calls finish to write a source
 * file and set a status, then calls broadcast to send ACTION_DOWNLOAD_COMPLETE. Callbacks are
 * posted to the main looper, so each step idles that looper before asserting.
 */
package com.my.ifly.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.my.ifly.IFlyActivity;
import com.my.ifly.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
    /**
     * Records each callback as one string: "success:error" for completion and "downloaded/total"
     * for progress. The tests expect "true:" on success, so a success must come with an empty
     * error string.
     */
    static class Cb implements Downloader.IDownloadCallback {
        final List<String> got = new ArrayList<>();
        public void OnComplete(boolean success, String error) { got.add(success + ":" + error); }
        public void OnProgress(long downloaded, long total) { got.add(downloaded + "/" + total); }
    }

    /**
     * JUnit builds a new test instance per method, so every test starts with its own activity and
     * destination file.
     */
    ActivityController<IFlyActivity> mController = Robolectric.buildActivity(IFlyActivity.class).setup();
    Activity mActivity = mController.get();
    File mDest = new File(mActivity.getFilesDir(), "level.bin");

    /**
     * Takes the id of the first entry in GetInfos, so any earlier download must already have left
     * that list.
     */
    long download(Cb cb, boolean allowMobile) throws Exception {
        Downloader.Download(cb, "http://localhost/level.bin", mDest.getPath(), allowMobile);
        idle();
        return new JSONArray(Downloader.GetInfos()).getJSONObject(0).getLong("Id");
    }

    DownloadManager.Request request(long id) {
        return shadowOf((DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id);
    }

    /**
     * Writes "level data" to a cache file named after the id and makes it the request's
     * destination, so a success copies that text to mDest. It sends no broadcast, which lets a
     * test finish a download while no activity exists.
     */
    void finish(long id, int status) throws Exception {
        File src = new File(mActivity.getCacheDir(), "dm" + id);
        Files.write(src.toPath(), "level data".getBytes());
        request(id).setDestinationUri(Uri.fromFile(src));
        shadowOf(request(id)).setStatus(status);
    }

    void broadcast(long id) {
        mActivity.getApplicationContext().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
    }

    /**
     * Runs everything due on the paused main looper; posted callbacks don't run without it.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    @Test
    public void downloadReportsProgressAndCopiesTheFile() throws Exception {
        Cb cb = new Cb();
        long id = download(cb, false);
        assertEquals(mActivity.getString(R.string.downloader_download_title, mActivity.getTitle()), shadowOf(request(id)).getTitle().toString());
        // allowMobile false gives WiFi only; with true, the failure test below expects mobile or
        // WiFi.
        assertEquals(DownloadManager.Request.NETWORK_WIFI, shadowOf(request(id)).getAllowedNetworkTypes());

        // Both sizes exceed Integer.MAX_VALUE (2147483647), so the expected
        // "2500000000/3000000000" shows progress is carried as long without truncation.
        shadowOf(request(id)).setTotalSize(3000000000L);
        shadowOf(request(id)).setBytesSoFar(2500000000L);
        Thread.sleep(700);
        idle();
        assertTrue(cb.got.contains("2500000000/3000000000"));

        finish(id, DownloadManager.STATUS_SUCCESSFUL);
        broadcast(id);
        assertEquals("true:", cb.got.get(cb.got.size() - 1));
        assertEquals("level data", new String(Files.readAllBytes(mDest.toPath())));
        // A finished download is removed from the list.
        assertEquals("[]", Downloader.GetInfos());
    }

    @Test
    public void failedDownloadReportsError() throws Exception {
        Cb cb = new Cb();
        long id = download(cb, true);
        assertEquals(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI, shadowOf(request(id)).getAllowedNetworkTypes());
        finish(id, DownloadManager.STATUS_FAILED);
        broadcast(id);
        assertEquals("false:Download failed", cb.got.get(cb.got.size() - 1));
    }

    @Test
    public void resultsReachACallbackBoundAfterRecreate() throws Exception {
        // (a) finishes after the activity was recreated
        long running = download(new Cb(), false);
        // The download outlives the destroyed activity and keeps its id in GetInfos after a new
        // one is built.
        mController.pause().stop().destroy();
        mController = Robolectric.buildActivity(IFlyActivity.class).setup();
        mActivity = mController.get();
        assertEquals(running, new JSONArray(Downloader.GetInfos()).getJSONObject(0).getLong("Id"));
        finish(running, DownloadManager.STATUS_SUCCESSFUL);
        // The completion broadcast arrives before any callback is bound; the later BindCallback
        // still gets exactly one result.
        broadcast(running);
        Cb bound = new Cb();
        Downloader.BindCallback(running, bound);
        idle();
        assertEquals("[true:]", bound.got.toString());

        // (b) finishes while the activity is gone
        long away = download(new Cb(), false);
        mController.pause().stop().destroy();
        // No broadcast is sent here, so the result must be found when the new activity starts or
        // when the callback is bound.
        finish(away, DownloadManager.STATUS_SUCCESSFUL);
        mActivity = Robolectric.buildActivity(IFlyActivity.class).setup().get();
        bound = new Cb();
        Downloader.BindCallback(away, bound);
        idle();
        assertEquals("[true:]", bound.got.toString());
        assertEquals("[]", Downloader.GetInfos());
    }
}
