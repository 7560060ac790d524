/*
 * Drives the month grids built by CalendarPager on the detail page and on the list's calendar tab,
 * plus the popups that hang off a day cell. CalendarPager's id tables hold one row per grid cell.
 * column picks one id out of each row, and cell turns a day of a month into an index into such a
 * table. memo opens a day's popup and fills in its text, and confirm answers the latest alert with
 * its positive button. Results are checked both on screen and through DataMgr, so each test shows
 * that the stored diary, sticker or flag data matches what the grids display.
 */
package pr.lifestyle.dayday;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static pr.lifestyle.dayday.AddDDayTest.*;
import static pr.lifestyle.dayday.DetailTest.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

/** The detail page's calendar, the list's calendar tab, the memo and sticker popups and the diary screens. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    /**
     * Each table row lists several view ids for one cell. COUNT and NAME take columns 0 and 2 of
     * selTextViewId2, and STICKER takes column 2 of selStickerId.
     */
    static final int[] COUNT = column(CalendarPager.selTextViewId2, 0);
    static final int[] NAME = column(CalendarPager.selTextViewId2, 2);
    static final int[] STICKER = column(CalendarPager.selStickerId, 2);

    static int[] column(int[][] ids, int k) {
        int[] out = new int[ids.length];
        for (int i = 0; i < ids.length; i++) out[i] = ids[i][k];
        return out;
    }

    /** The view of a day of the month shown (that many months from now) out of one of the pagers' id tables. */
    static View cell(View cal, int[] ids, int months, int day) {
        // Grid index = DAY_OF_WEEK of the month's first day (Sunday = 1) − 2 + day. For a month
        // starting on Wednesday (4), day 1 maps to index 3, after the Sunday-to-Tuesday cells 0–2.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DATE, 1);
        c.add(Calendar.MONTH, months);
        return cal.findViewById(ids[c.get(Calendar.DAY_OF_WEEK) - 2 + day]);
    }

    static String txt(View v) {
        // The text is read through the shared helper, using the view's own id.
        return text(v, v.getId());
    }

    static View listCalendar(MainListActivity list) {
        list.findViewById(R.id.calendarBtn).performClick();
        idle();
        // The parent of cal_view is returned so that lookups cover the arrows and labels around
        // the grid too.
        return (View) list.findViewById(R.id.cal_view).getParent();
    }

    /** Taps the day of this month and writes the memo; returns the popup. */
    static Dialog memo(View cal, int day, String body) {
        // Tapping a day's layout cell opens its memo popup, and last() returns that newest dialog.
        cell(cal, CalendarPager.selLayoutId, 0, day).performClick();
        Dialog d = last();
        ((EditText) d.findViewById(R.id.editText6)).setText(body);
        return d;
    }

    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static DataMgr db(Activity act) {
        return new DataMgr(act);
    }

    @Test
    public void detailCalendarMarksTodayCountsAndAnniversaries() {
        MainListActivity list = start();
        // A D-Day 100 days ahead shows "D-100" on today's cell and "D-99" on tomorrow's.
        addDDay(list, 3, "Trip", days(100));
        DDayMainActivity dm = open(list, "Trip");
        dm.findViewById(R.id.calendarBtn).performClick();
        View cal = page(dm, R.id.cal_view);
        int today = days(0).get(Calendar.DATE);
        assertNotNull(cell(cal, CalendarPager.selTextViewId, 0, today).getBackground());
        assertEquals("D-100", txt(cell(cal, NAME, 0, today)));
        // If tomorrow falls in the next month, the grid is paged right first, and months = 1 makes
        // cell index into that month.
        int months = days(1).get(Calendar.MONTH) == days(0).get(Calendar.MONTH) ? 0 : 1;
        if (months == 1) cal.findViewById(R.id.rightBtn).performClick();
        assertEquals("D-99", txt(cell(cal, COUNT, months, days(1).get(Calendar.DATE))));

        // an upward drag on a day shows the next month and opens no memo
        Dialog before = last();
        String month = text(cal, R.id.textView13);
        View day = cal.findViewById(CalendarPager.selLayoutId[10]);
        // The finger goes down at y = 300 and up at y = 10, an upward drag. It must change the
        // month label, and last() still returning the earlier dialog proves no memo opened.
        day.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        day.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
        assertNotEquals(month, text(cal, R.id.textView13));
        assertSame(before, last());
    }

    @Test
    public void monthPickerArrowsAndDragChangeTheMonth() {
        View cal = listCalendar(start());
        // The picker is set to February 2030. The right arrow gives 3, a downward drag (y 10 →
        // 300) goes back to 2, and the left arrow gives 1.
        cal.findViewById(R.id.button6).performClick();
        Dialog picker = last();
        ((NumberPicker) picker.findViewById(R.id.selMonthYear)).setValue(2030);
        ((NumberPicker) picker.findViewById(R.id.selMonthMonth)).setValue(2);
        picker.findViewById(R.id.selMonthOk).performClick();
        assertFalse(picker.isShowing());
        assertEquals("2", text(cal, R.id.textView13));
        assertEquals("2030", text(cal, R.id.TextView01));
        cal.findViewById(R.id.rightBtn).performClick();
        assertEquals("3", text(cal, R.id.textView13));
        View day = cal.findViewById(CalendarPager.selLayoutId[10]);
        day.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        day.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 300, 0));
        idle();
        assertEquals("2", text(cal, R.id.textView13));
        // the drag opens no memo for the day under the finger
        assertSame(picker, last());
        cal.findViewById(R.id.leftBtn).performClick();
        assertEquals("1", text(cal, R.id.textView13));
    }

    @Test
    public void memoIsSavedSharedClearedAndDeleted() {
        MainListActivity list = start();
        View cal = listCalendar(list);
        // The preview view for day 5 is kept, so each save can be checked against what the grid
        // shows.
        View shown = cell(cal, CalendarPager.selImageViewId, 0, 5);
        memo(cal, 5, "Hello").findViewById(R.id.RelativeLayout01).performClick();
        assertEquals("Hello", txt(shown));

        Dialog d = memo(cal, 5, "Hello");
        d.findViewById(R.id.RelativeLayout02).performClick();
        // Sharing starts a chooser, and the intent wrapped in its EXTRA_INTENT carries the memo
        // text.
        Intent sent = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("Hello"));
        ((EditText) d.findViewById(R.id.editText6)).setText("");
        // Saving an empty memo clears the preview but keeps the diary row; only the delete button,
        // once confirmed, removes it.
        d.findViewById(R.id.RelativeLayout01).performClick();
        assertEquals("", txt(shown));
        assertEquals(1, db(list).getDiaryData(1, days(0)).size());

        memo(cal, 5, "").findViewById(R.id.button4).performClick();
        confirm();
        assertEquals(0, db(list).getDiaryData(1, days(0)).size());
    }

    @Test
    public void stickerShowsOnTheDayAndGoesWithTheMemo() {
        MainListActivity list = start();
        addDDay(list, 3, "Trip", days(100));
        View listCal = listCalendar(list);
        View cal = page(open(list, "Trip"), R.id.cal_view);
        Dialog d = memo(cal, 5, "Sticker day");
        d.findViewById(R.id.imageView59).performClick();
        Dialog pop = last();
        ListView grid = (ListView) pop.findViewById(R.id.listView);
        // The first grid row's icon is picked, then two more popup views are tapped before the
        // memo is saved.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.imageView31).performClick();
        pop.findViewById(R.id.imageView20).performClick();
        pop.findViewById(R.id.imageView17).performClick();
        d.findViewById(R.id.RelativeLayout01).performClick();
        StickerItem s = db(list).getStickerData(days(0)).get(0);
        // The stored sticker must carry icon id 10003 and the colour saved under FLAG_ICON_COLOR3.
        assertEquals(10003, s.nIconId);
        assertEquals(db(list).getFlagData(DataMgr.FLAG_ICON_COLOR3, 0), s.nColor);
        ImageView icon = (ImageView) cell(cal, STICKER, 0, 5);
        assertNotNull(icon.getDrawable());
        // The list's calendar tab shows what was written on the detail page.
        assertEquals("Sticker day", txt(cell(listCal, CalendarPager.selImageViewId, 0, 5)));
        assertNotNull(((ImageView) cell(listCal, STICKER, 0, 5)).getDrawable());

        // Reopened, the picker shows the icon already chosen.
        cell(cal, CalendarPager.selLayoutId, 0, 5).performClick();
        d = last();
        d.findViewById(R.id.imageView59).performClick();
        // Reopening the popup shows the chosen icon. Deleting the memo with confirm removes the
        // sticker record and clears the drawable on the grid.
        assertNotNull(((ImageView) last().findViewById(R.id.imageView25)).getDrawable());
        last().findViewById(R.id.imageView26).performClick();
        d.findViewById(R.id.button4).performClick();
        confirm();
        assertEquals(0, db(list).getStickerData(days(0)).size());
        assertNull(icon.getDrawable());
    }

    @Test
    public void customColourIsKeptAndLockedIconsOpenAfterTheRewardedAd() {
        MainListActivity list = start();
        memo(listCalendar(list), 5, "x").findViewById(R.id.imageView59).performClick();
        Dialog pop = last();
        idle();
        int first = db(list).getFlagData(DataMgr.FLAG_ICON_COLOR1, 0);
        // After this tap and its confirm, FLAG_ICON_COLOR2 holds the value FLAG_ICON_COLOR1 had
        // before.
        pop.findViewById(R.id.imageView23).performClick();
        confirm();
        assertEquals(first, db(list).getFlagData(DataMgr.FLAG_ICON_COLOR2, 0));
        ListView grid = (ListView) pop.findViewById(R.id.listView);
        // Row 18's lock overlay is visible until the rewarded ad is watched. After that
        // FLAG_ICON_LOCK1 is 1, and a freshly built row hides the overlay.
        View row = grid.getAdapter().getView(18, null, grid);
        assertEquals(View.VISIBLE, row.findViewById(R.id.imageView28_l).getVisibility());
        row.findViewById(R.id.imageView28).performClick();
        InAppTest.watchTheAd();
        assertEquals(1, db(list).getFlagData(DataMgr.FLAG_ICON_LOCK1, 0));
        row = grid.getAdapter().getView(18, null, grid);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.imageView28_l).getVisibility());
    }

    @Test
    public void listCalendarShowsEveryDDayAndAddsOneFromAMemo() {
        MainListActivity list = start();
        int today = days(0).get(Calendar.DATE);
        // The pay day avoids today so the two D-Days never share a cell; for example, today 10
        // gives 11.
        int payDay = today == 10 ? 11 : 10;
        addDDay(list, 1, "Exam", days(0));
        Calendar pay = days(0);
        pay.set(Calendar.DATE, payDay);
        // The monthly D-Day starts two months back, so its repeat falls on the same day in the
        // months shown ahead.
        pay.add(Calendar.MONTH, -2);
        addDDay(list, 6, "Pay", pay);
        View cal = listCalendar(list);
        assertEquals("Exam", txt(cell(cal, NAME, 0, today)));
        assertNotNull(((ImageView) cell(cal, STICKER, 0, today)).getDrawable());
        // A monthly repeat is projected onto the months ahead.
        cal.findViewById(R.id.rightBtn).performClick();
        cal.findViewById(R.id.rightBtn).performClick();
        assertEquals("Pay", txt(cell(cal, NAME, 2, payDay)));
        cal.findViewById(R.id.leftBtn).performClick();
        // Paging back twice returns to the current month, which memo() and cell with months = 0
        // expect.
        cal.findViewById(R.id.leftBtn).performClick();

        // The memo day also avoids today; button45 starts AddDDayActivity as CUSTOM with that day
        // and this month.
        int day = today == 7 ? 8 : 7;
        memo(cal, day, "").findViewById(R.id.button45).performClick();
        Intent custom = AppStartTest.nextScreen(list);
        assertEquals(DDayType.CUSTOM, custom.getIntExtra("TYPE", -1));
        assertEquals(day, custom.getIntExtra("DAY", -1));
        assertEquals(days(0).get(Calendar.MONTH), custom.getIntExtra("MONTH", -1));
        AddDDayActivity add = Robolectric.buildActivity(AddDDayActivity.class, custom).setup().get();
        ((EditText) add.findViewById(R.id.add_subject)).setText("Party");
        save(add);
        // Once saved from that screen, the new D-Day's name appears on the chosen day's cell.
        assertEquals("Party", txt(cell(cal, NAME, 0, day)));
    }

    @Test
    public void diaryEditedFromDetailViewShowsOnReturn() {
        MainListActivity list = start();
        addDDay(list, 3, "Trip", days(100));
        ((ListView) list.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        // The controller is kept so the detail page can be paused and resumed around the other
        // screens.
        ActivityController<DDayMainActivity> back = Robolectric.buildActivity(DDayMainActivity.class, AppStartTest.nextScreen(list)).setup();
        View cal = page(back.get(), R.id.cal_view);
        memo(cal, 5, "Draft").findViewById(R.id.RelativeLayout01).performClick();
        Diary diary = db(list).getDiaryData(1, days(0)).get(0);

        Intent it = new Intent(list, DetailViewActivity.class);
        it.putExtra("DDAY_ID", 1);
        it.putExtra("ID", diary.nId);
        it.putExtra("MONTHS", "3 months");
        // The detail page is paused while other screens edit the diary, and resume() must redraw
        // the grid with the edited text.
        back.pause();
        DetailViewActivity dv = Robolectric.buildActivity(DetailViewActivity.class, it).setup().get();
        View v = dv.getWindow().getDecorView();
        assertEquals("Draft", text(v, R.id.textView13));
        assertEquals("3 months", text(v, R.id.button2));
        dv.findViewById(R.id.RelativeLayout03).performClick();
        DiaryViewActivity edit = Robolectric.buildActivity(DiaryViewActivity.class, AppStartTest.nextScreen(dv)).setup().get();
        ((EditText) edit.findViewById(R.id.diary_body)).setText("Final");
        edit.findViewById(R.id.diary_save_btn).performClick();
        back.resume();
        assertEquals("Final", txt(cell(cal, CalendarPager.selImageViewId, 0, 5)));

        // A fresh DetailViewActivity reads the edited diary. Sharing must carry "Final", and a
        // confirmed delete finishes the screen and removes the row.
        dv = Robolectric.buildActivity(DetailViewActivity.class, it).setup().get();
        dv.findViewById(R.id.RelativeLayout01).performClick();
        Intent sent = shadowOf(dv).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("Final"));
        dv.findViewById(R.id.button4).performClick();
        confirm();
        assertTrue(dv.isFinishing());
        assertEquals(0, db(list).getDiaryData(1, days(0)).size());
    }
}
