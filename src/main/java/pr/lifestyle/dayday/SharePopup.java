/*
 * Builds and shows a dialog card that summarizes one DDayData entry, and lets the user share that
 * card as an image. The constructor picks one of two layouts by Type and fills it through
 * _getResource. It then wires a text tap to runShare and an image tap to dismiss, and finally
 * shows the dialog. runShare snapshots the card layout, writes it as a JPEG through
 * SaveBitmapToFileCaches, wraps the file in a FileProvider URI and opens a chooser for
 * ACTION_SEND. _getResource chooses the text and picture by dday type and detail type, and caches
 * a loaded bitmap back into data.bmMainPic.
 */
package pr.lifestyle.dayday;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Locale;

public class SharePopup {
	Activity mAct = null;
	DataMgr dataMgr = null;
	/**
	 * The locale is read once, when the object is created, so the labels built in _getResource
	 * follow the device language at that moment.
	 */
	Locale	locale = Locale.getDefault();
	String  languages = locale.getLanguage();
	String  KOREAN = "ko";
	/**
	 * Indexed by data.opts[3] in _getResource. Value 0 there selects a type-based default picture
	 * instead, so only indices 1 to 23 are read from this array.
	 */
	int[] arResId = { R.drawable.add_pic2, R.drawable.default_img_1, R.drawable.default_img_2, R.drawable.default_img_3, 
			          R.drawable.default_img_4, R.drawable.default_img_5, R.drawable.default_img_6, R.drawable.default_img_7, 
					  R.drawable.default_img_8, R.drawable.default_img_9, R.drawable.default_img_10, R.drawable.default_img_11, 
					  R.drawable.default_img_12, R.drawable.default_img_13, R.drawable.default_img_14, R.drawable.default_img_15, 
					  R.drawable.default_img_16, R.drawable.default_img_17, R.drawable.default_img_18, R.drawable.default_img_19,
					  R.drawable.default_img_20, R.drawable.default_img_21, R.drawable.default_img_22, R.drawable.default_img_23 };
	
	SharePopup(Activity mAct, int Type, DDayData data) {
		this.mAct = mAct;
		final Dialog d = new Dialog(this.mAct);
		dataMgr = new DataMgr(this.mAct);
		
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		d.setOwnerActivity(this.mAct);
		
		// Type 0 selects share_popup, and every other value selects the couple layout.
		if(Type == 0) { 
			d.setContentView(R.layout.share_popup); //팝업창에 대한 XML파일명 
		} else {
			d.setContentView(R.layout.share_couple_popup); //팝업창에 대한 XML파일명 
		}
		d.setCancelable(true); //백버튼 취소 여부

		// Must run after setContentView, because every view it fills is looked up inside the
		// dialog.
		_getResource(data, d);
		// This layout is the area that runShare captures as the shared image. It is final so the
		// click listener can reach it.
		final RelativeLayout rl = (RelativeLayout)d.findViewById(R.id.RelativeLayout01);
		TextView txt = (TextView)d.findViewById(R.id.textView83);
		txt.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The snapshot is taken at tap time, so it shows whatever the dialog displays
				// then.
				runShare(rl);					
			}
		});
		
		ImageView imageView = (ImageView)d.findViewById(R.id.imageView55);
		imageView.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View view) {
				d.dismiss();
			}
		});
		
		d.show();
	}	
	
	private void  _getResource(DDayData data, Dialog d) {
		TextView title = (TextView)d.findViewById(R.id.textView14); //D-day 이름(타이틀명)
		title.setText(data.sSubject);
		TextView dday = (TextView)d.findViewById(R.id.textView66);
		TextView day = (TextView)d.findViewById(R.id.textView13);
		
		if(data.ddayType == DDayType.BIRTHDAY) {
			// For a lunar birthday, sDate is read as yyyyMMdd. For example, "19900305" gives year
			// 1990, month 3 and day 5, shown as "1990.3.5(음)", because parseInt drops the leading
			// zeros.
			if(data.detailTypeValue == 1) {
				int year = Integer.parseInt(String.valueOf(data.sDate.toCharArray(), 0, 4));
				int month = Integer.parseInt(String.valueOf(data.sDate.toCharArray(), 4, 2));
				int day2 = Integer.parseInt(String.valueOf(data.sDate.toCharArray(), 6, 2));
				dday.setText(year+"."+month+"."+day2+"(음)");
			} else {
				dday.setText(PR.getDisplayYMDY(mAct, data.calRepeatDate, false));
			}
		} 
		else if(data.ddayDetailType == DDayType.DETAIL_BABY) {
			// A future baby date is treated as a due date. Pregnancy progress is counted from a
			// start date 280 days earlier.
			if(PR.isFuture(data.calDate)) {
				Calendar tmpCal = Calendar.getInstance();
				tmpCal.set(Calendar.YEAR, data.calDate.get(Calendar.YEAR));
				tmpCal.set(Calendar.MONTH, data.calDate.get(Calendar.MONTH));
				tmpCal.set(Calendar.DAY_OF_MONTH, data.calDate.get(Calendar.DAY_OF_MONTH));
				
				tmpCal.set(Calendar.HOUR_OF_DAY, 0);
				tmpCal.set(Calendar.MINUTE, 0);
				tmpCal.set(Calendar.SECOND, 0);
				tmpCal.add(Calendar.DAY_OF_MONTH, -280);
				
				int nDay = 0;
				int remainDay = 0;
				int remainWeek = 0;
				
				nDay = BabyMCCalculator.getBornDay(data.calDate);
				// The passed-day count is reduced by one before splitting. If getPassDay returns
				// 100, remainDay becomes 99, which gives 14 weeks and 1 day.
				remainDay = BabyMCCalculator.getPassDay(tmpCal.get(Calendar.YEAR), tmpCal.get(Calendar.MONTH)+1, tmpCal.get(Calendar.DAY_OF_MONTH)) - 1;
				
				// When remainDay is 0, remainWeek stays 0 and the result reads as 0 weeks and 0
				// days.
				if (remainDay != 0) {
					remainWeek = remainDay / 7;
					remainDay = remainDay % 7;
				}
				if (remainWeek > 0) {
					int tempMonth = remainWeek / 4;
				}
				
				String sTitle = "";
				String sSubject = "";
				
				// Korean, Japanese and Chinese get hard-coded labels. French uses the "J-" prefix,
				// and every other language uses "D-" with resource-based week and day units.
				if(languages.equals(KOREAN)) {
					sTitle = "출산 "+nDay + "일전";
					sSubject = "임신 " + remainWeek +"주 " + remainDay + "일";
				} else if(languages.equals("ja")) {
					sTitle = "出産 "+nDay + "日前";
					sSubject = "妊娠 " + remainWeek + "週 " + remainDay + "日";
				} else if(languages.equals("zh") || languages.equals("zh-rTW")) {
					sTitle = "分娩前 "+nDay + "天";
					sSubject = "懷孕 " + remainWeek + "周 " + remainDay+ "天";
				} else if(languages.equals("fr")) {
					sTitle = "J-"+nDay;
					sSubject = remainWeek + PR.getWeekString(mAct, remainWeek) + " " + remainDay + PR.getDayString(mAct, remainDay);
				} else {
					sTitle = "D-"+nDay;
					sSubject = remainWeek + PR.getWeekString(mAct, remainWeek) + " " + remainDay + PR.getDayString(mAct, remainDay);
				}
				dday.setText(sSubject);
				day.setText(sTitle);
			} else {
				// After birth, the total day count is shown under the age string, and the
				// months-plus-days breakdown goes into day.
				int remain = BabyMCCalculator.getPassDay(data.calDate.get(Calendar.YEAR), data.calDate.get(Calendar.MONTH)+1, data.calDate.get(Calendar.DAY_OF_MONTH), 0);
				String remainDayString = remain + PR.getDayString(mAct, remain);
				dday.setText(BabyMCCalculator.getAgeString(mAct, data.calDate) + "\n" + remainDayString);
				
				Calendar tmp = Calendar.getInstance();
				Calendar parentCal = Calendar.getInstance();
				parentCal.set(data.calDate.get(Calendar.YEAR), data.calDate.get(Calendar.MONTH), data.calDate.get(Calendar.DAY_OF_MONTH));
				
				int remainMonth = PR.getMonths(tmp, parentCal);
				Calendar babyCal = Calendar.getInstance();
				babyCal.set(data.calDate.get(Calendar.YEAR), data.calDate.get(Calendar.MONTH), data.calDate.get(Calendar.DAY_OF_MONTH));
				
				// When at least one month has passed, remain is replaced by the days left over
				// inside the current month. Otherwise it keeps the total day count.
				if (remainMonth > 0) {
					remain = PR.getMonthDays(tmp, babyCal, remainMonth);
				}
				String remainMonthString = "";
				// A zero day remainder drops the day part and shows only the month count with its
				// unit.
				if (remain == 0) {
					remainMonthString = remainMonth + PR.getMonthString(mAct, remainMonth);
				} else {
					remainMonthString = remainMonth + PR.getMonthString(mAct, remainMonth) + " " +remain + PR.getDayString(mAct, remain);
				}
				day.setText(remainMonthString);
			}
		}
		else if(data.ddayDetailType >= DDayType.DETAIL_REPEAT_YEAR && data.ddayDetailType < DDayType.DETAIL_COUPLE) {
			dday.setText(PR.getDisplayYMDY(mAct, data.registDate, false));
		} else {
			dday.setText(PR.getDisplayYMDY(mAct, data.calDate, false));
		}
		
		// This second chain sets the count text, separately from the date text chosen above.
		if(data.ddayDetailType == DDayType.DETAIL_MINUS) {
			int remain = BabyMCCalculator.getPassDay_minus(data.calDate.get(Calendar.YEAR), 
					   data.calDate.get(Calendar.MONTH)+1, 
					   data.calDate.get(Calendar.DAY_OF_MONTH));
			// A remain of 0 shows the d_days string, a positive value shows the stored front and
			// rear labels around the number, and a negative value shows its absolute value with a
			// day unit.
			if(remain == 0) {
				day.setText(mAct.getString(R.string.d_days));
			} else if (remain > 0) {
				String frontString = dataMgr.getStrFlagData(DataMgr.STR_FLAG_REMAIN_DAY_FRONT, 
						mAct.getString(R.string.d_minus));
				String rearString = dataMgr.getStrFlagData(DataMgr.STR_FLAG_REMAIN_DAY_REAR, 
						mAct.getString(R.string.d_end));
				
				// Longer labels are shrunk. A total length of up to 4 stays plain, 5 to 8 gets one
				// <small>, and 9 or more gets two. For example, "D-" plus an empty rear string has
				// length 2 and stays plain.
				int nFrontRearLength = frontString.length() + rearString.length();
				
				if(nFrontRearLength <= 4) {
					day.setText(Html.fromHtml(frontString+ remain + rearString));
				} else if (nFrontRearLength <= 8) {
					day.setText(Html.fromHtml("<small>"+frontString+"</small>" + 
											  remain + 
										  	  "<small>"+rearString+"</small>"));
				} else {
					day.setText(Html.fromHtml("<small><small>"+frontString+"</small></small>" + 
											  remain + 
											  "<small><small>"+rearString+"</small></small>"));
				}
			} else {
				remain = Math.abs(remain);
				day.setText(remain + PR.getDayString(mAct, remain));
			}
		} else if (data.ddayDetailType >= DDayType.DETAIL_REPEAT_YEAR && data.ddayDetailType < DDayType.DETAIL_COUPLE) {
			// Same display rules as the DETAIL_MINUS branch above, but counted from registDate.
			int remain = BabyMCCalculator.getPassDay_minus(data.registDate.get(Calendar.YEAR),
					   data.registDate.get(Calendar.MONTH)+1, 
					   data.registDate.get(Calendar.DAY_OF_MONTH));
			if(remain == 0) {
				day.setText(mAct.getString(R.string.d_days));
			} else if (remain > 0) {
				String frontString = dataMgr.getStrFlagData(DataMgr.STR_FLAG_REMAIN_DAY_FRONT, 
						mAct.getString(R.string.d_minus));
				String rearString = dataMgr.getStrFlagData(DataMgr.STR_FLAG_REMAIN_DAY_REAR, 
						mAct.getString(R.string.d_end));
				
				int nFrontRearLength = frontString.length() + rearString.length();
				
				if(nFrontRearLength <= 4) {
					day.setText(Html.fromHtml(frontString+ remain + rearString));
				} else if (nFrontRearLength <= 8) {
					day.setText(Html.fromHtml("<small>"+frontString+"</small>" + 
											  remain + 
										  	  "<small>"+rearString+"</small>"));
				} else {
					day.setText(Html.fromHtml("<small><small>"+frontString+"</small></small>" + 
											  remain + 
											  "<small><small>"+rearString+"</small></small>"));
				}
			} else {
				remain = Math.abs(remain);
				day.setText(remain + PR.getDayString(mAct, remain));
			}
		} else if (data.ddayDetailType == DDayType.DETAIL_BABY) {
			// already filled in above
		} else if (data.ddayDetailType == DDayType.DETAIL_COUPLE){
			// For a couple, the count replaces the title, and the subject moves into textView13,
			// the same view held as day. data.sOpts needs at least two entries.
			int remain = BabyMCCalculator.getPassDay(data.calDate.get(Calendar.YEAR), 
					   data.calDate.get(Calendar.MONTH)+1, 
					   data.calDate.get(Calendar.DAY_OF_MONTH), 
					   data.nZeroDayOn);
			title.setText(remain + PR.getDayString(mAct, remain));
			((TextView) d.findViewById(R.id.TextView10)).setText(data.sOpts[1]);
			((TextView) d.findViewById(R.id.textView13)).setText(data.sSubject);
		} else {
			// All other types count from calDate, with nZeroDayOn passed to getPassDay.
			int remain = BabyMCCalculator.getPassDay(data.calDate.get(Calendar.YEAR), 
					   data.calDate.get(Calendar.MONTH)+1, 
					   data.calDate.get(Calendar.DAY_OF_MONTH), 
					   data.nZeroDayOn);
			day.setText(remain + PR.getDayString(mAct, remain));
		}
		
		if(data.ddayDetailType == DDayType.DETAIL_COUPLE) {
		} else {
			ImageView share = (ImageView) d.findViewById(R.id.imageView48);
			// This condition reduces to: the share icon is visible only for detail types from
			// DETAIL_REPEAT_YEAR through DETAIL_REPEAT_MONTH.
			if(data.ddayDetailType < DDayType.DETAIL_REPEAT_YEAR || 
			   ( data.ddayDetailType >= DDayType.DETAIL_REPEAT_YEAR && data.ddayDetailType > DDayType.DETAIL_REPEAT_MONTH)) {
				share.setVisibility(View.INVISIBLE);
			} else {
				share.setVisibility(View.VISIBLE);
			}
		}

		ImageView imgMain = (ImageView) d.findViewById(R.id.imageView46);
		
		// A bitmap already in data is reused. Otherwise it is loaded from sMainPicPath and stored
		// back into data, so later dialogs for the same entry skip the load.
		if(data.ddayDetailType == DDayType.DETAIL_BABY) {
			if(data.bmMainPic == null) {
				data.bmMainPic = dataMgr.setImgBitmap(data.sMainPicPath);
				if(data.bmMainPic == null) {
					imgMain.setImageResource(R.drawable.default_img_1);
				} else {
					imgMain.setImageBitmap(data.bmMainPic);
				}
			} else {
				imgMain.setImageBitmap(data.bmMainPic);
			}
		} else {
			if(data.bmMainPic == null) {
				data.bmMainPic = dataMgr.setImgBitmap(data.sMainPicPath);
				
				if(data.bmMainPic == null) {
					// opts[3] equal to 0 means the default picture follows ddayType. Any other
					// value indexes arResId.
					if(data.opts[3] == 0) {
						if(data.ddayType == DDayType.TRAVEL) {
							imgMain.setImageResource(R.drawable.default_img_5);
						} else if(data.ddayType == DDayType.SALARY) {
							imgMain.setImageResource(R.drawable.default_img_7);
						} else if(data.ddayType == DDayType.EXAM) {
							imgMain.setImageResource(R.drawable.default_img_4);
						} else if(data.ddayType == DDayType.BIRTHDAY) {
							imgMain.setImageResource(R.drawable.default_img_18);
						} else if(data.ddayType == DDayType.COUPLE) {
							imgMain.setImageResource(R.drawable.default_img_2);
						} else {
							imgMain.setImageResource(R.drawable.default_img_8);
						}
					} else {
						imgMain.setImageResource(arResId[data.opts[3]]);
					}
				} else {
					imgMain.setImageBitmap(data.bmMainPic);
				}
			} else {
				imgMain.setImageBitmap(data.bmMainPic);
			}
		}
	}
	
	private void runShare(RelativeLayout rl) {
		try {
			// The drawing cache must be enabled before getDrawingCache returns a bitmap. It is
			// disabled only after the file is written, because disabling may release the cached
			// bitmap.
			rl.setDrawingCacheEnabled(true);
			Bitmap b = rl.getDrawingCache();
			// The same file name is used on every share, so each share overwrites the previous
			// image.
			File file = SaveBitmapToFileCaches(b, "/"+PR.SPIC_FOLDER+"/"+PR.SPIC_FOLDER+"_temp.jpg");
			rl.setDrawingCacheEnabled(false);
			
			// A null file means storage was unmounted or the write failed, and no chooser is
			// opened.
			if(file == null) return;
			
			// This authority string must match the FileProvider authority registered for the app,
			// or getUriForFile throws.
			Uri uri = FileProvider.getUriForFile(mAct, "pr.lifestyle.dayday.provider", file);
		
			Intent shareIntent = new Intent(); 
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.addCategory(Intent.CATEGORY_DEFAULT);			
			shareIntent.setType("image/*");
					
			shareIntent.putExtra(Intent.EXTRA_STREAM, uri);			
			
			mAct.startActivity(Intent.createChooser(shareIntent, mAct.getString(R.string.share)));
		} catch(Exception e) {
            
        }
	}
	
	/**
	 * Writes the bitmap as JPEG at quality 90 to the external storage root plus strFilePath, which
	 * must start with "/". Returns null when external storage is not mounted or the file cannot be
	 * written.
	 */
	private File SaveBitmapToFileCaches(Bitmap sdbitmap, String strFilePath) 
	{
		// The file is written only while external storage is mounted. Otherwise a toast is shown
		// and null is returned.
		boolean isSDCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		String root = null;
		if(isSDCardExist)
		{
			root = Environment.getExternalStorageDirectory().getAbsolutePath();		
			File file = new File(root, PR.SPIC_FOLDER);
			if(!file.exists())
			{
				// Creates the same SPIC_FOLDER directory that runShare puts into strFilePath, so
				// the file can be created inside it.
				file.mkdirs();
				Log.d("test", "else");
			}
			File fileCacheItem = new File(root+strFilePath);
			OutputStream out = null;

			try
			{
				// If the file already exists, createNewFile returns false. FileOutputStream then
				// truncates the existing file and the new image is written over it.
				fileCacheItem.createNewFile();
				out = new FileOutputStream(fileCacheItem);
				sdbitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			catch (Exception e)	{
				e.printStackTrace();
				return null;
			} finally {
				// Closing in finally releases the stream on both the success path and the error
				// path.
				try	{
					if(out != null) out.close();
				} catch (IOException e)	{
					e.printStackTrace();
				}
			}		
			return fileCacheItem;
		}else{
			Toast.makeText(mAct, "SD카드가 대용량 저장소로 사용중입니다.\n내장 메모리 끄기를 선택해주세요.", Toast.LENGTH_SHORT).show();
		}
		
		return null;
	}
}
