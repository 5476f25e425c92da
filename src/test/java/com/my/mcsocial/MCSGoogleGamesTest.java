/*
 * Tests MCSGoogleGames over the Play services stubs, whose sign-in and players are static state
 * set by Games.signIn and Games.addPlayer. Every callback appends to one shared list, so
 * assertions check both the results and the order they arrived in. Most results are posted to the
 * main looper and appear only after idle. Auth info is fetched off the main thread, so
 * waitForResult polls for it.
 */
package com.my.mcsocial;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.android.gms.games.Games;
import com.my.ifly.IFlyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MCSGoogleGamesTest {
	private final List<Object> got = new ArrayList<>();
	private final Rec rec = new Rec();
	private IFlyActivity activity;
	private MCSGoogleGames games;

	/** Records what each callback gets: "ok", a user, an exception's class, a boolean, auth info. */
	private class Rec implements MCSocial.LoginCallback, MCSocial.UserCallback,
			MCSGooglePlus.IsLoggedInCallback, MCSGooglePlus.GetAuthInfoCallback {
		public void onSuccess(MCSocial s) { got.add("ok"); }
		public void onSuccess(MCSocial s, MCSUser u) { got.add(u.getId() + " " + u.getName()); }
		public void onError(MCSocial s, MCSocialException e) { got.add(e.getClass()); }
		public void onResult(boolean loggedIn) { got.add(loggedIn); }
		public void onResult(MCSAuthInfo a) { got.add(a == null ? null : a.getSocialId() + " " + a.getToken()); }
	}

	@Before
	public void setUp() {
		// The Games stub keeps its state in statics that survive between tests, so each test
		// starts signed out, with only player p1 known.
		Games.signOut(null);
		Games.addPlayer("p1", "Ann");
		activity = Robolectric.buildActivity(IFlyActivity.class).setup().get();
		games = MCSGoogleGames.instance();
	}

	private List<Object> idle() {
		shadowOf(Looper.getMainLooper()).idle();
		return got;
	}

	/** Background operations post their result to the main thread. */
	private void waitForResult() throws InterruptedException {
		// Polls at most 100 times with 10 ms between tries, about one second, and stops at the
		// first result. It never fails by itself; the assertion after it does.
		for (int i = 0; i < 100 && got.isEmpty(); i++) {
			Thread.sleep(10);
			idle();
		}
	}

	@Test
	public void loginThroughResolutionOrSignedIn() {
		ShadowActivity shadow = shadowOf(activity);
		// Nobody is signed in, so connecting fails with a resolution: a sign-in screen started for
		// a result with request code 12354. Cancelling it gives MCSUserCancelException.
		games.login(rec);
		idle();
		ShadowActivity.IntentForResult screen = shadow.getNextStartedActivityForResult();
		assertEquals(12354, screen.requestCode);
		shadow.receiveResult(screen.intent, RESULT_CANCELED, null);
		games.login(null, false, rec);
		idle();
		assertEquals(asList(MCSUserCancelException.class, MCSGoogleConnectionException.class), got);

		games.login(rec);
		idle();
		screen = shadow.getNextStartedActivityForResult();
		Games.signIn("ann@mail", "p1");
		shadow.receiveResult(screen.intent, RESULT_OK, null);
		assertEquals("ok", got.get(2));
		// Already signed in, this login succeeds without a screen.
		games.login(rec);
		// a callback that throws is reported to the operation's onError
		games.login(new Rec() {
			@Override
			public void onSuccess(MCSocial s) { throw new IllegalStateException(); }
		});
		// The entries are the success after the screen, the plain login, and an MCSocialException
		// from the callback that threw.
		assertEquals(asList("ok", "ok", MCSocialException.class), idle().subList(2, 5));
	}

	@Test
	public void playersAndTokenOnlyWhenSignedIn() throws Exception {
		// a logout that can't connect ends too, and leaves later answers to the real state
		games.logout();
		idle();
		games.getCurrentUser(rec);
		games.getUser("p1", rec);
		games.isLoggedInAsync(rec);
		games.getAuthInfoAsync(rec);
		assertEquals(asList(MCSNotLoggedInException.class, MCSNotLoggedInException.class, false, null), idle());

		got.clear();
		Games.signIn("ann@mail", "p1");
		Games.addPlayer("p2", "Bob");
		games.getCurrentUser(rec);
		games.getUser("p2", rec);
		games.getUser("p9", rec);
		games.isLoggedInAsync(rec);
		// Nothing is delivered synchronously; results wait for the main looper.
		assertTrue(got.isEmpty());
		assertEquals(asList("p1 Ann", "p2 Bob", MCSNotFoundException.class, true), idle());

		got.clear();
		games.getAuthInfoAsync(rec);
		waitForResult();
		// The token is the one the GoogleAuthUtil stub builds from the account and the games
		// scope.
		assertEquals(asList("7 token:ann@mail:oauth2:https://www.googleapis.com/auth/games"), got);

		// a failed fetch, here with no network, answers null on the main thread too
		got.clear();
		// With no active network, the stub's getToken throws IOException.
		shadowOf((ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		games.getAuthInfoAsync(new Rec() {
			@Override
			public void onResult(MCSAuthInfo a) { got.add(a == null && Looper.myLooper() == Looper.getMainLooper()); }
		});
		waitForResult();
		assertEquals(asList(true), got);

		got.clear();
		games.logout();
		idle();
		games.isLoggedInAsync(rec);
		assertEquals(asList(false), idle());
	}

	@Test
	public void lifecycleFollowsActivityAndDetachStopsCalls() {
		ActivityController<IFlyActivity> other = Robolectric.buildActivity(IFlyActivity.class).create();
		// The current activity follows the newest activity, even one that is only created. Once
		// that activity stops, it falls back to the resumed one.
		assertSame(other.get(), MCSLifecycle.currentActivity());
		other.start();
		assertSame(other.get(), MCSLifecycle.currentActivity());
		other.resume().pause().stop();
		assertSame(activity, MCSLifecycle.currentActivity());
		other.destroy();
		// After the other activity is destroyed, calls are expected to throw
		// IllegalStateException.
		assertThrows(IllegalStateException.class, () -> games.getCurrentUser(rec));
	}
}
