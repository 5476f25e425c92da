/*
 * Exposes Google Play Games sign-in, player lookup, token retrieval and sign-out through the
 * shared social-network interface as a lazily created singleton. Login, lookups and token requests
 * first require an attached game activity. Their work is wrapped in operation objects added to one
 * shared MCSGoogleQueue, which holds the GoogleApiClient built by createApiClientBuilder. Results
 * reach callers only through each operation's execute, onError or onConnectionFailed. A resolvable
 * sign-in failure is finished through an activity-result listener registered with MCSLifecycle.
 * The mLoggingOut flag is shared between logout and isLoggedInAsync.
 */
package com.my.mcsocial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayerBuffer;
import com.google.android.gms.games.Players;

import java.util.List;

@SuppressWarnings("deprecation")
public class MCSGoogleGames extends MCSocial {
	/**
	 * Request code passed to startResolutionForResult; the listener in login ignores activity
	 * results that carry any other code.
	 */
	private static final int RESOLUTION_REQUEST = 12354;
	
	private static MCSGoogleGames mInstance;
	/**
	 * Returns null while MCSGooglePlus.isEnabled() is false; synchronized so concurrent first
	 * calls create only one instance.
	 */
	public synchronized static MCSGoogleGames instance() {
		if (mInstance == null && MCSGooglePlus.isEnabled())
			mInstance = new MCSGoogleGames();
		return mInstance;
	}

	/**
	 * Used only by isLoggedInAsync, to answer false on the main thread while a logout is in
	 * progress.
	 */
	private final MCSUiThreadHelper mUiThread = new MCSUiThreadHelper(getAppContext(), this);
	/**
	 * One queue for the whole object, also handed to the achievements and leaderboards helpers, so
	 * all of their operations share the same client.
	 */
	private final MCSGoogleQueue mQueue = new MCSGoogleQueue();
	private Activity mGameActivity;
	/**
	 * Volatile because isLoggedInAsync reads it on the caller's thread while the logout callbacks
	 * clear it elsewhere.
	 */
	private volatile boolean mLoggingOut;
	
	private MCSGoogleGamesAchievements mAchievements;
	private MCSGoogleGamesLeaderboards mLeaderboards;
	
	private MCSGoogleGames() {
	}
	
	/**
	 * Only the queue's client is rebuilt, using the activity as context and the default account;
	 * the queue object stays the same, so helpers created earlier still hold it.
	 */
	public void attachGameActivity(Activity activity) {
		mGameActivity = activity;
		mQueue.init(createApiClientBuilder(mGameActivity, null));
	}
	
	/**
	 * Stops queued work before disconnecting, then clears the activity so later checked calls
	 * throw IllegalStateException until attachGameActivity is called again.
	 */
	public void detachGameActivity() {
		mQueue.stop();
		mQueue.disconnectApiClient();
		mGameActivity = null;
	}
	
	/**
	 * Created on first use and cached; throws when no activity is attached.
	 */
	public MCSGoogleGamesAchievements achievements() {
		checkGameActivityAttached();
		
		if (mAchievements == null)
			mAchievements = new MCSGoogleGamesAchievements(mQueue);
		return mAchievements;
	}
	
	public MCSGoogleGamesLeaderboards leaderboards() {
		checkGameActivityAttached();
		
		if (mLeaderboards == null)
			mLeaderboards = new MCSGoogleGamesLeaderboards(mQueue);
		return mLeaderboards;
	}

	@Override
	public MCSAuthInfo getAuthInfo() {
		return null;
	}
	
	@Override
	public int socialId() {
		return 7;
	}
	
	@Override
	public void login(final LoginCallback callback) {
		login(null, callback);
	}
	
	public void login(String account, LoginCallback callback) {
		login(account, true, callback);
	}
	
	/**
	 * With shouldResolve false, a resolvable connection failure is reported as
	 * MCSGoogleConnectionException instead of opening the resolution screen.
	 */
	public void login(String account, final boolean shouldResolve, final LoginCallback callback) {
		checkGameActivityAttached();
		
		// Сообщение об устаревшем методе
		if (account != null && account.length() > 0) {
			MCSLog.w("Avoid to login in Google Games with an explicit account. Use login(callback) method.");
			// Сбросить клиента, если надо подключить к другому аккаунту
			mQueue.init(createApiClientBuilder(mGameActivity, account));
		}
		
		// Запросить вход в Google Games
		mQueue.add(new MCSGoogleQueue.GoogleUIOperation() {
			@Override
			public void execute(GoogleApiClient client) {
				callback.onSuccess(MCSGoogleGames.this);
				MCSocialTracker.instance().trackLogin(MCSGoogleGames.this);
			}

			@Override
			public void onError(MCSocialException ex) {
				callback.onError(MCSGoogleGames.this, ex);
			}
			
			@Override
			public void onConnectionFailed(ConnectionResult connectionResult) {
				// With a resolution available, the resolution activity is launched and its outcome
				// comes back through MCSLifecycle.onActivityResult to the listener below.
				if (connectionResult.hasResolution() && shouldResolve) {
					// Ожидаем результат от активности приложения
					final MCSLifecycle.ActivityResultListener listener = new MCSLifecycle.ActivityResultListener() {
							@Override
							public void onActivityResult(Activity activity, int request, int response, Intent data) {
								// The listener sees every forwarded result, so foreign request
								// codes are skipped and it stays registered until its own result
								// arrives.
								if (request != RESOLUTION_REQUEST)
									return;
								// Unregistered first so it acts once; MCSLifecycle dispatches over
								// a copy, so removing itself here is allowed.
								MCSLifecycle.unregisterResultListener(this);
								if (response == Activity.RESULT_OK) {
									// Success is reported right after reconnecting is requested,
									// without waiting for the new connection.
									mQueue.connectApiClient();
									callback.onSuccess(MCSGoogleGames.this);
									MCSocialTracker.instance().trackLogin(MCSGoogleGames.this);
								} else {
									// Any response other than RESULT_OK, for example
									// RESULT_CANCELED when the user backs out, is reported as a
									// user cancel.
									callback.onError(MCSGoogleGames.this, new MCSUserCancelException());
								}
							}
						};
					try {
						// Registered before launching so the result cannot arrive first; if
						// launching throws, it is removed again and the error goes to the
						// callback.
						MCSLifecycle.registerResultListener(listener);
						connectionResult.startResolutionForResult(mGameActivity, RESOLUTION_REQUEST);
					} catch (IntentSender.SendIntentException e) {
						MCSLifecycle.unregisterResultListener(listener);
						callback.onError(MCSGoogleGames.this, new MCSocialException(e));
					}
				} else {
					callback.onError(MCSGoogleGames.this, new MCSGoogleConnectionException(connectionResult));
				}
			}
		});
	}

	@Override
	public void logout() {
		// Set before queuing so an isLoggedInAsync issued meanwhile answers false; cleared once the
		// logout ends, by the sign-out result callback, onError or onConnectionFailed.
		mLoggingOut = true;
		mQueue.add(new MCSGoogleQueue.GoogleUIOperation() {
			@Override
			public void execute(final GoogleApiClient client) {
				// Скидываем очередь запросов
				mQueue.stop();
				// Выходим с детальной информацией о результате
				Games.signOut(client).setResultCallback(new ResultCallback<Status>() {
					@Override
					public void onResult(Status status) {
						if (status.isSuccess()) {
							MCSLog.i("Successfully logout from Google Play Games");
						} else {
							MCSLog.error("Fail to logout from Google Play Games");
						}
						// The client is disconnected only inside the result callback, after
						// signOut has answered, whether or not it succeeded.
						client.disconnect();
						mLoggingOut = false;
					}
				});
			}

			@Override
			public void onError(MCSocialException ex) {
				MCSLog.error("Fail to logout from Google Play Games", ex);
				mLoggingOut = false;
			}
			
			@Override
			public void onConnectionFailed(ConnectionResult connectionResult) {
				// A failed connection is treated as being already signed out, not as an error.
				MCSLog.i("Already logged out from Google Play Games");
				mLoggingOut = false;
			}
		});
	}

	@Override
	public boolean isLoggedIn() {
		// Always false; the real state is only available through isLoggedInAsync.
		return false;
	}

	@Override
	public void getCurrentUser(final UserCallback callback) {
		checkGameActivityAttached();

		mQueue.add(new MCSGoogleQueue.GoogleUIOperation() {
			@Override
			public void execute(GoogleApiClient client) {
				// A null player is reported as an error with code -1.
				Player player = Games.Players.getCurrentPlayer(client);
				if (player != null) {
					MCSUser mcsUser = MCSGoogleGamesUser.fromPlayer(player);
					callback.onSuccess(MCSGoogleGames.this, mcsUser);
					MCSocialTracker.instance().sendUserInfo(MCSGoogleGames.this, mcsUser);
				} else {
					callback.onError(MCSGoogleGames.this, new MCSocialException(-1, "Не удалось получить текущего пользователя"));
				}
			}

			@Override
			public void onError(MCSocialException ex) {
				callback.onError(MCSGoogleGames.this, ex);
			}

			@Override
			public void onConnectionFailed(ConnectionResult connectionResult) {
				// Sign-in-required and resolution-required both mean no player is signed in, so
				// they map to MCSNotLoggedInException; other codes keep the raw ConnectionResult.
				if (connectionResult.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED
						|| connectionResult.getErrorCode() == ConnectionResult.RESOLUTION_REQUIRED) {
					callback.onError(MCSGoogleGames.this, new MCSNotLoggedInException());
				} else {
					callback.onError(MCSGoogleGames.this, new MCSGoogleConnectionException(connectionResult));
				}
			}
		});
	}

	@Override
	public void getFriendsIds(final UserIdsCallback callback) {
		MCSLog.w("MCSGoogleGames.getFriendsIds does nothing!");
	}

	@Override
	public void getUser(final String id, final UserCallback callback) {
		checkGameActivityAttached();

		mQueue.add(new MCSGoogleQueue.GoogleUIOperation() {
			@Override
			public void execute(GoogleApiClient client) {
				Games.Players.loadPlayer(client, id).setResultCallback(new ResultCallback<Players.LoadPlayersResult>() {
					@Override
					public void onResult(Players.LoadPlayersResult loadPlayersResult) {
						boolean error = true;
						PlayerBuffer buffer = loadPlayersResult.getPlayers();
						// Only an exact single match counts; an empty result, several players or a
						// null buffer all end in MCSNotFoundException for the given id.
						if (buffer != null && buffer.getCount() == 1) {
							Player player = buffer.get(0);
							if (player != null) {
								error = false;
								callback.onSuccess(MCSGoogleGames.this, MCSGoogleGamesUser.fromPlayer(player));
							}
						}
						// Closed on both paths, after fromPlayer has used the player taken from
						// the buffer.
						if (buffer != null)
							buffer.close();
						if (error)
							callback.onError(MCSGoogleGames.this, new MCSNotFoundException("user", id));
					}
				});
			}

			@Override
			public void onError(MCSocialException ex) {
				callback.onError(MCSGoogleGames.this, ex);
			}

			@Override
			public void onConnectionFailed(ConnectionResult connectionResult) {
				// Same mapping as in getCurrentUser.
				if (connectionResult.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED
						|| connectionResult.getErrorCode() == ConnectionResult.RESOLUTION_REQUIRED) {
					callback.onError(MCSGoogleGames.this, new MCSNotLoggedInException());
				} else {
					callback.onError(MCSGoogleGames.this, new MCSGoogleConnectionException(connectionResult));
				}
			}
		});
	}

	@Override
	public void getUsers(final List<String> ids, final UserListCallback callback) {
		MCSLog.w("MCSGoogleGames.getUsers does nothing!");
	}

	@Override
	public void postOnWall(final MCSPost post, final PostOnWallCallback callback) {
		MCSLog.w("MCSGoogleGames.postOnWall does nothing!");
	}

	@Override
	public void postOnWallDialog(MCSPost post, PostOnWallCallback callback) {
		MCSLog.w("MCSGoogleGames.postOnWallDialog does nothing!");
	}

	@Override
	public void postOnUserWall(final MCSPost post, final String id, final PostOnWallCallback callback) {
		MCSLog.w("MCSGoogleGames.postOnUserWall does nothing!");
	}

	@Override
	public void sendInvite(final MCSInvite invite, final InviteCallback callback) {
		MCSLog.w("MCSGoogleGames.sendInvite does nothing!");
	}
	
	/**
	 * Проверяет, залогинен ли пользователь в Google Play Games, 
	 * результат возвращает в действии на основной ветке.
	 * @param callback действие, которое будет вызвано с результатом на основной ветке.
	 */
	public void isLoggedInAsync(final MCSGooglePlus.IsLoggedInCallback callback) {
		checkGameActivityAttached();
		
		if (mLoggingOut) { // У нас логаут, явно не login
			// Posted through mUiThread so this short-cut still answers asynchronously on the main
			// thread, like the queued path.
			mUiThread.invokeCustom(new Runnable() {
				@Override
				public void run() {
					callback.onResult(false);
				}
			});
		} else {
			mQueue.add(new MCSGoogleQueue.GoogleUIOperation() {
				@Override
				public void execute(GoogleApiClient client) {
					String accountName = Games.getCurrentAccountName(client);
					// A non-null account name on the client counts as logged in.
					callback.onResult(accountName != null);
				}
	
				@Override
				public void onError(MCSocialException ex) {
					// Errors and connection failures both read as not logged in, never as an
					// exception.
					callback.onResult(false);
				}
	
				@Override
				public void onConnectionFailed(ConnectionResult connectionResult) {
					callback.onResult(false);
				}
			});	
		}
	}
	
	// Возвращает только токен доступа (без id и даты истечения)
	public void getAuthInfoAsync(final MCSGooglePlus.GetAuthInfoCallback callback) {
		checkGameActivityAttached();
		
		// A background operation, since GoogleAuthUtil.getToken blocks and cannot run on the main
		// thread; every result is posted back through mainHandler.
		mQueue.add(new MCSGoogleQueue.GoogleBackgroundOperation() {
			@Override
			public void execute(GoogleApiClient client, Handler mainHandler) {
				try {
					final String accessToken = GoogleAuthUtil.getToken(MCSocial.getAppContext(), Games.getCurrentAccountName(client), "oauth2:https://www.googleapis.com/auth/games");
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onResult(new MCSAuthInfo(socialId(), accessToken, null, 0L));
						}
					});
				} catch (Exception e) {
					MCSLog.error("Fail to get Google Play Games token", e);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onResult(null);
						}
					});
				}
			}

			@Override
			public void onError(MCSocialException ex) {
				callback.onResult(null);
			}
			
			@Override
			public void onConnectionFailed(ConnectionResult connectionResult) {
				callback.onResult(null);
			}
		});
	}
	
    /**
     * Guard used by login, lookups, token and state queries and the helper accessors; logout does
     * not call it.
     */
    private void checkGameActivityAttached() {
    	if (mGameActivity == null)
    		throw new IllegalStateException("Game activity is not attached to MCSGoogleGames. Did you call attachGameActivity() method?");
    }
    
	/**
	 * A null context falls back to the application context. A null or empty account selects the
	 * default account; otherwise that account is fixed on the client. The connecting popup is off,
	 * and the games scope is always requested.
	 */
	static GoogleApiClient.Builder createApiClientBuilder(Context context, String account) {
		if (context == null)
			context = getAppContext();

		final Games.GamesOptions options = Games.GamesOptions.builder()
				.setShowConnectingPopup(false)
				.build();
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(context);
		builder.addApi(Games.API, options).addScope(Games.SCOPE_GAMES);
		if (account != null && account.length() > 0)
			builder.setAccountName(account);
		else
			builder.useDefaultAccount();
		return builder;
	}

}
