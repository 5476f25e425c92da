/*
 * Unity player activity that forwards each Android lifecycle event and activity result to the MRGS
 * and MCSocial wrappers, and also sets up Tools and Downloader when created. Callbacks that bring
 * the activity up (create, start, resume) call super first and then the wrappers. Callbacks that
 * take it down (pause, stop, destroy) call the wrappers first and super last.
 */
package com.my.ifly;

import android.content.Intent;
import android.os.Bundle;

import com.my.ifly.mcsocial.MCSocialWrapper;
import com.my.ifly.mrgs.MrgsWrapper;
import com.my.ifly.tools.Downloader;
import com.my.ifly.tools.Tools;
import com.unity3d.player.UnityPlayerNativeActivity;

public class IFlyActivity extends UnityPlayerNativeActivity {
    protected void onCreate(Bundle savedInstanceState) {
        // The base Unity activity is created before any wrapper receives this activity; the four
        // setup calls then run in a fixed order.
        super.onCreate(savedInstanceState);
        MrgsWrapper.Init(this);
        MCSocialWrapper.OnCreate(this);
        Tools.OnCreate(this);
        Downloader.OnCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        MrgsWrapper.OnStart();
        MCSocialWrapper.OnStart();
    }

    @Override
    protected void onStop() {
        // MCSocial is stopped before MRGS, the reverse of the order used in onStart, so teardown
        // mirrors setup.
        MCSocialWrapper.OnStop();
        MrgsWrapper.OnStop();
        super.onStop();		
    }
    
    @Override
    protected void onDestroy() {
    	MCSocialWrapper.OnDestroy();
        MrgsWrapper.OnDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        MCSocialWrapper.OnPause();
        MrgsWrapper.OnPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MCSocialWrapper.OnResume();
        MrgsWrapper.OnResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No filtering by requestCode happens here: both wrappers receive every result, MRGS
        // first, before the base class.
        MrgsWrapper.OnActivityResult(requestCode, resultCode, data);
        MCSocialWrapper.OnActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
