/*
 * Drives a 42-cell month grid (six weeks of seven days, Sunday first) inside a view supplied by
 * DDayMainActivity, for the D-day entry held in the activity's mSelectData. Every month change
 * runs the same chain: sltDate is updated, setDate derives the grid offset and day count into
 * iDate, setCalendarData reloads the month's diaries, stickers, anniversaries and the day count of
 * the 1st, drawCalendar fills each cell, and setMonthText updates the header. The cell views are
 * reused from month to month, so the drawing steps set or clear their decorations on each pass,
 * and the today highlight is dropped before each change. Tapping a day opens CalendarMemoPopup for
 * that date, while vertical swipes and the arrow buttons step through months.
 */
package pr.lifestyle.dayday;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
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

/**
 * One instance serves one calendar view. Constructing it draws the current month and wires every
 * cell listener, so the view passed in must already contain every id in the tables below.
 */
public class CalendarPager {

    /**
     * The cell text view that checkToday last styled as today. Month changes clear its background
     * first, because the same view shows another date in the next month; it stays null until
     * today's month has been drawn.
     */
    private TextView mTodayTextView = null;
    /**
     * Scratch calendar for the shown month. setDate, setCalendarData and onSelected each reset it
     * to the 1st of sltDate's month before reading from it, so its day field does not hold a
     * selection.
     */
    private Calendar cur_cal = Calendar.getInstance();
    /**
     * Selected year and zero-based month (0 is January, as Calendar uses), plus in slot 2 the day
     * of month when the pager was built. Every month change goes through this array, and the month
     * is turned 1-based only where a helper or table expects that.
     */
    int []sltDate = new int[3];
    /**
     * Grid layout of the shown month, written only by setDate: slot I_SDAY is the number of blank
     * cells before the 1st (its weekday, Sunday = 0), slot I_CDAY is the month's length, and slot
     * I_TODAY is a copy of sltDate[2].
     */
    int []iDate = new int[3];
	/**
	 * Diary entries of the shown month from DataMgr; setMemo and onSelected match them by day of
	 * month only.
	 */
	ArrayList<Diary> mDataList = null;
	/**
	 * Stickers of the shown month, matched by day of month in setSticker and onSelected, where the
	 * first match wins.
	 */
	ArrayList<StickerItem> mStickerList = null;
    /**
     * Static and set once when the class is loaded, so every pager compares against that same
     * date, and it is not refreshed if the date changes while the process lives.
     */
    static private Calendar today_cal = Calendar.getInstance();
	/**
	 * Day count of the 1st of the shown month, as getPassDay returns it; setDayCal adds each
	 * cell's offset to it instead of calling getPassDay per cell.
	 */
	int mPassDay = 0;
	/**
	 * Anniversaries the activity supplies for the shown month, read by setAnniversary.
	 */
	ArrayList<aniversaryData> aniList = null;

    /**
     * The language is read once when the pager is built, and every later language check compares
     * against this code, so a locale change only takes effect in a new pager.
     */
    Locale lo = Locale.getDefault();
    String languages = lo.getLanguage();
    String KOREAN = "ko";

	private int nCalendarMode = 0;
	/**
	 * Slot indexes into iDate.
	 */
	private static final int I_SDAY = 0;
	private static final int I_CDAY = 1;
	private static final int I_TODAY = 2;
	
    /**
     * Slot indexes into sltDate; slot 2, the day, is used by its number.
     */
    private static final int YEAR = 0;
    private static final int MONTH = 1;
    /**
     * Returned by getSelDay for cells before the 1st or after the last day.
     */
    private static final int INVALID_SEL = -1;
    /**
     * Number of grid cells: six rows of seven, enough for a 31-day month that starts on a Saturday
     * (6 blanks + 31 days = 37 cells).
     */
    private static final int SEL_MAX = 42;
    private static int nSelIdx =0;
    
    private int m_nChildId = 0;
    
    DataMgr dataMgr = null;
    
	private TextView yearTextView = null;
	private TextView monthTextView = null;
    /**
     * Two-digit day labels in which index n holds day n + 1, so drawCalendar uses nDay - 1 for the
     * month's days and a zero-based count for the grey days of the neighbouring months.
     */
    public static final String[] dayString = { "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12",
                                          "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", 
                                          "25", "26", "27", "28", "29", "30", "31" };
    
    /**
     * Memo text views of the first 37 cells, indexed like the grid. Cells 37 to 41 have no memo,
     * counter, anniversary or sticker view.
     */
    public static final int[] selImageViewId = {
		R.id.TextView00, R.id.TextView01_1, R.id.TextView02_1, R.id.TextView03_1, R.id.TextView04_1, R.id.TextView05_1, R.id.TextView06_1, R.id.TextView07_1,
		R.id.TextView08, R.id.TextView09, R.id.TextView10, R.id.TextView11, R.id.TextView12, R.id.TextView13, R.id.TextView14,
		R.id.TextView15, R.id.TextView16, R.id.TextView17, R.id.TextView18, R.id.TextView19, R.id.TextView20, R.id.TextView21,
		R.id.TextView22, R.id.TextView23, R.id.TextView24, R.id.TextView25, R.id.TextView26, R.id.TextView27, R.id.TextView28,
		R.id.TextView29, R.id.TextView30, R.id.TextView31, R.id.TextView32, R.id.TextView33, R.id.TextView34, R.id.TextView35,
		R.id.TextView36
	};
    
	/**
	 * Day-number text views of all 42 cells, row by row from the top left.
	 */
	public static final int[] selTextViewId = {
		R.id.selTextView1, R.id.selTextView2,  R.id.selTextView3,  R.id.selTextView4,  R.id.selTextView5,  R.id.selTextView6,  R.id.selTextView7,
		R.id.selTextView8, R.id.selTextView9,  R.id.selTextView10, R.id.selTextView11, R.id.selTextView12, R.id.selTextView13, R.id.selTextView14,
		R.id.selTextView15, R.id.selTextView16, R.id.selTextView17, R.id.selTextView18, R.id.selTextView19, R.id.selTextView20, R.id.selTextView21,
		R.id.selTextView22, R.id.selTextView23, R.id.selTextView24, R.id.selTextView25, R.id.selTextView26, R.id.selTextView27, R.id.selTextView28,
		R.id.selTextView29, R.id.selTextView30,  R.id.selTextView31,  R.id.selTextView32,  R.id.selTextView33,  R.id.selTextView34, R.id.selTextView35,
		R.id.selTextView36, R.id.selTextView37, R.id.selTextView38, R.id.selTextView39, R.id.selTextView40, R.id.selTextView41, R.id.selTextView42
	};

	/**
	 * For each of the first 37 cells: the sticker container, the sticker background image and the
	 * sticker icon image. drawCalendar reads the background from slot 1 and the icon from slot 2.
	 */
	public static final int[][] selStickerId = {
		{R.id.stiker1 , R.id.s_back1, R.id.s_icon1}, {R.id.stiker2 , R.id.s_back2, R.id.s_icon2}, {R.id.stiker3 , R.id.s_back3, R.id.s_icon3},
		{R.id.stiker4 , R.id.s_back4, R.id.s_icon4}, {R.id.stiker5 , R.id.s_back5, R.id.s_icon5}, {R.id.stiker6 , R.id.s_back6, R.id.s_icon6},
		{R.id.stiker7 , R.id.s_back7, R.id.s_icon7}, {R.id.stiker8 , R.id.s_back8, R.id.s_icon8}, {R.id.stiker9 , R.id.s_back9, R.id.s_icon9},
		{R.id.stiker10 , R.id.s_back10, R.id.s_icon10}, {R.id.stiker11 , R.id.s_back11, R.id.s_icon11}, {R.id.stiker12, R.id.s_back12, R.id.s_icon12},
		{R.id.stiker13 , R.id.s_back13, R.id.s_icon13}, {R.id.stiker14 , R.id.s_back14, R.id.s_icon14}, {R.id.stiker15 , R.id.s_back15, R.id.s_icon15},
		{R.id.stiker16 , R.id.s_back16, R.id.s_icon16}, {R.id.stiker17 , R.id.s_back17, R.id.s_icon17}, {R.id.stiker18 , R.id.s_back18, R.id.s_icon18},
		{R.id.stiker19 , R.id.s_back19, R.id.s_icon19}, {R.id.stiker20 , R.id.s_back20, R.id.s_icon20}, {R.id.stiker21 , R.id.s_back21, R.id.s_icon21},
		{R.id.stiker22 , R.id.s_back22, R.id.s_icon22}, {R.id.stiker23 , R.id.s_back23, R.id.s_icon23}, {R.id.stiker24 , R.id.s_back24, R.id.s_icon24},
		{R.id.stiker25 , R.id.s_back25, R.id.s_icon25}, {R.id.stiker26 , R.id.s_back26, R.id.s_icon26}, {R.id.stiker27 , R.id.s_back27, R.id.s_icon27},
		{R.id.stiker28, R.id.s_back28, R.id.s_icon28}, {R.id.stiker29, R.id.s_back29, R.id.s_icon29}, {R.id.stiker30, R.id.s_back30, R.id.s_icon30},
		{R.id.stiker31 , R.id.s_back31, R.id.s_icon31}, {R.id.stiker32 , R.id.s_back32, R.id.s_icon32}, {R.id.stiker33, R.id.s_back33, R.id.s_icon33},
		{R.id.stiker34 , R.id.s_back34, R.id.s_icon34}, {R.id.stiker35 , R.id.s_back35, R.id.s_icon35}, {R.id.stiker36, R.id.s_back36, R.id.s_icon36},
		{R.id.stiker37 , R.id.s_back37, R.id.s_icon37},
	};

    /**
     * For each of the first 37 cells: the D-day counter text (slot 0, handed to setDayCal as
     * diff), the anniversary bar (slot 1, circle) and the anniversary name (slot 2, aniname).
     */
    public static final int[][] selTextViewId2 = {
		{R.id.textView2, R.id.textView3, R.id.TextView07}, {R.id.textView2_2, R.id.textView3_2, R.id.TextView07_2}, {R.id.textView2_3, R.id.textView3_3, R.id.TextView07_3},
		{R.id.textView2_4, R.id.textView3_4, R.id.TextView07_4}, {R.id.textView2_5, R.id.textView3_5, R.id.TextView07_5}, {R.id.textView2_6, R.id.textView3_6, R.id.TextView07_6},
		{R.id.textView2_7, R.id.textView3_7, R.id.TextView07_7}, {R.id.textView2_8, R.id.textView3_8, R.id.TextView07_8}, {R.id.textView2_9, R.id.textView3_9, R.id.TextView07_9},
		{R.id.textView2_10, R.id.textView3_10, R.id.TextView07_10}, {R.id.textView2_11, R.id.textView3_11, R.id.TextView07_11}, {R.id.textView2_12, R.id.textView3_12, R.id.TextView07_12},
		{R.id.textView2_13, R.id.textView3_13, R.id.TextView07_13}, {R.id.textView2_14, R.id.textView3_14, R.id.TextView07_14}, {R.id.textView2_15, R.id.textView3_15, R.id.TextView07_15},
		{R.id.textView2_16, R.id.textView3_16, R.id.TextView07_16}, {R.id.textView2_17, R.id.textView3_17, R.id.TextView07_17}, {R.id.textView2_18, R.id.textView3_18, R.id.TextView07_18},
		{R.id.textView2_19, R.id.textView3_19, R.id.TextView07_19}, {R.id.textView2_20, R.id.textView3_20, R.id.TextView07_20}, {R.id.textView2_21, R.id.textView3_21, R.id.TextView07_21},
		{R.id.textView2_22, R.id.textView3_22, R.id.TextView07_22}, {R.id.textView2_23, R.id.textView3_23, R.id.TextView07_23}, {R.id.textView2_24, R.id.textView3_24, R.id.TextView07_24},
		{R.id.textView2_25, R.id.textView3_25, R.id.TextView07_25}, {R.id.textView2_26, R.id.textView3_26, R.id.TextView07_26}, {R.id.textView2_27, R.id.textView3_27, R.id.TextView07_27},
		{R.id.textView2_28, R.id.textView3_28, R.id.TextView07_28}, {R.id.textView2_29, R.id.textView3_29, R.id.TextView07_29}, {R.id.textView2_30, R.id.textView3_30, R.id.TextView07_30},
		{R.id.textView2_31, R.id.textView3_31, R.id.TextView07_31}, {R.id.textView2_32, R.id.textView3_32, R.id.TextView07_32}, {R.id.textView2_33, R.id.textView3_33, R.id.TextView07_33},
		{R.id.textView2_34, R.id.textView3_34, R.id.TextView07_34}, {R.id.textView2_35, R.id.textView3_35, R.id.TextView07_35}, {R.id.textView2_36, R.id.textView3_36, R.id.TextView07_36},
		{R.id.textView2_37, R.id.textView3_37, R.id.TextView07_37},
    };

	/**
	 * Clickable container of each of the 42 cells; setCalendarListener attaches the click and
	 * swipe listeners to these.
	 */
	public static final int[] selLayoutId = {
		R.id.selLayout1, R.id.selLayout2, R.id.selLayout3, R.id.selLayout4, R.id.selLayout5, R.id.selLayout6, R.id.selLayout7,
		R.id.selLayout8, R.id.selLayout9, R.id.selLayout10, R.id.selLayout11, R.id.selLayout12, R.id.selLayout13, R.id.selLayout14,
		R.id.selLayout15, R.id.selLayout16, R.id.selLayout17, R.id.selLayout18, R.id.selLayout19, R.id.selLayout20, R.id.selLayout21,
		R.id.selLayout22, R.id.selLayout23, R.id.selLayout24, R.id.selLayout25, R.id.selLayout26, R.id.selLayout27, R.id.selLayout28,
		R.id.selLayout29, R.id.selLayout30, R.id.selLayout31, R.id.selLayout32, R.id.selLayout33, R.id.selLayout34, R.id.selLayout35,
		R.id.selLayout36, R.id.selLayout37, R.id.selLayout38, R.id.selLayout39, R.id.selLayout40, R.id.selLayout41, R.id.selLayout42
	};
  
	RelativeLayout cal_view = null;
    View mView = null;
	/**
	 * Y positions of the current touch on a cell, in pixels. starty is set on ACTION_DOWN and endy
	 * on every event, so on ACTION_UP their difference is the vertical drag.
	 */
	float starty = -1;
	float endy = -1;
	
	public void setYoilText(){
	}
	/**
	 * Korean fixed-date holidays and seasonal days built by initAniver. Unlike aniList it is not
	 * reloaded per month, so setDayCalAniversary matches each entry on year, month and day
	 * together.
	 */
	ArrayList<CalendarAniverData> mAniverList = null;
	
	/**
	 * Fills mAniverList with dated entries from December 2017 through December 2019; for dates
	 * outside that range setDayCalAniversary finds nothing. Months are 1-based, because setDayCal
	 * passes sltDate's month + 1 when it looks them up. Some entries are given a null label, and
	 * setDayCalAniversary writes no text for an entry whose sDes is null.
	 */
	private void initAniver(){
		mAniverList = new ArrayList<CalendarAniverData>();

		// Any other language leaves the list empty, so setDayCalAniversary never matches and every
		// cell falls through to the D-day counter.
		if (languages.equals(KOREAN)) {
			CalendarAniverData aniverData = null;
			
			aniverData = new CalendarAniverData(2017, 12, 7, "대설", false);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2017, 12, 22, "동지", false);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2017, 12, 25, "성탄절", true);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2018, 1, 1, "새해 첫날", true);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2018, 2, 4, "입춘", false);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2018, 2, 15, null, true);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2018, 2, 16, "설날", true);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2018, 2, 17, null, true);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2018, 2, 18, null, true);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2018, 3, 1, "삼일절", true);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2018, 3, 2, "대보름", false);
			mAniverList.add(aniverData);
			
			aniverData = new CalendarAniverData(2018, 4, 5, "식목일", false);
			mAniverList.add(aniverData);

			aniverData = new CalendarAniverData(2018, 5, 1, "근로자의날", false);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2018, 5, 5, "어린이날", true);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2018, 5, 7, "대체공휴일", true);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2018, 5, 8, "어버이날", false);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2018, 5, 10, "유권자의날", false);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2018, 5, 15, "스승의날", false);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2018, 5, 22, "석가탄신일", true);
			mAniverList.add(aniverData);
			
			aniverData = new CalendarAniverData(2018, 6, 6, "현충일", true);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2018, 6, 13, "지방선거", true);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2018, 6, 18, "단오", false);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2018, 6, 25, "한국전쟁", false);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2018, 7, 17, "제헌절", false);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2018, 7, 27, "중복", false);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2018, 8, 7, "입추", false);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2018, 8, 15, "광복절", true);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2018, 8, 16, "말복", false);
			mAniverList.add(aniverData);

			
			aniverData = new CalendarAniverData(2018, 9, 24, "추석", true);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2018, 9, 25, null, true);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2018, 9, 26, "대체공휴일", true);
			mAniverList.add(aniverData);

			aniverData = new CalendarAniverData(2018, 10, 3, "개천절", true);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2018, 10, 9, "한글날", true);
			mAniverList.add(aniverData);
			
			aniverData = new CalendarAniverData(2018, 11, 7, "입동", false);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2018, 12, 7, "대설", false);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2018, 12, 22, "동지", false);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2018, 12, 25, "성탄절", true);
			mAniverList.add(aniverData);
			
			aniverData = new CalendarAniverData(2019, 1, 1, "새해 첫날", true);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2019, 2, 4, null, true);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2019, 2, 5, "설날", true);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2019, 2, 6, null, true);
			mAniverList.add(aniverData);

			aniverData = new CalendarAniverData(2019, 3, 1, "삼일절", true);
			mAniverList.add(aniverData);
			
			aniverData = new CalendarAniverData(2019, 3, 6, "조합장선거", false);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2019, 3, 21, "춘분", false);
			mAniverList.add(aniverData);

			aniverData = new CalendarAniverData(2019, 4, 5, "식목일", false);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2019, 4, 6, "한식", false);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2019, 4, 20, "곡우", false);
			mAniverList.add(aniverData);

			aniverData = new CalendarAniverData(2019, 5, 1, "근로자의날", false);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2019, 5, 5, "어린이날", true);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2019, 5, 6, "대체공휴일", true);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2019, 5, 8, "어버이날", false);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2019, 5, 10, "유권자의날", false);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2019, 5, 12, "부처님오신날", true);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2019, 5, 15, "스승의날", false);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2019, 5, 21, "소만", false);
			mAniverList.add(aniverData);
			
			aniverData = new CalendarAniverData(2019, 6, 6, "현충일", true);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2019, 6, 7, "단오", false);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2019, 6, 25, "한국전쟁", false);
			mAniverList.add(aniverData);
			
			aniverData = new CalendarAniverData(2019, 7, 7, "소서", false);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2019, 7, 17, "제헌절", false);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2019, 7, 23, "대서", false);
			mAniverList.add(aniverData);
			
			aniverData = new CalendarAniverData(2019, 8, 8, "입추", false);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2019, 8, 15, "광복절", true);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2019, 8, 23, "처서", false);
			mAniverList.add(aniverData);

			aniverData = new CalendarAniverData(2019, 9, 8, "백로", false);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2019, 9, 12, null, true);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2019, 9, 13, "추석", true);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2019, 9, 14, null, true);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2019, 9, 23, "추분", false);
			mAniverList.add(aniverData);
			
			aniverData = new CalendarAniverData(2019, 10, 3, "개천절", true);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2019, 10, 8, "한로", false);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2019, 10, 9, "한글날", true);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2019, 10, 24, "상강", false);
			mAniverList.add(aniverData);

			aniverData = new CalendarAniverData(2019, 11, 8, "입동", false);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2019, 11, 22, "소설", false);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2019, 12, 7, "대설", false);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2019, 12, 22, "동지", false);
			mAniverList.add(aniverData);
			aniverData = new CalendarAniverData(2019, 12, 25, "성탄절", true);
			mAniverList.add(aniverData);
		}
	}
	
	DDayMainActivity mAct;
	/**
	 * Builds and shows the grid for the current month at once, so mAct.mSelectData must already
	 * point at a D-day entry: setCalendarData, setDayCal and getPassDay read its id, calDate and
	 * types.
	 */
	CalendarPager(DDayMainActivity act, View view){
		mAct = act;
		mView = view;

		setYoilText();
		// initAniver must run before the first draw, because setDayCal reads mAniverList for every
		// cell.
		initAniver();
		
		// Pixel heights for the cell decorations are needed before drawCalendar; px24 is taken
		// from 30 dp and sizes the sticker images.
		px15 = (int) DPIUtil.getInstance().dp2px(15);
		px10 = (int) DPIUtil.getInstance().dp2px(10);
		px24 = (int) DPIUtil.getInstance().dp2px(30);
		
        TextView titleText = (TextView)mView.findViewById(R.id.TextView1);
        Button leftBtn = (Button) mView.findViewById (R.id.leftBtn);
        Button rightBtn = (Button) mView.findViewById (R.id.rightBtn);
        yearTextView = (TextView) mView.findViewById(R.id.textView13);
        monthTextView = (TextView) mView.findViewById(R.id.TextView01);
        cal_view = (RelativeLayout)mView.findViewById(R.id.cal_view);

		Button dayBtn = (Button) mView.findViewById(R.id.button6);
		// Opens a month picker seeded with the shown year and 1-based month. The result comes back
		// 1-based and is made zero-based before it goes into cur_cal and sltDate.
		dayBtn.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new PRSelectMonthPopup(mAct, cur_cal.get(Calendar.YEAR), cur_cal.get(Calendar.MONTH) + 1,
						new PRSelectMonthPopup.OnPRSelectMonthListener() {
							@Override
							public void onResult(Dialog popup, int year, int month) {

								// Drops the today highlight before the grid is reused for another
								// month.
								if(mTodayTextView != null){
								   mTodayTextView.setBackgroundDrawable(null);
								}
								cur_cal.set(Calendar.YEAR, year);
								cur_cal.set(Calendar.MONTH, month - 1);
								cur_cal.set(Calendar.DATE, 1);

								sltDate[YEAR] = year;
								sltDate[MONTH] = month - 1;
								// Same order as every month change: grid layout first, because
								// drawCalendar reads iDate through getSelDay, then the month's
								// data, then the cells, then the header.
								setDate();
								setCalendarData();
								drawCalendar();
								setMonthText();
								
								// The popup is dismissed only after the redraw has finished.
								popup.dismiss();
							}
					});
				}
			}
		);
        
        // DataMgr must exist before setCalendarData, which loads diaries and stickers through it.
        dataMgr = new DataMgr(mAct);
       	((WindowManager)mAct.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
  		// The pager opens on the year, month and day that cur_cal held when it was created.
  		sltDate[YEAR] = cur_cal.get(Calendar.YEAR);
  		sltDate[MONTH] = cur_cal.get(Calendar.MONTH);
  		sltDate[2] = cur_cal.get(Calendar.DATE);
		setDate();
		setCalendarData();
  		setMonthText();
		drawCalendar();
		// Listeners are attached once, after the first draw. They compute the day from iDate at
		// tap time, so they follow later month changes without being rebound.
		setCalendarListener();
		
		// The left arrow steps back one month (setPreviousMonth wraps January to December of the
		// year before), then reloads and redraws.
		leftBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(mTodayTextView != null){
				   mTodayTextView.setBackgroundDrawable(null);  	
				}
				
				setPreviousMonth();
				setCalendarData();
				drawCalendar();
				setMonthText();
			}
		});

		// The right arrow steps forward one month with the same reload chain.
		rightBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(mTodayTextView != null){
				   mTodayTextView.setBackgroundDrawable(null);
				}

				setNextMonth();
				setCalendarData();
				drawCalendar();
				setMonthText();
			}
		});
	}

	/**
	 * Reloads data and redraws without changing the month; iDate stays valid because the month is
	 * unchanged. The list's calendar, if it exists, is redrawn too so it shows the same data.
	 */
	public void resetUI(){
		setCalendarData();		
		drawCalendar();
		if(MainListActivity.mCalPager != null) {
			MainListActivity.mCalPager.resetUI();
		}
	}
  
	/**
	 * Reloads everything that depends on the month. sltDate's month is zero-based, so the
	 * getPassDay and getCalendarList calls add 1, while getDiaryData and getStickerData take the
	 * calendar itself. Example: for March 2019, cur_cal is set to 2019, 2, 1 and getCalendarList
	 * receives 2019, 3.
	 */
	private void setCalendarData(){
		cur_cal.set(sltDate[YEAR], sltDate[MONTH], 1);

		// Diaries are loaded for the selected D-day entry's id and the month in cur_cal.
		mDataList = dataMgr.getDiaryData(mAct.mSelectData.id, cur_cal);
		// The day count is taken only for the 1st; setDayCal derives every other day from it.
		mPassDay = getPassDay(cur_cal.get(Calendar.YEAR), cur_cal.get(Calendar.MONTH) + 1, cur_cal.get(Calendar.DATE)); 
		aniList = mAct.getCalendarList(cur_cal.get(Calendar.YEAR), cur_cal.get(Calendar.MONTH) + 1);
		mStickerList = dataMgr.getStickerData(cur_cal);
	}
	
	/**
	 * Handles a tap on day sel of the shown month. It finds the sticker and the diary of that day
	 * and opens CalendarMemoPopup with the zero-based month, the diary id (or 0 when the day has
	 * none) and the sticker or null, passing this pager along.
	 */
	private void onSelected(int sel){

		// cur_cal is moved back to the 1st, because getPassDay below reads its year and month.
		cur_cal.set(sltDate[YEAR], sltDate[MONTH], 1);

		int year = sltDate[YEAR];
		int month = sltDate[MONTH];
		int day = sel;
		
		StickerItem sticker = null;

		SharedPreferences pref = mAct.getSharedPreferences("babywidget", Context.MODE_PRIVATE);
		int calCulMethod = pref.getInt("CalMethod", 1);
		
		int calDay = getPassDay(cur_cal.get(Calendar.YEAR), cur_cal.get(Calendar.MONTH) + 1, sel);
		if(calDay > 0){
			if(calCulMethod == 1){
				Calendar targetCal = Calendar.getInstance();
				Calendar ddayCal = Calendar.getInstance();
		
				targetCal.set(year, month, day);
				ddayCal.set(mAct.mSelectData.calDate.get(Calendar.YEAR), mAct.mSelectData.calDate.get(Calendar.MONTH), mAct.mSelectData.calDate.get(Calendar.DATE));
		
				int nMonth = PR.getMonths(targetCal, ddayCal);
	
				Calendar startDDay = Calendar.getInstance();
				startDDay.set(mAct.mSelectData.calDate.get(Calendar.YEAR), mAct.mSelectData.calDate.get(Calendar.MONTH), mAct.mSelectData.calDate.get(Calendar.DATE));
				
				if(nMonth != 0){
					calDay = PR.getMonthDays(targetCal, startDDay, nMonth);
				}
				
				String szTemp = "";
				if(calDay == 0){
					szTemp += nMonth;
					szTemp += PR.getMonthString(mAct, nMonth);
				}else if (languages.equals(KOREAN) || languages.equals("ja") || languages.equals("zh") || languages.equals("zh-rTW")) {
					szTemp += nMonth;
					szTemp += PR.getMonthString(mAct, nMonth);
					szTemp += calDay;
					szTemp += PR.getDayString(mAct, calDay);
				}else{
					szTemp += nMonth;
					szTemp += PR.getMonthString(mAct, nMonth);
				}
			}else{
				if(calDay >= 30){
					int nMonth = calDay / 30;
					int nDay = calDay % 30;

					String szTemp = "";
					szTemp += month;
					szTemp += PR.getMonthString(mAct, month);
					szTemp += nDay;
					szTemp += PR.getDayString(mAct, nDay);
				}else{
					String szTemp = "";
					szTemp += "0";
					szTemp += PR.getMonthString(mAct, 0);
				}
			}
		}
		
		// The search loop leaves sticker on the last item it examined, so it must be reset to null
		// when nothing matched; otherwise another day's sticker would reach the popup.
		boolean bFind = false;
		for(int i=0; i<mStickerList.size(); i++){
			sticker = mStickerList.get(i);
			if(day == sticker.dDate.get(Calendar.DATE)){
				bFind = true;
				break;
			}
		}
		if(!bFind){
			sticker = null;
		}

		bFind = false;
		// The first diary of the day opens the popup with its id. The break stops a second entry
		// on the same day from opening another popup.
		for(int i=0; i<mDataList.size(); i++){
			Diary diary = mDataList.get(i);
			int daySel = diary.dDate.get(Calendar.DATE);
			if(day == daySel){
				bFind = true;
				
				// 기존 데이터 변경
				new CalendarMemoPopup(mAct, year, month, day, diary.nId, sticker, this);
				
				break;
			}
		}
       
		// No diary on that day: 0 goes to the popup in place of a diary id.
		if(!bFind){
			new CalendarMemoPopup(mAct, year, month, day, 0, sticker, this);
		} 
	}

	/**
	 * Shows the first sticker of the month whose day matches, or clears the cell. Icon ids under
	 * 10000 name a built-in sticker drawn alone and tinted. Ids from 10000 up name an icon-set
	 * entry drawn over a tinted stiker_back image, with the tint removed from the icon itself.
	 * Example: id 10003 draws PR.getIconResId(false, 3). Both images are then sized px24 high.
	 */
	public void setSticker(ImageView button, ImageView icon, int day) {
		StickerItem sticker = null;
		boolean success = false;
		for(int i=0; i<mStickerList.size(); i++){
			sticker = mStickerList.get(i);
			if(day == sticker.dDate.get(Calendar.DATE)){
				success = true;
				break;
			}
		}

		// success is needed as well as the null check, since after a failed search sticker still
		// holds the last list item.
		if (success && sticker != null) {
	        if(sticker.nIconId < 10000) {
	            button.setVisibility(View.INVISIBLE);
	            icon.setImageResource(PR.getStikerResId(sticker.nIconId));
	            PR.setImageColorFilter(icon, sticker.nColor);
	        }else {
	            button.setVisibility(View.VISIBLE);
	            button.setImageResource(R.drawable.stiker_back);
	            PR.setImageColorFilter(button, sticker.nColor);
	            PR.setImageColorFilterDelete(icon);
	            icon.setImageResource(PR.getIconResId(false, sticker.nIconId-10000));
	        }
	        
	        ViewGroup.LayoutParams params =  button.getLayoutParams();
	        params.height = px24;
	         
	        button.setLayoutParams(params);

	        params =  icon.getLayoutParams();
	        params.height = px24;
	         
	        icon.setLayoutParams(params);
		}else{
			// The cell views are reused across redraws, so a day without a sticker drops the one
			// drawn there before (a deleted sticker, or another month's).
			button.setVisibility(View.INVISIBLE);
			icon.setImageDrawable(null);
		}
	}

	/**
	 * Fills all 42 cells from iDate and the data loaded by setCalendarData, so setDate and
	 * setCalendarData must have run for the current sltDate first. Cells outside the month show
	 * the neighbouring months' day numbers in grey with every decoration hidden. Cells inside get
	 * the number, weekday colour, today highlight, memo, counter, anniversary and sticker.
	 */
	private void drawCalendar() {
		TextView monthText = (TextView)mView.findViewById(R.id.TextView1);
      	Calendar calendar = Calendar.getInstance();
		// The previous month (January wraps back to December of the year before) supplies maxDay,
		// the length used to number the leading grey cells.
		int year = sltDate[YEAR];
		int month = sltDate[MONTH]-1;
		
		if(month == -1){
			month = 11;
			year -= 1;
		}

		calendar.set(year, month, 1);
		int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		for(int i=0; i < SEL_MAX; i++){
			TextView tv = (TextView)mView.findViewById(selTextViewId[i]);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			RelativeLayout ll = (RelativeLayout)mView.findViewById(selLayoutId[i]);
			TextView iv = null;
			
			TextView diff = null;
			TextView circle = null;
			TextView aniname = null;
			ImageView stickerBack = null;
			ImageView stickerIcon = null;

			// Only the first 37 cells have decoration views; a month never needs more than 37
			// cells (6 leading blanks plus 31 days).
			if(i < 37){
				iv = (TextView)mView.findViewById(selImageViewId[i]);
				diff = (TextView)mView.findViewById(selTextViewId2[i][0]);
				circle = (TextView)mView.findViewById(selTextViewId2[i][1]);
				aniname = (TextView)mView.findViewById(selTextViewId2[i][2]);
				
				stickerBack = (ImageView) mView.findViewById(selStickerId[i][1]);
	            stickerIcon = (ImageView) mView.findViewById(selStickerId[i][2]);
			}
			
			int nDay = getSelDay(i);
			if(nDay == INVALID_SEL){
				int nSelDay = 0;
				// A leading cell counts back from the previous month's last day. Example: if the
				// 1st is a Wednesday (I_SDAY = 3) and the previous month has 31 days, cell 0 gets
				// 0 - 3 + 31 = 28, labelled 29, and cell 2 gets 30, labelled 31.
				if(i < iDate[I_SDAY]){
					nSelDay = i - iDate[I_SDAY] + maxDay;
					tv.setText(dayString[nSelDay]);
				}else{
					// A trailing cell: the first cell after the last day gets index 0, labelled
					// 01, and the count rises from there.
					nSelDay = i - (iDate[I_SDAY]+iDate[I_CDAY]);
					tv.setText(dayString[nSelDay]);
				}

				tv.setTextColor(Color.parseColor("#dddddd"));

				// Cells 37 to 41 have no decorations to hide.
				if(iv != null){
					iv.setVisibility(View.INVISIBLE);
					diff.setVisibility(View.INVISIBLE);
					circle.setVisibility(View.INVISIBLE);
					aniname.setVisibility(View.INVISIBLE);
					stickerBack.setVisibility(View.INVISIBLE);
					stickerIcon.setVisibility(View.INVISIBLE);
				}
			}else{
				tv.setText(dayString[nDay - 1]);
				
				// Column 0 is Sunday and column 6 is Saturday, because I_SDAY comes from
				// DAY_OF_WEEK - 1. checkToday runs next and setDayCal after it, so a holiday that
				// is also today has its white number turned red again by setDayCalAniversary.
				if(i % 7 == 0){
					tv.setTextColor(Color.parseColor("#f65d68"));
				}else if(i % 7 == 6){
					tv.setTextColor(Color.parseColor("#4dc2d6"));
				}else{
					tv.setTextColor(Color.parseColor("#474747"));
				}
			
				checkToday(tv, nDay);
			
				// The decorations are shown again because an earlier month may have hidden this
				// cell's views as out of range.
				iv.setVisibility(View.VISIBLE);
				diff.setVisibility(View.VISIBLE);
				circle.setVisibility(View.VISIBLE);
				aniname.setVisibility(View.VISIBLE);
				stickerBack.setVisibility(View.VISIBLE);
				stickerIcon.setVisibility(View.VISIBLE);
				
				setMemo(iv, nDay);
				setDayCal(diff, nDay, tv);
				setAnniversary(circle, aniname, nDay);
				setSticker(stickerBack, stickerIcon, nDay);
			}
		}
	}
  
	/**
	 * Marks the cell when aniList has an entry on this day: the name in small red text and a red
	 * bar px10 high, with the first match winning. Without a match both views are collapsed to
	 * zero height rather than hidden, which clears what an earlier month drew in this reused cell.
	 */
	private void setAnniversary(TextView circle, TextView aniname, int day){
		for(int i=0; i<aniList.size(); i++){
			aniversaryData data = aniList.get(i);
			// Only the day of month is compared, so the list is taken to belong to the shown
			// month.
			if(day == data.dDate.get(Calendar.DATE)){
		        aniname.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		        aniname.setTextColor(Color.parseColor("#f65d68"));
				aniname.setText(data.sName);

				circle.setBackgroundColor(Color.parseColor("#ec5564"));
				
				ViewGroup.LayoutParams params =  circle.getLayoutParams();
				params.height = px10;// 10dp
				circle.setLayoutParams(params);
				
				params =  aniname.getLayoutParams();
				params.height = px15;
				aniname.setLayoutParams(params);
				return;
			}
		}

		ViewGroup.LayoutParams params =  circle.getLayoutParams();
		params.height = 0;
		circle.setLayoutParams(params);
		
		params =  aniname.getLayoutParams();
		params.height = 0;
		aniname.setLayoutParams(params);
	}

	int px24 = 0;
	int px15 = 0;
	int px10 = 0;
	
	/**
	 * Looks up a Korean holiday or seasonal day for the exact date, with a 1-based month. A
	 * labelled entry writes its label into the counter view, red for holidays and grey otherwise,
	 * and returns true so setDayCal skips its counter. A holiday also turns the day number red. An
	 * unlabelled entry, or no entry, returns false and the counter is drawn as usual.
	 */
	private Boolean setDayCalAniversary(TextView diff, int year, int month, int day, TextView tv){
		for(int i=0; i<mAniverList.size(); i++){
			CalendarAniverData data = mAniverList.get(i);
			if(year == data.year &&
				month == data.month &&
				day == data.day){

				boolean bShown = false;
				if(data.sDes != null){
					diff.setText(data.sDes);
					ViewGroup.LayoutParams params =  diff.getLayoutParams();
					params.height = px15;
					diff.setLayoutParams(params);

					if(data.bHoliday){
						diff.setTextColor(Color.parseColor("#ec5564"));
					}else{
						diff.setTextColor(Color.parseColor("#757575"));
					}

					bShown = true;
				}
				
				if(data.bHoliday){
					tv.setTextColor(Color.parseColor("#f65d68"));
				}

				return bShown;
			}
		}
		
		return false;		
	}
	
	/**
	 * Writes the D-day counter for one cell. nSelDay starts as the 1st's day count plus this day's
	 * offset. Example: D-day on 1 January, viewing January, day 3: mPassDay is 1, so nSelDay = 1 +
	 * 3 - 1 = 3, which becomes 2 when counting starts at zero.
	 */
	private void setDayCal(TextView diff, int day, TextView tv){
		int month = sltDate[MONTH];
		int nSelDay = 0;
		nSelDay = mPassDay + day - 1;
				
		// Plus, baby and couple entries use their own stored zero-day setting; every other type
		// always counts from zero, so its value is lowered by one.
		int nZeroDayOn = 0;
		if(mAct.mSelectData.ddayDetailType == DDayType.DETAIL_PLUS ||
				mAct.mSelectData.ddayDetailType == DDayType.DETAIL_BABY ||
				mAct.mSelectData.ddayDetailType == DDayType.DETAIL_COUPLE){
			nZeroDayOn = mAct.mSelectData.nZeroDayOn; 
		}else
			nZeroDayOn = 1;
		
		if(nZeroDayOn == 1)
			 nSelDay--;
		
		// Size, colour and background are reset on each call because the view is reused; the
		// branches below set colour and height only where text is shown.
		diff.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		diff.setTextColor(Color.parseColor("#676767"));
		diff.setBackgroundColor(Color.parseColor("#ffffff"));

		// A labelled holiday on this exact date replaces the counter altogether.
		if(setDayCalAniversary(diff, sltDate[YEAR], month + 1, day, tv)){
			return;
		}
		
		// Dates up to the D-day. Plus, couple and baby entries show nothing here; other types
		// label only odd distances and the D-day itself, so every other cell carries a label.
		if(nSelDay <= 0){
			if(mAct.mSelectData.ddayDetailType == DDayType.DETAIL_PLUS ||
					mAct.mSelectData.ddayDetailType == DDayType.DETAIL_COUPLE ||
					mAct.mSelectData.ddayDetailType == DDayType.DETAIL_BABY){
				diff.setText("");
				ViewGroup.LayoutParams params =  diff.getLayoutParams();
				params.height = 0;
				diff.setLayoutParams(params);
			}else if(Math.abs(nSelDay) % 2 == 1){
				if(languages.equals("ru")){
					diff.setText("\u0425"+nSelDay);
				}else if(languages.equals("fr")){
					diff.setText("J"+nSelDay);
				}else
					diff.setText("D"+nSelDay);

				ViewGroup.LayoutParams params =  diff.getLayoutParams();
				params.height = px15;
				diff.setLayoutParams(params);
				
				diff.setTextColor(Color.parseColor("#ec5564"));
			}else if(nSelDay == 0){
				if(languages.equals("ja")){
					diff.setText("大事な日");
				}else
					diff.setText(mAct.getString(R.string.d_days));
				
				ViewGroup.LayoutParams params =  diff.getLayoutParams();
				params.height = px15;
				diff.setLayoutParams(params);
				
				diff.setTextColor(Color.parseColor("#ec5564"));
			}else{
				diff.setText("");
				ViewGroup.LayoutParams params =  diff.getLayoutParams();
				params.height = 0;
				diff.setLayoutParams(params);
			}
		}else{
			 // After the D-day, entries with the minus or repeating detail types, and the exam,
			 // birthday, salary and travel types, show no counter.
			 if ( mAct.mSelectData.ddayDetailType == DDayType.DETAIL_MINUS || 
						mAct.mSelectData.ddayType == DDayType.EXAM ||
						mAct.mSelectData.ddayType == DDayType.BIRTHDAY ||
						mAct.mSelectData.ddayType == DDayType.SALARY ||
						mAct.mSelectData.ddayType == DDayType.TRAVEL 
						||
						(mAct.mSelectData.ddayDetailType == DDayType.DETAIL_REPEAT_DAY ||
						 mAct.mSelectData.ddayDetailType == DDayType.DETAIL_REPEAT_JU ||
						 mAct.mSelectData.ddayDetailType == DDayType.DETAIL_REPEAT_MONTH ||
						 mAct.mSelectData.ddayDetailType == DDayType.DETAIL_REPEAT_YEAR)) {

						diff.setText("");
						ViewGroup.LayoutParams params =  diff.getLayoutParams();
						params.height = 0;
						diff.setLayoutParams(params);
			 }else{
				// Korean couple entries show named couple days on fixed dates instead of a
				// counter. month is zero-based here, so month == 11 && day == 14 is 14 December
				// and month == 1 && day == 14 is 14 February.
				if(languages.equals(KOREAN)){
					if(mAct.mSelectData.ddayType == DDayType.COUPLE){
						if(month == 11 && day == 14){
							diff.setTextColor(Color.parseColor("#4dc2d6"));
							diff.setText("허그데이");
							ViewGroup.LayoutParams params =  diff.getLayoutParams();
							params.height = px15;
							diff.setLayoutParams(params);
						}else if(month == 0 && day == 14){
							diff.setTextColor(Color.parseColor("#4dc2d6"));
							diff.setText("일기장데이");
							ViewGroup.LayoutParams params =  diff.getLayoutParams();
							params.height = px15;
							diff.setLayoutParams(params);
						}else if(month == 11 && day == 25){
							diff.setTextColor(Color.parseColor("#4dc2d6"));
							diff.setText("크리스마스");
							ViewGroup.LayoutParams params =  diff.getLayoutParams();
							params.height = px15;
							diff.setLayoutParams(params);
						}else if(month == 10 && day == 11){
							diff.setTextColor(Color.parseColor("#4dc2d6"));
							diff.setText("빼빼로데이");
							ViewGroup.LayoutParams params =  diff.getLayoutParams();
							params.height = px15;
							diff.setLayoutParams(params);
						}else if(month == 5 && day == 14){
							diff.setTextColor(Color.parseColor("#4dc2d6"));
							diff.setText("키스데이");
							ViewGroup.LayoutParams params =  diff.getLayoutParams();
							params.height = px15;
							diff.setLayoutParams(params);
						}else if(month == 10 && day == 14){
							diff.setTextColor(Color.parseColor("#4dc2d6"));
							diff.setText("무비데이");
							ViewGroup.LayoutParams params =  diff.getLayoutParams();
							params.height = px15;
							diff.setLayoutParams(params);
						} else  if(month == 9 && day == 14){
							diff.setTextColor(Color.parseColor("#4dc2d6"));
							diff.setText("와인데이");
							ViewGroup.LayoutParams params =  diff.getLayoutParams();
							params.height = px15;
							diff.setLayoutParams(params);
						} else if(month == 6 && day == 14){
							diff.setTextColor(Color.parseColor("#4dc2d6"));
							diff.setText("실버데이");
							ViewGroup.LayoutParams params =  diff.getLayoutParams();
							params.height = px15;
							diff.setLayoutParams(params);
						} else  if(month == 4 && day == 14){
							diff.setTextColor(Color.parseColor("#4dc2d6"));
							diff.setText("로즈데이");
							ViewGroup.LayoutParams params =  diff.getLayoutParams();
							params.height = px15;
							diff.setLayoutParams(params);
						} else  if(month == 2 && day == 14){
							diff.setTextColor(Color.parseColor("#4dc2d6"));
							diff.setText("화이트데이");
							ViewGroup.LayoutParams params =  diff.getLayoutParams();
							params.height = px15;
							diff.setLayoutParams(params);
						} else  if(month == 1 && day == 14){
							diff.setTextColor(Color.parseColor("#4dc2d6"));
							diff.setText("발렌타인");
							ViewGroup.LayoutParams params =  diff.getLayoutParams();
							params.height = px15;
							diff.setLayoutParams(params);
						}else if(nSelDay % 2 == 1){
							diff.setText(nSelDay + "일");
							
							ViewGroup.LayoutParams params =  diff.getLayoutParams();
							params.height = px15;
							diff.setLayoutParams(params);
							
							diff.setTextColor(Color.parseColor("#ec5564"));
						}else{
							diff.setText("");
							ViewGroup.LayoutParams params =  diff.getLayoutParams();
							params.height = 0;
							diff.setLayoutParams(params);
						}
					}else if(nSelDay % 2 == 1){
						diff.setText(nSelDay + "일");
						
						ViewGroup.LayoutParams params =  diff.getLayoutParams();
						params.height = px15;
						diff.setLayoutParams(params);
						
						diff.setTextColor(Color.parseColor("#ec5564"));
					}else{
						diff.setText("");
						ViewGroup.LayoutParams params =  diff.getLayoutParams();
						params.height = 0;
						diff.setLayoutParams(params);
					}

				}else if(nSelDay % 2 == 1){
					diff.setText(nSelDay + PR.getDayString(mAct, nSelDay));
					
					ViewGroup.LayoutParams params =  diff.getLayoutParams();
					params.height = px15;
					diff.setLayoutParams(params);
					
					diff.setTextColor(Color.parseColor("#ec5564"));
				}else{
					diff.setText("");
					ViewGroup.LayoutParams params =  diff.getLayoutParams();
					params.height = 0;
					diff.setLayoutParams(params);
				}
			 }
		}
	}
  
	/**
	 * Shows the body of the first diary on this day, or empty text, so that a reused cell loses an
	 * earlier month's memo.
	 */
	private void setMemo(TextView tv, int day){

		String str = "";
		
		for(int i=0; i<mDataList.size(); i++){
			Diary diary = mDataList.get(i);
			if(day == diary.dDate.get(Calendar.DATE)){
				str = diary.sBody;
				break;
			}
		}
		
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		tv.setTextColor(Color.parseColor("#676767"));
		tv.setText(str);
	}

	/**
	 * Highlights the cell when the shown year and month match today_cal and day is today's date:
	 * white text on the body_high3_shape background. It keeps the view so the next month change
	 * can remove that background.
	 */
	private void checkToday(TextView tv, int day){
		int nCurrentYear = sltDate[YEAR];
		int nCurrentMonth = sltDate[MONTH];
		int nCurrentDay = today_cal.get(Calendar.DATE);

		int year = today_cal.get(Calendar.YEAR);
		int month = today_cal.get(Calendar.MONTH);


		if(nCurrentYear==year && nCurrentMonth==month && nCurrentDay==day){
			mTodayTextView = tv;
			mTodayTextView.setTextColor(Color.parseColor("#ffffff"));
			mTodayTextView.setBackgroundResource(R.drawable.body_high3_shape);
		}
	}

	/**
	 * Korean, Japanese and Chinese show the year in yearTextView and the 1-based month in
	 * monthTextView. Other languages swap them, putting the month into yearTextView with larger
	 * text and the year into monthTextView, and adjust the padding to match.
	 */
	private void setMonthText(){
		if (languages.equals(KOREAN) || languages.equals("ja") || languages.equals("zh") || languages.equals("zh-rTW") || languages.equals("zh-tTW")) {
			yearTextView.setText(""+sltDate[YEAR]);
			monthTextView.setText(""+(sltDate[MONTH] + 1));
		}else{
		   yearTextView.setText(""+(sltDate[MONTH] + 1));
		   monthTextView.setText(""+sltDate[YEAR]);
		   
		   yearTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		   monthTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		   
		   yearTextView.setPadding(0, 0, (int) DPIUtil.getInstance().dp2px(4), 0);
		   monthTextView.setPadding(0, (int) DPIUtil.getInstance().dp2px(6), 0, 0);

		}
	}

	/**
	 * Maps a grid cell to its day of month, or to INVALID_SEL for the blanks around the month.
	 * Example: with I_SDAY = 3 and a 30-day month, cell 3 is day 1 and cell 32 is day 30, while
	 * cells 0 to 2 and 33 to 41 are invalid.
	 */
	private int getSelDay(int sel){
		int rtn_day = INVALID_SEL;
		
		if(sel < iDate[I_SDAY]){
			return INVALID_SEL;
		}
		
		if((sel >= iDate[I_SDAY]) && (sel < (iDate[I_CDAY]+iDate[I_SDAY]))){
			rtn_day = sel+1-iDate[I_SDAY];
		}else{
			return INVALID_SEL;
		}
  		return rtn_day;
	}
  
	/**
	 * Derives iDate from sltDate. The loop counts from 1 to maxDay, so I_CDAY equals the month's
	 * length, and I_SDAY is the 1st's weekday with Sunday as 0. Example: 1 March 2019 is a Friday,
	 * so I_SDAY = 5 and I_CDAY = 31.
	 */
	private void setDate(){
      	int idate = 0;
		cur_cal.set(sltDate[YEAR], sltDate[MONTH], 1);
		int maxDay = cur_cal.getActualMaximum(Calendar.DAY_OF_MONTH);

		for(int i=1; i <= maxDay; i++){
			idate++;
		}
		
		iDate[I_CDAY] = idate;
		iDate[I_SDAY] = cur_cal.get(Calendar.DAY_OF_WEEK) - 1;
		iDate[I_TODAY] = sltDate[2];
	}
  
	/**
	 * Moves sltDate one month forward, rolling December into January of the next year, and
	 * recomputes iDate; callers must still reload data and redraw.
	 */
	public void setNextMonth(){
		sltDate[MONTH]++;
		if(sltDate[MONTH] == 12){
			sltDate[MONTH] = 0;
			sltDate[YEAR]++;
		}
      
		setDate();
	}
  
	/**
	 * Moves sltDate one month back, rolling January into December of the year before, and
	 * recomputes iDate; callers must still reload data and redraw.
	 */
	public void setPreviousMonth(){
		sltDate[MONTH]--;
		if(sltDate[MONTH] == -1){
			sltDate[MONTH] = 11;
			sltDate[YEAR]--;
      	}

		setDate();
	}
  
	/**
	 * Jumps to a year and zero-based month and recomputes iDate. Like the step methods it neither
	 * reloads nor redraws, which resetUI can do afterwards.
	 */
	public void setMonth(int year, int month){
		if(mTodayTextView != null){
		   mTodayTextView.setBackgroundDrawable(null);
		}
		sltDate[YEAR] = year;
		sltDate[MONTH] = month;
		setDate();
	}
  
	/**
	 * Gives each of the 42 cells two listeners. A click listener maps its fixed index through
	 * getSelDay at tap time, so taps on grey cells do nothing and the mapping follows month
	 * changes. A touch listener turns vertical swipes into month steps.
	 */
	private void setCalendarListener(){
		RelativeLayout rl = (RelativeLayout)mView.findViewById(selLayoutId[0]);
		rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int sel = getSelDay(0);
				if(sel != INVALID_SEL){
					onSelected(sel);
				}
			}
		});
		
		rl = (RelativeLayout)mView.findViewById(selLayoutId[1]);
		rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int sel = getSelDay(1);
				if(sel != INVALID_SEL){
					onSelected(sel);
				}
			}
		});
		
		rl = (RelativeLayout)mView.findViewById(selLayoutId[2]);
		rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int sel = getSelDay(2);
				if(sel != INVALID_SEL){
					onSelected(sel);
				}
			}
		});
		
		rl = (RelativeLayout)mView.findViewById(selLayoutId[3]);
		rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int sel = getSelDay(3);
				if(sel != INVALID_SEL){
					onSelected(sel);
				}
			}
		});

		rl = (RelativeLayout)mView.findViewById(selLayoutId[4]);
		rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int sel = getSelDay(4);
				if(sel != INVALID_SEL){
					onSelected(sel);
				}
			}
		});

		rl = (RelativeLayout)mView.findViewById(selLayoutId[5]);
		rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int sel = getSelDay(5);
				if(sel != INVALID_SEL){
					onSelected(sel);
				}
			}
		});

		rl = (RelativeLayout)mView.findViewById(selLayoutId[6]);
		rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int sel = getSelDay(6);
				if(sel != INVALID_SEL){
					onSelected(sel);
				}
			}
		});

		rl = (RelativeLayout)mView.findViewById(selLayoutId[7]);
		rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int sel = getSelDay(7);
				if(sel != INVALID_SEL){
					onSelected(sel);
				}
			}
		});

		rl = (RelativeLayout)mView.findViewById(selLayoutId[8]);
		rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int sel = getSelDay(8);
				if(sel != INVALID_SEL){
					onSelected(sel);
				}
			}
		});

		rl = (RelativeLayout)mView.findViewById(selLayoutId[9]);
		rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int sel = getSelDay(9);
				if(sel != INVALID_SEL){
					onSelected(sel);
				}
			}
		});

		rl = (RelativeLayout)mView.findViewById(selLayoutId[10]);
		rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int sel = getSelDay(10);
				if(sel != INVALID_SEL){
					onSelected(sel);
				}
			}
		});

		rl = (RelativeLayout)mView.findViewById(selLayoutId[11]);
		rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int sel = getSelDay(11);
				if(sel != INVALID_SEL){
					onSelected(sel);
				}
			}
		});

		rl = (RelativeLayout)mView.findViewById(selLayoutId[12]);
		rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int sel = getSelDay(12);
				if(sel != INVALID_SEL){
					onSelected(sel);
				}
			}
		});

		rl = (RelativeLayout)mView.findViewById(selLayoutId[13]);
		rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int sel = getSelDay(13);
				if(sel != INVALID_SEL){
					onSelected(sel);
				}
			}
		});

		rl = (RelativeLayout)mView.findViewById(selLayoutId[14]);
		rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int sel = getSelDay(14);
				if(sel != INVALID_SEL){
					onSelected(sel);
				}
			}
		});

		rl = (RelativeLayout)mView.findViewById(selLayoutId[15]);
		rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int sel = getSelDay(15);
				if(sel != INVALID_SEL){
					onSelected(sel);
				}
			}
		});

		rl = (RelativeLayout)mView.findViewById(selLayoutId[16]);
		rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int sel = getSelDay(16);
				if(sel != INVALID_SEL){
					onSelected(sel);
				}
			}
		});

		rl = (RelativeLayout)mView.findViewById(selLayoutId[17]);
		rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int sel = getSelDay(17);
				if(sel != INVALID_SEL){
					onSelected(sel);
				}
			}
		});

		rl = (RelativeLayout)mView.findViewById(selLayoutId[18]);
		rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int sel = getSelDay(18);
				if(sel != INVALID_SEL){
					onSelected(sel);
				}
			}
		});

		rl = (RelativeLayout)mView.findViewById(selLayoutId[19]);
		rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int sel = getSelDay(19);
				if(sel != INVALID_SEL){
					onSelected(sel);
				}
			}
		});

		rl = (RelativeLayout)mView.findViewById(selLayoutId[20]);
		rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int sel = getSelDay(20);
				if(sel != INVALID_SEL){
					onSelected(sel);
				}
			}
		});

		rl = (RelativeLayout)mView.findViewById(selLayoutId[21]);
		rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int sel = getSelDay(21);
				if(sel != INVALID_SEL){
					onSelected(sel);
				}
			}
		});

		rl = (RelativeLayout)mView.findViewById(selLayoutId[22]);
		rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int sel = getSelDay(22);
				if(sel != INVALID_SEL){
					onSelected(sel);
				}
			}
		});

		rl = (RelativeLayout)mView.findViewById(selLayoutId[23]);
		rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int sel = getSelDay(23);
				if(sel != INVALID_SEL){
					onSelected(sel);
				}
			}
		});

		rl = (RelativeLayout)mView.findViewById(selLayoutId[24]);
		rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int sel = getSelDay(24);
				if(sel != INVALID_SEL){
					onSelected(sel);
				}
			}
		});

		rl = (RelativeLayout)mView.findViewById(selLayoutId[25]);
		rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int sel = getSelDay(25);
				if(sel != INVALID_SEL){
					onSelected(sel);
				}
			}
		});

		rl = (RelativeLayout)mView.findViewById(selLayoutId[26]);
		rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int sel = getSelDay(26);
				if(sel != INVALID_SEL){
					onSelected(sel);
				}
			}
		});

		rl = (RelativeLayout)mView.findViewById(selLayoutId[27]);
		rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int sel = getSelDay(27);
				if(sel != INVALID_SEL){
					onSelected(sel);
				}
			}
		});

		rl = (RelativeLayout)mView.findViewById(selLayoutId[28]);
		rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int sel = getSelDay(28);
				if(sel != INVALID_SEL){
					onSelected(sel);
				}
			}
		});

		rl = (RelativeLayout)mView.findViewById(selLayoutId[29]);
		rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int sel = getSelDay(29);
				if(sel != INVALID_SEL){
					onSelected(sel);
				}
			}
		});

		rl = (RelativeLayout)mView.findViewById(selLayoutId[30]);
		rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int sel = getSelDay(30);
				if(sel != INVALID_SEL){
					onSelected(sel);
				}
			}
		});

		rl = (RelativeLayout)mView.findViewById(selLayoutId[31]);
		rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int sel = getSelDay(31);
				if(sel != INVALID_SEL){
					onSelected(sel);
				}
			}
		});

		rl = (RelativeLayout)mView.findViewById(selLayoutId[32]);
		rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int sel = getSelDay(32);
				if(sel != INVALID_SEL){
					onSelected(sel);
				}
			}
		});

		rl = (RelativeLayout)mView.findViewById(selLayoutId[33]);
		rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int sel = getSelDay(33);
				if(sel != INVALID_SEL){
					onSelected(sel);
				}
			}
		});

		rl = (RelativeLayout)mView.findViewById(selLayoutId[34]);
		rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int sel = getSelDay(34);
				if(sel != INVALID_SEL){
					onSelected(sel);
				}
			}
		});

		rl = (RelativeLayout)mView.findViewById(selLayoutId[35]);
		rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int sel = getSelDay(35);
				if(sel != INVALID_SEL){
					onSelected(sel);
				}
			}
		});

		rl = (RelativeLayout)mView.findViewById(selLayoutId[36]);
		rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int sel = getSelDay(36);
				if(sel != INVALID_SEL){
					onSelected(sel);
				}
			}
		});

		rl = (RelativeLayout)mView.findViewById(selLayoutId[37]);
		rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int sel = getSelDay(37);
				if(sel != INVALID_SEL){
					onSelected(sel);
				}
			}
		});

		rl = (RelativeLayout)mView.findViewById(selLayoutId[38]);
		rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int sel = getSelDay(38);
				if(sel != INVALID_SEL){
					onSelected(sel);
				}
			}
		});

		rl = (RelativeLayout)mView.findViewById(selLayoutId[39]);
		rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int sel = getSelDay(39);
				if(sel != INVALID_SEL){
					onSelected(sel);
				}
			}
		});

		rl = (RelativeLayout)mView.findViewById(selLayoutId[40]);
		rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int sel = getSelDay(40);
				if(sel != INVALID_SEL){
					onSelected(sel);
				}
			}
		});

		rl = (RelativeLayout)mView.findViewById(selLayoutId[41]);
		rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int sel = getSelDay(41);
				if(sel != INVALID_SEL){
					onSelected(sel);
				}
			}
		});

		// The same 42 containers are looked up again for the swipe listeners.
		RelativeLayout[] rl_array = new RelativeLayout[SEL_MAX]; 
		rl_array[0] = (RelativeLayout)mView.findViewById(selLayoutId[0]);
		rl_array[1] = (RelativeLayout)mView.findViewById(selLayoutId[1]);
		rl_array[2] = (RelativeLayout)mView.findViewById(selLayoutId[2]);
		rl_array[3] = (RelativeLayout)mView.findViewById(selLayoutId[3]);
		rl_array[4] = (RelativeLayout)mView.findViewById(selLayoutId[4]);
		rl_array[5] = (RelativeLayout)mView.findViewById(selLayoutId[5]);
		rl_array[6] = (RelativeLayout)mView.findViewById(selLayoutId[6]);
		rl_array[7] = (RelativeLayout)mView.findViewById(selLayoutId[7]);
		rl_array[8] = (RelativeLayout)mView.findViewById(selLayoutId[8]);
		rl_array[9] = (RelativeLayout)mView.findViewById(selLayoutId[9]);
		rl_array[10] = (RelativeLayout)mView.findViewById(selLayoutId[10]);
		rl_array[11] = (RelativeLayout)mView.findViewById(selLayoutId[11]);
		rl_array[12] = (RelativeLayout)mView.findViewById(selLayoutId[12]);
		rl_array[13] = (RelativeLayout)mView.findViewById(selLayoutId[13]);
		rl_array[14] = (RelativeLayout)mView.findViewById(selLayoutId[14]);
		rl_array[15] = (RelativeLayout)mView.findViewById(selLayoutId[15]);
		rl_array[16] = (RelativeLayout)mView.findViewById(selLayoutId[16]);
		rl_array[17] = (RelativeLayout)mView.findViewById(selLayoutId[17]);
		rl_array[18] = (RelativeLayout)mView.findViewById(selLayoutId[18]);
		rl_array[19] = (RelativeLayout)mView.findViewById(selLayoutId[19]);
		rl_array[20] = (RelativeLayout)mView.findViewById(selLayoutId[20]);
		rl_array[21] = (RelativeLayout)mView.findViewById(selLayoutId[21]);
		rl_array[22] = (RelativeLayout)mView.findViewById(selLayoutId[22]);
		rl_array[23] = (RelativeLayout)mView.findViewById(selLayoutId[23]);
		rl_array[24] = (RelativeLayout)mView.findViewById(selLayoutId[24]);
		rl_array[25] = (RelativeLayout)mView.findViewById(selLayoutId[25]);
		rl_array[26] = (RelativeLayout)mView.findViewById(selLayoutId[26]);
		rl_array[27] = (RelativeLayout)mView.findViewById(selLayoutId[27]);
		rl_array[28] = (RelativeLayout)mView.findViewById(selLayoutId[28]);
		rl_array[29] = (RelativeLayout)mView.findViewById(selLayoutId[29]);
		rl_array[30] = (RelativeLayout)mView.findViewById(selLayoutId[30]);
		rl_array[31] = (RelativeLayout)mView.findViewById(selLayoutId[31]);
		rl_array[32] = (RelativeLayout)mView.findViewById(selLayoutId[32]);
		rl_array[33] = (RelativeLayout)mView.findViewById(selLayoutId[33]);
		rl_array[34] = (RelativeLayout)mView.findViewById(selLayoutId[34]);
		rl_array[35] = (RelativeLayout)mView.findViewById(selLayoutId[35]);
		rl_array[36] = (RelativeLayout)mView.findViewById(selLayoutId[36]);
		rl_array[37] = (RelativeLayout)mView.findViewById(selLayoutId[37]);
		rl_array[38] = (RelativeLayout)mView.findViewById(selLayoutId[38]);
		rl_array[39] = (RelativeLayout)mView.findViewById(selLayoutId[39]);
		rl_array[40] = (RelativeLayout)mView.findViewById(selLayoutId[40]);
		rl_array[41] = (RelativeLayout)mView.findViewById(selLayoutId[41]);

		for(int i=0; i < SEL_MAX; i++){
			// All cells share starty and endy. onTouch returns false so that the cell's click
			// handling still receives the event.
			rl_array[i].setOnTouchListener(new View.OnTouchListener() {		
				@Override
				public boolean onTouch(View view, MotionEvent event) {

					endy = event.getY();
					Log.v("layout", "onTouch");
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						starty = event.getY();
					}else if(event.getAction() == MotionEvent.ACTION_UP) {
						// A drag of more than 100 pixels counts as a swipe: dragging down (starty
						// below endy) shows the previous month, dragging up the next. Example:
						// down at y = 300 and up at y = 450 gives starty - endy = -150, so the
						// previous month.
						if(Math.abs(starty - endy) > 100){
							Log.v("layout", "slide success");
							if(starty - endy < 0 ){
								if(mTodayTextView != null){  
								   mTodayTextView.setBackgroundDrawable(null);
								}

								setPreviousMonth();
								setCalendarData();
								drawCalendar();
								setMonthText();
							}else{
								if(mTodayTextView != null){
								   mTodayTextView.setBackgroundDrawable(null);
								}

								setNextMonth();
								setCalendarData();
								drawCalendar();
								setMonthText();
							}
							// The drag ends as a cancel, so the cell's click does not open a memo
							// for a day of the new month.
							event.setAction(MotionEvent.ACTION_CANCEL);
						}else{
							Log.v("layout", "slide fail");
						}
					}			
					return false;
				}
			});
		}
	}

	/**
	 * Counts days from the D-day date to the given date (month 1-based), with the D-day itself as
	 * day 1. The start is taken at 00:00:00 and the end at 23:59:59, so after the D-day the span
	 * is just under a whole number of days; the division rounds it down and 1 is added. Example:
	 * D-day 1 January, target 3 January: 2 days 23:59:59 divides to 2, giving 3.
	 */
	public int getPassDay(int year, int month, int day){
		Calendar startCal = Calendar.getInstance();
		Calendar endCal = Calendar.getInstance();
		int nPassDay = 0;
		
		startCal.set(mAct.mSelectData.calDate.get(Calendar.YEAR), mAct.mSelectData.calDate.get(Calendar.MONTH), mAct.mSelectData.calDate.get(Calendar.DATE));
		startCal.set(Calendar.HOUR_OF_DAY, 0);
		startCal.set(Calendar.MINUTE, 0);
		startCal.set(Calendar.SECOND, 0);
		long startTime = startCal.getTimeInMillis();

		endCal.set(year, month - 1, day);
		endCal.set(Calendar.HOUR_OF_DAY, 23);
		endCal.set(Calendar.MINUTE, 59);
		endCal.set(Calendar.SECOND, 59);
		long endTime = endCal.getTimeInMillis();
		
		// Before the D-day no 1 is added and the negative quotient is truncated toward zero: the
		// day before gives 0 (a span of about minus one second) and two days before gives -1.
		if(startTime < endTime){
			nPassDay = (int)((endTime - startTime) / (1000 * 60 * 60 * 24)) + 1;
		}else{
			nPassDay = (int)((endTime - startTime) / (1000 * 60 * 60 * 24));
		}
		
		return nPassDay;
	}
}
