package com.my.mcsocial;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs operations against a Google API client once it is connected. Operations added while the
 * client is not connected wait, in the order they came, and the client is asked to connect; a
 * failed connection is reported to each waiting operation, which then leaves the queue.
 */
class MCSGoogleQueue implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	/**
	 * Main-looper handler: UI operations are posted here, and background operations get it to post
	 * back to the main thread.
	 */
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final List<GoogleOperation> mWaiting = new ArrayList<GoogleOperation>();
	private GoogleApiClient mClient;

	/**
	 * Builds a new client from the builder, disconnecting the one before; waiting operations stay
	 * for the new client.
	 */
	synchronized void init(GoogleApiClient.Builder builder) {
		if (mClient != null)
			mClient.disconnect();
		mClient = builder.addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
	}

	synchronized void add(GoogleOperation op) {
		// With no client before init, the operation fails at once with code -1 instead of waiting.
		if (mClient == null) {
			op.onError(new MCSocialException(-1, "Google API client is not initialised"));
		} else if (mClient.isConnected()) {
			run(op);
		} else {
			mWaiting.add(op);
			// This runs on every add while not connected, so several waiting operations cause
			// several connect calls.
			mClient.connect();
		}
	}

	/**
	 * Drops the waiting operations without telling them.
	 */
	synchronized void stop() {
		mWaiting.clear();
	}

	/**
	 * Precondition: init has run.
	 */
	synchronized void connectApiClient() {
		mClient.connect();
	}

	synchronized void disconnectApiClient() {
		if (mClient != null)
			mClient.disconnect();
	}

	@Override
	public synchronized void onConnected(Bundle connectionHint) {
		// Copied and cleared first, so the list is already empty when the operations are started.
		List<GoogleOperation> ops = new ArrayList<GoogleOperation>(mWaiting);
		mWaiting.clear();
		for (GoogleOperation op : ops)
			run(op);
	}

	@Override
	public synchronized void onConnectionFailed(ConnectionResult result) {
		MCSLog.w("Google API client failed to connect: " + result.getErrorCode());
		List<GoogleOperation> ops = new ArrayList<GoogleOperation>(mWaiting);
		mWaiting.clear();
		// These callbacks run inline with the lock held. An operation re-added from
		// onConnectionFailed goes into the cleared list and waits for the next connection, leaving
		// this loop undisturbed.
		for (GoogleOperation op : ops)
			op.onConnectionFailed(result);
	}

	/**
	 * A UI operation is posted to the main thread, a background one gets its own thread.
	 */
	private void run(final GoogleOperation op) {
		// Captured now, so the task uses the client current at dispatch even if init replaces
		// mClient before the task runs.
		final GoogleApiClient client = mClient;
		Runnable task = new Runnable() {
			@Override
			public void run() {
				try {
					// An operation that is neither kind fails the cast. The exception is caught
					// below and reported through onError.
					if (op instanceof GoogleUIOperation)
						((GoogleUIOperation) op).execute(client);
					else
						((GoogleBackgroundOperation) op).execute(client, mMainHandler);
				} catch (Exception e) {
					// Anything thrown by execute reaches the operation as code -1, on the thread
					// that ran it.
					op.onError(new MCSocialException(e));
				}
			}
		};
		// Threads are not pooled: every background operation starts its own.
		if (op instanceof GoogleUIOperation)
			mMainHandler.post(task);
		else
			new Thread(task).start();
	}

	interface GoogleOperation {
		void onError(MCSocialException ex);
		void onConnectionFailed(ConnectionResult connectionResult);
	}

	interface GoogleUIOperation extends GoogleOperation {
		void execute(GoogleApiClient client);
	}

	interface GoogleBackgroundOperation extends GoogleOperation {
		/**
		 * Runs on a worker thread; the handler posts to the main thread.
		 */
		void execute(GoogleApiClient client, Handler mainHandler);
	}
}
