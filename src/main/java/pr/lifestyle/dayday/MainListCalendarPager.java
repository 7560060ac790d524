/*
 * Draws a six-week month grid of 42 cells inside the given view and keeps it in step with a
 * selected year and month held in sltDate. Every way of moving between months (arrow buttons,
 * month picker, a vertical drag on a cell) runs the same steps in order: update sltDate, call
 * setDate to recompute the first-weekday offset and month length in iDate, call setCalendarData to
 * reload that month's diaries and stickers through DataMgr, then call drawCalendar to refill every
 * cell and setMonthText to update the header. Each day cell shows several things: a day number
 * colored by weekday, today and holidays; a memo line from the diary body; an optional date label;
 * a matching entry from MainListActivity.dataList, including repeating ones; and a sticker.
 * Tapping a day cell opens CalendarMemoPopup for that day. cur_cal, sltDate, iDate and
 * mTodayTextView are shared by all of these methods, so their order matters.
 */
package pr.lifestyle.dayday;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import pr.lib.prapp.DPIUtil;

public class MainListCalendarPager  {

	/**
	 * Builds the calendar for the current month. setDate and setCalendarData must run before
	 * drawCalendar, because drawCalendar reads iDate through getSelDay and reads both lists loaded
	 * by setCalendarData. A null list would fail on its first size() call.
	 */
	MainListCalendarPager(MainListActivity _mAct, View _mView) {
		mAct = _mAct;
		mView = _mView;
		setYoilText();
		// initAniver reads languages and KOREAN, which field initializers have already set before
		// this constructor body runs.
		initAniver();

		// Fixed heights in pixels: px15 is used for label rows, px10 for the colored bar and px24
		// for icon and sticker images. px24 holds 30 dp, not 24.
		px15 = (int)DPIUtil.getInstance().dp2px(15);
		px10 = (int)DPIUtil.getInstance().dp2px(10);
		px24 = (int)DPIUtil.getInstance().dp2px(30);

		TextView TextView1 = (TextView)mView.findViewById(R.id.TextView1);

		Button leftBtn = (Button)mView.findViewById(R.id.leftBtn);
		Button rightBtn = (Button)mView.findViewById(R.id.rightBtn);

		yearTextView= (TextView)mView.findViewById(R.id.textView13);
		monthTextView = (TextView)mView.findViewById(R.id.TextView01);

		cal_view = (RelativeLayout)mView.findViewById(R.id.cal_view);

		Button monthSelBtn = (Button)mView.findViewById(R.id.button6);
		// Opens the month picker and jumps straight to the year and month it returns.
		monthSelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The picker takes a 1-based month, so Calendar.MONTH is shifted by one. For
				// example, March is 2 in Calendar and is passed as 3.
				PRSelectMonthPopup selMonthPopup = new PRSelectMonthPopup(mAct, cur_cal.get(Calendar.YEAR), cur_cal.get(Calendar.MONTH)+1, new PRSelectMonthPopup.OnPRSelectMonthListener() {
					@Override
					public void onResult(Dialog dialog, int year, int month) {
						// Cells are reused across months, so the old today highlight must be
						// removed first. If it stayed, it would sit on the same cell position in
						// the new month.
						if(mTodayTextView != null)
							mTodayTextView.setBackgroundDrawable(null);

						// The picker returns a 1-based month, and month-1 turns it back into the
						// 0-based form used by Calendar and sltDate.
						cur_cal.set(Calendar.YEAR, year);
						cur_cal.set(Calendar.MONTH, month-1);
						cur_cal.set(Calendar.DATE, 1);
						sltDate[YEAR] = year;
						sltDate[MONTH] = month-1;

						// setDate, setCalendarData, drawCalendar and setMonthText follow the same
						// order as every other navigation path.
						setDate();

						setCalendarData();
						drawCalendar();
						setMonthText();

						dialog.dismiss();
					}
				});
			}
		});

		// dataMgr is created here, after the picker listener is attached but before the first
		// setCalendarData. The listener only uses it after a user action.
		dataMgr = new DataMgr(mAct);

		// mStickerOn is later passed to setAnniversary as nFlag. At 1, an entry's icon images are
		// drawn; any other value collapses them to zero height.
		mStickerOn = dataMgr.getFlagData(DataMgr.FLAG_OPTION_STICKER, 1);

		((WindowManager)mAct.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		// Starts on the month of construction time. sltDate[2] keeps that day of month, and only
		// setDate copies it into iDate.
		sltDate[YEAR] = cur_cal.get(Calendar.YEAR);
		sltDate[MONTH] = cur_cal.get(Calendar.MONTH);
		sltDate[2] = cur_cal.get(Calendar.DATE);

		setDate();

		setCalendarData();
		setMonthText();
		drawCalendar();
		// Listeners are attached once. They look up the day through getSelDay when tapped, so they
		// stay correct after the month changes.
		setCalendarListener();


		// Goes back one month through the same steps as the picker, after clearing the old today
		// highlight.
		leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mTodayTextView != null)		
					mTodayTextView.setBackgroundDrawable(null);
				setPreviousMonth();
				setCalendarData();
				drawCalendar();
				setMonthText();		
			}
		});
		
		rightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mTodayTextView != null)		
					mTodayTextView.setBackgroundDrawable(null);
				setNextMonth();
				setCalendarData();
				drawCalendar();
				setMonthText();		
			}
		});
	}

	/**
	 * Builds the table of fixed date labels that setDayCalAniversary reads. Months use 1 to 12
	 * here, unlike sltDate.
	 */
	private void initAniver() {
		mAniverList = new ArrayList<CalendarAniverData>();

		// The table is filled only when the default locale language is "ko". In any other locale
		// it stays empty and setDayCalAniversary finds nothing. The entries cover December 2017
		// through December 2019 only.
		if(languages.equals(KOREAN)) {
			CalendarAniverData data = new CalendarAniverData(2017, 12, 7, "대설", false);
			mAniverList.add(data);
			data = new CalendarAniverData(2017, 12, 22, "동지", false);
			mAniverList.add(data);
			data = new CalendarAniverData(2017, 12, 25, "성탄절", true);
			mAniverList.add(data);

			data = new CalendarAniverData(2018, 1, 1, "새해 첫날", true);
			mAniverList.add(data);
			data = new CalendarAniverData(2018, 2, 4, "입춘", false);
			mAniverList.add(data);
			// An entry with a null description adds no label text. When its holiday flag is set,
			// it still turns that day's number red.
			data = new CalendarAniverData(2018, 2, 15, null, true);
			mAniverList.add(data);
			data = new CalendarAniverData(2018, 2, 16, "설날", true);
			mAniverList.add(data);
			data = new CalendarAniverData(2018, 2, 17, null, true);
			mAniverList.add(data);
			data = new CalendarAniverData(2018, 2, 18, null, true);
			mAniverList.add(data);
			data = new CalendarAniverData(2018, 3, 1, "삼일절", true);
			mAniverList.add(data);
			data = new CalendarAniverData(2018, 3, 2, "대보름", false);
			mAniverList.add(data);
			data = new CalendarAniverData(2018, 4, 5, "식목일", false);
			mAniverList.add(data);
			data = new CalendarAniverData(2018, 5, 1, "근로자의날", false);
			mAniverList.add(data);
			data = new CalendarAniverData(2018, 5, 5, "어린이날", true);
			mAniverList.add(data);
			data = new CalendarAniverData(2018, 5, 7, "대체공휴일", true);
			mAniverList.add(data);
			data = new CalendarAniverData(2018, 5, 8, "어버이날", false);
			mAniverList.add(data);
			data = new CalendarAniverData(2018, 5, 10, "유권자의날", false);
			mAniverList.add(data);
			data = new CalendarAniverData(2018, 5, 15, "스승의날", false);
			mAniverList.add(data);
			data = new CalendarAniverData(2018, 5, 22, "석가탄신일", true);
			mAniverList.add(data);
			data = new CalendarAniverData(2018, 6, 6, "현충일", true);
			mAniverList.add(data);
			data = new CalendarAniverData(2018, 6, 13, "지방선거", true);
			mAniverList.add(data);			
			data = new CalendarAniverData(2018, 6, 18, "단오", false);
			mAniverList.add(data);
			data = new CalendarAniverData(2018, 6, 25, "한국전쟁", false);
			mAniverList.add(data);	
			data = new CalendarAniverData(2018, 7, 17, "제헌절", false);
			mAniverList.add(data);

			data = new CalendarAniverData(2018, 7, 27, "중복", false);
			mAniverList.add(data);
			data = new CalendarAniverData(2018, 8, 7, "입추", false);
			mAniverList.add(data);
			data = new CalendarAniverData(2018, 8, 15, "광복절", true);
			mAniverList.add(data);
			data = new CalendarAniverData(2018, 8, 16, "말복", false);
			mAniverList.add(data);

			data = new CalendarAniverData(2018, 9, 24, "추석", true);
			mAniverList.add(data);
			data = new CalendarAniverData(2018, 9, 25, null, true);
			mAniverList.add(data);
			data = new CalendarAniverData(2018, 9, 26, "대체공휴일", true);
			mAniverList.add(data);
			data = new CalendarAniverData(2018, 10, 3, "개천절", true);
			mAniverList.add(data);
			data = new CalendarAniverData(2018, 10, 9, "한글날", true);
			mAniverList.add(data);			

			data = new CalendarAniverData(2018, 11, 7, "입동", false);
			mAniverList.add(data);
			data = new CalendarAniverData(2018, 12, 7, "대설", false);
			mAniverList.add(data);
			data = new CalendarAniverData(2018, 12, 22, "동지", false);
			mAniverList.add(data);
			data = new CalendarAniverData(2018, 12, 25, "성탄절", true);
			mAniverList.add(data);


			data = new CalendarAniverData(2019, 1, 1, "새해 첫날", true);
			mAniverList.add(data);
			data = new CalendarAniverData(2019, 2, 4, null, true);
			mAniverList.add(data);					
			data = new CalendarAniverData(2019, 2, 5, "설날", true);
			mAniverList.add(data);		
			data = new CalendarAniverData(2019, 2, 6, null, true);
			mAniverList.add(data);		
			data = new CalendarAniverData(2019, 3, 1, "삼일절", true);
			mAniverList.add(data);
			data = new CalendarAniverData(2019, 3, 6, "조합장선거", false);
			mAniverList.add(data);
			data = new CalendarAniverData(2019, 3, 21, "춘분", false);
			mAniverList.add(data);
			data = new CalendarAniverData(2019, 4, 5, "식목일", false);
			mAniverList.add(data);
			data = new CalendarAniverData(2019, 4, 6, "한식", false);
			mAniverList.add(data);
			data = new CalendarAniverData(2019, 4, 20, "곡우", false);
			mAniverList.add(data);
			data = new CalendarAniverData(2019, 5, 1, "근로자의날", false);
			mAniverList.add(data);
			data = new CalendarAniverData(2019, 5, 5, "어린이날", true);
			mAniverList.add(data);
			data = new CalendarAniverData(2019, 5, 6, "대체공휴일", true);
			mAniverList.add(data);
			data = new CalendarAniverData(2019, 5, 8, "어버이날", false);
			mAniverList.add(data);
			data = new CalendarAniverData(2019, 5, 10, "유권자의날", false);
			mAniverList.add(data);
			data = new CalendarAniverData(2019, 5, 12, "부처님오신날", true);
			mAniverList.add(data);
			data = new CalendarAniverData(2019, 5, 15, "스승의날", false);
			mAniverList.add(data);
			data = new CalendarAniverData(2019, 5, 21, "소만", false);
			mAniverList.add(data);
			data = new CalendarAniverData(2019, 6, 6, "현충일", true);
			mAniverList.add(data);
			data = new CalendarAniverData(2019, 6, 7, "단오", false);
			mAniverList.add(data);			
			data = new CalendarAniverData(2019, 6, 25, "한국전쟁", false);
			mAniverList.add(data);
			data = new CalendarAniverData(2019, 7, 7, "소서", false);
			mAniverList.add(data);
			data = new CalendarAniverData(2019, 7, 17, "제헌절", false);
			mAniverList.add(data);
			data = new CalendarAniverData(2019, 7, 23, "대서", false);
			mAniverList.add(data);

			data = new CalendarAniverData(2019, 8, 8, "입추", false);
			mAniverList.add(data);
			data = new CalendarAniverData(2019, 8, 15, "광복절", true);
			mAniverList.add(data);
			data = new CalendarAniverData(2019, 8, 23, "처서", false);
			mAniverList.add(data);

			data = new CalendarAniverData(2019, 9, 8, "백로", false);
			mAniverList.add(data);
			data = new CalendarAniverData(2019, 9, 12, null, true);
			mAniverList.add(data);
			data = new CalendarAniverData(2019, 9, 13, "추석", true);
			mAniverList.add(data);
			data = new CalendarAniverData(2019, 9, 14, null, true);
			mAniverList.add(data);		
			data = new CalendarAniverData(2019, 9, 23, "추분", false);
			mAniverList.add(data);
			data = new CalendarAniverData(2019, 10, 3, "개천절", true);
			mAniverList.add(data);
			data = new CalendarAniverData(2019, 10, 8, "한로", false);
			mAniverList.add(data);
			data = new CalendarAniverData(2019, 10, 9, "한글날", true);
			mAniverList.add(data);		
			data = new CalendarAniverData(2019, 10, 24, "상강", false);
			mAniverList.add(data);
			data = new CalendarAniverData(2019, 11, 8, "입동", false);
			mAniverList.add(data);
			data = new CalendarAniverData(2019, 11, 22, "소설", false);
			mAniverList.add(data);
			data = new CalendarAniverData(2019, 12, 7, "대설", false);
			mAniverList.add(data);
			data = new CalendarAniverData(2019, 12, 22, "동지", false);
			mAniverList.add(data);
			data = new CalendarAniverData(2019, 12, 25, "성탄절", true);
			mAniverList.add(data);
		}
	}
			
	/**
	 * Redraws the shown month after the sticker option or the stored data may have changed. It
	 * skips setDate, so it relies on iDate from the last month change.
	 */
	public void resetUI() {
		mStickerOn = dataMgr.getFlagData(DataMgr.FLAG_OPTION_STICKER, 1);
		setCalendarData();
		drawCalendar();
	}
	
	public void setYoilText() {
	}
	
	/**
	 * Resets cur_cal to the 1st of the selected month before querying, so both lists are fetched
	 * for the shown month. drawCalendar and onSelected read these lists.
	 */
	private void setCalendarData() {
		cur_cal.set(sltDate[YEAR], sltDate[MONTH], 1);
		mDataList = dataMgr.getDiaryData(1, cur_cal);
		mStickerList = dataMgr.getStickerData(cur_cal);
	}
	
	/**
	 * Opens the memo popup for a tapped day. It passes the 0-based month, the diary id or 0, and
	 * the matching sticker, which may be null.
	 */
	private void onSelected(int day) {
		cur_cal.set(sltDate[YEAR], sltDate[MONTH], 1);
		int nYear = sltDate[YEAR];
		int nMonth = sltDate[MONTH];
		
		StickerItem item = null;
		// Only the day of month is compared, so this depends on the list holding just the shown
		// month's entries. Resetting item to null after each mismatch leaves it null when no entry
		// matches, and the first match wins.
		for(int i=0; i<mStickerList.size(); i++) {
			item = mStickerList.get(i);
			if(day == item.dDate.get(Calendar.DATE)) {
				break;
			}
			item = null;
		}
		
		Diary diary = null;
		for(int i=0; i<mDataList.size(); i++) {
			diary = mDataList.get(i);
			if(day == diary.dDate.get(Calendar.DATE)) {
				break;
			}
			diary = null;
		}
		
		// When no diary exists for the day, 0 is passed as the id.
		if(diary != null) {
			CalendarMemoPopup popup = new CalendarMemoPopup(mAct, nYear, nMonth, day, diary.nId, item, this);
		} else {
			CalendarMemoPopup popup = new CalendarMemoPopup(mAct, nYear, nMonth, day, 0, item, this);
		}
	}
	
	/**
	 * Refills all 42 cells from iDate and the loaded lists. Cells outside the month show grey
	 * neighbouring-month numbers with their extra views hidden.
	 */
	private void drawCalendar() {
		TextView tv2 = (TextView) mView.findViewById(R.id.TextView1);
		TextView tv3, tv4, tv5;
		ImageView v1, v2;
		TextView tv;
		int year, month;

		// Finds the length of the previous month so the leading filler cells can count up to its
		// last day. January wraps to December of the previous year.
		Calendar calendar = Calendar.getInstance();
		year = sltDate[YEAR];
		month = sltDate[MONTH]-1;
		if(month == -1) {
			month = 11;
			year--;
		}
		calendar.set(year, month, 1);
		int maxDate = calendar.getActualMaximum(Calendar.DATE);
		
		// Cells are numbered row by row, 7 per row, so i % 7 is the weekday column and column 0 is
		// Sunday.
		for (int i = 0; i < SEL_MAX; i++) {
			tv = (TextView) mView.findViewById(selTextViewId[i]);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			RelativeLayout sel1 = (RelativeLayout) mView
					.findViewById(selLayoutId[i]);
			tv2 = tv3 = tv4 = tv5 = null;
			v1 = v2 = null;
			// Only cells 0 to 36 have memo, label, anniversary and sticker views, because the id
			// tables hold 37 rows. Cells 37 to 41 only ever show a day number.
			if (i < 37) {
				tv2 = (TextView) mView.findViewById(selImageViewId[i]);
				tv3 = (TextView) mView.findViewById(selTextViewId2[i][0]);
				tv4 = (TextView) mView.findViewById(selTextViewId2[i][1]);
				tv5 = (TextView) mView.findViewById(selTextViewId2[i][2]);
				v1 = (ImageView) mView.findViewById(selStickerId[i][1]);
				v2 = (ImageView) mView.findViewById(selStickerId[i][2]);
			}
			int sel = getSelDay(i);
			if (sel == INVALID_SEL) {
				// Leading filler example: a month that starts on Wednesday has I_SDAY 3. If the
				// previous month has 31 days, cells 0 to 2 read dayString[28..30], which shows 29,
				// 30 and 31.
				if (i < iDate[I_SDAY]) {
					tv.setText(dayString[maxDate - iDate[I_SDAY] + i]);
				} else {
					// Trailing filler restarts at "01". For a 28-day month starting on Sunday,
					// cells 28 to 41 show 01 to 14.
					tv.setText(dayString[i - (iDate[I_CDAY] + iDate[I_SDAY])]);
				}
				tv.setTextColor(Color.parseColor("#dddddd"));
				if (tv2 != null) {
					tv2.setVisibility(View.INVISIBLE);
					tv3.setVisibility(View.INVISIBLE);
					tv4.setVisibility(View.INVISIBLE);
					tv5.setVisibility(View.INVISIBLE);
					v1.setVisibility(View.INVISIBLE);
					v2.setVisibility(View.INVISIBLE);
				}
			} else {
				// dayString is indexed from 0, so day 1 uses index 0.
				tv.setText(dayString[sel - 1]);
				// Sunday (column 0) and Saturday (column 6) get their own colors. Later steps may
				// recolor the number for today or for a holiday.
				if ((i % 7) == 0) {
					tv.setTextColor(Color.parseColor("#f65d68"));
				} else if((i % 7) == 6) {
					tv.setTextColor(Color.parseColor("#4dc2d6"));
				} else
					tv.setTextColor(Color.parseColor("#474747"));
				// checkToday runs before setDayCal, so a holiday color from the fixed table is
				// applied after the today styling.
				checkToday(tv, sel);
				
				// tv2 through v2 are non-null here because a valid day never lands past cell 36:
				// at most 6 leading cells plus 31 days.
				tv2.setVisibility(View.VISIBLE);
				tv3.setVisibility(View.VISIBLE);
				tv4.setVisibility(View.VISIBLE);
				tv5.setVisibility(View.VISIBLE);
				v1.setVisibility(View.VISIBLE);
				v2.setVisibility(View.VISIBLE);
				setMemo(tv2, sel);
				setDayCal(tv3, sel, tv);
				// The anniversary step runs before setSticker, because both write into the same
				// two image views.
				setAnniversary(tv4, tv5, v1, v2, mStickerOn, sel);
				// Running last lets a sticker replace any icon the anniversary step put into v1
				// and v2. With no sticker for the day, the anniversary icons stay.
				setSticker(v1, v2, sel);
			}
		}
	}
	/**
	 * Draws the first sticker whose day of month matches. When none matches, nothing is changed,
	 * so the images and heights from setAnniversary remain.
	 */
	public void setSticker(ImageView iv1, ImageView iv2, int day) {
		StickerItem item = null;
		for(int j=0; j<mStickerList.size(); j++) {
			item = mStickerList.get(j);
			if(day == item.dDate.get(Calendar.DATE)) {
				break;
			}
			item = null;
		}
		if(item != null) {
			// Icon ids below 10000 are plain stickers: the background image is hidden and the icon
			// is tinted with the sticker color.
			if(item.nIconId < 10000) {
				iv1.setVisibility(View.INVISIBLE);
				iv2.setImageResource(PR.getStikerResId(item.nIconId));
				PR.setImageColorFilter(iv2, item.nColor);
			} else {
				// Ids of 10000 and above select an icon on a tinted background. The offset is
				// removed before the lookup, so 10003 becomes icon 3.
				iv1.setVisibility(View.VISIBLE);
				iv1.setImageResource(R.drawable.stiker_back);
				PR.setImageColorFilter(iv1, item.nColor);
				PR.setImageColorFilterDelete(iv2);
				iv2.setImageResource(PR.getIconResId(false, item.nIconId -10000));
			}
			// Both images get the full icon height, undoing a zero height that setAnniversary may
			// have set for this cell.
			ViewGroup.LayoutParams params = iv1.getLayoutParams();
			params.height = px24;
			iv1.setLayoutParams(params);
			params = iv2.getLayoutParams();			
			params.height = px24;
			iv2.setLayoutParams(params);
		}
	}
	/**
	 * Tests whether a repeating entry falls on the shown day and draws it if so, returning true.
	 * It returns false without drawing when the shown day is not in the future according to
	 * PR.isFuture, when the shown year is three or more years past the current year, or when the
	 * repeat type is not handled.
	 */
	private boolean setAnniversaryRepeat(DDayData data, TextView tv01, TextView tv02, ImageView v1, ImageView v2, int nFlag, int day) {
		int year = sltDate[YEAR];
		int month = sltDate[MONTH];
		int nlimit = Calendar.getInstance().get(Calendar.YEAR);
		Calendar slSolar = Calendar.getInstance();
		slSolar.set(year, month, day);
		// Only the selected date is passed to PR.isFuture. Whether a repeat is drawn depends on
		// that date, not on the entry.
		if(!PR.isFuture(slSolar))
			return false;
		// Example: in 2019 nlimit becomes 2022, so shown years from 2022 on get no repeats.
		nlimit += 3;
		if(year >= nlimit)
			return false;
		
		Calendar retCal = Calendar.getInstance();
		retCal.set(data.registDate.get(Calendar.YEAR), data.registDate.get(Calendar.MONTH), data.registDate.get(Calendar.DATE),0,0,0);
		boolean bLunar = false;
		
		// step through the repeat occurrences until one matches or the shown month is passed
		for(int i=1; true; i++) {
			// Each pass rebuilds retCal from calRepeatDate and adds i intervals, so the i-th
			// occurrence is not affected by rounding in earlier steps. Example: monthly with value
			// 1 from January 15 gives February 15 for i=1 and March 15 for i=2.
			retCal.set(data.calRepeatDate.get(Calendar.YEAR), data.calRepeatDate.get(Calendar.MONTH), data.calRepeatDate.get(Calendar.DATE),0,0,0);
			if(data.ddayDetailType == DDayType.DETAIL_REPEAT_MONTH) {
				retCal.add(Calendar.MONTH, data.detailTypeValue * i);
			} else if(data.ddayDetailType == DDayType.DETAIL_REPEAT_DAY) {
				retCal.add(Calendar.DATE, data.detailTypeValue * i);
			} else if(data.ddayDetailType == DDayType.DETAIL_REPEAT_JU){
				// A week repeat is counted as 7 days per unit, so a value of 2 steps 14 days per
				// occurrence.
				retCal.add(Calendar.DATE, data.detailTypeValue * 7 * i);	
			} else if(data.ddayDetailType == DDayType.DETAIL_REPEAT_YEAR) {
				// A year repeat with value 0 adds whole solar years. Any other value switches to
				// the lunar branch.
				if(data.detailTypeValue == 0) {
					retCal.add(Calendar.YEAR, 1 * i);
				} else {
					// The lunar branch converts the stored lunar date one lunar year later into a
					// solar date, and only that one date is checked.
					LunarDataMgr mgr = new LunarDataMgr(mAct);
					LunarData nldat = mgr.getLunarData(data.lunarData.nLunarYear+1, data.lunarData.nLunarMonth,
							data.lunarData.nLunarDay, data.opts[0]);
					retCal = nldat.calSolar;
					bLunar = true;
				}
			} else {
				// Types other than these four never draw a repeat.
				return false;
			}
			// A match draws the entry the same way setAnniversary does for an exact date: the
			// subject, the red bar and, if nFlag is 1, the icon.
			if(year == retCal.get(Calendar.YEAR) && month == retCal.get(Calendar.MONTH) && day == retCal.get(Calendar.DATE)) {
				// Longer subjects get smaller text: up to 5 characters use 10 dp, 6 use 9 dp, 7 or
				// 8 use 8 dp, and 9 or more use 7 dp.
				if(data.sSubject.length() < 6)
					tv02.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				else if(data.sSubject.length() < 7)
					tv02.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
				else if(data.sSubject.length() < 9)
					tv02.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
				else
					tv02.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7);
				tv02.setTextColor(Color.parseColor("#f65d68"));							
				if(data.ddayDetailType == DDayType.DETAIL_COUPLE) {
					tv02.setText(mAct.getString(R.string.couple));
				} else {
					tv02.setText(data.sSubject);
				}
				
				tv01.setBackgroundColor(Color.parseColor("#ec5564"));
				
				ViewGroup.LayoutParams params = tv01.getLayoutParams();
				params.height = px10;
				tv01.setLayoutParams(params);
				
				params = tv02.getLayoutParams();
				params.height = px15;
				tv02.setLayoutParams(params);
				
				// nFlag 1 shows the icon. Without a bitmap it draws a tinted background and a
				// built-in icon numbered from 10000.
				if(nFlag == 1) {
					if(data.bmIcon == null) {
						v1.setVisibility(View.VISIBLE);
						v1.setImageResource(R.drawable.icon_back);
						PR.setImageColorFilter(v1, data.nIconColor);
						PR.setImageColorFilterDelete(v2);
						v2.setImageResource(PR.getIconResId(false, data.nIcon-10000));
					} else {
						v1.setVisibility(View.INVISIBLE);
						v2.setImageBitmap(data.bmIcon);
						PR.setImageColorFilterDelete(v2);
					}
					params = v1.getLayoutParams();
					params.height = px24;
					v1.setLayoutParams(params);
					params = v2.getLayoutParams();
					params.height = px24;
					v2.setLayoutParams(params);
				} else {
					params = v1.getLayoutParams();
					params.height = 0;
					v1.setLayoutParams(params);
					params = v2.getLayoutParams();
					params.height = 0;
					v2.setLayoutParams(params);
				}
				return true;
			}
			// Ends the search once an occurrence passes the shown month. Example with months from
			// 0: showing March (2), day 10, for a monthly repeat from January 15: i=2 gives March
			// 15, which does not match and is not past; i=3 gives April 15, month 3 > 2, so the
			// method returns false.
			if(year < retCal.get(Calendar.YEAR)) {
				return false;
			}
			if(year == retCal.get(Calendar.YEAR) && month < retCal.get(Calendar.MONTH)) {
				return false;
			}
			// The lunar branch computes a single occurrence, so it stops after one pass.
			if(bLunar) {
				return false;
			}
		}
	}
	/**
	 * Fills a day cell's bar, subject and icons from the first entry in MainListActivity.dataList
	 * that falls on this day. List order decides which entry wins.
	 */
	private void setAnniversary(TextView tv01, TextView tv02, ImageView v1, ImageView v2, int nFlag, int day) {
		int year = sltDate[YEAR];
		int month = sltDate[MONTH];
		// Each entry is checked in turn. The method returns on the first exact date match or the
		// first successful repeat.
		for(int i=0 ; i < MainListActivity.dataList.size(); i++) {
			DDayData dat = MainListActivity.dataList.get(i);
			Calendar cal;
			boolean bRepeat = false;
			// Detail types numbered at or above DETAIL_REPEAT_YEAR are treated as repeating,
			// except couple and baby. These match against registDate and then against their
			// repeats. Other entries match only calDate.
			if(dat.ddayDetailType >= DDayType.DETAIL_REPEAT_YEAR && dat.ddayDetailType != DDayType.DETAIL_COUPLE && dat.ddayDetailType != DDayType.DETAIL_BABY) {
				cal = dat.registDate;
				bRepeat = true;
			} else {
				cal = dat.calDate;
			}

			// When year, month or day differ, a repeating entry still gets a chance through
			// setAnniversaryRepeat. A non-repeating entry is skipped.
			if(year == cal.get(Calendar.YEAR)) {
				if(month == cal.get(Calendar.MONTH)) {
					if(day == cal.get(Calendar.DATE)) {
						// Example: a subject of 8 characters falls in the "less than 9" branch and
						// gets 8 dp text.
						if(dat.sSubject.length() < 6)
							tv02.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
						else if(dat.sSubject.length() < 7)
							tv02.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
						else if(dat.sSubject.length() < 9)
							tv02.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
						else
							tv02.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7);
						tv02.setTextColor(Color.parseColor("#f65d68"));
						if(dat.ddayDetailType == DDayType.DETAIL_COUPLE) {
							tv02.setText(mAct.getString(R.string.couple));
						} else {
							tv02.setText(dat.sSubject);
						}
						// Bar height px10 and subject height px15 make these views visible. The
						// no-match path below collapses them to 0.
						tv01.setBackgroundColor(Color.parseColor("#ec5564"));							
						
						ViewGroup.LayoutParams params = tv01.getLayoutParams();
						params.height = px10;
						tv01.setLayoutParams(params);
						
						params = tv02.getLayoutParams();
						params.height = px15;
						tv02.setLayoutParams(params);
						
						// nFlag comes from mStickerOn.
						if(nFlag == 1) {
							if(dat.bmIcon == null) {
								v1.setVisibility(View.VISIBLE);
								v1.setImageResource(R.drawable.icon_back);
								PR.setImageColorFilter(v1, dat.nIconColor);
								PR.setImageColorFilterDelete(v2);
								v2.setImageResource(PR.getIconResId(false, dat.nIcon-10000));
							} else {
								v1.setVisibility(View.INVISIBLE);
								v2.setImageBitmap(dat.bmIcon);
								PR.setImageColorFilterDelete(v2);
							}

							ViewGroup.LayoutParams params2 = v1.getLayoutParams();
							params2.height = px24;
							v1.setLayoutParams(params2);

							ViewGroup.LayoutParams params3 = v2.getLayoutParams();
							params3.height = px24;
							v2.setLayoutParams(params3);
						} else {
							ViewGroup.LayoutParams params3 = v1.getLayoutParams();
							params3.height = 0;
							v1.setLayoutParams(params3);

							ViewGroup.LayoutParams params4 = v2.getLayoutParams();
							params4.height = 0;
							v2.setLayoutParams(params4);
						}
						// A repeating entry that matched on its start date is drawn again by
						// setAnniversaryRepeat when an occurrence also falls on this day. Either
						// way the method returns, because this entry already drew the cell.
						if(bRepeat) {
							if(setAnniversaryRepeat(dat, tv01, tv02, v1, v2, nFlag, day))
								return;
						}
						return;
					} else if(bRepeat) {
						if(setAnniversaryRepeat(dat, tv01, tv02, v1, v2, nFlag, day))
							return;
					}
				} else if(bRepeat) {
					if(setAnniversaryRepeat(dat, tv01, tv02, v1, v2, nFlag, day))
						return;
				}
			} else if(bRepeat) {
				if(setAnniversaryRepeat(dat, tv01, tv02, v1, v2, nFlag, day))
					return;
			}
		}
		
		// With no matching entry, all four views are collapsed to zero height. Cells are reused,
		// so content from the previous month would otherwise stay visible.
		ViewGroup.LayoutParams params = tv01.getLayoutParams();
		params.height = 0;
		tv01.setLayoutParams(params);
		
		params = tv02.getLayoutParams();
		params.height = 0;
		tv02.setLayoutParams(params);
		
		params = v1.getLayoutParams();
		params.height = 0;
		v1.setLayoutParams(params);
		
		params = v2.getLayoutParams();
		params.height = 0;
		v2.setLayoutParams(params);
	}
	
	/**
	 * Looks up the fixed table from initAniver. month must be 1-based. It returns true only when a
	 * label was written, so setDayCal then stops.
	 */
	private Boolean setDayCalAniversary(TextView tv, int year, int month, int day, TextView dayText){
		for(int i=0; i<mAniverList.size(); i++) {
			CalendarAniverData dat = mAniverList.get(i);
			
			if(year == dat.year) {
				if(month == dat.month) {
					// Only the first entry with this date is used, because both branches return.
					if(day == dat.day) {
						// A described entry writes its label at px15 height. Holidays turn both
						// the label and the day number red.
						if(dat.sDes != null) {
							tv.setText(dat.sDes);
							ViewGroup.LayoutParams params = tv.getLayoutParams();
							params.height = px15;
							tv.setLayoutParams(params);
							if(dat.bHoliday)
								tv.setTextColor(Color.parseColor("#ec5564"));
							else
								tv.setTextColor(Color.parseColor("#757575"));
							if(dat.bHoliday)
								dayText.setTextColor(Color.parseColor("#f65d68"));
							return true;
						} else {
							// An entry without a description only recolors a holiday's day number
							// and returns false. setDayCal then goes on to its own labels or
							// clears the row.
							if(dat.bHoliday)
								dayText.setTextColor(Color.parseColor("#f65d68"));
							return false;
						}						
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Writes the per-day label row. It tries the fixed table first, then in the Korean locale a
	 * set of yearly labels by month and day; otherwise it collapses the row.
	 */
	private void setDayCal(TextView tv, int day, TextView dayText){
		int month = sltDate[MONTH];
		// The style is reset on every call, because the cell's view may hold a holiday color from
		// the previous month.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		tv.setTextColor(Color.parseColor("#676767"));
		tv.setBackgroundColor(Color.parseColor("#ffffff"));


		// sltDate holds a 0-based month while the table uses 1 to 12, so one is added.
		if(setDayCalAniversary(tv, sltDate[YEAR], month+1, day, dayText))
			return;

		// These checks use the 0-based month, so month 1 with day 14 means February 14. December
		// 25 also appears in the fixed table for 2017 to 2019, and there the table's label is
		// shown first. In other years this branch supplies the label.
		if(languages.equals(KOREAN)) {
			if(month == 11 && day == 14) {
				tv.setTextColor(Color.parseColor("#4dc2d6"));
				tv.setText("허그데이");
				ViewGroup.LayoutParams params = tv.getLayoutParams();
				params.height = px15;
				tv.setLayoutParams(params);
			} else if(month == 0 && day == 14) {
				tv.setTextColor(Color.parseColor("#4dc2d6"));
				tv.setText("일기장데이");
				ViewGroup.LayoutParams params = tv.getLayoutParams();
				params.height = px15;
				tv.setLayoutParams(params);
			} else if(month == 11 && day == 25) {
				tv.setTextColor(Color.parseColor("#4dc2d6"));
				tv.setText("크리스마스");
				ViewGroup.LayoutParams params = tv.getLayoutParams();
				params.height = px15;
				tv.setLayoutParams(params);
			} else if(month == 10 && day == 11) {
				tv.setTextColor(Color.parseColor("#4dc2d6"));
				tv.setText("빼빼로데이");
				ViewGroup.LayoutParams params = tv.getLayoutParams();
				params.height = px15;
				tv.setLayoutParams(params);
			} else if(month == 5 && day == 14) {
				tv.setTextColor(Color.parseColor("#4dc2d6"));
				tv.setText("키스데이");
				ViewGroup.LayoutParams params = tv.getLayoutParams();
				params.height = px15;
				tv.setLayoutParams(params);
			} else if(month == 10 && day == 14) {
				tv.setTextColor(Color.parseColor("#4dc2d6"));
				tv.setText("무비데이");
				ViewGroup.LayoutParams params = tv.getLayoutParams();
				params.height = px15;
				tv.setLayoutParams(params);
			} else if(month == 9 && day == 14) {
				tv.setTextColor(Color.parseColor("#4dc2d6"));
				tv.setText("와인데이");
				ViewGroup.LayoutParams params = tv.getLayoutParams();
				params.height = px15;
				tv.setLayoutParams(params);
			} else if(month == 6 && day == 14) {
				tv.setTextColor(Color.parseColor("#4dc2d6"));
				tv.setText("실버데이");
				ViewGroup.LayoutParams params = tv.getLayoutParams();
				params.height = px15;
				tv.setLayoutParams(params);
			} else if(month == 4 && day == 14) {
				tv.setTextColor(Color.parseColor("#4dc2d6"));
				tv.setText("로즈데이");
				ViewGroup.LayoutParams params = tv.getLayoutParams();
				params.height = px15;
				tv.setLayoutParams(params);
			} else if(month == 2 && day == 14) {
				tv.setTextColor(Color.parseColor("#4dc2d6"));
				tv.setText("화이트데이");
				ViewGroup.LayoutParams params = tv.getLayoutParams();
				params.height = px15;
				tv.setLayoutParams(params);
			} else if(month == 1 && day == 14) {
				tv.setTextColor(Color.parseColor("#4dc2d6"));
				tv.setText("발렌타인");
				ViewGroup.LayoutParams params = tv.getLayoutParams();
				params.height = px15;
				tv.setLayoutParams(params);
			} else {
				// A zero height hides the label row for days with no label.
				tv.setText("");
				ViewGroup.LayoutParams params = tv.getLayoutParams();
				params.height = 0;
				tv.setLayoutParams(params);
			}
		} else {
			// Outside the Korean locale only the fixed table can show a label, and that table is
			// empty there, so the row is always collapsed.
			tv.setText("");
			ViewGroup.LayoutParams params = tv.getLayoutParams();
			params.height = 0;
			tv.setLayoutParams(params);
		}
		
	}
	
	/**
	 * Shows the body of the first diary whose day of month matches, or an empty string if none
	 * does. The text is set on every call, which clears any memo left in the cell from the
	 * previous month.
	 */
	private void setMemo(TextView tv, int day) {
		Diary diary = null;
		String memo = "";
		for(int i=0; i<mDataList.size(); i++) {
			diary = mDataList.get(i);
			if(day == diary.dDate.get(Calendar.DATE)) {
				memo = diary.sBody;
				break;
			}
		}
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		tv.setTextColor(Color.parseColor("#676767"));
		tv.setText(memo);
	}

	/**
	 * The day-number view currently styled as today. Navigation code clears its background before
	 * a month change, because the same view is reused for a different date.
	 */
	private TextView mTodayTextView = null;
	
	/**
	 * Highlights the cell only when the shown year and month and the given day equal today_cal.
	 * That calendar is read once, when the class is initialized.
	 */
	private void checkToday(TextView tv, int day) {
		int year = sltDate[YEAR];
		int month = sltDate[MONTH];
		
		int todayYear = today_cal.get(Calendar.YEAR);
		int todayMonth = today_cal.get(Calendar.MONTH);
		int todayDay = today_cal.get(Calendar.DATE);
		
		if(year == todayYear && month == todayMonth && todayDay == day) {
			mTodayTextView = tv;
			mTodayTextView.setTextColor(Color.parseColor("#ffffff"));
			mTodayTextView.setBackgroundResource(R.drawable.body_high3_shape);
		}
	}
	
	/**
	 * Korean, Japanese and Chinese locale codes show the year first. Other languages show the
	 * month in the larger left view and the year after it. Example: sltDate {2019, 2} shows "3" at
	 * 22 sp and "2019" at 14 sp.
	 */
	private void setMonthText() {
		if(languages.equals(KOREAN) || languages.equals("ja") || languages.equals("zh") || languages.equals("zh-rTW") || languages.equals("zh-tTW")) {
			yearTextView.setText(""+ sltDate[YEAR]);
			monthTextView.setText(""+(sltDate[MONTH]+1));
		} else {
			yearTextView.setText(""+(sltDate[MONTH]+1));
			monthTextView.setText(""+ sltDate[YEAR]);			
			yearTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			monthTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

			yearTextView.setPadding(0, 0, (int)DPIUtil.getInstance().dp2px(4),0);
			monthTextView.setPadding(0, (int)DPIUtil.getInstance().dp2px(6),0,0);
		}
		
	}

	/**
	 * Maps a cell index to a day of the month, or INVALID_SEL for filler cells. Example: with
	 * I_SDAY 3 and I_CDAY 30, cell 3 gives 1, cell 32 gives 30 and cell 33 is invalid.
	 */
	private int getSelDay(int i) {
		if ((i >= iDate[I_SDAY]) && (i < iDate[I_CDAY] + iDate[I_SDAY])) {
			return i + 1 - iDate[I_SDAY];
		}
		return INVALID_SEL;
	}
	/**
	 * Recomputes the month length and leading blank cells for sltDate. Every month change must
	 * call it before drawCalendar.
	 */
	private void setDate() {
		int i = 0;
		cur_cal.set(sltDate[YEAR], sltDate[MONTH], 1);
		// i ends equal to the month's length, for example 28 for a non-leap February.
		for (int j = 1; j <= cur_cal.getActualMaximum(Calendar.DATE); i++) {
			j++;
		}
		iDate[I_CDAY] = i;
		// Calendar.DAY_OF_WEEK is 1 on Sunday. A month starting on Sunday therefore has no
		// leading filler, and one starting on Saturday has 6.
		iDate[I_SDAY] = (cur_cal.get(Calendar.DAY_OF_WEEK) - 1);
		// sltDate[2] is the day of month taken in the constructor. It is copied unchanged on every
		// call.
		iDate[I_TODAY] = sltDate[2];
	}
	/**
	 * Advances one month, rolling December (11) over to January of the next year. It only updates
	 * state; the caller still reloads data and redraws.
	 */
	public void setNextMonth() {
		sltDate[MONTH] += 1;
		if (sltDate[MONTH] == 12) {
			sltDate[MONTH] = 0;
			sltDate[YEAR] += 1;
		}
		setDate();
	}
	/**
	 * Steps back one month, rolling January over to December of the previous year. The caller
	 * reloads data and redraws.
	 */
	public void setPreviousMonth() {
		sltDate[MONTH] -= 1;
		if (sltDate[MONTH] == -1) {
			sltDate[MONTH] = 11;
			sltDate[YEAR] -= 1;
		}
		setDate();
	}
	/**
	 * Jumps to a year and 0-based month and clears the today highlight. Loading data and redrawing
	 * are left to the caller.
	 */
	public void setMonth(int year, int month) {
		if(mTodayTextView != null)
			mTodayTextView.setBackgroundDrawable(null);
		sltDate[YEAR] = year;
		sltDate[MONTH] = month;
		setDate();
	}

	/**
	 * Wires all 42 cells. A click on a day cell opens that day, and a vertical drag over any cell
	 * moves by a month.
	 */
	private void setCalendarListener() {
		RelativeLayout sel1 = (RelativeLayout) mView
				.findViewById(selLayoutId[0]);
		// Each listener calls getSelDay with its fixed index when clicked, so the day it opens
		// follows the month shown at that moment.
		sel1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int day = getSelDay(0);
				// Taps on grey filler cells are ignored.
				if (day != INVALID_SEL)
					onSelected(day);
			}
		});

		RelativeLayout sel2 = (RelativeLayout) mView
				.findViewById(selLayoutId[1]);
		sel2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int day = getSelDay(1);
				if (day != INVALID_SEL)
					onSelected(day);
			}
		});

		RelativeLayout sel3 = (RelativeLayout) mView
				.findViewById(selLayoutId[2]);
		sel3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int day = getSelDay(2);
				if (day != INVALID_SEL)
					onSelected(day);
			}
		});
		RelativeLayout sel4 = (RelativeLayout) mView
				.findViewById(selLayoutId[3]);
		sel4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int day = getSelDay(3);
				if (day != INVALID_SEL)
					onSelected(day);
			}
		});
		RelativeLayout sel5 = (RelativeLayout) mView
				.findViewById(selLayoutId[4]);
		sel5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int day = getSelDay(4);
				if (day != INVALID_SEL)
					onSelected(day);
			}
		});
		RelativeLayout sel6 = (RelativeLayout) mView
				.findViewById(selLayoutId[5]);
		sel6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int day = getSelDay(5);
				if (day != INVALID_SEL)
					onSelected(day);
			}
		});
		RelativeLayout sel7 = (RelativeLayout) mView
				.findViewById(selLayoutId[6]);
		sel7.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int day = getSelDay(6);
				if (day != INVALID_SEL)
					onSelected(day);
			}
		});

		RelativeLayout sel8 = (RelativeLayout) mView
				.findViewById(selLayoutId[7]);
		sel8.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int day = getSelDay(7);
				if (day != INVALID_SEL)
					onSelected(day);
			}
		});
		RelativeLayout sel9 = (RelativeLayout) mView
				.findViewById(selLayoutId[8]);
		sel9.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int day = getSelDay(8);
				if (day != INVALID_SEL)
					onSelected(day);
			}
		});
		RelativeLayout sel10 = (RelativeLayout) mView
				.findViewById(selLayoutId[9]);
		sel10.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int day = getSelDay(9);
				if (day != INVALID_SEL)
					onSelected(day);
			}
		});
		RelativeLayout sel11 = (RelativeLayout) mView
				.findViewById(selLayoutId[10]);
		sel11.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int day = getSelDay(10);
				if (day != INVALID_SEL)
					onSelected(day);
			}
		});
		RelativeLayout sel12 = (RelativeLayout) mView
				.findViewById(selLayoutId[11]);
		sel12.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int day = getSelDay(11);
				if (day != INVALID_SEL)
					onSelected(day);
			}
		});
		RelativeLayout sel13 = (RelativeLayout) mView
				.findViewById(selLayoutId[12]);
		sel13.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int day = getSelDay(12);
				if (day != INVALID_SEL)
					onSelected(day);
			}
		});
		RelativeLayout sel14 = (RelativeLayout) mView
				.findViewById(selLayoutId[13]);
		sel14.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int day = getSelDay(13);
				if (day != INVALID_SEL)
					onSelected(day);
			}
		});

		RelativeLayout sel15 = (RelativeLayout) mView
				.findViewById(selLayoutId[14]);
		sel15.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int day = getSelDay(14);
				if (day != INVALID_SEL)
					onSelected(day);
			}
		});
		RelativeLayout sel16 = (RelativeLayout) mView
				.findViewById(selLayoutId[15]);
		sel16.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int day = getSelDay(15);
				if (day != INVALID_SEL)
					onSelected(day);
			}
		});
		RelativeLayout sel17 = (RelativeLayout) mView
				.findViewById(selLayoutId[16]);
		sel17.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int day = getSelDay(16);
				if (day != INVALID_SEL)
					onSelected(day);
			}
		});
		RelativeLayout sel18 = (RelativeLayout) mView
				.findViewById(selLayoutId[17]);
		sel18.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int day = getSelDay(17);
				if (day != INVALID_SEL)
					onSelected(day);
			}
		});
		RelativeLayout sel19 = (RelativeLayout) mView
				.findViewById(selLayoutId[18]);
		sel19.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int day = getSelDay(18);
				if (day != INVALID_SEL)
					onSelected(day);
			}
		});
		RelativeLayout sel20 = (RelativeLayout) mView
				.findViewById(selLayoutId[19]);
		sel20.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int day = getSelDay(19);
				if (day != INVALID_SEL)
					onSelected(day);
			}
		});

		RelativeLayout sel21 = (RelativeLayout) mView
				.findViewById(selLayoutId[20]);
		sel21.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int day = getSelDay(20);
				if (day != INVALID_SEL)
					onSelected(day);
			}
		});
		RelativeLayout sel22 = (RelativeLayout) mView
				.findViewById(selLayoutId[21]);
		sel22.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int day = getSelDay(21);
				if (day != INVALID_SEL)
					onSelected(day);
			}
		});
		RelativeLayout sel23 = (RelativeLayout) mView
				.findViewById(selLayoutId[22]);
		sel23.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int day = getSelDay(22);
				if (day != INVALID_SEL)
					onSelected(day);
			}
		});
		RelativeLayout sel24 = (RelativeLayout) mView
				.findViewById(selLayoutId[23]);
		sel24.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int day = getSelDay(23);
				if (day != INVALID_SEL)
					onSelected(day);
			}
		});
		RelativeLayout sel25 = (RelativeLayout) mView
				.findViewById(selLayoutId[24]);
		sel25.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int day = getSelDay(24);
				if (day != INVALID_SEL)
					onSelected(day);
			}
		});
		RelativeLayout sel26 = (RelativeLayout) mView
				.findViewById(selLayoutId[25]);
		sel26.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int day = getSelDay(25);
				if (day != INVALID_SEL)
					onSelected(day);
			}
		});
		RelativeLayout sel27 = (RelativeLayout) mView
				.findViewById(selLayoutId[26]);
		sel27.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int day = getSelDay(26);
				if (day != INVALID_SEL)
					onSelected(day);
			}
		});
		RelativeLayout sel28 = (RelativeLayout) mView
				.findViewById(selLayoutId[27]);
		sel28.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int day = getSelDay(27);
				if (day != INVALID_SEL)
					onSelected(day);
			}
		});

		RelativeLayout sel29 = (RelativeLayout) mView
				.findViewById(selLayoutId[28]);
		sel29.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int day = getSelDay(28);
				if (day != INVALID_SEL)
					onSelected(day);
			}
		});
		RelativeLayout sel30 = (RelativeLayout) mView
				.findViewById(selLayoutId[29]);
		sel30.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int day = getSelDay(29);
				if (day != INVALID_SEL)
					onSelected(day);
			}
		});
		RelativeLayout sel31 = (RelativeLayout) mView
				.findViewById(selLayoutId[30]);
		sel31.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int day = getSelDay(30);
				if (day != INVALID_SEL)
					onSelected(day);
			}
		});

		RelativeLayout sel32 = (RelativeLayout) mView
				.findViewById(selLayoutId[31]);
		sel32.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int day = getSelDay(31);
				if (day != INVALID_SEL)
					onSelected(day);
			}
		});
		RelativeLayout sel33 = (RelativeLayout) mView
				.findViewById(selLayoutId[32]);
		sel33.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int day = getSelDay(32);
				if (day != INVALID_SEL)
					onSelected(day);
			}
		});
		RelativeLayout sel34 = (RelativeLayout) mView
				.findViewById(selLayoutId[33]);
		sel34.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int day = getSelDay(33);
				if (day != INVALID_SEL)
					onSelected(day);
			}
		});
		RelativeLayout sel35 = (RelativeLayout) mView
				.findViewById(selLayoutId[34]);
		sel35.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int day = getSelDay(34);
				if (day != INVALID_SEL)
					onSelected(day);
			}
		});

		RelativeLayout sel36 = (RelativeLayout) mView
				.findViewById(selLayoutId[35]);
		sel36.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int day = getSelDay(35);
				if (day != INVALID_SEL)
					onSelected(day);
			}
		});
		RelativeLayout sel37 = (RelativeLayout) mView
				.findViewById(selLayoutId[36]);
		sel37.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int day = getSelDay(36);
				if (day != INVALID_SEL)
					onSelected(day);
			}
		});
		
		RelativeLayout sel38 = (RelativeLayout) mView
				.findViewById(selLayoutId[37]);
		sel38.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int day = getSelDay(37);
				if (day != INVALID_SEL)
					onSelected(day);
			}
		});

		RelativeLayout sel39 = (RelativeLayout) mView
				.findViewById(selLayoutId[38]);
		sel39.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int day = getSelDay(38);
				if (day != INVALID_SEL)
					onSelected(day);
			}
		});
		RelativeLayout sel40 = (RelativeLayout) mView
				.findViewById(selLayoutId[39]);
		sel40.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int day = getSelDay(39);
				if (day != INVALID_SEL)
					onSelected(day);
			}
		});
		RelativeLayout sel41 = (RelativeLayout) mView
				.findViewById(selLayoutId[40]);
		sel41.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int day = getSelDay(40);
				if (day != INVALID_SEL)
					onSelected(day);
			}
		});
		RelativeLayout sel42 = (RelativeLayout) mView
				.findViewById(selLayoutId[41]);
		sel42.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int day = getSelDay(41);
				if (day != INVALID_SEL)
					onSelected(day);
			}
		});
		
		// Collects the same 42 containers in grid order so the touch listener can be attached in
		// one loop.
		final RelativeLayout [] mCalLayoutViews = {
			sel1,sel2,sel3,sel4,sel5,sel6,sel7,
			sel8,sel9,sel10,sel11,sel12,sel13,sel14,
			sel15,sel16,sel17,sel18,sel19,sel20,sel21,
			sel22,sel23,sel24,sel25,sel26,sel27,sel28,
			sel29,sel30,sel31,sel32,sel33,sel34,sel35,
			sel36,sel37,sel38,sel39,sel40,sel41,sel42
		};
			
		// All 42 listeners share starty and endy. A drag that starts and ends within one cell's
		// events is measured in that cell's coordinates.
		for(int i=0; i<SEL_MAX; i++) {
			mCalLayoutViews[i].setOnTouchListener(new View.OnTouchListener(){

				@Override
				public boolean onTouch(View view, MotionEvent event) {
					// endy is updated on every event, so on ACTION_UP it holds the release
					// position.
					endy = event.getY();
					
					Log.v("layout", "onTouch");
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						starty = event.getY();				
					}
					else if(event.getAction() == MotionEvent.ACTION_UP){
						// The threshold is 100 raw pixels, not dp. Example: pressing at y=20 and
						// lifting at y=150 gives 130, which counts as a drag.
						if(Math.abs(starty-endy) > 100){
							Log.v("layout", "slide success");
							// A downward drag (start above end) goes to the previous month; an
							// upward drag goes to the next.
							if(starty-endy < 0){
								if(mTodayTextView != null)		
									mTodayTextView.setBackgroundDrawable(null);
								setPreviousMonth();
								setCalendarData();
								drawCalendar();
								setMonthText();		
							}else{
								if(mTodayTextView != null)		
									mTodayTextView.setBackgroundDrawable(null);
								setNextMonth();
								setCalendarData();
								drawCalendar();
								setMonthText();		
							}
							// The drag ends as a cancel, so the cell's click does not open a memo
							// for a day of the new month.
							event.setAction(MotionEvent.ACTION_CANCEL);
						} else {
							Log.v("layout", "slide fail");
						}
					}
					// Returning false passes the event on to the view's own handling, which is
					// what fires the click listeners set above.
					return false;
				}});
		}
	}

	/**
	 * The hosting activity, used for the popups, DataMgr and string resources. mView is the root
	 * searched for every cell id.
	 */
	MainListActivity mAct;
	View mView = null;

	private static int nSelIdx;
	/**
	 * 6 rows of 7 columns, enough for any month: at most 6 leading blanks plus 31 days is 37
	 * cells.
	 */
	private static final int SEL_MAX = 42;
	/**
	 * Indexes into iDate: leading blank cells, days in the month, and the day copied from
	 * sltDate[2].
	 */
	private static final int I_SDAY = 0;
	private static final int I_CDAY = 1;
	private static final int I_TODAY = 2;
	/**
	 * Returned by getSelDay for cells outside the month.
	 */
	private static final int INVALID_SEL = -1;
	/**
	 * Static and created when the class is initialized, so checkToday compares against that
	 * moment's date.
	 */
	private static Calendar today_cal = Calendar.getInstance();

	/**
	 * Zero-padded labels for days 1 to 31. Index = day - 1, or a filler offset computed in
	 * drawCalendar.
	 */
	public static final String[] dayString = { "01", "02", "03", "04", "05",
			"06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16",
			"17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27",
			"28", "29", "30", "31" };
	/**
	 * One memo text view per day-capable cell, 37 in all. drawCalendar passes it to setMemo.
	 */
	public static final int[] selImageViewId = { R.id.TextView00,
			R.id.TextView01_1, R.id.TextView02_1, R.id.TextView03_1,
			R.id.TextView04_1, R.id.TextView05_1, R.id.TextView06_1,
			R.id.TextView07_1, R.id.TextView08, R.id.TextView09,
			R.id.TextView10, R.id.TextView11, R.id.TextView12, R.id.TextView13,
			R.id.TextView14, R.id.TextView15, R.id.TextView16, R.id.TextView17,
			R.id.TextView18, R.id.TextView19, R.id.TextView20, R.id.TextView21,
			R.id.TextView22, R.id.TextView23, R.id.TextView24, R.id.TextView25,
			R.id.TextView26, R.id.TextView27, R.id.TextView28, R.id.TextView29,
			R.id.TextView30, R.id.TextView31, R.id.TextView32, R.id.TextView33,
			R.id.TextView34, R.id.TextView35, R.id.TextView36

	};
	/**
	 * The day-number text view of each of the 42 cells, in grid order.
	 */
	public static final int[] selTextViewId = { R.id.selTextView1,
			R.id.selTextView2, R.id.selTextView3, R.id.selTextView4,
			R.id.selTextView5, R.id.selTextView6, R.id.selTextView7,
			R.id.selTextView8, R.id.selTextView9, R.id.selTextView10,
			R.id.selTextView11, R.id.selTextView12, R.id.selTextView13,
			R.id.selTextView14, R.id.selTextView15, R.id.selTextView16,
			R.id.selTextView17, R.id.selTextView18, R.id.selTextView19,
			R.id.selTextView20, R.id.selTextView21, R.id.selTextView22,
			R.id.selTextView23, R.id.selTextView24, R.id.selTextView25,
			R.id.selTextView26, R.id.selTextView27, R.id.selTextView28,
			R.id.selTextView29, R.id.selTextView30, R.id.selTextView31,
			R.id.selTextView32, R.id.selTextView33, R.id.selTextView34,
			R.id.selTextView35, R.id.selTextView36, R.id.selTextView37,
			R.id.selTextView38, R.id.selTextView39, R.id.selTextView40,
			R.id.selTextView41, R.id.selTextView42 };
	/**
	 * For cells 0 to 36: column 0 is the label row filled by setDayCal, column 1 the colored bar,
	 * and column 2 the subject text used by setAnniversary.
	 */
	public static final int[][] selTextViewId2 = {
			{ R.id.textView2, R.id.textView3, R.id.TextView07 },
			{ R.id.textView2_2, R.id.textView3_2, R.id.TextView07_2 },
			{ R.id.textView2_3, R.id.textView3_3, R.id.TextView07_3 },
			{ R.id.textView2_4, R.id.textView3_4, R.id.TextView07_4 },
			{ R.id.textView2_5, R.id.textView3_5, R.id.TextView07_5 },
			{ R.id.textView2_6, R.id.textView3_6, R.id.TextView07_6 },
			{ R.id.textView2_7, R.id.textView3_7, R.id.TextView07_7 },
			{ R.id.textView2_8, R.id.textView3_8, R.id.TextView07_8 },
			{ R.id.textView2_9, R.id.textView3_9, R.id.TextView07_9 },
			{ R.id.textView2_10, R.id.textView3_10, R.id.TextView07_10 },
			{ R.id.textView2_11, R.id.textView3_11, R.id.TextView07_11 },
			{ R.id.textView2_12, R.id.textView3_12, R.id.TextView07_12 },
			{ R.id.textView2_13, R.id.textView3_13, R.id.TextView07_13 },
			{ R.id.textView2_14, R.id.textView3_14, R.id.TextView07_14 },
			{ R.id.textView2_15, R.id.textView3_15, R.id.TextView07_15 },
			{ R.id.textView2_16, R.id.textView3_16, R.id.TextView07_16 },
			{ R.id.textView2_17, R.id.textView3_17, R.id.TextView07_17 },
			{ R.id.textView2_18, R.id.textView3_18, R.id.TextView07_18 },
			{ R.id.textView2_19, R.id.textView3_19, R.id.TextView07_19 },
			{ R.id.textView2_20, R.id.textView3_20, R.id.TextView07_20 },
			{ R.id.textView2_21, R.id.textView3_21, R.id.TextView07_21 },
			{ R.id.textView2_22, R.id.textView3_22, R.id.TextView07_22 },
			{ R.id.textView2_23, R.id.textView3_23, R.id.TextView07_23 },
			{ R.id.textView2_24, R.id.textView3_24, R.id.TextView07_24 },
			{ R.id.textView2_25, R.id.textView3_25, R.id.TextView07_25 },
			{ R.id.textView2_26, R.id.textView3_26, R.id.TextView07_26 },
			{ R.id.textView2_27, R.id.textView3_27, R.id.TextView07_27 },
			{ R.id.textView2_28, R.id.textView3_28, R.id.TextView07_28 },
			{ R.id.textView2_29, R.id.textView3_29, R.id.TextView07_29 },
			{ R.id.textView2_30, R.id.textView3_30, R.id.TextView07_30 },
			{ R.id.textView2_31, R.id.textView3_31, R.id.TextView07_31 },
			{ R.id.textView2_32, R.id.textView3_32, R.id.TextView07_32 },
			{ R.id.textView2_33, R.id.textView3_33, R.id.TextView07_33 },
			{ R.id.textView2_34, R.id.textView3_34, R.id.TextView07_34 },
			{ R.id.textView2_35, R.id.textView3_35, R.id.TextView07_35 },
			{ R.id.textView2_36, R.id.textView3_36, R.id.TextView07_36 },
			{ R.id.textView2_37, R.id.textView3_37, R.id.TextView07_37 } };

	/**
	 * For cells 0 to 36, drawCalendar takes column 1 as the background image and column 2 as the
	 * icon image.
	 */
	public static final int[][] selStickerId = {
			{ R.id.stiker1, R.id.s_back1, R.id.s_icon1 },
			{ R.id.stiker2, R.id.s_back2, R.id.s_icon2 },
			{ R.id.stiker3, R.id.s_back3, R.id.s_icon3 },
			{ R.id.stiker4, R.id.s_back4, R.id.s_icon4 },
			{ R.id.stiker5, R.id.s_back5, R.id.s_icon5 },
			{ R.id.stiker6, R.id.s_back6, R.id.s_icon6 },
			{ R.id.stiker7, R.id.s_back7, R.id.s_icon7 },
			{ R.id.stiker8, R.id.s_back8, R.id.s_icon8 },
			{ R.id.stiker9, R.id.s_back9, R.id.s_icon9 },
			{ R.id.stiker10, R.id.s_back10, R.id.s_icon10 },
			{ R.id.stiker11, R.id.s_back11, R.id.s_icon11 },
			{ R.id.stiker12, R.id.s_back12, R.id.s_icon12 },
			{ R.id.stiker13, R.id.s_back13, R.id.s_icon13 },
			{ R.id.stiker14, R.id.s_back14, R.id.s_icon14 },
			{ R.id.stiker15, R.id.s_back15, R.id.s_icon15 },
			{ R.id.stiker16, R.id.s_back16, R.id.s_icon16 },
			{ R.id.stiker17, R.id.s_back17, R.id.s_icon17 },
			{ R.id.stiker18, R.id.s_back18, R.id.s_icon18 },
			{ R.id.stiker19, R.id.s_back19, R.id.s_icon19 },
			{ R.id.stiker20, R.id.s_back20, R.id.s_icon20 },
			{ R.id.stiker21, R.id.s_back21, R.id.s_icon21 },
			{ R.id.stiker22, R.id.s_back22, R.id.s_icon22 },
			{ R.id.stiker23, R.id.s_back23, R.id.s_icon23 },
			{ R.id.stiker24, R.id.s_back24, R.id.s_icon24 },
			{ R.id.stiker25, R.id.s_back25, R.id.s_icon25 },
			{ R.id.stiker26, R.id.s_back26, R.id.s_icon26 },
			{ R.id.stiker27, R.id.s_back27, R.id.s_icon27 },
			{ R.id.stiker28, R.id.s_back28, R.id.s_icon28 },
			{ R.id.stiker29, R.id.s_back29, R.id.s_icon29 },
			{ R.id.stiker30, R.id.s_back30, R.id.s_icon30 },
			{ R.id.stiker31, R.id.s_back31, R.id.s_icon31 },
			{ R.id.stiker32, R.id.s_back32, R.id.s_icon32 },
			{ R.id.stiker33, R.id.s_back33, R.id.s_icon33 },
			{ R.id.stiker34, R.id.s_back34, R.id.s_icon34 },
			{ R.id.stiker35, R.id.s_back35, R.id.s_icon35 },
			{ R.id.stiker36, R.id.s_back36, R.id.s_icon36 },
			{ R.id.stiker37, R.id.s_back37, R.id.s_icon37 } };

	/**
	 * The tappable container of each of the 42 cells, in grid order.
	 */
	public static final int[] selLayoutId = {
			R.id.selLayout1,R.id.selLayout2,R.id.selLayout3,R.id.selLayout4,R.id.selLayout5,R.id.selLayout6,R.id.selLayout7,
			R.id.selLayout8,R.id.selLayout9,R.id.selLayout10,R.id.selLayout11,R.id.selLayout12,R.id.selLayout13,R.id.selLayout14,
			R.id.selLayout15,R.id.selLayout16,R.id.selLayout17,R.id.selLayout18,R.id.selLayout19,R.id.selLayout20,R.id.selLayout21,
			R.id.selLayout22,R.id.selLayout23,R.id.selLayout24,R.id.selLayout25,R.id.selLayout26,R.id.selLayout27,R.id.selLayout28,
			R.id.selLayout29,R.id.selLayout30,R.id.selLayout31,R.id.selLayout32,R.id.selLayout33,R.id.selLayout34,R.id.selLayout35,
			R.id.selLayout36,R.id.selLayout37,R.id.selLayout38,R.id.selLayout39,R.id.selLayout40,R.id.selLayout41,R.id.selLayout42};

	/**
	 * Working calendar reset to the 1st of the shown month by setDate and setCalendarData, and
	 * passed to the DataMgr queries.
	 */
	private Calendar cur_cal = Calendar.getInstance();

	/**
	 * [YEAR] is the shown year, [MONTH] the 0-based shown month, and [2] the day of month taken at
	 * construction.
	 */
	int[] sltDate = new int[3];
	/**
	 * Filled by setDate and read by getSelDay and drawCalendar.
	 */
	int[] iDate = new int[3];

	/**
	 * Null until the first setCalendarData. Both lists are reloaded on each month change and
	 * searched by day of month.
	 */
	ArrayList<Diary> mDataList = null;
	ArrayList<StickerItem> mStickerList = null;
	
	Locale lo = Locale.getDefault();
	/**
	 * The language code of the default locale when this instance was built, compared against codes
	 * such as "ko" and "ja".
	 */
	String languages = lo.getLanguage();
	
	String KOREAN = "ko";
	/**
	 * Indexes into sltDate.
	 */
	private static final int YEAR = 0;
	private static final int MONTH = 1;

	private int nCalendarMode = 0;
	private int m_nChildId = 0;
	DataMgr dataMgr = null;
	
	private TextView yearTextView = null;
	private TextView monthTextView = null;
	
	RelativeLayout cal_view = null;

	/**
	 * Copied from the stored sticker option. It is passed as nFlag, and only 1 shows the
	 * anniversary icons.
	 */
	int mStickerOn = 1;
	
	/**
	 * Vertical touch positions shared by every cell's touch listener to detect month-changing
	 * drags.
	 */
	float starty = -1, endy = -1;

	/**
	 * Fixed date labels built by initAniver. Months run 1 to 12.
	 */
	ArrayList<CalendarAniverData> mAniverList = null;

	/**
	 * Pixel sizes set once in the constructor and assigned to view heights when a label, bar or
	 * icon is shown.
	 */
	int px15 = 0;
	int px10 = 0;
	int px24 = 0;
}
