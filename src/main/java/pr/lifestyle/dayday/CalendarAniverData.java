package pr.lifestyle.dayday;

/**
 * A dated entry of the calendar pages: a named day or holiday (month is 1-based).
 * A null sDes marks a day that is only coloured, without a caption.
 */
class CalendarAniverData {
	int year;
	int month;
	int day;
	String sDes;
	boolean bHoliday;

	CalendarAniverData(int year, int month, int day, String sDes, boolean bHoliday) {
		this.year = year;
		this.month = month;
		this.day = day;
		this.sDes = sDes;
		this.bHoliday = bHoliday;
	}
}
