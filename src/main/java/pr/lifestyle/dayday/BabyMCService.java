/*
 * Refreshes home-screen D-day widgets from a short-lived started service. A caller first stores a
 * context, widget manager and widget ids through regAppWidget, then starts the service. onStart
 * builds a DataMgr, runs updateAppWidget once for each stored id and stops itself. For each
 * widget, updateAppWidget loads that widget's D-day record, picks a layout, applies saved colors,
 * writes the count text chosen by the record's detail type, sets the icon and click action, and
 * pushes the views to the manager.
 */
package pr.lifestyle.dayday;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.IBinder;
import android.text.Html;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.Calendar;
import java.util.Locale;

public class BabyMCService extends Service {

	/**
	 * Assigned in onStart, so updateAppWidget must only run after onStart has set it.
	 */
	private DataMgr dataMgr = null;
	/**
	 * These three statics are written only by regAppWidget and read by onStart, so they outlive a
	 * single service instance within the process.
	 */
	private static Context m_context = null;
	private static int[] m_sAppIds = null;
	private static AppWidgetManager m_appWidgetManager;

	/**
	 * The language code is read once, when the instance is created, and is compared against plain
	 * codes in the baby branch.
	 */
	Locale lo = Locale.getDefault();
	String languages = lo.getLanguage();
	String KOREAN = "ko";

	@Override
	public IBinder onBind(Intent intetn) {
		// Binding is not supported; the service is only started.
		return null;
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.d("BabyMCService", "onStart 호출!!");

		// Built from this service, since regAppWidget may not have stored a context yet.
		dataMgr = new DataMgr(this);
		// Without an earlier regAppWidget call there are no widget ids, so the service ends at
		// once.
		if(m_sAppIds == null){
			this.stopSelf();
			return;
		}
		int N = m_sAppIds.length;
		for(int i = 0; i < N; ++i){
			int appWidgetId = m_sAppIds[i];
			// Uses the context and manager stored by regAppWidget, not this service.
			updateAppWidget(m_context, m_appWidgetManager, appWidgetId);
		}

		this.stopSelf();
	}

	@Override
	public void onDestroy() {
		Log.d("BabyMCService", "onDestroy 호출!!");	
		super.onDestroy();
	}

	/**
	 * Must run before the service is started; a later call replaces the stored ids rather than
	 * adding to them.
	 */
	public static void regAppWidget(Context context, AppWidgetManager appWidgetManager, int[] appIds){
		m_sAppIds = appIds;
		m_context = context;
		m_appWidgetManager = appWidgetManager;
	}

	/**
	 * Returns without touching the widget when DataMgr has no record for appWidgetId; otherwise
	 * builds a fresh RemoteViews and replaces the widget's whole content with it.
	 */
	public void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
			int appWidgetId) {

		DDayData ddayData = dataMgr.getDDayForWidget(appWidgetId);

		
		if(ddayData == null){
			return;
		}
		
		RemoteViews views;
		if (ddayData.ddayType == DDayType.COUPLE) {
			views = new RemoteViews(context.getPackageName(), R.layout.widget_couple_1x1);
		} else {
		    views = new RemoteViews(context.getPackageName(), R.layout.widget_1x1);
		}
		
		// Each default applies only when no color is saved: transparent background, white text and
		// a red heart.
		int flagColor_Background = dataMgr.getFlagData(DataMgr.FLAG_WIDGET_COLOR_BACKGROUND, Color.parseColor("#00000000"));
		int flagColor_Name = dataMgr.getFlagData(DataMgr.FLAG_WIDGET_COLOR_SUBJECT, Color.parseColor("#ffffff"));
		int flagColor_DDay = dataMgr.getFlagData(DataMgr.FLAG_WIDGET_COLOR_DDAY, Color.parseColor("#ffffff"));
		int flagColor_Date = dataMgr.getFlagData(DataMgr.FLAG_WIDGET_COLOR_DATE, Color.parseColor("#ffffff"));
		int flagColor_Heart = dataMgr.getFlagData(DataMgr.FLAG_WIDGET_COLOR_HEART, Color.parseColor("#ec5564"));


		
		
	    // The tint is split in two. HSVToColor with no alpha gives an opaque color, so a saved
	    // #80FF0000 becomes filter #FFFF0000, with image alpha 128 set separately.
	    int alpha = Color.alpha(flagColor_Background);
	    float[] hsv = new float[3];
	    Color.colorToHSV(flagColor_Background, hsv);

	    if (ddayData.ddayType == DDayType.COUPLE) {
	    	views.setInt(R.id.imageView, "setColorFilter", Color.HSVToColor(hsv));
	    	views.setInt(R.id.imageView, "setImageAlpha", alpha);
	    } else {
	    	views.setInt(R.id.imageView43, "setColorFilter", Color.HSVToColor(hsv));
	    	views.setInt(R.id.imageView43, "setImageAlpha", alpha);
	    }

		// Counts toward calDate. A result of 0 shows the d_days string, a positive result shows
		// the saved front and rear words around the number, and a negative one shows the absolute
		// value plus the day suffix.
		if (ddayData.ddayDetailType == DDayType.DETAIL_MINUS) {
			int nPassDay = BabyMCCalculator.getPassDay_minus(ddayData.calDate.get(Calendar.YEAR), 
					ddayData.calDate.get(Calendar.MONTH)+1, 
					ddayData.calDate.get(Calendar.DAY_OF_MONTH));
			if (nPassDay == 0) {
				views.setTextViewText(R.id.textView14, context.getString(R.string.d_days));
			} else if(nPassDay > 0){
				String dFront = dataMgr.getStrFlagData(DataMgr.STR_FLAG_REMAIN_DAY_FRONT, context.getString(R.string.d_minus));
				String dRear = dataMgr.getStrFlagData(DataMgr.STR_FLAG_REMAIN_DAY_REAR, context.getString(R.string.d_end));
				
				// Longer words are shrunk more. With front "D-" and rear "" the total is 2, so no
				// tag is added; totals of 5 to 9 get one small tag and 10 or more get two. The
				// stored words pass through Html.fromHtml, so any markup in them is interpreted.
				int wordLength = dFront.length() + dRear.length();
				if ( wordLength <= 4) {
					views.setTextViewText(R.id.textView14, Html.fromHtml(dFront+nPassDay+dRear));
				} else if ( wordLength <= 9) {
					views.setTextViewText(R.id.textView14, Html.fromHtml("<small>"+dFront+"</small>"+nPassDay+"<small>"+dRear+"</small>"));
				} else {
					views.setTextViewText(R.id.textView14, Html.fromHtml("<small><small>"+dFront+"</small></small>"+nPassDay+"<small><small>"+dRear+"</small></small>"));
				}
				
			} else{
				views.setTextViewText(R.id.textView14, Math.abs(nPassDay) + PR.getDayString(context, nPassDay));
			}
		} else if(ddayData.ddayDetailType >= DDayType.DETAIL_REPEAT_YEAR
				&& ddayData.ddayDetailType < DDayType.DETAIL_COUPLE ){
			// Repeating types use registDate rather than calDate, with the same text rules as
			// above.
			int nPassDay = BabyMCCalculator.getPassDay_minus(ddayData.registDate.get(Calendar.YEAR), 
					ddayData.registDate.get(Calendar.MONTH)+1, 
					ddayData.registDate.get(Calendar.DAY_OF_MONTH));
			
			if (nPassDay == 0) {
				views.setTextViewText(R.id.textView14, context.getString(R.string.d_days));
			} else if(nPassDay > 0){
				String dFront = dataMgr.getStrFlagData(DataMgr.STR_FLAG_REMAIN_DAY_FRONT, context.getString(R.string.d_minus));
				String dRear = dataMgr.getStrFlagData(DataMgr.STR_FLAG_REMAIN_DAY_REAR, context.getString(R.string.d_end));
				
				int wordLength = dFront.length() + dRear.length();
				if ( wordLength <= 4) {
					views.setTextViewText(R.id.textView14, Html.fromHtml(dFront+nPassDay+dRear));
				} else if ( wordLength <= 9) {
					views.setTextViewText(R.id.textView14, Html.fromHtml("<small>"+dFront+"</small>"+nPassDay+"<small>"+dRear+"</small>"));
				} else {
					views.setTextViewText(R.id.textView14, Html.fromHtml("<small><small>"+dFront+"</small></small>"+nPassDay+"<small><small>"+dRear+"</small></small>"));
				}
				
			} else{
				views.setTextViewText(R.id.textView14, Math.abs(nPassDay) + PR.getDayString(context, nPassDay));
			}
			
		} else if (ddayData.ddayDetailType == DDayType.DETAIL_BABY) {
			
			// A due date still in the future shows a countdown to birth.
			if(PR.isFuture(ddayData.calDate)) {
				Calendar conception = Calendar.getInstance();
				conception.set(Calendar.YEAR, ddayData.calDate.get(Calendar.YEAR));
				conception.set(Calendar.MONTH, ddayData.calDate.get(Calendar.MONTH));
				conception.set(Calendar.DAY_OF_MONTH, ddayData.calDate.get(Calendar.DAY_OF_MONTH));

				conception.set(Calendar.HOUR_OF_DAY, 0);
				conception.set(Calendar.MINUTE, 0);
				conception.set(Calendar.SECOND, 0);
				
				conception.add(Calendar.DAY_OF_MONTH, -280);
				
				// calBorn is the only number shown in this branch.
				int calBorn = BabyMCCalculator.getBornDay(ddayData.calDate);

				//임신 출산 계산
				int iPrevDay = BabyMCCalculator.getPassDay(conception.get(Calendar.YEAR), conception.get(Calendar.MONTH)+1, conception.get(Calendar.DAY_OF_MONTH))-1;
				int weeks = 0;
				if(iPrevDay != 0){
					weeks  = iPrevDay/7;
					int days = iPrevDay%7;
				}
				int month = 0;
				if(weeks > 0){
					month = weeks / 4;
				}

				// The label wording and its prefix depend on the language code: French uses "J-",
				// and any language not listed falls back to "D-".
				if (languages.equals(KOREAN)) {
					views.setTextViewText(R.id.textView14, "출산"+calBorn+"일전");	
				}  else if (languages.equals("ja")) {
					views.setTextViewText(R.id.textView14, "出産"+calBorn+"日前");	
				} else if (languages.equals("zh") || languages.equals("zh-rTW")) {
					views.setTextViewText(R.id.textView14, "分娩前" + calBorn + "天");
				} else if (languages.equals("fr")) {
					views.setTextViewText(R.id.textView14, "J-"+calBorn);
				} else {
					views.setTextViewText(R.id.textView14, "D-"+ calBorn);
				}
			} else {
				// A past date shows the time elapsed since it. prevDay is the total day count,
				// with 0 passed as the last argument.
				int prevDay = BabyMCCalculator.getPassDay(ddayData.calDate.get(Calendar.YEAR), ddayData.calDate.get(Calendar.MONTH)+1, ddayData.calDate.get(Calendar.DAY_OF_MONTH), 0); 
				Calendar nowCal = Calendar.getInstance();
				Calendar dDayCal = Calendar.getInstance();
				dDayCal.set(ddayData.calDate.get(Calendar.YEAR), ddayData.calDate.get(Calendar.MONTH), ddayData.calDate.get(Calendar.DAY_OF_MONTH));
				
				int monthGap = PR.getMonths(nowCal, dDayCal);
				int dayGap = 0;
				Calendar tempCal = Calendar.getInstance();
				tempCal.set(ddayData.calDate.get(Calendar.YEAR), ddayData.calDate.get(Calendar.MONTH), ddayData.calDate.get(Calendar.DAY_OF_MONTH));
				
				// When at least one whole month has passed, dayGap is the remainder from
				// getMonthDays; otherwise the whole count is shown as days.
				if (monthGap > 0) {
					dayGap = PR.getMonthDays(nowCal, tempCal, monthGap);
				} else {
					dayGap = prevDay;
				}
				
				String strTemp = "";
				// A zero remainder drops the day part, giving months only.
				if (dayGap == 0) {
					strTemp = monthGap + PR.getMonthString(context, monthGap);
				} else {
					strTemp = monthGap + PR.getMonthString(context, monthGap) + dayGap + PR.getDayString(context, dayGap);
				}
				
				// Korean, Japanese and Chinese show months plus days; all other languages show the
				// total day count.
				if (languages.equals(KOREAN) || languages.equals("ja") || languages.equals("zh") || languages.equals("zh-rTW")) {
					views.setTextViewText(R.id.textView14, strTemp );
				} else {
					views.setTextViewText(R.id.textView14, String.valueOf(prevDay)+ PR.getDayString(context, prevDay));
				}
				
				
			}		
		} else {
			// The remaining types pass the record's nZeroDayOn setting to the day count.
			int prevDay = BabyMCCalculator.getPassDay(ddayData.calDate.get(Calendar.YEAR), 
					ddayData.calDate.get(Calendar.MONTH)+1, 
					ddayData.calDate.get(Calendar.DAY_OF_MONTH), 
					ddayData.nZeroDayOn);
			views.setTextViewText(R.id.textView14, prevDay + PR.getDayString(context, prevDay));
		}

		// Couple widgets tint the heart image. All other types show an icon, and a custom bitmap
		// takes precedence over built-in icons.
		if(ddayData.ddayDetailType == DDayType.DETAIL_COUPLE){
			views.setTextColor(R.id.textView14, flagColor_DDay);
			views.setInt(R.id.ImageView01, "setColorFilter", flagColor_Heart);
		} else{
			if(ddayData.bmIcon == null) {

				// A background shape is drawn and tinted only when a non-transparent icon color is
				// saved.
				if(ddayData.nIconColor != Color.parseColor("#00000000")){
					views.setImageViewResource(R.id.ImageView02, R.drawable.icon_back);
					views.setInt(R.id.ImageView02, "setColorFilter", ddayData.nIconColor);
				}	

				// Ids of 10000 and above pick from the second icon set after the offset is
				// removed, so 10003 becomes getIconResId(false, 3).
				if(ddayData.nIcon < 10000){
					views.setImageViewResource(R.id.ImageView01, PR.getIconResId(true, ddayData.nIcon) );
				} else{
					views.setImageViewResource(R.id.ImageView01, PR.getIconResId(false, ddayData.nIcon - 10000) );
				}
			} else {
				views.setImageViewBitmap(R.id.ImageView01, ddayData.bmIcon);
			}
			
			views.setTextColor(R.id.textView14, flagColor_DDay);
		}

		// Clicking the widget opens LoadingActivity
		Intent clickIntent = new Intent(context, LoadingActivity.class);  
		// Every widget gets request code 0 and an identical intent.
		PendingIntent pendingIntent = PendingIntent.getActivity( context, 0 , clickIntent , 0);
		views.setOnClickPendingIntent(R.id.widget, pendingIntent);


		// Pushes the finished views, which replace the widget's current content.
		appWidgetManager.updateAppWidget(appWidgetId, views);

	}


}
