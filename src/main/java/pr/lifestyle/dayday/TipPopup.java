/*
 * Shows a dialog of swipeable tips: a ViewPager whose pages CustomAdapter inflates from one layout
 * and initUI fills with an image and two texts chosen by page index. The page count is three, or
 * four when the device language is Korean, and it is settled before the adapter is attached so
 * getCount reports it. A CircleIndicator follows the pager. Tapping the bottom layer advances
 * through setNextPager with wraparound, and the close icon dismisses the dialog.
 */
package pr.lifestyle.dayday;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import me.relex.circleindicator.CircleIndicator;

public class TipPopup {

    CustomAdapter mPagerAdapter = null;
    ViewPager pager;
    int mCurIdx = 0;
    /**
     * Page count that CustomAdapter.getCount returns; the constructor raises it to four for
     * Korean, which has to happen before setAdapter.
     */
    int PAGE_MAX = 3;
    Activity mAct = null;
    /**
     * The locale is read once, when the popup object is built, so the page count and texts follow
     * the language at that moment.
     */
    Locale locale        = Locale.getDefault();
    String languages     = locale.getLanguage();
    final String KOREAN = "ko";

    /**
     * Builds and shows the dialog right away, so constructing the object is all a caller does.
     * Field initializers have already run, so languages is set when it is checked here.
     */
    TipPopup(Activity act)
    {
        // 한국어는 달력 안내 페이지가 하나 더 있음
        if (languages.equals(KOREAN)) {
            PAGE_MAX++;
        }

        mAct = act;

        final Dialog dialog = new Dialog(mAct);
        // Window features must be requested before setContentView, or the platform rejects the
        // request.
        dialog.requestWindowFeature(Window
                .FEATURE_NO_TITLE); // 타이틀바 없애는 것
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT)); // 투명 배경
        dialog.setOwnerActivity(mAct);
        dialog.setContentView(R.layout.tip_popup);

        dialog.setCancelable(true);

        pager = (ViewPager) dialog.findViewById(R.id.viewpager);
        CircleIndicator indicator = (CircleIndicator) dialog.findViewById(R.id.indicator);

        mPagerAdapter = new CustomAdapter(dialog.getLayoutInflater());
        pager.setAdapter(mPagerAdapter);

        // Bound after setAdapter so the indicator can take its page count from the pager's
        // adapter.
        indicator.setViewPager(pager);
        mPagerAdapter.notifyDataSetChanged();

        ImageView ivClose = (ImageView) dialog.findViewById(R.id.imageView52);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        RelativeLayout mLayer = (RelativeLayout) dialog.findViewById(R.id.bottom_layer);
        mLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNextPager();
            }
        });

        // setNextPager moves on from the page on screen, whether it was reached by a tap or a swipe.
        mCurIdx = 0;
        dialog.show();
    }

    public void setNextPager(){

        // Starts from the pager's real position, not the stored index. With three pages and page 2
        // showing, 2 + 1 = 3 reaches PAGE_MAX and wraps to 0.
        mCurIdx = pager.getCurrentItem() + 1;
        if (mCurIdx >= PAGE_MAX)
            mCurIdx = 0;

        pager.setCurrentItem(mCurIdx);
    }


    /**
     * Index 0 gets tip_3 with the tip1 texts and index 1 gets tip_1 with the tip2 texts. Index 2
     * gets tip_4 only in Korean. Any other index gets tip_2 with the auto-backup texts, so the
     * last page is index 2 in other languages and index 3 in Korean.
     */
    public void initUI(View main_layout, int nIdx) {


        ImageView im = (ImageView) main_layout.findViewById(R.id.imageView50);
        if (nIdx == 0)
            im.setImageResource(R.drawable.tip_3);
        else if (nIdx == 1)
            im.setImageResource(R.drawable.tip_1);
        else if (languages.equals(KOREAN) && nIdx == 2)
            im.setImageResource(R.drawable.tip_4);
        else
            im.setImageResource(R.drawable.tip_2);

        TextView tv = ((TextView)main_layout.findViewById(R.id.textView70));
        TextView tv2 = (TextView)main_layout.findViewById(R.id.textView71);

            if (nIdx == 0)
            {
                tv.setText(mAct.getString(R.string.tip1));
                tv2.setText(mAct.getString(R.string.tip1_des));
            }
            else if (nIdx == 1)
            {
                tv.setText(mAct.getString(R.string.tip2));
                tv2.setText(mAct.getString(R.string.tip2_des));
            }
        else if (languages.equals(KOREAN) && nIdx == 2)
            {
                tv.setText(mAct.getString(R.string.tip4));
                tv2.setText(mAct.getString(R.string.tip4_des));

                tv.setText("달력 열기");
                tv2.setText("왼쪽으로 슬라이드 하시면 달력기능을 사용하실수 있어요!");
            }
            else
            {
                tv.setText(mAct.getString(R.string.auto_backup));
                tv2.setText(mAct.getString(R.string.auto_backup_des));
            }
    }

    /**
     * Inner class, so it reads the enclosing popup's PAGE_MAX and calls its initUI for each page.
     */
    public class CustomAdapter extends PagerAdapter {
        LayoutInflater inflater;

        public CustomAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            return PAGE_MAX;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;

            // Both branches inflate the same layout; only the tag differs.
            if (position == 0) {
                view = inflater.inflate(R.layout.tip_pager, null);
                view.setTag("PRView1");
            } else {
                view = inflater.inflate(R.layout.tip_pager, null);
                view.setTag("PRView2");
            }

            initUI(view, position);

            // The adapter must add the page to the container itself, and destroyItem removes it
            // again.
            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as changed makes notifyDataSetChanged destroy and rebuild the
            // pages instead of keeping cached ones.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            // instantiateItem returns the page view itself as its key, so identity comparison
            // matches a page to its key.
            return v == o;
        }
    }
}
