// Stand-in for the Tnk Factory ad SDK's TnkSession: an interstitial that loads at once and shows a small "AD" dialog that closes on tap.
package com.tnkfactory.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import standin.AdPlaceholder;

public class TnkSession {

	private static final String TAG = "TnkSession";

	// Placement of the interstitial prepared and not yet shown, or null.
	private static String mPrepared = null;

	public static void applicationStarted(Activity activity) {
		Log.d(TAG, "applicationStarted " + activity.getPackageName());
	}

	public static void prepareInterstitialAd(Activity activity, String placement) {
		mPrepared = placement;
	}

	public static void showInterstitialAd(final Activity activity) {
		if(mPrepared == null) return;
		mPrepared = null;

		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if(!activity.isFinishing()) AdPlaceholder.show(activity, null, null);
			}
		});
	}
}
