/*
 * Drives the settings screen through Robolectric as a user would: each test starts the app, often
 * adds a D-day with the AddDDayTest helpers, opens settings from drawer row 1 and taps a settings
 * row by its position. It then checks the row's own display (check icon, colour swatch or label)
 * and the effect elsewhere: the daily alarm's notice, the password gate at the next start, the
 * calendar icon, the list's wording, the status-bar notice and the widget. The helpers address
 * rows of ListView02 by fixed index, so the tests depend on the order of the settings rows.
 */
package pr.lifestyle.dayday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pr.lifestyle.dayday.AddDDayTest.*;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** The settings screen, opened from the list's drawer as a person does, and what its rows change. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The row's view on screen, scrolled to. */
    static View row(ListView lv, int pos) {
        // ListView only holds children for laid-out rows, so it scrolls to the row and idles to
        // run layout first; getChildAt takes an index relative to the first visible row, e.g. pos
        // 13 with row 10 first visible gives child 3.
        lv.setSelection(pos);
        idle();
        return lv.getChildAt(pos - lv.getFirstVisiblePosition());
    }

    static void click(ListView lv, int pos) {
        // The position is also passed as the row id; idling afterwards runs the work the click
        // posted to the main looper.
        lv.performItemClick(row(lv, pos), pos, pos);
        idle();
    }

    /** Drawer row 1 of the list, followed to the screen it opens. */
    static ActivityController<SettingActivity> openSettings(MainListActivity list) {
        // Row 1 of the drawer opens settings; the started intent is checked and then built with
        // setup, so the screen is created, started and resumed.
        click((ListView) list.findViewById(R.id.slider), 1);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, next).setup();
    }

    static ListView rows(SettingActivity set) {
        return (ListView) set.findViewById(R.id.ListView02);
    }

    static int checkOf(ListView lv, int pos) {
        // Compares by the drawable resource the check icon was loaded from, so tests can assert
        // check_enable or check_disable without comparing pixels.
        return shadowOf(((ImageView) row(lv, pos).findViewById(R.id.imageView15)).getDrawable()).getCreatedFromResId();
    }

    static int swatchOf(ListView lv, int pos) {
        return ((ColorDrawable) row(lv, pos).findViewById(R.id.textView2).getBackground()).getColor();
    }

    /** Drags the AmbilWarna square to its middle and presses OK. */
    static void pickMiddleColour() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The square belongs to the AmbilWarna library's resources, so its id is looked up by
        // name; a down and up at its centre picks a colour before OK commits it.
        View sq = d.findViewById(app().getResources().getIdentifier("ambilwarna_viewSatBri", "id", app().getPackageName()));
        long t = SystemClock.uptimeMillis();
        sq.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, sq.getWidth() / 2f, sq.getHeight() / 2f, 0));
        sq.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, sq.getWidth() / 2f, sq.getHeight() / 2f, 0));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static NotificationManager nm() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void alarmRowDecidesWhetherTheDailyPassPostsTheDDayNotice() throws Exception {
        MainListActivity list = AppStartTest.startApp(MainListActivity.class);
        addDDay(list, 3, "Exam", days(0));
        ListView lv = rows(openSettings(list).get());
        assertEquals(R.drawable.check_enable, checkOf(lv, 0));
        AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);

        // Turning row 0 off and firing the next scheduled alarm by hand should post no notice
        // under id 1234. Turning it back on and firing again posts one titled with the D-day due
        // today.
        click(lv, 0);
        assertEquals(R.drawable.check_disable, checkOf(lv, 0));
        // Sending the PendingIntent stands in for the alarm going off; idle lets the work it
        // starts finish before the check.
        shadowOf(am).getNextScheduledAlarm().operation.send();
        idle();
        assertNull(shadowOf(nm()).getNotification(1234));

        click(lv, 0);
        assertEquals(R.drawable.check_enable, checkOf(lv, 0));
        shadowOf(am).getNextScheduledAlarm().operation.send();
        idle();
        Notification n = shadowOf(nm()).getNotification(1234);
        assertEquals("Exam", shadowOf(n).getContentTitle().toString());
    }

    @Test
    public void passwordOnAsksForItAtTheNextStartAndOffGoesStraightToTheList() {
        MainListActivity list = AppStartTest.startApp(MainListActivity.class);
        ActivityController<SettingActivity> ctl = openSettings(list);
        ListView lv = rows(ctl.get());
        // Row 1 opens PasswordActivity with TYPE 0, the entry of a new code typed twice.
        click(lv, 1);
        Intent next = shadowOf(ctl.get()).getNextStartedActivity();
        assertEquals(PasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("TYPE", -1));
        // Settings is paused while the password screen runs and resumed after it finishes, so
        // whatever the screen does on resume happens before the row's check icon is read.
        ctl.pause();
        PasswordActivity pw = Robolectric.buildActivity(PasswordActivity.class, next).setup().get();
        ((EditText) pw.findViewById(R.id.pw_edit1)).setText("2580");
        ((EditText) pw.findViewById(R.id.pw_edit2)).setText("2580");
        pw.findViewById(R.id.pw_ok_btn).performClick();
        assertTrue(pw.isFinishing());
        ctl.resume();
        assertEquals(R.drawable.check_enable, checkOf(lv, 1));

        // With a password set, a later start goes to PasswordActivity with TYPE 1; one correct
        // entry in the first field leads on to the list.
        next = MainListTest.laterStart();
        assertEquals(PasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("TYPE", -1));
        pw = Robolectric.buildActivity(PasswordActivity.class, next).setup().get();
        ((EditText) pw.findViewById(R.id.pw_edit1)).setText("2580");
        pw.findViewById(R.id.pw_ok_btn).performClick();
        assertEquals(MainListActivity.class.getName(), shadowOf(pw).getNextStartedActivity().getComponent().getClassName());

        // Tapping row 1 again turns the password off, so a later start opens the list directly.
        click(lv, 1);
        assertEquals(R.drawable.check_disable, checkOf(lv, 1));
        assertEquals(MainListActivity.class.getName(), MainListTest.laterStart().getComponent().getClassName());
    }

    @Test
    public void stickerOptionHidesTheCalendarsDDayIconAfterBack() {
        MainListActivity list = AppStartTest.startApp(MainListActivity.class);
        addDDay(list, 3, "Party", days(0));
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, 1);
        // Calendar cells number from the first weekday slot of the month, so the cell is the
        // weekday of the 1st minus one plus today's date; e.g. a month starting on Wednesday (4)
        // with today the 10th gives s_icon13.
        int cell = c.get(Calendar.DAY_OF_WEEK) - 1 + day;
        View icon = list.findViewById(list.getResources().getIdentifier("s_icon" + cell, "id", list.getPackageName()));
        assertTrue(icon.getLayoutParams().height > 0);

        SettingActivity set = openSettings(list).get();
        click(rows(set), 3);
        assertEquals(R.drawable.check_disable, checkOf(rows(set), 3));
        // The icon's height is read only after back, when the list applies the sticker option
        // turned off in row 3.
        set.onBackPressed();
        assertEquals(0, icon.getLayoutParams().height);
    }

    @Test
    public void remainDayWordsAreSavedAndShownInTheList() {
        MainListActivity list = AppStartTest.startApp(MainListActivity.class);
        addDDay(list, 3, "Trip", days(10));
        SettingActivity set = openSettings(list).get();
        click(rows(set), 4);
        Dialog d = ShadowDialog.getLatestDialog();
        // Row 4's dialog starts with the d_minus text as the prefix in editText4; editText5 holds
        // the suffix, and imageView53 saves both and closes the dialog.
        assertEquals(set.getString(R.string.d_minus), ((EditText) d.findViewById(R.id.editText4)).getText().toString());
        ((EditText) d.findViewById(R.id.editText4)).setText("in ");
        ((EditText) d.findViewById(R.id.editText5)).setText(" days");
        d.findViewById(R.id.imageView53).performClick();
        assertFalse(d.isShowing());

        set.onBackPressed();
        ListView dlist = (ListView) list.findViewById(R.id.listView);
        // The list wraps the day count in the saved words, so "in " plus 10 plus " days" reads "in
        // 10 days".
        assertEquals("in 10 days", text(row(dlist, 0), R.id.textView14));
    }

    /**
     * Opens the add screen from item 3 of the boom menu and taps its date button, so the picker
     * reflects the currently saved input style.
     */
    static int pickerMode(MainListActivity list) {
        AddDDayActivity add = fromBoom(list, 3);
        add.findViewById(R.id.add_date_btn).performClick();
        DatePicker dp = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        return dp.getMode();
    }

    @Test
    public void dateInputStyleIsTheOneTappedAndTheAddScreensPickerFollowsIt() {
        MainListActivity list = AppStartTest.startApp(MainListActivity.class);
        ListView lv = rows(openSettings(list).get());
        assertEquals("Holo Light", text(row(lv, 5), R.id.textView2));

        // tapping the style already chosen keeps it
        click(lv, 5);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("Holo Light", text(row(lv, 5), R.id.textView2));
        assertEquals(DatePicker.MODE_SPINNER, pickerMode(list));

        click(lv, 5);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("Default", text(row(lv, 5), R.id.textView2));
        assertEquals(DatePicker.MODE_CALENDAR, pickerMode(list));
    }

    @Test
    public void topBarBackgroundColourIsSavedShownAndUsedByTheStatusBarAfterBack() {
        MainListActivity list = AppStartTest.startApp(MainListActivity.class);
        addDDay(list, 3, "Trip", days(10));
        // The status-bar notice for a D-day is posted under its id plus 10000, which is read after
        // back.
        int id = MainListActivity.dataList.get(0).id;
        SettingActivity set = openSettings(list).get();
        ListView lv = rows(set);
        click(lv, 10);
        pickMiddleColour();
        // The default passed here is white, so a value other than white shows a colour was stored
        // by the OK press.
        int colour = new DataMgr(set).getFlagData(DataMgr.FLAG_TOPBAR_COLOR_BACKGROUND, 0xffffffff);
        assertNotEquals(0xffffffff, colour);
        assertEquals(colour, swatchOf(lv, 10));

        set.onBackPressed();
        Spanned title = (Spanned) shadowOf(shadowOf(nm()).getNotification(id + 10000)).getContentTitle();
        // The saved colour reaches the notice as the background span on its title.
        assertEquals(colour, title.getSpans(0, title.length(), BackgroundColorSpan.class)[0].getBackgroundColor());
    }

    @Test
    public void widgetSubjectColourIsSavedShownAndUsedByTheWidgetAfterBack() {
        MainListActivity list = AppStartTest.startApp(MainListActivity.class);
        addDDay(list, 3, "Trip", days(10));
        ShadowAppWidgetManager awm = shadowOf(AppWidgetManager.getInstance(app()));
        // The widget is created with the 2x1 layout and tied to the new D-day's id, so the drawing
        // service has a subject to show.
        int widget = awm.createWidget(BabyMCWidget.class, R.layout.widget_2x1);
        new DataMgr(app()).addWidgetId(widget, MainListActivity.dataList.get(0).id);
        SettingActivity set = openSettings(list).get();
        ListView lv = rows(set);
        click(lv, 13);
        pickMiddleColour();
        int colour = new DataMgr(set).getFlagData(DataMgr.FLAG_WIDGET_COLOR_SUBJECT, 0xffffffff);
        assertNotEquals(0xffffffff, colour);
        assertEquals(colour, swatchOf(lv, 13));

        // Each call takes one queued service start, so the empty loop drains earlier starts and
        // the one read after back is the one that back caused.
        while (shadowOf(app()).getNextStartedService() != null) { }
        set.onBackPressed();
        idle();
        // the widget's update starts the service that draws it
        Intent draw = shadowOf(app()).getNextStartedService();
        assertEquals(BabyMCService2.class.getName(), draw.getComponent().getClassName());
        // Running the service's create and start command is what draws the RemoteViews into the
        // widget view that getViewFor returns.
        Robolectric.buildService(BabyMCService2.class, draw).create().startCommand(0, 1);
        TextView subject = (TextView) awm.getViewFor(widget).findViewById(R.id.TextView26);
        assertEquals("Trip", subject.getText().toString());
        // Subject text and its colour both come from that drawing pass, so the colour picked in
        // row 13 should be the TextView's current text colour.
        assertEquals(colour, subject.getCurrentTextColor());
    }
}
