// Stand-in for Google Mobile Ads' AdView: a banner that loads at once and shows a plain "AD" placeholder.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import standin.AdPlaceholder;

public class AdView extends FrameLayout {

	private AdSize mAdSize = null;
	private String mAdUnitId = null;
	private AdListener mListener = null;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		mAdSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	/**
	 * Always succeeds and ignores the request and ad unit id; the real AdView fetches an ad and
	 * can report onAdFailedToLoad.
	 */
	public void loadAd(AdRequest request) {
		int width = ViewGroup.LayoutParams.MATCH_PARENT;
		int height = ViewGroup.LayoutParams.WRAP_CONTENT;
		if(mAdSize != null) {
			if(mAdSize.width != AdSize.FULL_WIDTH) width = dp(mAdSize.width);
			if(mAdSize.height > 0) height = dp(mAdSize.height);
		}

		removeAllViews();
		addView(AdPlaceholder.view(getContext()), new FrameLayout.LayoutParams(width, height));

		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if(mListener != null) mListener.onAdLoaded();
			}
		});
	}

	// The placeholder never refreshes, so there is nothing to pause or resume.
	public void resume() {
	}

	public void pause() {
	}

	public void destroy() {
		mListener = null;
		removeAllViews();
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}
}
