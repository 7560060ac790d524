package pr.lifestyle.dayday;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The app's shared state and helpers: date rules, unit texts, art tables, the status-bar
 * notifications and the daily alarm. All members are static.
 */
class PR {

	// 7777: premium (no ads), 9696: free
	static int ADOPTION = 9696;
	// 0: Play store, 1: the other store (rating link)
	static int MarketType = 0;

	static MainListActivity mMainListActivity = null;
	static DDayData mSelectDayData = null;
	static int mSelectDefaultImageIdx = 0;

	// external storage folder of the share picture
	static String SPIC_FOLDER = "DayDayShare";

	static boolean mbDiaryChanged = false;
	static boolean mbNativeAd = false;
	static boolean bFirstExcute = false;
	static boolean bFullAdEnable = true;
	static int mAddCnt = 0;
	static int mModifyCnt = 0;

	// ad unit ids (the ad services are stand-ins)
	static String AD_ADMOB = "admob-banner";
	static String AD_ADAM = "adam-banner";
	static String ADMOB_FULL = "admob-interstitial";
	static String ADMOB_NATIVE = "admob-native";

	static final String UPDATE_ALARM = "UPDATE_ALARM";
	private static final int ONE_DAY_ALARM_ID = 7777;
	private static final String TOPBAR_CHANNEL_ID = "topbar";

	/**
	 * Resets the state kept for one run of the app. LoadingActivity calls it at every start.
	 */
	static void init(Context con) {
		bFirstExcute = false;
		bFullAdEnable = true;
		mbDiaryChanged = false;
		mSelectDayData = null;
		mSelectDefaultImageIdx = 0;
		mAddCnt = 0;
		mModifyCnt = 0;
	}

	// ---------------------------------------------------------------- dates

	/**
	 * "YYYYMMDD", e.g. 20130507: the date form of the database.
	 */
	static String convertYYYYMMDD(Calendar cal) {
		return String.format(Locale.US, "%04d%02d%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
	}

	// days since 1970-01-01 of the calendar date (the time of day is ignored)
	private static long dayNumber(Calendar cal) {
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		utc.clear();
		utc.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		return utc.getTimeInMillis() / (24L * 60 * 60 * 1000);
	}

	// a new Calendar at 00:00 of the date plus the given months (the day is clamped to the month)
	private static Calendar addMonths(Calendar cal, int months) {
		Calendar ret = Calendar.getInstance();
		ret.clear();
		ret.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		ret.add(Calendar.MONTH, months);
		return ret;
	}

	// a new Calendar at 00:00 of the date plus the given days
	private static Calendar addDays(Calendar cal, long days) {
		Calendar ret = addMonths(cal, 0);
		ret.add(Calendar.DATE, (int) days);
		return ret;
	}

	/**
	 * Whether the date lies after today.
	 */
	static boolean isFuture(Calendar cal) {
		return dayNumber(cal) > dayNumber(Calendar.getInstance());
	}

	/**
	 * Whole months from earlier to later: the largest m >= 0 with earlier + m months on or before
	 * later. Neither argument is changed.
	 */
	static int getMonths(Calendar later, Calendar earlier) {
		int m = (later.get(Calendar.YEAR) - earlier.get(Calendar.YEAR)) * 12 + later.get(Calendar.MONTH) - earlier.get(Calendar.MONTH);
		long end = dayNumber(later);
		while(m > 0 && dayNumber(addMonths(earlier, m)) > end) {
			m--;
		}
		return m < 0 ? 0 : m;
	}

	/**
	 * Days left over from earlier + months to later, e.g. Jan 15 to Mar 20 with 2 months gives 5.
	 * Neither argument is changed.
	 */
	static int getMonthDays(Calendar later, Calendar earlier, int months) {
		return (int) (dayNumber(later) - dayNumber(addMonths(earlier, months)));
	}

	/**
	 * Percent of the span from start to end that has passed today, 0 to 100; 100 when the span is
	 * empty.
	 */
	static int getPercent(Calendar start, Calendar end) {
		long all = dayNumber(end) - dayNumber(start);
		if(all <= 0) {
			return 100;
		}
		long passed = dayNumber(Calendar.getInstance()) - dayNumber(start);
		long per = passed * 100 / all;
		if(per < 0) per = 0;
		if(per > 100) per = 100;
		return (int) per;
	}

	/**
	 * The first date base + k * days (k >= 0) that is today or later.
	 */
	static Calendar getRepeatDayDate(Calendar base, int days) {
		long wait = dayNumber(Calendar.getInstance()) - dayNumber(base);
		if(wait <= 0 || days <= 0) {
			return addDays(base, 0);
		}
		long k = (wait + days - 1) / days;
		return addDays(base, k * days);
	}

	/**
	 * The first date base + k * weeks (k >= 0) that is today or later.
	 */
	static Calendar getRepeatJuDate(Calendar base, int weeks) {
		return getRepeatDayDate(base, weeks * 7);
	}

	// the smallest k >= 0 with base + k * months today or later
	private static int getRepeatMonthIdx(Calendar base, int months) {
		if(months <= 0) {
			return 0;
		}
		Calendar today = Calendar.getInstance();
		long now = dayNumber(today);
		int k = 0;
		if(dayNumber(base) < now) {
			k = getMonths(today, base) / months;
		}
		while(dayNumber(addMonths(base, k * months)) < now) {
			k++;
		}
		return k;
	}

	/**
	 * The first date base + k * months (k >= 0) that is today or later. Each date is counted from
	 * base, so a clamped month end does not drift (Jan 31, Feb 29, Mar 31).
	 */
	static Calendar getRepeatMonthDate(Calendar base, int months) {
		return addMonths(base, getRepeatMonthIdx(base, months) * months);
	}

	/**
	 * The occurrence before getRepeatMonthDate.
	 */
	static Calendar getRepeatMonthDatePrv(Calendar base, int months) {
		return addMonths(base, (getRepeatMonthIdx(base, months) - 1) * months);
	}

	/**
	 * The occurrence after getRepeatMonthDate.
	 */
	static Calendar getRepeatMonthDateNext(Calendar base, int months) {
		return addMonths(base, (getRepeatMonthIdx(base, months) + 1) * months);
	}

	/**
	 * The first yearly occurrence of base that is today or later (Feb 29 falls on Feb 28 in other
	 * years).
	 */
	static Calendar getRepeatYearDate(Calendar base) {
		return getRepeatMonthDate(base, 12);
	}

	static Calendar getRepeatYearDatePrv(Calendar base) {
		return getRepeatMonthDatePrv(base, 12);
	}

	static Calendar getRepeatYearDateNext(Calendar base) {
		return getRepeatMonthDateNext(base, 12);
	}

	/**
	 * The first solar date, today or later, of the lunar month and day: the lunar years from last
	 * year to next year are tried in turn. yun 1 asks for the leap month. Null when none is found.
	 */
	static LunarData getRepeatYearDateLunar(LunarDataMgr mgr, int lunarMonth, int lunarDay, int yun) {
		long now = dayNumber(Calendar.getInstance());
		int year = Calendar.getInstance().get(Calendar.YEAR);
		for(int lunarYear = year - 1; lunarYear <= year + 1; lunarYear++) {
			LunarData data = mgr.getLunarData(lunarYear, lunarMonth, lunarDay, yun);
			if(data != null && dayNumber(data.calSolar) >= now) {
				return data;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- texts

	private static boolean isKorean() {
		return Locale.getDefault().getLanguage().equals("ko");
	}

	/**
	 * The day unit glued after a number: "일" or " day" / " days".
	 */
	static String getDayString(Context con, int n) {
		if(isKorean()) return "일";
		return Math.abs(n) == 1 ? " day" : " days";
	}

	/**
	 * The week unit glued after a number: "주" or " week" / " weeks".
	 */
	static String getWeekString(Context con, int n) {
		if(isKorean()) return "주";
		return Math.abs(n) == 1 ? " week" : " weeks";
	}

	/**
	 * The month unit glued after a number: "개월" or " month" / " months".
	 */
	static String getMonthString(Context con, int n) {
		if(isKorean()) return "개월";
		return Math.abs(n) == 1 ? " month" : " months";
	}

	private static String getYearString(int n) {
		if(isKorean()) return "년";
		return Math.abs(n) == 1 ? " year" : " years";
	}

	/**
	 * The date for display, e.g. "2024년 3월 5일 (화)" or "Mar 5, 2024 (Tue)"; bYoil adds the day of
	 * the week.
	 */
	static String getDisplayYMDY(Context con, Calendar cal, boolean bYoil) {
		Locale locale = Locale.getDefault();
		String ret;
		if(isKorean()) {
			ret = cal.get(Calendar.YEAR) + "년 " + (cal.get(Calendar.MONTH) + 1) + "월 " + cal.get(Calendar.DAY_OF_MONTH) + "일";
		} else {
			DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
			format.setTimeZone(cal.getTimeZone());
			ret = format.format(cal.getTime());
		}
		if(bYoil) {
			SimpleDateFormat yoil = new SimpleDateFormat("E", locale);
			yoil.setTimeZone(cal.getTimeZone());
			ret += " (" + yoil.format(cal.getTime()) + ")";
		}
		return ret;
	}

	/**
	 * A span as years, months and days, e.g. "1년 2개월 3일" or "1 year 2 months 3 days" (years =
	 * months / 12). With no whole month it is the total of days.
	 */
	static String getYMDDisplayString(Context con, int months, int monthDays, int totalDays) {
		if(months <= 0) {
			return totalDays + getDayString(con, totalDays);
		}
		int years = months / 12;
		int restMonths = months % 12;
		StringBuilder sb = new StringBuilder();
		if(years > 0) {
			sb.append(years).append(getYearString(years));
		}
		if(restMonths > 0) {
			if(sb.length() > 0) sb.append(" ");
			sb.append(restMonths).append(getMonthString(con, restMonths));
		}
		if(monthDays > 0) {
			if(sb.length() > 0) sb.append(" ");
			sb.append(monthDays).append(getDayString(con, monthDays));
		}
		return sb.toString();
	}

	/**
	 * "n일 남음" / "n days left".
	 */
	static String getRemainText(int n) {
		if(isKorean()) return n + "일 남음";
		return n + (Math.abs(n) == 1 ? " day left" : " days left");
	}

	/**
	 * "n일 지남" / "n days ago".
	 */
	static String getPassedText(int n) {
		if(isKorean()) return n + "일 지남";
		return n + (Math.abs(n) == 1 ? " day ago" : " days ago");
	}

	// ---------------------------------------------------------------- art

	private static final int[] WHITE_ICONS = {
			R.drawable.icon1_0, R.drawable.icon1_1, R.drawable.icon1_2, R.drawable.icon1_3, R.drawable.icon1_4, R.drawable.icon1_5,
			R.drawable.icon1_6, R.drawable.icon1_7, R.drawable.icon1_8, R.drawable.icon1_9, R.drawable.icon1_10, R.drawable.icon1_11,
			R.drawable.icon1_12, R.drawable.icon1_13, R.drawable.icon1_14, R.drawable.icon1_15, R.drawable.icon1_16, R.drawable.icon1_17,
			R.drawable.icon1_18, R.drawable.icon1_19, R.drawable.icon1_20, R.drawable.icon1_21, R.drawable.icon1_22, R.drawable.icon1_23,
			R.drawable.icon1_24, R.drawable.icon1_25, R.drawable.icon1_26, R.drawable.icon1_27, R.drawable.icon1_28, R.drawable.icon1_29,
			R.drawable.icon1_30, R.drawable.icon1_31, R.drawable.icon1_32, R.drawable.icon1_33, R.drawable.icon1_34, R.drawable.icon1_35,
			R.drawable.icon1_36, R.drawable.icon1_37, R.drawable.icon1_38, R.drawable.icon1_39, R.drawable.icon1_40, R.drawable.icon1_41,
			R.drawable.icon1_42, R.drawable.icon1_43, R.drawable.icon1_44, R.drawable.icon1_45, R.drawable.icon1_46, R.drawable.icon1_47,
			R.drawable.icon1_48, R.drawable.icon1_49, R.drawable.icon1_50, R.drawable.icon1_51, R.drawable.icon1_52, R.drawable.icon1_53,
			R.drawable.icon1_54, R.drawable.icon1_55, R.drawable.icon1_56, R.drawable.icon1_57, R.drawable.icon1_58, R.drawable.icon1_59 };

	private static final int[] COLOR_ICONS = {
			R.drawable.icon2_0, R.drawable.icon2_1, R.drawable.icon2_2, R.drawable.icon2_3, R.drawable.icon2_4, R.drawable.icon2_5,
			R.drawable.icon2_6, R.drawable.icon2_7, R.drawable.icon2_8, R.drawable.icon2_9, R.drawable.icon2_10, R.drawable.icon2_11,
			R.drawable.icon2_12, R.drawable.icon2_13, R.drawable.icon2_14, R.drawable.icon2_15, R.drawable.icon2_16, R.drawable.icon2_17,
			R.drawable.icon2_18, R.drawable.icon2_19, R.drawable.icon2_20, R.drawable.icon2_21, R.drawable.icon2_22, R.drawable.icon2_23,
			R.drawable.icon2_24, R.drawable.icon2_25, R.drawable.icon2_26, R.drawable.icon2_27, R.drawable.icon2_28, R.drawable.icon2_29,
			R.drawable.icon2_30, R.drawable.icon2_31, R.drawable.icon2_32, R.drawable.icon2_33, R.drawable.icon2_34, R.drawable.icon2_35,
			R.drawable.icon2_36, R.drawable.icon2_37, R.drawable.icon2_38, R.drawable.icon2_39, R.drawable.icon2_40, R.drawable.icon2_41,
			R.drawable.icon2_42, R.drawable.icon2_43, R.drawable.icon2_44, R.drawable.icon2_45, R.drawable.icon2_46, R.drawable.icon2_47,
			R.drawable.icon2_48, R.drawable.icon2_49, R.drawable.icon2_50, R.drawable.icon2_51, R.drawable.icon2_52, R.drawable.icon2_53,
			R.drawable.icon2_54, R.drawable.icon2_55, R.drawable.icon2_56, R.drawable.icon2_57, R.drawable.icon2_58, R.drawable.icon2_59,
			R.drawable.icon2_60, R.drawable.icon2_61, R.drawable.icon2_62, R.drawable.icon2_63, R.drawable.icon2_64, R.drawable.icon2_65,
			R.drawable.icon2_66, R.drawable.icon2_67, R.drawable.icon2_68, R.drawable.icon2_69, R.drawable.icon2_70, R.drawable.icon2_71,
			R.drawable.icon2_72, R.drawable.icon2_73, R.drawable.icon2_74, R.drawable.icon2_75, R.drawable.icon2_76, R.drawable.icon2_77,
			R.drawable.icon2_78, R.drawable.icon2_79, R.drawable.icon2_80, R.drawable.icon2_81, R.drawable.icon2_82, R.drawable.icon2_83,
			R.drawable.icon2_84, R.drawable.icon2_85, R.drawable.icon2_86, R.drawable.icon2_87, R.drawable.icon2_88, R.drawable.icon2_89,
			R.drawable.icon2_90, R.drawable.icon2_91, R.drawable.icon2_92, R.drawable.icon2_93, R.drawable.icon2_94, R.drawable.icon2_95,
			R.drawable.icon2_96, R.drawable.icon2_97, R.drawable.icon2_98, R.drawable.icon2_99, R.drawable.icon2_100, R.drawable.icon2_101,
			R.drawable.icon2_102, R.drawable.icon2_103, R.drawable.icon2_104, R.drawable.icon2_105, R.drawable.icon2_106, R.drawable.icon2_107,
			R.drawable.icon2_108, R.drawable.icon2_109 };

	private static final int[] STIKERS = {
			R.drawable.stiker_0, R.drawable.stiker_1, R.drawable.stiker_2, R.drawable.stiker_3, R.drawable.stiker_4, R.drawable.stiker_5,
			R.drawable.stiker_6, R.drawable.stiker_7, R.drawable.stiker_8, R.drawable.stiker_9, R.drawable.stiker_10, R.drawable.stiker_11,
			R.drawable.stiker_12, R.drawable.stiker_13, R.drawable.stiker_14, R.drawable.stiker_15, R.drawable.stiker_16, R.drawable.stiker_17,
			R.drawable.stiker_18, R.drawable.stiker_19, R.drawable.stiker_20, R.drawable.stiker_21, R.drawable.stiker_22, R.drawable.stiker_23,
			R.drawable.stiker_24, R.drawable.stiker_25, R.drawable.stiker_26, R.drawable.stiker_27, R.drawable.stiker_28, R.drawable.stiker_29,
			R.drawable.stiker_30, R.drawable.stiker_31, R.drawable.stiker_32, R.drawable.stiker_33, R.drawable.stiker_34, R.drawable.stiker_35,
			R.drawable.stiker_36, R.drawable.stiker_37, R.drawable.stiker_38, R.drawable.stiker_39, R.drawable.stiker_40, R.drawable.stiker_41,
			R.drawable.stiker_42, R.drawable.stiker_43, R.drawable.stiker_44, R.drawable.stiker_45, R.drawable.stiker_46, R.drawable.stiker_47,
			R.drawable.stiker_48, R.drawable.stiker_49, R.drawable.stiker_50, R.drawable.stiker_51, R.drawable.stiker_52, R.drawable.stiker_53,
			R.drawable.stiker_54, R.drawable.stiker_55, R.drawable.stiker_56, R.drawable.stiker_57, R.drawable.stiker_58, R.drawable.stiker_59,
			R.drawable.stiker_60, R.drawable.stiker_61, R.drawable.stiker_62, R.drawable.stiker_63, R.drawable.stiker_64, R.drawable.stiker_65,
			R.drawable.stiker_66, R.drawable.stiker_67, R.drawable.stiker_68, R.drawable.stiker_69, R.drawable.stiker_70, R.drawable.stiker_71,
			R.drawable.stiker_72, R.drawable.stiker_73, R.drawable.stiker_74, R.drawable.stiker_75, R.drawable.stiker_76, R.drawable.stiker_77,
			R.drawable.stiker_78, R.drawable.stiker_79, R.drawable.stiker_80, R.drawable.stiker_81, R.drawable.stiker_82, R.drawable.stiker_83,
			R.drawable.stiker_84, R.drawable.stiker_85, R.drawable.stiker_86, R.drawable.stiker_87, R.drawable.stiker_88, R.drawable.stiker_89,
			R.drawable.stiker_90, R.drawable.stiker_91, R.drawable.stiker_92, R.drawable.stiker_93, R.drawable.stiker_94, R.drawable.stiker_95,
			R.drawable.stiker_96, R.drawable.stiker_97, R.drawable.stiker_98, R.drawable.stiker_99, R.drawable.stiker_100, R.drawable.stiker_101,
			R.drawable.stiker_102, R.drawable.stiker_103, R.drawable.stiker_104, R.drawable.stiker_105, R.drawable.stiker_106, R.drawable.stiker_107,
			R.drawable.stiker_108, R.drawable.stiker_109, R.drawable.stiker_110, R.drawable.stiker_111, R.drawable.stiker_112, R.drawable.stiker_113,
			R.drawable.stiker_114, R.drawable.stiker_115, R.drawable.stiker_116, R.drawable.stiker_117, R.drawable.stiker_118, R.drawable.stiker_119,
			R.drawable.stiker_120, R.drawable.stiker_121, R.drawable.stiker_122, R.drawable.stiker_123, R.drawable.stiker_124, R.drawable.stiker_125,
			R.drawable.stiker_126, R.drawable.stiker_127, R.drawable.stiker_128, R.drawable.stiker_129, R.drawable.stiker_130, R.drawable.stiker_131,
			R.drawable.stiker_132, R.drawable.stiker_133, R.drawable.stiker_134, R.drawable.stiker_135, R.drawable.stiker_136, R.drawable.stiker_137,
			R.drawable.stiker_138, R.drawable.stiker_139, R.drawable.stiker_140, R.drawable.stiker_141, R.drawable.stiker_142, R.drawable.stiker_143,
			R.drawable.stiker_144, R.drawable.stiker_145, R.drawable.stiker_146, R.drawable.stiker_147, R.drawable.stiker_148, R.drawable.stiker_149 };

	private static final int[] NOTI_ICONS = {
			R.drawable.noti_icon_0, R.drawable.noti_icon_1, R.drawable.noti_icon_2, R.drawable.noti_icon_3, R.drawable.noti_icon_4, R.drawable.noti_icon_5,
			R.drawable.noti_icon_6, R.drawable.noti_icon_7, R.drawable.noti_icon_8, R.drawable.noti_icon_9, R.drawable.noti_icon_10, R.drawable.noti_icon_11,
			R.drawable.noti_icon_12, R.drawable.noti_icon_13, R.drawable.noti_icon_14, R.drawable.noti_icon_15, R.drawable.noti_icon_16, R.drawable.noti_icon_17,
			R.drawable.noti_icon_18, R.drawable.noti_icon_19, R.drawable.noti_icon_20, R.drawable.noti_icon_21, R.drawable.noti_icon_22, R.drawable.noti_icon_23,
			R.drawable.noti_icon_24, R.drawable.noti_icon_25, R.drawable.noti_icon_26, R.drawable.noti_icon_27, R.drawable.noti_icon_28, R.drawable.noti_icon_29,
			R.drawable.noti_icon_30, R.drawable.noti_icon_31, R.drawable.noti_icon_32, R.drawable.noti_icon_33, R.drawable.noti_icon_34, R.drawable.noti_icon_35,
			R.drawable.noti_icon_36, R.drawable.noti_icon_37, R.drawable.noti_icon_38, R.drawable.noti_icon_39, R.drawable.noti_icon_40, R.drawable.noti_icon_41,
			R.drawable.noti_icon_42, R.drawable.noti_icon_43, R.drawable.noti_icon_44, R.drawable.noti_icon_45, R.drawable.noti_icon_46, R.drawable.noti_icon_47,
			R.drawable.noti_icon_48, R.drawable.noti_icon_49, R.drawable.noti_icon_50, R.drawable.noti_icon_51, R.drawable.noti_icon_52, R.drawable.noti_icon_53,
			R.drawable.noti_icon_54, R.drawable.noti_icon_55, R.drawable.noti_icon_56, R.drawable.noti_icon_57, R.drawable.noti_icon_58, R.drawable.noti_icon_59 };
	/**
	 * White icons 0-59 (white true) or colour icons 0-109; 0 for any other index.
	 */
	static int getIconResId(boolean white, int idx) {
		int[] icons = white ? WHITE_ICONS : COLOR_ICONS;
		if(idx < 0 || idx >= icons.length) return 0;
		return icons[idx];
	}

	/**
	 * Calendar stickers 0-149; 0 for any other index.
	 */
	static int getStikerResId(int idx) {
		if(idx < 0 || idx >= STIKERS.length) return 0;
		return STIKERS[idx];
	}

	/**
	 * Status-bar icons 0-59 (noti_icon_N); 0 for any other index.
	 */
	static int getNotiIconResId(int idx) {
		if(idx < 0 || idx >= NOTI_ICONS.length) return 0;
		return NOTI_ICONS[idx];
	}

	/**
	 * Paints the image in the colour, keeping its shape.
	 */
	static void setImageColorFilter(ImageView iv, int color) {
		iv.setColorFilter(color);
	}

	static void setImageColorFilterDelete(ImageView iv) {
		iv.clearColorFilter();
	}

	// ---------------------------------------------------------------- status bar and alarm

	private static void appendColored(SpannableStringBuilder sb, String text, int color) {
		if(text == null || text.length() == 0) return;
		int start = sb.length();
		sb.append(text);
		sb.setSpan(new ForegroundColorSpan(color), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/**
	 * Posts an ongoing status-bar notification (id = D-Day id + 10000) for each D-Day whose top
	 * bar is on, and removes it for the others: the subject (with a heart and the partner for a
	 * couple), the D-day count and the date, in the colours of the settings. A null list loads the
	 * D-Days.
	 */
	static void barAlarm(Context con, DataMgr dataMgr, ArrayList<DDayData> list) {
		if(list == null) {
			list = dataMgr.getDDayListForWidget();
		}

		NotificationManager nm = (NotificationManager) con.getSystemService(Context.NOTIFICATION_SERVICE);

		int colorSubject = dataMgr.getFlagData(DataMgr.FLAG_TOPBAR_COLOR_SUBJECT, Color.parseColor("#333333"));
		int colorDDay = dataMgr.getFlagData(DataMgr.FLAG_TOPBAR_COLOR_DDAY, Color.parseColor("#ec5564"));
		int colorDate = dataMgr.getFlagData(DataMgr.FLAG_TOPBAR_COLOR_DATE, Color.parseColor("#999999"));
		int colorBackground = dataMgr.getFlagData(DataMgr.FLAG_TOPBAR_COLOR_BACKGROUND, Color.parseColor("#ffffff"));
		int colorHeart = dataMgr.getFlagData(DataMgr.FLAG_TOPBAR_COLOR_HEART, Color.parseColor("#ec5564"));

		String dFront = dataMgr.getStrFlagData(DataMgr.STR_FLAG_REMAIN_DAY_FRONT, con.getString(R.string.d_minus));
		String dRear = dataMgr.getStrFlagData(DataMgr.STR_FLAG_REMAIN_DAY_REAR, con.getString(R.string.d_end));

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(TOPBAR_CHANNEL_ID, con.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
			channel.setShowBadge(false);
			nm.createNotificationChannel(channel);
		}

		for(int i = 0; i < list.size(); i++) {
			DDayData data = list.get(i);
			int notiId = data.id + 10000;

			if(data.nTapBarOn != 1) {
				nm.cancel(notiId);
				continue;
			}

			// repeating types count to their next occurrence, held in registDate
			boolean bRepeat = data.ddayDetailType >= DDayType.DETAIL_REPEAT_YEAR && data.ddayDetailType < DDayType.DETAIL_COUPLE;
			Calendar date = bRepeat ? data.registDate : data.calDate;

			String sDDay;
			if(data.ddayDetailType == DDayType.DETAIL_MINUS || bRepeat || isFuture(date)) {
				int nRemain = BabyMCCalculator.getPassDay_minus(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH));
				if(nRemain == 0) {
					sDDay = con.getString(R.string.d_days);
				} else if(nRemain > 0) {
					sDDay = dFront + nRemain + dRear;
				} else {
					sDDay = Math.abs(nRemain) + getDayString(con, nRemain);
				}
			} else {
				int nPass = BabyMCCalculator.getPassDay(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH), data.nZeroDayOn);
				sDDay = nPass + getDayString(con, nPass);
			}

			SpannableStringBuilder title = new SpannableStringBuilder();
			appendColored(title, data.sSubject, colorSubject);
			if(data.ddayType == DDayType.COUPLE) {
				appendColored(title, "♡", colorHeart);
				appendColored(title, data.sOpts[1], colorSubject);
			}
			title.setSpan(new BackgroundColorSpan(colorBackground), 0, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

			SpannableStringBuilder text = new SpannableStringBuilder();
			appendColored(text, sDDay, colorDDay);
			text.append("  ");
			appendColored(text, getDisplayYMDY(con, date, true), colorDate);
			text.setSpan(new BackgroundColorSpan(colorBackground), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

			int icon = getNotiIconResId(data.opts[4]);
			if(icon == 0) {
				icon = R.drawable.noti_icon_0;
			}

			Intent intent = new Intent(con, LoadingActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent pi = PendingIntent.getActivity(con, notiId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(con, TOPBAR_CHANNEL_ID);
			builder.setSmallIcon(icon);
			builder.setContentTitle(title);
			builder.setContentText(text);
			builder.setOngoing(true);
			builder.setOnlyAlertOnce(true);
			builder.setShowWhen(false);
			builder.setContentIntent(pi);

			nm.notify(notiId, builder.build());
		}
	}

	/**
	 * Sets the daily alarm: the "UPDATE_ALARM" broadcast to AlwaysReceiver at the next midnight.
	 * The same PendingIntent is reused, so a new call replaces the alarm instead of adding one.
	 */
	static void startOneDayAlarm(Context con) {
		AlarmManager am = (AlarmManager) con.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent(con, AlwaysReceiver.class);
		intent.setAction(UPDATE_ALARM);
		PendingIntent sender = PendingIntent.getBroadcast(con, ONE_DAY_ALARM_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Calendar next = Calendar.getInstance();
		next.add(Calendar.DATE, 1);
		next.set(Calendar.HOUR_OF_DAY, 0);
		next.set(Calendar.MINUTE, 0);
		next.set(Calendar.SECOND, 0);
		next.set(Calendar.MILLISECOND, 0);

		am.set(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), sender);
	}
}
