// Stand-in for com.flyco.dialog.widget.NormalListDialog (library not served by any registry).
// A plain dialog built in code: a coloured title bar over a list of the given texts. Tapping an
// item calls OnOperItemClickL with its position (with no listener set, the tap just closes the
// dialog). The chained setters give the title bar colour, corner radius (dp), divider colour and
// height (dp), the width as a share of the screen width, and the animation played when it shows.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.dialog.listener.OnOperItemClickL;

public class NormalListDialog extends Dialog {
	private final String[] mItems;
	private String mTitle;
	private int mTitleBgColor = Color.parseColor("#303030");
	private float mCornerRadius = 5;
	private int mDividerColor = Color.parseColor("#dddddd");
	private float mDividerHeight = 0.8f;
	private float mWidthScale = 0.8f;
	private BaseAnimatorSet mShowAnim;
	private OnOperItemClickL mOnOperItemClickL;
	private View mContentView;

	public NormalListDialog(Context context, String[] items) {
		super(context);
		mItems = items;
	}

	public NormalListDialog title(String title) {
		mTitle = title;
		return this;
	}

	public NormalListDialog titleBgColor(int color) {
		mTitleBgColor = color;
		return this;
	}

	public NormalListDialog cornerRadius(float cornerRadius) {
		mCornerRadius = cornerRadius;
		return this;
	}

	public NormalListDialog dividerColor(int color) {
		mDividerColor = color;
		return this;
	}

	public NormalListDialog dividerHeight(float dividerHeight) {
		mDividerHeight = dividerHeight;
		return this;
	}

	public NormalListDialog widthScale(float widthScale) {
		mWidthScale = widthScale;
		return this;
	}

	public NormalListDialog showAnim(BaseAnimatorSet showAnim) {
		mShowAnim = showAnim;
		return this;
	}

	public void setOnOperItemClickL(OnOperItemClickL listener) {
		mOnOperItemClickL = listener;
	}

	private float dp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Context context = getContext();
		float radius = dp(mCornerRadius);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable box = new GradientDrawable();
		box.setColor(Color.WHITE);
		box.setCornerRadius(radius);
		root.setBackground(box);

		TextView title = new TextView(context);
		title.setText(mTitle);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		title.setTextColor(Color.WHITE);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		int padding = (int) dp(14);
		title.setPadding(padding, padding, padding, padding);
		GradientDrawable titleBg = new GradientDrawable();
		titleBg.setColor(mTitleBgColor);
		titleBg.setCornerRadii(new float[] {radius, radius, radius, radius, 0, 0, 0, 0});
		title.setBackground(titleBg);
		root.addView(title);

		ListView list = new ListView(context);
		list.setDivider(new ColorDrawable(mDividerColor));
		list.setDividerHeight(Math.max(1, (int) dp(mDividerHeight)));
		StateListDrawable selector = new StateListDrawable();
		selector.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#22000000")));
		selector.addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
		list.setSelector(selector);
		list.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return mItems.length;
			}

			@Override
			public Object getItem(int position) {
				return mItems[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView item = (TextView) convertView;
				if (item == null) {
					item = new TextView(parent.getContext());
					item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					item.setTextColor(Color.parseColor("#303030"));
					int padding = (int) dp(14);
					item.setPadding(padding, padding, padding, padding);
				}
				item.setText(mItems[position]);
				return item;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mOnOperItemClickL != null) {
					mOnOperItemClickL.onOperItemClick(parent, view, position, id);
				} else {
					dismiss();
				}
			}
		});
		root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(root);
		mContentView = root;
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * mWidthScale), ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void show() {
		super.show();
		if (mShowAnim != null) {
			mShowAnim.playOn(mContentView);
		}
	}
}
