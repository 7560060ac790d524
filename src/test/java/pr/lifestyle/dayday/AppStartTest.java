/*
 * Runs the app's start-up path under Robolectric and checks where it leads. prepareDevice reports
 * external storage as mounted and registers a StandInStore binder for the billing bind intent.
 * launch runs LoadingActivity and answers each permission request it raises. nextScreen reads the
 * activities it started until one names a component. startApp chains these three and builds the
 * activity the start hands on to, and other test classes use it as their entry point. setUp calls
 * prepareDevice before every test here, so tests that call launch directly still see a mounted
 * card and a bound store.
 */
package pr.lifestyle.dayday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.android.vending.billing.StandInStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

/** The app's start, as a person starts it: LoadingActivity, the storage prompts answered, the store bound. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Mounts the SD card and binds the stand-in store where the Play store app would be. */
    static void prepareDevice() {
        Application app = RuntimeEnvironment.getApplication();
        // The binding is looked up by matching the intent the app binds with, so both the action
        // and the package must be set exactly as the app sets them.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        billing.setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(billing,
                new ComponentName("com.android.vending", "StandInStore"), new StandInStore());
    }

    /** Runs LoadingActivity, answers its storage prompts with the given answer and returns it. */
    static LoadingActivity launch(boolean allow) {
        // setup() drives create, start and resume. idleFor then advances the main looper's clock
        // by 1.3 s, so messages LoadingActivity posted with delays inside that window run before
        // any request is read.
        LoadingActivity act = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        ShadowActivity sa = shadowOf(act);
        // answered keeps the request last handled. The loop ends when the activity finishes, when
        // no request exists, or when getLastRequestedPermission still returns that same request,
        // meaning the last answer raised no new prompt.
        ShadowActivity.PermissionsRequest answered = null;
        while (!act.isFinishing()) {
            ShadowActivity.PermissionsRequest req = sa.getLastRequestedPermission();
            if (req == null || req == answered) break;
            answered = req;
            // Granting in the shadow application as well keeps later permission checks consistent
            // with the answer that is sent.
            if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(req.requestedPermissions);
            // The answer comes back as the system's prompt hands it in.
            Intent answer = new Intent();
            answer.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", req.requestedPermissions);
            answer.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                    new int[] { allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED });
            // dispatchRequestPermissionsResult is not public, so it is called by reflection; the
            // result then goes through Activity's normal path into onRequestPermissionsResult.
            ReflectionHelpers.callInstanceMethod(Activity.class, act, "dispatchRequestPermissionsResult",
                    ClassParameter.from(int.class, req.requestCode), ClassParameter.from(Intent.class, answer));
            // Running whatever the callback posted lets it raise the next request, or finish,
            // before the loop checks again.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return act;
    }

    /** The next screen the activity opened, passing over the permission prompts it raised. */
    static Intent nextScreen(Activity act) {
        Intent next;
        do {
            // Intents with no component, such as the permission prompts, are skipped; null means
            // nothing else was started.
            next = shadowOf(act).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /** Starts the app and returns the activity it hands on to, created and resumed. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T startApp(Class<T> expected) {
        prepareDevice();
        Intent next = nextScreen(launch(true));
        assertNotNull("the start opened nothing", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // The activity is built from the started intent so that any extras LoadingActivity put on
        // it reach the new screen.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    @Before
    public void setUp() {
        prepareDevice();
    }

    @Test
    public void firstRunGoesStraightToTheListAsAFreeUser() {
        MainListActivity list = startApp(MainListActivity.class);
        // The value stored under FLAG_LUNAR_SOLAR on a first run must equal PR.ADOPTION, which is
        // pinned to 9696 here.
        assertEquals(9696, PR.ADOPTION);
        assertEquals(9696, new DataMgr(list).getFlagData(DataMgr.FLAG_LUNAR_SOLAR, 0));
        assertTrue(list.getDatabasePath("lunar2solar2045.db").exists());
        assertNotNull(list.findViewById(R.id.pager));
    }

    @Test
    public void laterRunShowsTheInterstitialFirst() {
        // A first start runs here, so the launch that follows is treated as a later run.
        startApp(MainListActivity.class);
        LoadingActivity act = launch(true);
        // Nothing is started until the ad dialog is dealt with; tapping it lets the hand-off to
        // the list go ahead.
        assertNull(nextScreen(act));
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        InAppTest.tapTheAd();
        assertEquals(MainListActivity.class.getName(), nextScreen(act).getComponent().getClassName());
    }

    @Test
    public void deniedStoragePermissionClosesTheApp() {
        // Denying the permission must both finish LoadingActivity and show the toast text exactly
        // as asserted.
        LoadingActivity act = launch(false);
        assertTrue(act.isFinishing());
        assertEquals("You do not have read permissions.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordGuardsTheNextStart() {
        MainListActivity list = startApp(MainListActivity.class);
        DataMgr dataMgr = new DataMgr(list);
        // With a password stored and FLAG_PASSWORD_ON set to 1, the next start goes to
        // PasswordActivity instead of the list.
        dataMgr.setPassword("4321");
        dataMgr.setFlagData(DataMgr.FLAG_PASSWORD_ON, 1);

        LoadingActivity act = launch(true);
        // This is a later run, so the ad has to be tapped before the next screen is started.
        InAppTest.tapTheAd();
        Intent next = nextScreen(act);
        assertEquals(PasswordActivity.class.getName(), next.getComponent().getClassName());
        PasswordActivity pw = Robolectric.buildActivity(PasswordActivity.class, next).setup().get();

        ((EditText) pw.findViewById(R.id.pw_edit1)).setText("1111");
        pw.findViewById(R.id.pw_ok_btn).performClick();
        // A wrong code starts nothing and shows pw_wrong. The matching code then opens the list.
        assertNull(nextScreen(pw));
        assertEquals(pw.getString(R.string.pw_wrong), ShadowToast.getTextOfLatestToast());

        ((EditText) pw.findViewById(R.id.pw_edit1)).setText("4321");
        pw.findViewById(R.id.pw_ok_btn).performClick();
        assertEquals(MainListActivity.class.getName(), nextScreen(pw).getComponent().getClassName());
    }
}
