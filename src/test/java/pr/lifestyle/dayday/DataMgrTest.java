/*
 * Exercises DataMgr directly, with no screen in between. Each test stores D-Days through
 * addDDayDefaultData using the add helper, then reads them back with getDDayList, getAniversary or
 * getRepeatAniversary, and compares dates, percents, milestone labels and orders. Expected dates
 * are built relative to today with the imported PRRulesTest helpers, so every assertion holds
 * whatever day the suite runs. The days and per helpers recompute expected percents independently,
 * and each test creates its own DataMgr before adding anything.
 */
package pr.lifestyle.dayday;

import static org.junit.Assert.*;
import static pr.lifestyle.dayday.PRRulesTest.date;
import static pr.lifestyle.dayday.PRRulesTest.day;
import static pr.lifestyle.dayday.PRRulesTest.monthEnd;
import static pr.lifestyle.dayday.PRRulesTest.same;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;

/** DataMgr through its own calls: a D-Day of each kind added and listed back, the sorts, bookmarks, anniversaries. */
@RunWith(RobolectricTestRunner.class)
public class DataMgrTest {

    /**
     * Sets subject, detail kind, detail value, the date both as a Calendar and as the string form
     * derived from it, and the zero-day flag, then stores the entry. It returns the same object so
     * callers can read its id once the add has run.
     */
    static DDayData add(DataMgr mgr, String subject, int detail, int value, Calendar date, int zeroDay) {
        DDayData d = new DDayData();
        d.sSubject = subject;
        d.ddayDetailType = detail;
        d.detailTypeValue = value;
        d.calDate = date;
        d.sDate = PR.convertYYYYMMDD(date);
        d.nZeroDayOn = zeroDay;
        mgr.addDDayDefaultData(d);
        return d;
    }

    /**
     * Linear search where the first match wins, so subjects within one test are kept distinct. It
     * throws instead of returning null, so a missing entry fails with its subject in the message.
     */
    static DDayData find(ArrayList<DDayData> list, String subject) {
        for (DDayData d : list) if (d.sSubject.equals(subject)) return d;
        throw new AssertionError("not listed: " + subject);
    }

    /**
     * Subjects are joined with no separator, which is why the sort tests use one-letter subjects:
     * "dcaeb" reads as five entries in order.
     */
    static String subjects(ArrayList<DDayData> list) {
        StringBuilder sb = new StringBuilder();
        for (DDayData d : list) sb.append(d.sSubject);
        return sb.toString();
    }

    /**
     * Whole days between two instants, rounded rather than truncated so that a 23- or 25-hour day
     * across a clock change still counts as one day; 23 hours gives 0.958, which rounds to 1.
     */
    static long days(Calendar from, Calendar to) {
        return Math.round((to.getTimeInMillis() - from.getTimeInMillis()) / 86400000.0);
    }

    /**
     * Expected percent: days elapsed from `from` to today, times 100, over the whole span,
     * truncated by integer division. From 10 days ago to 10 days ahead this is 10*100/20 = 50. A
     * zero span would divide by zero, so `from` and `to` must differ.
     */
    static int per(Calendar from, Calendar to) {
        return (int) (days(from, day(0)) * 100 / days(from, to));
    }

    /** The date, percent and next milestone of a listed D-Day. */
    static void check(ArrayList<DDayData> list, String subject, Calendar date, int percent, String milestone) {
        DDayData d = find(list, subject);
        same(date, d.calDate);
        assertEquals(subject, percent, d.percent);
        // Only the label of the next milestone is compared, as "name dday"; an entry without one
        // compares as null, which is what the repeat kinds expect.
        aniversaryData a = d.recentAniverData;
        assertEquals(subject, milestone, a == null ? null : a.sName + " " + a.sDDay);
    }

    @Test
    public void eachKindListsBackWithItsNextDateAndPercent() {
        // The exam entry is built by hand rather than with add because it needs registDate, which
        // the helper leaves unset. Its 50 percent is 10 elapsed days over the 20 days from
        // registDate to its date.
        MainListActivity act = AppStartTest.startApp(MainListActivity.class);
        DataMgr mgr = new DataMgr(act);
        DDayData exam = new DDayData();
        exam.sSubject = "exam";
        exam.registDate = day(-10);
        exam.calDate = day(10);
        exam.sDate = PR.convertYYYYMMDD(exam.calDate);
        mgr.addDDayDefaultData(exam);
        add(mgr, "plus", DDayType.DETAIL_PLUS, 0, day(-5), 0);
        add(mgr, "couple", DDayType.DETAIL_COUPLE, 0, day(-99), 0);
        add(mgr, "baby", DDayType.DETAIL_BABY, 0, day(-30), 0);
        // Every 7 days from 10 days ago the occurrences fall on -10, -3 and 4, so the next date is
        // day(4) and the percent is 3 of 7 days, 42.
        add(mgr, "day", DDayType.DETAIL_REPEAT_DAY, 7, day(-10), 0);
        // Every 2 weeks from 15 days ago the occurrences fall on -15, -1 and 13, so the next date
        // is day(13) and the percent is 1*100/14 = 7.
        add(mgr, "week", DDayType.DETAIL_REPEAT_JU, 2, day(-15), 0);
        // Anchored on a 31st, the monthly repeat is expected on each month's last day, however
        // short that month is.
        add(mgr, "month", DDayType.DETAIL_REPEAT_MONTH, 1, date(2000, 1, 31), 0);
        add(mgr, "year", DDayType.DETAIL_REPEAT_YEAR, 0, date(2000, 2, 29), 0);
        add(mgr, "lunar", DDayType.DETAIL_REPEAT_YEAR, 1, date(2000, 12, 15), 0);

        ArrayList<DDayData> list = mgr.getDDayList(0);
        // All nine entries come back, one of each kind added.
        assertEquals(9, list.size());
        check(list, "exam", day(10), 50, "D-10 D-Day");
        // counting up, the percent runs from the last milestone (or the start) to the next
        check(list, "plus", day(-5), 55, "10 days D-4");
        // With the start day counted as day 1, "plus" begun 5 days ago is on day 6, so its 10-day
        // milestone is 4 days off, and its percent is 5 of the 9 days from start to milestone, 55.
        // "couple" begun 99 days ago reaches day 100 today, hence D-Day and 100.
        check(list, "couple", day(-99), 100, "100 days D-Day");
        check(list, "baby", day(-30), 5, "50 days D-19");
        check(list, "day", day(4), 42, null);
        check(list, "week", day(13), 7, null);
        check(list, "month", monthEnd(0), per(monthEnd(-1), monthEnd(0)), null);
        // The yearly and lunar expectations take the next date from the same helpers the app
        // exposes and treat the year before it as the period start.
        Calendar next = PR.getRepeatYearDate(date(2000, 2, 29)), start = (Calendar) next.clone();
        start.add(Calendar.YEAR, -1);
        check(list, "year", next, per(start, next), null);
        next = PR.getRepeatYearDateLunar(new LunarDataMgr(act), 12, 15, -1).calSolar;
        start = (Calendar) next.clone();
        start.add(Calendar.YEAR, -1);
        check(list, "lunar", next, per(start, next), null);
    }

    @Test
    public void theFourSortModesAndBookmarksFirst() {
        // The application context is enough here because no screen is involved.
        DataMgr mgr = new DataMgr(RuntimeEnvironment.getApplication());
        DDayData b = add(mgr, "b", DDayType.DETAIL_MINUS, 0, day(5), 0);
        DDayData e = add(mgr, "e", DDayType.DETAIL_PLUS, 0, day(-10), 0);
        add(mgr, "a", DDayType.DETAIL_PLUS, 0, day(-3), 0);
        add(mgr, "c", DDayType.DETAIL_REPEAT_DAY, 3, day(-1), 0);
        add(mgr, "d", DDayType.DETAIL_MINUS, 0, day(0), 0);

        // Mode 0 is the reverse of the order added (b, e, a, c, d gives d, c, a, e, b), and mode 2
        // is alphabetical by subject. The repeating "c" counts on its next date, day 2.
        assertEquals("dcaeb", subjects(mgr.getDDayList(0)));
        assertEquals("aedbc", subjects(mgr.getDDayList(1)));
        // today's and coming ones soonest first, then the past ones latest first
        assertEquals("dcbae", subjects(mgr.getDDayList(3)));
        assertEquals("abcde", subjects(mgr.getDDayList(2)));

        mgr.addBookMark(b.id);
        mgr.addBookMark(e.id);
        // b is bookmarked a second time, after e. The result below still puts e first and lists b
        // only once, so a repeated bookmark neither duplicates an entry nor moves it up.
        mgr.addBookMark(b.id);
        ArrayList<DDayData> list = mgr.getDDayList(2);
        // reorderDDay rearranges the list it is given in place; the assertions read that same list
        // afterwards.
        mgr.reorderDDay(list, mgr.getBookMark());
        // bookmarked ones first, the newest bookmark first
        assertEquals("ebacd", subjects(list));
        // The moved entries carry isBookmark, and the first unbookmarked one does not.
        assertTrue(list.get(1).isBookmark && !list.get(2).isBookmark);
    }

    @Test
    public void storedAnniversariesHidePassedOnesUnlessAllAreAsked() {
        DataMgr mgr = new DataMgr(RuntimeEnvironment.getApplication());
        int plus = add(mgr, "plus", DDayType.DETAIL_PLUS, 0, day(-15), 0).id;
        // Same start as "plus" but with the zero-day flag on, so the start day counts as day 0
        // instead of day 1.
        int zero = add(mgr, "zero", DDayType.DETAIL_PLUS, 0, day(-15), 1).id;
        int minus = add(mgr, "minus", DDayType.DETAIL_MINUS, 0, day(15), 0).id;
        int baby = add(mgr, "baby", DDayType.DETAIL_BABY, 0, day(-15), 0).id;

        ArrayList<aniversaryData> all = mgr.getAniversary(true, plus);
        assertEquals(4 + 40 + 6 + 27, all.size());
        assertEquals("10 days", all.get(0).sName);
        assertTrue(all.get(0).bPassed);
        // Passing false drops passed milestones, so "10 days" goes and "20 days" leads. From a
        // start 15 days ago, day 20 is 19 days later, day(4); with zero-day on, the same milestone
        // lands one day later, day(5).
        aniversaryData coming = mgr.getAniversary(false, plus).get(0);
        assertEquals("20 days", coming.sName);
        same(day(4), coming.dDate);
        same(day(5), mgr.getAniversary(false, zero).get(0).dDate);

        ArrayList<aniversaryData> countdown = mgr.getAniversary(true, minus);
        // A countdown lists its milestones from D-1000 downwards. Row 13 falls on day(5), ten days
        // before the target date 15 days ahead.
        assertEquals(4 + 10, countdown.size());
        assertEquals("D-1000", countdown.get(0).sName);
        same(day(5), countdown.get(13).dDate);

        assertEquals(4 + 40 + 10, mgr.getAniversary(true, baby).size());
    }

    @Test
    public void repeatAnniversariesCountDownToTheNextOccurrence() {
        DataMgr mgr = new DataMgr(RuntimeEnvironment.getApplication());
        add(mgr, "long", DDayType.DETAIL_REPEAT_DAY, 150, day(-10), 0);
        add(mgr, "month", DDayType.DETAIL_REPEAT_MONTH, 1, date(2000, 1, 31), 0);
        ArrayList<DDayData> list = mgr.getDDayList(2);

        // Repeating every 150 days from 10 days ago, the next occurrence is day(140). Its
        // countdown rows run from D-100 on day(40) down to D-10, framed by the previous occurrence
        // and the one after next, day(290) = 140 + 150.
        ArrayList<aniversaryData> rows = mgr.getRepeatAniversary(find(list, "long"), true);
        StringBuilder names = new StringBuilder();
        for (aniversaryData a : rows) names.append(a.sName).append(',');
        assertEquals("Previous repeat day,D-100,D-50,D-30,D-20,D-10,Next repeat day,", names.toString());
        same(day(40), rows.get(1).dDate);
        same(day(290), rows.get(6).dDate);

        // Even with false, the first and last rows bound the period, from the previous month end
        // to the next one; only the rows between them must all be upcoming.
        rows = mgr.getRepeatAniversary(find(list, "month"), false);
        same(monthEnd(-1), rows.get(0).dDate);
        same(monthEnd(1), rows.get(rows.size() - 1).dDate);
        for (int i = 1; i < rows.size() - 1; i++) assertFalse(rows.get(i).bPassed);
    }
}
