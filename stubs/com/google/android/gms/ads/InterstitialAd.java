// Stand-in for Google Mobile Ads' InterstitialAd: loads at once; show() opens a small "AD" dialog that closes on tap.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class InterstitialAd {

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private String mAdUnitId = null;
	private AdListener mListener = null;
	private boolean mLoaded = false;

	public InterstitialAd(Context context) {
		mContext = context;
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	public void loadAd(AdRequest request) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mLoaded = true;
				if(mListener != null) mListener.onAdLoaded();
			}
		});
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	// A loaded ad is shown once; a later show needs a new loadAd.
	public void show() {
		if(!mLoaded) return;
		mLoaded = false;

		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		TextView tv = new TextView(mContext);
		tv.setText("AD");
		tv.setTextSize(32);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		tv.setBackgroundColor(Color.rgb(0xDD, 0xDD, 0xDD));
		int pad = (int) (48 * mContext.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(tv);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if(mListener != null) mListener.onAdClosed();
			}
		});
		dialog.show();

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if(mListener != null) mListener.onAdOpened();
			}
		});
	}
}
