package pr.lifestyle.dayday;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** PR's date rules at their edges: today itself, month ends, leap years, a year boundary, a lunar date in January. */
@RunWith(RobolectricTestRunner.class)
public class PRRulesTest {

    /** Today plus the given days, at 00:00. */
    static Calendar day(int offset) {
        Calendar c = Calendar.getInstance();
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE) + offset, 0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    static Calendar date(int y, int m, int d) {
        Calendar c = day(0);
        c.set(y, m - 1, d);
        return c;
    }

    /** The last day of the month the given months from this one. */
    static Calendar monthEnd(int months) {
        Calendar c = day(1 - day(0).get(Calendar.DATE));
        c.add(Calendar.MONTH, months);
        c.set(Calendar.DATE, c.getActualMaximum(Calendar.DATE));
        return c;
    }

    static Calendar feb(int year) {
        return date(year, 2, new GregorianCalendar().isLeapYear(year) ? 29 : 28);
    }

    static String ymd(Calendar c) {
        return PR.convertYYYYMMDD(c);
    }

    static void same(Calendar expected, Calendar actual) {
        assertEquals(ymd(expected), ymd(actual));
    }

    @Test
    public void dayAndWeekRepeatsCountTodayItself() {
        same(day(0), PR.getRepeatDayDate(day(0), 7));
        same(day(0), PR.getRepeatDayDate(day(-7), 7));
        same(day(6), PR.getRepeatDayDate(day(-8), 7));
        same(day(1), PR.getRepeatDayDate(day(-1199), 3));
        same(day(13), PR.getRepeatJuDate(day(-15), 2));
    }

    @Test
    public void monthAndYearRepeatsKeepMonthEndsLeapDaysAndTheYearBoundary() {
        Calendar jan31 = date(2000, 1, 31);
        same(monthEnd(0), PR.getRepeatMonthDate(jan31, 1));
        same(monthEnd(-1), PR.getRepeatMonthDatePrv(jan31, 1));
        same(monthEnd(1), PR.getRepeatMonthDateNext(jan31, 1));
        same(day(40), PR.getRepeatMonthDate(day(40), 1));
        // every 4 years from Feb 29 is Feb 29 again
        assertEquals(29, PR.getRepeatMonthDate(date(2000, 2, 29), 48).get(Calendar.DATE));

        int y = day(0).get(Calendar.YEAR);
        int next = feb(y).before(day(0)) ? y + 1 : y;
        same(feb(next), PR.getRepeatYearDate(date(2000, 2, 29)));
        same(feb(next - 1), PR.getRepeatYearDatePrv(date(2000, 2, 29)));
        same(feb(next + 1), PR.getRepeatYearDateNext(date(2000, 2, 29)));
        same(date(y, 12, 31), PR.getRepeatYearDate(date(2000, 12, 31)));
        same(date(y - 1, 12, 31), PR.getRepeatYearDatePrv(date(2000, 12, 31)));
        same(date(y + 1, 12, 31), PR.getRepeatYearDateNext(date(2000, 12, 31)));
    }

    @Test
    public void wholeMonthsAndTheDaysLeftOver() {
        months(2, 5, date(2024, 1, 15), date(2024, 3, 20));
        months(0, 0, date(2024, 3, 20), date(2024, 3, 20));
        months(0, 30, date(2024, 1, 15), date(2024, 2, 14));
        // month ends: Jan 31 + 1 month is Feb 29 in a leap year, as the monthly repeat has it
        months(1, 0, date(2024, 1, 31), date(2024, 2, 29));
        months(1, 1, date(2023, 1, 31), date(2023, 3, 1));
        months(1, 26, date(2024, 11, 20), date(2025, 1, 15));
        months(12, 0, date(2023, 2, 28), date(2024, 2, 28));
        assertEquals(0, PR.getMonths(date(2024, 1, 1), date(2024, 3, 1)));
    }

    private static void months(int months, int days, Calendar earlier, Calendar later) {
        String e = ymd(earlier), l = ymd(later);
        int m = PR.getMonths(later, earlier);
        assertEquals(e + " to " + l, months + "+" + days, m + "+" + PR.getMonthDays(later, earlier, m));
        assertEquals(e + l, ymd(earlier) + ymd(later));
    }

    @Test
    public void percentOfTheSpanPassedAndWhatIsFuture() {
        assertEquals(75, PR.getPercent(day(-30), day(10)));
        assertEquals(0, PR.getPercent(day(0), day(10)));
        assertEquals(100, PR.getPercent(day(-10), day(0)));
        assertEquals(100, PR.getPercent(day(0), day(0)));
        assertEquals(0, PR.getPercent(day(5), day(10)));
        assertEquals(100, PR.getPercent(day(-20), day(-10)));

        Calendar lateToday = Calendar.getInstance();
        lateToday.set(Calendar.HOUR_OF_DAY, 23);
        assertFalse(PR.isFuture(lateToday));
        assertFalse(PR.isFuture(day(-1)));
        assertTrue(PR.isFuture(day(1)));
    }

    @Test
    public void lunarDatesConvertAndRepeatFromToday() {
        LunarDataMgr mgr = new LunarDataMgr(AppStartTest.startApp(MainListActivity.class));
        LunarData jan = mgr.getLunarData(2023, 12, 15, 0);
        same(date(2024, 1, 25), jan.calSolar);
        assertEquals("2023.12.15", jan.sLunar);
        // 2023 has a leap 2nd month; 2024 has none, so the ordinary one is given
        same(date(2023, 3, 22), mgr.getLunarData(2023, 2, 1, 1).calSolar);
        same(date(2023, 2, 20), mgr.getLunarData(2023, 2, 1, 0).calSolar);
        same(date(2024, 3, 10), mgr.getLunarData(2024, 2, 1, 1).calSolar);

        // lunar 12-15 falls from Jan 5 to Feb 3: the next one is today or later, the one a lunar
        // year before has passed, and its lunar year is the solar year before
        LunarData next = PR.getRepeatYearDateLunar(mgr, 12, 15, -1);
        assertFalse(next.calSolar.before(day(0)));
        assertTrue(mgr.getLunarData(next.nLunarYear - 1, 12, 15, 0).calSolar.before(day(0)));
        assertEquals(next.calSolar.get(Calendar.YEAR) - 1, next.nLunarYear);
        assertEquals(15, next.nLunarDay);
    }
}
