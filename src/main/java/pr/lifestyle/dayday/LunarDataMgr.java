package pr.lifestyle.dayday;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Calendar;

/**
 * Korean lunar to solar conversion from lunar2solar2045.db (lunar years 1900-2045), which
 * LoadingActivity copies from the assets into the databases folder.
 * Table lunar_month: one row per lunar month with the solar date (YYYYMMDD) of its first day and
 * its length; table lunar_year: the sexagenary name (간지) of each lunar year.
 */
class LunarDataMgr {

	static final String DB_NAME = "lunar2solar2045.db";

	Context mContext;

	LunarDataMgr(Context context) {
		mContext = context;
	}

	/**
	 * The solar date of a lunar date. yun 1 asks for the leap month; a year without that leap
	 * month gives the ordinary month. A day past the month's end gives its last day. Null if the
	 * year is outside the table or the table cannot be read.
	 */
	LunarData getLunarData(int lunarYear, int month, int day, int yun) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = SQLiteDatabase.openDatabase(mContext.getDatabasePath(DB_NAME).getPath(), null,
					SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);

			cursor = db.rawQuery("SELECT leap, solar_date, days FROM lunar_month WHERE lunar_year = ? AND lunar_month = ? ORDER BY leap DESC",
					new String[] { String.valueOf(lunarYear), String.valueOf(month) });
			if(!cursor.moveToFirst()) {
				return null;
			}
			if(yun != 1) {
				cursor.moveToLast(); // the ordinary month
			}
			int leap = cursor.getInt(0);
			int solar = cursor.getInt(1);
			int days = cursor.getInt(2);
			cursor.close();

			if(day > days) day = days;

			LunarData data = new LunarData();
			data.calSolar = Calendar.getInstance();
			data.calSolar.set(solar / 10000, solar / 100 % 100 - 1, solar % 100, 0, 0, 0);
			data.calSolar.set(Calendar.MILLISECOND, 0);
			data.calSolar.add(Calendar.DATE, day - 1);
			data.nYun = leap;
			data.sLunar = DataMgr.changeLunarDote(lunarYear + "/" + month + "/" + day, data);

			cursor = db.rawQuery("SELECT ganji FROM lunar_year WHERE lunar_year = ?", new String[] { String.valueOf(lunarYear) });
			if(cursor.moveToFirst()) {
				data.sGanji = cursor.getString(0);
			}
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if(cursor != null) cursor.close();
			if(db != null) db.close();
		}
	}

	/**
	 * The solar date of a lunar date, as getLunarData finds it; null when that finds none.
	 */
	Calendar getSolarDateString(int lunarYear, int month, int day, int yun) {
		LunarData data = getLunarData(lunarYear, month, day, yun);
		if(data == null) return null;
		return data.calSolar;
	}
}
