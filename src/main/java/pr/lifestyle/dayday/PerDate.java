package pr.lifestyle.dayday;

import java.util.Calendar;

/**
 * Progress towards the next milestone: its span, the percent elapsed, the days left and its name.
 */
class PerDate {
	Calendar dStartDate;
	Calendar dEndDate;
	int nDayPer;
	int nRemainDay;
	String sAniversaryName;
}
