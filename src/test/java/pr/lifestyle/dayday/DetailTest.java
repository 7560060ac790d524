/*
 * Opens the detail page, DDayMainActivity, by tapping a main-list row, for D-Days added through
 * AddDDayActivity with the AddDDayTest helpers. The page lives inside a ViewPager, so the helpers
 * look up views by finding the page that holds a given id and build list rows through the adapter.
 * Dialogs are reached as the latest one shown, and their views without ids are found by walking
 * the view tree. The tests cover the figures each kind displays, adding, editing and deleting
 * anniversaries, deleting the D-Day itself, and the boom-menu order.
 */
package pr.lifestyle.dayday;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static pr.lifestyle.dayday.AddDDayTest.*;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.flyco.dialog.widget.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;

/** The detail page (DDayMainActivity), from a list row tap, for D-Days added through AddDDayActivity. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    static MainListActivity start() {
        return AppStartTest.startApp(MainListActivity.class);
    }

    /**
     * The dialog most recently shown; each step below acts on whatever the previous tap opened.
     */
    static Dialog last() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Depth-first collection with each parent before its children, so a type's matches come in
     * layout order; answer relies on that order to pick buttons.
     */
    static ArrayList<View> all(View v, Class<?> type) {
        ArrayList<View> out = new ArrayList<View>();
        if (type.isInstance(v)) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i), type));
        }
        return out;
    }

    /**
     * Taps the boom-menu entry at index on the page that holds the menu button.
     */
    static void menu(DDayMainActivity dm, int index) {
        boom(page(dm, R.id.bmb), index);
    }

    /** Taps the list row of the D-Day named and returns the detail page it opens. */
    static DDayMainActivity open(MainListActivity list, String name) {
        // Finds the entry's position in the main list's static data; the name must be listed, or
        // the loop runs past the end.
        int row = 0;
        while (!name.equals(MainListActivity.dataList.get(row).sSubject)) row++;
        ((ListView) list.findViewById(R.id.listView)).performItemClick(null, row, row);
        // The detail activity is built from the intent the row tap started, and idling lets its
        // pages finish filling.
        DDayMainActivity dm = Robolectric.buildActivity(DDayMainActivity.class, AppStartTest.nextScreen(list)).setup().get();
        idle();
        return dm;
    }

    /**
     * Returns the first pager child that contains the id, or null when no page does.
     */
    static View page(DDayMainActivity dm, int id) {
        ViewPager pager = (ViewPager) dm.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(id) != null) return pager.getChildAt(i);
        }
        return null;
    }

    static ListView rows(DDayMainActivity dm) {
        return (ListView) page(dm, R.id.listView1).findViewById(R.id.listView1);
    }

    /**
     * Builds the row through the adapter rather than reading an on-screen child, so rows off
     * screen can be read too.
     */
    static String row(DDayMainActivity dm, int pos, int id) {
        return text(rows(dm).getAdapter().getView(pos, null, rows(dm)), id);
    }

    /**
     * Position of the first anniversary with that name, or -1 once it is gone.
     */
    static int indexOf(DDayMainActivity dm, String name) {
        for (int i = 0; i < dm.dataList.size(); i++) if (name.equals(dm.dataList.get(i).sName)) return i;
        return -1;
    }

    /**
     * A row tap opens a dialog of actions; item picks one by its position in that dialog's first
     * ListView.
     */
    static void tapRowItem(DDayMainActivity dm, int pos, int item) {
        rows(dm).performItemClick(null, pos, pos);
        ((ListView) all(last().getWindow().getDecorView(), ListView.class).get(0)).performItemClick(null, item, item);
        idle();
    }

    /** The right (yes) or left (no) button of the latest MaterialDialog. */
    static void answer(boolean yes) {
        ArrayList<View> t = all(last().getWindow().getDecorView(), TextView.class);
        // Yes is the last TextView in the dialog and no the one before it, in the layout order
        // that all returns.
        t.get(t.size() - (yes ? 1 : 2)).performClick();
        idle();
    }

    @Test
    public void defaultPageCountsDownToADateAhead() {
        MainListActivity list = start();
        // 100 days ahead is exactly 14 weeks and 2 days, which the subtitle shows.
        addDDay(list, 3, "Trip", days(100));
        View p = page(open(list, "Trip"), R.id.textView13);
        assertEquals("D-100", text(p, R.id.textView13));
        assertTrue(text(p, R.id.textView32).endsWith(", 14 weeks 2 days"));
        // The clock counts down to midnight while the date is ahead.
        assertEquals(String.format("%02d", 23 - Calendar.getInstance().get(Calendar.HOUR_OF_DAY)), text(p, R.id.textView64).substring(0, 2));
        // The next milestone, D-100, is today.
        assertEquals("D-Day", text(p, R.id.textView5));
        // 100 days ahead is itself the D-100 milestone, so the milestone row shows D-Day with
        // D-100.
        assertEquals("D-100", text(p, R.id.TextView02));
    }

    @Test
    public void coupleAndBabyPagesShowTheirNumbers() {
        MainListActivity list = start();
        // Counting the start day as day 1, a start 400 days ago shows 401 days and a span of more
        // than a year and a month.
        AddDDayActivity add = newDDay(list, 2, "Kim", days(-400));
        ((EditText) add.findViewById(R.id.add_name2)).setText("Lee");
        save(add);
        addDDay(list, 5, "Due", days(60));
        add = newDDay(list, 5, "Baby", days(-400));
        add.findViewById(R.id.add_girl).performClick();
        ((Spinner) add.findViewById(R.id.add_blood)).setSelection(1);
        save(add);

        View p = page(open(list, "Kim"), R.id.listView1);
        assertEquals("401 days", text(p, R.id.textView2));
        assertEquals("Kim", text(p, R.id.textView3));
        assertEquals("Lee", text(p, R.id.TextView01));
        assertTrue(text(p, R.id.textView7).startsWith("1 year 1 month "));

        p = page(open(list, "Due"), R.id.listView1);
        assertEquals("60days until labor", text(p, R.id.textView6));
        // Due in 60 days, the page reports 220 days of pregnancy; the two add up to 280, and 220
        // days is 31 weeks and 3 days.
        assertEquals("220days of pregnancy, 31 weeks 3 days", text(p, R.id.TextView01));

        p = page(open(list, "Baby"), R.id.listView1);
        assertEquals("Blood type B", text(p, R.id.textView2));
        assertTrue(text(p, R.id.textView6).startsWith("401days since birth, 1 year"));
        // 401 days is 57 full weeks (399 days) and 2 days.
        assertTrue(text(p, R.id.TextView01).endsWith(", 57 weeks 2 days"));
    }

    @Test
    public void lunarBirthdayShowsLunarDates() {
        MainListActivity list = start();
        AddDDayActivity add = newDDay(list, 4, "Mom", days(0));
        add.findViewById(R.id.add_lunar).performClick();
        Calendar born = Calendar.getInstance();
        // Calendar months start at 0, so 2 is March; set leaves the current time of day in place.
        born.set(1960, 2, 5);
        pickDate(add, born);
        save(add);
        DDayMainActivity dm = open(list, "Mom");
        View p = page(dm, R.id.listView1);
        Calendar next = dm.mSelectData.calDate;
        // The lunar birth month and day, 3 and 5, come from the date picked.
        assertEquals("3월 5일생(음)", text(p, R.id.textView3));
        assertEquals(next.get(Calendar.YEAR) + ". " + (next.get(Calendar.MONTH) + 1) + ". " + next.get(Calendar.DATE), text(p, R.id.textView81));
        // The last anniversary row is the lunar birthday in the year after the next date.
        assertEquals((next.get(Calendar.YEAR) + 1) + ".3.5(음력)", row(dm, dm.dataList.size() - 1, R.id.TextView01));
    }

    @Test
    public void anniversaryAddedJoinsInDateOrderAndRowsEditAndDelete() {
        MainListActivity list = start();
        addDDay(list, 3, "Trip", days(100));
        DDayMainActivity dm = open(list, "Trip");
        // Menu entry 3 opens the add-anniversary dialog, whose name field and date button are
        // filled before saving.
        menu(dm, 3);
        Dialog d = last();
        ((EditText) d.findViewById(R.id.editText1)).setText("Party");
        pickDate(d.findViewById(R.id.button3), days(95));
        d.findViewById(R.id.button1).performClick();
        idle();
        assertFalse(d.isShowing());
        int pos = indexOf(dm, "Party");
        // 95 days ahead falls after D-10 (90 days ahead of the target 100 days away), so the new
        // row sits right after it in date order.
        assertEquals("D-10", dm.dataList.get(pos - 1).sName);
        assertEquals("95 days left", row(dm, pos, R.id.TextView01));

        // Action 0 reopens the anniversary in the same dialog, prefilled with its name.
        tapRowItem(dm, pos, 0);
        d = last();
        assertEquals("Party", ((EditText) d.findViewById(R.id.editText1)).getText().toString());
        ((EditText) d.findViewById(R.id.editText1)).setText("Feast");
        pickDate(d.findViewById(R.id.button3), days(96));
        d.findViewById(R.id.button1).performClick();
        idle();
        pos = indexOf(dm, "Feast");
        assertEquals(PR.getDisplayYMDY(dm, days(96), true), row(dm, pos, R.id.textView7));
        assertEquals("96 days left", row(dm, pos, R.id.TextView01));

        // Action 1 deletes the row.
        tapRowItem(dm, pos, 1);
        assertEquals(-1, indexOf(dm, "Feast"));
        // The page's rows still match the stored anniversaries one for one, so the delete reached
        // storage as well.
        assertEquals(dm.dataList.size(), new DataMgr(dm).getAniversary(true, dm.mSelectData.id).size());
    }

    @Test
    public void deleteAsksThenRemovesTheDDayAndLeaves() {
        MainListActivity list = start();
        addDDay(list, 3, "Keep", days(10));
        addDDay(list, 3, "Gone", days(20));
        DDayMainActivity dm = open(list, "Gone");
        // Entry 1 asks first; "no" leaves the page open, "yes" deletes and closes it.
        menu(dm, 1);
        assertTrue(last() instanceof MaterialDialog);
        answer(false);
        assertFalse(dm.isFinishing());
        menu(dm, 1);
        answer(true);
        assertTrue(dm.isFinishing());
        assertEquals(1, MainListActivity.dataList.size());
        assertEquals("Keep", MainListActivity.dataList.get(0).sSubject);
        // Only the other D-Day remains, both in the shared list and in storage.
        assertEquals(1, new DataMgr(dm).getDDayList(0).size());
    }

    @Test
    public void menuOrderFollowsTheKind() {
        MainListActivity list = start();
        addDDay(list, 6, "Pay", days(3));
        DDayMainActivity dm = open(list, "Pay");
        // A repeating D-Day has three buttons: edit, share, delete.
        menu(dm, 1);
        // Entry 1 is share, whose dialog is not a MaterialDialog, so it is closed directly.
        assertFalse(last() instanceof MaterialDialog);
        assertTrue(last().isShowing());
        last().dismiss();
        menu(dm, 2);
        // Entry 2 is delete here, one place earlier than on a counting D-Day.
        assertTrue(last() instanceof MaterialDialog);
        answer(false);
        menu(dm, 0);
        Intent edit = AppStartTest.nextScreen(dm);
        assertEquals(AddDDayActivity.class.getName(), edit.getComponent().getClassName());
        // The edit screen is opened in edit mode with the salary kind, and the detail page closes
        // behind it.
        assertEquals(1, edit.getIntExtra("EDIT_TYPE", 0));
        assertEquals(1, edit.getIntExtra("VIEW_TYPE", 0));
        assertEquals(DDayType.SALARY, edit.getIntExtra("TYPE", -1));
        assertTrue(dm.isFinishing());
    }
}
