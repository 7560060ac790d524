// Stand-in for com.baoyz.swipemenulistview.SwipeMenuItem (library not served by any registry).
// One button of a swipe menu: background, width in pixels and an icon drawn in its centre.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {
	private Drawable mBackground;
	private int mWidth;
	private int mIconRes;

	public SwipeMenuItem(Context context) {
	}

	public void setBackground(Drawable background) {
		mBackground = background;
	}

	public void setWidth(int width) {
		mWidth = width;
	}

	public void setIcon(int resId) {
		mIconRes = resId;
	}

	Drawable getBackground() {
		return mBackground;
	}

	int getWidth() {
		return mWidth;
	}

	int getIconRes() {
		return mIconRes;
	}
}
