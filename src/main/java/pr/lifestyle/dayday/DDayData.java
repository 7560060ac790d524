package pr.lifestyle.dayday;

import android.graphics.Bitmap;

import java.util.Calendar;

/**
 * One D-Day entry.
 */
class DDayData
{
	int id;
	String sRepeatDate;
	/**
	 * opts and sOpts always hold five slots. Backup treats sOpts[0] as a picture file name that
	 * has a wide variant.
	 */
	int[] opts = { 0, 0, 0, 0, 0 };
	String[] sOpts = { "", "", "", "", "" };
	// main type and sub type
	int ddayType = DDayType.DEFAULT;
	int ddayDetailType = DDayType.DETAIL_MINUS;
	// 기간(기타옵션값)
	int detailTypeValue = 0;

	// created date
	Calendar registDate = Calendar.getInstance();
	// date to calculation
	Calendar calDate = Calendar.getInstance();
	// repeat date
	Calendar calRepeatDate = Calendar.getInstance();

	String sSubject = "";
	/**
	 * Backup skips a null or empty icon or main picture path.
	 */
	String sIconPath = null;
	/**
	 * sDate is computed once at construction. Field initializers run in textual order, so calDate
	 * must be declared above this line.
	 */
	String sDate = PR.convertYYYYMMDD(calDate); // DB format
	String sMainPicPath = null;

	Bitmap bmIcon = null; // To save the icons
	Bitmap bmMainPic = null;// To save the mainPictures
	Bitmap bmTwo = null;

	int nTapBarOn = 1;// default 1
	int nZeroDayOn = 0;//default 0

	int nIcon = -1; // -1:아이콘 미지정상태
	int nIconColor = -1;

    aniversaryData recentAniverData = null;

	int percent = 0;
	LunarData lunarData = null;

    boolean isBookmark = false;

	DDayData()
	{
	}
	
}
