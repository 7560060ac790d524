package pr.lifestyle.dayday;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The drawer button: three bars at parameter 0 that turn into a back arrow at parameter 1 while
 * the whole figure turns half a circle. With flip set the turn goes on in the same direction
 * when the drawer closes, instead of turning back.
 */
public class DrawerArrowDrawable extends Drawable {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mSize;
	private final float mBarWidth;
	private final float mBarGap;

	private float mParameter = 0.0f;
	private boolean mFlip = false;

	public DrawerArrowDrawable(Resources resources) {
		float density = resources.getDisplayMetrics().density;
		mSize = 24.0f * density;
		mBarWidth = 18.0f * density;
		mBarGap = 5.0f * density;

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(2.0f * density);
		mPaint.setColor(0xff000000);
	}

	public void setStrokeColor(int color) {
		mPaint.setColor(color);
		invalidateSelf();
	}

	/**
	 * 0 draws the three bars, 1 the arrow; values in between blend the two.
	 */
	public void setParameter(float parameter) {
		mParameter = parameter;
		invalidateSelf();
	}

	public void setFlip(boolean flip) {
		mFlip = flip;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		float p = mParameter;
		float half = mBarWidth / 2.0f;

		canvas.save();
		canvas.translate(b.exactCenterX(), b.exactCenterY());
		// Drawn as an arrow pointing right, then turned so that at 1 it points left.
		canvas.rotate(mFlip ? 360.0f - 180.0f * p : 180.0f * p);

		// top bar -> upper stroke of the head
		drawLine(canvas, p, -half, -mBarGap, half, -mBarGap, 0.0f, -half, half, 0.0f);
		// middle bar -> shaft
		drawLine(canvas, p, -half, 0.0f, half, 0.0f, -half, 0.0f, half, 0.0f);
		// bottom bar -> lower stroke of the head
		drawLine(canvas, p, -half, mBarGap, half, mBarGap, 0.0f, half, half, 0.0f);

		canvas.restore();
	}

	private void drawLine(Canvas canvas, float p, float x1, float y1, float x2, float y2,
			float ax1, float ay1, float ax2, float ay2) {
		canvas.drawLine(x1 + (ax1 - x1) * p, y1 + (ay1 - y1) * p,
				x2 + (ax2 - x2) * p, y2 + (ay2 - y2) * p, mPaint);
	}

	@Override
	public int getIntrinsicWidth() {
		return (int) mSize;
	}

	@Override
	public int getIntrinsicHeight() {
		return (int) mSize;
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		mPaint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
