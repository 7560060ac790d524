// Stand-in for com.baoyz.swipemenulistview.SwipeMenuListView (library not served by any registry).
// A ListView whose rows slide left on a horizontal swipe to show the buttons that the
// SwipeMenuCreator put in the SwipeMenu of the row's view type. Each row view of the adapter is
// wrapped in a container holding the row and the menu buttons side by side; opening scrolls the
// container by the menu width. Tapping a button calls the OnMenuItemClickListener with the row
// position and the button index; when it returns false the menu closes.
package com.baoyz.swipemenulistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import java.util.List;

public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		/** Returns true to keep the menu open, false to close it. */
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;

	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private RowLayout mTouchRow;
	private int mStartScroll;
	private boolean mSwiping;
	private boolean mCloseOnUp;
	private RowLayout mOpenRow;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mOpenRow = null;
		super.setAdapter(new MenuAdapter(adapter));
	}

	/** Opens the menu of the row at position, if that row is on screen and has a menu. */
	public void smoothOpenMenu(int position) {
		View child = getChildAt(position - getFirstVisiblePosition());
		if (child instanceof RowLayout) {
			openRow((RowLayout) child);
		}
	}

	private void openRow(RowLayout row) {
		if (row.getMenuWidth() == 0) {
			return;
		}
		if (mOpenRow != null && mOpenRow != row) {
			mOpenRow.smoothScrollTo(0);
		}
		mOpenRow = row;
		row.smoothScrollTo(row.getMenuWidth());
	}

	private void closeRow(RowLayout row) {
		if (mOpenRow == row) {
			mOpenRow = null;
		}
		row.smoothScrollTo(0);
	}

	private RowLayout rowAt(float x, float y) {
		int position = pointToPosition((int) x, (int) y);
		if (position == INVALID_POSITION) {
			return null;
		}
		View child = getChildAt(position - getFirstVisiblePosition());
		return child instanceof RowLayout ? (RowLayout) child : null;
	}

	/** Starts dragging the touched row once the finger has moved sideways far enough. */
	private boolean startSwipe(MotionEvent ev) {
		if (mTouchRow == null) {
			return false;
		}
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		if (Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(dy) || !mTouchRow.canScrollHorizontally(dx < 0 ? 1 : -1)) {
			return false;
		}
		mSwiping = true;
		mCloseOnUp = false;
		if (mOpenRow != null && mOpenRow != mTouchRow) {
			closeRow(mOpenRow);
		}
		mTouchRow.stopScroll();
		mStartScroll = mTouchRow.getScrollX();
		mDownX = ev.getX();
		getParent().requestDisallowInterceptTouchEvent(true);
		// The list's own tap, long press and scrolling stop here.
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			mCloseOnUp = false;
			mTouchRow = rowAt(mDownX, mDownY);
			if (mOpenRow != null && mOpenRow.getParent() != this) {
				// The open row has been scrolled away and recycled.
				mOpenRow.scrollTo(0, 0);
				mOpenRow = null;
			}
			if (mOpenRow != null && (mTouchRow != mOpenRow || mDownX < mOpenRow.getWidth() - mOpenRow.getScrollX())) {
				// A touch anywhere but on the open menu's buttons only closes it.
				mCloseOnUp = true;
				return true;
			}
		} else if (action == MotionEvent.ACTION_MOVE && !mSwiping && startSwipe(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (!mSwiping && !mCloseOnUp) {
			if (action != MotionEvent.ACTION_MOVE || !startSwipe(ev)) {
				return super.onTouchEvent(ev);
			}
		}
		if (action == MotionEvent.ACTION_MOVE) {
			if (mSwiping || startSwipe(ev)) {
				mTouchRow.scrollMenu(mStartScroll + (int) (mDownX - ev.getX()));
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (mSwiping) {
				if (mTouchRow.getScrollX() > mTouchRow.getMenuWidth() / 2) {
					openRow(mTouchRow);
				} else {
					closeRow(mTouchRow);
				}
			} else if (mOpenRow != null) {
				closeRow(mOpenRow);
			}
			mSwiping = false;
			mCloseOnUp = false;
		}
		return true;
	}

	/** Row container: the adapter's row view, with the menu buttons laid out to its right. */
	private class RowLayout extends ViewGroup {
		private final SwipeMenu mMenu;
		private final LinearLayout mMenuView;
		private View mContent;
		private int mPosition;
		private ValueAnimator mAnimator;

		RowLayout(Context context, SwipeMenu menu) {
			super(context);
			mMenu = menu;
			mMenuView = new LinearLayout(context);
			mMenuView.setOrientation(LinearLayout.HORIZONTAL);
			List<SwipeMenuItem> items = menu.getMenuItems();
			for (int i = 0; i < items.size(); i++) {
				SwipeMenuItem item = items.get(i);
				ImageView button = new ImageView(context);
				button.setBackground(item.getBackground());
				if (item.getIconRes() != 0) {
					button.setImageResource(item.getIconRes());
				}
				button.setScaleType(ImageView.ScaleType.CENTER);
				final int index = i;
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mOnMenuItemClickListener == null || !mOnMenuItemClickListener.onMenuItemClick(mPosition, mMenu, index)) {
							closeRow(RowLayout.this);
						}
					}
				});
				mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
			}
			addView(mMenuView);
		}

		void setContent(View content) {
			if (mContent != content) {
				if (mContent != null) {
					removeView(mContent);
				}
				mContent = content;
				addView(content, 0);
			}
		}

		int getMenuWidth() {
			int width = 0;
			for (SwipeMenuItem item : mMenu.getMenuItems()) {
				width += item.getWidth();
			}
			return width;
		}

		void scrollMenu(int x) {
			scrollTo(Math.max(0, Math.min(getMenuWidth(), x)), 0);
		}

		void stopScroll() {
			if (mAnimator != null) {
				mAnimator.cancel();
				mAnimator = null;
			}
		}

		void smoothScrollTo(int x) {
			stopScroll();
			mAnimator = ValueAnimator.ofInt(getScrollX(), x);
			mAnimator.setDuration(200);
			mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					scrollTo((Integer) animation.getAnimatedValue(), 0);
				}
			});
			mAnimator.start();
		}

		@Override
		public boolean canScrollHorizontally(int direction) {
			return direction > 0 ? getScrollX() < getMenuWidth() : getScrollX() > 0;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			ViewGroup.LayoutParams lp = mContent.getLayoutParams();
			mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
			int height = mContent.getMeasuredHeight();
			mMenuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int width = r - l;
			int height = b - t;
			mContent.layout(0, 0, width, height);
			mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), height);
		}
	}

	/** Passes the app's adapter through, wrapping each row view in a RowLayout. */
	private class MenuAdapter implements WrapperListAdapter {
		private final ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RowLayout row = (RowLayout) convertView;
			View content = mAdapter.getView(position, row == null ? null : row.mContent, parent);
			if (row == null) {
				SwipeMenu menu = new SwipeMenu(mAdapter.getItemViewType(position));
				if (mMenuCreator != null) {
					mMenuCreator.create(menu);
				}
				row = new RowLayout(getContext(), menu);
				row.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			} else {
				// A reused row shows another item now, so its menu starts closed.
				row.stopScroll();
				row.scrollTo(0, 0);
				if (mOpenRow == row) {
					mOpenRow = null;
				}
			}
			row.setContent(content);
			row.mPosition = position;
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}
	}
}
