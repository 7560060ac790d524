// Stand-in for com.baoyz.swipemenulistview.SwipeMenuCreator (library not served by any registry).
// Fills the swipe menu of a new row; SwipeMenuListView calls it once per row view it makes.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
