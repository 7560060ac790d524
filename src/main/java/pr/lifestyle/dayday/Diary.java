/*
 * Holds one diary entry: its id, its owning d-day id (1 by default), the body text, up to ten
 * image paths and bitmaps, an optional video, and a date that defaults to creation time.
 */
package pr.lifestyle.dayday;

import android.graphics.Bitmap;

import java.util.Calendar;

class Diary 
{
	int nId;
	int nDDayId = 1;
	String sBody;
	String[] sImgPath = {null, null, null, null, null, null, null, null, null, null};
	Bitmap[] bmPicture = {null, null, null, null, null, null, null, null, null, null};
	
	String sVideoPath = null;
	Bitmap bmVideoPicture = null;	
	String sVideoPic = null;
	
	Calendar dDate = Calendar.getInstance();	
}
