// Stand-in for Google Mobile Ads' AdSize: the size (in dp) of the "AD" placeholder an AdView shows.
package com.google.android.gms.ads;

public class AdSize {

	// Width that fills the parent.
	public static final int FULL_WIDTH = -1;

	final int width;
	final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
