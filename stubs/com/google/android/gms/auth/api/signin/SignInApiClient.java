// Stand-in for the connection to Play services, which GoogleApiClient (served, play-services-base) connects to and which
// is absent here: connect() asks the sign-in stand-in for the signed-in account instead; with one it reports onConnected,
// without one SIGN_IN_REQUIRED. The Drive replacement reads the context from it.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class SignInApiClient extends GoogleApiClient {
	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ArrayList<ConnectionCallbacks> mCallbacks = new ArrayList<ConnectionCallbacks>();
	private final ArrayList<OnConnectionFailedListener> mFailedListeners = new ArrayList<OnConnectionFailedListener>();
	private boolean mConnected = false;
	private boolean mConnecting = false;

	public SignInApiClient(Context context) {
		mContext = context;
	}

	@Override
	public Context getContext() {
		return mContext;
	}

	@Override
	public Looper getLooper() {
		return Looper.getMainLooper();
	}

	@Override
	public void connect() {
		mConnecting = true;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				ConnectionResult result = blockingConnect();
				if (result.isSuccess()) {
					for (ConnectionCallbacks cb : new ArrayList<ConnectionCallbacks>(mCallbacks))
						cb.onConnected(null);
				} else {
					for (OnConnectionFailedListener l : new ArrayList<OnConnectionFailedListener>(mFailedListeners))
						l.onConnectionFailed(result);
				}
			}
		});
	}

	@Override
	public ConnectionResult blockingConnect() {
		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mContext);
		mConnecting = false;
		mConnected = account != null;
		return mConnected ? ConnectionResult.RESULT_SUCCESS : new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED);
	}

	@Override
	public ConnectionResult blockingConnect(long timeout, TimeUnit unit) {
		// The timeout is ignored in this stub, unlike GoogleApiClient, where it bounds the wait
		// for a connection.
		return blockingConnect();
	}

	@Override
	public void disconnect() {
		mConnected = false;
		mConnecting = false;
	}

	@Override
	public void reconnect() {
		disconnect();
		connect();
	}

	@Override
	public ConnectionResult getConnectionResult(Api<?> api) {
		return mConnected ? ConnectionResult.RESULT_SUCCESS : new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED);
	}

	@Override
	public PendingResult<Status> clearDefaultAccountAndReconnect() {
		// Throws in this stub, unlike GoogleApiClient, which clears the default account,
		// reconnects and returns a pending result.
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean hasConnectedApi(Api<?> api) {
		// Always false in this stub, even while connected, unlike GoogleApiClient, which reports
		// whether the given API is connected.
		return false;
	}

	@Override
	public boolean isConnected() {
		return mConnected;
	}

	@Override
	public boolean isConnecting() {
		return mConnecting;
	}

	@Override
	public void registerConnectionCallbacks(ConnectionCallbacks listener) {
		mCallbacks.add(listener);
	}

	@Override
	public boolean isConnectionCallbacksRegistered(ConnectionCallbacks listener) {
		return mCallbacks.contains(listener);
	}

	@Override
	public void unregisterConnectionCallbacks(ConnectionCallbacks listener) {
		mCallbacks.remove(listener);
	}

	@Override
	public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
		mFailedListeners.add(listener);
	}

	@Override
	public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) {
		return mFailedListeners.contains(listener);
	}

	@Override
	public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
		mFailedListeners.remove(listener);
	}

	/**
	 * Does nothing in this stub; GoogleApiClient stops its automatic management for the activity.
	 */
	@Override
	public void stopAutoManage(androidx.fragment.app.FragmentActivity activity) {
	}

	@Override
	public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
		writer.println(prefix + "SignInApiClient connected=" + mConnected);
	}
}
