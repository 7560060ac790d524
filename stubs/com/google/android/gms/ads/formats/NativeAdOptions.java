// Stand-in for Google Mobile Ads' NativeAdOptions: the stand-in native ad has no options to set.
package com.google.android.gms.ads.formats;

public class NativeAdOptions {

	NativeAdOptions() {
	}

	public static class Builder {

		public NativeAdOptions build() {
			return new NativeAdOptions();
		}
	}
}
