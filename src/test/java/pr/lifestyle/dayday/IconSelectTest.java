/*
 * Tests the icon picker AddDDayActivity opens from its icon. The picker's ListView holds five
 * icons per row, so an icon index maps to a row by division and to one of five cell ids by
 * remainder. A picked icon, colour and status-bar icon are saved with the D-Day and shown again
 * when it is edited. A locked icon becomes selectable after a rewarded ad, and that unlock is kept
 * in a stored flag that later pickers read.
 */
package pr.lifestyle.dayday;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static pr.lifestyle.dayday.AddDDayTest.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The icon picker AddDDayActivity opens from its icon: colour icon, background, status-bar icon, locked icons. */
@RunWith(RobolectricTestRunner.class)
public class IconSelectTest {

    /**
     * Cell ids in row order; idx % 5 selects the cell and idx / 5 the row.
     */
    static final int[] CELLS = { R.id.imageView28, R.id.imageView29, R.id.imageView30, R.id.imageView31, R.id.imageView32 };

    static Dialog openPicker(AddDDayActivity add) {
        add.findViewById(R.id.add_icon_layout).performClick();
        chooseItem(0);
        return ShadowDialog.getLatestDialog();
    }

    /** The row of the picker's list that holds icon idx (five a row). */
    static View row(Dialog picker, int idx) {
        ListView lv = (ListView) picker.findViewById(R.id.listView);
        // For example, icon 92 sits in row 18 at cell 2, imageView30.
        return lv.getAdapter().getView(idx / 5, null, lv);
    }

    static void tapIcon(Dialog picker, int idx) {
        row(picker, idx).findViewById(CELLS[idx % 5]).performClick();
    }

    /**
     * The resource id the shown drawable was created from, compared against R.drawable ids.
     */
    static int shownRes(Dialog picker, int id) {
        return shadowOf(((ImageView) picker.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void pickedIconColourAndStatusIconAreSavedAndEditingReopensOnThem() {
        MainListActivity list = AppStartTest.startApp(MainListActivity.class);
        AddDDayActivity add = fromBoom(list, 3);
        type(add, R.id.add_subject, "Gym");
        Dialog picker = openPicker(add);
        tapIcon(picker, 7);
        picker.findViewById(R.id.imageView19).performClick();
        // Once textView47 is tapped, the next icon tapped is saved as the status-bar icon in
        // opts[4] rather than as the main icon.
        picker.findViewById(R.id.textView47).performClick();
        tapIcon(picker, 3);
        picker.findViewById(R.id.imageView17).performClick();
        save(add);

        DDayData d = AddDDayTest.row("Gym");
        // The main icon is saved as 10000 plus the tapped index: 7 gives 10007, and 92 further
        // down gives 10092.
        assertEquals(10007, d.nIcon);
        assertEquals(Color.parseColor("#ec5564"), d.nIconColor);
        assertEquals(3, d.opts[4]);

        // editing opens the picker on the saved icon; a custom colour is kept first in the palette
        swipeMenu(list, MainListActivity.dataList.indexOf(d), 0);
        add = open(list);
        picker = openPicker(add);
        assertEquals(R.drawable.icon2_7, shownRes(picker, R.id.imageView25));
        assertEquals(R.drawable.noti_icon_3, shownRes(picker, R.id.imageView26));
        // imageView23 opens a colour dialog, and its positive button accepts the colour offered.
        picker.findViewById(R.id.imageView23).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        picker.findViewById(R.id.imageView17).performClick();
        save(add);
        // After the custom pick the stored palette flags hold the new colour, which the D-Day
        // received, in COLOR1 and #fdcc3b in COLOR2.
        int custom = new DataMgr(add).getFlagData(DataMgr.FLAG_ICON_COLOR1, 0);
        assertEquals(custom, AddDDayTest.row("Gym").nIconColor);
        assertEquals(Color.parseColor("#fdcc3b"), new DataMgr(add).getFlagData(DataMgr.FLAG_ICON_COLOR2, 0));
        // Changing only the colour leaves the saved icon as it was.
        assertEquals(10007, AddDDayTest.row("Gym").nIcon);
    }

    @Test
    public void lockedIconsUnlockAfterARewardAndStayUnlocked() {
        MainListActivity list = AppStartTest.startApp(MainListActivity.class);
        AddDDayActivity add = fromBoom(list, 3);
        type(add, R.id.add_subject, "Star");
        Dialog picker = openPicker(add);
        idle();
        // Icon 92 is in row 18 at cell 2, so its lock overlay is imageView30_l.
        assertEquals(View.VISIBLE, row(picker, 92).findViewById(R.id.imageView30_l).getVisibility());
        // The first tap on a locked icon brings up the reward prompt instead of selecting it;
        // after the ad the same tap selects it.
        tapIcon(picker, 92);
        InAppTest.watchTheAd();
        assertEquals(1, new DataMgr(add).getFlagData(DataMgr.FLAG_ICON_LOCK3, 0));
        tapIcon(picker, 92);
        picker.findViewById(R.id.imageView17).performClick();
        save(add);
        assertEquals(10092, AddDDayTest.row("Star").nIcon);

        // A new picker from another add screen reads the stored flag: 92 is open now, while 93
        // next to it is still locked.
        picker = openPicker(fromBoom(list, 0));
        assertEquals(View.INVISIBLE, row(picker, 92).findViewById(R.id.imageView30_l).getVisibility());
        assertEquals(View.VISIBLE, row(picker, 93).findViewById(R.id.imageView31_l).getVisibility());
    }
}
