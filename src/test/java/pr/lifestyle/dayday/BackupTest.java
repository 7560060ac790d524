/*
 * Covers local backup, restore and the daily automatic backup through the same screens a user
 * touches. addCouple saves a D-Day that carries picture files. openBackup, row and tapRow reach
 * rows of BackUpActivity's list. backup and restore work through the dialogs those rows open, then
 * poll with waitForToast, because the copying finishes on a worker thread and reports back through
 * a toast. assertHolds checks that a backup folder holds exactly DayDay.db plus the D-Day's five
 * picture files, each the same size as its copy in DataMgr.FILE_PATH. Tests share static state
 * such as MainListActivity.dataList and clear it to act like a fresh process.
 */
package pr.lifestyle.dayday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pr.lifestyle.dayday.AddDDayTest.*;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

/** Local backup and restore (rows 2 and 3 of BackUpActivity) and the automatic backup (row 4). */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    /** Adds a couple D-Day through the boom menu: both photos, a main picture, in the status bar. */
    static DDayData addCouple(MainListActivity list, String name) {
        // Both photo slots and the main picture are filled before saving, so the saved D-Day
        // references picture files a backup must copy.
        AddDDayActivity add = newDDay(list, 2, name, days(0));
        pickPhoto(add, R.id.add_photo1, 0, 40, 30);
        pickPhoto(add, R.id.add_photo2, 0, 30, 40);
        pickPhoto(add, R.id.add_main_pic, 1, 60, 40);
        save(add);
        // The entry is read back from the list so the returned object carries the file names that
        // saving assigned.
        return AddDDayTest.row(name);
    }

    /** The picture files a D-Day uses. */
    static List<String> pictures(DDayData d) {
        // There are five names: the main picture, the icon, the first option path, and a "w.png"
        // variant of the icon and of the option, each derived by replacing ".png".
        return Arrays.asList(d.sMainPicPath, d.sIconPath, d.sIconPath.replace(".png", "w.png"),
                d.sOpts[0], d.sOpts[0].replace(".png", "w.png"));
    }

    /** The drawer's backup row and the screen it opens. */
    static BackUpActivity openBackup(MainListActivity list) {
        // Position 2 of the drawer list opens the backup screen; nextScreen returns the intent
        // used to build it.
        shadowOf((ListView) list.findViewById(R.id.slider)).performItemClick(2);
        Intent next = AppStartTest.nextScreen(list);
        return Robolectric.buildActivity(BackUpActivity.class, next).setup().get();
    }

    /** Scrolls the screen's list to a row, as a person does, and returns the row's view. */
    static ViewGroup row(BackUpActivity backup, int row) {
        ListView rows = (ListView) backup.findViewById(R.id.ListView02);
        // A ListView only has child views for visible rows. The list is scrolled and laid out
        // first, then the row is found relative to the first visible position; for example, row 4
        // with row 2 first visible is child 2.
        rows.setSelection(row);
        shadowOf(Looper.getMainLooper()).idle();
        return (ViewGroup) rows.getChildAt(row - rows.getFirstVisiblePosition());
    }

    static void tapRow(BackUpActivity backup, int row) {
        ((ListView) backup.findViewById(R.id.ListView02)).performItemClick(row(backup, row), row, row);
    }

    /** Lets the worker thread finish and its answer reach the screen. */
    static void waitForToast(String toast) throws Exception {
        // The loop polls for up to 200 × 50 ms, about 10 s, idling the main looper each time so a
        // toast posted by the worker thread gets shown. The assertion after it reports the last
        // toast seen if the wait timed out.
        for (int i = 0; i < 200 && !toast.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    static File folder(String name) {
        return new File(Environment.getExternalStorageDirectory(), "PRDayDay/" + name);
    }

    static void assertHolds(File dir, DDayData d) {
        TreeSet<String> expected = new TreeSet<String>(pictures(d));
        // Both sides are sets, so file order does not matter, while any extra or missing file
        // fails the check.
        expected.add("DayDay.db");
        assertEquals(expected, new TreeSet<String>(Arrays.asList(dir.list())));
        for (String name : pictures(d)) {
            assertEquals(name, new File(DataMgr.FILE_PATH, name).length(), new File(dir, name).length());
        }
    }

    /** Runs row 2 with the name the dialog offers and returns that name. */
    static String backup(BackUpActivity backup) throws Exception {
        tapRow(backup, 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The name is read from the dialog's prefilled field before confirming, so the test uses
        // whatever name the app proposes.
        String name = ((EditText) dialog.findViewById(R.id.pwEditText)).getText().toString();
        dialog.findViewById(R.id.pwbutton1).performClick();
        waitForToast(backup.getString(R.string.backup_success));
        return name;
    }

    /** Picks a folder in the restore dialog and waits for the answer. */
    static void restore(MainListActivity list, String name, int answer) throws Exception {
        BackUpActivity backup = openBackup(list);
        tapRow(backup, 3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView folders = (ListView) dialog.findViewById(R.id.listView1);
        for (int i = 0; i < folders.getCount(); i++) {
            // Only the list item equal to the folder name is checked before button1 starts the
            // restore.
            if (name.equals(folders.getItemAtPosition(i))) folders.setItemChecked(i, true);
        }
        dialog.findViewById(R.id.button1).performClick();
        waitForToast(backup.getString(answer));
        // The backup screen finishes after a restore, whether it succeeded or failed.
        assertTrue(backup.isFinishing());
    }

    @Test
    public void backupWritesTheDatabaseAndEveryPictureAndRestoreBringsThemBack() throws Exception {
        MainListActivity list = AppStartTest.startApp(MainListActivity.class);
        DDayData ann = addCouple(list, "Ann");
        String name = backup(openBackup(list));
        // The proposed name is "PRDayDay", eight digits, a space, then one or more digits.
        assertTrue(name, name.matches("PRDayDay\\d{8} \\d+"));
        assertHolds(folder(name), ann);
        DDayData bob = addCouple(list, "Bob");
        // Bob is added and Ann's icon deleted after the backup, so a correct restore must remove
        // Bob and bring the icon back.
        new File(list.getFilesDir(), ann.sIconPath).delete();

        // A folder without a database is refused and leaves everything as it was.
        assertTrue(folder("Empty").mkdirs());
        restore(list, "Empty", R.string.restore_fail);
        assertEquals(2, MainListActivity.dataList.size());
        assertTrue(new File(list.getFilesDir(), bob.sMainPicPath).exists());

        // After a good restore, the list, the adapter, the app's files directory and the status
        // bar all reflect only the backed-up entry.
        restore(list, name, R.string.restore_success);
        assertEquals(1, MainListActivity.dataList.size());
        assertEquals("Ann", MainListActivity.dataList.get(0).sSubject);
        assertEquals(2, list.listView.getAdapter().getCount()); // Ann and the spacer row
        TreeSet<String> files = new TreeSet<String>(Arrays.asList(list.getFilesDir().list()));
        assertEquals(new TreeSet<String>(pictures(ann)), files);
        NotificationManager nm = (NotificationManager) list.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        // The notification title built from the restored entry must read exactly as asserted.
        assertEquals("Ann♡Bo", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void dailyPassBacksUpWithTheListScreenNeverOpened() throws Exception {
        MainListActivity list = AppStartTest.startApp(MainListActivity.class);
        DDayData ann = addCouple(list, "Ann");
        BackUpActivity backup = openBackup(list);
        // Row 4 toggles the automatic backup: the first tap sets FLAG_AUTO_BACKUP to 1 and shows
        // auto_backup_des in an alert.
        tapRow(backup, 4);
        DataMgr dataMgr = new DataMgr(list);
        assertEquals(1, dataMgr.getFlagData(DataMgr.FLAG_AUTO_BACKUP, 0));
        assertEquals(list.getString(R.string.auto_backup_des),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A folder named like the start of "AutoSave_" is neither removed nor stops the pass.
        assertTrue(folder("Auto").mkdirs());

        // The alarm comes to a new process: no list screen, no list.
        MainListActivity.dataList = null;
        // Clearing the list and the stored activity reference means the pass has to load the data
        // itself.
        PR.mMainListActivity = null;
        DailyPassTest.fireDailyAlarm();
        // The automatic folder is named "AutoSave_" plus today's date in yyyyMMdd form.
        File today = folder("AutoSave_" + new SimpleDateFormat("yyyyMMdd").format(new Date()));
        assertHolds(today, ann);
        assertTrue(folder("Auto").exists());
        DailyPassTest.assertRearmedForMidnight();

        // The next pass replaces the older automatic backup.
        assertTrue(today.renameTo(folder("AutoSave_20000101")));
        DailyPassTest.fireDailyAlarm();
        assertFalse(folder("AutoSave_20000101").exists());
        assertHolds(today, ann);
        // The pass also stores STR_FLAG_RECENT_BACKUP_DATE, and row 4 shows that value under the
        // recent_backup_date label after a newline.
        String date = dataMgr.getStrFlagData(DataMgr.STR_FLAG_RECENT_BACKUP_DATE, "");
        assertTrue(date.length() > 1);

        backup = openBackup(list);
        TextView shown = (TextView) row(backup, 4).findViewById(R.id.textView2);
        assertEquals(list.getString(R.string.recent_backup_date) + "\n" + date, shown.getText().toString());
        // A second tap turns the flag back to 0 and empties the row's date text.
        tapRow(backup, 4);
        assertEquals(0, dataMgr.getFlagData(DataMgr.FLAG_AUTO_BACKUP, 0));
        assertEquals("", ((TextView) row(backup, 4).findViewById(R.id.textView2)).getText().toString());
    }

    /** Up to API 23 the pass runs in RebootService, which copies the list it loads itself. */
    @Test
    public void rebootServiceBacksUpTheListItLoaded() throws Exception {
        MainListActivity list = AppStartTest.startApp(MainListActivity.class);
        DDayData ann = addCouple(list, "Ann");
        // The flag is set directly, not through the screen, and the list is cleared so the service
        // must load it.
        new DataMgr(list).setFlagData(DataMgr.FLAG_AUTO_BACKUP, 1);
        MainListActivity.dataList = null;

        RebootService service = Robolectric.buildService(RebootService.class).create().startCommand(0, 1).get();
        // isStoppedBySelf is polled for up to about 10 s, and the service stopping itself marks
        // the end of the copy.
        for (int i = 0; i < 200 && !shadowOf(service).isStoppedBySelf(); i++) Thread.sleep(50);
        assertHolds(folder("AutoSave_" + new SimpleDateFormat("yyyyMMdd").format(new Date())), ann);
    }
}
