/*
 * Tests the premium purchase and the ads a free user sees, starting from the app's start screens
 * through AppStartTest. A purchase that does not verify is fed in two ways: as an activity result
 * to InAppActivity, and as a store answer on the binding the start sequence makes. In both cases
 * assertFree checks that nothing unlocked. A third test runs the purchase-record server in-process
 * and polls the record file it writes, and the last checks the banners on the list, settings and
 * backup screens.
 */
package pr.lifestyle.dayday;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.vending.billing.StandInStore;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

/** The premium purchase and the ads a free user sees, run from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class InAppTest {

    /**
     * The developer payload the purchase data carries; the record test sends the same value and
     * expects it back in the Add_time field.
     */
    static final String PAYLOAD = "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pfDay";
    // right in every field the checks read; only the signature is not the store's
    static final String FORGED = "{\"productId\":\"premium_upgrade\",\"orderId\":\"GPA.1234-5678-9012-34567\","
            + "\"developerPayload\":\"" + PAYLOAD + "\",\"purchaseToken\":\"token-123\"}";
    static final String FORGED_SIG = "Zm9yZ2Vk";

    /** A store answering paid with the forged purchase (code among the tests alone). */
    static class PaidStore extends StandInStore {
        /**
         * Set when the store is queried, so a test can confirm the start sequence really asked; it
         * is static, so each test resets it before use.
         */
        static boolean asked;

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
            asked = true;
            Bundle b = super.getPurchases(apiVersion, packageName, type, token);
            b.getStringArrayList("INAPP_PURCHASE_DATA_LIST").add(FORGED);
            b.getStringArrayList("INAPP_DATA_SIGNATURE_LIST").add(FORGED_SIG);
            return b;
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks that the next started screen is the expected class, then builds it from that intent
     * and drains the main looper.
     */
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = AppStartTest.nextScreen(from);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        T act = Robolectric.buildActivity(cls, next).setup().get();
        idle();
        return act;
    }

    /**
     * The free state as these tests read it: both the static PR.ADOPTION and the stored
     * FLAG_LUNAR_SOLAR flag hold 9696.
     */
    static void assertFree(Activity act) {
        assertEquals(9696, PR.ADOPTION);
        assertEquals(9696, new DataMgr(act).getFlagData(DataMgr.FLAG_LUNAR_SOLAR, 0));
    }

    /**
     * A banner counts as shown when the container's first child is an AdView.
     */
    static boolean hasAd(View container) {
        return ((ViewGroup) container).getChildAt(0) instanceof AdView;
    }

    /**
     * Taps the first child of the latest dialog's content, which is the ad, then runs what that
     * tap queued.
     */
    static void tapTheAd() {
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0).performClick();
        idle();
    }

    /** Accepts the reward prompt and watches the ad to its end. */
    static void watchTheAd() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the work queued by accepting the prompt before the ad is tapped through.
        idle();
        tapTheAd();
    }

    @Test
    public void buyIsRefusedAndTheAppStaysFree() {
        MainListActivity list = AppStartTest.startApp(MainListActivity.class);
        ((ListView) list.findViewById(R.id.slider)).performItemClick(null, 7, 7);
        InAppActivity inApp = follow(list, InAppActivity.class);
        // The purchase screen's animation is already running when the screen opens.
        assertTrue(((AnimationDrawable) inApp.findViewById(R.id.imageView4).getBackground()).isRunning());

        inApp.findViewById(R.id.imageView3).performClick();
        // The store answers a buy with an error, shown as a toast, and the app stays free.
        assertEquals("Buy Error", ShadowToast.getTextOfLatestToast());
        assertFree(inApp);
    }

    @Test
    public void aForgedPurchaseIsRefusedAtTheResultAndAtTheStart() {
        MainListActivity list = AppStartTest.startApp(MainListActivity.class);
        InAppActivity inApp = Robolectric.buildActivity(InAppActivity.class).setup().get();
        Intent result = new Intent().putExtra("INAPP_PURCHASE_DATA", FORGED).putExtra("INAPP_DATA_SIGNATURE", FORGED_SIG);
        // The result is passed straight to onActivityResult; the screen stays open, as it would
        // not on an accepted purchase.
        inApp.onActivityResult(7007, Activity.RESULT_OK, result);
        assertFalse(inApp.isFinishing());
        assertFree(inApp);

        Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        PaidStore.asked = false;
        // Binding to the billing service now reaches PaidStore, so a fresh launch queries it
        // during start.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(billing,
                new ComponentName("com.android.vending", "PaidStore"), new PaidStore());
        AppStartTest.launch(true);
        assertTrue(PaidStore.asked);
        assertFree(list);
    }

    @Test
    public void thePurchaseRecordReachesTheServer() throws Exception {
        // Binding port 0 makes the OS choose a free port, which is then released for the server to
        // take.
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        File records = new File("purchase_records.txt");
        // Length before the run, or -1 when the file did not exist; reading from that offset sees
        // only the new record, and -1 later means the file is deleted.
        int before = records.exists() ? (int) records.length() : -1;
        server.PurchaseRecordServer.main(new String[] { "" + port });
        // The property points the purchase URL at the local server for this test only, and the
        // finally block clears it.
        System.setProperty("pr.lifestyle.dayday.purchase_url", "http://127.0.0.1:" + port + "/purchase");
        try {
            new Server().insertPurchase("en", 1, "GPA.1234-5678-9012-34567", "token-123", PAYLOAD);
            String got = "";
            // Polls up to 100 times at 100 ms, about 10 seconds, until a whole line ending in a
            // newline has arrived.
            for (int i = 0; i < 100 && !got.endsWith("\n"); i++) {
                Thread.sleep(100);
                if (records.exists()) got = new String(Files.readAllBytes(records.toPath()), "UTF-8").substring(Math.max(before, 0));
            }
            // Each field is written as name=value separated by tabs, with the payload under
            // Add_time.
            assertEquals("ID=en\tproductNo=1\tItem=GPA.1234-5678-9012-34567\tInapp_id=token-123\tAdd_time=" + PAYLOAD, got.trim());
        } finally {
            System.clearProperty("pr.lifestyle.dayday.purchase_url");
            // A file that existed before the test is left in place; only one the test created is
            // removed.
            if (before < 0) records.delete();
        }
    }

    @Test
    public void aFreeUserSeesTheBanners() {
        MainListActivity list = AppStartTest.startApp(MainListActivity.class);
        // The list, settings and backup screens each carry a banner; drawer rows 1 and 2 open the
        // latter two.
        assertTrue(hasAd(list.findViewById(R.id.ad)));
        ListView drawer = (ListView) list.findViewById(R.id.slider);
        drawer.performItemClick(null, 1, 1);
        assertTrue(hasAd(follow(list, SettingActivity.class).findViewById(R.id.ad)));
        drawer.performItemClick(null, 2, 2);
        assertTrue(hasAd(follow(list, BackUpActivity.class).findViewById(R.id.ad)));
    }
}
