/*
 * Wraps the MRGS service, its advertising, push, metrics and support features, and a Billing
 * helper behind static methods tied to one Activity held in a static field. The host calls Init
 * with its activity, forwards its lifecycle callbacks, and then calls InitMrgs once with the app
 * credentials. If OnStart arrives before setup, the mStartCalled flag defers the service's onStart
 * until InitMrgs finishes. Most public calls post their work to the UI thread with runOnUiThread.
 * The showcase ad is preloaded during setup, and an open request made before loading finishes is
 * remembered and served by the load callback.
 */
package com.my.ifly.mrgs;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.my.ifly.R;
import com.my.target.nativeads.banners.NativeAppwallBanner;

import java.util.List;

import ru.mail.mrgservice.MRGS;
import ru.mail.mrgservice.MRGSAdvertising;
import ru.mail.mrgservice.MRGSList;
import ru.mail.mrgservice.MRGSLocalPushService;
import ru.mail.mrgservice.MRGSLog;
import ru.mail.mrgservice.MRGSMap;
import ru.mail.mrgservice.MRGSMetrics;
import ru.mail.mrgservice.MRGSMyComSupport;
import ru.mail.mrgservice.MRGSMyComSupportDialog;
import ru.mail.mrgservice.MRGSPushNotification;
import ru.mail.mrgservice.MRGSPushNotificationHandler;
import ru.mail.mrgservice.MRGSSendFeedbackActivity;
import ru.mail.mrgservice.MRGSServerData;
import ru.mail.mrgservice.MRGSUsers;
import ru.mail.mrgservice.MRGService;

public class MrgsWrapper
{
	///
	///Init & Setup structures
	///
	static private Activity mActivity;
	
	/**
	 * Resets the static state and must run before any method that posts work or touches the
	 * service, since those dereference mActivity. Because it clears mInitialized, a later InitMrgs
	 * runs the full setup again. mBilling is left as it is.
	 */
	static public void Init(Activity activity)
	{
		MrgsWrapper.mActivity = activity;
		MrgsWrapper.mLastNotifyId = 0;
		MrgsWrapper.mMrgsUserId = null;
		MrgsWrapper.mShowcaseLoaded = false;
		MrgsWrapper.mWantShowcaseAfterLoad = false;
		MrgsWrapper.mInitialized = false;
		MrgsWrapper.mStartCalled = false;
		
		log("INIT");
	}
	
	/**
	 * mBilling exists only after InitMrgs has run its setup on the UI thread, and again becomes
	 * null after OnDestroy, hence the null check.
	 */
	static public void OnResume()
	{
		if (mBilling != null)
			mBilling.OnResume();
	}
	
	static public void OnPause()
	{
		if (mBilling != null)
			mBilling.OnPause();
	}
	
	/**
	 * Releasing and nulling billing makes later OnResume and OnPause calls skip it until setup
	 * creates a new Billing, which needs Init to clear mInitialized first.
	 */
	static public void OnDestroy()
	{
		MrgsWrapper.mStartCalled = false;
		
		if (mBilling != null)
		{
			mBilling.OnRelease();
			mBilling = null;
		}
	}
	
	/**
	 * The Play services check runs on every start and can show a recovery dialog or finish the
	 * activity; its boolean result is not used here. The flag records the start so that InitMrgs
	 * can deliver it if setup has not happened yet.
	 */
	static public void OnStart()
	{
		CheckPlayServices();  
		
		MrgsWrapper.mStartCalled = true;
		if (MrgsWrapper.mInitialized)
			MRGService.instance().onStart(MrgsWrapper.mActivity);
	}
	
	/**
	 * Clearing the flag stops a pending InitMrgs from delivering an onStart after the activity has
	 * stopped. Any open showcase or fullscreen ad from the last created advertising instance is
	 * closed.
	 */
	static public void OnStop()
	{
		MrgsWrapper.mStartCalled = false;
		
		if (MrgsWrapper.mInitialized)
		{
			MRGService.instance().onStop(MrgsWrapper.mActivity);
			MRGSAdvertising.getLastInstance().closeShowcase();
			MRGSAdvertising.getLastInstance().closeFullscreen();			
		}
	}
	
	static public void OnActivityResult(int requestCode, int resultCode, Intent data)
	{
	}
	
	/**
	 * Returns null before InitMrgs has completed setup and after OnDestroy.
	 */
	static public Billing GetBilling()
	{
		return mBilling;
	}

	/**
	 * Setup runs on the UI thread, and only the first call after Init passes the mInitialized
	 * guard. For example, Init, then OnStart (only sets mStartCalled), then InitMrgs: the service
	 * is set up and the deferred onStart is delivered right after.
	 */
	static final public void InitMrgs(final String fAppId, final String fAppSecretKey, final Billing.BillingCallbacks fBillingCallbacks)
	{	
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (!MrgsWrapper.mInitialized)
				{
					MrgsWrapper.mInitialized = true;	
					MrgsWrapper.InitMrgsInternal(fAppId, fAppSecretKey, fBillingCallbacks);
					
					if (MrgsWrapper.mStartCalled)
					{
						MrgsWrapper.mStartCalled = false;
						MRGService.instance().onStart(MrgsWrapper.mActivity);
					}
				}
			}
		});
	}
	
	static public void OpenFeedback()
	{	
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				MRGSSendFeedbackActivity feedbackActivity = new MRGSSendFeedbackActivity();
				feedbackActivity.open();
			}
		});
	}
	
	/**
	 * If the preload has finished, the showcase opens at once. Otherwise the request is stored and
	 * the preload's onLoadComplete opens it. If the preload reports no ads, the request stays
	 * stored and nothing opens.
	 */
	static public void OpenShowcase()
	{
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (MrgsWrapper.mShowcaseLoaded)
				{
					log("OpenShowcase(): loaded, open");
					MRGSAdvertising.getLastInstance().openShowcase();
				}
				else
				{
					log("OpenShowcase(): stil loading, shedule open");
					MrgsWrapper.mWantShowcaseAfterLoad = true;
				}
			}
		});

	}
	
	/**
	 * Each call loads a new fullscreen ad and opens it once loaded; it is released when the view
	 * completes, and a no-ad result is only logged.
	 */
	static public void OpenFullscreen()
	{
		
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				MRGSAdvertising.getLastInstance().loadFullscreen(new MRGSAdvertising.LoadDelegate() 
				{
					@Override
					public void onLoadComplete(MRGSAdvertising.AdvertisingType type, boolean isMraidAd, List<NativeAppwallBanner> banners)
					{
						log("OpenFullscreen(): loaded");
						MRGSAdvertising.getLastInstance().openFullscreen();
					}
					@Override
					public void onNoAd(MRGSAdvertising.AdvertisingType type)
					{						
						log("OpenFullscreen(): loaded, NOADS");
					}
					@Override
					public void onVideoComplete(MRGSAdvertising.AdvertisingType advertisingType)
					{
						log("OpenFullscreen(): video completed");
					}
					@Override
					public void onViewComplete(MRGSAdvertising.AdvertisingType type)
					{
						log("OpenFullscreen(): closed");
						MRGSAdvertising.getLastInstance().releaseFullscreen();
					}
				});
			}
		});

	}
	
	/**
	 * The GA calls pass their arguments unchanged to MRGService on the UI thread.
	 */
	static public void SendGAEvent(final String category, final String action, final String label, final long value)
	{
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				MRGService.instance().sendGAEvent(category, action, label, value);
			}
		});
	}
	
	static public void SendGAScreen(final String name)
	{
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				MRGService.instance().sendGAScreen(name);
			}
		});
	}
	
	static public void SendGASocEvent(final String network, final String action, final String target)
	{
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				MRGService.instance().sendGASocEvent(network, action, target);
			}
		});
	}
	
	static public void SendGATimings(final String category, final long interval, final String name, final String label)
	{
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				MRGService.instance().sendGATimings(category, interval, name, label);
			}
		});
	}
	
	/**
	 * The four AddMetric variants differ only in how many ints they pass to the matching
	 * MRGSMetrics.addMetric overload.
	 */
	static public void AddMetric0(final int aMetricId)
	{
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				MRGSMetrics.addMetric(aMetricId);
			}
		});
	}

	static public void AddMetric1(final int aMetricId, final int aValue)
	{
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				MRGSMetrics.addMetric(aMetricId, aValue);
			}
		});
	}
	
	static public void AddMetric2(final int aMetricId, final int aValue, final int aLevel)
	{
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				MRGSMetrics.addMetric(aMetricId, aValue, aLevel);
			}
		});
	}
	
	static public void AddMetric3(final int aMetricId, final int aValue, final int aLevel, final int aObjectId)
	{
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				MRGSMetrics.addMetric(aMetricId, aValue, aLevel, aObjectId);
			}
		});
	}
	
	/**
	 * Null until setup finds a registered user, and reset to null by Init.
	 */
	static public String GetMrgsUserId()
	{
		return mMrgsUserId;
	}
	
	/**
	 * The push time is fixed on the calling thread at call time, so the delay counts from this
	 * call and not from when the UI thread runs the task. For example, timeUnix 1000 plus delay 60
	 * schedules the push at 1060.
	 */
	static public void AddLocalPush(final String aMessage, final long aDelay)
	{
		final long pushTime = MRGS.timeUnix() + aDelay;
		
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Ids grow past the highest pending one, so pushes still pending from an earlier
				// Init or session keep their ids.
				for (Object object : MRGSLocalPushService.getAllLocalPushes())
				{
					mLastNotifyId = Math.max(mLastNotifyId, ((MRGSPushNotification) object).getId());
				}
				// Example: with pending ids 3 and 7 and a counter of 0, the loop raises the
				// counter to 7 and the new push gets id 8.
				mLastNotifyId++;

				MRGSPushNotification p =  MRGSPushNotification.create(aMessage, mLastNotifyId, pushTime);
				MrgsWrapper.log("Schedule local push at time: " + p.getDate() + ", uts=" + p.getUnixTimeStamp() + ", msg=" + aMessage);
				MRGSLocalPushService.addLocalPush(p);
			}
		});
	}

	/**
	 * Removes each pending local push by its id. mLastNotifyId is not reset, so later pushes keep
	 * numbering from the counter.
	 */
	static public void RemoveAllLocalPush()
	{
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				MrgsWrapper.log("Clear all push notifications");

				MRGSList list = MRGSLocalPushService.getAllLocalPushes();
				for (Object object : list)
				{
					MRGSPushNotification notify = (MRGSPushNotification) object;
					MRGSLocalPushService.removeLocalPush(notify.getId());
				}
			}
		});
	}

    /**
     * The dialog is built on the UI thread with the activity and key, shown fullscreen, and keeps
     * its own default category when the given one is null or empty.
     */
    static public void ShowSupportDialog(final String aSecretKey,
                                         final String aTitle,
                                         final String aMessage,
                                         final String aButton,
                                         final String aDefaultCategory)
	{
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				MRGSMyComSupportDialog dialog = new MRGSMyComSupportDialog(mActivity, aSecretKey);
				        
		        dialog.setErrorMessage(aMessage);
		        dialog.setErrorTitle(aTitle);
		        dialog.setErrorButton(aButton);
		        
		        
		        dialog.setFullscreen(true);
		        
		        if (aDefaultCategory != null  &&!aDefaultCategory.isEmpty())
		        	dialog.setCategory(aDefaultCategory);
		        dialog.show();
			}
		});
	}

    //////////
    //// Private fields
    //////////

    private static final String TAG = "Unity MRGS Wrapper"; 
    
    /**
     * Set true when setup starts, before the MRGS calls, and cleared only by Init.
     */
    static private boolean mInitialized;
    /**
     * True from OnStart until OnStop or OnDestroy. It is also cleared once InitMrgs has delivered
     * the deferred onStart.
     */
    static private boolean mStartCalled;
    /**
     * Set by OpenShowcase while the preload is pending, and cleared when onLoadComplete opens the
     * showcase.
     */
    private static boolean mWantShowcaseAfterLoad;
    /**
     * Set only by the showcase preload's onLoadComplete, and cleared by Init.
     */
    private static boolean mShowcaseLoaded;
    private static Billing mBilling;

    private static String mMrgsUserId;
    /**
     * Highest local push id seen or handed out; raised past pending ids before each new push.
     */
    private static int mLastNotifyId;
    
    //////////
    //// Private methods
    //////////
    
    static private void InitMrgsInternal(String appId, String appSecretKey, Billing.BillingCallbacks fBillingCallbacks)
    {
    	
        // Setup MRGS
        MRGService.setAppContext(mActivity.getApplicationContext());
        // The application context is set before the service starts. Server data results go to
        // mMrgsServerDataHandler, which only logs them.
        MRGService.service(mActivity, mMrgsServerDataHandler, appId, appSecretKey);
        
        // Initialize in-app billing manager
        mBilling = new Billing(mActivity, fBillingCallbacks);

        // Setup MyTarget Advertising
        MRGSAdvertising adman = MRGSAdvertising.createInstance(mActivity);
        // The showcase title comes from a string resource, and both ad formats hide the status
        // bar.
        adman.setShowcaseTitle(mActivity.getString(R.string.more_games));
        adman.setShowcaseHideStatusBar(true);
        adman.setFullscreenHideStatusBar(true);

        //Register user
        MRGSUsers.instance().registerNewUserInSlot(1);
        // After registering a user in slot 1, the first user in the list supplies the stored id
        // and is authorized. An empty list leaves mMrgsUserId null and only logs an error.
        MRGSList users = MRGSUsers.instance().getAllUsers();
        if (users.size() > 0)
        {
            String userId = ((MRGSMap) users.get(0)).objectForKey("userId").toString();
            MrgsWrapper.mMrgsUserId = userId;
            MRGSLog.vp("userID = " + userId);            
            if (MRGSUsers.instance().authorizationUserWithId(userId))
            	log("MRGSUsers.instance().authorizationUserWithId(" + userId + ") SUCCESS");
            else
            	logError("MRGSUsers.instance().authorizationUserWithId(" + userId + ") FAILED");
        }
        else
        	logError("MRGSUsers.instance().getAllUsers() return empty list!");
        
        String currentUserId = MRGSUsers.instance().getCurrentUserId();
        log("MRGSUsers.instance().getCurrentUserId()=" + currentUserId);
        
       // One delegate handles both remote and local push events; clicks on notification groups go
       // to a separate delegate.
       MRGService.instance().initPush(mMrgsNotifyHandler);
       MRGSLocalPushService.setDelegate(mMrgsNotifyHandler);
       MRGSLocalPushService.setGroupDelegate(mMrgsNotifyGroupHandler);
       
       // The support ticket response is shown as a long toast whose text depends on whether there
       // are new answers.
       MRGSMyComSupport.setTicketListener(new MRGSMyComSupport.TicketListener() 
       {
			@Override
			public void onTicketResponse(boolean newMessage) 
			{
	            String message;
	            
	            if (newMessage)
	            	message = mActivity.getString(R.string.mrgs_support_new_answers);
	            else
	            	message = mActivity.getString(R.string.mrgs_support_no_new_answers);
			        
			        Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
				}
        });
       
       // The showcase preload starts at the end of setup, so mShowcaseLoaded stays false until
       // this callback fires.
       MRGSAdvertising.getLastInstance().loadShowcase(new MRGSAdvertising.LoadDelegate() 
       {  
           @Override
           public void onLoadComplete(MRGSAdvertising.AdvertisingType advertisingType, boolean isMraidAd, List<NativeAppwallBanner> appwallBanners) 
           {
				log("loadShowcase(): loaded");
				MrgsWrapper.mShowcaseLoaded = true;
								
				if (MrgsWrapper.mWantShowcaseAfterLoad)
				{
					log("loadShowcase(): want open showcase flag, open");
					mWantShowcaseAfterLoad = false;
					MRGSAdvertising.getLastInstance().openShowcase();
				}
           }

			@Override
			public void onNoAd(MRGSAdvertising.AdvertisingType paramAdvertisingType) 
			{				
				log("loadShowcase(): loaded, NOADS");
			}

			@Override
			public void onVideoComplete(MRGSAdvertising.AdvertisingType paramAdvertisingType)
			{
				log("loadShowcase(): on video complete");
			}

			@Override
			public void onViewComplete(MRGSAdvertising.AdvertisingType paramAdvertisingType)
			{
				log("loadShowcase(): on view complete");
			}
       });            
    }
    

    /**
     * Returns true only when Play services report SUCCESS. A user-recoverable error shows the
     * error dialog with the request code below; any other error logs and finishes the activity.
     * Both failure cases return false.
     */
    static private boolean CheckPlayServices()
    {

    	final int PLAY_SERVICES_RESOLUTION_REQUEST = 9004;
    	
    	int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity);

    	if (resultCode != ConnectionResult.SUCCESS)
    	{
    		if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
    		{
    			GooglePlayServicesUtil.getErrorDialog(resultCode, mActivity, PLAY_SERVICES_RESOLUTION_REQUEST).show();
    		}
    		else
            {
                log("This device is not supported.");
                mActivity.finish();
            }
    		
			return false;
		}
		return true;
    }
	
	private static MRGSServerData.MRGSServerDataDelegate mMrgsServerDataHandler = new MRGSServerData.MRGSServerDataDelegate() 
	{
		@Override
		public void loadServerDataDidFinished(MRGSMap params)
		{		
			log("loadServerDataDidFinished: " + params);
		}

		@Override
		public void loadPromoBannersDidFinished(MRGSMap params) 
		{
			log("loadPromoBannersDidFinished: " + params);
		}
	};
	
	private static MRGSPushNotificationHandler.MRGSPushNotificationGroupDelegate mMrgsNotifyGroupHandler = new MRGSPushNotificationHandler.MRGSPushNotificationGroupDelegate ()
	{

		@Override
		public void clickOnNotificationGroup(int groupId, List<Integer> notificationIds, boolean isLocal)
		{
			log("Notify.clickOnNotificationGroup(): groupId="+groupId + ", isLocal=" + isLocal);
		}
		
	};
	
	/**
	 * Remote notifications received while running are shown as a toast with the title and message
	 * on separate lines. Local ones and all clicks are only logged.
	 */
	private static MRGSPushNotificationHandler.MRGSPushNotificationDelegate mMrgsNotifyHandler = new MRGSPushNotificationHandler.MRGSPushNotificationDelegate()
	{

		@Override
		public void clickOnNotification(int id, String title, String msg, boolean isLocal) 
		{
			log("Notify.clickOnNotification(): id=" + id + ", title=" + title + ", msg=" + msg + ", isLocal=" + isLocal);			
		}

		@Override
		public void receivedNotification(int id, String title, String msg, boolean isLocal)
		{
			log("Notify.receivedNotification(): id=" + id + ", title=" + title + ", msg=" + msg + ", isLocal=" + isLocal);
			if (isLocal == false)
			{
				showToast(title + "\n" + msg);
			}
		}

	};

	private static void showToast(String message) 
	{
		Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Debug-level logging under TAG; logError below uses the error level.
	 */
	private static void log(String s)
	{
		Log.d(TAG, s);
	}
	
	private static void logError(String s)
	{
		Log.e(TAG, s);
	}

}
