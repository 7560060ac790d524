/*
 * Robolectric tests that drive cloud backup and restore from the app's start to the finished
 * screen, and check what lands in the Drive folders and what comes back. openBackUp goes from the
 * main list to BackUpActivity. tapRowAndConfirm taps a row, answers the accounts permission prompt
 * and the yes/no dialog, and returns the intent for the next screen. run builds that screen and
 * pumps it until it finishes. Drive contents are read from files/drive/<folder>/<title> under the
 * app's files directory, and turning "drive" into a plain file makes a backup fail. The tests
 * share the static MainListActivity.dataList and read the outcome from the latest toast.
 */
package pr.lifestyle.dayday;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

/** Cloud backup and restore through the Drive replacement, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class CloudBackupTest {

    /**
     * Runs before each test, so each fresh application has exactly one account of type com.google;
     * the account name matches the one the picker result returns in
     * cloudBackupActivityBacksUpWhatItsRestoreReads.
     */
    @Before
    public void setUp() {
        // The device's Google account, which the sign-in hands on.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account("me@example.com", "com.google"));
    }

    /** The app started and the drawer's backup row tapped: BackUpActivity. */
    static BackUpActivity openBackUp() {
        MainListActivity list = AppStartTest.startApp(MainListActivity.class);
        ListView slider = (ListView) list.findViewById(R.id.slider);
        // Position and id are both 2 and no row view is passed; the assertion below fails if that
        // row stops leading to BackUpActivity.
        slider.performItemClick(null, 2, 2);
        Intent next = AppStartTest.nextScreen(list);
        assertEquals(BackUpActivity.class.getName(), next.getComponent().getClassName());
        // The screen is built from the captured intent so its extras carry over, and setup() takes
        // it through create, start and resume.
        return Robolectric.buildActivity(BackUpActivity.class, next).setup().get();
    }

    /** Taps a row of BackUpActivity, allows the accounts prompt if it comes, says yes; the screen opened. */
    static Intent tapRowAndConfirm(BackUpActivity act, int row) {
        ListView rows = (ListView) act.findViewById(R.id.ListView02);
        // Kept so that a request left over from an earlier tap is not answered again; the check
        // below compares references, not contents.
        ShadowActivity.PermissionsRequest before = shadowOf(act).getLastRequestedPermission();
        rows.performItemClick(null, row, row);
        ShadowActivity.PermissionsRequest req = shadowOf(act).getLastRequestedPermission();
        if (req != null && req != before) {
            assertArrayEquals(new String[] { Manifest.permission.GET_ACCOUNTS }, req.requestedPermissions);
            // Granting alone does not call back into the activity, so the result is also
            // dispatched by reflection, as the framework does. The dispatch uses an Intent
            // carrying the requested names and a single PERMISSION_GRANTED.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(req.requestedPermissions);
            Intent answer = new Intent();
            answer.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", req.requestedPermissions);
            answer.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] { PackageManager.PERMISSION_GRANTED });
            ReflectionHelpers.callInstanceMethod(Activity.class, act, "dispatchRequestPermissionsResult",
                    ClassParameter.from(int.class, req.requestCode), ClassParameter.from(Intent.class, answer));
        }
        // A confirmation dialog is expected whether or not the prompt came; if no dialog was ever
        // shown, the next line throws a NullPointerException.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        clickText(dialog.getWindow().getDecorView(), act.getString(R.string.yes));
        // The intent the activity started after the yes, which run then builds.
        return AppStartTest.nextScreen(act);
    }

    /**
     * Searches depth first for the first TextView whose text equals the given string, buttons
     * included, and returns what performClick returns. If that click returns false, the search
     * goes on with the remaining siblings. It returns false when nothing matches; tapRowAndConfirm
     * ignores the result.
     */
    static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v.performClick();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** Lets the screen's background work and its callbacks run until it closes. */
    static void runUntilFinished(Activity act) throws InterruptedException {
        // The limit is 30 s of wall time. Idling the main looper runs callbacks posted back from
        // background threads, and the 20 ms sleep gives those threads time to work.
        long end = System.currentTimeMillis() + 30000;
        while (!act.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Reached on timeout as well, so a screen that never finishes fails here instead of
        // hanging the test.
        assertTrue("the screen did not close", act.isFinishing());
    }

    /**
     * Fails at once when no screen was started or the wrong one was, before anything is built.
     */
    static <T extends Activity> T run(Class<T> expected, Intent next) throws InterruptedException {
        assertNotNull(next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        T act = Robolectric.buildActivity(expected, next).setup().get();
        runUntilFinished(act);
        return act;
    }

    static File driveFile(String folder, String title) {
        // For example, driveFile("appfolder", "DayDay.db") is
        // <filesDir>/drive/appfolder/DayDay.db. An empty title gives the folder itself.
        return new File(new File(new File(RuntimeEnvironment.getApplication().getFilesDir(), "drive"), folder), title);
    }

    static void writePicture(String name, String content) throws Exception {
        // Mode 0 is MODE_PRIVATE, which overwrites any earlier file of that name in getFilesDir(),
        // where the tests later look for icons.
        FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput(name, 0);
        out.write(content.getBytes("UTF-8"));
        out.close();
    }

    static DDayData addDDay(DataMgr dm, String subject, String icon) {
        DDayData d = new DDayData();
        d.sSubject = subject;
        d.sIconPath = icon;
        // The caller keeps the returned object to compare or delete later.
        dm.addDDayDefaultData(d);
        return d;
    }

    static ArrayList<String> subjects(ArrayList<DDayData> list) {
        ArrayList<String> ret = new ArrayList<String>();
        // Order follows the list; only membership is checked by the tests.
        for (DDayData d : list) ret.add(d.sSubject);
        return ret;
    }

    @Test
    public void backupThenRestoreBringsBackWhatWasBackedUp() throws Exception {
        BackUpActivity backUp = openBackUp();
        // no app folder to be had on the Drive: the backup says it failed
        File drive = new File(backUp.getFilesDir(), "drive");
        // A plain file named "drive" blocks the folder from being made. It is deleted again after
        // the failure so the next backup can succeed.
        assertTrue(drive.createNewFile());
        NewBackupActivity failed = run(NewBackupActivity.class, tapRowAndConfirm(backUp, 0));
        // startsWith, because the failure toast may carry more text after the message.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(failed.getString(R.string.backup_fail)));
        assertTrue(drive.delete());

        DataMgr dm = new DataMgr(backUp);
        addDDay(dm, "Kept", "Icon1.png");
        writePicture("Icon1.png", "icon");
        // The name with a "w" added is the wide copy checked at the end of the backup.
        writePicture("Icon1w.png", "wide icon");
        // an icon without its wide twin on the device: passed over
        addDDay(dm, "No wide", "Icon3.png");
        writePicture("Icon3.png", "icon 3");
        // The static list is refreshed by hand after direct database writes, so the screens see
        // the new D-Days.
        MainListActivity.dataList = dm.getDDayList(0);
        // a leftover of an older backup in the app folder
        driveFile("appfolder", "").mkdirs();
        // driveFile with an empty title makes the appfolder directory. The stray file is expected
        // gone after the backup, so a backup empties the folder first.
        Files.write(driveFile("appfolder", "OldIcon9.png").toPath(), new byte[] { 1 });

        NewBackupActivity up = run(NewBackupActivity.class, tapRowAndConfirm(backUp, 0));
        assertEquals(up.getString(R.string.backup_success), ShadowToast.getTextOfLatestToast());
        assertTrue(driveFile("appfolder", "DayDay.db").isFile());
        // Icon3.png is uploaded even though no Icon3w.png exists on the device.
        assertTrue(driveFile("appfolder", "Icon3.png").isFile());
        // Comparing contents proves the wide file's own bytes were copied, not the plain icon's.
        assertEquals("wide icon", new String(Files.readAllBytes(driveFile("appfolder", "Icon1w.png").toPath()), "UTF-8"));
        assertFalse(driveFile("appfolder", "OldIcon9.png").exists());

        // after the backup: a new D-Day, and the icon lost on the device
        addDDay(dm, "Added later", null);
        // Deleted so that the check after the restore shows the icon came back from the Drive.
        new File(backUp.getFilesDir(), "Icon1.png").delete();
        MainListActivity.dataList = dm.getDDayList(0);
        assertTrue(subjects(MainListActivity.dataList).contains("Added later"));

        // Row 1 is restore; the intent is kept to hand back as the result source later.
        Intent restoreIntent = tapRowAndConfirm(backUp, 1);
        RestoreActivity restore = run(RestoreActivity.class, restoreIntent);
        assertEquals(restore.getString(R.string.restore_success), ShadowToast.getTextOfLatestToast());
        ArrayList<String> after = subjects(MainListActivity.dataList);
        assertTrue(after.contains("Kept"));
        assertFalse(after.contains("Added later"));
        // A fresh DataMgr reads the database itself, so the restore replaced stored rows and not
        // only the static list.
        assertFalse(subjects(new DataMgr(backUp).getDDayList(0)).contains("Added later"));
        // The adapter is expected to hold one row more than the data list.
        assertEquals(MainListActivity.dataList.size() + 1, MainListActivity.m_adapter.getCount());
        assertEquals("icon", new String(Files.readAllBytes(new File(backUp.getFilesDir(), "Icon1.png").toPath()), "UTF-8"));

        // BackUpActivity closes on the restore's result
        shadowOf(backUp).receiveResult(restoreIntent, shadowOf(restore).getResultCode(), shadowOf(restore).getResultIntent());
        assertTrue(backUp.isFinishing());
    }

    @Test
    public void restoreWithNothingBackedUpSaysSo() throws Exception {
        BackUpActivity backUp = openBackUp();
        int before = MainListActivity.dataList.size();
        Intent restoreIntent = tapRowAndConfirm(backUp, 1);
        RestoreActivity restore = run(RestoreActivity.class, restoreIntent);
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith(restore.getString(R.string.restore_fail)));
        assertTrue(toast, toast.contains("db file not exist"));
        assertEquals(before, MainListActivity.dataList.size());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(restore).getResultCode());

        // a backed-up database whose file is gone when it is read
        Files.createSymbolicLink(driveFile("appfolder", "DayDay.db").toPath(), driveFile("appfolder", "gone.db").toPath());
        restore = run(RestoreActivity.class, tapRowAndConfirm(backUp, 1));
        toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith(restore.getString(R.string.restore_fail)));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(restore).getResultCode());
    }

    @Test
    public void cloudBackupActivityBacksUpWhatItsRestoreReads() throws Exception {
        MainListActivity list = AppStartTest.startApp(MainListActivity.class);
        // the Drive stores nothing: the backup says it failed
        File drive = new File(list.getFilesDir(), "drive");
        // Same trick as in the first test: a plain file named "drive" makes the backup fail.
        assertTrue(drive.createNewFile());
        Intent backup = new Intent(list, CloudBackupActivity.class);
        CloudBackupActivity failed = Robolectric.buildActivity(CloudBackupActivity.class, backup).setup().get();
        // no account picked yet: the picker comes, and the device's account is picked
        Intent picker = shadowOf(failed).getNextStartedActivityForResult().intent;
        shadowOf(failed).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "me@example.com"));
        runUntilFinished(failed);
        // An exact match here, unlike the startsWith check on the BackUpActivity path.
        assertEquals(failed.getString(R.string.backup_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(drive.delete());

        DataMgr dm = new DataMgr(list);
        addDDay(dm, "Kept", "Icon2.png");
        writePicture("Icon2.png", "icon");
        MainListActivity.dataList = dm.getDDayList(0);

        // The same intent is reused and no picker result is fed, so the test expects the account
        // chosen in the first run to be kept.
        CloudBackupActivity up = Robolectric.buildActivity(CloudBackupActivity.class, backup).setup().get();
        runUntilFinished(up);
        assertEquals(up.getString(R.string.backup_success), ShadowToast.getTextOfLatestToast());

        addDDay(dm, "Added later", null);
        new File(list.getFilesDir(), "Icon2.png").delete();
        // BACKUP_TYPE 2 makes the screen restore; the backup intent has no such extra.
        Intent restore = new Intent(list, CloudBackupActivity.class).putExtra("BACKUP_TYPE", 2);
        CloudBackupActivity down = Robolectric.buildActivity(CloudBackupActivity.class, restore).setup().get();
        runUntilFinished(down);
        assertEquals(down.getString(R.string.restore_success), ShadowToast.getTextOfLatestToast());
        assertFalse(subjects(MainListActivity.dataList).contains("Added later"));
        // The deleted icon is back on the device after the restore.
        assertTrue(new File(list.getFilesDir(), "Icon2.png").isFile());
    }
}
