// Stand-in for Google Mobile Ads' AdListener: the events the stand-in ads report, posted on the main looper.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdClosed() {
	}
}
