// Stand-in for Google Mobile Ads' RewardedVideoAd: loads at once; show() opens a small "AD" dialog.
// Tapping it watches the "video" (completed, rewarded, closed); backing out of it only closes it.
package com.google.android.gms.ads.reward;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

import standin.AdPlaceholder;

public class RewardedVideoAd {

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private RewardedVideoAdListener mListener = null;
	private boolean mLoaded = false;
	private Dialog mDialog = null;

	public RewardedVideoAd(Context context) {
		mContext = context;
	}

	public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
		mListener = listener;
	}

	public void loadAd(String adUnitId, AdRequest request) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mLoaded = true;
				if(mListener != null) mListener.onRewardedVideoAdLoaded();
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

		mDialog = AdPlaceholder.show(mContext, new Runnable() {
			@Override
			public void run() {
				if(mListener != null) {
					mListener.onRewardedVideoCompleted();
					mListener.onRewarded(new RewardItem());
				}
			}
		}, new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				mDialog = null;
				if(mListener != null) mListener.onRewardedVideoAdClosed();
			}
		});

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if(mListener != null) {
					mListener.onRewardedVideoAdOpened();
					mListener.onRewardedVideoStarted();
				}
			}
		});
	}

	// The placeholder plays nothing, so there is nothing to pause or resume.
	public void pause(Context context) {
	}

	public void resume(Context context) {
	}

	public void destroy(Context context) {
		mListener = null;
		mLoaded = false;
		if(mDialog != null) mDialog.dismiss();
	}
}
