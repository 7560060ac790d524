/*
 * Robolectric tests that drive the list screen and AddDDayActivity the way a user would: open the
 * boom menu, fill the form, pick dates and photos, and save. They then read back the DDayData held
 * by the list and the milestones that DataMgr computes. The static helpers build on one another:
 * addDDay uses newDDay, which uses fromBoom, which uses boom and open. Most taps are followed by
 * idle() so that posted work settles before the next assertion. Several expectations depend on
 * today's date and are computed at run time.
 */
package pr.lifestyle.dayday;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nightonke.boommenu.BoomMenuButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.Calendar;

/** Adding and editing each kind of D-Day through AddDDayActivity, from the main screen's boom menu. */
@RunWith(RobolectricTestRunner.class)
public class AddDDayTest {

    /**
     * Runs the tasks queued on the paused main looper. Without it, work posted by a click, such as
     * opening a dialog or refreshing the list, would not have run yet when the assertions check
     * for it.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /** Taps the boom menu button in root, then its button at index: on the list 0 EXAM, 1 TRAVEL, 2 COUPLE, 3 DEFAULT, 4 BIRTHDAY, 5 BABYMONTH, 6 SALARY. */
    static void boom(View root, int index) {
        BoomMenuButton bmb = (BoomMenuButton) root.findViewById(R.id.bmb);
        bmb.performClick();
        // After the click the menu's buttons sit in the last child of the window's root view. The
        // index-th child of that view is the wanted button.
        ViewGroup top = (ViewGroup) bmb.getRootView();
        ((ViewGroup) top.getChildAt(top.getChildCount() - 1)).getChildAt(index).performClick();
        idle();
    }

    /** The activity's boom menu button at index (on the detail page 0 is edit) and the AddDDayActivity it opens. */
    static AddDDayActivity fromBoom(Activity act, int index) {
        boom(act.getWindow().getDecorView(), index);
        return open(act);
    }

    /** Builds the AddDDayActivity the activity started last. */
    static AddDDayActivity open(Activity from) {
        // setup() creates, starts and resumes the activity from the intent that
        // AppStartTest.nextScreen returns, so its views are ready to use.
        return Robolectric.buildActivity(AddDDayActivity.class, AppStartTest.nextScreen(from)).setup().get();
    }

    /** AddDDayActivity from the list's boom menu: the name typed (a couple's first; the partner is "Bo"), the date picked, the status-bar box checked; unsaved. */
    static AddDDayActivity newDDay(Activity list, int index, String name, Calendar date) {
        AddDDayActivity add = fromBoom(list, index);
        // "Bo" is typed into add_name2 whatever the kind. If a form's layout had no such view, the
        // cast would give null and setText would throw a NullPointerException.
        type(add, index == 2 ? R.id.add_name1 : R.id.add_subject, name);
        type(add, R.id.add_name2, "Bo");
        ((CheckBox) add.findViewById(R.id.add_top_bar)).setChecked(true);
        pickDate(add, date);
        return add;
    }

    /** The same saved; the D-Day as the list holds it. */
    static DDayData addDDay(Activity list, int index, String name, Calendar date) {
        AddDDayActivity add = newDDay(list, index, name, date);
        save(add);
        // isFinishing shows that the save passed validation and closed the form. row then finds
        // the D-Day by subject, taking the first match, so subjects should be unique within a
        // test.
        assertTrue(add.isFinishing());
        return row(name);
    }

    /** Taps the date button and sets the date in the picker it opens. */
    static void pickDate(View button, Calendar date) {
        button.performClick();
        DatePickerDialog dlg = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are 0-based in both Calendar and the picker, so the values pass straight through.
        // For example, day(2031, 1, 10) sets 10 February 2031.
        dlg.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE));
        // The positive button delivers the date to the form's date-set callback. Merely updating
        // the picker does not.
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void pickDate(AddDDayActivity add, Calendar date) { pickDate(add.findViewById(R.id.add_date_btn), date); }

    static void type(Activity act, int id, String text) { ((EditText) act.findViewById(id)).setText(text); }

    static String text(View root, int id) { return ((TextView) root.findViewById(id)).getText().toString(); }

    static void select(Activity act, int id, int position) {
        ((Spinner) act.findViewById(id)).setSelection(position);
        idle();
    }

    static void save(AddDDayActivity add) {
        add.findViewById(R.id.add_save_btn).performClick();
        idle();
    }

    /** Taps the item of the list dialog shown last. */
    static void chooseItem(int which) {
        AlertDialog dlg = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Clicks the given row of the dialog's item list, as a user tap would.
        shadowOf(dlg).clickOnItem(which);
        idle();
    }

    static DDayData row(String subject) {
        // Reads the static list that MainListActivity keeps, so it reflects saves only after
        // idle() has let the list refresh.
        for (DDayData d : MainListActivity.dataList) {
            if (subject.equals(d.sSubject)) return d;
        }
        throw new AssertionError("the list holds no " + subject);
    }

    /** Long-presses the list row at position and taps its swipe menu button: 0 edit, 1 bookmark, 2 share, 3 delete. */
    static void swipeMenu(MainListActivity list, int position, int button) {
        ListView lv = (ListView) list.findViewById(R.id.listView);
        // Calls the long-click listener directly, passing the row's position as both position and
        // id.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(position), position, position);
        // Advances looper time by 300 ms so the row's slide-open can finish. The scrollX check
        // that follows confirms the menu opened before child 1 of the row, which holds the
        // buttons, is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ViewGroup row = (ViewGroup) lv.getChildAt(position);
        assertTrue("menu opened", row.getScrollX() > 0);
        ((ViewGroup) row.getChildAt(1)).getChildAt(button).performClick();
        idle();
    }

    static String rowText(MainListActivity list, DDayData d, int id) {
        // Inflates a fresh row from the shared adapter at the D-Day's index, without reusing a
        // view, and reads the text from that row.
        return text(MainListActivity.m_adapter.getView(MainListActivity.dataList.indexOf(d), null, (ViewGroup) list.findViewById(R.id.listView)), id);
    }

    static aniversaryData last(java.util.List<aniversaryData> milestones) {
        return milestones.get(milestones.size() - 1);
    }

    static Calendar day(int y, int m, int d) {
        // clear() zeroes the time fields, so dates built here differ only in the fields that are
        // set. The month is 0-based, so day(2020, 4, 1) is 1 May 2020.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m, d);
        return c;
    }

    /** Today plus n days. */
    static Calendar days(int n) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, n);
        return c;
    }

    /**
     * Dates are compared as these strings throughout, so the time of day never decides an
     * assertion.
     */
    static String ymd(Calendar c) { return PR.convertYYYYMMDD(c); }

    /** Taps the picture, picks the menu item that opens the gallery and hands back a picture of the given size. */
    static void pickPhoto(AddDDayActivity add, int viewId, int item, int w, int h) {
        add.findViewById(viewId).performClick();
        chooseItem(item);
        // The gallery request is the next activity the form started, and its action must be
        // GET_CONTENT.
        Intent asked = shadowOf(add).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank w×h bitmap is encoded as PNG and served by the shadow content resolver under a
        // URI named after its size. It is then returned as the gallery result, so the form loads
        // it as a picked photo.
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/" + w + "x" + h);
        shadowOf(add.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        shadowOf(add).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    @Test
    public void examTravelAndDefaultCountDownToTheirDate() {
        MainListActivity list = AppStartTest.startApp(MainListActivity.class);
        // Boom buttons 0, 1 and 3 open the EXAM, TRAVEL and DEFAULT forms, and kinds holds the
        // type each one should save as.
        int[] buttons = { 0, 1, 3 };
        int[] kinds = { DDayType.EXAM, DDayType.TRAVEL, DDayType.DEFAULT };
        for (int i = 0; i < 3; i++) {
            DDayData d = addDDay(list, buttons[i], "Kind" + i, day(2031, 1, 10 + i));
            assertEquals(kinds[i], d.ddayType);
            assertEquals(DDayType.DETAIL_MINUS, d.ddayDetailType);
            // Month index 1 is February, so the dates save as 20310210, 20310211 and 20310212.
            assertEquals("203102" + (10 + i), d.sDate);
            assertEquals("Kind" + i, rowText(list, d, R.id.textView13));
            // the milestones count back from the date: D-10 is ten days before
            assertEquals(ymd(day(2031, 1, i)), ymd(last(new DataMgr(list).getAniversary(true, d.id)).dDate));
        }
    }

    @Test
    public void customFromTheCalendarMemoCountsUpFromThatDayWithZeroDay() {
        MainListActivity list = AppStartTest.startApp(MainListActivity.class);
        // the calendar tab opens on this month; the first cell reading "01" is its first day
        for (int i = 1; i <= 42; i++) {
            TextView cell = (TextView) list.findViewById(list.getResources().getIdentifier("selTextView" + i, "id", list.getPackageName()));
            if ("01".equals(cell.getText().toString())) {
                list.findViewById(list.getResources().getIdentifier("selLayout" + i, "id", list.getPackageName())).performClick();
                break;
            }
        }
        // Tapping button45 in the dialog the cell opened starts the add form with that day already
        // set.
        ShadowDialog.getLatestDialog().findViewById(R.id.button45).performClick();
        AddDDayActivity add = open(list);

        Calendar first = Calendar.getInstance();
        // This keeps the current time of day, but it is only compared through ymd.
        first.set(Calendar.DAY_OF_MONTH, 1);
        type(add, R.id.add_subject, "Diet");
        // Spinner position 1 makes the count run upward, which is saved as DETAIL_PLUS below.
        select(add, R.id.add_count_type, 1);
        add.findViewById(R.id.add_zero_day).performClick();
        save(add);

        DDayData d = row("Diet");
        assertEquals(DDayType.CUSTOM, d.ddayType);
        assertEquals(DDayType.DETAIL_PLUS, d.ddayDetailType);
        assertEquals(ymd(first), d.sDate);
        assertEquals(1, d.nZeroDayOn);
        // day 0 is the start, so "10 days" falls ten days after it
        first.add(Calendar.DATE, 10);
        assertEquals(ymd(first), ymd(new DataMgr(add).getAniversary(true, d.id).get(0).dDate));
    }

    @Test
    public void salaryRepeatsMonthlyFromItsOwnDayAcrossMonthEnds() {
        MainListActivity list = AppStartTest.startApp(MainListActivity.class);
        AddDDayActivity add = fromBoom(list, 6);
        type(add, R.id.add_subject, "Pay");
        // 31 January is a day that shorter months lack, so it tests how the repeat handles month
        // ends.
        pickDate(add, day(2024, 0, 31));
        assertEquals("1", ((EditText) add.findViewById(R.id.add_repeat_value)).getText().toString());
        // A repeat of 0 is below the minimum: the save shows the add_repeat_min toast and the form
        // stays open.
        type(add, R.id.add_repeat_value, "0");
        save(add);
        assertEquals(add.getString(R.string.add_repeat_min), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        type(add, R.id.add_repeat_value, "1");
        save(add);
        DDayData d = row("Pay");
        assertEquals(DDayType.SALARY, d.ddayType);
        assertEquals(DDayType.DETAIL_REPEAT_MONTH, d.ddayDetailType);
        assertEquals(1, d.detailTypeValue);
        assertEquals("20240131", d.sDate);

        // the next payday is this month's last day (the 31st or earlier), each month counted from the 31st
        Calendar next = Calendar.getInstance();
        // getActualMaximum gives this month's length, such as 30 in April or 28 or 29 in February,
        // so the expected payday is the 31st clamped to that length.
        next.set(Calendar.DAY_OF_MONTH, next.getActualMaximum(Calendar.DAY_OF_MONTH));
        assertEquals(ymd(next), ymd(d.calDate));
    }

    @Test
    public void birthdayKeepsSolarDatesAndLandsLunarOnesOnThisYearsSolarDate() {
        MainListActivity list = AppStartTest.startApp(MainListActivity.class);
        DDayData solar = addDDay(list, 4, "Dad", day(1960, 2, 10));
        // detailTypeValue 0 marks a solar birthday; the lunar one below is saved with 1.
        assertEquals(0, solar.detailTypeValue);
        assertEquals("19600310", solar.sDate);

        AddDDayActivity add = fromBoom(list, 4);
        type(add, R.id.add_subject, "Mom");
        // The lunar switch is set before the date is picked, and the picked date is stored as
        // entered (19620815), not converted.
        add.findViewById(R.id.add_lunar).performClick();
        pickDate(add, day(1962, 7, 15));
        save(add);
        DDayData lunar = row("Mom");
        assertEquals(DDayType.BIRTHDAY, lunar.ddayType);
        assertEquals(DDayType.DETAIL_REPEAT_YEAR, lunar.ddayDetailType);
        assertEquals(1, lunar.detailTypeValue);
        assertEquals(0, lunar.opts[0]);
        assertEquals("19620815", lunar.sDate);
        // The list row shows the lunar date with the lunar marker after it.
        assertEquals("1962.8.15(음)", rowText(list, lunar, R.id.textView9));

        // lunar 8/15 of this lunar year, or of the next one once it has passed
        LunarDataMgr lunarMgr = new LunarDataMgr(list);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        Calendar expected = lunarMgr.getSolarDateString(year, 8, 15, 0);
        // A date that falls on today still counts as this year's, so next year is used only when
        // this year's solar date is already past.
        if (!PR.isFuture(expected) && !ymd(expected).equals(ymd(Calendar.getInstance()))) {
            expected = lunarMgr.getSolarDateString(year + 1, 8, 15, 0);
        }
        assertEquals(ymd(expected), ymd(lunar.calDate));
    }

    @Test
    public void coupleKeepsTwoNamesTwoPhotosAMainPhotoAndTheZeroDay() {
        MainListActivity list = AppStartTest.startApp(MainListActivity.class);
        AddDDayActivity add = fromBoom(list, 2);
        type(add, R.id.add_name1, "Romeo");
        type(add, R.id.add_name2, "Juliet");
        pickDate(add, day(2020, 4, 1));
        // Menu item 0 opens the gallery for both partner photos, and item 1 opens it for the main
        // picture. The sizes differ so that the scaling can be checked.
        pickPhoto(add, R.id.add_photo1, 0, 400, 600);
        pickPhoto(add, R.id.add_photo2, 0, 500, 500);
        pickPhoto(add, R.id.add_main_pic, 1, 1600, 900);
        add.findViewById(R.id.add_zero_day).performClick();
        save(add);

        DDayData d = row("Romeo");
        assertEquals(DDayType.COUPLE, d.ddayType);
        assertEquals(DDayType.DETAIL_COUPLE, d.ddayDetailType);
        assertEquals("Juliet", d.sOpts[1]);
        assertEquals("20200501", d.sDate);
        assertEquals(1, d.nZeroDayOn);
        File files = list.getFilesDir();
        for (String name : new String[] { d.sIconPath, d.sOpts[0], d.sMainPicPath }) {
            // the backups take "Icon"/"Main" .png files
            assertTrue(name, name.matches("(Icon|Main).*\\.png") && new File(files, name).exists());
        }
        // The first partner photo also gets a second file, named with "w" before ".png".
        assertTrue(new File(files, d.sOpts[0].replace(".png", "w.png")).exists());
        // The 400×600 photo is kept as an icon 300 pixels wide.
        assertEquals(300, d.bmIcon.getWidth());
        assertEquals("Juliet", rowText(list, d, R.id.TextView10));
        // the share card shows the first day together
        swipeMenu(list, MainListActivity.dataList.indexOf(d), 2);
        assertEquals(PR.getDisplayYMDY(list, day(2020, 4, 1), false), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView66)).getText().toString());
        // with the zero day on, "10 days" falls ten days after the start
        assertEquals("20200511", ymd(new DataMgr(add).getAniversary(true, d.id).get(0).dDate));
    }

    @Test
    public void babyDueDateAheadKeepsSexBloodAndSignsAndReadsAsPregnancy() {
        MainListActivity list = AppStartTest.startApp(MainListActivity.class);
        AddDDayActivity add = fromBoom(list, 5);
        type(add, R.id.add_subject, "Bean");
        Calendar due = Calendar.getInstance();
        // The due date is 100 days ahead, and the row text below must say so.
        due.add(Calendar.DATE, 100);
        pickDate(add, due);
        add.findViewById(R.id.add_girl).performClick();
        select(add, R.id.add_blood, 3);
        select(add, R.id.add_zodiac, 4);
        select(add, R.id.add_constellation, 7);
        save(add);

        DDayData d = row("Bean");
        assertEquals(DDayType.BABYMONTH, d.ddayType);
        assertEquals(DDayType.DETAIL_BABY, d.ddayDetailType);
        assertEquals(ymd(due), d.sDate);
        // opts holds, in order, the sex (girl gives 1), the blood, zodiac and constellation
        // spinner positions 3, 4 and 7, and a trailing 0.
        assertArrayEquals(new int[] { 1, 3, 4, 7, 0 }, d.opts);
        // With the due date still ahead, the row reads as a countdown to labor.
        assertEquals("100days until labor", rowText(list, d, R.id.textView9));
    }

    @Test
    public void editFromTheListAndFromTheDetailPageUpdatesTheRow() {
        MainListActivity list = AppStartTest.startApp(MainListActivity.class);
        int id = addDDay(list, 3, "Trip", day(2031, 5, 1)).id;

        // The new D-Day is the only row, so it sits at position 0; button 0 is edit.
        swipeMenu(list, 0, 0);
        AddDDayActivity add = open(list);
        assertEquals("Trip", ((EditText) add.findViewById(R.id.add_subject)).getText().toString());
        // day(2031, 6, 1) is 1 July. The unchanged id checked below shows that the edit updated
        // the row instead of adding a new one.
        pickDate(add, day(2031, 6, 1));
        save(add);
        DDayData d = row("Trip");
        assertEquals(id, d.id);
        assertEquals("20310701", d.sDate);
        // The last milestone, 21 June, is ten days before the new date, so the milestones were
        // rebuilt for it.
        assertEquals("20310621", ymd(last(new DataMgr(add).getAniversary(true, id)).dDate));

        // the detail page's boom menu: 0 is edit, and saving goes back to the detail page
        DDayMainActivity detail = DetailTest.open(list, "Trip");
        add = fromBoom(detail, 0);
        type(add, R.id.add_subject, "Holiday");
        save(add);
        assertEquals(id, row("Holiday").id);
        // Saving from the detail page starts a new DDayMainActivity. It is built from that intent
        // to check that the new subject shows.
        Intent back = shadowOf(add).getNextStartedActivity();
        assertEquals(DDayMainActivity.class.getName(), back.getComponent().getClassName());
        detail = Robolectric.buildActivity(DDayMainActivity.class, back).setup().get();
        assertEquals("Holiday", ((TextView) detail.findViewById(R.id.imageView2)).getText().toString());
    }

    @Test
    public void anEmptySubjectIsRefused() {
        MainListActivity list = AppStartTest.startApp(MainListActivity.class);
        AddDDayActivity add = fromBoom(list, 3);
        // A subject of only spaces is refused, the same as an empty one.
        type(add, R.id.add_subject, "  ");
        save(add);
        assertEquals(add.getString(R.string.add_subject_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // An empty list from DataMgr shows that the refused save stored nothing.
        assertEquals(0, new DataMgr(add).getDDayList(0).size());
    }
}
