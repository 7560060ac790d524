// Stand-in for com.baoyz.swipemenulistview.SwipeMenu (library not served by any registry).
// The buttons behind one list row, made for the adapter view type of that row.
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
	private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();
	private final int mViewType;

	SwipeMenu(int viewType) {
		mViewType = viewType;
	}

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	/** The adapter's getItemViewType for the row this menu belongs to. */
	public int getViewType() {
		return mViewType;
	}

	List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
