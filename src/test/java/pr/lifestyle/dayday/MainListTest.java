/*
 * Runs the main list's jobs from the app's start, with D-Days added through the boom menu by the
 * AddDDayTest helpers. The static MainListActivity.dataList is the source of truth, and the
 * subjects helper checks that the visible rows agree with it. The drawer is opened with its button
 * and moved frame by frame until it settles. Sorting, bookmarks, share, delete, row taps, drawer
 * rows and the exit flow are each checked against stored data, notifications, broadcasts or
 * started intents, and laterRun repeats the start for the cases that differ after the first run.
 */
package pr.lifestyle.dayday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pr.lifestyle.dayday.AddDDayTest.*;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.widget.MaterialDialog;
import com.nightonke.boommenu.BoomMenuButton;
import com.race604.drawable.wave.WaveDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;

/** The main list's jobs, run from the app's start with D-Days added through the boom menu. */
@RunWith(RobolectricTestRunner.class)
public class MainListTest {

    /**
     * The temporary share picture; share writes it and exit removes it.
     */
    static File pic() {
        return new File(Environment.getExternalStorageDirectory(), PR.SPIC_FOLDER + "/" + PR.SPIC_FOLDER + "_temp.jpg");
    }

    static MainListActivity start() {
        MainListActivity list = AppStartTest.startApp(MainListActivity.class);
        idle();
        return list;
    }

    /** The app started again: its interstitial tapped away, the screen it hands on to. */
    static Intent laterStart() {
        // Launching again with true lets the interstitial come up; tapping it hands on to the next
        // screen, whose intent builds the list.
        LoadingActivity loading = AppStartTest.launch(true);
        InAppTest.tapTheAd();
        return AppStartTest.nextScreen(loading);
    }

    static MainListActivity laterRun() {
        return Robolectric.buildActivity(MainListActivity.class, laterStart()).setup().get();
    }


    /**
     * The child at that position on screen, or null when the row is not laid out; subjects skips
     * such rows.
     */
    static View row(MainListActivity list, int position) {
        return ((ListView) list.findViewById(R.id.listView)).getChildAt(position);
    }

    static String screen(MainListActivity list) {
        return AppStartTest.nextScreen(list).getComponent().getShortClassName();
    }

    static int picture(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The subjects in list order, bookmarks marked "*"; the rows on screen show the same. */
    static String subjects(MainListActivity list) {
        // data covers every entry, while shown covers only the laid-out rows, so shown must be a
        // prefix of data.
        StringBuilder data = new StringBuilder();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < MainListActivity.dataList.size(); i++) {
            DDayData d = MainListActivity.dataList.get(i);
            data.append(d.sSubject).append(d.isBookmark ? "* " : " ");
            View r = row(list, i);
            if (r != null) {
                shown.append(text(r, R.id.textView13)).append(r.findViewById(R.id.imageViewBook).getVisibility() == View.VISIBLE ? "* " : " ");
            }
        }
        assertTrue(data.toString().startsWith(shown.toString()));
        return data.toString().trim();
    }

    /** The MaterialDialog's left (0) or right (1) button. */
    static View button(Dialog dialog, int which) {
        // Buttons sit in the third child of the dialog's root box, left at index 0 and right at 1.
        ViewGroup box = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        return ((ViewGroup) box.getChildAt(2)).getChildAt(which);
    }

    /** Lets the drawer slide to its end, frame by frame. */
    static void settle(DrawerLayout drawer) {
        // Forty 20 ms frames, 800 ms in all; computeScroll advances the drawer's scroller each
        // frame so it reaches its end.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    /** Opens the drawer with its button unless it is open, taps the row and lets the drawer move. */
    static void drawerRow(MainListActivity list, int position) {
        DrawerLayout drawer = (DrawerLayout) list.findViewById(R.id.drawer_layout);
        if (!drawer.isDrawerOpen(Gravity.LEFT)) {
            list.findViewById(R.id.leftBtn).performClick();
            settle(drawer);
        }
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        ListView slider = (ListView) list.findViewById(R.id.slider);
        // The clicked child is passed along with its position, since the drawer's handler may read
        // the view.
        slider.performItemClick(slider.getChildAt(position), position, position);
        settle(drawer);
    }

    static void sortBy(MainListActivity list, int mode) {
        drawerRow(list, 0);
        // The sort choice is an AlertDialog list, with the mode as its position.
        ListView modes = ShadowAlertDialog.getLatestAlertDialog().getListView();
        modes.performItemClick(modes.getChildAt(mode), mode, mode);
        idle();
    }

    static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    static int tipsShown() {
        int n = 0;
        // Counts the shown dialogs that hold the tip's indicator, across everything shown in the
        // test.
        for (Dialog d : ShadowDialog.getShownDialogs()) n += d.findViewById(R.id.indicator) != null ? 1 : 0;
        return n;
    }

    @Test
    public void listShowsEachKindWithItsTextsWaveIconAndNextAnniversary() {
        MainListActivity list = start();
        // With no entries the empty view shows and the list is hidden.
        assertEquals(View.VISIBLE, list.findViewById(R.id.list_empty).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.listView).getVisibility());

        addDDay(list, 3, "Exam day", days(10));
        addDDay(list, 2, "Al", days(-100));
        assertEquals(View.GONE, list.findViewById(R.id.list_empty).getVisibility());
        // The exam comes before the couple entry in the shared list.
        assertEquals("Exam day Al", subjects(list));

        Calendar in10 = Calendar.getInstance();
        in10.add(Calendar.DATE, 10);
        View minus = row(list, 0);
        assertEquals(PR.getDisplayYMDY(list, in10, true), text(minus, R.id.textView9));
        assertEquals("D-10", text(minus, R.id.textView14));
        assertEquals(View.INVISIBLE, minus.findViewById(R.id.imageViewBook).getVisibility());
        assertEquals(View.INVISIBLE, minus.findViewById(R.id.imageView33).getVisibility());
        assertEquals(PR.getIconResId(false, 60), picture(minus, R.id.ImageView01));
        assertEquals(4700, ((ImageView) minus.findViewById(R.id.imageView)).getDrawable().getLevel());
        assertEquals("D-10 D-Day", text(minus, R.id.textView3) + " " + text(minus, R.id.textView10));
        // The anniversary strip is 26 dp high, converted to pixels with the screen density.
        assertEquals((int) (26 * list.getResources().getDisplayMetrics().density), minus.findViewById(R.id.rl_aniversary).getLayoutParams().height);

        View couple = row(list, 1);
        // A start 100 days ago shows 101 days with the start day as day 1, and day 200 is 99 days
        // later.
        assertEquals("101 days", text(couple, R.id.textView14));
        assertEquals("Bo", text(couple, R.id.TextView10));
        assertEquals("200 days D-99", text(couple, R.id.textView3) + " " + text(couple, R.id.textView10));
        // The percent text is the entry's computed percent followed by %.
        assertEquals(MainListActivity.dataList.get(1).percent + "%", text(couple, R.id.textView8));
        assertTrue(((ImageView) couple.findViewById(R.id.imageView)).getDrawable() instanceof WaveDrawable);
    }

    @Test
    public void photoThemeRowsShowTheCardWithTheDefaultPictureOfTheirKind() {
        MainListActivity list = start();
        addDDay(list, 0, "Test", days(3));
        addDDay(list, 4, "Mom", days(-365 * 30));
        drawerRow(list, 1);
        SettingActivity set = Robolectric.buildActivity(SettingActivity.class, AppStartTest.nextScreen(list)).setup().get();
        idle();
        ListView settings = (ListView) set.findViewById(R.id.ListView02);
        // Settings row 2 changes the list to the photo theme, and back returns to the list, which
        // shows it.
        settings.performItemClick(settings.getChildAt(2), 2, 2);
        set.onBackPressed();
        idle();

        View exam = row(list, 0);
        assertEquals("Test D-3", text(exam, R.id.textView14) + " " + text(exam, R.id.textView13));
        assertEquals(R.drawable.default_img_4, picture(exam, R.id.imageView46));
        View birthday = row(list, 1);
        // 365 * 30 days back is not exactly 30 years, because of leap days, so the next birthday
        // falls a few days ahead, D-7.
        assertEquals("Mom D-7", text(birthday, R.id.textView14) + " " + text(birthday, R.id.textView13));
        assertEquals(View.VISIBLE, birthday.findViewById(R.id.imageView48).getVisibility());
        assertEquals(R.drawable.default_img_18, picture(birthday, R.id.imageView46));
    }

    @Test
    public void tabsAndSwipeSwitchListAndCalendarAndTheTipShowsOnTheFirstRunOnly() {
        MainListActivity list = start();
        // The tip appears once on the first run, and a stored flag records that it was seen.
        assertEquals(1, tipsShown());
        assertEquals(1, new DataMgr(list).getFlagData(DataMgr.FLAG_TIP_VIEWED, 0));
        ViewPager pager = (ViewPager) list.findViewById(R.id.pager);
        list.findViewById(R.id.calendarBtn).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        // Each tab shows its tap mark only while its page is current, whether switched by button
        // or by swipe.
        assertEquals(View.INVISIBLE, list.findViewById(R.id.tap1_tap).getVisibility());
        list.findViewById(R.id.homeBtn).performClick();
        idle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, list.findViewById(R.id.tap1_tap).getVisibility());
        pager.setCurrentItem(1, true);
        idle();
        assertEquals(View.VISIBLE, list.findViewById(R.id.tap2_tap).getVisibility());

        laterRun();
        // The later run leaves the count at one: the flag keeps the tip from showing again.
        assertEquals(1, tipsShown());
    }

    @Test
    public void sortFromTheDrawerKeepsBookmarksFirstAndIsKept() {
        MainListActivity list = start();
        addDDay(list, 3, "B", days(0));
        addDDay(list, 3, "C", days(0));
        addDDay(list, 3, "A", days(0));
        sortBy(list, 0);
        // Mode 0 lists the newest added first: B, C, A added gives A, C, B.
        assertEquals("A C B", subjects(list));
        // Swipe menu item 1 bookmarks row 1, C, which moves to the front.
        swipeMenu(list, 1, 1);
        assertEquals("C* A B", subjects(list));

        sortBy(list, 2);
        assertEquals("C* A B", subjects(list));
        addDDay(list, 3, "AA", days(0));
        // Under mode 2, alphabetical, AA joins between A and B while the bookmark stays first.
        assertEquals("C* A AA B", subjects(list));
        // a bookmark taken off goes back to its sorted place
        swipeMenu(list, 0, 1);
        assertEquals("A AA B C", subjects(list));
        drawerRow(list, 0);
        // The drawer's sort dialog opens with the kept mode, 2, checked.
        assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
    }

    @Test
    public void shareWritesTheCardPictureAndSendsAnImageChooser() throws Exception {
        MainListActivity list = start();
        addDDay(list, 2, "Al", days(-3));
        // Swipe menu item 2 opens the share card; textView83 writes the picture and sends it.
        swipeMenu(list, 0, 2);
        Dialog share = ShadowDialog.getLatestDialog();
        assertEquals("Bo", ((TextView) share.findViewById(R.id.TextView10)).getText().toString());
        share.findViewById(R.id.textView83).performClick();
        idle();

        assertTrue(pic().length() > 0);
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " image/*", send.getAction() + " " + send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The picture goes out through the app's content provider with read permission granted,
        // and the stream it serves has the file's length.
        assertEquals("content://pr.lifestyle.dayday.provider", uri.getScheme() + "://" + uri.getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(pic().length(), list.getContentResolver().openInputStream(uri).available());

        // With external storage removed, share sends no chooser and shows a toast starting with
        // "SD".
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        share.findViewById(R.id.textView83).performClick();
        Intent none = shadowOf(list).getNextStartedActivity();
        assertFalse(none != null && Intent.ACTION_CHOOSER.equals(none.getAction()));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("SD"));
        // imageView55 closes the share card.
        share.findViewById(R.id.imageView55).performClick();
        assertFalse(share.isShowing());
    }

    @Test
    public void deleteAsksThenRemovesTheRowItsAnniversariesAndItsNotification() {
        MainListActivity list = start();
        addDDay(list, 3, "Keep", days(0));
        addDDay(list, 3, "Gone", days(30));
        DDayData gone = MainListActivity.dataList.get(1);
        DataMgr dataMgr = new DataMgr(list);
        assertFalse(dataMgr.getAniversary(true, gone.id).isEmpty());
        // The tests look notifications up under the D-Day id plus 10000.
        assertNotNull(shadowOf(notifications()).getNotification(gone.id + 10000));

        swipeMenu(list, 1, 3);
        // The left button cancels and the list is left unchanged.
        button(ShadowDialog.getLatestDialog(), 0).performClick();
        assertEquals("Keep Gone", subjects(list));

        swipeMenu(list, 1, 3);
        Dialog ask = ShadowDialog.getLatestDialog();
        // The right button deletes the entry, its anniversaries and its notification; the
        // remaining entry keeps its own notification.
        button(ask, 1).performClick();
        idle();
        assertFalse(ask.isShowing());
        assertEquals("Keep", subjects(list));
        assertTrue(dataMgr.getAniversary(true, gone.id).isEmpty());
        assertNull(dataMgr.getDDay(gone.id));
        assertNull(shadowOf(notifications()).getNotification(gone.id + 10000));
        assertNotNull(shadowOf(notifications()).getNotification(MainListActivity.dataList.get(0).id + 10000));

        swipeMenu(list, 0, 3);
        button(ShadowDialog.getLatestDialog(), 1).performClick();
        idle();
        // Deleting the last entry brings the empty view back.
        assertEquals(View.VISIBLE, list.findViewById(R.id.list_empty).getVisibility());
    }

    @Test
    public void rowTapOpensTheDetailOnThatDDayAndTheSpacerRowOpensNothing() {
        MainListActivity list = start();
        addDDay(list, 3, "One", days(0));
        addDDay(list, 3, "Two", days(0));
        ListView lv = (ListView) list.findViewById(R.id.listView);
        // A row tap opens the detail page and selects that same entry object.
        lv.performItemClick(row(list, 1), 1, 1);
        assertEquals(".DDayMainActivity", screen(list));
        assertEquals(MainListActivity.dataList.get(1), PR.mSelectDayData);
        // Position 2 lies past the two entries; neither a tap nor a long press on it opens a
        // screen or swipes the row open.
        lv.performItemClick(row(list, 2), 2, 2);
        lv.getOnItemLongClickListener().onItemLongClick(lv, row(list, 2), 2, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(AppStartTest.nextScreen(list));
        assertEquals(0, row(list, 2).getScrollX());
    }

    @Test
    public void drawerRowsOpenTheirScreens() {
        MainListActivity list = start();
        ListView slider = (ListView) list.findViewById(R.id.slider);
        // Nine drawer rows, the last holding an ad.
        assertEquals(9, slider.getCount());
        assertEquals("AD", text(slider.getChildAt(8), R.id.appinstall_headline));

        drawerRow(list, 1);
        assertEquals(".SettingActivity", screen(list));
        drawerRow(list, 2);
        assertEquals(".BackUpActivity", screen(list));
        drawerRow(list, 3);
        // Row 3 shares a text link ending in the app's store id, and row 5 sends a mail whose
        // subject starts with the bug-report label.
        Intent send = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=pr.lifestyle.dayday"));
        drawerRow(list, 4);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof MaterialDialog && rate.isShowing());
        rate.dismiss();
        drawerRow(list, 5);
        Intent mail = shadowOf(list).getNextStartedActivity();
        assertEquals("message/rfc822", mail.getType());
        assertEquals("[" + list.getString(R.string.bug_report) + "]DAY DAY v.180", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        drawerRow(list, 6);
        // Row 6 shows the tip again, so with the first-run tip the count reaches two.
        assertEquals(2, tipsShown());
        drawerRow(list, 7);
        assertEquals(".InAppActivity", screen(list));
    }

    /** Back, then the exit popup's exit button; the exit steps ran. */
    static void exitThrough(MainListActivity list, boolean rating) throws Exception {
        // An existing temporary picture lets the check below see exit delete it.
        pic().getParentFile().mkdirs();
        pic().createNewFile();
        // Notifications and broadcasts are cleared first, so the checks see only what exit
        // produces.
        notifications().cancelAll();
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        list.onBackPressed();
        idle();
        Dialog popup = ShadowDialog.getLatestDialog();
        // The first run asks for a rating in a MaterialDialog, and later runs show the ad popup
        // instead; either way the list stays open until a button is pressed.
        assertEquals(rating, popup instanceof MaterialDialog);
        if (!rating) assertTrue(InAppTest.hasAd(popup.findViewById(R.id.backPopupAd)));
        assertFalse(list.isFinishing());
        (rating ? button(popup, 0) : popup.findViewById(R.id.backPopupExit)).performClick();
        idle();

        assertTrue(list.isFinishing());
        assertFalse(pic().exists());
        // Exit reposts the entry's notification, broadcasts a widget update to BabyMCWidget and
        // schedules the update alarm.
        assertNotNull(shadowOf(notifications()).getNotification(MainListActivity.dataList.get(0).id + 10000));
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, update.getAction());
        assertEquals(BabyMCWidget.class.getName(), update.getComponent().getClassName());
        AlarmManager am = (AlarmManager) list.getSystemService(Context.ALARM_SERVICE);
        assertEquals(PR.UPDATE_ALARM, shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent().getAction());
    }

    @Test
    public void backClosesTheBoomMenuThenTheFirstRunRatingPopupExits() throws Exception {
        MainListActivity list = start();
        addDDay(list, 3, "One", days(0));
        BoomMenuButton bmb = (BoomMenuButton) list.findViewById(R.id.bmb);
        bmb.performClick();
        // With the boom menu open, back closes it and nothing more.
        list.onBackPressed();
        assertFalse(bmb.isBoomed());
        assertFalse(list.isFinishing());
        exitThrough(list, true);
    }

    @Test
    public void laterRunsExitThroughTheAdPopup() throws Exception {
        addDDay(start(), 3, "One", days(0));
        // The entry added on the first run is still there on the later run, and exit goes through
        // the ad popup.
        exitThrough(laterRun(), false);
    }
}
