// Stand-in for com.nightonke.boommenu.BoomMenuButton (library not served by any registry).
// A round button, drawn with one white dot per button it holds. A tap (or boom()) puts a dimmed
// layer over the whole window, holding one TextInsideCircleButton per added builder on a ring
// around the centre. Tapping one calls OnBoomListener.onClicked(index, button) and, with auto hide,
// takes the layer away; tapping the dimmed background or, when back presses are listened to,
// pressing back takes it away too. The place and piece enums are kept as given: the stand-in
// always uses the ring and the dots.
package com.nightonke.boommenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nightonke.boommenu.Animation.BoomEnum;
import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum;
import com.nightonke.boommenu.BoomButtons.TextInsideCircleButton;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;

import java.util.ArrayList;
import java.util.Random;

public class BoomMenuButton extends View {
	private int mNormalColor = Color.parseColor("#3f51b5");
	private int mHighlightedColor = Color.parseColor("#283593");
	private int mShadowColor = Color.parseColor("#44000000");
	private ButtonEnum mButtonEnum = ButtonEnum.TextInsideCircle;
	private PiecePlaceEnum mPiecePlaceEnum;
	private ButtonPlaceEnum mButtonPlaceEnum;
	private BoomEnum mBoomEnum = BoomEnum.RANDOM;
	private final ArrayList<TextInsideCircleButton.Builder> mBuilders = new ArrayList<TextInsideCircleButton.Builder>();
	private OnBoomListener mOnBoomListener;
	private boolean mBackPressListened;
	private boolean mAutoHide = true;

	private Layer mLayer;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Random mRandom = new Random();

	public BoomMenuButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setNormalColor(int color) {
		mNormalColor = color;
		invalidate();
	}

	public void setHighlightedColor(int color) {
		mHighlightedColor = color;
		invalidate();
	}

	public void setShadowColor(int color) {
		mShadowColor = color;
		invalidate();
	}

	public void setButtonEnum(ButtonEnum buttonEnum) {
		mButtonEnum = buttonEnum;
	}

	public void setPiecePlaceEnum(PiecePlaceEnum piecePlaceEnum) {
		mPiecePlaceEnum = piecePlaceEnum;
	}

	public void setButtonPlaceEnum(ButtonPlaceEnum buttonPlaceEnum) {
		mButtonPlaceEnum = buttonPlaceEnum;
	}

	public void setBoomEnum(BoomEnum boomEnum) {
		mBoomEnum = boomEnum;
	}

	public void addBuilder(TextInsideCircleButton.Builder builder) {
		mBuilders.add(builder);
		invalidate();
	}

	public void setOnBoomListener(OnBoomListener listener) {
		mOnBoomListener = listener;
	}

	/** When true, a back press while the buttons are out takes them away and goes no further. */
	public void setBackPressListened(boolean backPressListened) {
		mBackPressListened = backPressListened;
	}

	/** When true, tapping one of the buttons also takes the buttons away. */
	public void setAutoHide(boolean autoHide) {
		mAutoHide = autoHide;
	}

	public boolean isBoomed() {
		return mLayer != null;
	}

	@Override
	public boolean performClick() {
		super.performClick();
		boom();
		return true;
	}

	/** Shows the buttons over the window this button is in. */
	public void boom() {
		if (mLayer != null || !(getRootView() instanceof ViewGroup)) {
			return;
		}
		if (mOnBoomListener != null) {
			mOnBoomListener.onBoomWillShow();
		}
		final Layer layer = new Layer(getContext());
		mLayer = layer;
		int size = dp(80);
		for (int i = 0; i < mBuilders.size(); i++) {
			final int index = i;
			final TextInsideCircleButton button = mBuilders.get(i).build(getContext());
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnBoomListener != null) {
						mOnBoomListener.onClicked(index, button);
					}
					if (mAutoHide) {
						reboom();
					}
				}
			});
			button.setScaleX(0f);
			button.setScaleY(0f);
			layer.addView(button, new FrameLayout.LayoutParams(size, size));
			button.animate().scaleX(1f).scaleY(1f).setDuration(300).setStartDelay(mBoomEnum == BoomEnum.RANDOM ? mRandom.nextInt(150) : 0);
		}
		((ViewGroup) getRootView()).addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		layer.requestFocus();
		layer.setAlpha(0f);
		layer.animate().alpha(1f).setDuration(450).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (mLayer == layer && mOnBoomListener != null) {
					mOnBoomListener.onBoomDidShow();
				}
			}
		});
	}

	/** Takes the buttons away. */
	public void reboom() {
		if (mLayer == null) {
			return;
		}
		if (mOnBoomListener != null) {
			mOnBoomListener.onBoomWillHide();
		}
		Layer layer = mLayer;
		mLayer = null;
		((ViewGroup) layer.getParent()).removeView(layer);
		if (mOnBoomListener != null) {
			mOnBoomListener.onBoomDidHide();
		}
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = dp(56);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float shadow = dp(2);
		float radius = Math.min(getWidth(), getHeight() - shadow) / 2f;
		float cx = getWidth() / 2f;
		float cy = (getHeight() - shadow) / 2f;
		mPaint.setColor(mShadowColor);
		canvas.drawCircle(cx, cy + shadow, radius, mPaint);
		mPaint.setColor(isPressed() ? mHighlightedColor : mNormalColor);
		canvas.drawCircle(cx, cy, radius, mPaint);
		mPaint.setColor(Color.WHITE);
		int count = mBuilders.size();
		float ring = count > 1 ? radius * 0.4f : 0f;
		for (int i = 0; i < count; i++) {
			double angle = Math.toRadians(-90 + 360.0 * i / count);
			canvas.drawCircle(cx + ring * (float) Math.cos(angle), cy + ring * (float) Math.sin(angle), radius / 9f, mPaint);
		}
	}

	/** The dimmed layer over the window that holds the buttons on a ring around its centre. */
	private class Layer extends FrameLayout {

		Layer(Context context) {
			super(context);
			setBackgroundColor(Color.parseColor("#99000000"));
			setClickable(true);
			setFocusable(true);
			setFocusableInTouchMode(true);
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnBoomListener != null) {
						mOnBoomListener.onBackgroundClick();
					}
					reboom();
				}
			});
		}

		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			if (mBackPressListened && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
					reboom();
				}
				return true;
			}
			return super.dispatchKeyEvent(event);
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			int width = right - left;
			int height = bottom - top;
			int count = getChildCount();
			int size = dp(80);
			double ring = count > 1 ? Math.max(size * 1.2, count * size * 1.15 / (2 * Math.PI)) : 0;
			ring = Math.min(ring, Math.min(width, height) / 2.0 - size / 2.0);
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				double angle = Math.toRadians(-90 + 360.0 * i / count);
				int cx = width / 2 + (int) (ring * Math.cos(angle));
				int cy = height / 2 + (int) (ring * Math.sin(angle));
				int w = child.getMeasuredWidth();
				int h = child.getMeasuredHeight();
				child.layout(cx - w / 2, cy - h / 2, cx - w / 2 + w, cy - h / 2 + h);
			}
		}
	}
}
