// Stand-in for Google Mobile Ads' InterstitialAd: loads at once; show() opens a small "AD" dialog that closes on tap.
package com.google.android.gms.ads;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import standin.AdPlaceholder;

public class InterstitialAd {

	private final Context mContext;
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
		new Handler(Looper.getMainLooper()).post(new Runnable() {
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

		AdPlaceholder.show(mContext, null, new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if(mListener != null) mListener.onAdClosed();
			}
		});
	}
}
