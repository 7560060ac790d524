/*
 * Shows a dialog for choosing an app icon, its background color and a status bar icon, and reports
 * the choice through OnOkListener when the check button is tapped. The constructor reads the
 * starting selection and six saved background colors, wires every button, fills a five-per-row
 * icon list through MyListAdapter, starts loading a rewarded video ad and shows the dialog. All
 * selection state lives in the outer fields, which the click handlers and the adapter read and
 * write. Color icons from index 90 up stay locked until their stored flag is set, which happens
 * only in the ad's reward callback via runRewardPopup and getLockFlag.
 */
package pr.lifestyle.dayday;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.Locale;

import yuku.ambilwarna.AmbilWarnaDialog;

public class IconSelectPopup{
    /**
     * The language is read once when the popup is built; runRewardPopup compares it with KOREAN to
     * pick hard-coded Korean text or string resources.
     */
    Locale locale = Locale.getDefault();
    String languages = locale.getLanguage();
    String KOREAN = "ko";
    /**
     * True while the list shows the white icon set, whose taps choose the status bar icon; false
     * while it shows color icons, whose taps choose the main icon. getCount and getView both
     * branch on it.
     */
    boolean mbWhiteIcon = false;
    /**
     * Encodes the chosen icon: below 10000 it is a white icon index, otherwise a color icon index
     * plus 10000, so color index 60 is stored as 10060; -1 means nothing chosen yet.
     */
    int mIconId = -1;
    int mIconResId = -1;
    int mBackColor = Color.WHITE;


    int mStatusbarIconId = -1;
    int mStatusbarIconResId = -1;
    ImageView ivStatusIcon;
    ImageView ivIconBack;
    ImageView ivIcon;
    int mCurTap = 0;

    /**
     * Six background color swatches loaded from DataMgr; slot 5 is always overwritten with fully
     * transparent, so only slots 0 to 4 carry saved colors.
     */
    int []mIconColors = {0,0,0,0,0,0};
    int []mIconColorsFlag = {
        DataMgr.FLAG_ICON_COLOR1,
        DataMgr.FLAG_ICON_COLOR2,
        DataMgr.FLAG_ICON_COLOR3,
        DataMgr.FLAG_ICON_COLOR4,
        DataMgr.FLAG_ICON_COLOR5,
        DataMgr.FLAG_ICON_COLOR6
    };
    DataMgr dataMgr = null;

    /**
     * Filled in the constructor from mColorBtnResIds; each button's tag holds its own index so the
     * shared click logic can find its color slot.
     */
    ImageView []colorBtns = {null,null,null,null,null,null};
    int []mColorBtnResIds= {R.id.imageView18,R.id.imageView19,R.id.imageView20,R.id.imageView21,R.id.imageView22,R.id.imageView27};

    MyListAdapter m_adapter = null;
    public interface OnOkListener{
        void onSelect(Bitmap bitmap, int iconId, int iconResId, int statusbarIconId, int statusbarIconResId,int backColor);
    }
    OnOkListener mListener = null;

    Bitmap mBmIcon = null;

    /**
     * Icon index whose unlock the current ad offer is for; set by runRewardPopup and read when the
     * reward arrives.
     */
    int mLockIdx = 0;
    private RewardedVideoAd mRewardedVideoAd=null;
    private String adsID="ca-app-pub-0000000000000000/0000000000";
    Activity mAct = null;
    /**
     * iconId follows the mIconId encoding and nStatusbarIcon is clamped to 0 when negative; bmAdd,
     * if not null, is shown instead of the resource image until the user picks a list icon.
     */
    IconSelectPopup(Activity act, Bitmap bmAdd,int iconId,int iconBackColor, int nStatusbarIcon, OnOkListener listener){
        mAct = act;
        final Dialog dialog = new Dialog(mAct);
        mListener = listener;
        mIconId = iconId;
        mBackColor = iconBackColor;
        mStatusbarIconId = nStatusbarIcon;

        mBmIcon = bmAdd;
        if(mStatusbarIconId < 0){
            mStatusbarIconId = 0;
        }
        mStatusbarIconResId = PR.getNotiIconResId(mStatusbarIconId);
        // Any id below 10000, including -1, marks the white set here; the -1 case is reset to the
        // color set further down.
        if(mIconId<10000) mbWhiteIcon = true;
        //기본 아이콘이 설정되있을때
        if (mIconId != -1)
            mIconResId = PR.getIconResId(mbWhiteIcon, mbWhiteIcon ? mIconId : mIconId - 10000);
        dataMgr = new DataMgr(mAct);
        for(int i=0; i < 6;i++) {
            // A color that was never saved defaults to white.
            mIconColors[i] = dataMgr.getFlagData(mIconColorsFlag[i], Color.parseColor("#ffffff"));
        }

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // The transparent window background and missing title let the layout's own shape show as
        // the popup.
        dialog.setOwnerActivity(mAct);
        dialog.setContentView(R.layout.icon_select_popup);
        ivStatusIcon = (ImageView)dialog.findViewById(R.id.imageView26);
        ivStatusIcon.setImageResource(mStatusbarIconResId);



        ImageView check = (ImageView) dialog.findViewById(R.id.imageView17);
        // Dismisses first, then hands the current selection to the listener; mBmIcon is null here
        // if a list icon was picked after opening.
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(mListener != null)
                    mListener.onSelect(mBmIcon,mIconId,mIconResId,mStatusbarIconId,mStatusbarIconResId,mBackColor);
            }
        });

        for( int i = 0; i <6;i++){
            colorBtns[i] = (ImageView)dialog.findViewById(mColorBtnResIds[i]);
            // The tag carries the slot index into the click handler below.
            colorBtns[i].setTag(i);
            colorBtns[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int idx = (int)v.getTag();
                    // The last swatch always yields transparent, even if the picker changed the
                    // array.
                    if(idx == 5){
                        mIconColors[5] = Color.parseColor("#00000000");
                    }
                    mBackColor = mIconColors[idx];
                    // ivIconBack is looked up later in the constructor, but this handler only runs
                    // after the dialog is shown, by which time it is set.
                    PR.setImageColorFilter(ivIconBack,mIconColors[idx]);
                }
            });

            // 마지막 버튼은 투명색, 나머지 버튼은 저장된 색으로 칠한다.
            if(i == 5){
                // Swatch 5 is never tinted, so it keeps the look from its layout.
                mIconColors[5] = Color.parseColor("#00000000");
            }else {
                PR.setImageColorFilter(colorBtns[i],mIconColors[i]);
            }

        }

        ImageView btnSel = (ImageView) dialog.findViewById(R.id.imageView23);
        btnSel.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The picker opens on slot 5's color, which is transparent by this point.
                AmbilWarnaDialog dlg = new AmbilWarnaDialog(mAct, mIconColors[5],new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        mBackColor = color;
                        PR.setImageColorFilter(ivIconBack,color);
                        // 새롭게 설정한 색상을 맨 위로 들이민다..
                        dataMgr.resetIconColors(color);
                        //기존 값을 백업한다.
                        int []bl = {mIconColors[0],mIconColors[1],mIconColors[2],mIconColors[3],mIconColors[4],mIconColors[5]};
                        // The new color goes to slot 0 and old slots 0 to 3 shift to 1 to 4,
                        // dropping old slot 4; DataMgr.resetIconColors gets the new color just
                        // before. Example: [A,B,C,D,E,T] becomes [N,A,B,C,D,T].
                        mIconColors[0] = color;
                        mIconColors[1] = bl[0];
                        mIconColors[2] = bl[1];
                        mIconColors[3] = bl[2];
                        mIconColors[4] = bl[3];
                        mIconColors[5] = Color.parseColor("#00000000");

                        // Only swatches 0 to 4 are repainted, matching the untinted transparent
                        // swatch 5.
                        for( int i = 0; i <5;i++){
                            PR.setImageColorFilter( colorBtns[i],mIconColors[i]);
                        }
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {

                    }
                });
                dlg.show();
            }
        });

        //아이콘 셋팅이 아직 안됨 기본 아이콘을 보여줘야함
        if(mIconId == -1){
            // With no icon set yet, color icon 60 is shown, encoded as 10060 to match the mIconId
            // rule, on the first saved swatch color.
            mIconResId = R.drawable.icon2_60;
            mIconId = 10060;
            mBackColor = mIconColors[0];
            mbWhiteIcon = false;
        }

        ListView listView = (ListView)dialog.findViewById(R.id.listView);
        listView.setCacheColorHint(Color.parseColor("#00000000"));

        m_adapter = new MyListAdapter(mAct);
        listView.setAdapter(m_adapter);

        ivIconBack = (ImageView)dialog.findViewById(R.id.imageView24);
        ivIcon = (ImageView)dialog.findViewById(R.id.imageView25);
        // The resource image is set first and then replaced by the bitmap when one was passed in.
        ivIcon.setImageResource(mIconResId);
        PR.setImageColorFilter(ivIconBack,mBackColor);
        if(mBmIcon != null)
            ivIcon.setImageBitmap(mBmIcon);


        final TextView tvWhiteIconBtn = (TextView)dialog.findViewById(R.id.textView46);
        final TextView tvColorIconBtn = (TextView)dialog.findViewById(R.id.textView47);
        // Switching sets changes both the row count and the meaning of a tap through mbWhiteIcon;
        // notifyDataSetChanged makes the list rebuild its rows for the new set.
        tvWhiteIconBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mbWhiteIcon = false;
                m_adapter.notifyDataSetChanged();

                tvWhiteIconBtn.setTextColor(Color.parseColor("#ec5564"));
                tvColorIconBtn.setTextColor(Color.parseColor("#bbbbbb"));
            }
        });

        tvColorIconBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mbWhiteIcon = true;
                m_adapter.notifyDataSetChanged();

                tvWhiteIconBtn.setTextColor(Color.parseColor("#bbbbbb"));
                tvColorIconBtn.setTextColor(Color.parseColor("#ec5564"));
            }
        });


        // Highlights the label matching the starting set: textView47 for the white set, textView46
        // for the color set.
        if(mbWhiteIcon){
            tvWhiteIconBtn.setTextColor(Color.parseColor("#bbbbbb"));
            tvColorIconBtn.setTextColor(Color.parseColor("#ec5564"));
        }else{
            tvWhiteIconBtn.setTextColor(Color.parseColor("#ec5564"));
            tvColorIconBtn.setTextColor(Color.parseColor("#bbbbbb"));
        }




        //광고 초기화 로드
        loadRewardAd();



        //다이얼로그 마지막에보여줌..
        dialog.show();
    }

    /**
     * Offers a rewarded video for a locked icon. The decline label sits on the positive button,
     * which only closes the dialog; the accept label sits on the negative button, which shows the
     * ad if one has loaded and otherwise shows a toast.
     */
    public void runRewardPopup(int idx){
        mLockIdx = idx;
        AlertDialog.Builder builder=new AlertDialog.Builder(mAct);
        builder.setTitle(mAct.getString(R.string.app_name));
        String cancel= "아니요";
        String ok = "받기";
        if(languages.equals(KOREAN)){
            builder.setMessage("광고를 보고\n" + "아이콘을 받아가세요!");
        }else{
            builder.setMessage(mAct.getString(R.string.adver_trans1));
            cancel = mAct.getString(R.string.no);
            ok = mAct.getString(R.string.adver_trans2);
        }
        builder.setPositiveButton(cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton(ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // mRewardedVideoAd is assigned by loadRewardAd in the constructor, before any list
                // tap can reach here.
                if(mRewardedVideoAd.isLoaded())
                {
                    mRewardedVideoAd.show();
                }else
                {
                    Toast.makeText(mAct, mAct.getString(R.string.adver_trans4), Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.show();
    }

    /**
     * Gets the shared rewarded video instance, attaches a listener and starts the first load; it
     * runs once from the constructor.
     */
    public void loadRewardAd(){
        mRewardedVideoAd= MobileAds.getRewardedVideoAdInstance(mAct);
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewarded(RewardItem item) {
                //보상 설정해주기
                dataMgr.setFlagData(getLockFlag(mLockIdx),1);
                // Writing 1 to the flag for mLockIdx unlocks that icon; the refresh makes getView
                // hide its lock overlay and lets a tap select it.
                m_adapter.notifyDataSetChanged();
                Toast.makeText(mAct,mAct.getString(R.string.adver_trans3), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onRewardedVideoAdClosed() {
                // After the ad closes another is requested unless one is already loaded, so a
                // later offer has an ad ready once loading succeeds.
                if(!mRewardedVideoAd.isLoaded())
                    mRewardedVideoAd.loadAd(adsID,new AdRequest.Builder().build());
            }
            //나머지 다 공백처리
            @Override
            public void onRewardedVideoAdLoaded() {

            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {

            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });
        mRewardedVideoAd.loadAd(adsID,new AdRequest.Builder().build());
    }

    /**
     * Maps color icon indexes 90 to 109 to LOCK1 to LOCK20, that is LOCK(idx minus 89); for
     * example 95 gives LOCK6. Any other index falls back to LOCK1.
     */
    public int getLockFlag(int idx){
        if(idx == 90) {
            return DataMgr.FLAG_ICON_LOCK1;
        }else if(idx == 91){
            return DataMgr.FLAG_ICON_LOCK2;
        }
        else if(idx == 92){
            return DataMgr.FLAG_ICON_LOCK3;
        }
        else if(idx == 93){
            return DataMgr.FLAG_ICON_LOCK4;
        }
        else if(idx == 94){
            return DataMgr.FLAG_ICON_LOCK5;
        }
        else if(idx == 95){
            return DataMgr.FLAG_ICON_LOCK6;
        }
        else if(idx == 96){
            return DataMgr.FLAG_ICON_LOCK7;
        }
        else if(idx == 97){
            return DataMgr.FLAG_ICON_LOCK8;
        }
        else if(idx == 98){
            return DataMgr.FLAG_ICON_LOCK9;
        }
        else if(idx == 99){
            return DataMgr.FLAG_ICON_LOCK10;
        }
        else if(idx == 100){
            return DataMgr.FLAG_ICON_LOCK11;
        }
        else if(idx == 101){
            return DataMgr.FLAG_ICON_LOCK12;
        }
        else if(idx == 102){
            return DataMgr.FLAG_ICON_LOCK13;
        }
        else if(idx == 103){
            return DataMgr.FLAG_ICON_LOCK14;
        }
        else if(idx == 104){
            return DataMgr.FLAG_ICON_LOCK15;
        }
        else if(idx == 105){
            return DataMgr.FLAG_ICON_LOCK16;
        }
        else if(idx == 106){
            return DataMgr.FLAG_ICON_LOCK17;
        }
        else if(idx == 107){
            return DataMgr.FLAG_ICON_LOCK18;
        }
        else if(idx == 108){
            return DataMgr.FLAG_ICON_LOCK19;
        }
        else if(idx == 109){
            return DataMgr.FLAG_ICON_LOCK20;
        }

        return DataMgr.FLAG_ICON_LOCK1;
    }

    /**
     * Each row holds five icons, so row position p shows indexes 5p to 5p+4.
     */
    public class MyListAdapter extends BaseAdapter {
        LayoutInflater Inflater;
        Context maincon;

        public MyListAdapter(Context c) {
            maincon = c;
            Inflater = (LayoutInflater) c
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // 12 rows give 60 white icons (0 to 59); 22 rows give 110 color icons (0 to 109), the
            // last 20 of which are lockable.
            if(mbWhiteIcon){
                return 12;
            }else{
                return 22;
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Rows are recycled, so every cell's tag, lock overlay, click listener and image are
            // set again below on each call.
            if (convertView == null) {
                //리스트 아이템 새로만들기
                convertView = Inflater.inflate(R.layout.icon_item, parent,
                        false);
            }

            int[] mIconResIds = {R.id.imageView28,R.id.imageView29,R.id.imageView30,R.id.imageView31,R.id.imageView32};
            int[] mIconLockResIds = {R.id.imageView28_l,R.id.imageView29_l,R.id.imageView30_l,R.id.imageView31_l,R.id.imageView32_l};
            for(int i=0;i<5;i++) {
                ImageView iv = (ImageView) convertView.findViewById(mIconResIds[i]);
                ImageView ivLock = (ImageView) convertView.findViewById(mIconLockResIds[i]);

                // Example: row 18, cell 2 gives index 92, which uses LOCK3.
                int idx = position * 5 + i;
                iv.setTag(idx);

                //일단 기본으로 안 가려줌
                if(mbWhiteIcon){
                    ivLock.setVisibility(View.INVISIBLE);
                }else {
                    // The overlay is hidden first so a recycled row never keeps a lock from its
                    // previous position; it is shown only while the stored flag is still 0, its
                    // default.
                    ivLock.setVisibility(View.INVISIBLE);
                    //기본 90개를 제외한 나머지 아이콘은 잠금 여부를 검사한다.
                    if(idx >= 90) {
                        int flag = getLockFlag(idx);
                        int bLock = dataMgr.getFlagData(flag, 0);
                        if (bLock == 0) {
                            ivLock.setVisibility(View.VISIBLE);
                        }
                    }
                }

                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index comes from the tapped view's tag, so each listener acts on its
                        // own cell even after the row is reused.
                        int idx = (int) v.getTag();
                        if(mbWhiteIcon){
                            // In the white set a tap only changes the status bar icon and its
                            // preview; the main icon stays as it is.
                            mStatusbarIconId = idx;
                            mStatusbarIconResId = PR.getNotiIconResId(mStatusbarIconId);
                            ivStatusIcon.setImageResource(mStatusbarIconResId);
                        }else{
                            //광고를 한번 받고 공개되었는지 체크 90번 이후 아이콘은 조건이 붙는다.
                            if(idx >= 90) {
                                int flag = getLockFlag(idx);
                                int bLock = dataMgr.getFlagData(flag, 0);
                                if (bLock == 0) {
                                    // A locked icon is not selected; the ad offer opens instead
                                    // and the icon stays locked until the reward callback sets its
                                    // flag.
                                    runRewardPopup(idx);
                                    return;
                                }
                            }

                            // Stored with the 10000 offset; clearing mBmIcon makes the check
                            // button report the list icon rather than the passed-in bitmap.
                            mIconId = idx + 10000;
                            mIconResId = PR.getIconResId(mbWhiteIcon, idx);
                            ivIcon.setImageResource(mIconResId);
                            mBmIcon = null;
                        }
                    }
                });

                iv.setImageResource(PR.getIconResId(mbWhiteIcon, idx));
            }

            return convertView;
        }
    }
}
