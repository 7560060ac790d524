// Stand-in for Google Mobile Ads' AdRequest: the stand-in ads load at once, so a request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

	AdRequest() {
	}

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
