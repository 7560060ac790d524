/*
 * Drives the main-picture choice from AddDDayActivity into DefaultGalleryActivity the way a user
 * would. The gallery is built from the intent AddDDayActivity fired, and a tapped row either
 * finishes with a result or, for a locked row, asks for a reward first. The result is handed back
 * by hand with receiveResult, because separately built activities do not pass results to each
 * other here. The saved row is then read back through AddDDayTest.
 */
package pr.lifestyle.dayday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pr.lifestyle.dayday.AddDDayTest.*;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The default pictures AddDDayActivity offers for its main picture. */
@RunWith(RobolectricTestRunner.class)
public class DefaultGalleryTest {

    /**
     * Builds a fresh view for the position from the adapter instead of reading an on-screen child,
     * so it reaches rows past the visible area and reflects the current lock state each time it is
     * called.
     */
    static View row(DefaultGalleryActivity gallery, int position) {
        ListView lv = (ListView) gallery.findViewById(R.id.listView1);
        return lv.getAdapter().getView(position, null, lv);
    }

    @Test
    public void aTappedPictureBecomesTheMainPicture() {
        MainListActivity list = AppStartTest.startApp(MainListActivity.class);
        AddDDayActivity add = fromBoom(list, 1);
        type(add, R.id.add_subject, "Rome");
        add.findViewById(R.id.add_main_pic).performClick();
        chooseItem(0);
        // The request is captured with its intent, so the same intent can be paired with the
        // gallery's result below.
        ShadowActivity.IntentForResult asked = shadowOf(add).getNextStartedActivityForResult();
        DefaultGalleryActivity gallery = Robolectric.buildActivity(DefaultGalleryActivity.class, asked.intent).setup().get();
        row(gallery, 1).findViewById(R.id.imageView2).performClick();
        assertTrue(gallery.isFinishing());
        // Delivers the gallery's result code and data to AddDDayActivity, as the platform would on
        // return.
        shadowOf(add).receiveResult(asked.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        save(add);

        DDayData d = AddDDayTest.row("Rome");
        // A default picture is stored as a number in opts[3], with no file path.
        assertEquals(4, d.opts[3]);
        assertNull(d.sMainPicPath);
    }

    @Test
    public void theLockedRowUnlocksAfterAReward() {
        MainListActivity list = AppStartTest.startApp(MainListActivity.class);
        AddDDayActivity add = fromBoom(list, 3);
        add.findViewById(R.id.add_main_pic).performClick();
        chooseItem(0);
        // A plain started-activity lookup is enough here because no result is delivered back in
        // this test.
        DefaultGalleryActivity gallery = Robolectric.buildActivity(DefaultGalleryActivity.class, shadowOf(add).getNextStartedActivity()).setup().get();
        // Runs queued main-looper work before the tap, so the gallery is fully set up when row 7
        // is clicked.
        idle();
        row(gallery, 7).findViewById(R.id.imageView2).performClick();
        // A locked row does not finish the gallery; the reward prompt that watchTheAd answers
        // comes up instead.
        assertFalse(gallery.isFinishing());
        InAppTest.watchTheAd();

        // The reward is recorded in a stored flag, so the unlock does not depend on this gallery
        // instance.
        assertEquals(1, new DataMgr(gallery).getFlagData(DataMgr.FLAG_MAIN_PIC_LOCK2, 0));
        View locked = row(gallery, 7);
        // A row view rebuilt after the reward hides the lock overlay and shows the other overlay,
        // and a tap now finishes with the picture selected.
        assertEquals(View.INVISIBLE, locked.findViewById(R.id.imageView2l).getVisibility());
        assertEquals(View.VISIBLE, locked.findViewById(R.id.imageView3l).getVisibility());
        locked.findViewById(R.id.imageView2).performClick();
        assertTrue(gallery.isFinishing());
        assertEquals(22, PR.mSelectDefaultImageIdx);
    }
}
