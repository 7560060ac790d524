/*
 * Shows a dialog where the user picks either an icon, drawn over a tinted background, or a
 * sticker, which is tinted itself, and chooses its colour from a six-slot palette or a colour
 * picker. The result goes to OnOkListener when the confirm view is tapped. The constructor reads
 * saved palette colours from DataMgr, decodes the incoming id into a starting mode, builds the
 * views and list adapter, and starts loading a rewarded video ad. MyListAdapter fills rows of five
 * items according to mbStikerIcon. Icons at index 90 and above stay locked until their DataMgr
 * flag is set, which the reward callback does through getLockFlag using mLockIdx.
 */
package pr.lifestyle.dayday;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class StikerSelectPopup
{
    Activity mAct = null;
    OnOkListener mListener = null;
    /**
     * Encoded selection: -1 means nothing passed in, values below 10000 are sticker indexes, and
     * 10000 or more are icon indexes plus 10000 (10060 is icon 60).
     */
    int mIconId = -1;
    /**
     * Tint of the icon background view; mStickerBackColor tints the sticker view. Only the one
     * matching the open tab is sent to the listener.
     */
    int mBackColor = -1;
    int mStickerBackColor = -1;
    int mStikerResId = -1;
    /**
     * Which list and palette are shown (true means stickers). mbCurIconMode instead tracks which
     * kind the preview currently holds, and palette clicks apply only when the two agree.
     */
    boolean mbStikerIcon = false;
    boolean mbCurIconMode = true;
    MyListAdapter m_adapter = null;
    DataMgr dataMgr = null;
    /**
     * Icon background palette, loaded from DataMgr with white as the default for every slot; slot
     * 5 is forced to transparent whenever the icon palette is used.
     */
    int mIconColors[] = {Color.TRANSPARENT,Color.TRANSPARENT,Color.TRANSPARENT,Color.TRANSPARENT,Color.TRANSPARENT,Color.TRANSPARENT};
    /**
     * DataMgr keys for mIconColors, matched by index.
     */
    int mIconColorsFlag[] = {DataMgr.FLAG_ICON_COLOR1,DataMgr.FLAG_ICON_COLOR2,DataMgr.FLAG_ICON_COLOR3,DataMgr.FLAG_ICON_COLOR4,DataMgr.FLAG_ICON_COLOR5,DataMgr.FLAG_ICON_COLOR6};
    /**
     * Sticker palette and its keys, each slot with its own default colour; slot 5 is reset to the
     * dark default after every picker choice.
     */
    int mIconColors2[] = {Color.TRANSPARENT,Color.TRANSPARENT,Color.TRANSPARENT,Color.TRANSPARENT,Color.TRANSPARENT,Color.TRANSPARENT};
    int mIconColorsFlag2[] = {DataMgr.FLAG_STICKER_COLOR1,DataMgr.FLAG_STICKER_COLOR2,DataMgr.FLAG_STICKER_COLOR3,DataMgr.FLAG_STICKER_COLOR4,DataMgr.FLAG_STICKER_COLOR5,DataMgr.FLAG_STICKER_COLOR6};

    private RewardedVideoAd mRewardedVideoAd = null ;
    /**
     * Ad unit id used both for the first load and for the reload after each close.
     */
    private String adsID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    ImageView ivStickerNotChangeBtn = null;
    ImageView colorBtns[] = {null,null,null,null,null,null};
    /**
     * The palette loop reads only the first six ids; the seventh is looked up separately as
     * ivStickerNotChangeBtn.
     */
    int mColorBtnResIds[] = {R.id.imageView18, R.id.imageView19, R.id.imageView20, R.id.imageView21,R.id.imageView22, R.id.imageView27, R.id.imageView27_1};
    /**
     * Index of the locked icon whose reward prompt was last opened; onRewarded unlocks this index,
     * not the one currently previewed.
     */
    int mLockIdx = 0;
    Locale lo = Locale.getDefault();
    /**
     * Compared with KOREAN to choose inline reward-prompt text or string resources.
     */
    String languages = lo.getLanguage();
    String KOREAN = "ko";
    ImageView ivIconBack;
    ImageView ivIcon;
    ImageView ivSticker;
    StikerSelectPopup(Activity act, int defIcon, int backColor, OnOkListener listener) {
        mAct = act;
        final Dialog dialog = new Dialog(mAct);
        mListener = listener;
        mIconId = defIcon;
        mBackColor = backColor;
        dataMgr = new DataMgr(act);
        for(int i=0;i<6;i++){
            mIconColors[i] =  dataMgr.getFlagData(mIconColorsFlag[i], Color.WHITE);
        }
        mIconColors2[0] = dataMgr.getFlagData(mIconColorsFlag2[0], Color.parseColor("#9d9d9d"));
        mIconColors2[1] = dataMgr.getFlagData(mIconColorsFlag2[1], Color.parseColor("#f4558e"));
        mIconColors2[2] = dataMgr.getFlagData(mIconColorsFlag2[2], Color.parseColor("#7c7ef8"));
        mIconColors2[3] = dataMgr.getFlagData(mIconColorsFlag2[3], Color.parseColor("#a0e45c"));
        mIconColors2[4] = dataMgr.getFlagData(mIconColorsFlag2[4], Color.parseColor("#d98944"));
        mIconColors2[5] = dataMgr.getFlagData(mIconColorsFlag2[5], Color.parseColor("#3d3d3d"));

        // Default case: preset icon 60, encoded as 10000 + 60, in icon mode with the first palette
        // colours for both tints.
        if( mIconId == -1 ) {
            mStikerResId = R.drawable.icon2_60;
            mIconId = 10060;
            mBackColor = mIconColors[0];
            mStickerBackColor = mIconColors2[5];
        }else if( mIconId < 10000 ) { // mIconId가 10000보다 작은 경우는 sticker이다.(10000부터는 Icon)
            mStikerResId = PR.getStikerResId(defIcon);
            mbStikerIcon = true;
            mbCurIconMode = false;
            mBackColor = mIconColors[0];
            mStickerBackColor = backColor;
        }else{
            // Icon case: the index is recovered by subtracting 10000, so 10025 loads icon 25; the
            // caller's colour stays as mBackColor.
            mStikerResId = PR.getIconResId(false, mIconId - 10000);
            mStickerBackColor = mIconColors2[0];
        }

        // Android requires requestWindowFeature before setContentView, so this order must be kept.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setOwnerActivity(mAct);
        dialog.setContentView(R.layout.stiker_select_popup);

        // Looked up before setColorBtnColor runs below, because that method changes its tint and
        // visibility.
        ivStickerNotChangeBtn = (ImageView) dialog.findViewById(R.id.imageView27_1);

        // Closes without calling the listener, so the caller keeps its previous choice.
        ImageView iv = (ImageView) dialog.findViewById(R.id.imageView26);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        iv = (ImageView) dialog.findViewById(R.id.imageView17);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The colour sent depends on the tab open at tap time, not on mbCurIconMode;
                // choosing an icon and then switching to the sticker tab sends mStickerBackColor.
                dialog.dismiss();
                if(mListener!=null) {
                    if(!mbStikerIcon)
                        mListener.onSelect(mIconId, mStikerResId, mBackColor);
                    else
                        mListener.onSelect(mIconId, mStikerResId, mStickerBackColor);
                }
            }
        });

        // 색 컬러팔레트 버튼 눌렀을때 처리
        for(int i=0;i<6;i++) {
            // The tag holds the slot index, which the shared click listener reads back.
            colorBtns[i] = (ImageView)dialog. findViewById(mColorBtnResIds[i]);
            colorBtns[i].setTag(i);
            colorBtns[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int idx = (int) v.getTag();
                    if(!mbStikerIcon) {
                        // Ignored while the preview holds a sticker, so an icon colour cannot be
                        // applied to a sticker preview, and likewise in the other branch.
                        if(!mbCurIconMode) return;
                        // Slot 5 is reset to transparent on each click, so that swatch always
                        // clears the icon background.
                        if(idx==5) mIconColors[5] = Color.parseColor("#00000000");
                        mBackColor = mIconColors[idx];
                        PR.setImageColorFilter(ivIconBack,mIconColors[idx]);
                    }else{
                        if(mbCurIconMode) return;
                        mStickerBackColor = mIconColors2[idx];
                        PR.setImageColorFilter(ivSticker,mIconColors2[idx]);
                    }
                }
            });
        }

        // Needs colorBtns and ivStickerNotChangeBtn already found; it does not touch the preview
        // views, which are looked up later.
        setColorBtnColor();

        iv = (ImageView) dialog.findViewById(R.id.imageView23);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always starts from mIconColors[5], even on the sticker tab;
                // cancelling leaves every colour unchanged.
                AmbilWarnaDialog colorDialog = new AmbilWarnaDialog(mAct, mIconColors[5], new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {
                    }

                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        if(!mbStikerIcon) {
                            mBackColor = color;
                            PR.setImageColorFilter(ivIconBack,color);
                            // Only the icon branch passes the new colour to
                            // DataMgr.resetIconColors; the sticker branch changes the array in
                            // memory only.
                            dataMgr.resetIconColors(color);
                            // The new colour goes to slot 0 and the older slots 0 to 3 shift down
                            // by one, dropping the old slot 4. For example, [A,B,C,D,E,T] with X
                            // picked becomes [X,A,B,C,D,T].
                            int tempArray[] = {mIconColors[0],mIconColors[1],mIconColors[2],mIconColors[3],mIconColors[4],mIconColors[5]};
                            mIconColors[0] = color;
                            mIconColors[1] = tempArray[0];
                            mIconColors[2] = tempArray[1];
                            mIconColors[3] = tempArray[2];
                            mIconColors[4] = tempArray[3];
                            mIconColors[5] = Color.parseColor("#00000000");
                            // Only five swatches are repainted, because slot 5 keeps its fixed
                            // meaning.
                            for(int i=0;i<5;i++){
                                PR.setImageColorFilter(colorBtns[i],mIconColors[i]);
                            }
                        }else{
                            mStickerBackColor = color;
                            PR.setImageColorFilter(ivSticker,color);
                            int tempArray[] = {mIconColors2[0],mIconColors2[1],mIconColors2[2],mIconColors2[3],mIconColors2[4],mIconColors2[5]};
                            mIconColors2[0] = color;
                            mIconColors2[1] = tempArray[0];
                            mIconColors2[2] = tempArray[1];
                            mIconColors2[3] = tempArray[2];
                            mIconColors2[4] = tempArray[3];
                            mIconColors2[5] = Color.parseColor("#3d3d3d");
                            for(int i=0;i<5;i++){
                                PR.setImageColorFilter(colorBtns[i],mIconColors2[i]);
                            }
                        }
                    }
                });
                colorDialog.show();
            }
        });

        // The adapter reads mbStikerIcon on every call, so the tab buttons only need
        // notifyDataSetChanged to switch lists.
        ListView listView = (ListView) dialog.findViewById(R.id.listView);
        listView.setCacheColorHint(Color.TRANSPARENT);
        m_adapter = new MyListAdapter(act);
        listView.setAdapter(m_adapter);

        // These fields are used by the listeners created above; those listeners run only after the
        // constructor has assigned them.
        ivIconBack = (ImageView) dialog.findViewById(R.id.imageView24);
        ivIcon = (ImageView) dialog.findViewById(R.id.imageView25);
        ivSticker = (ImageView) dialog.findViewById(R.id.imageView255);

        // Only the preview matching the starting mode gets an image; the other keeps whatever the
        // layout defines until an item of that kind is chosen.
        if( mbStikerIcon ) {
            ivSticker.setImageResource(mStikerResId);
        }else{
            ivIcon.setImageResource(mStikerResId);
        }

        // Both tints are applied in every case; the visibility block below decides which preview
        // is seen.
        PR.setImageColorFilter(ivSticker, mStickerBackColor);
        PR.setImageColorFilter(ivIconBack, mBackColor);

        final TextView tvWhiteIconBtn = (TextView) dialog.findViewById(R.id.textView46);
        final TextView tvColorIconBtn = (TextView) dialog.findViewById(R.id.textView47);

        tvWhiteIconBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching tabs changes only the list and the palette, not the preview or
                // mbCurIconMode, so the palette stays inactive until an item of the new kind is
                // tapped.
                mbStikerIcon = false;
                m_adapter.notifyDataSetChanged();
                tvWhiteIconBtn.setBackgroundColor(Color.parseColor("#dddddd"));
                tvColorIconBtn.setBackgroundColor(Color.parseColor("#ffffff"));
                setColorBtnColor();
            }
        });
        tvColorIconBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mbStikerIcon = true;
                m_adapter.notifyDataSetChanged();
                tvWhiteIconBtn.setBackgroundColor(Color.parseColor("#ffffff"));
                tvColorIconBtn.setBackgroundColor(Color.parseColor("#dddddd"));
                setColorBtnColor();
            }
        });

        // Initial visibility follows the starting mode; the extra swatch appears only for
        // stickers.
        if(mbStikerIcon) {
            ivStickerNotChangeBtn.setVisibility(View.VISIBLE);
            ivIconBack.setVisibility(View.INVISIBLE);
            ivSticker.setVisibility(View.VISIBLE);
            ivIcon.setVisibility(View.INVISIBLE);
            tvWhiteIconBtn.setBackgroundColor(Color.parseColor("#ffffff"));
            tvColorIconBtn.setBackgroundColor(Color.parseColor("#dddddd"));
        }else{
            ivStickerNotChangeBtn.setVisibility(View.INVISIBLE);
            ivIconBack.setVisibility(View.VISIBLE);
            ivSticker.setVisibility(View.INVISIBLE);
            ivIcon.setVisibility(View.VISIBLE);
            tvWhiteIconBtn.setBackgroundColor(Color.parseColor("#dddddd"));
            tvColorIconBtn.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        // Loading starts before the dialog shows, so an ad may be ready when a locked icon is
        // first tapped.
        loadRewardAd();

        dialog.show();
    }

    /**
     * Opens a prompt offering to watch an ad to unlock icon idx, and remembers idx for onRewarded.
     */
    public void runRewardPopup(int idx){
        mLockIdx = idx;
        AlertDialog.Builder builder = new AlertDialog.Builder(mAct);
        builder.setTitle(mAct.getString(R.string.app_name));
        // The variable names are swapped relative to their use: yesStr is the decline label on the
        // positive button, and noStr is the accept label on the negative button that shows the ad.
        String yesStr = "아니요";
        String noStr = "받기";
        if(languages.equals(KOREAN)) {
            builder.setMessage("광고를 보고\n아이콘을 받아가세요!");
        }else{
            builder.setMessage(mAct.getString(R.string.adver_trans1));
            yesStr = mAct.getString(R.string.no);
            noStr = mAct.getString(R.string.adver_trans2);

        }
        builder.setPositiveButton(yesStr, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.setNegativeButton(noStr,
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // When no ad has loaded, only a toast is shown; a new load is requested only
                    // in onRewardedVideoAdClosed.
                    if ( mRewardedVideoAd.isLoaded() ) {
                        mRewardedVideoAd.show();
                    }
                    else {
                        Toast.makeText( mAct, mAct.getString(R.string.adver_trans4), Toast.LENGTH_SHORT).show();
                    }

                }
            }
        );
        builder.show();
    }

    public void loadRewardAd(){
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mAct);
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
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
            public void onRewardedVideoAdClosed() {
                // Reloads after each close so that a later locked icon can show an ad again.
                if(!mRewardedVideoAd.isLoaded()) {
                    // 다음 광고 다시 로드
                    mRewardedVideoAd.loadAd(adsID, new AdRequest.Builder().build());
                }
            }

            // 보상형 광고시청이 끝난 후 받는 callback함수
            @Override
            public void onRewarded(RewardItem reward) {
                // Marks the remembered icon as unlocked with value 1, the value the adapter
                // compares against 0; the refresh then hides its lock overlay.
                dataMgr.setFlagData(getLockFlag(mLockIdx),1);
                m_adapter.notifyDataSetChanged();
                Toast.makeText( mAct, mAct.getString(R.string.adver_trans3), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onRewardedVideoCompleted() {
            }
        });
        mRewardedVideoAd.loadAd(adsID, new AdRequest.Builder().build());
    }

    /**
     * Repaints the palette for the open tab. In icon mode slot 5 only has its value reset to
     * transparent; in sticker mode slot 5's colour tints ivStickerNotChangeBtn, so colorBtns[5] is
     * never tinted here.
     */
    public void setColorBtnColor(){
        for(int i=0;i<6;i++){
            if(!mbStikerIcon) {
                if(i==5) mIconColors[5] = Color.parseColor("#00000000");
                else PR.setImageColorFilter(colorBtns[i], mIconColors[i]);
            }else {
                if(i==5) PR.setImageColorFilter(ivStickerNotChangeBtn, mIconColors2[5]);
                else PR.setImageColorFilter(colorBtns[i], mIconColors2[i]);
            }
        }

        if(!mbStikerIcon) ivStickerNotChangeBtn.setVisibility(View.INVISIBLE);
        else ivStickerNotChangeBtn.setVisibility(View.VISIBLE);
    }

    public interface OnOkListener
    {
        /**
         * iconId uses the same encoding as mIconId, iconResId is the drawable shown in the
         * preview, and color is the tint for the open tab.
         */
        void onSelect(int iconId, int iconResId, int color);
    }

    /**
     * Each list row holds five items, so the item index is slot plus row times five.
     */
    public class MyListAdapter extends BaseAdapter {
        LayoutInflater Inflater;
        Context maincon;

        public MyListAdapter(Context c)  { // 초기화
            maincon = c;
            Inflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        public int getCount()  {
            if( mbStikerIcon ) {
                // 30 sticker rows give sticker indexes 0 to 149, and 22 icon rows give icon
                // indexes 0 to 109, which ends exactly at the last lock flag.
                return 6*5;
            }else {
                return 22;
            }
        }
        public Object getItem(int arg0) {
            return null;
        }
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public int getViewTypeCount() {
            // All rows share one type per mode, so after a tab switch ListView does not pass back
            // a recycled row built from the other layout.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            if( !mbStikerIcon ) {
                return 0;
            }else {
                return 1;
            }
        }

        public View getView(int position, View v, ViewGroup vg){
            View v2 = v;

            // A layout is inflated only when there is no recycled row; the loops below rebind
            // every child each time.
            if(v2 == null) {
                if( !mbStikerIcon ) {
                    v2 = Inflater.inflate(R.layout.icon_item, vg, false);
                }else {
                    v2 = Inflater.inflate(R.layout.icon_item2, vg, false);
                }
            }

            int imgViewIds[] = {R.id.imageView28,R.id.imageView29,R.id.imageView30,R.id.imageView31,R.id.imageView32};
            ImageView iv;
            if( !mbStikerIcon ) {
                int imgViewLIds[] = {R.id.imageView28_l,R.id.imageView29_l,R.id.imageView30_l,R.id.imageView31_l,R.id.imageView32_l};
                ImageView ivLock;
                for(int i=0;i<5;i++) {
                    iv = (ImageView) v2.findViewById(imgViewIds[i]);
                    ivLock = (ImageView) v2.findViewById(imgViewLIds[i]);
                    // For example, row 18 slot 2 gives index 92, which is locked until its flag is
                    // set.
                    final int idx = i + position * 5;
                    iv.setTag(idx);
                    // The overlay is cleared first because a recycled row may still show the lock
                    // from an earlier index.
                    ivLock.setVisibility(View.INVISIBLE);
                    if( idx >= 90 ) {
                        if(dataMgr.getFlagData(getLockFlag(idx),0)==0) {
                            ivLock.setVisibility(View.VISIBLE);
                        }
                    }
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int idx = (int)v.getTag();
                            // The lock is checked again at click time, since a reward may have
                            // unlocked the icon after this row was bound.
                            if( idx >= 90 ) {
                                if (dataMgr.getFlagData(getLockFlag(idx), 0) == 0) {
                                    runRewardPopup(idx);
                                    return;
                                }
                            }
                            // Choosing an icon switches the preview to icon mode and stores index
                            // + 10000; mBackColor is kept from before.
                            mbCurIconMode = true;
                            ivIconBack.setVisibility(View.VISIBLE);
                            ivSticker.setVisibility(View.INVISIBLE);
                            ivIcon.setVisibility(View.VISIBLE);
                            mIconId = idx+10000; // mIconId가 10000보다 작은 경우는 sticker이다.(10000부터는 Icon)
                            mStikerResId = PR.getIconResId(false, idx);
                            ivIcon.setImageResource(mStikerResId);
                        }
                    });
                    iv.setImageResource(PR.getIconResId(false, idx));
                }
            }else{
                for(int i=0;i<5;i++) {
                    iv = (ImageView) v2.findViewById(imgViewIds[i]);
                    // Sticker indexes are stored as they are, below 10000, and have no lock.
                    int idx = i + position * 5;
                    iv.setTag(idx);
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ivIconBack.setVisibility(View.INVISIBLE);
                            ivSticker.setVisibility(View.VISIBLE);
                            ivIcon.setVisibility(View.INVISIBLE);
                            int idx = (int)v.getTag();
                            mbCurIconMode = false;
                            mIconId = idx;
                            mStikerResId = PR.getStikerResId(mIconId);
                            ivSticker.setImageResource(mStikerResId);
                        }
                    });
                    iv.setImageResource(PR.getStikerResId(idx));
                    // List thumbnails always use a fixed dark tint, not the chosen sticker colour.
                    PR.setImageColorFilter(iv, Color.parseColor("#353535"));
                }
            }

            return v2;
        }
    }

    /**
     * Maps icon indexes 90 to 109 to twenty lock flags in order, so 95 gives FLAG_ICON_LOCK6; any
     * other index falls back to the first flag.
     */
    public int getLockFlag(int idx){
        if( idx == 90 ){
            return DataMgr.FLAG_ICON_LOCK1;
        }else if( idx == 91 ){
            return DataMgr.FLAG_ICON_LOCK2;
        }else if( idx == 92 ){
            return DataMgr.FLAG_ICON_LOCK3;
        }else if( idx == 93 ){
            return DataMgr.FLAG_ICON_LOCK4;
        }else if( idx == 94 ){
            return DataMgr.FLAG_ICON_LOCK5;
        }else if( idx == 95 ){
            return DataMgr.FLAG_ICON_LOCK6;
        }else if( idx == 96 ){
            return DataMgr.FLAG_ICON_LOCK7;
        }else if( idx == 97 ){
            return DataMgr.FLAG_ICON_LOCK8;
        }else if( idx == 98 ){
            return DataMgr.FLAG_ICON_LOCK9;
        }else if( idx == 99 ){
            return DataMgr.FLAG_ICON_LOCK10;
        }else if( idx == 100 ){
            return DataMgr.FLAG_ICON_LOCK11;
        }else if( idx == 101 ){
            return DataMgr.FLAG_ICON_LOCK12;
        }else if( idx == 102 ){
            return DataMgr.FLAG_ICON_LOCK13;
        }else if( idx == 103 ){
            return DataMgr.FLAG_ICON_LOCK14;
        }else if( idx == 104 ){
            return DataMgr.FLAG_ICON_LOCK15;
        }else if( idx == 105 ){
            return DataMgr.FLAG_ICON_LOCK16;
        }else if( idx == 106 ){
            return DataMgr.FLAG_ICON_LOCK17;
        }else if( idx == 107 ){
            return DataMgr.FLAG_ICON_LOCK18;
        }else if( idx == 108 ){
            return DataMgr.FLAG_ICON_LOCK19;
        }else if( idx == 109 ){
            return DataMgr.FLAG_ICON_LOCK20;
        }

        return DataMgr.FLAG_ICON_LOCK1;
    }
}
