/*
 * Gathers the couple screen's views in one object so they can be passed around together: images,
 * nickname and day-count texts, the percent area, the list with its adapter, and the scroll view.
 * Every field starts as null and has to be assigned before use.
 */
package pr.lifestyle.dayday;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 커플 화면 View Resource 모음
 */
class coupleResData {
    ImageView ivCoupleImg = null;

    ImageView person1 = null;
    ImageView person2 = null;

    ImageView imgcircle = null;
    ImageView imgPer1 = null;
    ImageView imgPer2 = null;
    ImageView imgPer3 = null;
    ImageView imgBur = null;
    ImageView imgheart = null;
    RelativeLayout burLayout = null;

    TextView tvNick1 = null;
    TextView tvNick2 = null;
    TextView tvMonths = null;

    TextView tvDayName = null;
    TextView tvDays = null;
    TextView tv6 = null;
    TextView tv7 = null;
    TextView tvLoves = null;

    Button plusBtn = null;
    TextView tvPercent = null;
    TextView tvPerInfo = null;
    RelativeLayout percentLayout = null;

    RelativeLayout topLayout = null;

    /**
     * Uses the adapter type nested in DDayMainActivity, paired with the ListView held in bt.
     */
    DDayMainActivity.MyListAdapter m_adapter = null;
    ListView bt = null;

    ScrollView sv = null;

}
