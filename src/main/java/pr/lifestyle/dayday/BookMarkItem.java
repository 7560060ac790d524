package pr.lifestyle.dayday;

/**
 * One row of the bookmark table: its own id and the id of the bookmarked D-Day.
 */
class BookMarkItem {
	int nId;
	int nDdayId;
}
