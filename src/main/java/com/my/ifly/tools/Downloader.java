/*
 * Runs file downloads through the system DownloadManager and reports progress and results to
 * per-download callbacks, keeping its state across app restarts. Each download is an Info in
 * mInfos keyed by its DownloadManager id, and the map is written as a JSON array to
 * SharedPreferences after changes and reloaded by OnCreate. A timer polls progress every 500 ms,
 * and a completion broadcast triggers a status check that copies a finished file to its target
 * path and then removes the system download. A result that arrives with no callback attached is
 * stored as completed until BindCallback hands it over. Download, BindCallback and the timer post
 * their work to mHandler, created on the thread that first calls OnCreate.
 */
package com.my.ifly.tools;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.my.ifly.R;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class Downloader
{
    /**
     * OnProgress comes from the 500 ms timer via mHandler; OnComplete comes from the completion
     * broadcast, from OnCreate's check of stored downloads, or from BindCallback when the result
     * was already recorded. On success the error string is empty, not null.
     */
    public interface IDownloadCallback
    {
        void OnComplete(boolean success, String error);
        /**
         * totalBytes is -1 while DownloadManager does not yet know the size.
         */
        void OnProgress(long downloadedBytes, long totalBytes);
    }

    /**
     * Must run before any other method: it creates mHandler and mInfos. Each call replaces mInfos;
     * mReceiver is registered once on the application context, so no activity holds it.
     */
    public static void OnCreate(Activity activity)
    {
        mActivity = activity;
        mInfos = new HashMap<Long, Info>();
        // Created once and bound to the looper of the thread making the first OnCreate call; later
        // calls reuse it.
        if (mHandler == null)
        {
            mHandler = new Handler();
        }
        if (mDownloadManager == null)
        {
            mDownloadManager = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        }

        // Load, then check. Downloads that finished while the app was away get their result
        // recorded, and kept for BindCallback, before the timer starts.
        LoadInfos();
        CheckInfos();
        // With nothing left to track no timer starts here; Download starts one when needed.
        if (!mInfos.isEmpty())
        {
            StartUpdateTimer();
        }
        Context appContext = mActivity.getApplicationContext();
        // Registration is tied to the application context, so repeated OnCreate calls, even from
        // new activities, do not register the receiver a second time.
        if (mReceiverContext != appContext)
        {
            mReceiverContext = appContext;
            appContext.registerReceiver(mReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

    /**
     * Reads mInfos on the caller's thread and returns the stored format: one object per tracked
     * download with keys Id, Url, FileName, Completed, Success and Error, Error left out when
     * null. Its ids are what BindCallback expects.
     */
    public static String GetInfos()
    {
        JSONArray arr = new JSONArray();
        for (Map.Entry<Long, Info> entry : mInfos.entrySet()) {
            arr.put(entry.getValue().toJsonObj());
        }
        return arr.toString();
    }


    /**
     * Lets the host reattach a callback, for example after a restart, to an id taken from
     * GetInfos; unknown ids are ignored. A result already recorded is delivered at once and the
     * entry is dropped and saved; otherwise the callback gets progress from the timer and the
     * result from the completion broadcast.
     */
    public static void BindCallback(final long id, final IDownloadCallback callback)
    {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mInfos.containsKey(id))
                {
                    Info info = mInfos.get(id);
                    if (info != null)
                    {
                        info.Callback = callback;
                        if (info.Completed)
                        {
                            info.ReportComplete(info.Success, info.Error);
                            mInfos.remove(info.Id);
                            SaveInfos();
                        }
                    }
                }
            }
        });
    }

    public static void Download(final IDownloadCallback callback, final String url, final String fileName, final boolean allowMobile)
    {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                String appTitle = mActivity.getTitle().toString();
                // The notification title is the string resource formatted with the activity's
                // title.
                request.setTitle(mActivity.getString(R.string.downloader_download_title, appTitle));
                // allowMobile true permits mobile and Wi-Fi networks; false restricts the download
                // to Wi-Fi.
                request.setAllowedNetworkTypes(allowMobile
                        ? (DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI)
                        : DownloadManager.Request.NETWORK_WIFI);
                long id = mDownloadManager.enqueue(request);

                Info info = new Info();
                info.Id = id;
                info.Url = url;
                info.FileName = fileName;
                info.Callback = callback;
                info.Completed = false;
                info.Error = null;
                info.Success = false;
                mInfos.put(id, info);
                // Saved right after enqueueing so the entry survives if the process dies before
                // the download finishes.
                SaveInfos();

                // Has no effect when the timer is already running.
                StartUpdateTimer();
            }
        });
    }

    /**
     * Rewrites the whole map each time; apply updates the in-memory preferences at once and writes
     * to disk in the background.
     */
    private static void SaveInfos()
    {
        JSONArray arr = new JSONArray();
        for (Map.Entry<Long, Info> entry : mInfos.entrySet()) {
            arr.put(entry.getValue().toJsonObj());
        }
        String data = arr.toString();

        SharedPreferences sharedPref = mActivity.getSharedPreferences(PrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(PrefsInfosName, data);
        editor.apply();
    }

    /**
     * Clears the map first. Entries that FromJson rejects are skipped, and if the array itself
     * cannot be read, loading stops with whatever entries were already added.
     */
    private static void LoadInfos()
    {
        mInfos.clear();
        String data = mActivity.getSharedPreferences(PrefsName, Context.MODE_PRIVATE).getString(PrefsInfosName, null);
        if (data != null)
        {
            try
            {
                JSONArray arr = new JSONArray(data);
                int cnt = arr.length();
                for (int i=0; i < cnt; i++)
                {
                    JSONObject obj = arr.getJSONObject(i);
                    Info info = Info.FromJson(obj);
                    if (info != null)
                    {
                        mInfos.put(info.Id, info);
                    }
                }
            }
            catch (org.json.JSONException e)
            {
                logError("Can't parse stored infos: " + e.getLocalizedMessage());
            }
        }
    }

    private static void CheckInfos()
    {
        // Iterates over a copy of the keys because CheckDownloadTaskState can remove entries from
        // mInfos, which would break iteration over the live key set.
        Set<Long> keys = new HashSet<Long>(mInfos.keySet());
        for (Long id : keys) {
            CheckDownloadTaskState(id);
        }
    }

    private static void StartUpdateTimer()
    {
        if (mUpdateTimer == null)
        {
            mUpdateTimer = new Timer();
            // First run at once, then every 500 ms. The timer thread never touches mInfos itself;
            // it posts the scan to mHandler.
            mUpdateTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (Map.Entry<Long, Info> entry : mInfos.entrySet()) {
                                // Completed entries are only waiting for BindCallback, so they are
                                // not polled.
                                if (!entry.getValue().Completed)
                                {
                                    ReportProgressForDownload(entry.getKey());
                                }
                            }
                        }
                    });
                }
            }, 0, 500);
        }
    }

    private static void TryStopUpdateTimer()
    {
        // Stops only when no entries remain, so an entry kept for a later BindCallback keeps the
        // timer alive.
        if ((mUpdateTimer != null) && (mInfos.size() < 1))
        {
            mUpdateTimer.cancel();
            mUpdateTimer = null;
        }
    }

    /**
     * Example: a download of 1048576 bytes with 262144 received calls OnProgress(262144, 1048576);
     * with no callback bound, ReportProgress drops it. If DownloadManager has no row for the id,
     * nothing is reported.
     */
    private static void ReportProgressForDownload(long id)
    {
        if (mInfos.containsKey(id))
        {
            Info info = mInfos.get(id);

            if (info != null) {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(id);
                Cursor cursor = (mDownloadManager != null) ? mDownloadManager.query(query) : null;
                if (cursor != null && cursor.moveToFirst()) {
                    int sizeIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                    int downloadedIndex = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                    // An unknown total is reported by DownloadManager as -1.
                    long size = cursor.getLong(sizeIndex);
                    long downloaded = cursor.getLong(downloadedIndex);

                    info.ReportProgress(downloaded, size);
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Registered without a handler, so onReceive runs on the main thread. Broadcasts for downloads
     * not in mInfos, including a missing id read as -1, are ignored.
     */
    private static BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action))
            {
                final long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

                if (mInfos.containsKey(downloadId))
                {
                    // The state check, including the copy to the target path, runs before remove,
                    // because removing a download from DownloadManager also deletes its downloaded
                    // file.
                    CheckDownloadTaskState(downloadId);
                    mDownloadManager.remove(downloadId);
                    TryStopUpdateTimer();
                }
            }
        }
    };


    /**
     * Returns true only when a terminal success or failure reached a callback; only then is the
     * entry removed. A result with no callback yet is saved for BindCallback, and a running
     * download stays tracked.
     */
    private static boolean CheckDownloadTaskState(long downloadId)
    {
        boolean ret = false;
        // Callers check containsKey first, so an entry is expected here.
        Info info = mInfos.get(downloadId);
        if (info.Completed)
        {
            // The recorded result waits for BindCallback; the download may be gone by now.
            return false;
        }
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor c = mDownloadManager.query(query);
        // No row means DownloadManager no longer knows the id, which is reported as a failure.
        if (c.moveToFirst())
        {
            int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int status = c.getInt(columnIndex);
            if (DownloadManager.STATUS_SUCCESSFUL == status)
            {
                // COLUMN_LOCAL_URI holds a URI string, which copy opens through the content
                // resolver.
                String file = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                if (copy(file, info.FileName))
                {
                    log("Downloaded file: " + file + ", moved to: " + info.FileName);
                    ret = info.ReportComplete(true, "");
                }
                else
                {
                    ret = info.ReportComplete(false, "Can't move file");
                }
            }
            else if (DownloadManager.STATUS_FAILED == status)
            {
                ret = info.ReportComplete(false, "Download failed");
            }
            else
            {
                // Pending, running or paused: nothing is reported and the entry stays tracked.
                log("Download file " + info.Url + " still running...");
            }
        }
        else
        {
            ret = info.ReportComplete(false, "Can't get download info");
        }
        c.close();
        // Example: success with a callback bound returns true and drops the entry; success with
        // none returns false, keeping Completed true, Success true and an empty Error for
        // BindCallback.
        if (ret)
        {
            mInfos.remove(downloadId);
        }
        // Saved even when nothing changed, so a recorded but undelivered result reaches
        // SharedPreferences.
        SaveInfos();

        return ret;
    }

    /**
     * Copies in 64 KiB chunks. Any exception yields false; the streams are closed either way.
     */
    private static boolean copy(String src, String dst)
    {
        boolean ret = false;
        InputStream in = null;
        OutputStream out = null;
        try
        {
            in = mActivity.getContentResolver().openInputStream(Uri.parse(src));
            if (in != null)
            {
                // FileOutputStream creates or truncates dst; a missing parent directory throws and
                // the copy returns false.
                out = new FileOutputStream(dst);
                byte[] buf = new byte[1024 * 64];
                int len;
                // read returns -1 at end of stream, which ends the loop.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();
                ret = true;
            }
            else
            {
                logError("Can't read downloaded file \"" + src + "\"");
            }
        }
        catch (Exception ex)
        {
            logError("Can't copy file " + src + " to " + dst + ": " + ex.getLocalizedMessage());
        }
        finally
        {
            close(in);
            close(out);
        }
        return ret;
    }

    /**
     * Null is skipped and an IOException is logged, never thrown, so a failure closing one stream
     * cannot stop the other from being closed.
     */
    private static void close(Closeable stream)
    {
        try
        {
            if (stream != null)
            {
                stream.close();
            }
        }
        catch (IOException ex)
        {
            logError("Can't close stream: " + ex.getLocalizedMessage());
        }
    }



    /**
     * Callback is not persisted: entries restored by LoadInfos have none until BindCallback sets
     * one.
     */
    private static class Info
    {
        public long Id;
        public String Url;
        public String FileName;
        public IDownloadCallback Callback;
        public boolean Completed;
        public boolean Success;
        public String Error;

        /**
         * Always records the result; returns true only when a callback received it, which
         * CheckDownloadTaskState uses to decide whether to drop the entry.
         */
        public boolean ReportComplete(boolean success, String error)
        {
            boolean ret = true;
            Completed = true;
            Success = success;
            Error = error;
            if (Callback != null)
            {
                Callback.OnComplete(success, error);
            }
            else
            {
                ret = false;
            }
            return ret;
        }

        /**
         * Progress with no callback bound is dropped, not stored.
         */
        public void ReportProgress(long downloadedBytes, long totalBytes)
        {
            if (Callback != null)
            {
                Callback.OnProgress(downloadedBytes, totalBytes);
            }
        }

        /**
         * A serialisation error is logged and the partly filled object is still returned.
         */
        public JSONObject toJsonObj()
        {
            JSONObject obj = new JSONObject();
            try
            {
                obj.put("Id", Id);
                obj.put("Url", Url);
                obj.put("FileName", FileName);
                obj.put("Completed", Completed);
                obj.put("Success", Success);
                obj.put("Error", Error);
            }
            catch (org.json.JSONException e)
            {
                logError("Can't serialize info: " + e.getLocalizedMessage());
            }
            return obj;
        }

        /**
         * Returns null if any key is missing or has the wrong type. Error may be absent: a null
         * Error written by toJsonObj becomes absent, and is read back as null.
         */
        public static Info FromJson(JSONObject obj)
        {
            Info ret = new Info();
            try
            {
                ret.Completed = obj.getBoolean("Completed");
                ret.Success = obj.getBoolean("Success");
                ret.Error = obj.optString("Error", null);
                ret.FileName = obj.getString("FileName");
                ret.Url = obj.getString("Url");
                ret.Id = obj.getLong("Id");
            }
            catch (org.json.JSONException e)
            {
                logError("Can't parse json obj to info: " + e.getLocalizedMessage());
                ret = null;
            }
            return ret;
        }
    }

    private static DownloadManager mDownloadManager;
    private static Activity mActivity;
    /**
     * The context the receiver was registered on, compared in OnCreate to avoid a second
     * registration.
     */
    private static Context mReceiverContext;
    /**
     * Keyed by DownloadManager id; SaveInfos, GetInfos, the timer and the receiver all read this
     * one map.
     */
    private static Map<Long, Info> mInfos;
    private static Timer mUpdateTimer;
    private static Handler mHandler;
    /**
     * SharedPreferences file and key under which the JSON array of entries is stored.
     */
    private static final String PrefsName = "DownloaderPrefs";
    private static final String PrefsInfosName = "Infos";
    private static final String TAG = "downloader";

    private static void log(String msg)
    {
        Log.d(TAG, msg);
    }

    private static void logError(String msg)
    {
        Log.e(TAG, msg);
    }
}
