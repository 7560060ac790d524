/*
 * Shows a modal dialog for one calendar day's memo and its sticker, and writes changes through
 * DataMgr. Both constructors hand off to init, which builds the dialog, loads the stored entry
 * when the id is non-zero, and wires every button. The click handlers share the fields mDiary,
 * mStickerItem, mbNewData and mbStickerChanged, so a sticker picked earlier is only written when
 * the save button runs. After a save or a delete, resetUI is called on whichever of the two pager
 * types was passed in.
 */
package pr.lifestyle.dayday;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Calendar;
import java.util.Locale;

public class CalendarMemoPopup {
	Activity mAct = null;
	DataMgr dataMgr = null;
	
	int mYear = 0;
	int mMonth = 0;
	int mDay = 0;
	
	Calendar cur_cal = Calendar.getInstance();
	
	
	Diary mDiary = null;
	StickerItem mStickerItem = null;
	EditText bodyEditText;
	/**
	 * Stays true when id is 0; it decides whether saving must insert a row first and whether the
	 * delete and share buttons are collapsed.
	 */
	boolean mbNewData = true;
	/**
	 * Set only by the sticker picker callback, so the sticker is written on save only if the user
	 * picked one in this dialog.
	 */
	boolean mbStickerChanged = false;
	
	CalendarPager mCalPager = null;
	MainListCalendarPager mCalPager2 = null;
	
    Locale lo = Locale.getDefault();
    /**
     * Read once from the default locale when the popup is built; the share text compares it with
     * KOREAN.
     */
    String languages = lo.getLanguage();
    String KOREAN = "ko";
    
    ImageView ivBack;
    ImageView ivIcon;
    
    CalendarMemoPopup(Activity act, int year, int month, int day, int id, StickerItem sticker, CalendarPager myPager){
    	init(act, year, month, day, id, sticker, myPager, null);
    }
    
    CalendarMemoPopup(Activity act, int year, int month, int day, int id, StickerItem sticker, MainListCalendarPager myPager){
    	init(act, year, month, day, id, sticker, null, myPager);
    }
    
    /**
     * An icon id below 10000 is a sticker image tinted with the item's colour, and the background
     * view is hidden. Otherwise the tinted background is shown and the icon comes from
     * PR.getIconResId with 10000 taken off, so 10003 gives getIconResId(false, 3). It does nothing
     * when there is no sticker, and it needs ivBack and ivIcon to be found first.
     */
    public void setSticker()
    {
    	if(mStickerItem != null)
    	{
    		if(mStickerItem.nIconId < 10000){
    			ivBack.setVisibility(View.INVISIBLE);
    			ivIcon.setImageResource(PR.getStikerResId(mStickerItem.nIconId));
    			PR.setImageColorFilter(ivIcon, mStickerItem.nColor);
    		}
    		else{
    			ivBack.setVisibility(View.VISIBLE);
    			ivBack.setImageResource(R.drawable.stiker_back);
    			PR.setImageColorFilter(ivBack, mStickerItem.nColor);
    			
    			PR.setImageColorFilterDelete(ivIcon);
    			ivIcon.setImageResource(PR.getIconResId(false, mStickerItem.nIconId - 10000));
    		}
    	}
    }
    
    private void init(Activity act, int year, int month, int day, int id, StickerItem sticker, CalendarPager myCalPager, MainListCalendarPager myPager){
    	
    	mAct = act;
    	mCalPager = myCalPager;
    	mCalPager2 = myPager;
    	mStickerItem = sticker;
		final Dialog dialog = new Dialog(mAct);
		
		dataMgr = new DataMgr(mAct);
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets the layout's own shape show instead of the default
		// dialog frame.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));		//background color로 rect shape 을 적용하는 지 유무.
		
		dialog.setOwnerActivity(mAct);
        dialog.setContentView(R.layout.detail_view);
 	
        // With cancel turned off, the back key can't close the dialog, so only the handlers below
        // dismiss it.
        dialog.setCancelable(false);
        
        // The month goes straight into Calendar.MONTH, so callers pass the zero-based Calendar
        // month. The time of day stays at the moment of construction.
        cur_cal.set(Calendar.YEAR, year);
        cur_cal.set(Calendar.MONTH, month);
        cur_cal.set(Calendar.DATE, day);
        
        mYear = year;
        mMonth = month;
        mDay = day;
        
        mDiary = new Diary();
        // The diary shares this Calendar object rather than a copy.
        mDiary.dDate = cur_cal;
        
        ivBack = (ImageView)dialog.findViewById(R.id.imageView59_back);
        ivIcon = (ImageView)dialog.findViewById(R.id.imageView59);
        setSticker();
		
        
        Button editText1 = (Button)dialog.findViewById(R.id.editText1);
        bodyEditText = (EditText)dialog.findViewById(R.id.editText6);
        
    	if(id != 0)
    	{
    		mbNewData = false;
    		mDiary = dataMgr.getDiaryDataAll(1, id);
    		// From here cur_cal is the stored diary date. mYear, mMonth and mDay keep the
    		// constructor values, which the countdown button still uses.
    		cur_cal = mDiary.dDate;
    		bodyEditText.setText(mDiary.sBody);
    	}
    	editText1.setText(PR.getDisplayYMDY(mAct, cur_cal, true));
    	
        // Hides the soft keyboard so it doesn't open over the memo when the dialog appears.
        InputMethodManager imm = (InputMethodManager)mAct.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm = (InputMethodManager)mAct.getSystemService(mAct.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow( bodyEditText.getWindowToken(), 0);
        
        Button close =(Button)dialog.findViewById(R.id.button2);         
        close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
        
        RelativeLayout button1 =(RelativeLayout)dialog.findViewById(R.id.RelativeLayout01);         
        button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String body = bodyEditText.getText().toString();
				// A new entry is inserted empty and then updated with the body. An empty body on a
				// new entry writes no diary row. An empty body on an existing entry saves the
				// blank text. In both branches a changed sticker is still saved and the pagers are
				// refreshed.
				if(body != null && body.length() > 0){
					mDiary.sBody = body;
					if(mbNewData)
						dataMgr.addDiaryEmpty(mDiary);
					dataMgr.modifyDiary(mDiary);
					
					if(mbStickerChanged)
						dataMgr.setStickerData(mStickerItem);
					
					if(mCalPager != null)
						mCalPager.resetUI();
					if(mCalPager2 != null)
						mCalPager2.resetUI();
					
					dialog.dismiss();
				}
				else{
					mDiary.sBody = "";
					if(mbNewData == false)
						dataMgr.modifyDiary(mDiary);
					
					
					if(mbStickerChanged)
						dataMgr.setStickerData(mStickerItem);
					
					if(mCalPager != null)
						mCalPager.resetUI();
					if(mCalPager2 != null)
						mCalPager2.resetUI();
					dialog.dismiss();
				}
			}
		});
        
        RelativeLayout shareLayout =(RelativeLayout)dialog.findViewById(R.id.RelativeLayout02);         
        shareLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// 선언
				Intent intent = new Intent(Intent.ACTION_SEND);
				// 어떤 카테고리?
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				// 컨텐트 타입 얻어오기
				intent.setType("text/*");
		        // For the Korean locale the download heading is a fixed string; other locales take
		        // it from the app_download resource.
		        if(languages.equals(KOREAN)){
					intent.putExtra(Intent.EXTRA_TEXT, "[ " + mAct.getString(R.string.app_name)  + " ]\n\n" + mDiary.sBody + 
							"\n\n[앱 다운로드]\nhttps://play.google.com/store/apps/details?id=pr.lifestyle.dayday");
		        }
                else{
                	intent.putExtra(Intent.EXTRA_TEXT, "[ " + mAct.getString(R.string.app_name)  + " ]\n\n" + mDiary.sBody + 
								"\n\n[" + mAct.getString(R.string.app_download) + "]\nhttps://play.google.com/store/apps/details?id=pr.lifestyle.dayday");
                }
				// 앱선택창
				mAct.startActivity(Intent.createChooser(intent, "Share"));
			}
		});
        
        
        
        RelativeLayout diaryButton = (RelativeLayout)dialog.findViewById(R.id.button45);
        diaryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the countdown editor with CUSTOM type, prefilled with the date the popup
				// was opened for, then closes the memo dialog.
				Intent it = new Intent(mAct, AddDDayActivity.class);
				it.putExtra("TYPE", DDayType.CUSTOM);
				it.putExtra("YEAR", mYear);
				it.putExtra("MONTH", mMonth);
				it.putExtra("DAY", mDay);
				mAct.startActivity(it);
				mAct.overridePendingTransition(R.anim.topin, R.anim.hold);
                dialog.dismiss();
			}
		});
        
        
        RelativeLayout button4 =(RelativeLayout)dialog.findViewById(R.id.button4);         
        button4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        AlertDialog.Builder alert_confirm = new AlertDialog.Builder(mAct);
		        alert_confirm.setTitle(mAct.getString(R.string.alert));
		        alert_confirm.setMessage(mAct.getString(R.string.do_you_want_delete));
		        alert_confirm.setPositiveButton(mAct.getString(R.string.yes), new DialogInterface.OnClickListener() {
		        	@Override
					public void onClick(DialogInterface di, int which) {
		        		// Removes the diary row by its id. The sticker is removed only when one
		        		// exists and its nId is not -1. The outer dialog is dismissed from inside
		        		// the confirmation handler.
		        		dataMgr.deleteDiary(mDiary.nId);
		        		if(mStickerItem != null && mStickerItem.nId != -1)
		        			dataMgr.deleteSticker(mStickerItem.nId);
		        		
		        		if(mCalPager != null)
		        			mCalPager.resetUI();
		        		if(mCalPager2 != null)
		        			mCalPager2.resetUI();
						dialog.dismiss();
					}
				});
		        alert_confirm.setNegativeButton(mAct.getString(R.string.no), new DialogInterface.OnClickListener() {
		        	@Override
					public void onClick(DialogInterface dialog, int which) {
		        	}
		        });
		        alert_confirm.setCancelable(false);
		        alert_confirm.show();
			}
		});
        
        
        
        // This is the same view as ivIcon, so tapping the shown sticker opens the picker. The
        // picker gets -1 for icon and colour when no sticker exists.
        ImageView button3 =(ImageView)dialog.findViewById(R.id.imageView59);         
        button3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int nIconId = -1;
				int nColorId = -1;
				
				if(mStickerItem != null)
				{
					nIconId = mStickerItem.nIconId;
					nColorId = mStickerItem.nColor;
				}
				StikerSelectPopup mPop = new StikerSelectPopup(mAct, nIconId, nColorId, new StikerSelectPopup.OnOkListener() {
					
					@Override
					public void onSelect(int iconId, int bongtuId, int colorId) {
						// A first pick creates a sticker dated with cur_cal. The change only
						// appears in the views until the save button writes it.
						if(mStickerItem == null)
						{
							mStickerItem = new StickerItem();
							mStickerItem.dDate = cur_cal;
						}
						
						mStickerItem.nIconId = iconId;
						mStickerItem.nColor = colorId;
						
						setSticker();
						
						mbStickerChanged = true;
					}
				});
			}
		});
        
        // A new entry has nothing to delete or share yet. Those two buttons lose their layout
        // weight, and the save button gets the pop_done image.
        if(mbNewData)
        {
        	LinearLayout.LayoutParams mParam = (LinearLayout.LayoutParams)button4.getLayoutParams();
        	mParam.weight = 0.0f;
        	button4.setLayoutParams(mParam);
        	
        	mParam = (LinearLayout.LayoutParams)shareLayout.getLayoutParams();
        	mParam.weight = 0.0f;
        	shareLayout.setLayoutParams(mParam);
        	
        	ImageView imageView01 =(ImageView)dialog.findViewById(R.id.ImageView01);
        	imageView01.setImageResource(R.drawable.pop_done);
        }
        
        dialog.show();
    }
}
