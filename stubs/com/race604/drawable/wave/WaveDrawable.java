// Stand-in for com.race604.drawable.wave.WaveDrawable (library not served by any registry).
// Draws the given drawable resource filled from the bottom up to its level (0-10000 = empty-full)
// with a moving sine wave as the edge of the fill; the part above the fill shows the same picture
// grey and faint. Indeterminate, the fill rises and falls on its own instead of following the
// level. Wave amplitude, length and speed (moved per frame) are in pixels.
package com.race604.drawable.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public class WaveDrawable extends Drawable {
	private static final int EMPTY_ALPHA = 80;

	private final Drawable mDrawable;
	private final Drawable mEmpty;
	private final Path mPath = new Path();
	private final long mStartTime = SystemClock.uptimeMillis();
	private boolean mIndeterminate = true;
	private int mWaveAmplitude = 10;
	private int mWaveLength = 200;
	private int mWaveSpeed = 4;

	private final Runnable mFrame = new Runnable() {
		@Override
		public void run() {
			invalidateSelf();
		}
	};

	public WaveDrawable(Context context, int drawableRes) {
		mDrawable = context.getResources().getDrawable(drawableRes).mutate();
		mEmpty = context.getResources().getDrawable(drawableRes).mutate();
		ColorMatrix grey = new ColorMatrix();
		grey.setSaturation(0);
		mEmpty.setColorFilter(new ColorMatrixColorFilter(grey));
		mEmpty.setAlpha(EMPTY_ALPHA);
	}

	public void setIndeterminate(boolean indeterminate) {
		mIndeterminate = indeterminate;
		invalidateSelf();
	}

	public void setWaveAmplitude(int amplitude) {
		mWaveAmplitude = amplitude;
		invalidateSelf();
	}

	public void setWaveLength(int length) {
		mWaveLength = length;
		invalidateSelf();
	}

	public void setWaveSpeed(int speed) {
		mWaveSpeed = speed;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		mEmpty.draw(canvas);
		long elapsed = SystemClock.uptimeMillis() - mStartTime;
		float progress;
		if (mIndeterminate) {
			float t = (elapsed % 3000) / 1500f;
			progress = t <= 1f ? t : 2f - t;
		} else {
			progress = getLevel() / 10000f;
		}
		if (progress >= 1f) {
			mDrawable.draw(canvas);
		} else if (progress > 0f) {
			float top = bounds.bottom - bounds.height() * progress;
			float phase = elapsed / 16f * mWaveSpeed;
			mPath.reset();
			mPath.moveTo(bounds.left, bounds.bottom);
			for (int x = bounds.left; x < bounds.right + 2; x += 2) {
				int px = Math.min(x, bounds.right);
				mPath.lineTo(px, top + mWaveAmplitude * (float) Math.sin(2 * Math.PI * (px - bounds.left + phase) / mWaveLength));
			}
			mPath.lineTo(bounds.right, bounds.bottom);
			mPath.close();
			canvas.save();
			canvas.clipPath(mPath);
			mDrawable.draw(canvas);
			canvas.restore();
		}
		// The next frame is asked for only while drawing, so a drawable nobody shows stays still.
		unscheduleSelf(mFrame);
		scheduleSelf(mFrame, SystemClock.uptimeMillis() + 16);
	}

	@Override
	public boolean setVisible(boolean visible, boolean restart) {
		if (!visible) {
			unscheduleSelf(mFrame);
		}
		return super.setVisible(visible, restart);
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		mDrawable.setBounds(bounds);
		mEmpty.setBounds(bounds);
	}

	@Override
	protected boolean onLevelChange(int level) {
		invalidateSelf();
		return true;
	}

	@Override
	public int getIntrinsicWidth() {
		return mDrawable.getIntrinsicWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return mDrawable.getIntrinsicHeight();
	}

	@Override
	public void setAlpha(int alpha) {
		mDrawable.setAlpha(alpha);
		mEmpty.setAlpha(alpha * EMPTY_ALPHA / 255);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		mDrawable.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
