/*
 * Shows one D-Day entry, the one MainListActivity holds in its static selection, on a two-page
 * ViewPager. Page 0 is a detail view whose layout and text depend on the entry type (couple, baby
 * month or default), and page 1 is a calendar page. onCreate loads the entry's anniversaries
 * through DataMgr into dataList and attaches CustomAdapter. The adapter inflates each page and
 * passes it to initUI, which fills labels, sizes pictures, sets the percent bar and list, starts
 * the clock timer and builds the boom menu. Menu actions and list dialogs change anniversaries
 * through DataMgr, reload dataList and call notifyDataSetChanged, which rebuilds both pages
 * because getItemPosition returns POSITION_NONE. mSelectData, dataList, mbReverseTime,
 * mPictureHeight and the timer fields are shared by all these paths.
 */
package pr.lifestyle.dayday;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.animation.BounceEnter.BounceEnter;
import com.flyco.animation.FlipEnter.FlipVerticalSwingEnter;
import com.flyco.dialog.listener.OnBtnLeftClickL;
import com.flyco.dialog.listener.OnBtnRightClickL;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.flyco.dialog.widget.NormalListDialog;
import com.nightonke.boommenu.Animation.BoomEnum;
import com.nightonke.boommenu.BoomButtons.BoomButton;
import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum;
import com.nightonke.boommenu.BoomMenuButton;
import com.nightonke.boommenu.ButtonEnum;
import com.nightonke.boommenu.OnBoomListener;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;
import com.race604.drawable.wave.WaveDrawable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import pr.lib.prapp.DPIUtil;

/**
 * AddAdam passes the R.id.ad layout to ShowMeTheBonus, which this class inherits from
 * PRAdActivity. Everything else here works on the entry held in mSelectData.
 */
public class DDayMainActivity extends PRAdActivity{
	/**
	 * Supplies both pages. getItemPosition returns POSITION_NONE, so every notifyDataSetChanged on
	 * it destroys and reinflates both pages, and initUI runs again for each.
	 */
	CustomAdapter mPagerAdapter			= null;	
	ViewPager 	mPager				= null;
	/**
	 * Index of the page on screen: 0 for the detail page, 1 for the calendar. onPageSelected and
	 * the two tab buttons keep it in step, and setTapImg reads it.
	 */
	int 		mCurPage			= 0;
	
	Button 		btnHome;
	Button 		btnCalendar;
	/**
	 * Indicator images under the two tabs. setTapImg shows the one at index mCurPage and hides the
	 * other.
	 */
	ImageView   	tvTap[]				= {null, null};	
	
	DataMgr 	dataMgr;	
	/**
	 * Anniversaries of the selected entry. onCreate loads it and AddDialog reloads it after a
	 * save. MyListAdapter, getPerDate and getCalendarList read it. It can be null, which getCount
	 * and getCalendarList check for.
	 */
	ArrayList<aniversaryData> dataList;
	/**
	 * Set in onCreate from MainListActivity.mSelectDayData. onCreate finishes the activity when
	 * that is null, so every later method reads it without a null check.
	 */
	DDayData	mSelectData;
	/**
	 * The language code is read once, when the activity is constructed. The hard-coded texts below
	 * are chosen by comparing this string with codes such as "ja", "zh", "ru" and "de".
	 */
	Locale 		lo					= Locale.getDefault();
	String 		languages			= lo.getLanguage();
	String		KOREAN				= "ko";
	
	/**
	 * There is only one live timer at a time. startTimer cancels any earlier one before it
	 * schedules a new one, and onDestroy cancels the last.
	 */
	Timer		mTimer				= null;
	Handler		mHandler			= null;
	TextView 	tvTimer				= null;
	/**
	 * True when the clock label counts down to the end of the day (23-h, 59-m, 59-s) rather than
	 * showing the current time. initUI sets it to true only where its day count is positive, or
	 * negative on a count-up entry.
	 */
	boolean 	mbReverseTime		= false;
	/**
	 * The last second written to tvTimer. The timer ticks every 100 ms, so comparing against this
	 * value limits label updates to one per second.
	 */
	int			mSec				= -1;
	/**
	 * Day of month at the last refresh. When the timer sees a different day, midnight has passed
	 * and the pages are rebuilt so the day counts move on.
	 */
	int 		mCurDate			= 0;	
	/**
	 * Pixel height initUI gave the header picture. It stays 0 when only the thin 56dp header is
	 * used. A value of 0 keeps the title bar a solid color and skips the scroll fade. A nonzero
	 * value is the fade range for getAlphaValue.
	 */
	int			mPictureHeight		= 0;
	/**
	 * Records that the title bar was already set to full color, so later scroll events past the
	 * picture do not set it again.
	 */
	boolean		mbTitleFullColor	= false;	
	/**
	 * Day count computed for the detail page by initUI, with the same sign as the BabyMCCalculator
	 * result it came from.
	 */
	public int		mCurDays			= 0;	
	
	/**
	 * Built-in header pictures, indexed by opts[3]. initUI and initCouple treat opts[3] == 0 as
	 * "no built-in picture" and never load index 0 from here, so only indices 1 to 23 are ever
	 * shown.
	 */
	int[] arResId = { R.drawable.add_pic2,R.drawable.default_img_1, R.drawable.default_img_2,
			R.drawable.default_img_3, R.drawable.default_img_4, R.drawable.default_img_5,
			R.drawable.default_img_6, R.drawable.default_img_7, R.drawable.default_img_8,
			R.drawable.default_img_9, R.drawable.default_img_10, R.drawable.default_img_11,
			R.drawable.default_img_12, R.drawable.default_img_13, R.drawable.default_img_14,
			R.drawable.default_img_15, R.drawable.default_img_16, R.drawable.default_img_17,
			R.drawable.default_img_18, R.drawable.default_img_19, R.drawable.default_img_20,
			R.drawable.default_img_21, R.drawable.default_img_22, R.drawable.default_img_23,
	};
		
	/**
	 * Schedules a java.util.Timer that fires every 100 ms after a first delay of 100 ms. Each tick
	 * posts a Runnable to mHandler, so the view updates run on the thread that called startTimer.
	 * That thread is the main thread, because initUI makes the call. Calling this method again
	 * replaces the running timer rather than adding a second one.
	 */
	public void startTimer(){
		if(mTimer != null){
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
		
		// A Handler built with no Looper argument binds to the looper of the current thread.
		// Posting through it keeps setText on the UI thread even though TimerTask.run runs on the
		// timer's own thread.
		mHandler = new Handler();
		
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {			
			@Override
			public void run() {
				mHandler.post(new Runnable() {					
					@Override
					public void run() {						
						// onDestroy sets mTimer to null, but a Runnable may already be queued.
						// This check drops such late runs.
						if(mTimer == null) return;
						
						// Couple and baby-month pages have no clock label, and initUI never
						// assigns tvTimer for them, so a tick does nothing there.
						if(mSelectData.ddayType == DDayType.COUPLE || mSelectData.ddayType == DDayType.BABYMONTH){
							
						}
						else{
							Calendar now = Calendar.getInstance();
							int nCurDate = now.get(Calendar.DATE);
							// On a change of day the whole adapter is refreshed. initUI then
							// recomputes the counts, assigns tvTimer again and calls startTimer,
							// which cancels this timer and starts a new one.
							if(mCurDate != nCurDate){
								mCurDate = nCurDate;
								
								mPagerAdapter.notifyDataSetChanged();
							}
							else{
								if(mbReverseTime == false){
									int nHour = now.get(Calendar.HOUR_OF_DAY);
									int nMin = now.get(Calendar.MINUTE);
									int nSec = now.get(Calendar.SECOND);
									// With ten ticks per second, the text changes only when the
									// second changes.
									if(mSec != nSec){
										mSec = nSec;
										
										// Pads each field to two digits. For example, 9 h 5 min 7
										// s is shown as "09:05:07".
										String sHour = nHour < 10	 ? "0" + nHour : "" + nHour;
										String sMin = nMin < 10 ? "0" + nMin : "" + nMin;
										String sSec = nSec < 10 ? "0" + nSec : "" + nSec;
										tvTimer.setText(sHour+":"+sMin+":"+sSec);
									}
								}
								else{
									int nHour = now.get(Calendar.HOUR_OF_DAY);
									int nMin = now.get(Calendar.MINUTE);
									int nSec = now.get(Calendar.SECOND);								
									if(mSec != nSec){
										mSec = nSec;
										
										// Time left until midnight. For example, 21:15:40 gives 2,
										// 44 and 19, shown as "02:44:19".
										nHour = 23 - nHour;
										nMin = 59 - nMin;
										nSec = 59 - nSec;
										
										String sHour = nHour < 10 ? "0" + nHour : "" + nHour;
										String sMin = nMin < 10 ? "0" + nMin : "" + nMin;
										String sSec = nSec < 10 ? "0" + nSec : "" + nSec;
										tvTimer.setText(sHour+":"+sMin+":"+sSec);
									}								
								}
							}
						}
					}
				});
			}
		}, 100, 100);		
	}
	
	/**
	 * Sets the tab backgrounds and indicators from mCurPage. Any value other than 0 or 1 leaves
	 * them unchanged.
	 */
	public void setTapImg(){
		if(mCurPage == 0){
			btnHome.setBackgroundResource(R.drawable.home);
			btnCalendar.setBackgroundResource(R.drawable.calendar_tap_disable);
			tvTap[0].setVisibility(View.VISIBLE);
			tvTap[1].setVisibility(View.INVISIBLE);
			
		}else if(mCurPage == 1){
			btnHome.setBackgroundResource(R.drawable.home_d);
			btnCalendar.setBackgroundResource(R.drawable.calendar_tap);
			tvTap[0].setVisibility(View.INVISIBLE);
			tvTap[1].setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Returns the anniversaries that fall in year nYear and month nMonth, with nMonth counted from
	 * 1. The first pass copies stored entries whose dDate matches. The second pass runs only
	 * inside the window checked below. It generates repeat dates of the selected entry and adds
	 * the ones that land in the requested month, each as a new aniversaryData holding only a name
	 * and a date. When dataList is null, an empty list is returned.
	 */
	public ArrayList<aniversaryData> getCalendarList(int nYear, int nMonth){
		ArrayList<aniversaryData> aniDataList = new ArrayList<aniversaryData>();
		
		if(dataList == null)
			return aniDataList;		
		
		for(int i=0; i<dataList.size(); i++){
			aniversaryData d = dataList.get(i);
			if(d.dDate.get(Calendar.YEAR) == nYear){
				if(d.dDate.get(Calendar.MONTH)+1 == nMonth){
					aniDataList.add(d);
				}
			}
		}
		
		// Years before the current one return only the stored entries, and so does any year from
		// the current year plus 3 onward. Within the current year, the early return compares
		// nMonth with the 0-based MONTH of now. For example, if now's MONTH is 5, requests with
		// nMonth 1 to 4 stop here.
		Calendar nowCal = Calendar.getInstance();
		int nvYear = nowCal.get(Calendar.YEAR) + 3;
		
		Calendar currentCal = Calendar.getInstance();
		currentCal.set(Calendar.YEAR, nYear);
		currentCal.set(Calendar.MONTH, nMonth);
		
		if(nYear >= nowCal.get(Calendar.YEAR)){
			
			if(nYear == nowCal.get(Calendar.YEAR)){
				if(nMonth < nowCal.get(Calendar.MONTH)){
					return aniDataList;
				}
			} else if (nYear >= nvYear) {
				return aniDataList;
			}
		}
		else return aniDataList;
		
		Calendar cal = Calendar.getInstance();
		// This only initializes cal. Each loop pass overwrites it from calRepeatDate, so
		// registDate has no effect on the dates produced.
		cal.set(mSelectData.registDate.get(Calendar.YEAR), mSelectData.registDate.get(Calendar.MONTH), mSelectData.registDate.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		int cycle = 1;
		// Each pass starts again from calRepeatDate and adds detailTypeValue × cycle units, rather
		// than stepping from the previous result. This stops end-of-month clamping from building
		// up: monthly repeats from the 31st of January give the end of February and then March 31,
		// not March 28. cycle starts at 1, so the base date itself is never generated.
		while(true){
			cal.set(mSelectData.calRepeatDate.get(Calendar.YEAR), mSelectData.calRepeatDate.get(Calendar.MONTH), mSelectData.calRepeatDate.get(Calendar.DAY_OF_MONTH), 0, 0, 0);				
			
			if(mSelectData.ddayDetailType == DDayType.DETAIL_REPEAT_MONTH){
				cal.add(Calendar.MONTH, mSelectData.detailTypeValue*cycle);
			}else if(mSelectData.ddayDetailType == DDayType.DETAIL_REPEAT_DAY){
				cal.add(Calendar.DATE, mSelectData.detailTypeValue*cycle);
			}else if(mSelectData.ddayDetailType == DDayType.DETAIL_REPEAT_JU){
				cal.add(Calendar.DATE, mSelectData.detailTypeValue*7*cycle);
			}else if(mSelectData.ddayDetailType == DDayType.DETAIL_REPEAT_YEAR){
				// Yearly repeats are generated only when detailTypeValue is 0. Any other value
				// ends the loop and adds nothing here.
				if(mSelectData.detailTypeValue == 0){
					cal.add(Calendar.YEAR, 1*cycle);						
				}else{
					break;
				}
			}else{
				break;
			}
			
			if(cal.get(Calendar.YEAR) == nYear){
				if(cal.get(Calendar.MONTH)+1 == nMonth){
					aniversaryData aniData = new aniversaryData();
					aniData.sName = mSelectData.sSubject;
					aniData.dDate.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));				
					
					aniDataList.add(aniData);
				}
			}
			
			cycle++;
			
			// The loop stops once the generated date passes the requested year. It also stops in
			// the same year once the date's 0-based MONTH exceeds nMonth. For example, a weekly
			// repeat (DETAIL_REPEAT_JU, value 1) steps 7, 14, 21… days from the base until one of
			// these conditions holds.
			if(nYear < cal.get(Calendar.YEAR))
				break;
			else if(nYear == cal.get(Calendar.YEAR))
				if(nMonth < cal.get(Calendar.MONTH))
					break;
		}			
		
		return aniDataList;
	}
	/**
	 * Reads a flag from DataMgr into PR.ADOPTION, passing 9696 as the second argument to
	 * getFlagData. When dataMgr is null, the existing value of PR.ADOPTION is kept. If the value
	 * equals 7777, the method returns without touching the ad layout. Otherwise the R.id.ad layout
	 * goes to ShowMeTheBonus.
	 */
	public void AddAdam(){
		
		if (dataMgr != null)
			PR.ADOPTION = dataMgr.getFlagData(DataMgr.FLAG_LUNAR_SOLAR, 9696);
		
		if (PR.ADOPTION == 7777) {
			return ;
		}
		RelativeLayout mRl = (RelativeLayout) findViewById(R.id.ad);
		
		ShowMeTheBonus(mRl);
		
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		
		if(mTimer != null){
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}		
	}
	
	@Override
	protected void onCreate(Bundle bundle){
		
		super.onCreate(bundle);
		setContentView(R.layout.dday_main);
		
		dataMgr = new DataMgr(this);
		
		AddAdam();
		
		Calendar cal = Calendar.getInstance();
		// The day-of-month baseline that the timer compares against to detect midnight.
		mCurDate = cal.get(Calendar.DATE);
			
		// When the list screen left no selection, the activity closes at once. Every later line
		// dereferences mSelectData.
		mSelectData = MainListActivity.mSelectDayData;
		if(mSelectData == null) {
			finish();
			return;
		}
		
		// Detail types at or above DETAIL_REPEAT_YEAR, other than DETAIL_COUPLE and DETAIL_BABY,
		// get their list from getRepeatAniversary. All other types load the stored anniversaries
		// for the entry's id. setMenuButton repeats the same test to choose three or four menu
		// buttons.
		if(mSelectData.ddayDetailType >= DDayType.DETAIL_REPEAT_YEAR){
			if(mSelectData.ddayDetailType != DDayType.DETAIL_COUPLE && mSelectData.ddayDetailType != DDayType.DETAIL_BABY){
				dataList = dataMgr.getRepeatAniversary(mSelectData, true);
			}else{
				dataList = dataMgr.getAniversary(true, mSelectData.id);
			}
		}else{
			dataList = dataMgr.getAniversary(true, mSelectData.id);
		}
		btnHome = (Button) findViewById(R.id.homeBtn);
		btnCalendar = (Button) findViewById(R.id.calendarBtn);
		tvTap[0] = (ImageView) findViewById(R.id.tap1_tap);
		tvTap[1] = (ImageView) findViewById(R.id.tap2_tap);
		
		// Page 0 is shown first, so only the first indicator starts visible. This matches what
		// setTapImg does for mCurPage 0.
		tvTap[1].setVisibility(View.INVISIBLE);
		
		TextView tvDdayTitle = (TextView) findViewById(R.id.imageView2); 
		tvTitle  = (TextView) findViewById(R.id.tvTitle);
		ImageView imgv41 = (ImageView) findViewById(R.id.imageView41);
		// Couple and baby-month entries show imageView41 in the header and leave the subject text
		// unset. The other types show the subject there.
		if(mSelectData.ddayType == DDayType.COUPLE || mSelectData.ddayType == DDayType.BABYMONTH){
			imgv41.setVisibility(View.VISIBLE);
		}else{
			tvDdayTitle.setText(MainListActivity.mSelectDayData.sSubject);
			imgv41.setVisibility(View.INVISIBLE);
		}		
		
		mPager = (ViewPager) findViewById(R.id.pager);
		
		mPagerAdapter = new CustomAdapter(getLayoutInflater());
		mPager.setAdapter(mPagerAdapter);
		mPagerAdapter.notifyDataSetChanged();
		// A swipe updates mCurPage, so the tab images follow the page even when no tab button was
		// pressed.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int state) {				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {		
			}

			@Override
			public void onPageSelected(int position) {
				mCurPage = position;
				setTapImg();
			}
		});
		
		mPager.setCurrentItem(0);
		
		btnHome.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {				
				// mCurPage is updated before setCurrentItem. This means the onPageSelected call
				// that follows sees the same value and redraws the same tab state.
				if(mCurPage != 0){
					mCurPage = 0;
					setTapImg();
					mPager.setCurrentItem(0);
				}
			}			
		});
		
		btnCalendar.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(mCurPage != 1){
					mCurPage = 1;
					setTapImg();
					mPager.setCurrentItem(1);
				}
			}			
		});
	}
	
	/**
	 * Shows a confirmation dialog. The left ("no") button only dismisses it. The right ("yes")
	 * button deletes the selected entry and closes this screen.
	 */
	public void deletePopup(){
		BounceEnter showAnim = new BounceEnter();
		
		final MaterialDialog dialog = new MaterialDialog(this);
		dialog.content(getString(R.string.do_you_want_delete))
		.title(getString(R.string.alert))
		.btnText(getString(R.string.no),getString(R.string.yes))		
		.showAnim(showAnim)
		.show();
		
		dialog.setOnBtnLeftClickL( new OnBtnLeftClickL() {
			@Override
			public void onBtnLeftClick() {				
				dialog.dismiss();
			}
		});
		
		dialog.setOnBtnRightClickL(new OnBtnRightClickL() {
			@Override
			public void onBtnRightClick() {
				// The delete acts on MainListActivity's static selection, from which mSelectData
				// was taken in onCreate. The static list loses index mSelectIdx and its adapter is
				// notified before PR.barAlarm receives the updated list, so barAlarm never sees
				// the deleted entry.
				dataMgr.deleteDDayDefault(MainListActivity.mSelectDayData, MainListActivity.mSelectDayData.id);		
				MainListActivity.dataList.remove(MainListActivity.mSelectIdx);
				MainListActivity.m_adapter.notifyDataSetChanged();
				PR.barAlarm(DDayMainActivity.this, dataMgr, MainListActivity.dataList);
				
				dialog.dismiss();
				finish();
			}
		});
	}
	
	/**
	 * SharePopup gets type 1 for couple entries and 0 for every other type. The popup object is
	 * created and not kept here.
	 */
	public void shareFunc(){
		int nType = 0;
		if(mSelectData.ddayType == DDayType.COUPLE)
			nType = 1;
		
		new SharePopup(this, nType, mSelectData); 
	}
	
	private BoomMenuButton bmb;
	/**
	 * Builds the floating menu for the detail page. Entries that pass the repeating test used in
	 * onCreate get three buttons, and all others get four. The meaning of each click index depends
	 * on that count. With four buttons, 0 is edit, 1 is delete, 2 is share and 3 is add
	 * anniversary. With three buttons, 0 is edit, 1 is share and 2 is delete. The branches in
	 * onClicked reproduce this mapping.
	 */
	public void setMenuButton(View parent){
		bmb= (BoomMenuButton) parent.findViewById(R.id.bmb);
		bmb.setNormalColor(Color.parseColor("#ec5564"));
		bmb.setHighlightedColor(Color.parseColor("#ec3e4f"));
		bmb.setShadowColor(Color.parseColor("#55000000"));
		
		bmb.setButtonEnum(ButtonEnum.TextInsideCircle);
		bmb.setBoomEnum(BoomEnum.RANDOM);
		
		if(mSelectData.ddayDetailType >= DDayType.DETAIL_REPEAT_YEAR){
			if(mSelectData.ddayDetailType != DDayType.DETAIL_COUPLE && mSelectData.ddayDetailType != DDayType.DETAIL_BABY){
				bmb.setPiecePlaceEnum(PiecePlaceEnum.DOT_3_4);
				bmb.setButtonPlaceEnum(ButtonPlaceEnum.SC_3_4);
				for(int i=0; i < 3; ++i){
					bmb.addBuilder(BuilderManager.get3ButtonBuilder(this, i));
				}
			}else{
				bmb.setPiecePlaceEnum(PiecePlaceEnum.DOT_4_1);
				bmb.setButtonPlaceEnum(ButtonPlaceEnum.SC_4_1);
				for(int i=0; i < 4; ++i){
					bmb.addBuilder(BuilderManager.get4ButtonBuilder(this, i));
				}
			}
		}else{
			bmb.setPiecePlaceEnum(PiecePlaceEnum.DOT_4_1);
			bmb.setButtonPlaceEnum(ButtonPlaceEnum.SC_4_1);			
			for(int i=0; i < 4; ++i){
				bmb.addBuilder(BuilderManager.get4ButtonBuilder(this, i));
			}
		}
		
		bmb.setOnBoomListener(new OnBoomListener() {
			@Override
			public void onClicked(int index, BoomButton boomButton) {
				if(index == 0){
					// Edit opens AddDDayActivity with EDIT_TYPE 1, VIEW_TYPE 1 and the entry type,
					// then finishes this screen. Only the type travels in the intent.
					Intent intent = new Intent(DDayMainActivity.this, AddDDayActivity.class);
					intent.putExtra("EDIT_TYPE", 1);
					intent.putExtra("VIEW_TYPE", 1);
					intent.putExtra("TYPE", mSelectData.ddayType);
					startActivity(intent);					
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
					finish();
				}else if(index == 1){
					if(mSelectData.ddayDetailType == DDayType.DETAIL_BABY || mSelectData.ddayDetailType == DDayType.DETAIL_COUPLE){
						deletePopup();
					}else{
						if(mSelectData.ddayDetailType >= DDayType.DETAIL_REPEAT_YEAR){
							shareFunc();
						}else{
							deletePopup();
						}
					}
				}else if(index == 2){
					if(mSelectData.ddayDetailType == DDayType.DETAIL_BABY || mSelectData.ddayDetailType == DDayType.DETAIL_COUPLE){
						shareFunc();
					}else{
						if(mSelectData.ddayDetailType >= DDayType.DETAIL_REPEAT_YEAR){
							deletePopup();
						}else{
							shareFunc();
						}
					}
				}else{
					// Index 3 exists only in the four-button menu. A fresh record is linked to
					// this entry through nConnectId and handed to AddDialog, which stores it as
					// new when its nId is -1.
					aniversaryData aniData = new aniversaryData();
					aniData.nConnectId = mSelectData.id;
					AddDialog(aniData);
				}
			}

			@Override
			public void onBoomDidHide() {
			}

			@Override
			public void onBoomDidShow() {
			}

			@Override
			public void onBackgroundClick() {
			}

			@Override
			public void onBoomWillHide() {
			}

			@Override
			public void onBoomWillShow() {
			}
		});
		
		// The menu is told to listen for back presses. onBackPressed also checks isBoomed so that
		// an open menu is closed instead of leaving the screen.
		bmb.setBackPressListened(true);
		bmb.setAutoHide(true);
	}
	
	/**
	 * A two-item list dialog for a stored anniversary. Position 0 reopens AddDialog on the same
	 * object. Any other position deletes the object from DataMgr and from dataList, then rebuilds
	 * both pages.
	 */
	public void selectDialog(final aniversaryData mDialogData){
		FlipVerticalSwingEnter showAnim = new FlipVerticalSwingEnter();
		
		final String[] items = {getString(R.string.edit),getString(R.string.del)};
		final NormalListDialog dialog = new NormalListDialog(this, items);
		dialog.title(getString(R.string.anniversary))
		.titleBgColor(Color.parseColor("#ec5564"))
		.cornerRadius(0)
		.dividerColor(Color.parseColor("#dddddd"))
		.dividerHeight(0.5f)
		.widthScale(0.6f)
		.showAnim(showAnim)
		.show();
		
		dialog.setOnOperItemClickL(new OnOperItemClickL() {
			@Override
			public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				if(position == 0){
					AddDialog(mDialogData);
				}else{
					dataMgr.deleteAniversary(mDialogData);
					// The object is removed from the in-memory list, so the list and the percent
					// bar change without reloading from DataMgr.
					dataList.remove(mDialogData);
					mPagerAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	@Override
	public void onBackPressed(){
		// If the menu is open, it is closed and the screen stays. Otherwise, when external storage
		// is mounted, the temporary capture file is deleted and the activity finishes.
		if(bmb.isBoomed()){
			bmb.reboom();
		}
		else{
			String extState = Environment.getExternalStorageState();
			if(extState.equals(Environment.MEDIA_MOUNTED))
			{
				String path = Environment.getExternalStorageDirectory().getAbsolutePath();
	
				// The file path is <external storage>/<SPIC_FOLDER>/<SPIC_FOLDER>_temp.jpg. Both
				// parts come from PR.SPIC_FOLDER.
				String CAPTURE_FILENAME = path + "/" + PR.SPIC_FOLDER + "/" + PR.SPIC_FOLDER + "_temp.jpg";
				
				File deleteFile = new File(CAPTURE_FILENAME);
				if(deleteFile != null && deleteFile.exists()){
					deleteFile.delete();
				}
			}
			
			finish();
		}
	}
	
	/**
	 * Edits mDialogData in place. A date chosen in the picker is written to it at once, and the
	 * name is written only on confirm. The dialog is not cancelable, so it closes only through its
	 * two buttons. This makes the Cancel path the only way out that does not save.
	 */
	public void AddDialog(final aniversaryData mDialogData){		
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);		
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setOwnerActivity(this);
		dialog.setContentView(R.layout.add_aniversary);
		
		Button btn_confirm = (Button) dialog.findViewById(R.id.button1);
		Button btn_cancel = (Button) dialog.findViewById(R.id.button2);
		final Button btnDate = (Button) dialog.findViewById(R.id.button3);
		final EditText etName = (EditText) dialog.findViewById(R.id.editText1);
		// Cancel puts this date back, since a picked date is written into mDialogData at once.
		final Calendar oldDate = (Calendar) mDialogData.dDate.clone();
		
		final DatePickerDialog.OnDateSetListener m_DateSetListener = new DatePickerDialog.OnDateSetListener(){

			@Override
			public void onDateSet(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {
				
				// DatePicker months are 0-based, like Calendar.MONTH, so the value is stored
				// without adjustment.
				mDialogData.dDate.set(Calendar.YEAR, year);
				mDialogData.dDate.set(Calendar.MONTH, monthOfYear);
				mDialogData.dDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				btnDate.setText(PR.getDisplayYMDY(DDayMainActivity.this, mDialogData.dDate, true));
			}			
		};
		
		etName.setText(mDialogData.sName);
		btnDate.setText(PR.getDisplayYMDY(this, mDialogData.dDate, true));
		
		btnDate.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {				
				// The picker opens on the current value of dDate, so reopening it shows the last
				// date picked in this dialog.
				DatePickerDialog DPD = new DatePickerDialog(DDayMainActivity.this, m_DateSetListener, 
						mDialogData.dDate.get(Calendar.YEAR),
						mDialogData.dDate.get(Calendar.MONTH),
						mDialogData.dDate.get(Calendar.DAY_OF_MONTH)
				);
				DPD.show();
			}
		});
		
		btn_confirm.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				String sName = etName.getText().toString();
				// An empty name shows a message in the device language and returns. The dialog
				// stays open and nothing is written.
				if(sName.length() == 0){
					if(languages.equals(KOREAN)){
						Toast.makeText(DDayMainActivity.this, "기념일 명을 입력해주세요.", Toast.LENGTH_SHORT).show();						
					}
					else if(languages.equals("ja")){
						Toast.makeText(DDayMainActivity.this, "記念日名を入力してください。", Toast.LENGTH_SHORT).show();
					}
					else if(languages.equals("zh") || languages.equals("zh-rTW")){
						Toast.makeText(DDayMainActivity.this, "請輸入紀念日的名稱。", Toast.LENGTH_SHORT).show();						
					}
					else if(languages.equals("ru")){
						Toast.makeText(DDayMainActivity.this, "Введите имя годовщине.", Toast.LENGTH_SHORT).show();						
					}
					else{
						Toast.makeText(DDayMainActivity.this, getString(R.string.input_anniversary_name), Toast.LENGTH_SHORT).show();
					}
					return;
				}
				
				mDialogData.sName = sName;				
				// An nId of -1 marks an entry not yet stored. After adding, the list is reloaded
				// from DataMgr so the new row carries its stored id. An edit leaves the stored
				// date format in sDate and a stale count, so it is reloaded too.
				if(mDialogData.nId == -1){
					mDialogData.nConnectId = mSelectData.id;
					dataMgr.addAniversary(mDialogData);
					dataList = dataMgr.getAniversary(true, mSelectData.id);
				}else{
					dataMgr.modifyAniversary(mDialogData);
					dataList = dataMgr.getAniversary(true, mSelectData.id);
				}
				
				// Dismissing first and then notifying rebuilds both pages from the freshly loaded
				// dataList. The list rows, list height and percent bar all reflect the saved
				// change.
				dialog.dismiss();
				mPagerAdapter.notifyDataSetChanged();
			}
		});
		
		btn_cancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Puts back the clone taken when the dialog opened. The reference is replaced
				// rather than the fields being reset, so any date picked in the meantime is
				// discarded.
				mDialogData.dDate = oldDate;
				dialog.dismiss();
			}
								
			});
		
		dialog.setCancelable(false);
		dialog.show();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		if(PR.mbDiaryChanged == true){
			if(mCalendarPage != null){
				mCalendarPage.resetUI();
				PR.mbDiaryChanged = false;
			}
		}
	}
	
	CalendarPager mCalendarPage = null;
	/**
	 * Builds the couple page for position 0. It collects the views into a coupleResData, binds the
	 * anniversary list, shows the elapsed-day count in the device language, places the two person
	 * images and the header photo, writes the month/day span and nicknames, sizes the percent bar
	 * from getPerDate, sizes the list and adds the menu. initUI calls it and returns right after.
	 */
	public void initCouple(View parent){
		tvTitle.setBackgroundColor(Color.parseColor("#ffec5564"));
		
		coupleResData crData = new coupleResData();		
		crData.topLayout = (RelativeLayout) parent.findViewById(R.id.topLayout);
		crData.tvLoves = (TextView) parent.findViewById(R.id.textView6);
		crData.imgheart = (ImageView) parent.findViewById(R.id.imageView2);
		crData.imgBur = (ImageView) parent.findViewById(R.id.imageView3);
		crData.imgcircle = (ImageView) parent.findViewById(R.id.imageView10);
		crData.imgPer1 = (ImageView) parent.findViewById(R.id.imageView7);
	    crData.imgPer2 = (ImageView) parent.findViewById(R.id.imageView8);
	    crData.imgPer3 = (ImageView) parent.findViewById(R.id.imageView9);
	    crData.tvDayName = (TextView) parent.findViewById(R.id.TextView02);
	    crData.percentLayout = (RelativeLayout) parent.findViewById(R.id.percentLayout);
	    crData.tv6 = (TextView) parent.findViewById(R.id.textView6);
	    crData.tv7 = (TextView) parent.findViewById(R.id.textView7);
	    crData.tvDays = (TextView) parent.findViewById(R.id.textView2);
	    crData.sv = (ScrollView) parent.findViewById(R.id.scrollView1);
	    crData.person1 = (ImageView) parent.findViewById(R.id.imageView1Per);
	    crData.person2 = (ImageView) parent.findViewById(R.id.ImageView01Per);
	    crData.tvPerInfo = (TextView) parent.findViewById(R.id.textView5);
	    crData.tvNick1 = (TextView) parent.findViewById(R.id.textView3);
	    crData.tvNick2 = (TextView) parent.findViewById(R.id.TextView01);
	    crData.tvMonths = (TextView) parent.findViewById(R.id.textView7);
	    crData.ivCoupleImg = (ImageView) parent.findViewById(R.id.imageView11);
	    crData.bt = (ListView) parent.findViewById(R.id.listView1);
	    crData.tvPercent = (TextView) parent.findViewById(R.id.textView4);
	    crData.burLayout = (RelativeLayout) parent.findViewById(R.id.burLayout);
	    
	    // A transparent cache color hint keeps the list background from showing through while
	    // scrolling.
	    crData.bt.setCacheColorHint(Color.parseColor("#00000000"));
	    crData.m_adapter = new MyListAdapter(this);	    
	    crData.bt.setAdapter(crData.m_adapter);	    
	    
	    // On the couple page every row opens the edit/delete dialog. The default page instead
	    // checks nId before doing so.
	    crData.bt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adt, View view, int position,
					long id) {
				aniversaryData mData = dataList.get(position);
				selectDialog(mData);
			}
		});
	    
	    crData.bt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {		
				return false;
			}
		});
	    
	    // The entry's nZeroDayOn is passed to getPassDay, so the entry's own setting shapes this
	    // count.
	    int days = BabyMCCalculator.getPassDay(mSelectData.calDate.get(Calendar.YEAR), mSelectData.calDate.get(Calendar.MONTH)+1, mSelectData.calDate.get(Calendar.DATE), mSelectData.nZeroDayOn);
	    if(languages.equals(KOREAN)){
			crData.tvDays.setText(days + "일");
	    }else	if(languages.equals("ja")){
			crData.tvDays.setText(days + "日");
	    } else	if(languages.equals("zh") || languages.equals("zh-rTW")){		
			crData.tvDays.setText(days + "天");
		} else	if(languages.equals("ru")){			
			// Russian word choice: 0 or 1 takes "день", 2 to 4 take "дня", and every other value
			// takes "дней".
			if (days == 1 || days == 0)
				crData.tvDays.setText(days + "день");
			else if (days == 2 || days == 3 || days == 4)
				crData.tvDays.setText(days + "дня");
			else
				crData.tvDays.setText(days + "дней");
		} else	if(languages.equals("de")){			
			if(days == 1)
				crData.tvDays.setText(days + "Tag");
			else
				crData.tvDays.setText(days + "Tage");
		} else {			
			if(days == 1)
				crData.tvDays.setText(days + getString(R.string.day));
			else
				crData.tvDays.setText(days + getString(R.string.days));
		}
	    
	    
	    if(mSelectData.bmIcon != null){
	    	crData.person1.setImageBitmap(mSelectData.bmIcon);
	    }else{
	    	crData.person1.setImageResource(R.drawable.person_back3);
	    }
	    
	    if(mSelectData.bmTwo != null){
	    	crData.person2.setImageBitmap(mSelectData.bmTwo);
	    }else{
	    	crData.person2.setImageResource(R.drawable.person_back3);
	    }
	    
	    // The photo is decoded again from sMainPicPath each time the page is built. With a photo,
	    // the image is sized to 16:9 of the screen width; for example, a width of 1080 gives a
	    // height of 607.
	    mSelectData.bmMainPic = dataMgr.setImgBitmap(mSelectData.sMainPicPath);	    
	    if(mSelectData.bmMainPic != null){
	    	crData.ivCoupleImg.setImageBitmap(mSelectData.bmMainPic);
	    	WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
   			int width  = wm.getDefaultDisplay().getWidth();			
   			int height = (width * 9) / 16;
   			ViewGroup.LayoutParams mParams = crData.ivCoupleImg.getLayoutParams();
   			mParams.height = height;
   			crData.ivCoupleImg.setLayoutParams(mParams);
   			
	    }else{
    		// With no photo and opts[3] equal to 0, a height of 0 hides the picture. Otherwise the
    		// built-in picture at that index is shown at 16:9.
    		if(mSelectData.opts[3] == 0){
    			ViewGroup.LayoutParams mParams = crData.ivCoupleImg.getLayoutParams();
    			mParams.height = 0;
    			crData.ivCoupleImg.setLayoutParams(mParams);
    		}else{
	    		crData.ivCoupleImg.setImageResource(arResId[mSelectData.opts[3]]);
	    		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    			int width  = wm.getDefaultDisplay().getWidth();			
    			int height = (width * 9) / 16;
    			ViewGroup.LayoutParams mParams = crData.ivCoupleImg.getLayoutParams();
    			mParams.height = height;
    			crData.ivCoupleImg.setLayoutParams(mParams);
    		}
	    }
	    
	    // Both Calendars copy calDate's year, month and day but keep the current time of day,
	    // because set(y, m, d) leaves the other fields alone. Two separate instances are passed,
	    // one to getMonths and one to getMonthDays.
	    Calendar currentTime = Calendar.getInstance();
		
		Calendar futureTime = Calendar.getInstance();
		futureTime.set(mSelectData.calDate.get(Calendar.YEAR), mSelectData.calDate.get(Calendar.MONTH), mSelectData.calDate.get(Calendar.DATE));
		
		int months = PR.getMonths(currentTime, futureTime);
		
		Calendar futureTime2 = Calendar.getInstance();
		futureTime2.set(mSelectData.calDate.get(Calendar.YEAR), mSelectData.calDate.get(Calendar.MONTH), mSelectData.calDate.get(Calendar.DATE));
		
		int monthDay = PR.getMonthDays(currentTime, futureTime2, months);
		
		String dStr = PR.getYMDDisplayString(this, months, monthDay, days);
		
		crData.tvMonths.setText(dStr);
	    crData.tvNick1.setText(mSelectData.sSubject);
	    crData.tvNick2.setText(mSelectData.sOpts[1]);
	    
	    // getPerDate also sets percentLayout's height: 0 when it finds no entry, and 110dp when it
	    // finds one.
	    PerDate pData = getPerDate(parent);
	    if(pData != null){
	    	crData.tvPercent.setText(pData.nDayPer + "%");
	    	if(pData.nRemainDay == 0){
	    		if(languages.equals(KOREAN)){
	    			crData.tvPerInfo.setText("디데이!");  
	    		}
	    		else if(languages.equals("ja")){
	    			crData.tvPerInfo.setText("大事な日");			
	    		}
	    		else{
	    			crData.tvPerInfo.setText(getString(R.string.d_days));
	    		}
	    	}else{
	    		crData.tvPerInfo.setText(PR.getRemainText(pData.nRemainDay));
	    	}
	    	crData.tvDayName.setText(pData.sAniversaryName);
	    	// The bar width is (screen width − 52dp) / 100 per percent, less two 6dp margins, with
	    	// a floor of 0. For example, with a width of 1080 at density 3: (1080 − 156) / 100 =
	    	// 9.24, so 50% gives 462, minus 36, which is 426 px.
	    	float mulVal = (float)(((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() - (int)DPIUtil.getInstance().dp2px(52)) / (float)100;
	    	int mulPer = (int)(mulVal * pData.nDayPer);
	    	int firstPerMarginInt = (int)DPIUtil.getInstance().dp2px(6f);
	    	int secondPerMarginInt = (int)DPIUtil.getInstance().dp2px(6f);
	    	mulPer -= firstPerMarginInt + secondPerMarginInt;
	    	if(mulPer < 0) mulPer = 0;
	    	ViewGroup.LayoutParams mParams = crData.imgPer2.getLayoutParams();
	    	mParams.width = mulPer;
	    	crData.imgPer2.setLayoutParams(mParams);
	    	
	    	// At 0% the end piece gets 5dp. At any other value it gets the 6dp margin.
	    	if(pData.nDayPer == 0){
	    		mParams = crData.imgPer3.getLayoutParams();
		    	mParams.width = (int)DPIUtil.getInstance().dp2px(5);
		    	crData.imgPer3.setLayoutParams(mParams);
	    	}else{
		    	mParams = crData.imgPer3.getLayoutParams();
		    	mParams.width = secondPerMarginInt;
		    	crData.imgPer3.setLayoutParams(mParams);
	    	}
	    }
		
	    // A ListView inside a ScrollView needs an explicit height so every row is laid out. The
	    // height is 62dp per row, plus 1 px per row, plus 70dp. For example, 4 rows at density 2
	    // give 496 + 4 + 140 = 640 px.
	    if(dataList != null)
	    {
	    	ViewGroup.LayoutParams mParams = crData.bt.getLayoutParams();
		    int divideHeight = dataList.size();
		    int nPerHeight = (int)DPIUtil.getInstance().dp2px(70);
		    int height = (int)DPIUtil.getInstance().dp2px(62) * dataList.size();
		    
		    mParams.height = height + divideHeight + nPerHeight;
		    crData.bt.setLayoutParams(mParams);
		}
	    
	    // Posting the scroll runs it after the pending layout pass, so the page opens at its top.
	    final ScrollView msv = crData.sv;
	    msv.post(new Runnable() { 
	         public void run() {
	              msv.scrollTo(0, 0); 
	         } 
	    }); 
	    
	    setMenuButton(parent);
	}
	
	/**
	 * Builds the page at nPosition. Position 0 is the detail page; couple entries go to
	 * initCouple. For other types it sets the header picture, wave, date line, big day label and
	 * subtitle, clock, percent bar, list, scroll-driven title color and menu. Any other position
	 * builds a CalendarPager and keeps it in mCalendarPage for onResume.
	 */
	public void initUI(View parent, int nPosition){
		if(nPosition == 0){
			if(mSelectData.ddayType == DDayType.COUPLE){
				initCouple(parent);
				return;
			}
			
			ImageView img = (ImageView) parent.findViewById(R.id.imageView1);
			
			mSelectData.bmMainPic = dataMgr.setImgBitmap(mSelectData.sMainPicPath);
			// With the entry's own photo, the header is 16:9 and mPictureHeight is recorded, which
			// turns on the title fade. The icon row rl_icon is collapsed for every type except
			// baby month.
			if (mSelectData.bmMainPic != null){
				img.setImageBitmap(mSelectData.bmMainPic);
				WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				int width  = wm.getDefaultDisplay().getWidth();			
				int height = (width * 9) / 16;
				ViewGroup.LayoutParams mParams = img.getLayoutParams();
				mParams.height = height;
				mPictureHeight = height;
				img.setLayoutParams(mParams);
				
				if(mSelectData.ddayType != DDayType.BABYMONTH){
					RelativeLayout rl = (RelativeLayout) parent.findViewById(R.id.rl_icon);
				    ViewGroup.LayoutParams mParams2 = rl.getLayoutParams();
				    mParams2.height = 0;
				    rl.setLayoutParams(mParams2);
				}
			}else{
				// Baby-month entries without a photo still get a 16:9 header. Their opts[3] is
				// never read as a picture index, because it holds the constellation used further
				// down.
				if(mSelectData.ddayType == DDayType.BABYMONTH){
					WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	   				int width  = wm.getDefaultDisplay().getWidth();			
	   				int height = (width * 9) / 16;
	   				ViewGroup.LayoutParams mParams = img.getLayoutParams();
	   				mParams.height = height;
	   				mPictureHeight = height;
	   				img.setLayoutParams(mParams);
				}
				else{
					// With opts[3] equal to 0, the header is a thin 56dp strip and mPictureHeight
					// stays 0. The icon shows the user bitmap when there is one. Otherwise a
					// tinted background is shown with a built-in icon. Values of nIcon from 10000
					// up choose the second icon set after subtracting 10000; for example, 10003
					// becomes getIconResId(false, 3).
					if(mSelectData.opts[3] == 0){
		   				ViewGroup.LayoutParams mParams = img.getLayoutParams();
		   				mParams.height = (int)DPIUtil.getInstance().dp2px(56);
		   				img.setLayoutParams(mParams);
		   				
		   				ImageView img2 = (ImageView) parent.findViewById(R.id.imageView39);
		   				ImageView img3 = (ImageView) parent.findViewById(R.id.imageView40);
		   				
		   				if(mSelectData.bmIcon == null){
		   					img2.setVisibility(View.VISIBLE);
		   					PR.setImageColorFilter(img2, mSelectData.nIconColor);
		   					boolean mbDefaultIcon = mSelectData.nIcon < 10000 ? true : false;
		   					int nIconNum = mSelectData.nIcon < 10000 ? mSelectData.nIcon : mSelectData.nIcon - 10000;
		   					img3.setImageResource(PR.getIconResId(mbDefaultIcon, nIconNum));
		   				}else{
		   					img2.setVisibility(View.INVISIBLE);
		   					img3.setImageBitmap(mSelectData.bmIcon);
		   				}
		   			}else{
		   				img.setImageResource(arResId[mSelectData.opts[3]]);
		   				
		   				WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		   				int width  = wm.getDefaultDisplay().getWidth();			
		   				int height = (width * 9) / 16;
		   				ViewGroup.LayoutParams mParams = img.getLayoutParams();
		   				mParams.height = height;
		   				mPictureHeight = height;
		   				img.setLayoutParams(mParams);
		   				
		   				if(mSelectData.ddayType != DDayType.BABYMONTH){
		  					RelativeLayout rl = (RelativeLayout) parent.findViewById(R.id.rl_icon);
		  				    ViewGroup.LayoutParams mParams2 = rl.getLayoutParams();
		  				    mParams2.height = 0;
		  				    rl.setLayoutParams(mParams2);
		  				}
		   			}
				}
			}
			
			// The wave progress image is set up for every type except baby month.
			// __setWaveDrawable hides it again for DETAIL_PLUS.
			if(mSelectData.ddayType != DDayType.BABYMONTH){
				__setWaveDrawable(parent);	
			}
			
			TextView tvDate = (TextView) parent.findViewById(R.id.textView3);
			
			// Birthday and baby entries show a birth-date line. A lunar birthday (detailTypeValue
			// 1) reads sDate as YYYYMMDD: characters 4–5 give the month and 6–7 the day. Its solar
			// date from lunarData goes into textView81.
			if(mSelectData.ddayType == DDayType.BABYMONTH || mSelectData.ddayType == DDayType.BIRTHDAY){
				if(mSelectData.ddayType == DDayType.BIRTHDAY && mSelectData.detailTypeValue == 1){
					tvDate.setText(Integer.parseInt(String.valueOf(mSelectData.sDate.toCharArray(), 4, 2)) + "월 " + Integer.parseInt(String.valueOf(mSelectData.sDate.toCharArray(), 6, 2)) + "일생(음)");
					TextView tvLunar = (TextView) parent.findViewById(R.id.textView81);
					tvLunar.setText(mSelectData.lunarData.calSolar.get(Calendar.YEAR) + ". " + (mSelectData.lunarData.calSolar.get(Calendar.MONTH) + 1) + ". " + mSelectData.lunarData.calSolar.get(Calendar.DATE));
				}else{
					if(languages.equals(KOREAN)){
						tvDate.setText(mSelectData.calDate.get(Calendar.MONTH)+1 + "월 "+ mSelectData.calDate.get(Calendar.DATE) + "일생");
					}
					else if(languages.equals("ja")){
						tvDate.setText(mSelectData.calDate.get(Calendar.MONTH)+1 + "月"+ mSelectData.calDate.get(Calendar.DATE) + "日生まれ");
					}
					else if(languages.equals("zh") || languages.equals("zh-rTW")){
						tvDate.setText(mSelectData.calDate.get(Calendar.MONTH)+1 + "月"+ mSelectData.calDate.get(Calendar.DATE) + "日生");
					}
					else if(languages.equals("de")){						
						// German and other languages use the locale's best pattern for month and
						// day. German adds a prefix, and English and unlisted languages add "Born
						// ".
						SimpleDateFormat format = new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "MM.dd"));
						Date date = new Date(mSelectData.calDate.getTimeInMillis());												
						String dateStr = "Geboren am "+format.format(date);
						tvDate.setText(dateStr);
					}
					else{
						SimpleDateFormat format = new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "MM/dd"));
						if(languages.equals("ru") || languages.equals("pt") || languages.equals("es") || languages.equals("de") || languages.equals("fr") || languages.equals("it")){
							Date date = new Date(mSelectData.calDate.getTimeInMillis());
							String dateStr = ""+format.format(date);
							tvDate.setText(dateStr);
						}
						else{
							Date date = new Date(mSelectData.calDate.getTimeInMillis());									
							String dateStr = "Born "+format.format(date);
							tvDate.setText(dateStr);
						}
					}
				}
			}else{
				tvDate.setText(PR.getDisplayYMDY(this, mSelectData.calDate, false));
			}
			
			// There are three branches by type. DETAIL_MINUS counts toward the date. DETAIL_PLUS
			// and baby month count up from it. Every other type, including repeats, uses the same
			// countdown as the minus branch.
			if(MainListActivity.mSelectDayData.ddayDetailType == DDayType.DETAIL_MINUS){
				TextView tvDate2 = (TextView) parent.findViewById(R.id.textView13);
				
				// A positive value means the date is still ahead. The big label then shows the
				// prefix, the number and the suffix stored as DataMgr flags, which default to
				// d_minus and d_end, and the clock counts down. Zero shows d_days. A negative
				// value shows the absolute count of days.
				int days = BabyMCCalculator.getPassDay_minus(mSelectData.calDate.get(Calendar.YEAR), mSelectData.calDate.get(Calendar.MONTH)+1, mSelectData.calDate.get(Calendar.DATE));
				mCurDays = days;
				
				mbReverseTime = false;
				if(days == 0){
					tvDate2.setText(getString(R.string.d_days));
				}
				else if(days > 0){
					mbReverseTime = true;
					String sFront = dataMgr.getStrFlagData(DataMgr.STR_FLAG_REMAIN_DAY_FRONT, getString(R.string.d_minus));
					String sEnd = dataMgr.getStrFlagData(DataMgr.STR_FLAG_REMAIN_DAY_REAR, getString(R.string.d_end));						
					
					// The prefix and suffix are shrunk according to their combined length. Up to 2
					// characters stay plain, 3 or 4 get one <small>, and more get two. For
					// example, "D-" with an empty suffix has length 2 and stays plain.
					int len = sFront.length() + sEnd.length();
					if(len <= 2){
						tvDate2.setText(Html.fromHtml(sFront+days+sEnd));
					}else if(len <= 4){
						tvDate2.setText(Html.fromHtml("<small>"+sFront+"</small>"+ days + "<small>"+sEnd+"</small>"));							
					}else{						
						tvDate2.setText(Html.fromHtml("<small><small>"+sFront+"</small></small>"+ days + "<small><small>"+sEnd+"</small></small>"));
					}					
				}
				else{
					tvDate2.setText(""+Math.abs(days) + PR.getDayString(this, Math.abs(days)));
				}
				
				TextView tvTittle = (TextView) parent.findViewById(R.id.textView32);
				if(days == 0){
					tvTittle.setText("");
				}
				else if(days > 0){
					int nMonth = PR.getMonths(mSelectData.calDate, Calendar.getInstance());
					int nDay = 0;
					if(nMonth == 0){
						nDay = days;
					}else{
						nDay = PR.getMonthDays(mSelectData.calDate, Calendar.getInstance(), nMonth);
					}
					
					String sStr = "";							
					if(nDay == 0){
						sStr = "<font color=#ec5564>"+nMonth+"</font>"+PR.getMonthString(this, nMonth) + ", ";
					}else{
						sStr = "<font color=#ec5564>"+nMonth+"</font>"+PR.getMonthString(this, nMonth) + " " + nDay + PR.getDayString(this, nDay) + ", ";
					}
					
					// Weeks and leftover days of the span. For example, 45 days gives 6 weeks and
					// 3 days.
					int nWeek = days / 7;
					int nRemainDay = days % 7;
					String sTmp = sStr + "<font color=#ec5564>"+nWeek+"</font>"+PR.getWeekString(this, nWeek) + " " + nRemainDay + PR.getDayString(this, nRemainDay);
					if(languages.equals(KOREAN)){
						sTmp += " 남음";
					}
					tvTittle.setText(Html.fromHtml(sTmp));
				
				}else{
					int nMonth = PR.getMonths(Calendar.getInstance(), mSelectData.calDate);
					int nDay = Math.abs(days);
					if(nMonth != 0){
						nDay = PR.getMonthDays(Calendar.getInstance(), mSelectData.calDate, nMonth);
					}
					
					String sStr = "";							
					if(nDay == 0){
						sStr = "<font color=#ec5564>"+nMonth+"</font>"+PR.getMonthString(this, nMonth) + ", ";
					}else{
						sStr = "<font color=#ec5564>"+nMonth+"</font>"+PR.getMonthString(this, nMonth) + " " + nDay + PR.getDayString(this, nDay) + ", ";
					}														
					
					int nWeek = Math.abs(days) / 7;
					int nRemainDay = Math.abs(days) % 7;
					String sTmp = sStr + "<font color=#ec5564>"+nWeek+"</font>"+PR.getWeekString(this, nWeek) + " " + nRemainDay + PR.getDayString(this, nRemainDay);
					tvTittle.setText(Html.fromHtml(sTmp));
				}				
			}else if(MainListActivity.mSelectDayData.ddayDetailType == DDayType.DETAIL_PLUS || mSelectData.ddayType == DDayType.BABYMONTH){
				int nMonthAge = 0;
				TextView tvDate2 = (TextView) parent.findViewById(R.id.textView13);
				TextView tvTittle;
				int days = BabyMCCalculator.getPassDay(mSelectData.calDate.get(Calendar.YEAR), mSelectData.calDate.get(Calendar.MONTH)+1, mSelectData.calDate.get(Calendar.DATE), mSelectData.nZeroDayOn);
				
				if(mSelectData.ddayType == DDayType.BABYMONTH){
					// Baby entries count again with 0 as the fourth argument, so nZeroDayOn does
					// not apply to them.
					days = BabyMCCalculator.getPassDay(mSelectData.calDate.get(Calendar.YEAR), mSelectData.calDate.get(Calendar.MONTH)+1, mSelectData.calDate.get(Calendar.DATE), 0);					
					tvDate2.setText(mSelectData.sSubject);
					
					ImageView ivSex = (ImageView) parent.findViewById(R.id.imageView2);
					String sABOType = ""; 
					
					// For baby entries, opts[0] picks the man or woman image (0 gives man,
					// anything else woman). opts[1] values 0 to 3 give A, B, O or AB, and any
					// other value leaves the blood type blank.
					if(mSelectData.opts[0] == 0){
						ivSex.setImageResource(R.drawable.man);
					}
					else{
						ivSex.setImageResource(R.drawable.woman);
					}
					
					if(mSelectData.opts[1] == 0){
						sABOType = "A";
					}
					else if(mSelectData.opts[1] == 1){
						sABOType = "B";
					}
					else if(mSelectData.opts[1] == 2){
						sABOType = "O";
					}
					else if(mSelectData.opts[1] == 3){
						sABOType = "AB";
					}
					
					TextView tvABOType = (TextView) parent.findViewById(R.id.textView2);
					String sABO;
					// In these four languages the blood type comes before the label. Elsewhere it
					// follows the label.
					if(languages.equals("ko") || languages.equals("ja") || languages.equals("zh") || languages.equals("zh-rTW")){
						sABO = "<font color=#ec5564>"+sABOType+"</font>" + getString(R.string.ABO_TYPE);
					} else {
						sABO = getString(R.string.ABO_TYPE) + " <font color=#ec5564>"+sABOType+"</font>" ;
					}
					tvABOType.setText(Html.fromHtml(sABO));
					
					tvTittle = (TextView) parent.findViewById(R.id.TextView01);
					TextView tvStoryTitle = (TextView) parent.findViewById(R.id.textView6);
					
					// A birth date in the future shows the pregnancy view. days2 is the count from
					// the start date minus 1. weeks is days2 / 7 with remainDays as the remainder.
					// months is 1 + weeks / 4 when weeks is positive, and 1 when weeks is 0. For
					// example, days2 = 100 gives 14 weeks 2 days and 4 months. nMonthAge = 1 then
					// suppresses the generic subtitle below.
					if(PR.isFuture(mSelectData.calDate)){
						int bornDay = BabyMCCalculator.getBornDay(mSelectData.calDate);
						
						// pregnancy start is counted 280 days before the due date
						Calendar getCal = Calendar.getInstance();
						getCal.set(Calendar.YEAR, mSelectData.calDate.get(Calendar.YEAR));
						getCal.set(Calendar.MONTH, mSelectData.calDate.get(Calendar.MONTH));
						getCal.set(Calendar.DATE, mSelectData.calDate.get(Calendar.DATE));
						getCal.set(Calendar.HOUR_OF_DAY, 0);
						getCal.set(Calendar.MINUTE, 0);
						getCal.set(Calendar.SECOND, 0);
						
						getCal.add(Calendar.DATE, -280);				
						int days2 = BabyMCCalculator.getPassDay(getCal.get(Calendar.YEAR), getCal.get(Calendar.MONTH)+1, getCal.get(Calendar.DATE)) - 1;
						int weeks = 0;
						int remainDays = 0;
						int months = 0;
						if(days2 != 0){
							weeks = days2 / 7;
							remainDays = days2 % 7;
						}
						if(weeks > 0){
							months = 1 + weeks / 4; 
						}
						else if(weeks >= 0){
							months = 1;
						}
						String sStoryTitle = "";
						String sStory = "";
						if(languages.equals(KOREAN)){
							sStoryTitle = "태어나기까지 앞으로 <font color=#ec5564>" + bornDay + "</font>일";
							sStory = " 임신 <font color=#ec5564>" + days2 + "</font>일, <font color=#ec5564>" + weeks + "</font>주 <font color=#ec5564>" + remainDays + "</font>일, <font color=#ec5564>" + months + "</font>개월"; 
						}
						else if(languages.equals("ja")){
							sStoryTitle = "生まれるまであと、<font color=#ec5564>" + bornDay + "</font>日";
							sStory = "妊娠 <font color=#ec5564>" + days2 + "</font>日, <font color=#ec5564>" + weeks + "</font>週<font color=#ec5564>" + remainDays + "</font>日, <font color=#ec5564>" + months + "</font>ヶ月";
						}
						else if(languages.equals("zh") || languages.equals("zh-rTW")){
							sStoryTitle = "分娩前 <font color=#ec5564>" + bornDay + "</font>天";
							sStory = "懷孕 <font color=#ec5564>" + days2 + "</font>天, <font color=#ec5564>" + weeks + "</font>周<font color=#ec5564>" + remainDays + "</font>天, <font color=#ec5564>" + months + "</font>個月";
						}
						else if(languages.equals("fr")){
							if(bornDay == 1)
								sStoryTitle = "<font color=#ec5564>" + bornDay + "jour avant la naissance</font>";
							else
								sStoryTitle = "<font color=#ec5564>" + bornDay + "jours avant la naissance</font>";
							
							sStory = "<font color=#ec5564>" + days2 + "</font>" + PR.getDayString(this, days2) + 
								", <font color=#ec5564>" + weeks + "</font>" + PR.getWeekString(this, weeks) +
								 " <font color=#ec5564>" + remainDays + "</font>" + PR.getDayString(this, remainDays);
						}
						else if(languages.equals("ru")){
							sStoryTitle = "<font color=#ec5564>\u0425-" + bornDay + "</font>";
							
							sStory = "<font color=#ec5564>" + days2 + "</font>" + PR.getDayString(this, days2) + 
							", <font color=#ec5564>" + weeks + "</font>" + PR.getWeekString(this, weeks) +
							" <font color=#ec5564>" + remainDays + "</font>" + PR.getDayString(this, remainDays);
						}
						else if(languages.equals("es")){
							if(bornDay == 1)
							{
								sStoryTitle = "Faltan <font color=#ec5564>" + bornDay + "</font>Día" + " para el parto";
							}
							else
							{
								sStoryTitle = "Faltan <font color=#ec5564>" + bornDay + "</font>Días" + " para el parto";
							}
							if(days2 == 1)
							{
								sStory = "<font color=#ec5564>" + days2 + "</font>Día de embarazo, <font color=#ec5564>" + 
									weeks + "</font>" + PR.getWeekString(this, weeks) +
									" <font color=#ec5564>" + remainDays + "</font>" + PR.getDayString(this, remainDays);
							}
							else
							{
								sStory = "<font color=#ec5564>" + days2 + "</font>Días de embarazo, <font color=#ec5564>" + 
									weeks + "</font>" + PR.getWeekString(this, weeks) +
									" <font color=#ec5564>" + remainDays + "</font>" + PR.getDayString(this, remainDays);
							}
						}
						else if(languages.equals("de")){
							if(bornDay == 1)
							{
								sStoryTitle = "<font color=#ec5564>" + bornDay + "</font>" + "Tag vor der Geburt";
							}
							else
							{
								sStoryTitle = "<font color=#ec5564>" + bornDay + "</font>" + "Tage vor der Geburt";
							}
							if(days2 == 1)
							{
								sStory = "Schwangerschaft <font color=#ec5564>" + days2 + "</font>Tag, <font color=#ec5564>" + 
									weeks + "</font>" + PR.getWeekString(this, weeks) +
									" <font color=#ec5564>" + remainDays + "</font>" + PR.getDayString(this, remainDays);
							}
							else
							{
								sStory = "Schwangerschaft <font color=#ec5564>" + days2 + "</font>Tage, <font color=#ec5564>" + 
									weeks + "</font>" + PR.getWeekString(this, weeks) +
									" <font color=#ec5564>" + remainDays + "</font>" + PR.getDayString(this, remainDays);
							}
						}
						else if(languages.equals("it")){
							if(bornDay == 1)
							{
								sStoryTitle = "manca un giorno al parto";																
							}
							else
							{
								sStoryTitle = "mancano <font color=#ec5564>" + bornDay + "</font>giorni al parto";
							}
							if(days2 == 1)
							{
								sStory = "un giorno di gravidanza, <font color=#ec5564>" + 
										weeks + "</font>" + PR.getWeekString(this, weeks) +
										" <font color=#ec5564>" + remainDays + "</font>" + PR.getDayString(this, remainDays);
							}
							else
							{
								sStory = "<font color=#ec5564>" + days2 + "</font>giorni di gravidanza, <font color=#ec5564>" + 
									weeks + "</font>" + PR.getWeekString(this, weeks) +
									" <font color=#ec5564>" + remainDays + "</font>" + PR.getDayString(this, remainDays);
							}
						}
						else if(languages.equals("en")){
							if(bornDay == 1)
							{
								sStoryTitle = "<font color=#ec5564>" + bornDay + "</font>day until labor";
							}
							else
							{
								sStoryTitle = "<font color=#ec5564>" + bornDay + "</font>days until labor";
							}
							if(days2 == 1)
							{
								sStory = "<font color=#ec5564>" + days2 + "</font>day of pregnancy, <font color=#ec5564>" + 
										weeks + "</font>" + PR.getWeekString(this, weeks) +
										" <font color=#ec5564>" + remainDays + "</font>" + PR.getDayString(this, remainDays);
							}
							else
							{
								sStory = "<font color=#ec5564>" + days2 + "</font>days of pregnancy, <font color=#ec5564>" + 
										weeks + "</font>" + PR.getWeekString(this, weeks) +
										" <font color=#ec5564>" + remainDays + "</font>" + PR.getDayString(this, remainDays);
							}
						}
						else{
							sStoryTitle = "<font color=#ec5564>D-" + bornDay + "</font>";
							
							sStory = "<font color=#ec5564>" + days2 + "</font>" + PR.getDayString(this, days2) + 
								", <font color=#ec5564>" + weeks + "</font>" + PR.getWeekString(this, weeks) +
								" <font color=#ec5564>" + remainDays + "</font>" + PR.getDayString(this, remainDays);
						}
						
						tvStoryTitle.setText(Html.fromHtml(sStoryTitle));
						tvTittle.setText(Html.fromHtml(sStory));
						
						nMonthAge = 1;
					}
					else{						
						// After birth, the title joins a day count in the device language with the
						// age text from BabyMCCalculator.
						String sTmpStr = "";						
						if (languages.equals(KOREAN))
							sTmpStr = "태어난지 <font color=#ec5564>" + days + "</font>일째, ";
						else if (languages.equals("fr"))
							sTmpStr = "<font color=#ec5564>" + days + "</font>e" + " jour depuis la naissance, ";
						else if (languages.equals("de"))
							if (days == 1)
								sTmpStr = "Geboren seit <font color=#ec5564>" + days + "</font>Tag, ";
							else
								sTmpStr = "Geboren seit <font color=#ec5564>" + days + "</font>Tage, ";
						else if (languages.equals("ja"))
							sTmpStr = "生まれてから <font color=#ec5564>" + days + "</font>日目, ";
						else if (languages.equals("zh") || languages.equals("zh-rTW"))
							sTmpStr = "出生有 <font color=#ec5564>" + days + "</font>天, ";
						else if (languages.equals("es"))
							if (days == 1)
							{
								sTmpStr = "<font color=#ec5564>" + days + "</font>Día desde el nacimiento, ";
							}
							else
							{
								sTmpStr = "<font color=#ec5564>" + days + "</font>Días desde el nacimiento, ";
							}														
						else if (languages.equals("it"))
						{
							if (days == 1)
							{
								sTmpStr = "un giorno di nascita, ";
							}
							else
							{
								sTmpStr = "<font color=#ec5564>" + days + "</font>giorni di nascita, ";
							}
						}
						else if (languages.equals("en"))
						{
							if (days == 1)
							{
								sTmpStr = "<font color=#ec5564>" + days + "</font>day since birth, ";
							}
							else
							{
								sTmpStr = "<font color=#ec5564>" + days + "</font>days since birth, ";
							}
						}
						else
						{
							sTmpStr = "<font color=#ec5564>" + days + "</font>" + PR.getDayString(this, days) + ", ";
						}
							
						
						tvStoryTitle.setText(Html.fromHtml(sTmpStr + BabyMCCalculator.getAgeStringHTML(this, mSelectData.calDate)));
					}
					
					TextView tv7 = (TextView) parent.findViewById(R.id.textView7);
					// The zodiac text from opts[2] is shown only for Korean, Japanese and Chinese.
					// The constellation from opts[3] is always shown.
					if(languages.equals(KOREAN) || languages.equals("ja") || languages.equals("zh") || languages.equals("zh-rTW")){
						tv7.setText(getString(BabyMCCalculator.getZodiacStringId(mSelectData.opts[2]))+", "+getString(BabyMCCalculator.getConstellationStringId(mSelectData.opts[3])));
					}else{
						tv7.setText(getString(BabyMCCalculator.getConstellationStringId(mSelectData.opts[3])));
					}
				}else{
					// A plain count-up entry shows the day count with its unit, and the clock
					// shows the current time.
					mbReverseTime = false;
					tvTittle = (TextView) parent.findViewById(R.id.textView32);
					tvDate2.setText(""+days + PR.getDayString(this, days));
				}
				
				mCurDays = days;
				
				// For a count-up, the subtitle shows months plus days, then weeks plus days. From
				// 12 months upward, the month part is replaced by getYMDDisplayString, which also
				// includes years.
				if(nMonthAge == 0){
					if(days == 0){
						tvTittle.setText("");
					}
					else if(days > 0){	
						int nMonth = PR.getMonths(Calendar.getInstance(), mSelectData.calDate);
						int nDay = 0;
						if(nMonth == 0){
							nDay = days;
						}else{
							nDay = PR.getMonthDays(Calendar.getInstance(), mSelectData.calDate, nMonth);
						}
						
						String sStr = "";
						if(nDay == 0){
							sStr = "<font color=#ec5564>"+nMonth+"</font>"+PR.getMonthString(this, nMonth) + ", ";
						}else{
							sStr = "<font color=#ec5564>"+nMonth+"</font>"+PR.getMonthString(this, nMonth) + " " + nDay + PR.getDayString(this, nDay) + ", ";
						}
						
						if(nMonth >= 12){
							Calendar now = Calendar.getInstance();
							Calendar future = Calendar.getInstance();
							future.set(mSelectData.calDate.get(Calendar.YEAR), mSelectData.calDate.get(Calendar.MONTH), mSelectData.calDate.get(Calendar.DATE));
							int nMon = PR.getMonths(now, future);
							
							Calendar future2 = Calendar.getInstance();
							future2.set(mSelectData.calDate.get(Calendar.YEAR), mSelectData.calDate.get(Calendar.MONTH), mSelectData.calDate.get(Calendar.DATE));
							int nDays = PR.getMonthDays(now, future2, nMon);
							
							sStr = PR.getYMDDisplayString(this, nMon, nDays, days) + ", ";
						}
						
						int nWeek = days / 7;
						int nRemainDay = days % 7;
						
						tvTittle.setText(Html.fromHtml(sStr + "<font color=#ec5564>"+nWeek+"</font>"+PR.getWeekString(this, nWeek) + " " + nRemainDay + PR.getDayString(this, nRemainDay)));
					}else{
						// A negative count on a count-up entry means the start date is still
						// ahead. The parts get minus signs and the clock counts down to midnight.
						mbReverseTime = true;
						int nMonth = PR.getMonths(mSelectData.calDate, Calendar.getInstance());
						int nDay = Math.abs(days);
						if(nMonth != 0){
							nDay = PR.getMonthDays(mSelectData.calDate, Calendar.getInstance(), nMonth);
						}
						
						String sStr = "";						
						if(nDay == 0){
							sStr = "<font color=#ec5564>-"+nMonth+"</font>"+PR.getMonthString(this, nMonth) + ", ";
						}else{
							sStr = "<font color=#ec5564>-"+nMonth+"</font>"+PR.getMonthString(this, nMonth) + " " + nDay + PR.getDayString(this, nDay) + ", ";
						}
						
						int nWeek = Math.abs(days) / 7;
						int nRemainDay = Math.abs(days) % 7;
						tvTittle.setText(Html.fromHtml(sStr + "<font color=#ec5564>-"+nWeek+"</font>"+PR.getWeekString(this, nWeek) + " " + Math.abs(nRemainDay) + PR.getDayString(this, Math.abs(nRemainDay))));
					}
				}
			}else{
				// This default branch covers every type that is neither minus, plus nor baby
				// month. The big label and the countdown sign work as in the minus branch.
				mbReverseTime = false;
				TextView tvDate2 = (TextView) parent.findViewById(R.id.textView13);
				int days = BabyMCCalculator.getPassDay_minus(mSelectData.calDate.get(Calendar.YEAR), mSelectData.calDate.get(Calendar.MONTH)+1, mSelectData.calDate.get(Calendar.DATE));			
				if(days == 0){
					tvDate2.setText(getString(R.string.d_days));
				}
				else if(days > 0){
					mbReverseTime = true;
					String sFront = dataMgr.getStrFlagData(DataMgr.STR_FLAG_REMAIN_DAY_FRONT, getString(R.string.d_minus));
					String sEnd = dataMgr.getStrFlagData(DataMgr.STR_FLAG_REMAIN_DAY_REAR, getString(R.string.d_end));						
					
					int len = sFront.length() + sEnd.length();
					if(len <= 2){
						tvDate2.setText(Html.fromHtml(sFront+days+sEnd));
					}else if(len <= 4){
						tvDate2.setText(Html.fromHtml("<small>"+sFront+"</small>"+ days + "<small>"+sEnd+"</small>"));							
					}else{						
						tvDate2.setText(Html.fromHtml("<small><small>"+sFront+"</small></small>"+ days + "<small><small>"+sEnd+"</small></small>"));
					}					
				}
				else{
					tvDate2.setText(""+Math.abs(days) + PR.getDayString(this, Math.abs(days)));
				}
				
				mCurDays = days;
				
				TextView tvTittle = (TextView) parent.findViewById(R.id.textView32);
				// A lunar yearly repeat shows the lunar date as its subtitle. For a birthday,
				// sDate is read as YYYYMMDD and converted to a solar date by LunarDataMgr using
				// opts[0]. The subtitle then becomes the age plus the days since that date, and it
				// stays empty when that count is not positive.
				if(mSelectData.ddayDetailType == DDayType.DETAIL_REPEAT_YEAR && mSelectData.detailTypeValue == 1){
					tvTittle.setText(mSelectData.lunarData.sLunar + "(음력)");
					
					if(MainListActivity.mSelectDayData.ddayType == DDayType.BIRTHDAY){
						LunarDataMgr mgr = new LunarDataMgr(this);
						Calendar cal = mgr.getSolarDateString(Integer.parseInt(String.valueOf(mSelectData.sDate.toCharArray(), 0, 4)), Integer.parseInt(String.valueOf(mSelectData.sDate.toCharArray(), 4, 2)), Integer.parseInt(String.valueOf(mSelectData.sDate.toCharArray(), 6, 2)), mSelectData.opts[0]);
						
						days = BabyMCCalculator.getPassDay(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1, cal.get(Calendar.DATE), 0);
						tvTittle.setText("");								
							
						if(days > 0){
							String sStr = "";
							if(languages.equals(KOREAN)){
								sStr = ", 태어난지 <font color=#ec5564>"+days+"</font>일째";									
							}else{
								sStr = ", <font color=#ec5564>"+days+"</font>" + PR.getDayString(this, days);
							}
							tvTittle.setText(Html.fromHtml(BabyMCCalculator.getAgeStringHTML(this, cal) + sStr));
						}
					}
				}else{
					if(days == 0){
						tvTittle.setText("");
					}
					else if(days > 0){	
						int nMonth = PR.getMonths(mSelectData.calDate, Calendar.getInstance());
						int nDay = 0;
						if(nMonth == 0){
							nDay = days;
						}else{
							nDay = PR.getMonthDays(mSelectData.calDate, Calendar.getInstance(), nMonth);
						}
						
						String sStr = "";
						if(nDay == 0){
							sStr = "<font color=#ec5564>"+nMonth+"</font>"+PR.getMonthString(this, nMonth) + ", ";
						}else{
							sStr = "<font color=#ec5564>"+nMonth+"</font>"+PR.getMonthString(this, nMonth) + " " + nDay + PR.getDayString(this, nDay) + ", ";
						}
						int nWeek = days / 7;
						int nRemainDay = days % 7;
						String sTmp = sStr + "<font color=#ec5564>"+nWeek+"</font>"+PR.getWeekString(this, nWeek) + " " + nRemainDay + PR.getDayString(this, nRemainDay);
						if(languages.equals(KOREAN)){
							sTmp += " 남음";
						}
						tvTittle.setText(Html.fromHtml(sTmp));
					}else{
						int nMonth = PR.getMonths(Calendar.getInstance(), mSelectData.calDate);
						int nDay = Math.abs(days);
						if(nMonth != 0){
							nDay = PR.getMonthDays(Calendar.getInstance(), mSelectData.calDate, nMonth);
						}
						
						String sStr = "";							
						if(nDay == 0){
							sStr = "<font color=#ec5564>"+nMonth+"</font>"+PR.getMonthString(this, nMonth) + ", ";
						}else{
							sStr = "<font color=#ec5564>"+nMonth+"</font>"+PR.getMonthString(this, nMonth) + " " + nDay + PR.getDayString(this, nDay) + ", ";
						}														
						
						int nWeek = Math.abs(days) / 7;
						int nRemainDay = Math.abs(days) % 7;
						String sTmp = sStr + "<font color=#ec5564>"+nWeek+"</font>"+PR.getWeekString(this, nWeek) + " " + nRemainDay + PR.getDayString(this, nRemainDay);
						tvTittle.setText(Html.fromHtml(sTmp));
					}
					
					// For non-lunar birthdays, the span subtitle built above is replaced by the
					// age from calRepeatDate plus days lived. It becomes empty when that count is
					// not positive.
					if(MainListActivity.mSelectDayData.ddayType == DDayType.BIRTHDAY){
						days = BabyMCCalculator.getPassDay(mSelectData.calRepeatDate.get(Calendar.YEAR), mSelectData.calRepeatDate.get(Calendar.MONTH)+1, mSelectData.calRepeatDate.get(Calendar.DATE), 0);
						tvTittle.setText("");								
							
						if(days > 0){
							String sStr = "";
							if(languages.equals(KOREAN)){
								sStr = ", 태어난지 <font color=#ec5564>"+days+"</font>일째";									
							}else{
								sStr = ", <font color=#ec5564>"+days+"</font>" + PR.getDayString(this, days);
							}
							tvTittle.setText(Html.fromHtml(BabyMCCalculator.getAgeStringHTML(this, mSelectData.calRepeatDate) + sStr));
						}
					}
				}
			}
			
			// Baby-month pages get no clock, so mbReverseTime has no visible effect for them. The
			// label text is set here first so it is not blank during the 100 ms before the first
			// tick.
			if(mSelectData.ddayType == DDayType.COUPLE || mSelectData.ddayType == DDayType.BABYMONTH){
				
			}else{
				tvTimer = (TextView) parent.findViewById(R.id.textView64);				
				Calendar now = Calendar.getInstance();
				if(mbReverseTime == false){
					int nHour = now.get(Calendar.HOUR_OF_DAY);
					int nMin = now.get(Calendar.MINUTE);
					int nSec = now.get(Calendar.SECOND);
					
					String sHour = nHour < 10	 ? "0" + nHour : "" + nHour;
					String sMin = nMin < 10 ? "0" + nMin : "" + nMin;
					String sSec = nSec < 10 ? "0" + nSec : "" + nSec;
					tvTimer.setText(sHour+":"+sMin+":"+sSec);
				}
				else{
					int nHour = now.get(Calendar.HOUR_OF_DAY);
					int nMin = now.get(Calendar.MINUTE);
					int nSec = now.get(Calendar.SECOND);
					
					nHour = 23 - nHour;
					nMin = 59 - nMin;
					nSec = 59 - nSec;
					
					String sHour = nHour < 10 ? "0" + nHour : "" + nHour;
					String sMin = nMin < 10 ? "0" + nMin : "" + nMin;
					String sSec = nSec < 10 ? "0" + nSec : "" + nSec;
					tvTimer.setText(sHour+":"+sMin+":"+sSec);
				}
				startTimer();
			}
			
			bt = (ListView) parent.findViewById(R.id.listView1);
			sv = (ScrollView) parent.findViewById(R.id.scrollView1);
			setPercentBar(parent);
			bt.setCacheColorHint(Color.parseColor("#00000000"));
			m_adapter = new MyListAdapter(this);
			
			// Without a tall picture there is nothing to fade over, so the title bar starts at
			// full color.
			if(mPictureHeight == 0 || mSelectData.ddayType == DDayType.COUPLE)
				tvTitle.setBackgroundColor(Color.parseColor("#ffec5564"));
			
			bt.setAdapter(m_adapter);

			// The list is sized the same way as on the couple page: 62dp per row, plus 1 px per
			// row, plus 70dp.
			if(dataList != null)
		    {
				ViewGroup.LayoutParams mParams = bt.getLayoutParams();
				int divideHeight = dataList.size();
				int nPerHeight = (int)DPIUtil.getInstance().dp2px(70);
				int height = (int)DPIUtil.getInstance().dp2px(62) * dataList.size();
				mParams.height = height + divideHeight + nPerHeight;
				bt.setLayoutParams(mParams);
			}
			
			final ScrollView msv = sv;
			msv.post(new Runnable() { 
			     public void run() {
			          msv.scrollTo(0, 0); 
			     } 
			});
			
			bt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adt, View view, int position,
						long id) {
					// Rows with an nId of -1 are not stored rows. They open the info dialog only
					// on couple entries and do nothing otherwise. Stored rows open the edit/delete
					// dialog.
					aniversaryData mData = dataList.get(position);
					if(mData.nId != -1){
						selectDialog(mData);
					}else{
						if(mSelectData.ddayType == DDayType.COUPLE){
							specialInfoDialog(mData);
						}
					}
				}
			});
			
			bt.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {		
					return false;
				}
			});
			
			// Only pages with a tall picture fade the title bar. Its alpha follows the scroll
			// offset until the picture has scrolled past, and then the bar turns solid.
			if(mPictureHeight != 0 && mSelectData.ddayType != DDayType.COUPLE){
				msv.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener()
				{
					@Override
					public void onScrollChanged() {
						Log.v("onScrollChange", "scrollY: " + msv.getScrollY());
						
						int scrollY = msv.getScrollY();
						
						// Once the bar is solid, more scrolling past the picture changes nothing.
						// Scrolling back to within the picture height resumes the fade and clears
						// the flag.
						if(scrollY > mPictureHeight && mbTitleFullColor == false){
							tvTitle.setBackgroundColor(Color.parseColor("#ffec5564"));
							mbTitleFullColor = true;
						}else{
							if(scrollY <= mPictureHeight){
								String sColor = getAlphaValue(scrollY);							
								tvTitle.setBackgroundColor(Color.parseColor("#"+sColor+"ec5564"));
								mbTitleFullColor = false;
							}
						}
					}
				});	
			}
				
			setMenuButton(parent);
		}
		else{
			mCalendarPage = new CalendarPager(this, parent);
		}
	}
	
	ListView bt;
	ScrollView sv;
	MyListAdapter m_adapter;
	TextView tvTitle;
	
	/**
	 * Turns a scroll offset into a two-digit hex alpha. It divides y by the integer mPictureHeight
	 * / 255 and clamps the result to 0–255. For example, with a height of 607 the divisor is 2, so
	 * y = 300 gives 150, which is "96", and y = 10 gives 5, padded to "05".
	 */
	public String getAlphaValue(int y){
		int nVal = (int) ((float)y / (float)(mPictureHeight / 255));
		if(nVal > 255) nVal = 255;
		if(nVal < 0) nVal = 0;
		
		String sTmp = Integer.toHexString(nVal);
		if(sTmp.length() <= 1)
			sTmp = "0"+sTmp;
				
		return sTmp;
	}
	
	/**
	 * Looks up the anniversary name among a fixed set of Korean names and shows a matching
	 * description. Other names get a dialog with a title only. The button has an empty handler,
	 * and the dialog closes when it is pressed.
	 */
	public void specialInfoDialog(aniversaryData mData){
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		
		dialog.setTitle(mData.sName);		
		
		if(mData.sName.equals("다이어리데이")){
			dialog.setMessage("연인끼리 서로 일기장을 선물하는 날");
		}
		else if(mData.sName.equals("발렌타인데이")){
			dialog.setMessage("그리스도교의 성인 발렌티노의 축일. 오늘날에는 연인들끼리 카드나 선물을 주고 받는 날로 알려짐. 우리나라에서는 특히 여성쪽에서 사랑을 밝힐 수 있는 날로서 초콜릿을 선물하는 것이 유행하고 있다.");
		}
		else if(mData.sName.equals("화이트데이")){
			dialog.setMessage("남성이 사랑하는 여성에게 사탕을 주며 사랑을 고백하는 날로 연인을 주제로 한 매달 14일의 기념일 중 하나. 연인들은 계절에 맞는 이벤트나 선물을 주고 받으며 이날을 기념한다.");
		}
		else if(mData.sName.equals("로즈데이")){
			dialog.setMessage("연인들끼리 사랑의 표현으로 장미꽃을 주고받는 날");
		}
		else if(mData.sName.equals("키스데이")){
			dialog.setMessage("연인들이 서로의 마음을 다시 한번 확인하는 뜻에서 키스를 나누는 날");
		}
		else if(mData.sName.equals("실버데이")){
			dialog.setMessage("연인들이 은반지를 주고받으며 미래를 약속하는 날");
		}
		else if(mData.sName.equals("와인데이")){
			dialog.setMessage("연인들이 함께 포도주를 마시는 날");
		}
		else if(mData.sName.equals("빼빼로데이")){
			dialog.setMessage("친구나 연인 등 지인들끼리 '빼빼로' 과자를 주고받는 날");
		}
		else if(mData.sName.equals("무비데이")){
			dialog.setMessage("연인끼리 함께 영화를 보는 날");
		}
		else if(mData.sName.equals("허그데이")){
			dialog.setMessage("추운 겨울날 연인끼리 사랑하는 마음으로 서로를 안아주는 날");
		}
		else if(mData.sName.equals("크리스마스")){
			dialog.setMessage("예수 그리스도의 탄생을 축하하는 기념일");
		}
		
		dialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {				
				
			}
		});
		
		dialog.setCancelable(true);
		dialog.create().show();
	}
	
	/**
	 * Runs only when the entry has recentAniverData. It first shows that data's sDDay and name,
	 * then replaces them with getPerDate's result when one is found. Without recentAniverData the
	 * percent area is collapsed to height 0. getPerDate can also collapse it.
	 */
	public void setPercentBar(View parent){
		PerDate pData = null;		
		if(mSelectData.recentAniverData != null){
			TextView tvTop = (TextView) parent.findViewById(R.id.textView5);
			TextView tvDay = (TextView) parent.findViewById(R.id.TextView02);
			tvTop.setText(mSelectData.recentAniverData.sDDay);
			tvDay.setText(mSelectData.recentAniverData.sName);
			
			TextView tvPercent = (TextView) parent.findViewById(R.id.textView4);
			pData = getPerDate(parent); 
			if(pData != null){
				tvPercent.setText(pData.nDayPer + "%");
				if(pData.nRemainDay == 0){
					if(languages.equals(KOREAN)){
						tvTop.setText("디데이!");  
					}
					else if(languages.equals("ja")){
						tvTop.setText("大事な日");			
					}
					else{
						tvTop.setText(getString(R.string.d_days));
					}
				}else{
					tvTop.setText(PR.getRemainText(pData.nRemainDay));
				}
				tvDay.setText(pData.sAniversaryName);
				float mulVal = (float)(((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() - (int)DPIUtil.getInstance().dp2px(52)) / (float)100;
				int mulPer = (int)(mulVal * pData.nDayPer);
				int firstPerMarginInt = (int)DPIUtil.getInstance().dp2px(6f);
				int secondPerMarginInt = (int)DPIUtil.getInstance().dp2px(6f);
				mulPer -= firstPerMarginInt + secondPerMarginInt;
				if(mulPer < 0) mulPer = 0;
				ImageView imgBar1 = (ImageView) parent.findViewById(R.id.imageView8);
				ImageView imgBar2 = (ImageView) parent.findViewById(R.id.imageView9);
				ViewGroup.LayoutParams mParams = imgBar1.getLayoutParams();
				mParams.width = mulPer;
				imgBar1.setLayoutParams(mParams);
				
				if(pData.nDayPer == 0){
					mParams = imgBar2.getLayoutParams();
					mParams.width = (int)DPIUtil.getInstance().dp2px(5);
					imgBar2.setLayoutParams(mParams);
				}else{
					mParams = imgBar2.getLayoutParams();
					mParams.width = secondPerMarginInt;
					imgBar2.setLayoutParams(mParams);
				}
			}
		}
		else{
			RelativeLayout rl = (RelativeLayout) parent.findViewById(R.id.percentLayout);
		    ViewGroup.LayoutParams mParams = rl.getLayoutParams();
		    mParams.height = (int)DPIUtil.getInstance().dp2px(0);
		    rl.setLayoutParams(mParams);
		}
	}
	
	/**
	 * Scans dataList in order and takes the first anniversary whose getPassDay(..., 0) − 1 is zero
	 * or less. Its absolute value becomes the remaining days. The start of the span is the
	 * previous list entry's date, or calDate for the first entry. The percent is the days counted
	 * from the start over (those days + remaining) × 100; for example, 30 and 10 give 30 × 100 /
	 * 40 = 75. When both are 0 it is 100. If no entry qualifies, the layout is collapsed and null
	 * is returned.
	 */
	public PerDate getPerDate(View parent){
		RelativeLayout rl = (RelativeLayout) parent.findViewById(R.id.percentLayout);
		PerDate pData = new PerDate();
		
		Calendar s = Calendar.getInstance();
		Calendar e = null;
		String sAniv = "";
		int remainDay = 0;
		
		for(int i=0; i<dataList.size(); i++){
			aniversaryData mData = dataList.get(i);
			int days = BabyMCCalculator.getPassDay(mData.dDate.get(Calendar.YEAR), mData.dDate.get(Calendar.MONTH)+1, mData.dDate.get(Calendar.DATE), 0) - 1;
			if(days > 0){
				
			}else{
				e = mData.dDate;
				sAniv = mData.sName;
				remainDay = Math.abs(days);
				if(i > 0)
					s = dataList.get(i-1).dDate;
				else
					s = mSelectData.calDate;
				break;
			}
		}
		
		if(e == null){
			ViewGroup.LayoutParams mParams = rl.getLayoutParams();
		    mParams.height = 0;
		    rl.setLayoutParams(mParams);
			return null;
		}
		else{
			ViewGroup.LayoutParams mParams = rl.getLayoutParams();
		    mParams.height = (int)DPIUtil.getInstance().dp2px(110);
		    rl.setLayoutParams(mParams);
		}
				
		// Math.abs makes the count from the start date positive regardless of the sign getPassDay2
		// returns.
		int df1 = BabyMCCalculator.getPassDay2(s.get(Calendar.YEAR), s.get(Calendar.MONTH)+1, s.get(Calendar.DATE)) - 1;
		int allDay = Math.abs(df1) + remainDay;
		int nAfterPass = allDay;
		int nBeforePass = Math.abs(df1);
		int nPer = 100;
		if(allDay != 0){
			nPer = nBeforePass * 100 / nAfterPass;
		}
				
		pData.dStartDate = s;
		pData.dEndDate = e;
		pData.nDayPer = nPer;
		pData.nRemainDay = remainDay;
		pData.sAniversaryName = sAniv;
		
		return pData;
	}
	
	/**
	 * DETAIL_PLUS entries hide the wave image. The others pick a drawable by type and map percent
	 * to a level between 900 and 10000. The mapping is: 0 gives 900, 100 gives 10000, up to 10
	 * gives 1500, 90 or more gives 8000, and anything between follows 1500 + 6500 × (p − 10) / 80.
	 * For example, 50 gives 1500 + 6500 × 40 / 80 = 4750.
	 */
	public void __setWaveDrawable(View pv){
		ImageView img = (ImageView) pv.findViewById(R.id.imageView16);
		WaveDrawable mWaveDrawable;
		if(mSelectData.ddayDetailType == DDayType.DETAIL_PLUS){
			img.setVisibility(View.INVISIBLE);
			return;
		}else{
			if(mSelectData.ddayType == DDayType.EXAM)
				mWaveDrawable = new WaveDrawable(this, R.drawable.progress_2);
			else if(mSelectData.ddayType == DDayType.BIRTHDAY)
				mWaveDrawable = new WaveDrawable(this, R.drawable.progress_3);
			else if(mSelectData.ddayType == DDayType.TRAVEL)
				mWaveDrawable = new WaveDrawable(this, R.drawable.progress_4);
			else if(mSelectData.ddayType == DDayType.SALARY)
				mWaveDrawable = new WaveDrawable(this, R.drawable.progress_5);
			else
				mWaveDrawable = new WaveDrawable(this, R.drawable.progress_1);
			
			img.setImageDrawable(mWaveDrawable);
			mWaveDrawable.setIndeterminate(false);
			
			if(mSelectData.percent == 0){
				mWaveDrawable.setLevel(900);
			}else if(mSelectData.percent == 100){
				mWaveDrawable.setLevel(10000);
			}else if(mSelectData.percent <= 10){
				mWaveDrawable.setLevel(1500);
			}else if(mSelectData.percent >= 90){
				mWaveDrawable.setLevel(8000);
			}else{
				mWaveDrawable.setLevel(1500 + 6500 * (mSelectData.percent - 10) / 80);
			}
			
			mWaveDrawable.setWaveAmplitude(6);
			mWaveDrawable.setWaveLength(100);
			mWaveDrawable.setWaveSpeed(2);
		}
	}
	
	/**
	 * Two pages: position 0 inflates the couple, baby or default layout by type, and any other
	 * position inflates the calendar. Each view is tagged "PRView1" or "PRView2" and passed to
	 * initUI before it is added to the container.
	 */
	public class CustomAdapter extends PagerAdapter {

		LayoutInflater inflater;

		public CustomAdapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		@Override
        public Object instantiateItem(ViewGroup container, int position){
			View view;
			if(position == 0){
				if(mSelectData.ddayType == DDayType.COUPLE)
					view = inflater.inflate(R.layout.couple_pager, null);
				else if(mSelectData.ddayType == DDayType.BABYMONTH)
					view = inflater.inflate(R.layout.baby_pager, null);
				else
					view = inflater.inflate(R.layout.default_pager, null);
				view.setTag("PRView"+(position+1));
			}else{
				view = inflater.inflate(R.layout.calendar, null);
				view.setTag("PRView"+(position+1));
			}
			
			initUI(view, position);
			container.addView(view);
			
			return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object){
        	container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View pager, Object view){
        	// The page object returned by instantiateItem is the view itself, so identity
        	// comparison is enough.
        	return pager == view;
        }
        
        @Override
        public int getItemPosition(Object object){
        	// POSITION_NONE makes every notifyDataSetChanged drop both pages and call
        	// instantiateItem again. This is how the activity refreshes after data changes.
        	return POSITION_NONE;
        }
        
        @Override
        public int getCount(){
        	return 2;
        }
	}
	
	/**
	 * Row adapter over the activity's dataList field, read at call time, so a reassigned list is
	 * picked up on the next refresh. getItem returns null, and the click handlers index dataList
	 * directly.
	 */
	public class MyListAdapter extends BaseAdapter{
		Context maincon;
		LayoutInflater Inflater;
		String m_sTitle;
		String m_sDescription;
		String m_sMiniTitle;
		int m_nImgRes;
		
		public MyListAdapter(Context _c){
			maincon=_c; 			
			Inflater = (LayoutInflater)maincon.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() {
			if(dataList == null) return 0;
			return dataList.size();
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
			// Inflates only when there is no recycled row, then fills every field, so a reused row
			// carries nothing over from its previous item.
			if(convertView == null){
				convertView = Inflater.inflate(R.layout.anniversary, parent, false);
			}
			
			aniversaryData aData = dataList.get(position);
			TextView tvName = (TextView) convertView.findViewById(R.id.textView3);
			tvName.setText(aData.sName);
			TextView tvDate = (TextView) convertView.findViewById(R.id.textView7);
			tvDate.setText(aData.sDate);
			
			TextView tvDDay = (TextView) convertView.findViewById(R.id.TextView01);
			tvDDay.setText(aData.sDDay);
			// The accent color is set on every bind and then replaced with gray for passed
			// entries. A recycled gray row therefore turns back to the accent color when it shows
			// an entry that has not passed.
			tvDDay.setTextColor(Color.parseColor("#ec5564"));
			
			if(aData.bPassed == true){
				tvDDay.setTextColor(Color.parseColor("#8d8e8e"));
			}
			
			return convertView;
		}	
	}
}
