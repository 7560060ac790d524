// Stand-in for Google Mobile Ads' AdLoader: loads at once a native app-install ad whose texts read "AD".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

public class AdLoader {

	private final Context mContext;
	private final NativeAppInstallAd.OnAppInstallAdLoadedListener mAppInstallListener;
	private final AdListener mAdListener;

	AdLoader(Context context, NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener, AdListener adListener) {
		mContext = context;
		mAppInstallListener = appInstallListener;
		mAdListener = adListener;
	}

	/**
	 * Always delivers the same placeholder ad and ignores the request and ad unit id; the real
	 * loader fetches an ad and can fail.
	 */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// The icon is one solid grey square, 48dp.
				int size = (int) (48 * mContext.getResources().getDisplayMetrics().density);
				GradientDrawable icon = new GradientDrawable();
				icon.setColor(Color.rgb(0x9E, 0x9E, 0x9E));
				icon.setSize(size, size);

				if(mAppInstallListener != null) mAppInstallListener.onAppInstallAdLoaded(new NativeAppInstallAd("AD", "AD", "AD", icon));
				if(mAdListener != null) mAdListener.onAdLoaded();
			}
		});
	}

	public static class Builder {

		private final Context mContext;
		private final String mAdUnitId;
		private NativeAppInstallAd.OnAppInstallAdLoadedListener mAppInstallListener = null;
		private AdListener mAdListener = null;

		public Builder(Context context, String adUnitId) {
			mContext = context;
			mAdUnitId = adUnitId;
		}

		public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
			mAppInstallListener = listener;
			return this;
		}

		/**
		 * The options are ignored here, unlike the real builder.
		 */
		public Builder withNativeAdOptions(NativeAdOptions options) {
			return this;
		}

		public Builder withAdListener(AdListener listener) {
			mAdListener = listener;
			return this;
		}

		public AdLoader build() {
			return new AdLoader(mContext, mAppInstallListener, mAdListener);
		}
	}
}
