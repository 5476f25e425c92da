package com.my.ifly.mcsocial;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.my.mcsocial.MCSGoogleGames;
import com.my.mcsocial.MCSLifecycle;
import com.my.mcsocial.MCSocial;

/**
 * Static bridge from the host activity's lifecycle to MCSocial. OnCreate must run first, because
 * the other calls use mActivity.
 */
public class MCSocialWrapper
{
	/**
	 * Set only by OnCreate and null until then; OnStart, OnStop and OnActivityResult pass it to
	 * MCSLifecycle as it is.
	 */
	static private Activity mActivity;
	
	/**
	 * Gives MCSocial the application context before Google Games is first asked for, since the
	 * Google Games instance is made with it.
	 */
	static public void OnCreate(Activity activity)
	{
		MCSocialWrapper.mActivity = activity;
		MCSocial.setAppContext(activity.getApplicationContext());
		MCSLifecycle.onCreate(activity);
		
		// Null is handled by logging an error only, and OnDestroy makes the same null check before
		// detaching.
		MCSGoogleGames games = MCSGoogleGames.instance();
		if (games != null)
		{
			games.attachGameActivity(activity);
			log("Google Games attached");
		}
		else
			logError("Google Games is not available");
	}
	
	static public void OnStart()
	{
		MCSLifecycle.onStart(mActivity);
	}
	
	static public void OnStop()
	{
		MCSLifecycle.onStop(mActivity);
	}
	
	static public void OnDestroy()
	{
		// The instance is asked for again rather than kept, so this call must allow null too.
		MCSGoogleGames games = MCSGoogleGames.instance();
		if (games != null)
			games.detachGameActivity();
	}
	
	static public void OnPause()
	{
	}
	
	static public void OnResume()
	{
	}
	
	static public void OnActivityResult(int requestCode, int resultCode, Intent data)
	{
		MCSLifecycle.onActivityResult(mActivity, requestCode, resultCode, data);
	}
	
	private static final String TAG = "Unity MCSocial Wrapper";
	
	private static void log(String s)
	{
		Log.d(TAG, s);
	}
	
	private static void logError(String s)
	{
		Log.e(TAG, s);
	}
}
