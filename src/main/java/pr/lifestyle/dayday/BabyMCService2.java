/*
 * Redraws the home-screen D-day widgets from a short-lived service. regAppWidget must be called
 * first: it stores the widget manager, context and id array in static fields, and each later start
 * walks those ids, calls updateAppWidget for each, then stops itself. updateAppWidget loads the
 * widget's DDayData through DataMgr, picks a layout by type, applies stored colours, and fills the
 * text by detail type: countdown, yearly repeat, pregnancy or elapsed time. It then sets the icon
 * and pushes the RemoteViews to the manager. getMonthDays walks a calendar one day at a time to
 * count the days left over after whole months.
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

public class BabyMCService2 extends Service {
	
	/**
	 * These are static so that values given to regAppWidget reach a later service instance; they
	 * stay set until the next registration replaces them, and the id array is null until the first
	 * one.
	 */
	private static AppWidgetManager m_appWidgetManager;
	private static int[] m_sAppIds;
	private static Context m_context;
	
	/**
	 * updateAppWidget dereferences this, so onStart must have run before it is called.
	 */
	private DataMgr dataMgr = null;

	
	@Override
	public void onCreate() {		
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		Log.d("BabyMCService", "onStart 호출!!");		
		// A fresh DataMgr is built on each start. It is created before the id check because
		// updateAppWidget depends on it. It is built from this service, since regAppWidget may not
		// have stored a context yet.
		dataMgr = new DataMgr(this);
		
		// With no registered ids it stops without drawing.
		if( m_sAppIds == null ) {
			this.stopSelf();
			return;
		}
		
		///////////////////// 업데이트
		
		final int nCount = m_sAppIds.length;
		
		// Each registered id gets its own redraw; an empty array draws nothing and the service
		// still stops.
		for( int i=0; i<nCount; i++ )
		{
			final int appWidgetIds = m_sAppIds[i];

			// Uses the context and manager stored by regAppWidget rather than this service, so
			// both come from the same registration as the ids.
			updateAppWidget(m_context, m_appWidgetManager, appWidgetIds);
		}
		
		// The service stops after one pass, so each redraw needs a new start request.
		this.stopSelf();
	}
	
	// 자신을 종료할때는 stopSelf()를 호출하지만, 
	// 일단 실행된 서비스를 외부에서 중지하고자 할때는 stopService()를 호출한다.
	@Override
	public void onDestroy() {
		Log.d("BabyMCService", "onDestroy 호출!!");
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent arg) {
		// Returns null because the service is only started, never bound.
		return null;
	}

	/**
	 * Replaces all three static fields together; the array is kept as given, so the ids drawn are
	 * whatever it holds at the next start.
	 */
	public static void regAppWidget(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		m_sAppIds = appWidgetIds;
		m_context = context;
		m_appWidgetManager = appWidgetManager;
	}

	/**
	 * Read when the service instance is created, so a locale change is seen only by a later
	 * instance; languages chooses the pregnancy and elapsed-time wording below.
	 */
	Locale locale = Locale.getDefault(); // default locale 값을 얻는다.
	String languages = locale.getLanguage(); // 기본 언어 값을 얻는다
	String KOREAN = "ko"; // 언어값이 ko 인지 판별하기 위한 값.

	// 개월 수가 바뀔 때까지 target을 하루씩 옮기며 지난 일수를 센다
	public int getMonthDays(Calendar c, Calendar target,int months, int beforedays) {
	
	    // n개월 계산
	    target.add(Calendar.DAY_OF_MONTH, 1); // 1을 추가
	    int month;

	    // Month difference from year and month alone; the +1 on both sides cancels out.
	    month = (c.get(Calendar.YEAR)- target.get(Calendar.YEAR))*12 + (( c.get(Calendar.MONTH) + 1 ) - ( target.get(Calendar.MONTH) + 1 ));
	    int days = c.get(Calendar.DAY_OF_MONTH) - target.get(Calendar.DAY_OF_MONTH);

		// 해당월의 날짜수를 넘기면 1개월 빼준다
	    if( days< 0 ) month= month-1;     

	    if(months != (month < 0 ? 0 : month)) // 개월 수가 차이가 난다면.
	    {
	    	return beforedays;
	    } 
	    else 
	    	return (getMonthDays(c, target, months, beforedays + 1));
	    }
	    

	/**
	 * When DataMgr holds no D-day for the id, nothing is pushed and the widget keeps its last
	 * content.
	 */
	public void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

		DDayData ddayData = dataMgr.getDDayForWidget(appWidgetId);
		
		if( ddayData != null )
		{
			// 디데이 있으면

			// Get the layout for the App Widget
			RemoteViews  views;
			// Couple entries use the 1x1 layout, whose background image is imageView; the other
			// layout's is imageView44, and the tinting below follows the same split.
			if( ddayData.ddayType == DDayType.COUPLE )
				views = new RemoteViews(context.getPackageName(), R.layout.widget_couple_1x1);
			else
				views = new RemoteViews(context.getPackageName(), R.layout.widget_2x1);

			// Fully transparent, so with no stored colour the background image disappears.
			final int nBackgroundColor_default = Color.parseColor("#00000000");
			int nBackgroundColor = dataMgr.getFlagData(DataMgr.FLAG_WIDGET_COLOR_BACKGROUND, nBackgroundColor_default);
			
			final int nSubjectColor_default = Color.parseColor("#ffffff");
			int nSubjectColor = dataMgr.getFlagData(DataMgr.FLAG_WIDGET_COLOR_SUBJECT, nSubjectColor_default);

			final int nDdayColor_default = Color.parseColor("#ffffff");
			int nDdayColor = dataMgr.getFlagData(DataMgr.FLAG_WIDGET_COLOR_DDAY, nDdayColor_default);

			int nDateColor = dataMgr.getFlagData(DataMgr.FLAG_WIDGET_COLOR_DATE, Color.parseColor("#ffffff"));

			final int nHeartIconColor_default = Color.parseColor("#ec5564");
			int nHeartIconColor = dataMgr.getFlagData(DataMgr.FLAG_WIDGET_COLOR_HEART, nHeartIconColor_default);
			
			
			// HSVToColor always returns alpha 255, so the tint is applied opaque and the stored
			// alpha is applied separately through setImageAlpha.
			int alpha = Color.alpha(nBackgroundColor);
			float[] hsvInfo = new float[3];
			Color.colorToHSV(nBackgroundColor, hsvInfo);

			if( ddayData.ddayType == DDayType.COUPLE )
			{
				views.setInt(R.id.imageView, "setColorFilter", Color.HSVToColor(hsvInfo));
				views.setInt(R.id.imageView, "setImageAlpha", alpha);
			}
			else
			{
				views.setInt(R.id.imageView44, "setColorFilter", Color.HSVToColor(hsvInfo));
				views.setInt(R.id.imageView44, "setImageAlpha", alpha);
			}
			
			// Countdown to calDate: zero shows the D-day string, a positive count is framed by the
			// stored prefix and suffix texts, and a negative one shows the days passed.
			if( ddayData.ddayDetailType == DDayType.DETAIL_MINUS ){
				int nDay = BabyMCCalculator.getPassDay_minus(ddayData.calDate.get(Calendar.YEAR), ddayData.calDate.get(Calendar.MONTH)+1, ddayData.calDate.get(Calendar.DAY_OF_MONTH));
				
				if( nDay == 0 ){
					String strMdays = context.getString(R.string.d_days);
					views.setTextViewText(R.id.textView14, strMdays);
				}
				else if( nDay > 0 ){
					String strFront = dataMgr.getStrFlagData(dataMgr.STR_FLAG_REMAIN_DAY_FRONT,  context.getString(R.string.d_minus));
					String strRear = dataMgr.getStrFlagData(dataMgr.STR_FLAG_REMAIN_DAY_REAR, context.getString(R.string.d_end));
					
					// Longer labels get more <small> levels so the number keeps its size relative
					// to them; a 2-character prefix plus a 3-character suffix totals 5 and gets
					// one level.
					int nTextCount = (strFront.length() + strRear.length());
					
					// <small>태그의 사용으로 인해 갯수에 따른 분기를 나누고 있다.
					if( nTextCount <= 4 ){
						views.setTextViewText(R.id.textView14, Html.fromHtml(strFront+nDay+strRear) );
					}
					else if( nTextCount <= 9 ){
						views.setTextViewText(R.id.textView14, Html.fromHtml("<small>"+strFront+"</small>"+nDay+"<small>"+strRear+"</small>") );
					}
					else{
						views.setTextViewText(R.id.textView14, Html.fromHtml("<small><small>"+strFront+"</small></small>"+nDay+"<small><small>"+strRear+"</small></small>") );
					}	
				}
				else{ // nDay < 0
					// abs drops the minus sign, while the day word is still chosen from the signed
					// value.
					String strMdays = (Math.abs(nDay))  + PR.getDayString(context, nDay);
					views.setTextViewText(R.id.textView14, strMdays);
				}
				
				views.setTextViewText(R.id.TextView26, ddayData.sSubject);

				views.setTextColor(R.id.TextView26, nSubjectColor);

				views.setTextColor(R.id.textView14, nDdayColor);
			}
			
			else if ((ddayData.ddayDetailType >= DDayType.DETAIL_REPEAT_YEAR) && (ddayData.ddayDetailType < DDayType.DETAIL_COUPLE)) {
				// Repeating types count from registDate instead of calDate; the display rules
				// match the countdown branch above.
				int nDay = BabyMCCalculator.getPassDay_minus(ddayData.registDate.get(Calendar.YEAR), ddayData.registDate.get(Calendar.MONTH)+1, ddayData.registDate.get(Calendar.DAY_OF_MONTH));
				
				if( nDay == 0 ){
					String strMdays = context.getString(R.string.d_days);
					views.setTextViewText(R.id.textView14, strMdays);
				}
				else if( nDay > 0 ){
					String strFront = dataMgr.getStrFlagData(dataMgr.STR_FLAG_REMAIN_DAY_FRONT,  context.getString(R.string.d_minus));
					String strRear = dataMgr.getStrFlagData(dataMgr.STR_FLAG_REMAIN_DAY_REAR, context.getString(R.string.d_end));
					
					int nTextCount = (strFront.length() + strRear.length());
					
					// <small>태그의 사용으로 인해 갯수에 따른 분기를 나누고 있다.
					if( nTextCount <= 4 ){
						views.setTextViewText(R.id.textView14, Html.fromHtml(strFront+nDay+strRear) );
					}
					else if( nTextCount <= 9 ){
						views.setTextViewText(R.id.textView14, Html.fromHtml("<small>"+strFront+"</small>"+nDay+"<small>"+strRear+"</small>") );
					}
					else{
						views.setTextViewText(R.id.textView14, Html.fromHtml("<small><small>"+strFront+"</small></small>"+nDay+"<small><small>"+strRear+"</small></small>") );
					}	
				}
				else{ // nDay < 0
					String strMdays = (Math.abs(nDay))  + PR.getDayString(context, nDay);
					views.setTextViewText(R.id.textView14, strMdays);
				}
				
				views.setTextViewText(R.id.TextView26, ddayData.sSubject);

				views.setTextColor(R.id.TextView26, nSubjectColor);

				views.setTextColor(R.id.textView14, nDdayColor);
			}
			
			else if( ddayData.ddayDetailType == DDayType.DETAIL_BABY ){
				
				/*
				 * 태교의 경우 
				 * 미래일시 출산예정일의 n일 전과 회임기간을 구한다.
				 * 회임기간(주+일) = (오늘 - (예정일-280일)) / 7
				 * n일 전 = 예정일 - 오늘
				 */
				
				if (PR.isFuture(ddayData.calDate)) { // 미래일시
					
					//예정일 -280일을 하기 위한 과정임.
					Calendar c = Calendar.getInstance(); 
					c.set(Calendar.YEAR, ddayData.calDate.get(Calendar.YEAR));
					c.set(Calendar.MONTH, ddayData.calDate.get(Calendar.MONTH));
					c.set(Calendar.DAY_OF_MONTH, ddayData.calDate.get(Calendar.DAY_OF_MONTH));
					c.set(Calendar.HOUR_OF_DAY, 0);
					c.set(Calendar.MINUTE, 0);
					c.set(Calendar.SECOND, 0);
					
					// 280 days before the due date is taken as day zero of the pregnancy.
					c.add(Calendar.DATE, -280);
					
					int nBornDayFuture = BabyMCCalculator.getBornDay(ddayData.calDate);
					// Days since that start, minus one; for example 100 splits into 14 weeks and 2
					// days.
					int nPassFutureDay =
							BabyMCCalculator.getPassDay(c.get(Calendar.YEAR), (c.get(Calendar.MONTH)+1), c.get(Calendar.DAY_OF_MONTH) )-1;
					
					int nPassWeeks = 0;
					int nPassDays = 0;
					
					if( nPassFutureDay != 0){
						
						nPassWeeks = nPassFutureDay / 7; // 주
						nPassDays = nPassFutureDay % 7; // 일
					}
					
					int nPassMonth = 0;
					if(nPassWeeks > 0)
						nPassMonth = nPassWeeks / 4;
					
						// Korean, Japanese and Chinese show weeks and days with their own words;
						// French and every other language show a J- or D- countdown and weeks
						// only.
						if (languages.equals(KOREAN)) {	
						views.setTextViewText(R.id.TextView26, "출산 "+nBornDayFuture  + "일전"); // 출산까지 남은 일수
						views.setTextViewText(R.id.textView14, "임신 " + nPassWeeks + "주"+ nPassDays + "일"); // 임신 n주 n일
				
					}	else if (languages.equals("ja")) {
						views.setTextViewText(R.id.TextView26, "出産 " +nBornDayFuture +"日前" ); // 출산까지 남은 일수
						views.setTextViewText(R.id.textView14, "妊娠 " + nPassWeeks + "週" + nPassDays +"日");
					
					
					} else if (languages.equals("zh") || languages.equals("zh-rTW")) {
						views.setTextViewText(R.id.TextView26, "分娩前 "+nBornDayFuture  + "天");
						views.setTextViewText(R.id.textView14, "懷孕 " + nPassWeeks + "周"+ nPassDays + "天");
					
					}else if (languages.equals("fr")) { 
						
						views.setTextViewText(R.id.TextView26, "J-"+nBornDayFuture ); // 출산까지 남은 일수
						views.setTextViewText(R.id.textView14,  nPassWeeks  + PR.getWeekString(context, nPassWeeks)); // 임신 n주
				
					
					} else {
					
						views.setTextViewText(R.id.TextView26, "D-"+nBornDayFuture ); // 출산까지 남은 일수
						views.setTextViewText(R.id.textView14,  nPassWeeks  + PR.getWeekString(context, nPassWeeks)); // 임신 n주
						
						
					}
					
					
					views.setTextColor(R.id.TextView26, nSubjectColor);
					
					views.setTextColor(R.id.textView14, nDdayColor);
					
					
				
				}
				else{ // 과거일시
					
					// Past due date: days since birth, with the zero-day option passed as 0.
					final int nPassDay = BabyMCCalculator.getPassDay(ddayData.calDate.get(Calendar.YEAR), ddayData.calDate.get(Calendar.MONTH)+1, ddayData.calDate.get(Calendar.DAY_OF_MONTH), 0 );
					
					Calendar c = Calendar.getInstance();
					
					Calendar target = Calendar.getInstance(); 
				     target.set(ddayData.calDate.get(Calendar.YEAR), ddayData.calDate.get(Calendar.MONTH) , ddayData.calDate.get(Calendar.DAY_OF_MONTH) );
				     
				     // Whole months since the birth date, as PR.getMonths counts them.
				     int n_getmonths  = PR.getMonths(c, target);
					
				    
				     Calendar ct = Calendar.getInstance(); 

				     ct.set(ddayData.calDate.get(Calendar.YEAR), ddayData.calDate.get(Calendar.MONTH) , ddayData.calDate.get(Calendar.DAY_OF_MONTH) );

				     // 한 달 이상이면 개월 수 뒤에 남는 일수, 아니면 지난 일수
				     int n_monthDays;
				     // Within the first month the remainder is the full day count, so the text
				     // reads zero months followed by those days.
				     if (n_getmonths > 0)
				    	 n_monthDays = PR.getMonthDays(c, ct, n_getmonths);
				     else
				    	 n_monthDays = nPassDay;

				     // A zero remainder drops the day part, so an exact month count shows months
				     // only.
				     String strMonths = n_monthDays == 0 ? n_getmonths + PR.getMonthString(context, n_getmonths)
				    		 : n_getmonths + PR.getMonthString(context, n_getmonths) + n_monthDays + PR.getDayString(context, n_monthDays);

						// These languages put the months text in the main field and total days in
						// the subject field; the others show total days and the subject.
						if ((languages.equals(KOREAN))||languages.equals("ja") || languages.equals("zh") || languages.equals("zh-rTW")) { //일본어, 중국어도 한국어와 같음
							views.setTextViewText(R.id.textView14, strMonths);
							views.setTextViewText(R.id.TextView26, nPassDay + PR.getDayString(context, nPassDay));

							views.setTextColor(R.id.TextView26, nSubjectColor);

							views.setTextColor(R.id.textView14, nDdayColor);
						} else {
							views.setTextViewText(R.id.textView14, nPassDay + PR.getDayString(context, nPassDay));
							views.setTextViewText(R.id.TextView26, ddayData.sSubject);

							views.setTextColor(R.id.TextView26, nSubjectColor);

							views.setTextColor(R.id.textView14, nDdayColor);
						} // end regional 'if'

					}
			}
			else
			{
				// Other detail types show elapsed days, using the entry's own zero-day setting.
				final int nPassDay0 = BabyMCCalculator.getPassDay(ddayData.calDate.get(Calendar.YEAR), ddayData.calDate.get(Calendar.MONTH)+1, ddayData.calDate.get(Calendar.DAY_OF_MONTH), ddayData.nZeroDayOn );
				String strPassDay0 = nPassDay0 + PR.getDayString(context, nPassDay0);
				views.setTextViewText(R.id.textView14, strPassDay0);
				
				
				// Couple layouts get no subject or colour here; the couple-detail block below
				// recolours the count.
				if( ddayData.ddayType != DDayType.COUPLE )
				{
					views.setTextViewText(R.id.TextView26, ddayData.sSubject);
					
					views.setTextColor(R.id.TextView26, nSubjectColor);
		
					views.setTextColor(R.id.textView14, nDdayColor);
				}
			}

			
			// Couple entries tint the heart image instead of drawing an icon.
			if( ddayData.ddayDetailType == DDayType.DETAIL_COUPLE )
			{
				views.setTextColor(R.id.textView14, nDdayColor);
				views.setInt(R.id.ImageView01, "setColorFilter", nHeartIconColor );
			}
			else
			{
				// A stored bitmap takes precedence over the built-in icons.
				if( ddayData.bmIcon == null ) {
					// The tinted back plate is drawn only when the icon colour is not fully
					// transparent.
					if (ddayData.nIconColor != Color.parseColor("#00000000")) {
						views.setImageViewResource(R.id.ImageView02, R.drawable.icon_back);
						views.setInt(R.id.ImageView02, "setColorFilter", ddayData.nIconColor);
					}

					// Ids of 10000 and above select the other icon set after subtracting the
					// offset, so 10003 gives getIconResId(false, 3).
					if (ddayData.nIcon < 10000 ) {
						views.setImageViewResource(R.id.ImageView01, PR.getIconResId(true, ddayData.nIcon));
					} else {
						views.setImageViewResource(R.id.ImageView01, PR.getIconResId(false, ddayData.nIcon-10000));
					}
				} else {
					views.setImageViewBitmap(R.id.ImageView01, ddayData.bmIcon);
				}
			}

			// Tapping anywhere on the widget opens LoadingActivity.
			views.setOnClickPendingIntent(R.id.widget, PendingIntent.getActivity(context, 0, new Intent(context, LoadingActivity.class), 0));
			
			// None of the settings above reach the screen until this push.
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}
}
