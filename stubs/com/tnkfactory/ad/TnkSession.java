// Stand-in for the Tnk Factory ad SDK's TnkSession: an interstitial that loads at once and shows a small "AD" dialog that closes on tap.
package com.tnkfactory.ad;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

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
				if(activity.isFinishing()) return;

				final Dialog dialog = new Dialog(activity);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				TextView tv = new TextView(activity);
				tv.setText("AD");
				tv.setTextSize(32);
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(Color.rgb(0x33, 0x33, 0x33));
				tv.setBackgroundColor(Color.rgb(0xDD, 0xDD, 0xDD));
				int pad = (int) (48 * activity.getResources().getDisplayMetrics().density);
				tv.setPadding(pad, pad, pad, pad);
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setContentView(tv);
				dialog.show();
			}
		});
	}
}
