/*
 * Checks, under Robolectric, that constructing a TipPopup on a started activity shows a dialog
 * with a three-page ViewPager, that tapping bottom_layer steps through the pages, and that tapping
 * imageView52 dismisses the dialog.
 */
package pr.lifestyle.dayday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TipPopupTest {

    @Test
    public void nextWrapsAfterTheLastPageAndCloseDismisses() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        new TipPopup(act);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewPager pager = (ViewPager) dialog.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());

        // Starting on page 0, the three taps should give 1, then 2, then 0, because the step past
        // the last page (index 2 of a count of 3) wraps back to the first.
        int[] expected = {1, 2, 0};
        for (int page : expected) {
            dialog.findViewById(R.id.bottom_layer).performClick();
            // Runs the tasks the click posted to the main looper, so the current item is read
            // after they have run.
            ShadowLooper.idleMainLooper();
            assertEquals(page, pager.getCurrentItem());
        }

        dialog.findViewById(R.id.imageView52).performClick();
        assertFalse(dialog.isShowing());
    }
}
