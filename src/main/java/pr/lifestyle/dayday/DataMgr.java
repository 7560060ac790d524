/*
 * Stores the app's D-Day records in SQLite together with their milestone dates, bookmarks, widget
 * links, diary entries, stickers and integer or text settings, and manages the picture files those
 * records name. Adding a D-Day inserts a DDAY row and then, for non-repeating kinds, a batch of
 * aniversaryDefault rows whose connectId is the new row's _id. Reads parse the stored yyyyMMdd
 * text, work out the next occurrence and a progress percent through PR, and then pick the next
 * unpassed milestone. Most methods open a database handle and close it before returning, so
 * getDDay, getDDayForWidget, setPassword, addDDayDefaultData and updateDDayDefaultData make their
 * nested calls while holding no handle of their own. Picture names are relative to FILE_PATH, and
 * a name's wide variant replaces its last four characters with "w.png".
 */
package pr.lifestyle.dayday;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class DataMgr extends SQLiteOpenHelper {

	
	/**
	 * Used for openFileInput, string resources and the notification service, and handed to picture
	 * and lunar helpers.
	 */
	Context mContext = null;
	/**
	 * Read once in the constructor, so text chosen from languages follows the default locale at
	 * construction time, not later changes.
	 */
	Locale locale;
	/**
	 * Two-letter language code compared against literals such as "ja", "fr", "ru" and KOREAN to
	 * pick label text.
	 */
	String languages;
	String KOREAN;
	
	/**
	 * Keys in the strFlag table for setStrFlagData and getStrFlagData; they live in a different
	 * table from the FLAG_ keys, so the value 1 here and FLAG_ALARM_ON's 1 do not collide.
	 */
	public static int STR_FLAG_RECENT_BACKUP_DATE 	= 1;

	public static int STR_FLAG_REMAIN_DAY_FRONT 		= 2;
	public static int STR_FLAG_REMAIN_DAY_REAR 		= 3;
	
	/**
	 * The FLAG_ and CALENDAR_WIDGET_ constants are _id keys in flagData, read and written through
	 * getFlagData and setFlagData; flagData has no primary key, so a new constant must not reuse
	 * any value assigned below or two settings would share one row.
	 */
	public static int FLAG_SORT_TYPE 					= 30;
	public static int FLAG_PASSWORD_ON 				= 31;
	public static int FLAG_ALARM_ON 					= 1;
	public static int FLAG_LUNAR_INIT 				= 34;
	public static int FLAG_DDAY_TEXT 					= 50;
	
//Option Config	
	public static int FLAG_LUNAR_SOLAR 				= 52;
	public static int FLAG_PHOTO_THEME 				= 51;
	public static int FLAG_AUTO_BACKUP 				= 53;
	public static int FLAG_CLOUD_NEW 					= 54;
	public static int FLAG_TIP_VIEWED 				= 55;
	public static int FLAG_DATE_INPUT_TYPE 			= 56;
	
	
//캘릭터 바의 폰트색상 설정
	public static int FLAG_TOPBAR_COLOR_SUBJECT 		= 10;
	public static int FLAG_TOPBAR_COLOR_DDAY 			= 11;
	public static int FLAG_TOPBAR_COLOR_DATE 			= 12;
	public static int FLAG_TOPBAR_COLOR_BACKGROUND 	= 13;
	public static int FLAG_TOPBAR_COLOR_HEART 		= 14;
	
//아이콘 아래의 배경색	
	public static int FLAG_ICON_COLOR1 				= 40;
	public static int FLAG_ICON_COLOR2 				= 41;
	public static int FLAG_ICON_COLOR3 				= 42;
	public static int FLAG_ICON_COLOR4 				= 43;
	public static int FLAG_ICON_COLOR5 				= 44;
	public static int FLAG_ICON_COLOR6 				= 45;
	
// 위젯 폰트색상 설정
	public static int FLAG_WIDGET_COLOR_SUBJECT 		= 20;
	public static int FLAG_WIDGET_COLOR_DDAY 			= 21;
	public static int FLAG_WIDGET_COLOR_DATE 			= 22;
	public static int FLAG_WIDGET_COLOR_BACKGROUND	= 23;
	public static int FLAG_WIDGET_COLOR_HEART 		= 24;
	
//위젯 달력위젯
	public static int CALENDAR_WIDGET_YEAR 			= 60;
	public static int CALENDAR_WIDGET_MONTH 			= 61;

//아이콘 속성 
	public static int FLAG_ICON_LOCK1 				= 500;
	public static int FLAG_ICON_LOCK2 				= 501;
	public static int FLAG_ICON_LOCK3 				= 502;
	public static int FLAG_ICON_LOCK4 				= 503;
	public static int FLAG_ICON_LOCK5 				= 504;
	public static int FLAG_ICON_LOCK6 				= 505;
	public static int FLAG_ICON_LOCK7 				= 506;
	public static int FLAG_ICON_LOCK8 				= 507;
	public static int FLAG_ICON_LOCK9 				= 508;
	public static int FLAG_ICON_LOCK10 				= 509;
	public static int FLAG_ICON_LOCK11 				= 510;
	public static int FLAG_ICON_LOCK12 				= 511;
	public static int FLAG_ICON_LOCK13 				= 512;
	public static int FLAG_ICON_LOCK14 				= 513;
	public static int FLAG_ICON_LOCK15 				= 514;
	public static int FLAG_ICON_LOCK16 				= 515;
	public static int FLAG_ICON_LOCK17 				= 516;
	public static int FLAG_ICON_LOCK18 				= 517;
	public static int FLAG_ICON_LOCK19 				= 518;
	public static int FLAG_ICON_LOCK20 				= 519;

	
	
//메인사진 속성 	
	public static int FLAG_MAIN_PIC_LOCK1 			= 200;
	public static int FLAG_MAIN_PIC_LOCK2 			= 201;
	public static int FLAG_MAIN_PIC_LOCK3 			= 202;
	
//스티커 설정
	public static int FLAG_OPTION_STICKER 			= 70;
	public static int FLAG_STICKER_COLOR1 			= 80;
	public static int FLAG_STICKER_COLOR2 			= 81;
	public static int FLAG_STICKER_COLOR3 			= 82;
	public static int FLAG_STICKER_COLOR4 			= 83;
	public static int FLAG_STICKER_COLOR5 			= 84;
	public static int FLAG_STICKER_COLOR6 			= 85;
	
	/**
	 * Path of the app's private files directory, set by the constructor. deleteFile, deletePic and deleteDDayFiles
	 * build paths from it, while reads and backups go through Context.openFileInput, so both must
	 * name the same directory.
	 */
	public static String FILE_PATH;
	
	/**
	 * Opens nothing yet: SQLiteOpenHelper creates or upgrades DayDay.db on the first
	 * getReadableDatabase or getWritableDatabase call, running onCreate for a new file and
	 * onUpgrade when the stored version is below 140. Each construction rewrites the static
	 * FILE_PATH with the files directory of the given Context.
	 */
	public DataMgr(Context context) {
		super(context, "DayDay.db", null, 140);
		
		locale = Locale.getDefault();
		languages = locale.getLanguage();
		KOREAN = "ko";
		mContext = context;
		FILE_PATH = context.getFilesDir().getAbsolutePath() + "/";
		
	}

	/**
	 * Builds the full schema for a new database. Every DDAY reader in this class uses fixed column
	 * positions (4 iconPic, 7 date, 12 mainPic, 18 opt6 and so on up to 22), so a new DDAY column
	 * must go after opt10 or those indexes shift. flagData and strFlag have no primary key; their
	 * setters keep one row per _id by checking before inserting.
	 */
	@Override
	public synchronized void onCreate(SQLiteDatabase db) {
		
		db.execSQL("CREATE TABLE DDAY(_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, registDate TEXT, subject TEXT, iconPic TEXT, iconNum INTEGER, iconBackColor INTEGER, " +
				"date TEXT, dayType INTEGER, dayTypeValue INTEGER, topBarOn INTEGER, zeroDayOn INTEGER, " +
				"mainPic TEXT, opt1 INTEGER, opt2 INTEGER, opt3 INTEGER, opt4 INTEGER, opt5 INTEGER, opt6 TEXT, opt7 TEXT, opt8 TEXT, opt9 TEXT, opt10 TEXT);");
		
		db.execSQL("CREATE TABLE aniversaryDefault(_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, date TEXT, connectId INTEGER);");
		db.execSQL("CREATE TABLE flagData(_id INTEGER, val INTEGER);");
		db.execSQL("CREATE TABLE if not exists strFlag(_id INTEGER , val TEXT);");
		db.execSQL("CREATE TABLE advertise(_id INTEGER, startDate TEXT, excuteFlag INTEGER)");
		
		db.execSQL("CREATE TABLE Diary(_id INTEGER PRIMARY KEY AUTOINCREMENT, ddayId INTEGER, date TEXT, body TEXT, pic TEXT);");
		db.execSQL("CREATE TABLE Sticker(_id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, backColor INTEGER, iconId INTEGER);");
		db.execSQL("CREATE TABLE Widget(_id INTEGER PRIMARY KEY AUTOINCREMENT, widgetId INTEGER, idx INTEGER);");
		db.execSQL("CREATE TABLE if not exists bookmark(_id INTEGER PRIMARY KEY AUTOINCREMENT, ddayId INTEGER)");
		db.execSQL("CREATE TABLE if not exists password(_id INTEGER , pw TEXT, email TEXT);");
		
		db.execSQL("CREATE INDEX IF NOT EXISTS aniverDefaultId on DDAY('type');");
		db.execSQL("CREATE INDEX IF NOT EXISTS aniverDefaultId on aniversaryDefault('connectId');");
		db.execSQL("CREATE INDEX IF NOT EXISTS aniverDefaultDate on aniversaryDefault('date');");
		db.execSQL("CREATE INDEX IF NOT EXISTS Diarydate on Diary('date');");
		db.execSQL("CREATE INDEX IF NOT EXISTS DiaryDDayId on Diary('ddayId');");
		db.execSQL("CREATE INDEX IF NOT EXISTS StickerDate on Sticker('date');");
		
		// Seeds the single advertise row; updateAdvertise only updates _id 1 and never inserts, so
		// without this row its writes would change nothing.
		ContentValues values = new ContentValues();
		values.put("_id", 1);
		values.put("startDate", "0");
		values.put("excuteFlag", -1);
		
		db.insert("advertise", null, values);	
		
		// Seeds password row _id 1. The integer 0 goes into a TEXT column, where SQLite's column
		// affinity stores it as the text "0", which is what getPassword returns on a fresh
		// database.
		ContentValues valuesPw = new ContentValues();
		valuesPw.put("_id", 1);
		valuesPw.put("pw", 0);
		valuesPw.put("email", "");
		
		db.insert("password", null, valuesPw);
		
	}
	
	/**
	 * Returns the pw column of row _id 1, re-creating that row with the seed values when it is
	 * missing. The handle is closed before the recursive call because the second call opens and
	 * closes its own; once the insert has made the row, that call finds it and returns "0".
	 */
	public synchronized String getPassword() {
		String ret = null;
		
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor dbCursor = db.rawQuery("SELECT * FROM password WHERE _id = 1", null);

        while (dbCursor.moveToNext()) {
        	ret = dbCursor.getString(1);
        }
        dbCursor.close();
        
        if(ret == null) {
        	ContentValues values = new ContentValues();
    		values.put("_id", 1);
    		values.put("pw", 0);
    		values.put("email", "");
    		
    		db.insert("password", null, values);
    		db.close();
    		return getPassword();
        }
        
        db.close();
        
        return ret;
	}
	
	public synchronized void setPassword(String pw) {
		// Called only for its side effect of making sure row _id 1 exists, since update changes
		// nothing when no row matches.
		getPassword();
		
		SQLiteDatabase db = this.getReadableDatabase();

		ContentValues args1 = new ContentValues();
		args1.put("pw", pw);
		
		db.update("password", args1, "_id = 1", null);
		
		db.close();
	}
	
	/**
	 * Copies all of from into a file at the external storage root followed by filePath, returning
	 * false when external storage is not mounted or an IOException occurs. filePath is appended
	 * with no separator, so it must start with one, and no directory is created here, so the
	 * parent must already exist. Once the output is open, both streams are closed in the finally
	 * block, so the caller's stream cannot be reused.
	 */
	public static synchronized boolean BackupFile(String filePath, FileInputStream from) {
		if ( ! Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED) ) {
			return false;
		}
		
		String fullPath = Environment.getExternalStorageDirectory().getAbsolutePath() + filePath;
		
		File toFile = new File(fullPath);
		try {
			OutputStream to = new FileOutputStream(toFile);
			
			try {
				byte[] buffer = new byte[4096];  // To hold file contents
			    int bytes_read = 0;  // How many bytes in buffer
	
			    // Read a chunk of bytes into the buffer, then write them out,
			    // looping until we reach the end of the file (when read() returns
			    // -1).  Note the combination of assignment and comparison in this
			    // while loop.
			    while((bytes_read = from.read(buffer)) >= 0)
			        // Write the bytes to the output stream
			        to.write(buffer, 0, bytes_read);
			    
			} finally {
			     to.close();
			     from.close();
			}
		}
		catch(IOException e) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Copies every picture named by a DDAY row from /PRDayDay/<selectDir>/ on external storage
	 * back into the app's files directory: mainPic (column 12), iconPic (column 4) with its wide
	 * variant, and opt6 (column 18) with its wide variant. The wide name drops the last four
	 * characters and appends "w.png", so "icon3.png" gives "icon3w.png"; a name shorter than four
	 * characters makes String.valueOf throw. copyAllPicture writes to the storage root plus
	 * selectDir, so the two methods take selectDir in different forms.
	 */
	public synchronized void restorePicture(String selectDir) {

		SQLiteDatabase db = this.getReadableDatabase();
		String query = "SELECT * FROM DDAY";
		Cursor cursor = db.rawQuery(query, null);
		
		// The cursor is already open at this point, so the unmounted case must close both it and
		// the handle before returning.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			cursor.close();
			db.close();
			return;
		}

		String sdPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		
		while (cursor.moveToNext()) {
			String fileName = new String();
			
			fileName = cursor.getString(12);
			if (fileName != null && fileName.length() > 0) {
				File file = new File(sdPath + "/PRDayDay/" + selectDir + "/" + fileName);
				MyBabyBitmap.copyFileToPeakage(mContext, file, fileName);
			}
			
			fileName = cursor.getString(4);
			if (fileName != null && fileName.length() > 0) {
				File file = new File(sdPath + "/PRDayDay/" + selectDir + "/" + fileName);
				MyBabyBitmap.copyFileToPeakage(mContext, file, fileName);
				
				fileName = String.valueOf(fileName.toCharArray(), 0, fileName.length() - 4) + "w.png";
				file = new File(sdPath + "/PRDayDay/" + selectDir + "/" + fileName);
				MyBabyBitmap.copyFileToPeakage(mContext, file, fileName);
			}
			
			fileName = cursor.getString(18);
			if (fileName != null && fileName.length() > 0) {
				File file = new File(sdPath + "/PRDayDay/" + selectDir + "/" + fileName);
				MyBabyBitmap.copyFileToPeakage(mContext, file, fileName);
				
				fileName = String.valueOf(fileName.toCharArray(), 0, fileName.length() - 4) + "w.png";
				file = new File(sdPath + "/PRDayDay/" + selectDir + "/" + fileName);
				MyBabyBitmap.copyFileToPeakage(mContext, file, fileName);
			}
		}
		
		cursor.close();
		db.close();

	} 
	
	/**
	 * Deletes from FILE_PATH each picture named by the listed D-Days: the main picture alone, and
	 * the icon and opt6 pictures each with their wide variant. A null list does nothing, the
	 * result is true in every case, and missing files are passed over by deleteFile.
	 */
	public synchronized boolean deleteAllPicture(ArrayList<DDayData> list) {
		if(list == null) {
			return true;
		}
		
		for(int i = 0; i < list.size(); i++) {
			DDayData ddayData = list.get(i);
			// sMainPicPath is passed unchecked because deleteFile itself ignores null and empty
			// names; the main picture has no wide variant to remove.
			deleteFile(ddayData.sMainPicPath);
			if(ddayData.sIconPath != null && ddayData.sIconPath.length() > 0) {
				deleteFile(ddayData.sIconPath);
				deleteFile(String.valueOf(ddayData.sIconPath.toCharArray(), 0, ddayData.sIconPath.length() - 4) + "w.png");
			}
			
			if(ddayData.sOpts[0] != null && ddayData.sOpts[0].length() > 0) {
				deleteFile(ddayData.sOpts[0]);
				deleteFile(String.valueOf(ddayData.sOpts[0].toCharArray(), 0, ddayData.sOpts[0].length() - 4) + "w.png");
			}
		}
		
		return true;
	}
	
	/**
	 * Resolves name against FILE_PATH, so it must be a bare file name as stored in DDAY; null,
	 * empty and missing names are ignored and the result of delete is not reported.
	 */
	private synchronized void deleteFile(String name) {
		if(name != null && name.length() > 0) {
			
			File file = new File(FILE_PATH + name);
			if (file.exists()) {
				file.delete();
			}
		}
	}
	
	/**
	 * Backs up each listed D-Day's main, icon and opt6 pictures, plus the wide variants of the
	 * last two, to selectDir under the external storage root through BackupFile. When a file
	 * cannot be opened, continue moves on to the next D-Day, so a missing main picture also skips
	 * that D-Day's icon and opt6 copies. BackupFile's result is ignored, the method returns true,
	 * and a null list means nothing to copy.
	 */
	public synchronized boolean copyAllPicture(String selectDir, ArrayList<DDayData> list) {

		if(list == null) {
			return true;
		}
		
		for(int i = 0; i < list.size(); i++) {
			DDayData ddayData = list.get(i);
			
			if(ddayData.sMainPicPath != null && ddayData.sMainPicPath.length() > 0) { 
				FileInputStream fIn = null;
		    	try {
		    		fIn = mContext.openFileInput(ddayData.sMainPicPath);
		    	}
		    	catch(IOException e) {
		    		e.printStackTrace();
		    		continue;
		    	}
		    	
		    	BackupFile(selectDir + "/" + ddayData.sMainPicPath, fIn);
			}
			
			if(ddayData.sIconPath != null && ddayData.sIconPath.length() > 0) {
				FileInputStream fIn = null;
		    	try {
		    		fIn = mContext.openFileInput(ddayData.sIconPath);
		    	}
		    	catch(IOException e) {
		    		e.printStackTrace();
		    		continue;
		    	}
		    	
		    	BackupFile(selectDir + "/" + ddayData.sIconPath, fIn);

				String iconWidePath = String.valueOf(ddayData.sIconPath.toCharArray(), 0, ddayData.sIconPath.length() - 4)
						+ "w.png";
		    	// The wide name is never null and is one character longer than the source name, so
		    	// this test passes only for source names of six or more characters; "a.png" gives
		    	// "aw.png", length 6, and its wide copy is skipped.
		    	if(iconWidePath != null && iconWidePath.length() > 6) {
		    		try {
			    		fIn = mContext.openFileInput(iconWidePath);
			    	}
			    	catch(IOException e) {
			    		e.printStackTrace();
			    		continue;
			    	}
			    	BackupFile(selectDir + "/" + iconWidePath, fIn);
		    	}
			}
			
			if(ddayData.sOpts[0] != null && ddayData.sOpts[0].length() > 0) {
				FileInputStream fIn = null;
		    	try {
		    		fIn = mContext.openFileInput(ddayData.sOpts[0]);
		    	}
		    	catch(IOException e) {
		    		e.printStackTrace();
		    		continue;
		    	}
		    	
		    	BackupFile(selectDir + "/" + ddayData.sOpts[0], fIn);
		    	
				String twoWidePath = String.valueOf(ddayData.sOpts[0].toCharArray(), 0, ddayData.sOpts[0].length() - 4)
						+ "w.png";
		    	// Same length rule as the icon's wide variant: the opt6 name needs at least six
		    	// characters for its wide copy to be made.
		    	if(twoWidePath != null && twoWidePath.length() > 6) {
					try {
			    		fIn = mContext.openFileInput(twoWidePath);
			    	}
			    	catch(IOException e) {
			    		e.printStackTrace();
			    		continue;
			    	}
			    	BackupFile(selectDir + "/" + twoWidePath, fIn);
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Returns the D-Day id stored in the idx column for a widget, or -1 when the database cannot
	 * be opened or no row links the widget. addWidgetId does not replace earlier rows, so when one
	 * widget has several, the first row the cursor returns decides the result.
	 */
	public synchronized int getDDayId(int widgetId) {
		int ret = -1;
		
		SQLiteDatabase db;
		
		try {
			db = this.getReadableDatabase();
		}
		catch(Exception e) {
			return -1;
		}
		
		
		Cursor dbCursor = db.rawQuery("SELECT * FROM Widget WHERE widgetId = " + widgetId, null);

		if(dbCursor.getCount() == 0) {
			dbCursor.close();
			db.close();
			return -1;
		}
		
		if(dbCursor.moveToNext()) {
			ret = dbCursor.getInt(2);
		}
		
		dbCursor.close();
		db.close();
		
		return ret;
	}
	
	/**
	 * Inserts a new link row without removing older rows for the same widgetId; deleteWidgetId
	 * removes all of them at once.
	 */
	public synchronized void addWidgetId(int widgetId, int ddayId) {
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		
		values.put("widgetId", widgetId);
		values.put("idx", ddayId);
		
		db.insert("Widget", null, values);
		db.close();
	}
	
	/**
	 * Removes every Widget row for widgetId, and returns quietly when the database cannot be
	 * opened.
	 */
	public synchronized void deleteWidgetId(int widgetId) {
		SQLiteDatabase db;
		
		try {
			db = this.getReadableDatabase();
		}
		catch(Exception e) {
			return;
		}
		
		// The value is quoted as text yet still matches the INTEGER column, because SQLite
		// converts a text operand to the column's numeric affinity before comparing; the same
		// holds for the other quoted ids in this class.
		String sqlStr = "DELETE FROM " +"Widget" +" WHERE widgetId=" +"'" +widgetId +"';";
		db.execSQL(sqlStr);
		db.close();
	}
	
	/**
	 * Empties the Widget table, dropping every widget-to-D-Day link; it quietly does nothing if
	 * the database cannot be opened.
	 */
	public synchronized void deleteAllWidgetTable() {
		SQLiteDatabase db;
		
		try {
			db = this.getReadableDatabase();
		}
		catch(Exception e) {
			return;
		}
		
		String sqlStr = "DELETE FROM " +"Widget" + ";";
		db.execSQL(sqlStr);
		db.close();
	}
	
	
	/**
	 * Parses a lunar date written as year/month/day into lunarData's year, month and day and
	 * returns it rewritten with dots. For "2015/3/7" the first loop stops at index 4 and sets year
	 * 2015, the second stops at index 6 and reads one character for month 3, and the rest gives
	 * day 7, so the result is "2015.3.7". The input needs both '/' separators and numeric parts,
	 * or parseInt or String.valueOf throws.
	 */
	public static synchronized String changeLunarDote(String date, LunarData lunarData) {
		String ret = "";
		
		
		int len = date.length();
		char chars[] = new char[len];
		
		int nIdx = 0, nPrevIdx = 0;
		int i;
		
		for(i = 0; i < len; i++) {
			chars[i] = date.charAt(i);
			if(chars[i] == '/') {
				ret = String.valueOf(chars, 0, i);
				lunarData.nLunarYear = Integer.parseInt(ret);
				break;
			}
		}
		
		// 구분자를 찾지 못하면 i는 검색 범위의 끝이 된다.
		nPrevIdx = i;
		nIdx = nPrevIdx + 1;
		for(i = nIdx; i < len; i++) {
			chars[i] = date.charAt(i);
			
			if(chars[i] == '/') {
				// The count i - 1 - nPrevIdx equals i - nIdx, the number of characters between the
				// two separators.
				String temp = String.valueOf(chars, nIdx, i - 1 - nPrevIdx);
				ret += "."; ret+=temp; ret += ".";
				lunarData.nLunarMonth = Integer.parseInt(temp);
				break;
			}
		}
		
		nPrevIdx = i;
		nIdx = nPrevIdx + 1;
		// chars is filled only as far as each loop has scanned, so this loop copies the remaining
		// characters before the day is cut out of the array.
		for(i = nIdx; i < len; i++) {
			chars[i] = date.charAt(i);
		}
		
		String temp = String.valueOf(chars, nIdx, len - nPrevIdx - 1);
		ret+=temp;
		
		lunarData.nLunarDay = Integer.parseInt(temp);
		
		return ret;
	}
	
	/**
	 * Finds the first stored milestone of a D-Day dated today or later and labels it, or returns
	 * null when none is left or the D-Day is a repeating kind. Rows come in ascending date text,
	 * which is date order because _addAniversaryDefault and addAniversary write zero-padded
	 * yyyy.MM.dd. For PLUS, COUPLE and BABY kinds it also sets ddayData.percent: 100 on the
	 * milestone day, progress toward the found milestone when it is ahead, and 0 when every
	 * milestone has passed. One object is reused across rows and holds the found row.
	 */
	public synchronized aniversaryData getRemainAniversary(int connectId, DDayData ddayData) {
		
		// Repeating kinds sit in the range REPEAT_YEAR up to but not including COUPLE;
		// addDDayDefaultData and updateDDayDefaultData create no milestone rows for them, and
		// getRepeatAniversary builds theirs in memory instead.
		if(ddayData.ddayDetailType >= DDayType.DETAIL_REPEAT_YEAR && ddayData.ddayDetailType < DDayType.DETAIL_COUPLE) {
			return null;
		}
		
		Calendar today = Calendar.getInstance();
		aniversaryData aniverData = null;
		
		SQLiteDatabase db = this.getReadableDatabase();
		String query = "SELECT * FROM aniversaryDefault WHERE connectId = " + "'" + connectId
				+ "'" + " ORDER BY date ASC";
		Cursor cursor = db.rawQuery(query, null);

		while (cursor.moveToNext()) {
			
			// today is reused as the start of the percent range. It is calDate before the first
			// row, and after that the date of the row read just before, which aniverData still holds
			// at this point.
			if(aniverData == null) {
				today.set(ddayData.calDate.get(Calendar.YEAR), ddayData.calDate.get(Calendar.MONTH), ddayData.calDate.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
			}
			else {
				today.set(aniverData.dDate.get(Calendar.YEAR), aniverData.dDate.get(Calendar.MONTH), aniverData.dDate.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
			}
			
			// 첫번째 당첨.
			if (aniverData == null) {
				aniverData = new aniversaryData();
			}

			aniverData.nId = cursor.getInt(0);
			aniverData.sName = cursor.getString(1);
			aniverData.sDate = cursor.getString(2);
			
			setDateFromDB(aniverData.sDate, aniverData.dDate);
			// sDate is replaced by the display form, so the caller gets display text rather than
			// the stored yyyy.MM.dd value.
			aniverData.sDate = PR.getDisplayYMDY(mContext, aniverData.dDate, true);
			
			
			int passDay = BabyMCCalculator.getPassDay(aniverData.dDate.get(Calendar.YEAR), aniverData.dDate.get(Calendar.MONTH) + 1, aniverData.dDate.get(Calendar.DATE), 0);
			// After the decrement, 0 means the milestone falls today, negative values mean it is
			// still ahead and positive values that it has passed, the same scale
			// setAniversaryPassString uses.
			passDay--;
			
			if (passDay == 0) {
				
				if(languages.equals(KOREAN)) {
					aniverData.sDDay = "디데이";
				}
				else {
					if(languages.equals("ja")) {
						aniverData.sDDay = "大事な日";
					}
					else {
						aniverData.sDDay = mContext.getString(R.string.d_days);
					}
				}
				
				cursor.close();
				db.close();
				
				if(ddayData.ddayDetailType == DDayType.DETAIL_PLUS || 
						ddayData.ddayDetailType == DDayType.DETAIL_COUPLE || 
						ddayData.ddayDetailType == DDayType.DETAIL_BABY) {
					ddayData.percent = 100;
				}
				
				return aniverData;
			}
			else if(passDay < 0) { //앞으로 남았다.
				// MINUS D-Days always use PR.getRemainText; other kinds use it only for the listed
				// languages and otherwise a "J-" or "D-" prefix with the day count, so 12 days
				// ahead gives "D-12".
				if(ddayData.ddayDetailType != DDayType.DETAIL_MINUS) {
				
					if(languages.equals(KOREAN) || languages.equals("ja") || languages.equals("zh") || languages.equals("zh-rTW") || languages.equals("ru") ) {
						aniverData.sDDay = PR.getRemainText(Math.abs(passDay));
					}
					else if(languages.equals("fr")) {
						aniverData.sDDay = "J-" + Math.abs(passDay);
					}
					else {
						aniverData.sDDay = "D-" + Math.abs(passDay);
					}

				}
				else {
					aniverData.sDDay = PR.getRemainText(Math.abs(passDay));
				}

				cursor.close();
				db.close();
				
				if(ddayData.ddayDetailType == DDayType.DETAIL_PLUS || 
						ddayData.ddayDetailType == DDayType.DETAIL_COUPLE || 
						ddayData.ddayDetailType == DDayType.DETAIL_BABY) {
					// today holds the start chosen at the top of the loop, so with the default
					// rows a D-Day whose 100-day milestone is next measures progress from its
					// 50-day milestone, the row read just before.
					ddayData.percent = PR.getPercent(today, aniverData.dDate);
				}
				
				return aniverData;
			}
		}

		cursor.close();
		db.close();
		
		// Reaching here means the D-Day had no milestone rows or every one of them had passed.
		if(ddayData.ddayDetailType == DDayType.DETAIL_PLUS || 
				ddayData.ddayDetailType == DDayType.DETAIL_COUPLE || 
				ddayData.ddayDetailType == DDayType.DETAIL_BABY) {
			ddayData.percent = 0;
		}
		
		return null;
	}
	
	/**
	 * Names data with a countdown label and returns its day offset. repeatDay is the total number
	 * of entries the caller builds, and idx is the position among them, counting down toward the
	 * target. For 1 entry the label is D-10. For 2 it is D-20 then D-10, and for 3 it is D-30,
	 * D-20, D-10. Any other value up to 4 gives D-50, D-30, D-20, D-10. Above 4 the offset is
	 * (repeatDay - 4) * 100 - 100 * idx for the first repeatDay - 4 entries and the last four are
	 * those of 4, so repeatDay 6 gives 200, 100, 50, 30, 20, 10. An idx outside the fixed table
	 * returns 0 and leaves sName unset.
	 */
	public synchronized int getDDayAutoName(aniversaryData data, int repeatDay, int idx) {
		String prefix = "";
		int nDday = 0;
		
		// The prefix choice matches getRepeatName and the MINUS branch of getAniversaryData, so
		// generated names look alike across all three.
		if(languages.equals("ru")) {
			prefix = "Х-";
		}
		else if(languages.equals("fr")) {
			prefix = "J-";
		}
		else {
			prefix = "D-";
		}
		
		if(repeatDay <= 4) {
			if(repeatDay == 1) {
				nDday = 10;
				data.sName = prefix + String.valueOf(nDday);
				return nDday;
			}
			else if(repeatDay == 2) {
				if(idx == 0) {
					nDday = 20;
					data.sName = prefix + String.valueOf(nDday);
					return nDday;
				}
				else if(idx == 1) {
					nDday = 10;
					data.sName = prefix + String.valueOf(nDday);
					return nDday;
				}
			}
			else if(repeatDay == 3) {
				if(idx == 0) {
					nDday = 30;
					data.sName = prefix + String.valueOf(nDday);
					return nDday;
				}
				else if(idx == 1) {
					nDday = 20;
					data.sName = prefix + String.valueOf(nDday);
					return nDday;
				}
				else if(idx == 2) {
					nDday = 10;
					data.sName = prefix + String.valueOf(nDday);
					return nDday;
				}
			}
			else {
				if(idx == 0) {
					nDday = 50;
					data.sName = prefix + String.valueOf(nDday);
					return nDday;
				}
				else if(idx == 1) {
					nDday = 30;
					data.sName = prefix + String.valueOf(nDday);
					return nDday;
				}
				else if(idx == 2) {
					nDday = 20;
					data.sName = prefix + String.valueOf(nDday);
					return nDday;
				}
				else if(idx == 3) {
					nDday = 10;
					data.sName = prefix + String.valueOf(nDday);
					return nDday;
				}
			}
		}
		else {
			// The last four positions are renumbered into the four-entry table: with repeatDay 6,
			// idx 4 becomes idx 2 of 4 and yields 20.
			if(idx >= repeatDay - 4) return getDDayAutoName(data, 4, idx - (repeatDay - 4));
			nDday = (repeatDay - 4) * 100;
			// For repeatDay 7 this gives 300 for idx 0, 200 for idx 1 and 100 for idx 2, before
			// the fixed 50, 30, 20, 10.
			nDday = (nDday - 100 * idx);
			
			data.sName = prefix + String.valueOf(nDday);
			return nDday;
		}
		
		return 0;
	}
	
	/**
	 * Joins the language prefix and a day count, so 300 becomes "D-300" for any language other
	 * than ru and fr.
	 */
	private synchronized String getRepeatName(int nDday) {
		String ret = "";
		
		if(languages.equals("ru")) {
			ret = "Х-";
		}
		else if(languages.equals("fr")) {
			ret = "J-";
		}
		else {
			ret = "D-";
		}
		
		ret += nDday;
		
		return ret;
	}
	
	/**
	 * Chooses the label for the occurrence before the next one: a salary string, a birthday
	 * string, or a generic one for any other ddayType; getNextRepeatString makes the same choice
	 * for the following occurrence.
	 */
	private synchronized String getPreviousRepeatString(DDayData ddayData) {
		
		if(ddayData.ddayType == DDayType.SALARY) {
			return mContext.getString(R.string.previous_salary);
		}
		else if(ddayData.ddayType == DDayType.BIRTHDAY) {
			return mContext.getString(R.string.previous_birth_day);
		}
		else {
			return mContext.getString(R.string.previous_repeat_day);
		}

	}
	
	private synchronized String getNextRepeatString(DDayData ddayData) {
		if(ddayData.ddayType == DDayType.SALARY) {
			return mContext.getString(R.string.next_salary);
		}
		else if(ddayData.ddayType == DDayType.BIRTHDAY) {
			return mContext.getString(R.string.next_birth_day);
		}
		else {
			return mContext.getString(R.string.next_repeat_day);
		}
	}
	
	/**
	 * Builds the milestone list for a repeating D-Day in memory, with nothing read from or written
	 * to the database. It expects ddayData as getDDay or getDDayList leave it: registDate holds
	 * the next occurrence and calRepeatDate the stored date. The month, day and week kinds add
	 * countdown entries dated some days before registDate, filtered unless bShowAll is set, then
	 * put a previous-occurrence entry first and a next-occurrence entry last; the year kind builds
	 * nine slots from a fixed table, and any other kind returns an empty list.
	 */
	public synchronized ArrayList<aniversaryData> getRepeatAniversary(DDayData ddayData, boolean bShowAll) {
		ArrayList<aniversaryData> list = new ArrayList<aniversaryData>();
		
		if(ddayData.ddayDetailType == DDayType.DETAIL_REPEAT_MONTH) {
			// Months are taken as 30 days only to choose how many countdown entries to make: 1
			// month (30) gives 2, 2 or 3 months give 4, and 6 months (180) give 4 + 1 = 5, named
			// D-100, D-50, D-30, D-20 and D-10.
			int value = ddayData.detailTypeValue * 30;
			
			int len = 4;
			
			if(value <= 30) {
				len = 2;
			}
			else if(value >= 100) {
				len = 4 + value / 100;
			}	
			
			for(int i = 0; i < len; i++) {
				aniversaryData aniverData = new aniversaryData();
				int nDday = getDDayAutoName(aniverData, len, i);
				
				aniverData.dDate.set(ddayData.registDate.get(Calendar.YEAR), ddayData.registDate.get(Calendar.MONTH), ddayData.registDate.get(Calendar.DATE), 0, 0, 0);
				aniverData.dDate.add(Calendar.DATE, -(nDday));
				aniverData.sDate = PR.getDisplayYMDY(mContext, aniverData.dDate, true);
				if(setAniversaryPassString(bShowAll, aniverData)) {
					list.add(aniverData);
				}
			}

			
			//여기부터 전월, 다음월
			aniversaryData aniverData = new aniversaryData();
			aniverData.sName = getPreviousRepeatString(ddayData);
			// The month kind takes its previous and next occurrences from PR helpers applied to
			// calRepeatDate, while the day and week kinds step registDate back and forward by the
			// period.
			aniverData.dDate = PR.getRepeatMonthDatePrv(ddayData.calRepeatDate, ddayData.detailTypeValue);
			aniverData.sDate = PR.getDisplayYMDY(mContext, aniverData.dDate, true);
			
			setAniversaryPassString(true, aniverData);
			// Inserted at index 0 so the previous occurrence leads the list; passing true keeps it
			// even when it has passed.
			list.add(0, aniverData);
			
			aniverData = new aniversaryData();
			aniverData.sName = getNextRepeatString(ddayData);
			aniverData.dDate = PR.getRepeatMonthDateNext(ddayData.calRepeatDate, ddayData.detailTypeValue);
			aniverData.sDate = PR.getDisplayYMDY(mContext, aniverData.dDate, true);
			
			setAniversaryPassString(true, aniverData);
			list.add(aniverData);
		}
		else if(ddayData.ddayDetailType == DDayType.DETAIL_REPEAT_DAY) {
			int value = ddayData.detailTypeValue;
			
			int len = 4;
			
			// Periods under 10 days get no countdown entries, 10 gets one, 11 to 20 two, 21 to 30
			// three, 31 to 99 four, and 100 or more 4 + value / 100; a 250-day period gives 6
			// entries, D-200, D-100, D-50, D-30, D-20 and D-10.
			if(value < 10) {
				len = 0;
			}
			else if(value <= 10) {
				len = 1;
			}
			else if(value <= 20) {
				len = 2;
			}
			else if(value <= 30) {
				len = 3;
			}
			else if(value >= 100) {
				len = 4 + value / 100;
			}	
			
			for(int i = 0; i < len; i++) {
				aniversaryData aniverData = new aniversaryData();
				
				int nDday = getDDayAutoName(aniverData, len, i);
				aniverData.dDate.set(ddayData.registDate.get(Calendar.YEAR), ddayData.registDate.get(Calendar.MONTH), ddayData.registDate.get(Calendar.DATE), 0, 0, 0);
				aniverData.dDate.add(Calendar.DATE, -(nDday));
				aniverData.sDate = PR.getDisplayYMDY(mContext, aniverData.dDate, true);
				if(setAniversaryPassString(bShowAll, aniverData)) {
					list.add(aniverData);
				}
			}
			
			//여기부터 이전, 다음 반복일
			aniversaryData aniverData = new aniversaryData();
			aniverData.sName = getPreviousRepeatString(ddayData);
			aniverData.dDate.set(ddayData.registDate.get(Calendar.YEAR), ddayData.registDate.get(Calendar.MONTH), ddayData.registDate.get(Calendar.DATE), 0, 0, 0);
			// Previous and next occurrences are registDate minus and plus the period: with a
			// 14-day period and the next occurrence on March 20, they are March 6 and April 3.
			aniverData.dDate.add(Calendar.DATE, -(value));
			aniverData.sDate = PR.getDisplayYMDY(mContext, aniverData.dDate, true);
			
			setAniversaryPassString(true, aniverData);
			list.add(0, aniverData);
			
			aniverData = new aniversaryData();
			aniverData.sName = getNextRepeatString(ddayData);
			aniverData.dDate.set(ddayData.registDate.get(Calendar.YEAR), ddayData.registDate.get(Calendar.MONTH), ddayData.registDate.get(Calendar.DATE), 0, 0, 0);
			aniverData.dDate.add(Calendar.DATE, (value));
			aniverData.sDate = PR.getDisplayYMDY(mContext, aniverData.dDate, true);
			
			setAniversaryPassString(true, aniverData);
			list.add(aniverData);
		}
		else if(ddayData.ddayDetailType == DDayType.DETAIL_REPEAT_JU) {
			// Weeks are converted to days before the same count table, so 2 weeks (14 days) gives
			// D-20 and D-10, and 15 weeks (105 days) gives 5 entries.
			int value = ddayData.detailTypeValue * 7;
			
			int len = 4;
			
			if(value < 10) {
				len = 0;
			}
			else if(value <= 10) {
				len = 1;
			}
			else if(value <= 20) {
				len = 2;
			}
			else if(value <= 30) {
				len = 3;
			}
			else if(value >= 100) {
				len = 4 + value / 100;
			}	
			
			for(int i = 0; i < len; i++) {
				
				aniversaryData aniverData = new aniversaryData();
				int nDday = getDDayAutoName(aniverData, len, i);
				aniverData.dDate.set(ddayData.registDate.get(Calendar.YEAR), ddayData.registDate.get(Calendar.MONTH), ddayData.registDate.get(Calendar.DATE), 0, 0, 0);
				aniverData.dDate.add(Calendar.DATE, -(nDday));
				aniverData.sDate = PR.getDisplayYMDY(mContext, aniverData.dDate, true);
				if(setAniversaryPassString(bShowAll, aniverData)) {
					list.add(aniverData);
				}
			}
			
			//여기부터 이전, 다음 반복일
			aniversaryData aniverData = new aniversaryData();
			aniverData.sName = getPreviousRepeatString(ddayData);
			aniverData.dDate.set(ddayData.registDate.get(Calendar.YEAR), ddayData.registDate.get(Calendar.MONTH), ddayData.registDate.get(Calendar.DATE), 0, 0, 0);
			aniverData.dDate.add(Calendar.DATE, -(value));
			aniverData.sDate = PR.getDisplayYMDY(mContext, aniverData.dDate, true);
			
			setAniversaryPassString(true, aniverData);
			list.add(0, aniverData);
			
			aniverData = new aniversaryData();
			aniverData.sName = getNextRepeatString(ddayData);
			aniverData.dDate.set(ddayData.registDate.get(Calendar.YEAR), ddayData.registDate.get(Calendar.MONTH), ddayData.registDate.get(Calendar.DATE), 0, 0, 0);
			aniverData.dDate.add(Calendar.DATE, (value));
			aniverData.sDate = PR.getDisplayYMDY(mContext, aniverData.dDate, true);
			
			setAniversaryPassString(true, aniverData);
			list.add(aniverData);
		}
		else if(ddayData.ddayDetailType == DDayType.DETAIL_REPEAT_YEAR) {
			
			// The nine labels line up with the loop index: 0 is the previous occurrence, 1 to 7
			// count down from D-300 to D-10 using nDays[i - 1], and 8 is the next occurrence.
			String strArr[] = new String[9];
			
			strArr[0] = getPreviousRepeatString(ddayData);
			strArr[1] = getRepeatName(300);
			strArr[2] = getRepeatName(200);
			strArr[3] = getRepeatName(100);
			strArr[4] = getRepeatName(50);
			strArr[5] = getRepeatName(30);
			strArr[6] = getRepeatName(20);
			strArr[7] = getRepeatName(10);
			strArr[8] = getNextRepeatString(ddayData);
			
			int nDays[] = new int[7];
			nDays[0] = 300;
			nDays[1] = 200;
			nDays[2] = 100;
			nDays[3] = 50;
			nDays[4] = 30;
			nDays[5] = 20;
			nDays[6] = 10;
			
			
			// detailTypeValue 0 selects solar dates; any other value takes the lunar branch below.
			if(ddayData.detailTypeValue == 0) {
				for(int i = 0; i < 9; i++) {
					aniversaryData aniverData = new aniversaryData();
					aniverData.sName = strArr[i];
					
					aniverData.dDate.set(ddayData.registDate.get(Calendar.YEAR), ddayData.registDate.get(Calendar.MONTH), ddayData.registDate.get(Calendar.DATE), 0, 0, 0);
					
					if(i == 0) {
						// For the previous and next slots the date set just above is replaced by a
						// new Calendar from PR.
						aniverData.dDate = PR.getRepeatYearDatePrv(ddayData.calRepeatDate);
					}
					else if(i == 8) {
						aniverData.dDate = PR.getRepeatYearDateNext(ddayData.calRepeatDate);
					}
					else {
						aniverData.dDate.add(Calendar.DATE, -(nDays[i - 1]));
					}

					aniverData.sDate = PR.getDisplayYMDY(mContext, aniverData.dDate, true);
					if(setAniversaryPassString(bShowAll, aniverData)) {
						list.add(aniverData);
					}
				}
			}
			else { //음력.
				// The lunar branch reads ddayData.lunarData, which getDDay and getDDayList fill
				// for this kind; previous and next are found by converting the lunar month and day
				// in the year before and after, with opts[0] passed through to getLunarData.
				LunarDataMgr lunarData = new LunarDataMgr(mContext);
				
				for(int i = 0; i < 9; i++) {
					aniversaryData aniverData = new aniversaryData();
					aniverData.sName = strArr[i];
					
					aniverData.dDate.set(ddayData.registDate.get(Calendar.YEAR), ddayData.registDate.get(Calendar.MONTH), ddayData.registDate.get(Calendar.DATE), 0, 0, 0);
					
					if(i == 0) {
						LunarData getData = lunarData.getLunarData(ddayData.lunarData.nLunarYear - 1, ddayData.lunarData.nLunarMonth, ddayData.lunarData.nLunarDay, ddayData.opts[0]);
						aniverData.dDate = getData.calSolar;
		 				
						// The previous and next slots skip setAniversaryPassString, so their sDDay
						// is the lunar date text with a fixed suffix and they are kept even when
						// bShowAll is false.
						aniverData.sDDay = getData.sLunar + "(음력)";
						aniverData.sDate = PR.getDisplayYMDY(mContext, aniverData.dDate, true);
					}
					else if(i == 8) {
						
						LunarData getData = lunarData.getLunarData(ddayData.lunarData.nLunarYear + 1, ddayData.lunarData.nLunarMonth, ddayData.lunarData.nLunarDay, ddayData.opts[0]);
						aniverData.dDate = getData.calSolar;
		 				
						aniverData.sDDay = getData.sLunar + "(음력)";
						aniverData.sDate = PR.getDisplayYMDY(mContext, aniverData.dDate, true);
					}
					else {
						aniverData.dDate.add(Calendar.DATE, -(nDays[i - 1]));
						aniverData.sDate = PR.getDisplayYMDY(mContext, aniverData.dDate, true);
						// Only the countdown slots are filtered here, and continue skips the add
						// at the bottom of the loop.
						if(setAniversaryPassString(bShowAll, aniverData) == false) {
							continue;
						}
					}
					
					list.add(aniverData);
				}
			}

		}
		

		return list;
	}
	
	/**
	 * Fills aniverData.sDDay from how far its date is from today and returns whether the caller
	 * should keep the entry. It returns false only for a passed date when bShowAll is false.
	 * bPassed is only ever set to true here and is never cleared.
	 */
	public synchronized boolean setAniversaryPassString(boolean bShowAll, aniversaryData aniverData) {
		int passDay = BabyMCCalculator.getPassDay(aniverData.dDate.get(Calendar.YEAR), aniverData.dDate.get(Calendar.MONTH) + 1, aniverData.dDate.get(Calendar.DATE), 0);
		passDay--;
		
		if(passDay > 0) {
			aniverData.sDDay = PR.getPassedText(passDay);
			aniverData.bPassed = true;
			
			if(bShowAll == false) {
				return false;
			}
		} 
		else if(passDay == 0) {
			if(languages.equals(KOREAN)) {
				aniverData.sDDay = "디데이";
			}
			else {
				if(languages.equals("ja")) {
					aniverData.sDDay = "大事な日";
				}
				else {
					aniverData.sDDay = mContext.getString(R.string.d_days);
				}
				
			}
		}
		else {
			aniverData.sDDay = PR.getRemainText(Math.abs(passDay));
		}
		
		return true;
	}
	
	/**
	 * Returns the milestone whose stored date equals dateStr, or null. The match is exact text, so
	 * dateStr must be in the zero-padded yyyy.MM.dd form written by _addAniversaryDefault and
	 * addAniversary. When several D-Days share that date, ORDER BY _id DESC makes the most
	 * recently inserted row win, and nConnectId gives the owning DDAY _id.
	 */
	public synchronized aniversaryData getAniversaryForAlarm(String dateStr) {
		SQLiteDatabase db = this.getReadableDatabase();
		
		String query = "SELECT * FROM aniversaryDefault WHERE date = ? ORDER BY _id DESC";
		Cursor dbCursor = db.rawQuery(query, new String[] { String.valueOf(dateStr) });
		aniversaryData ret = null;
		
		if(dbCursor.moveToNext()) {
			ret = new aniversaryData();
			ret.nId = dbCursor.getInt(0);
			ret.sName = dbCursor.getString(1);
			ret.sDate = dbCursor.getString(2);
			setDateFromDB(ret.sDate, ret.dDate);
			
			ret.sDate = PR.getDisplayYMDY(mContext, ret.dDate, true);
			ret.nConnectId = dbCursor.getInt(3); 
		}
		
		dbCursor.close();
		db.close();
		
		return ret;
	}
	
	/**
	 * Lists bookmarks newest first by _id; reorderDDay follows this order, so the most recent
	 * bookmark ends up at the top.
	 */
	public synchronized ArrayList<BookMarkItem> getBookMark() {
		ArrayList<BookMarkItem> list = new ArrayList<BookMarkItem>();
		
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor dbCursor = db.rawQuery("SELECT * FROM bookmark ORDER BY _id DESC", null);

        while (dbCursor.moveToNext()) {
        	BookMarkItem t = new BookMarkItem();
        	t.nId = dbCursor.getInt(0);
        	t.nDdayId = dbCursor.getInt(1);
        
        	list.add(t);
        }

        dbCursor.close();
        db.close();
		
		return list;
	}
	
	/**
	 * Adds a bookmark only when none exists for nDDayId, keeping at most one bookmark row per
	 * D-Day.
	 */
	public synchronized void addBookMark(int nDDayId) {

		SQLiteDatabase db = this.getWritableDatabase();
		
		Cursor dbCursor = db.rawQuery("SELECT * FROM bookmark WHERE ddayId = " + "'" + nDDayId + "'", null);
		boolean exist = false;

		while (dbCursor.moveToNext()) {
			exist = true;
		}
		if (exist == false) {
			ContentValues args1 = new ContentValues();
			args1.put("ddayId", nDDayId);
			db.insert("bookmark", null, args1);
		}
		
		dbCursor.close();
		db.close();

	}
	
	/**
	 * nId is the bookmark row's own _id, not the D-Day id.
	 */
	public synchronized void deleteBookMark(int nId) {
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		String sqlStr = "DELETE FROM " +"bookmark" +" WHERE _id=" +"'" +nId +"';";
		db.execSQL(sqlStr);	
		
		db.close();
	}
	
	/**
	 * Lists a D-Day's stored milestones in ascending date order, each labelled by
	 * setAniversaryPassString and dropped when passed unless bshowAll is true. sDate comes back in
	 * display form and nConnectId is set from the argument.
	 */
	public synchronized ArrayList<aniversaryData> getAniversary(boolean bshowAll, int connectId) {
		
		ArrayList<aniversaryData> list = new ArrayList<aniversaryData>();
		
		SQLiteDatabase db = this.getReadableDatabase();
		String query = "SELECT * FROM aniversaryDefault WHERE connectId = " + "'" + connectId
				+ "'" + " ORDER BY date ASC";
		Cursor cursor = db.rawQuery(query, null);

		while (cursor.moveToNext()) {
			aniversaryData aniverData = new aniversaryData();

			aniverData.nId = cursor.getInt(0);
			aniverData.sName = cursor.getString(1);
			aniverData.sDate = cursor.getString(2);
			setDateFromDB(aniverData.sDate, aniverData.dDate);
			
			aniverData.sDate = PR.getDisplayYMDY(mContext, aniverData.dDate, true);

			aniverData.nConnectId = connectId;
			
			if(setAniversaryPassString(bshowAll, aniverData) == false) {
				continue;
			}
			
			list.add(aniverData);
		}

		cursor.close();
		db.close();
		
		return list;
	}
	
	/**
	 * Parses stored yyyy.MM.dd text into caldstDate's year, zero-based month and day, leaving its
	 * time fields as they were. For "2016.03.09" the first '.' at index 4 gives year 2016, the
	 * second at index 7 gives "03", month index 2, and the tail gives day 9. Like changeLunarDote,
	 * it needs both separators and numeric parts or it throws.
	 */
	public synchronized void setDateFromDB(String dateStr, Calendar caldstDate) {
		int len = dateStr.length();
		char chars[] = new char[len];
		
		int nIdx = 0, nPrevIdx = 0;
		int i;
		
		for(i = 0; i < len; i++) {
			chars[i] = dateStr.charAt(i);
			if(chars[i] == '.') {
				caldstDate.set(Calendar.YEAR, Integer.parseInt(String.valueOf(chars, 0, i)));
				break;
			}
		}
		
		// 구분자를 찾지 못하면 i는 검색 범위의 끝이 된다.
		nPrevIdx = i;
		nIdx = nPrevIdx + 1;
		for(i = nIdx; i < len; i++) {
			chars[i] = dateStr.charAt(i);
			
			if(chars[i] == '.') {
				caldstDate.set(Calendar.MONTH, Integer.parseInt(String.valueOf(chars, nIdx, i - 1 - nPrevIdx)) - 1);
				break;
			}
		}
		
		
		nPrevIdx = i;
		nIdx = nPrevIdx + 1;
		for(i = nIdx; i < len; i++) {
			chars[i] = dateStr.charAt(i);
		}
		
		caldstDate.set(Calendar.DATE, Integer.parseInt(String.valueOf(chars, nIdx, len - nPrevIdx - 1)));
	}
	
	/**
	 * Pushes nFirstColor onto the front of the six icon color slots: old colors 1 to 5 move to
	 * slots 2 to 6 and old slot 6 is dropped, so [a, b, c, d, e, f] becomes [nFirstColor, a, b, c,
	 * d, e]. All five reads finish before any write, so no slot is overwritten before it is
	 * copied. A slot with no row reads as 0, and update never creates rows, so slots absent from
	 * flagData stay absent.
	 */
	public synchronized void resetIconColors(int nFirstColor) {
		SQLiteDatabase db = this.getWritableDatabase();

		int nColor[] = new int[5];
		Cursor cursor;
		cursor = db.rawQuery("SELECT * FROM flagData WHERE _id = " + "'"
				+ FLAG_ICON_COLOR1 + "'", null);
		while (cursor.moveToNext()) {
			nColor[0] = cursor.getInt(1);
		}
		cursor.close();

		cursor = db.rawQuery("SELECT * FROM flagData WHERE _id = " + "'"
				+ FLAG_ICON_COLOR2 + "'", null);
		while (cursor.moveToNext()) {
			nColor[1] = cursor.getInt(1);
		}
		cursor.close();

		cursor = db.rawQuery("SELECT * FROM flagData WHERE _id = " + "'"
				+ FLAG_ICON_COLOR3 + "'", null);
		while (cursor.moveToNext()) {
			nColor[2] = cursor.getInt(1);
		}
		cursor.close();

		cursor = db.rawQuery("SELECT * FROM flagData WHERE _id = " + "'"
				+ FLAG_ICON_COLOR4 + "'", null);
		while (cursor.moveToNext()) {
			nColor[3] = cursor.getInt(1);
		}
		cursor.close();

		cursor = db.rawQuery("SELECT * FROM flagData WHERE _id = " + "'"
				+ FLAG_ICON_COLOR5 + "'", null);
		while (cursor.moveToNext()) {
			nColor[4] = cursor.getInt(1);
		}
		cursor.close();

		ContentValues args1 = new ContentValues();
		args1.put("val", nFirstColor);
		db.update("flagData", args1, "_id =" + FLAG_ICON_COLOR1, null);

		ContentValues args2 = new ContentValues();
		args2.put("val", nColor[0]);
		db.update("flagData", args2, "_id =" + FLAG_ICON_COLOR2, null);

		ContentValues args3 = new ContentValues();
		args3.put("val", nColor[1]);
		db.update("flagData", args3, "_id =" + FLAG_ICON_COLOR3, null);

		ContentValues args4 = new ContentValues();
		args4.put("val", nColor[2]);
		db.update("flagData", args4, "_id =" + FLAG_ICON_COLOR4, null);

		ContentValues args5 = new ContentValues();
		args5.put("val", nColor[3]);
		db.update("flagData", args5, "_id =" + FLAG_ICON_COLOR5, null);

		ContentValues args6 = new ContentValues();
		args6.put("val", nColor[4]);
		db.update("flagData", args6, "_id =" + FLAG_ICON_COLOR6, null);
		
		db.close();
	}

	
	/**
	 * Writes flag under key nId, inserting when no row has that _id and updating otherwise, so
	 * repeated calls leave one row per key.
	 */
	public synchronized void setFlagData(int nId, int flag) {
		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.rawQuery("SELECT * FROM flagData WHERE _id = " + "'"
				+ nId + "'", null);
		boolean exist = false;

		while (cursor.moveToNext()) {
			exist = true;
		}
		cursor.close();

		if (exist == false) {
			ContentValues values = new ContentValues();
			values.put("_id", nId);
			values.put("val", flag);
			db.insert("flagData", null, values);
		} else {
			ContentValues args1 = new ContentValues();
			args1.put("val", flag);
			db.update("flagData", args1, "_id =" + nId, null);
		}
		db.close();
	}
	
	/**
	 * Returns the stored value for nId, or the flag argument unchanged when no row exists, so
	 * callers pass their default as flag; if several rows shared the key, the last one read would
	 * win.
	 */
	public synchronized int getFlagData(int nId, int flag) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM flagData WHERE _id = " + "'"
				+ nId + "'", null);
		while (cursor.moveToNext()) {
			flag = cursor.getInt(1);
		}
		
		cursor.close();
		db.close();

		return flag;
	}
	
	/**
	 * Text counterpart of setFlagData on the strFlag table, with the same insert-or-update rule
	 * per key.
	 */
	public synchronized void setStrFlagData(int nId, String flag) {
		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.rawQuery("SELECT * FROM strFlag WHERE _id = " + "'"
				+ nId + "'", null);
		boolean exist = false;

		while (cursor.moveToNext()) {
			exist = true;
		}

		if (exist == false) {
			ContentValues values = new ContentValues();
			values.put("_id", nId);
			values.put("val", flag);
			db.insert("strFlag", null, values);
		} else {
			ContentValues args1 = new ContentValues();
			args1.put("val", flag);
			db.update("strFlag", args1, "_id =" + nId, null);
		}

		cursor.close();
		db.close();
	}
	
	/**
	 * Returns the stored text for nId, or the flag argument when the key has no row.
	 */
	public synchronized String getStrFlagData(int nId, String flag) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM strFlag WHERE _id = " + "'"
				+ nId + "'", null);

		while (cursor.moveToNext()) {
			flag = cursor.getString(1);
		}

		cursor.close();
		db.close();

		return flag;
	}
	
	/**
	 * Returns the first D-Day in searchFrom whose id equals nConnectId, or null, by a linear scan
	 * that does not touch the database.
	 */
	public synchronized DDayData searchDDayDataByConnectId(int sourceId, int nConnectId, ArrayList<DDayData> searchFrom) {
		
		for(int i = 0; i < searchFrom.size(); i++) {
			DDayData getData = searchFrom.get(i);
			if(getData.id == nConnectId) {
				return getData;
			}
		}
		
		return null;
	}
	
	
/**
 * Inserts the default milestones for one D-Day inside a single transaction, with dates counted
 * from calFrom. Each kind gets days 10, 20, 30 and 50, then 100 to 4000 in steps of 100, with
 * MINUS stopping after 1000. PLUS and COUPLE add days 5000 to 10000 in steps of 1000 and 27 yearly
 * anniversaries, and BABY adds 10 yearly ones with their own names. A PLUS D-Day thus gets 4 + 40
 * + 6 + 27 = 77 rows, a MINUS one 14 and a BABY one 54.
 */
public synchronized void _initAniversaryDefault(Calendar calFrom, int zeroDayOn, int nDDayType, int nId) {	
		
		SQLiteDatabase db = this.getWritableDatabase();
		// Milestones are written through this same handle so they join the transaction;
		// _addAniversaryDefault never opens or closes the database.
		db.beginTransaction();
		
		try {
			aniversaryData dataTmp;

			dataTmp = getAniversaryData(calFrom, 10, zeroDayOn, nDDayType, nId);
			_addAniversaryDefault(db, dataTmp);
			dataTmp = getAniversaryData(calFrom, 20, zeroDayOn, nDDayType, nId);
			_addAniversaryDefault(db, dataTmp);
			dataTmp = getAniversaryData(calFrom, 30, zeroDayOn, nDDayType, nId);
			_addAniversaryDefault(db, dataTmp);
			dataTmp = getAniversaryData(calFrom, 50, zeroDayOn, nDDayType, nId);
			_addAniversaryDefault(db, dataTmp);
			
			for (int i = 0, year = 100; i < 40; i++, year += 100) {
				if(nDDayType == DDayType.DETAIL_MINUS && i >= 10) {
					break;
				}
				
				dataTmp = getAniversaryData(calFrom, year, zeroDayOn, nDDayType, nId);
				_addAniversaryDefault(db, dataTmp);
			}
			
			if(nDDayType == DDayType.DETAIL_PLUS || nDDayType == DDayType.DETAIL_COUPLE || nDDayType == DDayType.DETAIL_BABY) {
				// The loop condition excludes BABY, so only PLUS and COUPLE get these six entries.
				for (int i = 0, year = 5000; i < 6 && nDDayType != DDayType.DETAIL_BABY; i++, year += 1000) {		
					dataTmp = getAniversaryData(calFrom, year, zeroDayOn, nDDayType, nId);
					_addAniversaryDefault(db, dataTmp);
				}
				
				int idx = 1;
				for (int i = 0; i < 27 ; i++, idx++) {
					if(nDDayType == DDayType.DETAIL_BABY && i >= 10) {
						break;
					}
					
					dataTmp = getAniversaryDataByYear(calFrom, idx, nId);
					
					// For BABY the generic label from getAniversaryDataByYear is replaced by a
					// named string for years 1 to 10.
					if(nDDayType == DDayType.DETAIL_BABY) {
						if(idx == 1) {
							dataTmp.sName = mContext.getString(R.string.one_year);
						}
						else if(idx == 2) {
							dataTmp.sName = mContext.getString(R.string.two_year);
						}
						else if(idx == 3) {
							dataTmp.sName = mContext.getString(R.string.three_year);
						}
						else if(idx == 4) {
							dataTmp.sName = mContext.getString(R.string.four_year);
						}
						else if(idx == 5) {
							dataTmp.sName = mContext.getString(R.string.five_year);
						}
						else if(idx == 6) {
							dataTmp.sName = mContext.getString(R.string.six_year);
						}
						else if(idx == 7) {
							dataTmp.sName = mContext.getString(R.string.seven_year);
						}
						else if(idx == 8) {
							dataTmp.sName = mContext.getString(R.string.eight_year);
						}
						else if(idx == 9) {
							dataTmp.sName = mContext.getString(R.string.nine_year);
						}
						else if(idx == 10) {
							dataTmp.sName = mContext.getString(R.string.ten_year);
						}
					}
					
					_addAniversaryDefault(db, dataTmp);
				}
			}

			// Without this call endTransaction rolls back, so an exception in any step leaves no
			// partial set of rows for this D-Day.
			db.setTransactionSuccessful();
		} finally {		
			db.endTransaction();
			db.close();
		}
}

/**
 * Builds an unsaved yearly milestone: a localized label made from idx and a year word, dated idx
 * years after calFrom at midnight. Adding 12 * idx months lets Calendar clamp the day, so from
 * 2020-02-29 with idx 1 the date is 2021-02-28.
 */
public synchronized aniversaryData getAniversaryDataByYear(Calendar calFrom, int idx, int nId) {
	aniversaryData data = new aniversaryData();
	data.nConnectId = nId;
	
	if(languages.equals(KOREAN)) {
		data.sName = idx + "주년";
	}
	else if(languages.equals("ja")) {
		data.sName = idx + "周年";
	}
	else if(languages.equals("zh") || languages.equals("zh-rTW")) {
		data.sName = idx + "週年";
	}
	else if(languages.equals("ru")) {
		// The Russian label picks its word form by count: one form for 1, another for 2 to 4, and
		// a third for everything else.
		if(idx == 1) {
			data.sName = idx + "год";
		}
		else if(idx == 2 || idx == 3 || idx == 4) {
			data.sName = idx + "года";
		}
		else {
			data.sName = idx + "лет";
		}
	}
	else {
		
		if(languages.equals("de")) {
			if(idx == 1) {
				data.sName = idx + "Jahr";
			}
			else {
				data.sName = idx + "Jahre";
			}
		}
		else {
			if(idx == 1) {
				data.sName = idx + mContext.getString(R.string.year);
			}
			else {
				data.sName = idx + mContext.getString(R.string.years);
			}
		}
	}
	
	Calendar calRet = Calendar.getInstance();

	calRet.set(calFrom.get(Calendar.YEAR), calFrom.get(Calendar.MONTH), calFrom.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
	calRet.add(Calendar.MONTH, 12 * (idx));
	
	data.dDate = calRet;
	
	return data;
}

	/**
	 * Inserts one milestone row through the caller's handle and leaves it open, for use inside
	 * _initAniversaryDefault's transaction. The date is written as yyyy.MM.dd with month and day
	 * zero-padded, so 2021-03-05 becomes "2021.03.05", keeping text order equal to date order for
	 * the ORDER BY date queries and exact matches in getAniversaryForAlarm. data.sDate and
	 * data.nId are updated, the id read from the last row of a full table scan.
	 */
	public synchronized void _addAniversaryDefault(SQLiteDatabase db, aniversaryData data) {
		ContentValues args1 = new ContentValues();
		args1.put("name", data.sName);
		String month = null;
		
		int nMonth = (data.dDate.get(Calendar.MONTH) + 1);

		if (nMonth < 10) {
			month = String.valueOf(nMonth);
			month = "0" + month;
		} else {
			month = String.valueOf(nMonth);
		}

		String day = null;
		int nDate = data.dDate.get(Calendar.DATE);

		if (nDate < 10) {
			day = String.valueOf(nDate);
			day = "0" + day;
		} else {
			day = String.valueOf(nDate);
		}

		data.sDate = String.valueOf(data.dDate.get(Calendar.YEAR) + "." + month + "." + day);

		args1.put("date", data.sDate);
		args1.put("connectId", data.nConnectId);
		db.insert("aniversaryDefault", null, args1);

		Cursor cursor = db.rawQuery("SELECT * FROM aniversaryDefault", null);
		cursor.moveToLast();
		data.nId = cursor.getInt(0);
		cursor.close();
	}

	/**
	 * Builds an unsaved day-count milestone nDDay days from calFrom. MINUS kinds are labelled like
	 * "D-100" and dated nDDay days before calFrom. Other kinds count calFrom as day 1, so nDDay
	 * 100 from 2020-01-01 lands on 2020-04-09, and zeroDayOn 1 treats calFrom as day 0, moving it
	 * to 2020-04-10.
	 */
	public synchronized aniversaryData getAniversaryData(Calendar calFrom, int nDDay, int zeroDayOn, int nDDayType, int nId) {

		aniversaryData data = new aniversaryData();
		data.nConnectId = nId;

		if (nDDayType == DDayType.DETAIL_MINUS) {
			
			if(languages.equals("ru")) {
				data.sName = "Х-" + nDDay;
			}
			else if(languages.equals("fr")) {
				data.sName = "J-" + nDDay;
			}
			else {
				data.sName = "D-" + nDDay;
			}

			Calendar calRet = Calendar.getInstance();

			calRet.set(calFrom.get(Calendar.YEAR), calFrom.get(Calendar.MONTH),
					calFrom.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
			calRet.add(Calendar.DATE, -nDDay);
			
			data.dDate = calRet;
			
			return data;
		}
		else {
			data.sName = nDDay + PR.getDayString(mContext, nDDay);
		}

		Calendar calRet = Calendar.getInstance();

		calRet.set(calFrom.get(Calendar.YEAR), calFrom.get(Calendar.MONTH), calFrom.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		calRet.add(Calendar.DATE, nDDay - 1);

		if (zeroDayOn == 1) {
			calRet.add(Calendar.DATE, 1);
		}
		
		data.dDate = calRet;

		return data;
	}
	
	/**
	 * Inserts a user milestone with its own handle, in the same zero-padded yyyy.MM.dd form as
	 * _addAniversaryDefault, and writes the stored date text and new _id back into data. Rows
	 * added here share connectId with the default ones, so a rebuild in updateDDayDefaultData
	 * deletes them too.
	 */
	public synchronized void addAniversary(aniversaryData data) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues args1 = new ContentValues();
		args1.put("name", data.sName);
		String month = null;

		int nMonth = (data.dDate.get(Calendar.MONTH) + 1);

		if (nMonth < 10) {
			month = String.valueOf(nMonth);
			month = "0" + month;
		} else {
			month = String.valueOf(nMonth);
		}

		String day = null;
		int nDate = data.dDate.get(Calendar.DATE);

		if (nDate < 10) {
			day = String.valueOf(nDate);
			day = "0" + day;
		} else {
			day = String.valueOf(nDate);
		}

		data.sDate = String.valueOf(data.dDate.get(Calendar.YEAR) + "." + month
				+ "." + day);

		args1.put("date", data.sDate);
		args1.put("connectId", data.nConnectId);

		db.insert("aniversaryDefault", null, args1);

		Cursor cursor = db.rawQuery("SELECT * FROM aniversaryDefault", null);
		cursor.moveToLast();
		data.nId = cursor.getInt(0);
		
		if(cursor != null)
		{
			cursor.close();
			cursor = null;
		}

		db.close();
	}

	/**
	 * Rewrites name, date and connectId of the row whose _id is modyData.nId, formatting the date
	 * as addAniversary does; modyData.sDate is left holding the stored form.
	 */
	public synchronized void modifyAniversary(aniversaryData modyData) {
		SQLiteDatabase db = this.getReadableDatabase();
		
		ContentValues args1 = new ContentValues();
		args1.put("name", modyData.sName);
		String month = null;

		int nMonth = (modyData.dDate.get(Calendar.MONTH) + 1);

		if (nMonth < 10) {
			month = String.valueOf(nMonth);
			month = "0" + month;
		} else {
			month = String.valueOf(nMonth);
		}

		String day = null;
		int nDate = modyData.dDate.get(Calendar.DATE);

		if (nDate < 10) {
			day = String.valueOf(nDate);
			day = "0" + day;
		} else {
			day = String.valueOf(nDate);
		}

		modyData.sDate = String.valueOf(modyData.dDate.get(Calendar.YEAR) + "."
				+ month + "." + day);

		args1.put("date", modyData.sDate);
		args1.put("connectId", modyData.nConnectId);
		db.update("aniversaryDefault", args1, "_id =" + modyData.nId, null);
		db.close();
	}
	
	
	/**
	 * Deletes a single file named relative to FILE_PATH, ignoring null, empty and missing names;
	 * unlike deleteDDayFiles it touches no wide variant.
	 */
	public synchronized void deletePic(String filePath) {
		
		if(filePath != null && filePath.length() > 0) {
			File file = new File(FILE_PATH + filePath);
			
			if(file != null && file.exists()) {
				file.delete();
			}
		}
		
	}
	
	/**
	 * Deletes a D-Day's picture files chosen by nMode: 0 removes all of them, 1 the icon and its
	 * wide variant, 2 the main picture, and 3 the opt6 picture and its wide variant; any other
	 * value deletes nothing. Names of three characters or fewer are skipped, which also keeps the
	 * wide-name substring length from going negative.
	 */
	public synchronized void deleteDDayFiles(DDayData ddayData, int nMode) {
		
		if(nMode == 2 || nMode == 0) {
			if(ddayData.sMainPicPath != null && ddayData.sMainPicPath.length() > 3) {
				File file = new File(FILE_PATH + ddayData.sMainPicPath);
				if(file != null && file.exists()) {
					file.delete();
				}
			}
		}
		
		if(nMode == 1 || nMode == 0) {
			
			if(ddayData.sIconPath != null && ddayData.sIconPath.length() > 3) {
				File file = new File(FILE_PATH + ddayData.sIconPath);
				if(file != null && file.exists()) {
					file.delete();
				}

				String iconWidePath = String.valueOf(ddayData.sIconPath.toCharArray(), 0, ddayData.sIconPath.length() - 4) + "w.png";
				file = new File(FILE_PATH + iconWidePath);
				if(file != null && file.exists()) {
					file.delete();
				}
			}
		}
		
		if(nMode == 3 || nMode == 0) {
			if(ddayData.sOpts[0] != null && ddayData.sOpts[0].length() > 3) {
				File file = new File(FILE_PATH + ddayData.sOpts[0]);
				if(file != null && file.exists()) {
					file.delete();
				}
				
				String twoWidePath = String.valueOf(ddayData.sOpts[0].toCharArray(), 0, ddayData.sOpts[0].length() - 4) + "w.png";
				file = new File(FILE_PATH + twoWidePath);
				if(file != null && file.exists()) {
					file.delete();
				}
			}
		}
	}
	
	/**
	 * Removes a D-Day: cancels notification number nId + 10000, deletes all its picture files,
	 * then its DDAY row and every aniversaryDefault row whose connectId is nId. Bookmark and
	 * Widget rows pointing at nId are left; reorderDDay passes over bookmarks whose D-Day is gone,
	 * and getDDayForWidget returns null for such a widget.
	 */
	public synchronized void deleteDDayDefault(DDayData ddayData, int nId) {
		
		NotificationManager nm = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(nId + 10000);
		
		deleteDDayFiles(ddayData, 0);
		
		SQLiteDatabase db = this.getWritableDatabase();

		String sqlStr = "DELETE FROM " + "DDAY" + " WHERE _id=" + "'" + nId
				+ "';";
		
		db.execSQL(sqlStr);
		
		sqlStr = "DELETE FROM " + "aniversaryDefault" + " WHERE connectId=" + "'" + nId
		+ "';";

		db.execSQL(sqlStr);
		
		db.close();
	}
	
	/**
	 * Overwrites every DDAY column except registDate for the row modyData.id. When bMody is true
	 * and the D-Day is not a repeating kind, its milestones are rebuilt from calDate after this
	 * handle is closed, because the rebuild opens its own.
	 */
	public synchronized void updateDDayDefaultData(DDayData modyData, boolean bMody) {
		SQLiteDatabase db = this.getWritableDatabase();

        ContentValues args1 = new ContentValues();
        args1.put("type", modyData.ddayType);
        args1.put("subject", modyData.sSubject);
 
        args1.put("iconPic", modyData.sIconPath);
        args1.put("iconNum", modyData.nIcon);
        args1.put("iconBackColor", modyData.nIconColor);
        
        args1.put("date", modyData.sDate);
        
        args1.put("dayType", modyData.ddayDetailType);
        args1.put("dayTypeValue", modyData.detailTypeValue);
        args1.put("topBarOn", modyData.nTapBarOn);
        args1.put("zeroDayOn", modyData.nZeroDayOn); 
        
        args1.put("mainPic", modyData.sMainPicPath);
        
        args1.put("opt1", modyData.opts[0]);
        args1.put("opt2", modyData.opts[1]);
        args1.put("opt3", modyData.opts[2]);
        args1.put("opt4", modyData.opts[3]);
        args1.put("opt5", modyData.opts[4]);
 
        args1.put("opt6", modyData.sOpts[0]);
        args1.put("opt7", modyData.sOpts[1]);
        args1.put("opt8", modyData.sOpts[2]);
        args1.put("opt9", modyData.sOpts[3]);
        args1.put("opt10", modyData.sOpts[4]);

        db.update("DDAY", args1, "_id =" + modyData.id, null);
        db.close();
        
        if(bMody) {

        	if(modyData.ddayDetailType < DDayType.DETAIL_REPEAT_YEAR || modyData.ddayDetailType >= DDayType.DETAIL_COUPLE) {
	        	// Deleting by connectId before rebuilding prevents a second milestone set;
	        	// user-added milestones of this D-Day are deleted as well.
	        	deleteAniversaryByConnectId(modyData.id);
	        	_initAniversaryDefault(modyData.calDate, modyData.nZeroDayOn, modyData.ddayDetailType, modyData.id); 
        	}
        }
  
	}
	
	/**
	 * Inserts a new D-Day row, stores its _id in addData.id, then creates default milestones for
	 * non-repeating kinds. registDate is stored through PR.convertYYYYMMDD and sDate as given;
	 * every reader cuts both at offsets 0, 4 and 6, so both must be 8-digit yyyyMMdd text.
	 */
	public synchronized void addDDayDefaultData(DDayData addData) {
		SQLiteDatabase db = this.getWritableDatabase();

        ContentValues args1 = new ContentValues();
        args1.put("type", addData.ddayType);
        
        String registDate = PR.convertYYYYMMDD(addData.registDate);

        args1.put("registDate", registDate);
        args1.put("subject", addData.sSubject);
 
        args1.put("iconPic", addData.sIconPath);
        args1.put("iconNum", addData.nIcon);
        args1.put("iconBackColor", addData.nIconColor);
        
        args1.put("date", addData.sDate);
        
        args1.put("dayType", addData.ddayDetailType);
        args1.put("dayTypeValue", addData.detailTypeValue);
        args1.put("topBarOn", addData.nTapBarOn);
        args1.put("zeroDayOn", addData.nZeroDayOn); 
        
        args1.put("mainPic", addData.sMainPicPath);
        
        args1.put("opt1", addData.opts[0]);
        args1.put("opt2", addData.opts[1]);
        args1.put("opt3", addData.opts[2]);
        args1.put("opt4", addData.opts[3]);
        args1.put("opt5", addData.opts[4]);
 
        args1.put("opt6", addData.sOpts[0]);
        args1.put("opt7", addData.sOpts[1]);
        args1.put("opt8", addData.sOpts[2]);
        args1.put("opt9", addData.sOpts[3]);
        args1.put("opt10", addData.sOpts[4]);	

        db.insert("DDAY", null, args1);
        
        // The new _id is taken from the last row of an unordered scan of DDAY, and
        // _initAniversaryDefault then uses it as connectId.
        Cursor cursor = db.rawQuery("SELECT * FROM DDAY", null);
		cursor.moveToLast();
		addData.id = cursor.getInt(0);
		cursor.close();
		
		db.close();

		if(addData.ddayDetailType < DDayType.DETAIL_REPEAT_YEAR || addData.ddayDetailType >= DDayType.DETAIL_COUPLE) {
			_initAniversaryDefault(addData.calDate, addData.nZeroDayOn, addData.ddayDetailType, addData.id);
		}
        
	}
	
	public synchronized void deleteAniversary(aniversaryData data) {
		SQLiteDatabase db = this.getWritableDatabase();

		String sqlStr = "DELETE FROM " + "aniversaryDefault" + " WHERE _id=" + "'" + data.nId
				+ "';";
		db.execSQL(sqlStr);
		db.close();
	}
	
	public synchronized void deleteAniversaryByConnectId(int nConnectId) {
		SQLiteDatabase db = this.getWritableDatabase();

		String sqlStr = "DELETE FROM " + "aniversaryDefault" + " WHERE connectId=" + "'" + nConnectId
				+ "';";
		db.execSQL(sqlStr);
		db.close();
	}
	
	/**
	 * Loads the D-Day linked to a widget, or null when no link or row exists, since getDDayId's -1
	 * matches no row. It loads the wide "w.png" variants of the icon and opt6 pictures and works
	 * out the next occurrence and percent as getDDay does, but leaves calRepeatDate and
	 * recentAniverData unset.
	 */
	public synchronized DDayData getDDayForWidget(int nWidgetId) {
		
		int nDDayId = getDDayId(nWidgetId);
		
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor dbCursor = db.rawQuery("SELECT * FROM DDAY WHERE _id = " + nDDayId, null);
		
		DDayData ret = null;
		
        while (dbCursor.moveToNext()) {
        	ret = new DDayData();
        	
        	ret.id = dbCursor.getInt(0);
        	
        	ret.ddayType = dbCursor.getInt(1);

			String registDate = dbCursor.getString(2);
			// Offsets 0 to 4, 4 to 6 and 6 to 8 of yyyyMMdd text; "20210305" gives 2021, 3 and 5,
			// and the month is then stored zero-based.
			int nYearRegist = Integer.parseInt(String.valueOf(registDate.toCharArray(), 0, 4));
			int nMonthRegist = Integer.parseInt(String.valueOf(registDate.toCharArray(), 4, 2));
			int nDateRegist = Integer.parseInt(String.valueOf(registDate.toCharArray(), 6, 2));
			ret.registDate.set(nYearRegist, nMonthRegist - 1, nDateRegist, 0, 0, 0);
			
        	ret.sSubject = dbCursor.getString(3);
        	ret.sIconPath = dbCursor.getString(4);
        	ret.nIcon = dbCursor.getInt(5);
        	ret.nIconColor = dbCursor.getInt(6);
 
        	ret.sDate = dbCursor.getString(7);
			int nYearDate = Integer.parseInt(String.valueOf(ret.sDate.toCharArray(), 0, 4));
			int nMonthDate = Integer.parseInt(String.valueOf(ret.sDate.toCharArray(), 4, 2));
			int nDateDate = Integer.parseInt(String.valueOf(ret.sDate.toCharArray(), 6, 2));
			ret.calDate.set(nYearDate, nMonthDate - 1, nDateDate, 0, 0, 0);
        	
        	ret.ddayDetailType = dbCursor.getInt(8);
        	ret.detailTypeValue = dbCursor.getInt(9);
        	ret.nTapBarOn = dbCursor.getInt(10);
        	ret.nZeroDayOn = dbCursor.getInt(11);
        	
        	ret.sMainPicPath = dbCursor.getString(12);
        	
        	ret.opts[0] = dbCursor.getInt(13);
        	ret.opts[1] = dbCursor.getInt(14);
        	ret.opts[2] = dbCursor.getInt(15);
        	ret.opts[3] = dbCursor.getInt(16);
        	ret.opts[4] = dbCursor.getInt(17);
 
        	ret.sOpts[0] = dbCursor.getString(18);
        	ret.sOpts[1] = dbCursor.getString(19);
        	ret.sOpts[2] = dbCursor.getString(20);
        	ret.sOpts[3] = dbCursor.getString(21);
        	ret.sOpts[4] = dbCursor.getString(22);
        	
        	if(ret.sIconPath != null && ret.sIconPath.length() > 0) {
        		String icon = String.valueOf(ret.sIconPath.toCharArray(), 0, ret.sIconPath.length() - 4)
						+ "w.png";

        		ret.bmIcon = setImgBitmap(icon);
        	}
        	
        	if(ret.sOpts[0] != null && ret.sOpts[0].length() > 0) {
        		String two = String.valueOf(ret.sOpts[0].toCharArray(), 0, ret.sOpts[0].length() - 4)
						+ "w.png";

    			ret.bmTwo = setImgBitmap(two);
        	}
        	
        	// A MINUS D-Day's percent runs from its registration date to its target date.
        	if(ret.ddayDetailType == DDayType.DETAIL_MINUS) {
				ret.percent = PR.getPercent(ret.registDate, ret.calDate);
			}
			else if(ret.ddayDetailType == DDayType.DETAIL_REPEAT_DAY) {
				
				ret.registDate  = PR.getRepeatDayDate(ret.calDate, ret.detailTypeValue);
				// calDate now points at the same Calendar object as registDate, so both report the
				// next occurrence and a later change to one shows in the other.
				ret.calDate = ret.registDate;
				
				Calendar c = Calendar.getInstance();
				c.set(ret.registDate.get(Calendar.YEAR), ret.registDate.get(Calendar.MONTH), ret.registDate.get(Calendar.DATE), 0, 0, 0);
				// The percent range is one period long: for a 10-day cycle whose next occurrence
				// is the 20th, it runs from the 10th to the 20th.
				c.add(Calendar.DATE, -ret.detailTypeValue);
				
				ret.percent = PR.getPercent(c, ret.registDate);
			}
			else if(ret.ddayDetailType == DDayType.DETAIL_REPEAT_JU) {
				
				ret.registDate  = PR.getRepeatJuDate(ret.calDate, ret.detailTypeValue);
				ret.calDate = ret.registDate;
				
				Calendar c = Calendar.getInstance();
				c.set(ret.registDate.get(Calendar.YEAR), ret.registDate.get(Calendar.MONTH), ret.registDate.get(Calendar.DATE), 0, 0, 0);
				c.add(Calendar.DATE, -ret.detailTypeValue * 7);
				
				ret.percent = PR.getPercent(c, ret.registDate);
			}
			else if(ret.ddayDetailType == DDayType.DETAIL_REPEAT_MONTH) {
				
				ret.registDate  = PR.getRepeatMonthDate(ret.calDate, ret.detailTypeValue);
				// The previous monthly occurrence is computed from the stored date before calDate
				// is replaced on the next line, so these two steps must stay in this order.
				Calendar crt  = PR.getRepeatMonthDatePrv(ret.calDate, ret.detailTypeValue);
				ret.calDate = ret.registDate;
				
				ret.percent = PR.getPercent(crt, ret.registDate);
			}
			else if(ret.ddayDetailType == DDayType.DETAIL_REPEAT_YEAR) {
				if(ret.detailTypeValue == 0) {
					ret.registDate = PR.getRepeatYearDate(ret.calDate);
					ret.calDate = ret.registDate;
					
					Calendar c = Calendar.getInstance();
					c.set(ret.registDate.get(Calendar.YEAR), ret.registDate.get(Calendar.MONTH), ret.registDate.get(Calendar.DATE), 0, 0, 0);
					c.add(Calendar.YEAR, -1);
					
					ret.percent = PR.getPercent(c, ret.registDate);
				}
				else {
					LunarDataMgr lunarMgr = new LunarDataMgr(mContext);
					// The lunar month and day come from the stored date text; when the converter
					// returns null, registDate and calDate keep their stored values and percent is
					// not set.
					ret.lunarData = PR.getRepeatYearDateLunar(lunarMgr, nMonthDate, nDateDate, -1);
					
					if(ret.lunarData != null) {
						ret.registDate = ret.lunarData.calSolar;
						ret.calDate = ret.lunarData.calSolar;
						
						Calendar c = Calendar.getInstance();
						c.set(ret.lunarData.calSolar.get(Calendar.YEAR), ret.lunarData.calSolar.get(Calendar.MONTH), ret.lunarData.calSolar.get(Calendar.DATE), 0, 0, 0);
						c.add(Calendar.YEAR, -1);
						
						ret.percent = PR.getPercent(c, ret.lunarData.calSolar);
					}
				}
			}
			
			
        }
        
        dbCursor.close();
        
        if (ret == null) {
        	db.close();
        	return null;
        }
        
        db.close();
		


		return ret;
	}
	
	
	/**
	 * Loads one D-Day by _id with its base icon and opt6 bitmaps, next occurrence, percent and
	 * next remaining milestone, or returns null when no row has that id. calRepeatDate keeps the
	 * stored target date because calDate and registDate may be replaced by the next occurrence
	 * below.
	 */
	public synchronized DDayData getDDay(int id) {
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor dbCursor = db.rawQuery("SELECT * FROM DDAY WHERE _id =" + id, null);

		DDayData ret = null;
		
        while (dbCursor.moveToNext()) {
        	ret = new DDayData();
        	ret.id = dbCursor.getInt(0);
        	
        	ret.ddayType = dbCursor.getInt(1);
        	
        	String registDate = dbCursor.getString(2);
			int nYearRegist = Integer.parseInt(String.valueOf(registDate.toCharArray(), 0, 4));
			int nMonthRegist = Integer.parseInt(String.valueOf(registDate.toCharArray(), 4, 2));
			int nDateRegist = Integer.parseInt(String.valueOf(registDate.toCharArray(), 6, 2));
			
			ret.registDate.set(nYearRegist, nMonthRegist - 1, nDateRegist, 0, 0, 0);
			
        	ret.sSubject = dbCursor.getString(3);
        	ret.sIconPath = dbCursor.getString(4);
        	ret.nIcon = dbCursor.getInt(5);
        	ret.nIconColor = dbCursor.getInt(6);
 
        	ret.sDate = dbCursor.getString(7);
			int nYearDate = Integer.parseInt(String.valueOf(ret.sDate.toCharArray(), 0, 4));
			int nMonthDate = Integer.parseInt(String.valueOf(ret.sDate.toCharArray(), 4, 2));
			int nDateDate = Integer.parseInt(String.valueOf(ret.sDate.toCharArray(), 6, 2));
			
			ret.calDate.set(nYearDate, nMonthDate - 1, nDateDate, 0, 0, 0);
			ret.calRepeatDate.set(nYearDate, nMonthDate - 1, nDateDate, 0, 0, 0);
        	
        	ret.ddayDetailType = dbCursor.getInt(8);
        	ret.detailTypeValue = dbCursor.getInt(9);
        	ret.nTapBarOn = dbCursor.getInt(10);
        	ret.nZeroDayOn = dbCursor.getInt(11);
        	
        	ret.sMainPicPath = dbCursor.getString(12);
        	
        	ret.opts[0] = dbCursor.getInt(13);
        	ret.opts[1] = dbCursor.getInt(14);
        	ret.opts[2] = dbCursor.getInt(15);
        	ret.opts[3] = dbCursor.getInt(16);
        	ret.opts[4] = dbCursor.getInt(17);
 
        	ret.sOpts[0] = dbCursor.getString(18);
        	ret.sOpts[1] = dbCursor.getString(19);
        	ret.sOpts[2] = dbCursor.getString(20);
        	ret.sOpts[3] = dbCursor.getString(21);
        	ret.sOpts[4] = dbCursor.getString(22);
 			
        	// Unlike getDDayForWidget, these are the names as stored, not the wide variants.
        	ret.bmIcon = setImgBitmap(ret.sIconPath);
        	ret.bmTwo = setImgBitmap(ret.sOpts[0]);
        	
        	if(ret.ddayDetailType == DDayType.DETAIL_MINUS) {
				ret.percent = PR.getPercent(ret.registDate, ret.calDate);
			}
			else if(ret.ddayDetailType == DDayType.DETAIL_REPEAT_DAY) {
				
				ret.registDate  = PR.getRepeatDayDate(ret.calDate, ret.detailTypeValue);
				ret.calDate = ret.registDate;
				
				Calendar c = Calendar.getInstance();
				c.set(ret.registDate.get(Calendar.YEAR), ret.registDate.get(Calendar.MONTH), ret.registDate.get(Calendar.DATE), 0, 0, 0);
				c.add(Calendar.DATE, -ret.detailTypeValue);
				
				ret.percent = PR.getPercent(c, ret.registDate);
			}
			else if(ret.ddayDetailType == DDayType.DETAIL_REPEAT_JU) {
				
				ret.registDate  = PR.getRepeatJuDate(ret.calDate, ret.detailTypeValue);
				ret.calDate = ret.registDate;
				
				Calendar c = Calendar.getInstance();
				c.set(ret.registDate.get(Calendar.YEAR), ret.registDate.get(Calendar.MONTH), ret.registDate.get(Calendar.DATE), 0, 0, 0);
				c.add(Calendar.DATE, -ret.detailTypeValue * 7);
				
				ret.percent = PR.getPercent(c, ret.registDate);
			}
			else if(ret.ddayDetailType == DDayType.DETAIL_REPEAT_MONTH) {
				
				ret.registDate  = PR.getRepeatMonthDate(ret.calDate, ret.detailTypeValue);
				Calendar crt  = PR.getRepeatMonthDatePrv(ret.calDate, ret.detailTypeValue);
				ret.calDate = ret.registDate;
				
				ret.percent = PR.getPercent(crt, ret.registDate);
			}
			else if(ret.ddayDetailType == DDayType.DETAIL_REPEAT_YEAR) {
				if(ret.detailTypeValue == 0) {
					ret.registDate = PR.getRepeatYearDate(ret.calDate);
					ret.calDate = ret.registDate;
					
					Calendar c = Calendar.getInstance();
					c.set(ret.registDate.get(Calendar.YEAR), ret.registDate.get(Calendar.MONTH), ret.registDate.get(Calendar.DATE), 0, 0, 0);
					c.add(Calendar.YEAR, -1);
					
					ret.percent = PR.getPercent(c, ret.registDate);
				}
				else {
					LunarDataMgr lunarMgr = new LunarDataMgr(mContext);
					ret.lunarData = PR.getRepeatYearDateLunar(lunarMgr, nMonthDate, nDateDate, -1);
					
					if(ret.lunarData != null) {
						ret.registDate = ret.lunarData.calSolar;
						ret.calDate = ret.lunarData.calSolar;
						
						Calendar c = Calendar.getInstance();
						c.set(ret.lunarData.calSolar.get(Calendar.YEAR), ret.lunarData.calSolar.get(Calendar.MONTH), ret.lunarData.calSolar.get(Calendar.DATE), 0, 0, 0);
						c.add(Calendar.YEAR, -1);
						
						ret.percent = PR.getPercent(c, ret.lunarData.calSolar);
					}
					
				}
			}
        }
        
        
        dbCursor.close();
        
        if (ret == null) {
        	db.close();
        	return null;
        }
        
        db.close();
		
        // As in getDDayList, this comes after the close, because getRemainAniversary opens and
        // closes the database itself.
        ret.recentAniverData = getRemainAniversary(ret.id, ret);

		return ret;
	}
	
	
	
	/**
	 * Rearranges list in place so bookmarked D-Days come first, in bookmarklist order, followed by
	 * the rest in their current order, and sets isBookmark on each. _getbookmarkItem removes each
	 * match from the working copy, so no D-Day appears twice. A null argument or an empty list
	 * leaves list unchanged.
	 */
	public void reorderDDay(ArrayList<DDayData> list, ArrayList<BookMarkItem> bookmarklist) 
	{
		if(list == null || bookmarklist == null) {
			return;
		}
		
		if(list.size() == 0) {
			return;
		}
		
		// A copy is needed because list is cleared and refilled below.
		ArrayList<DDayData> temp = new ArrayList<DDayData>();
		
		for(int i = 0; i < list.size(); i++) {
			temp.add(list.get(i));
		}
		
		list.clear();
		
		for(int i = 0; i < bookmarklist.size(); i++) {
			DDayData data = _getbookmarkItem(temp, bookmarklist.get(i).nDdayId);
			// 북마크된 D-Day가 목록에 없으면 건너뛴다.
			if(data == null) {
				continue;
			}
			data.isBookmark = true;
			list.add(data);
		}
		
		for(int i = 0; i < temp.size(); i++) {
			DDayData data = temp.get(i);
			data.isBookmark = false;
			list.add(data);
		}
		
	}
	
	/**
	 * Returns the bookmark entry for D-Day id, or null when that D-Day is not bookmarked.
	 */
	public BookMarkItem isbookmark(int id, ArrayList<BookMarkItem> list)
	{
		for(int i = 0; i < list.size(); i++)
		{
			BookMarkItem m = list.get(i);
			if(m.nDdayId == id)
			{
				return m;
			}
		}
		return null;
	}
	
	/**
	 * Finds the D-Day with the given id, removes it from list as a side effect and returns it, or
	 * returns null when absent.
	 */
	public DDayData _getbookmarkItem(ArrayList<DDayData> list, int id)
	{
		for(int i = 0; i < list.size(); i++)
		{
			DDayData m = list.get(i);
			if(m.id  == id)
			{
				list.remove(m);
				return m;
			}
		}
		
		return null;
	}
	
	
	
	 /**
	  * Sorts list in place: 0 newest _id first, 1 by ascending ddayDetailType, 3 upcoming D-Days
	  * before passed ones, and any other value by subject text. Mode 3 expects dates already moved
	  * to the next occurrence, as getDDayList leaves them.
	  */
	 public synchronized void sortDDay(ArrayList<DDayData> list, int sortType)
	 {
		 if(sortType == 0)
		 {
			 Collections.sort(list, new DescendingObj());
		 }
		 else if(sortType == 1)
		 {
			 Collections.sort(list, new DescendingTypeObj());
		 }
		 else if(sortType == 3)
		 {
			 if(list.size() < 2) {
				 return;
			 }
			 
			 ArrayList<DDayData> minusList = new ArrayList<DDayData>();
			 ArrayList<DDayData> plusList = new ArrayList<DDayData>();
			 
			 int nSize = list.size();
			 
			 Calendar today = Calendar.getInstance();
			 today.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
			 
			 for(int i = 0; i < nSize; i++) {
				 DDayData ddayData = list.get(i);
				 
				 // Repeating kinds always have a next occurrence, so they go into the upcoming
				 // group.
				 if(ddayData.ddayDetailType >= DDayType.DETAIL_REPEAT_YEAR && ddayData.ddayDetailType < DDayType.DETAIL_COUPLE) {
					 minusList.add(ddayData);
				 }
				 else {
					 long ddate = ddayData.calDate.getTimeInMillis();
					 long today_time = today.getTimeInMillis();
					 
					 if(ddayData.calDate.getTimeInMillis() < today.getTimeInMillis()) {
						 
						 // set() above clears hours to seconds but not milliseconds, so a D-Day
						 // dated today can still compare as earlier than today; the day-by-day
						 // check keeps it in the upcoming group.
						 if( (ddayData.calDate.get(Calendar.YEAR) != today.get(Calendar.YEAR)) ||
							 (ddayData.calDate.get(Calendar.MONTH) != today.get(Calendar.MONTH)) ||
							 (ddayData.calDate.get(Calendar.DATE) != today.get(Calendar.DATE))) {
							 plusList.add(ddayData);
						 }
						 else {
							 minusList.add(ddayData);
						 }

					 }
					 else {
						 minusList.add(ddayData);
					 }
				 }
			 }
			 
			 if(minusList.size() > 1) {
				 // Upcoming D-Days sort nearest first and passed ones most recent first, and the
				 // upcoming group is then placed ahead of the passed one.
				 Collections.sort(minusList, new AscendingMinusDayObj());
			 }
			 
			 if(plusList.size() > 1) {
				 Collections.sort(plusList, new DescendingPlusDayObj());
			 }
			 
			 list.clear();
			 
			 for(int i = 0; i < minusList.size(); i++) {
				 list.add(minusList.get(i));
			 }
			 
			 for(int i = 0; i < plusList.size(); i++) {
				 list.add(plusList.get(i));
			 }
			 
		 }
		 else
		 {
			 Collections.sort(list, new AscendingObj());
		 }

	 }
	
	 
	 
	 /**
	  * Orders by _id from highest to lowest, so the most recently added D-Day comes first.
	  */
	 class DescendingObj implements Comparator<DDayData> {

		        @Override
		        public int compare(DDayData o1, DDayData o2) {

		            return ((Integer)o2.id).compareTo(o1.id);

		        }
		 }
		 
	 /**
	  * Orders by subject with String.compareTo, which compares UTF-16 code units and is therefore
	  * case-sensitive.
	  */
	 class AscendingObj implements Comparator<DDayData> {

		        @Override
		        public int compare(DDayData o1, DDayData o2) {

		            return o1.sSubject.compareTo(o2.sSubject);
		        }
		 }
	
	 /**
	  * Compares o1 to o2, giving ascending ddayDetailType order.
	  */
	 class DescendingTypeObj implements Comparator<DDayData> {

		        @Override
		        public int compare(DDayData o1, DDayData o2) {

		        	Integer i1 = o1.ddayDetailType;
		            return (Integer.valueOf(i1)).compareTo(o2.ddayDetailType);
		        }
		 }
	 
	 /**
	  * Latest calDate first.
	  */
	 class DescendingPlusDayObj implements Comparator<DDayData> {

	        @Override
	        public int compare(DDayData o1, DDayData o2) {

	        	Long i1 = o1.calDate.getTimeInMillis();
	        	Long i2 = o2.calDate.getTimeInMillis();
	            
	            return (Long.valueOf(i2)).compareTo(i1);
	        }
	 }
	 
	 /**
	  * Earliest date first, using registDate for repeating kinds and calDate for others; after
	  * getDDayList both hold the next occurrence for repeating kinds.
	  */
	 class AscendingMinusDayObj implements Comparator<DDayData> {

		        @Override
		        public int compare(DDayData o1, DDayData o2) {
		        	Long i1;
		        	Long i2;
		        	
		        	if(o1.ddayDetailType >= DDayType.DETAIL_REPEAT_YEAR && o1.ddayDetailType < DDayType.DETAIL_COUPLE) {
		        		i1 = o1.registDate.getTimeInMillis();
		        	}
		        	else {
		        		i1 = o1.calDate.getTimeInMillis();
		        	}
		        	
		        	if(o2.ddayDetailType >= DDayType.DETAIL_REPEAT_YEAR && o2.ddayDetailType < DDayType.DETAIL_COUPLE) {
		        		i2 = o2.registDate.getTimeInMillis();
		        	}
		        	else {
		        		i2 = o2.calDate.getTimeInMillis();
		        	}
		            
		            return (Long.valueOf(i1)).compareTo(i2);
		        }
		 }
	 
	 
	 /**
	  * Loads every D-Day newest first with the wide bitmaps and resolved next occurrences and
	  * percents, but without milestones and without sorting.
	  */
	 public synchronized ArrayList<DDayData> getDDayListForWidget() 
	 {
			ArrayList<DDayData> list = new ArrayList<DDayData>();

			SQLiteDatabase db = this.getReadableDatabase();
			String query = "SELECT * FROM DDAY ORDER BY _id DESC";
			Cursor cursor = db.rawQuery(query, null);

			while (cursor.moveToNext()) {
				DDayData ddayData = new DDayData();

				ddayData.id = cursor.getInt(0);
				
				ddayData.ddayType = cursor.getInt(1);

				String registDate = cursor.getString(2);
				int nYearRegist = Integer.parseInt(String.valueOf(registDate.toCharArray(), 0, 4));
				int nMonthRegist = Integer.parseInt(String.valueOf(registDate.toCharArray(), 4, 2));
				int nDateRegist = Integer.parseInt(String.valueOf(registDate.toCharArray(), 6, 2));
				ddayData.registDate.set(nYearRegist, nMonthRegist - 1, nDateRegist, 0, 0, 0);
				
				
				ddayData.sSubject = cursor.getString(3);
				ddayData.sIconPath = cursor.getString(4);
				ddayData.nIcon = cursor.getInt(5);
				ddayData.nIconColor = cursor.getInt(6);
				
				ddayData.sDate = cursor.getString(7);
				int nYear = Integer.parseInt(String.valueOf(ddayData.sDate.toCharArray(), 0, 4));
				int nMonth = Integer.parseInt(String.valueOf(ddayData.sDate.toCharArray(), 4, 2));
				int nDate = Integer.parseInt(String.valueOf(ddayData.sDate.toCharArray(), 6, 2));
				
				ddayData.calDate.set(nYear, nMonth - 1, nDate, 0, 0, 0);
				ddayData.calRepeatDate.set(nYear, nMonth - 1, nDate, 0, 0, 0);
				
				ddayData.ddayDetailType = cursor.getInt(8);
				ddayData.detailTypeValue = cursor.getInt(9);
				ddayData.nTapBarOn = cursor.getInt(10);
				ddayData.nZeroDayOn = cursor.getInt(11);
				
				ddayData.sMainPicPath = cursor.getString(12);
				
				ddayData.opts[0] = cursor.getInt(13);
				ddayData.opts[1] = cursor.getInt(14);
				ddayData.opts[2] = cursor.getInt(15);
				ddayData.opts[3] = cursor.getInt(16);
				ddayData.opts[4] = cursor.getInt(17);
				
				ddayData.sOpts[0] = cursor.getString(18);
				ddayData.sOpts[1] = cursor.getString(19);
				ddayData.sOpts[2] = cursor.getString(20);
				ddayData.sOpts[3] = cursor.getString(21);
				ddayData.sOpts[4] = cursor.getString(22);
				
				if(ddayData.sIconPath != null && ddayData.sIconPath.length() > 0) {
					ddayData.bmIcon = setImgBitmap(String.valueOf(
							ddayData.sIconPath.toCharArray(), 0,
							ddayData.sIconPath.length() - 4)
							+ "w.png");
				}
				
				if(ddayData.sOpts[0] != null && ddayData.sOpts[0].length() > 0) {
					ddayData.bmTwo = setImgBitmap(String.valueOf(
							ddayData.sOpts[0].toCharArray(), 0,
							ddayData.sOpts[0].length() - 4)
							+ "w.png");
				}
				
				if(ddayData.ddayDetailType == DDayType.DETAIL_MINUS) {
					ddayData.percent = PR.getPercent(ddayData.registDate, ddayData.calDate);
				}
				else if(ddayData.ddayDetailType == DDayType.DETAIL_REPEAT_DAY) {
					
					ddayData.registDate  = PR.getRepeatDayDate(ddayData.calDate, ddayData.detailTypeValue);
					ddayData.calDate = ddayData.registDate;
					
					Calendar c = Calendar.getInstance();
					c.set(ddayData.registDate.get(Calendar.YEAR), ddayData.registDate.get(Calendar.MONTH), ddayData.registDate.get(Calendar.DATE), 0, 0, 0);
					c.add(Calendar.DATE, -ddayData.detailTypeValue);
					
					ddayData.percent = PR.getPercent(c, ddayData.registDate);
				}
				else if(ddayData.ddayDetailType == DDayType.DETAIL_REPEAT_JU) {
					
					ddayData.registDate  = PR.getRepeatJuDate(ddayData.calDate, ddayData.detailTypeValue);
					ddayData.calDate = ddayData.registDate;
					
					Calendar c = Calendar.getInstance();
					c.set(ddayData.registDate.get(Calendar.YEAR), ddayData.registDate.get(Calendar.MONTH), ddayData.registDate.get(Calendar.DATE), 0, 0, 0);
					c.add(Calendar.DATE, -ddayData.detailTypeValue * 7);
					
					ddayData.percent = PR.getPercent(c, ddayData.registDate);
				}
				else if(ddayData.ddayDetailType == DDayType.DETAIL_REPEAT_MONTH) {
					
					ddayData.registDate  = PR.getRepeatMonthDate(ddayData.calDate, ddayData.detailTypeValue);
					Calendar crt  = PR.getRepeatMonthDatePrv(ddayData.calDate, ddayData.detailTypeValue);
					ddayData.calDate = ddayData.registDate;
					
					ddayData.percent = PR.getPercent(crt, ddayData.registDate);
				}
				else if(ddayData.ddayDetailType == DDayType.DETAIL_REPEAT_YEAR) {
					if(ddayData.detailTypeValue == 0) {
						ddayData.registDate = PR.getRepeatYearDate(ddayData.calDate);
						ddayData.calDate = ddayData.registDate;
						
						Calendar c = Calendar.getInstance();
						c.set(ddayData.registDate.get(Calendar.YEAR), ddayData.registDate.get(Calendar.MONTH), ddayData.registDate.get(Calendar.DATE), 0, 0, 0);
						c.add(Calendar.YEAR, -1);
						
						ddayData.percent = PR.getPercent(c, ddayData.registDate);
					}
					else {
						LunarDataMgr lunarMgr = new LunarDataMgr(mContext);
						ddayData.lunarData = PR.getRepeatYearDateLunar(lunarMgr, nMonth, nDate, -1);
						
						if(ddayData.lunarData != null) {
							ddayData.registDate = ddayData.lunarData.calSolar;
							ddayData.calDate = ddayData.lunarData.calSolar;
							
							Calendar c = Calendar.getInstance();
							c.set(ddayData.lunarData.calSolar.get(Calendar.YEAR), ddayData.lunarData.calSolar.get(Calendar.MONTH), ddayData.lunarData.calSolar.get(Calendar.DATE), 0, 0, 0);
							c.add(Calendar.YEAR, -1);
							
							ddayData.percent = PR.getPercent(c, ddayData.lunarData.calSolar);
						}
					}
				}
				
				list.add(ddayData);
			}
			
			cursor.close();
			db.close();
			
			return list;
		}
	
	 
	 
	 
	 /**
	  * Loads every D-Day newest first with base bitmaps, resolved next occurrences and percents,
	  * then attaches each one's next remaining milestone and sorts by nSortType. Sort type 0 needs
	  * no sort because the query order already matches DescendingObj.
	  */
	 public synchronized ArrayList<DDayData> getDDayList(int nSortType) {
			ArrayList<DDayData> list = new ArrayList<DDayData>();

			SQLiteDatabase db = this.getReadableDatabase();
			String query = "SELECT * FROM DDAY ORDER BY _id DESC";
			Cursor cursor = db.rawQuery(query, null);

			while (cursor.moveToNext()) {
				DDayData ddayData = new DDayData();

				ddayData.id = cursor.getInt(0);
				
				ddayData.ddayType = cursor.getInt(1);

				String registDate = cursor.getString(2);
				int nYearRegist = Integer.parseInt(String.valueOf(registDate.toCharArray(), 0, 4));
				int nMonthRegist = Integer.parseInt(String.valueOf(registDate.toCharArray(), 4, 2));
				int nDateRegist = Integer.parseInt(String.valueOf(registDate.toCharArray(), 6, 2));
				ddayData.registDate.set(nYearRegist, nMonthRegist - 1, nDateRegist, 0, 0, 0);
				
				
				ddayData.sSubject = cursor.getString(3);
				ddayData.sIconPath = cursor.getString(4);
				ddayData.nIcon = cursor.getInt(5);
				ddayData.nIconColor = cursor.getInt(6);
				
				ddayData.sDate = cursor.getString(7);
				int nYear = Integer.parseInt(String.valueOf(ddayData.sDate.toCharArray(), 0, 4));
				int nMonth = Integer.parseInt(String.valueOf(ddayData.sDate.toCharArray(), 4, 2));
				int nDate = Integer.parseInt(String.valueOf(ddayData.sDate.toCharArray(), 6, 2));
				
				ddayData.calDate.set(nYear, nMonth - 1, nDate, 0, 0, 0);
				ddayData.calRepeatDate.set(nYear, nMonth - 1, nDate, 0, 0, 0);
				
				ddayData.ddayDetailType = cursor.getInt(8);
				ddayData.detailTypeValue = cursor.getInt(9);
				ddayData.nTapBarOn = cursor.getInt(10);
				ddayData.nZeroDayOn = cursor.getInt(11);
				
				ddayData.sMainPicPath = cursor.getString(12);
				
				ddayData.opts[0] = cursor.getInt(13);
				ddayData.opts[1] = cursor.getInt(14);
				ddayData.opts[2] = cursor.getInt(15);
				ddayData.opts[3] = cursor.getInt(16);
				ddayData.opts[4] = cursor.getInt(17);
				
				ddayData.sOpts[0] = cursor.getString(18);
				ddayData.sOpts[1] = cursor.getString(19);
				ddayData.sOpts[2] = cursor.getString(20);
				ddayData.sOpts[3] = cursor.getString(21);
				ddayData.sOpts[4] = cursor.getString(22);

				ddayData.bmIcon = setImgBitmap(ddayData.sIconPath);
				ddayData.bmTwo = setImgBitmap(ddayData.sOpts[0]);
				
				if(ddayData.ddayDetailType == DDayType.DETAIL_MINUS) {
					ddayData.percent = PR.getPercent(ddayData.registDate, ddayData.calDate);
				}
				else if(ddayData.ddayDetailType == DDayType.DETAIL_REPEAT_DAY) {
					
					ddayData.registDate  = PR.getRepeatDayDate(ddayData.calDate, ddayData.detailTypeValue);
					ddayData.calDate = ddayData.registDate;
					
					Calendar c = Calendar.getInstance();
					c.set(ddayData.registDate.get(Calendar.YEAR), ddayData.registDate.get(Calendar.MONTH), ddayData.registDate.get(Calendar.DATE), 0, 0, 0);
					c.add(Calendar.DATE, -ddayData.detailTypeValue);
					
					ddayData.percent = PR.getPercent(c, ddayData.registDate);
				}
				else if(ddayData.ddayDetailType == DDayType.DETAIL_REPEAT_JU) {
					
					ddayData.registDate  = PR.getRepeatJuDate(ddayData.calDate, ddayData.detailTypeValue);
					ddayData.calDate = ddayData.registDate;
					
					Calendar c = Calendar.getInstance();
					c.set(ddayData.registDate.get(Calendar.YEAR), ddayData.registDate.get(Calendar.MONTH), ddayData.registDate.get(Calendar.DATE), 0, 0, 0);
					c.add(Calendar.DATE, -ddayData.detailTypeValue * 7);
					
					ddayData.percent = PR.getPercent(c, ddayData.registDate);
				}
				else if(ddayData.ddayDetailType == DDayType.DETAIL_REPEAT_MONTH) {
					
					ddayData.registDate  = PR.getRepeatMonthDate(ddayData.calDate, ddayData.detailTypeValue);
					Calendar crt  = PR.getRepeatMonthDatePrv(ddayData.calDate, ddayData.detailTypeValue);
					ddayData.calDate = ddayData.registDate;
					
					ddayData.percent = PR.getPercent(crt, ddayData.registDate);
				}
				else if(ddayData.ddayDetailType == DDayType.DETAIL_REPEAT_YEAR) {
					if(ddayData.detailTypeValue == 0) {
						ddayData.registDate = PR.getRepeatYearDate(ddayData.calDate);
						ddayData.calDate = ddayData.registDate;
						
						Calendar c = Calendar.getInstance();
						c.set(ddayData.registDate.get(Calendar.YEAR), ddayData.registDate.get(Calendar.MONTH), ddayData.registDate.get(Calendar.DATE), 0, 0, 0);
						c.add(Calendar.YEAR, -1);
						
						ddayData.percent = PR.getPercent(c, ddayData.registDate);
					}
					else {
						LunarDataMgr lunarMgr = new LunarDataMgr(mContext);
						ddayData.lunarData = PR.getRepeatYearDateLunar(lunarMgr, nMonth, nDate, -1);
						
						if(ddayData.lunarData != null) {
							ddayData.registDate = ddayData.lunarData.calSolar;
							ddayData.calDate = ddayData.lunarData.calSolar;
							
							Calendar c = Calendar.getInstance();
							c.set(ddayData.lunarData.calSolar.get(Calendar.YEAR), ddayData.lunarData.calSolar.get(Calendar.MONTH), ddayData.lunarData.calSolar.get(Calendar.DATE), 0, 0, 0);
							c.add(Calendar.YEAR, -1);
							
							ddayData.percent = PR.getPercent(c, ddayData.lunarData.calSolar);
						}
					}
				}
				
				
				list.add(ddayData);
			}

			cursor.close();
			db.close();

			// getRemainAniversary opens and closes the database for each D-Day, so this pass runs
			// one query per row.
			for(int i = 0; i < list.size(); i++) {
				DDayData getData = list.get(i);
        		getData.recentAniverData = getRemainAniversary(getData.id, getData);
			}

			
			if(nSortType == 0) {
				return list;
			}
			else {
				if(list.size() > 1) {
					sortDDay(list, nSortType);
				}
				return list;
			}
		}
	 
	 
	 
/**
 * Loads every D-Day newest first with repeating kinds moved to their next occurrence, but with no
 * bitmaps, percents or milestones, for drawing dates on a calendar.
 */
public synchronized ArrayList<DDayData> getDDayListForCalendarWidget() {
		ArrayList<DDayData> list = new ArrayList<DDayData>();

		SQLiteDatabase db = this.getReadableDatabase();
		String query = "SELECT * FROM DDAY ORDER BY _id DESC";
		
		Cursor cursor = db.rawQuery(query, null);

		while (cursor.moveToNext()) {
			DDayData ddayData = new DDayData();

			ddayData.id = cursor.getInt(0);
			
			ddayData.ddayType = cursor.getInt(1);

			String registDate = cursor.getString(2);
			int nYearRegist = Integer.parseInt(String.valueOf(registDate.toCharArray(), 0, 4));
			int nMonthRegist = Integer.parseInt(String.valueOf(registDate.toCharArray(), 4, 2));
			int nDateRegist = Integer.parseInt(String.valueOf(registDate.toCharArray(), 6, 2));
			ddayData.registDate.set(nYearRegist, nMonthRegist - 1, nDateRegist, 0, 0, 0);
			
			
			ddayData.sSubject = cursor.getString(3);
			ddayData.sIconPath = cursor.getString(4);
			ddayData.nIcon = cursor.getInt(5);
			ddayData.nIconColor = cursor.getInt(6);
			
			ddayData.sDate = cursor.getString(7);
			int nYear = Integer.parseInt(String.valueOf(ddayData.sDate.toCharArray(), 0, 4));
			int nMonth = Integer.parseInt(String.valueOf(ddayData.sDate.toCharArray(), 4, 2));
			int nDate = Integer.parseInt(String.valueOf(ddayData.sDate.toCharArray(), 6, 2));
			
			ddayData.calDate.set(nYear, nMonth - 1, nDate, 0, 0, 0);
			ddayData.calRepeatDate.set(nYear, nMonth - 1, nDate, 0, 0, 0);
			
			ddayData.ddayDetailType = cursor.getInt(8);
			ddayData.detailTypeValue = cursor.getInt(9);
			ddayData.nTapBarOn = cursor.getInt(10);
			ddayData.nZeroDayOn = cursor.getInt(11);
			
			ddayData.sMainPicPath = cursor.getString(12);
			
			ddayData.opts[0] = cursor.getInt(13);
			ddayData.opts[1] = cursor.getInt(14);
			ddayData.opts[2] = cursor.getInt(15);
			ddayData.opts[3] = cursor.getInt(16);
			ddayData.opts[4] = cursor.getInt(17);
			
			ddayData.sOpts[0] = cursor.getString(18);
			ddayData.sOpts[1] = cursor.getString(19);
			ddayData.sOpts[2] = cursor.getString(20);
			ddayData.sOpts[3] = cursor.getString(21);
			ddayData.sOpts[4] = cursor.getString(22);

			// Bitmaps are set to null explicitly so this list holds no decoded images.
			ddayData.bmIcon = null;
			ddayData.bmTwo = null;
			ddayData.bmMainPic = null;
			
			if(ddayData.ddayDetailType == DDayType.DETAIL_REPEAT_DAY) {
				
				ddayData.registDate  = PR.getRepeatDayDate(ddayData.calDate, ddayData.detailTypeValue);
				ddayData.calDate = ddayData.registDate;
			}
			else if(ddayData.ddayDetailType == DDayType.DETAIL_REPEAT_JU) {
				
				ddayData.registDate  = PR.getRepeatJuDate(ddayData.calDate, ddayData.detailTypeValue);
				ddayData.calDate = ddayData.registDate;
			}
			else if(ddayData.ddayDetailType == DDayType.DETAIL_REPEAT_MONTH) {
				
				ddayData.registDate  = PR.getRepeatMonthDate(ddayData.calDate, ddayData.detailTypeValue);
				ddayData.calDate = ddayData.registDate;
			}
			else if(ddayData.ddayDetailType == DDayType.DETAIL_REPEAT_YEAR) {
				if(ddayData.detailTypeValue == 0) {
					ddayData.registDate = PR.getRepeatYearDate(ddayData.calDate);
					ddayData.calDate = ddayData.registDate;
				}
				else {
					LunarDataMgr lunarMgr = new LunarDataMgr(mContext);
					ddayData.lunarData = PR.getRepeatYearDateLunar(lunarMgr, nMonth, nDate, -1);
					
					if(ddayData.lunarData != null) {
						ddayData.registDate = ddayData.lunarData.calSolar;
						ddayData.calDate = ddayData.lunarData.calSolar;
					}
				}
			}
			
			list.add(ddayData);
		}

		cursor.close();
		db.close();
		
		return list;
}
		
		
	//파일이 있으면 Bitmap, 없으면 null 반환
	public synchronized Bitmap setImgBitmap(String name) {
		
		// The name is opened with openFileInput, so it must be a bare file name in the app's files
		// directory; a decode failure also yields null.
		if(name != null && name.length() > 0) {
			FileInputStream fIn = null;
			FileDescriptor fd = null;
			
			try {
				fIn = mContext.openFileInput(name);
				if (fIn != null) {
		            fd = fIn.getFD() ;
		        } 
			}
			catch(IOException e) {
				e.printStackTrace();
			}

			
			Bitmap src = null;
			if (fd != null) {
				try {
					src = BitmapFactory.decodeFileDescriptor(fd);
					fIn.close();
				}
				catch(Exception e) {
					
				}
				
				
			}
			
			return src;
		}
		else {
			return null;
		}
	}
	
	
	
	/**
	 * Returns the diary row with _id diaryId among rows whose ddayId is 1, the value every diary
	 * writer in this class stores. A new Diary with default fields comes back when nothing
	 * matches, and the pic column is not read.
	 */
	public synchronized Diary getDiaryDataAll(int ddayId, int diaryId) {
		Diary data = new Diary();

		SQLiteDatabase db = this.getReadableDatabase();
		String query = "SELECT * FROM Diary WHERE ddayId = " + "1"
				+ " AND _id = " + diaryId;
		Cursor cursor = db.rawQuery(query, null);

		while (cursor.moveToNext()) {

			data.nId = cursor.getInt(0);
			data.nDDayId = cursor.getInt(1);

			// date is yyyyMMdd text from PR.convertYYYYMMDD, cut at offsets 0, 4 and 6.
			String date = cursor.getString(2);
			int nYear = Integer
					.parseInt(String.valueOf(date.toCharArray(), 0, 4));
			int nMonth = Integer
					.parseInt(String.valueOf(date.toCharArray(), 4, 2));
			int nDate = Integer
					.parseInt(String.valueOf(date.toCharArray(), 6, 2));
			data.dDate.set(nYear, nMonth - 1, nDate, 0, 0, 0);

			data.sBody = cursor.getString(3);

		}
		cursor.close();
		db.close();

		return data;
	}

	/**
	 * Deletes every diary row with ddayId 1, which covers all rows added through this class.
	 */
	public synchronized void deleteDiaryData(int ddayId) {
		SQLiteDatabase db = this.getWritableDatabase();

		String sqlStr = "DELETE FROM " +"Diary" +" WHERE ddayId=" +"'1';";
		db.execSQL(sqlStr);		
		db.close();
	}

	/**
	 * Deletes one diary entry by its own _id.
	 */
	public synchronized void deleteDiary(int nId) {
		SQLiteDatabase db = this.getWritableDatabase();

		String sqlStr = "DELETE FROM " +"Diary" +" WHERE _id=" +"'" +nId +"';";
		db.execSQL(sqlStr);		
		db.close();
	}

	/**
	 * Lists one month's diary entries, newest date first, by matching the yyyyMM prefix of the
	 * stored yyyyMMdd date: March 2021 gives "202103" and LIKE '202103%'. Only the first image
	 * path is filled.
	 */
	public synchronized ArrayList<Diary> getDiaryData(int ddayId, Calendar zeroCal) {
		ArrayList<Diary> list = new ArrayList<Diary>();

			SQLiteDatabase db = this.getReadableDatabase();
			
			int month = zeroCal.get(Calendar.MONTH) + 1;
			
			String sMonth;
			// Zero-padding keeps the prefix at six characters so it lines up with the yyyyMMdd
			// text.
			if(month < 10)
			{
				sMonth = zeroCal.get(Calendar.YEAR) + "0" + month;
			}
			else
			{
				sMonth = zeroCal.get(Calendar.YEAR) + "" + month;
			}
			
			String query = "SELECT * FROM Diary WHERE ddayId = "
				+ "'1'" + " AND date LIKE '" + sMonth + "%'" + " ORDER BY date DESC";
		Cursor dbCursor = db.rawQuery(query, null);
		while (dbCursor.moveToNext()) {
			Diary data = new Diary();

			data.nId = dbCursor.getInt(0);
			data.nDDayId = dbCursor.getInt(1);

			String date = dbCursor.getString(2);
			int nYear = Integer.parseInt(String.valueOf(date.toCharArray(), 0,
					4));
			int nMonth = Integer.parseInt(String
					.valueOf(date.toCharArray(), 4, 2));
			int nDate = Integer.parseInt(String
					.valueOf(date.toCharArray(), 6, 2));
			data.dDate.set(nYear, nMonth - 1, nDate, 0, 0, 0);

			data.sBody = dbCursor.getString(3);
			
			data.sImgPath[0] = dbCursor.getString(4);
			
			list.add(data);
		}

		if (dbCursor != null) {
			dbCursor.close();
			dbCursor = null;
		}
		db.close();
		return list;
	}





	/**
	 * Inserts a placeholder diary row with only ddayId set and writes its new _id into data. Its
	 * date is NULL, which LIKE never matches, so getDiaryData leaves it out until modifyDiary
	 * fills the row in.
	 */
	public synchronized void addDiaryEmpty(Diary data) {
		   SQLiteDatabase db = this.getWritableDatabase();
		 
           ContentValues args1 = new ContentValues();
           args1.put("ddayId", 1);

           db.insert("Diary", null, args1);
           
           Cursor cursor = db.rawQuery("SELECT * FROM Diary", null);
           cursor.moveToLast();
           data.nId = cursor.getInt(0);
           if (cursor != null) {
				cursor.close();
			}

           db.close();
	}

	/**
	 * Stores a new diary entry under ddayId 1 with its date as yyyyMMdd text and the first image
	 * path; data.nId is not updated.
	 */
	public synchronized boolean addDiary(Diary data) {
		boolean ret = false;
           SQLiteDatabase db = this.getWritableDatabase();
           
           ContentValues args1 = new ContentValues();
           String date = PR.convertYYYYMMDD(data.dDate);
           
           args1.put("ddayId", 1);
           args1.put("date", date);
           args1.put("body", data.sBody);
           args1.put("pic", data.sImgPath[0]);

           db.insert("Diary", null, args1);
           
           db.close();
           
           ret = true;
           
           return ret;
	}

	/**
	 * Rewrites every column of the entry whose _id is modyData.nId, setting ddayId to 1 again as
	 * well.
	 */
	public synchronized boolean modifyDiary(Diary modyData ) {
		   boolean ret = false;
           SQLiteDatabase db = this.getReadableDatabase();
           
           ContentValues args1 = new ContentValues();
           String date = PR.convertYYYYMMDD(modyData.dDate);
           
           args1.put("ddayId", 1);
           args1.put("date", date);
           args1.put("body", modyData.sBody);
           args1.put("pic", modyData.sImgPath[0]);
           
           db.update("Diary", args1, "_id =" + modyData.nId, null);
           db.close();
           
           ret = true;
           
           return ret;
	}

	public synchronized void deleteSticker(int nId) {
		SQLiteDatabase db = this.getWritableDatabase();

		String sqlStr = "DELETE FROM " +"Sticker" +" WHERE _id=" +"'" +nId +"';";
		db.execSQL(sqlStr);
		db.close();
	}

	/**
	 * Saves a sticker: nId -1 always inserts, and any other nId updates the row with that _id or
	 * inserts a new row when none exists. A null item is ignored, and after an insert data.nId is
	 * not changed to the new id.
	 */
	public synchronized void setStickerData(StickerItem data) {
		if(data == null) {
			return;
		}
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		boolean exist = false;
		
		if(data.nId != -1) {
			Cursor cursor = db.rawQuery("SELECT * FROM Sticker WHERE _id = "
					+ "'" + data.nId + "'", null);
			
			while (cursor.moveToNext()) {
				exist = true;
			}
			
			cursor.close();
		}
		

		String date = PR.convertYYYYMMDD(data.dDate);
		
		if (exist == false) {
            ContentValues args1 = new ContentValues();
            args1.put("date", date);
            args1.put("backColor", data.nColor);
            args1.put("iconId", data.nIconId);

			db.insert("Sticker", null, args1);
		} else {
            ContentValues args1 = new ContentValues();
            args1.put("date", date);
            args1.put("backColor", data.nColor);
            args1.put("iconId", data.nIconId);
            
			db.update("Sticker", args1, "_id =" + data.nId, null);
		}

		db.close();
	}

	/**
	 * Lists one month's stickers, newest date first, with the same yyyyMM prefix match as
	 * getDiaryData on the yyyyMMdd date column.
	 */
	public synchronized ArrayList<StickerItem> getStickerData(Calendar zeroCal) {
		ArrayList<StickerItem> list = new ArrayList<StickerItem>();

			SQLiteDatabase db = this.getReadableDatabase();
			
			int month = zeroCal.get(Calendar.MONTH) + 1;
			
			String sMonth;
			if(month < 10)
			{
				sMonth = zeroCal.get(Calendar.YEAR) + "0" + month;
			}
			else
			{
				sMonth = zeroCal.get(Calendar.YEAR) + "" + month;
			}
			
			String query = "SELECT * FROM Sticker WHERE date LIKE '" + sMonth + "%'" + " ORDER BY date DESC";
		Cursor dbCursor = db.rawQuery(query, null);
		while (dbCursor.moveToNext()) {
			StickerItem data = new StickerItem();
			
			data.nId = dbCursor.getInt(0);
			String date = dbCursor.getString(1);
			data.nColor = dbCursor.getInt(2);
			data.nIconId = dbCursor.getInt(3);
			
			int nYear = Integer.parseInt(String.valueOf(date.toCharArray(), 0,
					4));
			int nMonth = Integer.parseInt(String
					.valueOf(date.toCharArray(), 4, 2));
			int nDate = Integer.parseInt(String.valueOf(date.toCharArray(), 6, 2));
			data.dDate.set(nYear, nMonth - 1, nDate, 0, 0, 0);
			
			list.add(data);
		}
		
		if(dbCursor != null) {
			dbCursor.close();
			dbCursor = null;
		}

		db.close();
		
		return list;
	}

	/**
	 * Updates the single advertise row; a null sDate leaves startDate as it was and only
	 * excuteFlag changes.
	 */
	public synchronized void updateAdvertise(String sDate, int nFlag) {
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		if(sDate != null) {
			values.put("startDate", sDate);
		}
		values.put("excuteFlag", nFlag);

		db.update("advertise", values, "_id = 1", null);
		
		db.close();
	}
	
	/**
	 * Reads the first advertise row, the one seeded by onCreate, or returns null when the database
	 * cannot be opened or the table is empty.
	 */
	public synchronized AdverData getAdvertise() {
		
		AdverData ret = null;
		
		SQLiteDatabase db;
		
		try {
			db = this.getReadableDatabase();
		}
		catch(Exception e) {
			return null;
		}
		
		Cursor dbCursor = db.rawQuery("SELECT * FROM advertise", null);
		
		if(dbCursor.moveToNext()) {
			ret = new AdverData();
			ret.sDate = dbCursor.getString(1);
			ret.excuteFlag = dbCursor.getInt(2);
		}
		
		dbCursor.close();
		db.close();
		
		return ret;
	}
	
	
	 /**
	  * Runs for any stored version below 140 and only creates the password, strFlag, bookmark and
	  * Sticker tables and the Sticker date index when missing. Existing tables and rows are left
	  * as they are, and a password table created here gets no seed row, which getPassword adds on
	  * first use.
	  */
	 @Override
     public synchronized void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		 db.execSQL("CREATE TABLE if not exists password(_id INTEGER , pw TEXT, email TEXT);");
		 db.execSQL("CREATE TABLE if not exists strFlag(_id INTEGER , val TEXT);");
		 db.execSQL("CREATE TABLE if not exists bookmark(_id INTEGER PRIMARY KEY AUTOINCREMENT, ddayId INTEGER)");
		 db.execSQL("CREATE TABLE IF NOT EXISTS Sticker(_id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, backColor INTEGER, iconId INTEGER);");
		 db.execSQL("CREATE INDEX IF NOT EXISTS StickerDate on Sticker('date');");
     }
	
}
