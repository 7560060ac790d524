package pr.lib.prapp;

import android.content.Context;

/**
 * Shared dp to pixel converter. init stores the screen density; until it is called the density
 * is 1, so dp and px are the same.
 */
public class DPIUtil {
	private static DPIUtil mInstance = null;

	private float mDensity = 1.0f;

	public static DPIUtil getInstance() {
		if (mInstance == null) {
			mInstance = new DPIUtil();
		}
		return mInstance;
	}

	public void init(Context context) {
		mDensity = context.getResources().getDisplayMetrics().density;
	}

	public float dp2px(float dp) {
		return dp * mDensity;
	}
}
