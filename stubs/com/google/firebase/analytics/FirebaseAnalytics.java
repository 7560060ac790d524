// Stand-in for Firebase Analytics' FirebaseAnalytics: takes the calls and writes them to the log (android.util.Log).
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {

	private static final String TAG = "FirebaseAnalytics";

	private static FirebaseAnalytics mInstance = null;

	private boolean mEnabled = true;

	public static class Param {
		public static final String ITEM_ID = "item_id";
		public static final String ITEM_NAME = "item_name";
		public static final String CONTENT_TYPE = "content_type";
	}

	public static class Event {
		public static final String SELECT_CONTENT = "select_content";
	}

	private FirebaseAnalytics() {
	}

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if(mInstance == null) mInstance = new FirebaseAnalytics();
		return mInstance;
	}

	public void setAnalyticsCollectionEnabled(boolean enabled) {
		mEnabled = enabled;
		Log.d(TAG, "setAnalyticsCollectionEnabled " + enabled);
	}

	public void setMinimumSessionDuration(long milliseconds) {
		// The duration is only written to the log and changes nothing here, unlike Firebase, where
		// it sets the engagement time before a session starts.
		Log.d(TAG, "setMinimumSessionDuration " + milliseconds);
	}

	// Nothing is logged while collection is disabled.
	public void logEvent(String name, Bundle params) {
		if(!mEnabled) return;
		// Only writes the event to the Android log; the real Firebase class records it for upload
		// to Analytics.
		Log.d(TAG, "logEvent " + name + " " + params);
	}
}
