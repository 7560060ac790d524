// Stand-in for Google Mobile Ads' NativeAppInstallAdView: a FrameLayout (inflatable from XML) that holds a native ad's views.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAppInstallAdView extends FrameLayout {

	private View mHeadlineView = null;
	private View mBodyView = null;
	private View mCallToActionView = null;
	private View mIconView = null;
	private NativeAppInstallAd mNativeAd = null;

	public NativeAppInstallAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeadlineView(View view) {
		mHeadlineView = view;
	}

	public View getHeadlineView() {
		return mHeadlineView;
	}

	public void setBodyView(View view) {
		mBodyView = view;
	}

	public View getBodyView() {
		return mBodyView;
	}

	public void setCallToActionView(View view) {
		mCallToActionView = view;
	}

	public View getCallToActionView() {
		return mCallToActionView;
	}

	public void setIconView(View view) {
		mIconView = view;
	}

	public View getIconView() {
		return mIconView;
	}

	/**
	 * Only stores the ad; the real view also registers the ad's views for click and impression
	 * tracking.
	 */
	public void setNativeAd(NativeAppInstallAd ad) {
		mNativeAd = ad;
	}
}
