// Stand-in for com.flyco.dialog.widget.MaterialDialog (library not served by any registry).
// A plain dialog built in code: a title, a message and two text buttons on the right. The left
// button calls OnBtnLeftClickL and the right one OnBtnRightClickL (with no listener set, a button
// just closes the dialog). showAnim gives the animation played on the box when it shows.
package com.flyco.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.dialog.listener.OnBtnLeftClickL;
import com.flyco.dialog.listener.OnBtnRightClickL;

public class MaterialDialog extends Dialog {
	private String mTitle;
	private String mContent;
	private String mBtnLeftText;
	private String mBtnRightText;
	private BaseAnimatorSet mShowAnim;
	private OnBtnLeftClickL mOnBtnLeftClickL;
	private OnBtnRightClickL mOnBtnRightClickL;
	private View mContentView;

	public MaterialDialog(Context context) {
		super(context);
		mBtnLeftText = context.getString(android.R.string.cancel);
		mBtnRightText = context.getString(android.R.string.ok);
	}

	public MaterialDialog title(String title) {
		mTitle = title;
		return this;
	}

	public MaterialDialog content(String content) {
		mContent = content;
		return this;
	}

	public MaterialDialog btnText(String left, String right) {
		mBtnLeftText = left;
		mBtnRightText = right;
		return this;
	}

	public MaterialDialog showAnim(BaseAnimatorSet showAnim) {
		mShowAnim = showAnim;
		return this;
	}

	public void setOnBtnLeftClickL(OnBtnLeftClickL listener) {
		mOnBtnLeftClickL = listener;
	}

	public void setOnBtnRightClickL(OnBtnRightClickL listener) {
		mOnBtnRightClickL = listener;
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
	}

	private TextView button(String text) {
		TextView button = new TextView(getContext());
		button.setText(text);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		button.setTextColor(Color.parseColor("#1976d2"));
		button.setTypeface(Typeface.DEFAULT_BOLD);
		button.setPadding(dp(12), dp(10), dp(12), dp(10));
		StateListDrawable background = new StateListDrawable();
		background.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#22000000")));
		background.addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
		button.setBackground(background);
		button.setClickable(true);
		return button;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Context context = getContext();

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(dp(24), dp(20), dp(12), dp(8));
		GradientDrawable box = new GradientDrawable();
		box.setColor(Color.WHITE);
		box.setCornerRadius(dp(3));
		root.setBackground(box);

		TextView title = new TextView(context);
		title.setText(mTitle);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		title.setTextColor(Color.parseColor("#de000000"));
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setPadding(0, 0, dp(12), 0);
		root.addView(title);

		TextView content = new TextView(context);
		content.setText(mContent);
		content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		content.setTextColor(Color.parseColor("#8a000000"));
		content.setPadding(0, dp(12), dp(12), 0);
		root.addView(content);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setGravity(Gravity.END);
		buttons.setPadding(0, dp(16), 0, 0);
		TextView left = button(mBtnLeftText);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnBtnLeftClickL != null) {
					mOnBtnLeftClickL.onBtnLeftClick();
				} else {
					dismiss();
				}
			}
		});
		buttons.addView(left);
		TextView right = button(mBtnRightText);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnBtnRightClickL != null) {
					mOnBtnRightClickL.onBtnRightClick();
				} else {
					dismiss();
				}
			}
		});
		buttons.addView(right);
		root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(root);
		mContentView = root;
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.88f), ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void show() {
		super.show();
		if (mShowAnim != null) {
			mShowAnim.playOn(mContentView);
		}
	}
}
