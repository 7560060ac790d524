// Stand-in for Google Mobile Ads' NativeAppInstallAd: the texts and icon of a stand-in native ad.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public class NativeAppInstallAd {

	public interface OnAppInstallAdLoadedListener {
		void onAppInstallAdLoaded(NativeAppInstallAd ad);
	}

	public static class Image {

		private final Drawable mDrawable;

		Image(Drawable drawable) {
			mDrawable = drawable;
		}

		public Drawable getDrawable() {
			return mDrawable;
		}
	}

	private final CharSequence mHeadline;
	private final CharSequence mBody;
	private final CharSequence mCallToAction;
	private final Image mIcon;

	/**
	 * Public here; in the SDK this class is abstract and only the SDK makes instances.
	 */
	public NativeAppInstallAd(CharSequence headline, CharSequence body, CharSequence callToAction, Drawable icon) {
		mHeadline = headline;
		mBody = body;
		mCallToAction = callToAction;
		mIcon = new Image(icon);
	}

	public CharSequence getHeadline() {
		return mHeadline;
	}

	public CharSequence getBody() {
		return mBody;
	}

	public CharSequence getCallToAction() {
		return mCallToAction;
	}

	public Image getIcon() {
		return mIcon;
	}
}
