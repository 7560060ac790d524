/*
 * Lets the user pick which saved D-day a newly placed home-screen widget will show. onCreate loads
 * the widget list from DataMgr, reads the widget id from the launching intent and fills a list
 * through the inner adapter. A row click binds that id to the row's D-day, returns RESULT_OK and
 * broadcasts an update to BabyMCWidget. babyList, dataMgr and mAppWidgetId are shared by the
 * activity, the click listener and the adapter. onPause and onDestroy delete this provider's
 * widget ids that have no D-day bound, sparing the pending id until the screen finishes.
 */
package pr.lifestyle.dayday;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import pr.lib.prapp.DPIUtil;

public class BabyMCConfigure extends Activity {
	/**
	 * Loaded once in onCreate and read by position in both the adapter and the click listener, so
	 * row positions and list indexes must stay the same.
	 */
	ArrayList<DDayData> babyList;
	DataMgr dataMgr;
	/**
	 * Stays INVALID_APPWIDGET_ID unless the launching intent carries an id; onCreate finishes at
	 * once in that case.
	 */
	int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	MyButtonListAdapter m_adapter = null;
	/**
	 * Field initializers run when the activity is created, so a language change made while it is
	 * open is only seen after it is recreated.
	 */
	Locale locale = Locale.getDefault();
	String languages = locale.getLanguage();
	/**
	 * Compared against languages to choose the Korean text in the baby row.
	 */
	String KOREAN = "ko";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first so that backing out, or any early finish below, reports a cancelled
		// configuration to the widget host; only a row click replaces it with RESULT_OK.
		setResult(RESULT_CANCELED);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.widget_option_dialog);	
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		DPIUtil.getInstance().init(this);
		
		dataMgr = new DataMgr(this);
		// Loaded before the checks below so that an empty list can end the screen without showing
		// anything.
		babyList = dataMgr.getDDayListForWidget();
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}
				
		
		// Without a valid id nothing can be bound, so the screen closes and the cancelled result
		// stands.
		if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
		{	
			finish();
			return ;
		}
		// With no D-days there is nothing to pick; the pending id stays unbound, so the cleanup in
		// onPause or onDestroy removes it once the screen is finishing.
		if (babyList.size() == 0){
			finish();
			return ;
		}
				
		ListView list = (ListView)findViewById(R.id.listView1);
		// A fully transparent cache color hint keeps the list from painting an opaque background
		// over the transparent window while scrolling.
		list.setCacheColorHint(Color.parseColor("#00000000"));

		m_adapter = new MyButtonListAdapter(this);
		list.setAdapter(m_adapter);				

		list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes babyList directly, because getItem returns null and
				// does not supply the item.
				DDayData item = babyList.get(position);
				// Binding must happen before the update broadcast and before finish, so that the
				// widget finds its D-day on update and the cleanup sees the id as bound and keeps
				// it.
				dataMgr.addWidgetId(mAppWidgetId, item.id);
				
				Intent resultValue = new Intent();
				resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
				setResult(RESULT_OK, resultValue);
				
				AppWidgetManager appWidgetManager = AppWidgetManager
						.getInstance(BabyMCConfigure.this);

				Intent updateIntent = new Intent(
						AppWidgetManager.ACTION_APPWIDGET_UPDATE);

				updateIntent.setClass(BabyMCConfigure.this, BabyMCWidget.class);

				// Every id placed for this provider is sent, not only the new one, so one
				// broadcast refreshes all of this provider's widgets.
				int[] appWidgetIds = appWidgetManager
						.getAppWidgetIds(new ComponentName(
								BabyMCConfigure.this,
								BabyMCWidget.class));
				updateIntent.putExtra(
						AppWidgetManager.EXTRA_APPWIDGET_IDS,
						appWidgetIds);
				sendBroadcast(updateIntent);

				finish();
			}			
		});
	}	
		
	/**
	 * Any widget id of this provider that has no D-day bound (getDDayId returns -1) is deleted
	 * from the host. After a row click the chosen id is already bound by addWidgetId, so it
	 * survives; the id being placed is kept while the screen only pauses (a lock or a turn) and is
	 * removed once the screen finishes unpicked.
	 */
	public void onPause()
	{
		ComponentName provider = new ComponentName(this,
				BabyMCWidget.class);
		int[] appWidgetIds = AppWidgetManager
				.getInstance(this).getAppWidgetIds(provider);
		// Delete widget ids that are not bound to any D-day, but not the pending one until the screen finishes
		AppWidgetHost m_appWidgetHost=new AppWidgetHost(this,0);

		for (int i = 0; i < appWidgetIds.length; i++) {
			if ((isFinishing() || appWidgetIds[i] != mAppWidgetId) && dataMgr.getDDayId(appWidgetIds[i]) == -1){				
				m_appWidgetHost.deleteAppWidgetId(appWidgetIds[i]);				
			}
		}
		
		super.onPause();
	}
	
	/**
	 * Runs the same cleanup as onPause; when the activity is destroyed only to be recreated, such
	 * as on a screen turn, isFinishing is false and the pending id is kept.
	 */
	public void onDestroy()
	{
		ComponentName provider = new ComponentName(this,
				BabyMCWidget.class);
		int[] appWidgetIds = AppWidgetManager
				.getInstance(this).getAppWidgetIds(provider);
		// Delete widget ids that are not bound to any D-day, but not the pending one until the screen finishes
		AppWidgetHost m_appWidgetHost=new AppWidgetHost(this,0);

		for (int i = 0; i < appWidgetIds.length; i++) {
			if ((isFinishing() || appWidgetIds[i] != mAppWidgetId) && dataMgr.getDDayId(appWidgetIds[i]) == -1){				
				m_appWidgetHost.deleteAppWidgetId(appWidgetIds[i]);				
			}
		}
		
		
		super.onDestroy();
	}
	/**
	 * Maps each D-day detail type to one of six row view types and fills the matching layout;
	 * views are recycled, so every field set for one row is set again or reset for the next.
	 */
	public class MyButtonListAdapter extends BaseAdapter {

		LayoutInflater Inflater;
		Context maincon;

		public MyButtonListAdapter(Context context) {
			maincon = context;
			Inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public int getCount() {
			if (babyList == null)
				return 0;
			// Returns the list size, and 0 when babyList is null.
			return babyList.size() == 0 ? 0 : babyList.size();
		}

		@Override
		public Object getItem(int position) {
			// Always null; row data is read from babyList by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public int getItemViewType(int position) {

			// Positions past the end of the list get type 5, which getView returns as a bare
			// spacer row.
			if (babyList.size() <= position) {
				return 5;

			} else {
				// Type 0 covers plain minus D-days and every detail type from DETAIL_REPEAT_YEAR
				// up to, but not including, DETAIL_COUPLE; 1 is plus, 2 couple, 3 baby, 4
				// pregnancy, and any other value is 5.
				if (babyList.get(position).ddayDetailType == DDayType.DETAIL_MINUS
						|| (babyList.get(position).ddayDetailType >= DDayType.DETAIL_REPEAT_YEAR && babyList
								.get(position).ddayDetailType < DDayType.DETAIL_COUPLE)) {
					return 0;
				} else if (babyList.get(position).ddayDetailType == DDayType.DETAIL_PLUS) {
					return 1;
				} else if (babyList.get(position).ddayDetailType == DDayType.DETAIL_COUPLE) {
					return 2;
				} else if (babyList.get(position).ddayDetailType == DDayType.DETAIL_BABY) {
					return 3;
				} else if (babyList.get(position).ddayDetailType == DDayType.DETAIL_PREGNANCY) {
					return 4;
				} else {
					return 5;
				}
			}
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View v = convertView;
			int type = getItemViewType(position);
			
			// A recycled view always comes from a row of the same type, because getViewTypeCount
			// matches the six values getItemViewType returns, so a new view is inflated only when
			// there is none to reuse.
			if (v == null) {
				if (type == 0) {
					v = Inflater.inflate(R.layout.list_item_default_minus, parent, false);
				} else if (type == 1) {
					v = Inflater.inflate(R.layout.list_item_default, parent, false);
				} else if (type == 2) {
					v = Inflater.inflate(R.layout.list_item_couple, parent, false);
				} else if (type == 3) {
					v = Inflater.inflate(R.layout.list_item_baby, parent, false);
				} else {
					// Types 4 and 5 both inflate magin_item.
					v = Inflater.inflate(R.layout.magin_item, parent, false);
				}
			}
			if (type == 5) {
				return v;
			}
			
			ImageView background = (ImageView) v.findViewById(R.id.imageView);
			// Hidden for every row first, because a recycled view may come from a couple row that
			// showed it.
			background.setVisibility(View.INVISIBLE);
			DDayData data = babyList.get(position);			
			TextView subject_txt = (TextView) v.findViewById(R.id.textView13);			
			subject_txt.setText(data.sSubject);
			
			// Subject size shrinks by one dip per extra character: six or fewer characters get 18,
			// seven 17, eight 16, nine 15, ten 14, and more than ten 13.
			if (data.ddayDetailType < DDayType.DETAIL_COUPLE) {
				
				if (data.sSubject.length() > 6 && data.sSubject.length() <= 7) {
					subject_txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
				} else if (data.sSubject.length() > 7 && data.sSubject.length() <= 8) {
					subject_txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				} else if (data.sSubject.length() > 8 && data.sSubject.length() <= 9) {
					subject_txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				} else if (data.sSubject.length() > 9 && data.sSubject.length() <= 10) {
					subject_txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				} else if (data.sSubject.length() > 10) {
					subject_txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
				} else {
					subject_txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				}
				TextView subject_date_txt = (TextView) v.findViewById(R.id.textView9);
				
				// Repeating types show registDate and the others show calDate; the day count below
				// reads the same field for each case.
				if (data.ddayDetailType >= DDayType.DETAIL_REPEAT_YEAR) {
					subject_date_txt.setText(PR.getDisplayYMDY(BabyMCConfigure.this, data.registDate, true));
				} else {
					subject_date_txt.setText(PR.getDisplayYMDY(BabyMCConfigure.this, data.calDate, true));
				}
			}
				
			TextView day_txt = (TextView) v.findViewById(R.id.textView14);
			String sTemp;
			if(data.ddayDetailType == DDayType.DETAIL_MINUS){
				// Calendar months are zero-based, hence the +1. A result of 0 shows the d_days
				// string, a positive count is framed by the user's front and rear strings, and a
				// negative count shows its absolute value with a day word.
				int dday = BabyMCCalculator.getPassDay_minus(data.calDate.get(Calendar.YEAR), data.calDate.get(Calendar.MONTH)+1, data.calDate.get(Calendar.DAY_OF_MONTH));
				if(dday == 0){
					day_txt.setText(getString(R.string.d_days));
				} else if (dday > 0) {					
					String strFront = dataMgr.getStrFlagData(DataMgr.STR_FLAG_REMAIN_DAY_FRONT, getString(R.string.d_minus));					
					String strRear = dataMgr.getStrFlagData(DataMgr.STR_FLAG_REMAIN_DAY_REAR, getString(R.string.d_end));					
					int nFrontRearLength = strFront.length() + strRear.length();					
					// Longer front and rear strings are shrunk: a combined length of at most 4
					// stays plain, 5 to 9 is wrapped in one <small>, and more than 9 in two. The
					// number itself is never shrunk. With front "D-" and an empty rear, 12 days
					// reads D-12 at full size.
					if (nFrontRearLength <= 4) {
						sTemp = strFront + dday + strRear;
						day_txt.setText(Html.fromHtml(sTemp));
					} else if (nFrontRearLength <= 9) {
						sTemp = "<small>" + strFront + "</small>" + dday + "<small>" + strRear + "</small>";
						day_txt.setText(Html.fromHtml(sTemp));
					} else {
						sTemp = "<small><small>" + strFront + "</small></small>" + dday + "<small><small>" + strRear + "</small></small>";
						day_txt.setText(Html.fromHtml(sTemp));
					}
				} else {
					day_txt.setText(Math.abs(dday)+PR.getDayString(BabyMCConfigure.this, dday));
				}
			} else if(data.ddayDetailType >= DDayType.DETAIL_REPEAT_YEAR && data.ddayDetailType < DDayType.DETAIL_COUPLE){
				// The same rendering as the minus case, but counted from registDate.
				int dday = BabyMCCalculator.getPassDay_minus(data.registDate.get(Calendar.YEAR), data.registDate.get(Calendar.MONTH)+1, data.registDate.get(Calendar.DAY_OF_MONTH));
				if(dday == 0){
					day_txt.setText(getString(R.string.d_days));
				} else if (dday > 0) {					
					String strFront = dataMgr.getStrFlagData(DataMgr.STR_FLAG_REMAIN_DAY_FRONT, getString(R.string.d_minus));					
					String strRear = dataMgr.getStrFlagData(DataMgr.STR_FLAG_REMAIN_DAY_REAR, getString(R.string.d_end));					
					int nFrontRearLength = strFront.length() + strRear.length();
					if (nFrontRearLength <= 4) {
						sTemp = strFront + dday + strRear;
						day_txt.setText(Html.fromHtml(sTemp));
					} else if (nFrontRearLength <= 9) {
						sTemp = "<small>" + strFront + "</small>" + dday + "<small>" + strRear + "</small>";
						day_txt.setText(Html.fromHtml(sTemp));
					} else {
						sTemp = "<small><small>" + strFront + "</small></small>" + dday + "<small><small>" + strRear + "</small></small>";
						day_txt.setText(Html.fromHtml(sTemp));
					}
				} else {
					day_txt.setText(Math.abs(dday)+PR.getDayString(BabyMCConfigure.this, dday));
				}
			} else if(data.ddayDetailType == DDayType.DETAIL_BABY){				
				// A future calDate is treated as a due date: the row shows days until birth and
				// the pregnancy week and day.
				if(PR.isFuture(data.calDate)){
					Calendar baby_cal = Calendar.getInstance();
					baby_cal.set(Calendar.YEAR, data.calDate.get(Calendar.YEAR));
					baby_cal.set(Calendar.MONTH, data.calDate.get(Calendar.MONTH));
					baby_cal.set(Calendar.DAY_OF_MONTH, data.calDate.get(Calendar.DAY_OF_MONTH));
					baby_cal.set(Calendar.HOUR_OF_DAY, 0);
					baby_cal.set(Calendar.MINUTE, 0);
					baby_cal.set(Calendar.SECOND, 0);
					// Counts back 280 days, which is 40 weeks, from the date at midnight, and the
					// pregnancy length is measured from that start.
					baby_cal.add(Calendar.DAY_OF_MONTH, -280);
					
					int born  = BabyMCCalculator.getBornDay(data.calDate);
					int passDay  = BabyMCCalculator.getPassDay(baby_cal.get(Calendar.YEAR), baby_cal.get(Calendar.MONTH)+1, baby_cal.get(Calendar.DAY_OF_MONTH)) - 1;
					int month = 0;
					int day = 0;
					int week = 0;
					if(passDay != 0){
						// For example, a passDay of 100 gives week 14 and day 2, and month becomes
						// 14 / 4 = 3.
						week = passDay / 7;
						day = passDay % 7;
					}
					if(week > 0){
						month = week / 4;
					}
					// Korean, Japanese and Chinese use fixed local phrases; French uses a J-
					// prefix, and every other language a D- prefix with unit words from PR.
					if (languages.equals(KOREAN)) {						
						sTemp = "출산 " + born + "일전";
						String str_pregnancy = "임신 " + week + "주 " + day + "일";					
						TextView born_txt = (TextView) v.findViewById(R.id.textView9);
						born_txt.setText(str_pregnancy);
					} else if (languages.equals("ja")) {
						sTemp = "出産 " + born + "日前";
						String str_pregnancy = "妊娠 " + week + "週 " + day + "日";					
						TextView born_txt = (TextView) v.findViewById(R.id.textView9);
						born_txt.setText(str_pregnancy);
					} else if (languages.equals("zh") || languages.equals("zh-rTW")) {
						sTemp = "分娩前 " + born + "天";
						String str_pregnancy = "懷孕 " + week + "周 " + day + "天";					
						TextView born_txt = (TextView) v.findViewById(R.id.textView9);
						born_txt.setText(str_pregnancy);						
					} else if (languages.equals("fr")) {
						sTemp = "J-" + born;
						String str_pregnancy = week+PR.getWeekString(BabyMCConfigure.this, week)+" "+day+PR.getDayString(BabyMCConfigure.this, day);					
						TextView born_txt = (TextView) v.findViewById(R.id.textView9);
						born_txt.setText(str_pregnancy);
					} else {
						sTemp = "D-" + born;
						String str_pregnancy = week+PR.getWeekString(BabyMCConfigure.this, week)+" "+day+PR.getDayString(BabyMCConfigure.this, day);					
						TextView born_txt = (TextView) v.findViewById(R.id.textView9);
						born_txt.setText(str_pregnancy);
					}
					day_txt.setText(sTemp);
				} else {
					// For a past date, the main text shows the age and the blood-type string built
					// from opts[1], and the second line lists elapsed days, then weeks for ko, ja
					// and zh, then months.
					day_txt.setText(BabyMCCalculator.getAgeString(BabyMCConfigure.this, data.calDate) + "   " + BabyMCCalculator.getABOString(BabyMCConfigure.this, data.opts[1]));
					TextView born_txt = (TextView) v.findViewById(R.id.textView9);
					int day = BabyMCCalculator.getPassDay(data.calDate.get(Calendar.YEAR), data.calDate.get(Calendar.MONTH)+1, data.calDate.get(Calendar.DAY_OF_MONTH), 0);
					sTemp = day+PR.getDayString(BabyMCConfigure.this, day)+"   ";				
					int w = day / 7;
					int d = day % 7;
					if(languages.equals(KOREAN) || languages.equals("ja") || languages.equals("zh") || languages.equals("zh-rTW")){
						// For example, 100 elapsed days appends 14 weeks and 2 days.
						sTemp += w+PR.getWeekString(BabyMCConfigure.this, w)+d+PR.getDayString(BabyMCConfigure.this, d)+"   ";
					}
					Calendar cal = Calendar.getInstance();
					Calendar target = Calendar.getInstance();
					target.set(data.calDate.get(Calendar.YEAR), data.calDate.get(Calendar.MONTH), data.calDate.get(Calendar.DAY_OF_MONTH));
					int m = PR.getMonths(cal, target);
					Calendar date = Calendar.getInstance();
					date.set(data.calDate.get(Calendar.YEAR), data.calDate.get(Calendar.MONTH), data.calDate.get(Calendar.DAY_OF_MONTH));
					// When m is 0, day still holds the total elapsed days, so the text reads zero
					// months followed by that day count.
					if(m > 0){
						day = PR.getMonthDays(cal, date, m);
					}
					if(day == 0) {
						sTemp += (m+PR.getMonthString(BabyMCConfigure.this, m));
					} else {
						sTemp += (m+PR.getMonthString(BabyMCConfigure.this, m)+day+PR.getDayString(BabyMCConfigure.this, day));
					}
					born_txt.setText(sTemp);
				}
			} else {
				// Plus, couple and pregnancy rows show elapsed days, and nZeroDayOn is passed
				// along to the count.
				int day = BabyMCCalculator.getPassDay(data.calDate.get(Calendar.YEAR), data.calDate.get(Calendar.MONTH)+1, data.calDate.get(Calendar.DAY_OF_MONTH), data.nZeroDayOn);								
				day_txt.setText(day+PR.getDayString(BabyMCConfigure.this, day));
			}
			
			/**
			 * for change minus image
			 */
			if(data.ddayDetailType == DDayType.DETAIL_MINUS || (data.ddayDetailType >= DDayType.DETAIL_REPEAT_YEAR && data.ddayDetailType < DDayType.DETAIL_COUPLE)){
				ImageView imageview = (ImageView) v.findViewById(R.id.imageView33);
				// The extra image is shown only for repeating types and is hidden for plain minus
				// rows.
				if(data.ddayDetailType == DDayType.DETAIL_MINUS){
					imageview.setVisibility(View.INVISIBLE);
				} else {
					imageview.setVisibility(View.VISIBLE);
				}				
			}
			ImageView icon = (ImageView) v.findViewById(R.id.imageView1back);			
			
			ImageView icon_img = (ImageView) v.findViewById(R.id.ImageView01);
			
			if (data.ddayDetailType == DDayType.DETAIL_COUPLE) {
				background.setVisibility(View.VISIBLE);
				// Each partner image falls back to person_back3 when it has no bitmap.
				if (data.bmIcon == null) {
					icon_img.setImageResource(R.drawable.person_back3);
				} else {					
					icon_img.setImageBitmap(data.bmIcon);
				}

				ImageView two_img = (ImageView) v.findViewById(R.id.ImageView011);
				if (data.bmTwo == null) {
					two_img.setImageResource(R.drawable.person_back3);
				} else {
					two_img.setImageBitmap(data.bmTwo);
				}
				TextView suf_txt = (TextView) v.findViewById(R.id.TextView10);
				// The couple layout's capital-T TextView10 takes sOpts[1]; the lowercase
				// textView10 below is a different id and is cleared for all rows.
				suf_txt.setText(data.sOpts[1]);
			} else {
				// Without a custom bitmap, a stock icon is drawn over a back image tinted with
				// nIconColor; with a bitmap, the back image is hidden.
				if (data.bmIcon == null) {
					icon.setVisibility(View.VISIBLE);
					PR.setImageColorFilter(icon, data.nIconColor);

					// Values below 10000 select from the first icon set; larger values select from
					// the second after subtracting 10000, so 10003 calls getIconResId(false, 3).
					if (data.nIcon < 10000) {
						icon_img.setImageResource(PR.getIconResId(true, data.nIcon));
					} else {
						icon_img.setImageResource(PR.getIconResId(false, data.nIcon-10000));
					}
				} else {
					icon.setVisibility(View.INVISIBLE);
					icon_img.setImageBitmap(data.bmIcon);
				}
			}
			
			
			TextView tz = (TextView) v.findViewById(R.id.textView3);
			TextView suf_txt = (TextView) v.findViewById(R.id.textView10);
			TextView name_txt = (TextView) v.findViewById(R.id.TextView01);
			// These three texts are cleared for every row type, so no text from an earlier use of
			// a recycled view remains.
			tz.setText("");			
			suf_txt.setText("");
			name_txt.setText("");

			RelativeLayout rl_id = (RelativeLayout) v.findViewById(R.id.rl_aniversary);
			ViewGroup.LayoutParams params = rl_id.getLayoutParams();
			// A height of 0 collapses the rl_aniversary block in every row.
			params.height = 0;
			rl_id.setLayoutParams(params);

			return v;
		}
		
		@Override
		public int getViewTypeCount() {
			// Must equal the number of distinct values returned by getItemViewType (0 to 5), or
			// view recycling can hand a row a layout of the wrong type.
			return 6;
		}
	}
}
