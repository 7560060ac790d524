/*
 * Form for creating or editing one D-Day. onCreate reads the intent and fills mData, either from
 * the selected entry through copyFrom or with defaults for the kind through initNew; initUI then
 * binds the views and refreshUI draws everything that depends on the current choices. Menus and
 * pickers write into mData and set the three changed flags, with onActivityResult decoding gallery
 * pictures through loadPicture. saveDDay checks the form, copies it into mData, writes only the
 * changed pictures, adds or updates the entry through DataMgr, deletes replaced files, reloads
 * MainListActivity's shared list and selection, then closes.
 */
package pr.lifestyle.dayday;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Adds a D-Day of kind TYPE, or with EDIT_TYPE 1 edits PR.mSelectDayData. VIEW_TYPE 1 means the
 * detail page started it and finished itself, so this screen reopens it when it closes. CUSTOM
 * entries come from the calendar memo with YEAR, MONTH (0-based) and DAY to prefill the date.
 * Pictures are written to the app's files on save, named "Icon..png" / "Main..png" as the backups
 * look for them: the icon or first photo as sIconPath and the second couple photo as sOpts[0],
 * each with its small "w.png" twin for the widgets, and the main picture as sMainPicPath.
 */
public class AddDDayActivity extends Activity
{
	/**
	 * Request codes for startActivityForResult; onActivityResult branches on them, and the two
	 * photo codes also tell runPhotoMenu which couple photo it changes.
	 */
	static final int REQ_DEFAULT_PIC = 1;
	static final int REQ_MAIN_PHOTO = 2;
	static final int REQ_ICON_PHOTO = 3;
	static final int REQ_TWO_PHOTO = 4;
	
	/**
	 * Pixel limits used by loadPicture and savePictureWithWide: square photos are cut to at most
	 * 300x300, their widget twins are 100 wide, and a main picture's longer side is capped at
	 * 1280.
	 */
	static final int PHOTO_SIZE = 300;
	static final int PHOTO_WIDE_SIZE = 100;
	static final int MAIN_PIC_SIZE = 1280;
	
	DataMgr dataMgr = null;
	/**
	 * Working copy the form edits; copyFrom clones opts and sOpts, so changes to those arrays do
	 * not reach the listed entry unless saveDDay stores them and the list reloads.
	 */
	DDayData mData = null;
	// The entry being edited, as the list holds it. Null when adding.
	DDayData mOldData = null;
	/**
	 * DDayType kind from TYPE; when editing, onCreate replaces it with the stored entry's type.
	 */
	int mType = 0;
	boolean mbEdit = false;
	boolean mbFromDetail = false;
	
	/**
	 * Set when the user picks or removes the matching picture; saveDDay writes new files and
	 * deletes old ones only for flagged pictures, so untouched pictures keep their stored paths.
	 */
	boolean mbIconChanged = false;
	boolean mbTwoChanged = false;
	boolean mbMainPicChanged = false;
	
	/**
	 * Spinner rows of add_count_type, in this order.
	 */
	int[] mDetailTypes = {
		DDayType.DETAIL_MINUS,
		DDayType.DETAIL_PLUS,
		DDayType.DETAIL_REPEAT_DAY,
		DDayType.DETAIL_REPEAT_JU,
		DDayType.DETAIL_REPEAT_MONTH,
		DDayType.DETAIL_REPEAT_YEAR
	};
	
	/**
	 * opts[3] 1 to 23 picks one of these as the main picture; 0 means none.
	 */
	int[] arResId = { R.drawable.default_img_0, R.drawable.default_img_1, R.drawable.default_img_2, 
					  R.drawable.default_img_3, R.drawable.default_img_4, R.drawable.default_img_5,
					  R.drawable.default_img_6, R.drawable.default_img_7, R.drawable.default_img_8,
					  R.drawable.default_img_9, R.drawable.default_img_10, R.drawable.default_img_11,
					  R.drawable.default_img_12, R.drawable.default_img_13, R.drawable.default_img_14,
					  R.drawable.default_img_15, R.drawable.default_img_16, R.drawable.default_img_17,
					  R.drawable.default_img_18, R.drawable.default_img_19, R.drawable.default_img_20,
					  R.drawable.default_img_21, R.drawable.default_img_22, R.drawable.default_img_23};
	
	ImageView ivMainPic;
	ImageView ivPhoto1;
	ImageView ivPhoto2;
	ImageView ivIconBack;
	ImageView ivIcon;
	EditText etSubject;
	EditText etName1;
	EditText etName2;
	EditText etRepeat;
	Button btnDate;
	RadioButton rbLunar;
	CheckBox cbLeap;
	Spinner spCountType;
	RadioButton rbGirl;
	Spinner spBlood;
	Spinner spZodiac;
	Spinner spConstellation;
	CheckBox cbZeroDay;
	CheckBox cbTopBar;
	
	@Override
	public void onBackPressed() {
		// Back takes the same route as Cancel, so the detail page is restored when it started this
		// screen.
		close();
	}
	
	/**
	 * Back to the detail page when it started this screen, otherwise back to the list.
	 */
	public void close() {
		// The detail page finished itself, so it is started again; finishing alone would land on
		// the list.
		if(mbFromDetail) {
			startActivity(new Intent(this, DDayMainActivity.class));
			overridePendingTransition(R.anim.fadein, R.anim.fadeout);
			finish();
		}
		else {
			finish();
			// An edit slides out to the left and an add slides out at the top, while the screen
			// underneath holds still.
			overridePendingTransition(R.anim.hold, mbEdit ? R.anim.leftout : R.anim.topout);
		}
	}
	
	/**
	 * Title text for the form; kinds with no own string, such as DEFAULT, fall through to the
	 * generic name.
	 */
	public String getKindName() {
		if(mType == DDayType.COUPLE) {
			return getString(R.string.couple);
		}
		else if(mType == DDayType.EXAM) {
			return getString(R.string.add_kind_exam);
		}
		else if(mType == DDayType.TRAVEL) {
			return getString(R.string.add_kind_travel);
		}
		else if(mType == DDayType.BIRTHDAY) {
			return getString(R.string.add_kind_birthday);
		}
		else if(mType == DDayType.SALARY) {
			return getString(R.string.add_kind_salary);
		}
		else if(mType == DDayType.BABYMONTH) {
			return getString(R.string.add_kind_baby);
		}
		return getString(R.string.add_kind_default);
	}
	
	/**
	 * The detail type the screen stands for: fixed for couple, baby and birthday, else the
	 * spinner's choice.
	 */
	public int getDetailType() {
		if(mType == DDayType.COUPLE) {
			return DDayType.DETAIL_COUPLE;
		}
		else if(mType == DDayType.BABYMONTH) {
			return DDayType.DETAIL_BABY;
		}
		else if(mType == DDayType.BIRTHDAY) {
			return DDayType.DETAIL_REPEAT_YEAR;
		}
		// Spinner rows map to mDetailTypes by position, so the item list built in initUI must keep
		// the same order.
		return mDetailTypes[spCountType.getSelectedItemPosition()];
	}
	
	public boolean isLunar() {
		// Only birthdays can be lunar; for other kinds the radio button is hidden and its state is
		// ignored.
		return mType == DDayType.BIRTHDAY && rbLunar.isChecked();
	}
	
	/**
	 * Editing starts from the stored date in sDate: the loaders move calDate of repeats to the
	 * next occurrence, and a lunar birthday's sDate holds the lunar date.
	 */
	public void copyFrom(DDayData sel) {
		// Kept for saveDDay, which compares against it to decide whether milestones are rebuilt
		// and which old files are deleted.
		mOldData = sel;
		mData.id = sel.id;
		mData.ddayType = sel.ddayType;
		mData.ddayDetailType = sel.ddayDetailType;
		mData.detailTypeValue = sel.detailTypeValue;
		mData.sSubject = sel.sSubject;
		mData.sIconPath = sel.sIconPath;
		mData.nIcon = sel.nIcon;
		mData.nIconColor = sel.nIconColor;
		mData.sMainPicPath = sel.sMainPicPath;
		mData.opts = sel.opts.clone();
		mData.sOpts = sel.sOpts.clone();
		mData.nTapBarOn = sel.nTapBarOn;
		mData.nZeroDayOn = sel.nZeroDayOn;
		// The icon and second photo bitmaps are shared with the listed entry, while the main
		// picture is decoded again from its file.
		mData.bmIcon = sel.bmIcon;
		mData.bmTwo = sel.bmTwo;
		mData.bmMainPic = dataMgr.setImgBitmap(sel.sMainPicPath);
		
		mData.sDate = sel.sDate;
		// Characters 0 to 3 are the year, 4 to 5 the month (made 0-based by the minus one) and 6
		// to 7 the day, with the time set to midnight.
		mData.calDate.set(Integer.parseInt(sel.sDate.substring(0, 4)), Integer.parseInt(sel.sDate.substring(4, 6)) - 1, Integer.parseInt(sel.sDate.substring(6, 8)), 0, 0, 0);
	}
	
	public void initNew() {
		mData.ddayType = mType;
		
		if(mType == DDayType.COUPLE) {
			mData.ddayDetailType = DDayType.DETAIL_COUPLE;
		}
		else if(mType == DDayType.BABYMONTH) {
			mData.ddayDetailType = DDayType.DETAIL_BABY;
		}
		else if(mType == DDayType.BIRTHDAY) {
			mData.ddayDetailType = DDayType.DETAIL_REPEAT_YEAR;
		}
		else if(mType == DDayType.SALARY) {
			// A salary starts as a monthly repeat with a step of 1 month.
			mData.ddayDetailType = DDayType.DETAIL_REPEAT_MONTH;
			mData.detailTypeValue = 1;
		}
		else {
			// Every other kind starts as a countdown.
			mData.ddayDetailType = DDayType.DETAIL_MINUS;
		}
		
		Calendar today = Calendar.getInstance();
		// Missing extras fall back to today, so only starts from the calendar memo prefill another
		// date; MONTH is 0-based, as in Calendar.
		int nYear = getIntent().getIntExtra("YEAR", today.get(Calendar.YEAR));
		int nMonth = getIntent().getIntExtra("MONTH", today.get(Calendar.MONTH));
		int nDay = getIntent().getIntExtra("DAY", today.get(Calendar.DAY_OF_MONTH));
		mData.calDate.set(nYear, nMonth, nDay, 0, 0, 0);
		
		if(mType == DDayType.BABYMONTH) {
			// The calculator takes a 1-based month, hence nMonth + 1; the results become the
			// zodiac and constellation spinner rows.
			mData.opts[2] = BabyMCCalculator.getZodiac(nYear, nMonth + 1, nDay);
			mData.opts[3] = BabyMCCalculator.getConstellation(nYear, nMonth + 1, nDay);
		}
	}
	
	public void setSpinner(Spinner sp, ArrayList<String> items, int nSelect) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp.setAdapter(adapter);
		// An out-of-range nSelect, such as -1 or a stored index past the last row, leaves the
		// adapter on its first row.
		if(nSelect >= 0 && nSelect < items.size()) {
			sp.setSelection(nSelect);
		}
	}
	
	public void initUI() {
		((TextView) findViewById(R.id.add_title)).setText(getKindName());
		
		ivMainPic = (ImageView) findViewById(R.id.add_main_pic);
		ivPhoto1 = (ImageView) findViewById(R.id.add_photo1);
		ivPhoto2 = (ImageView) findViewById(R.id.add_photo2);
		ivIconBack = (ImageView) findViewById(R.id.add_icon_back);
		ivIcon = (ImageView) findViewById(R.id.add_icon);
		etSubject = (EditText) findViewById(R.id.add_subject);
		etName1 = (EditText) findViewById(R.id.add_name1);
		etName2 = (EditText) findViewById(R.id.add_name2);
		etRepeat = (EditText) findViewById(R.id.add_repeat_value);
		btnDate = (Button) findViewById(R.id.add_date_btn);
		rbLunar = (RadioButton) findViewById(R.id.add_lunar);
		cbLeap = (CheckBox) findViewById(R.id.add_leap);
		spCountType = (Spinner) findViewById(R.id.add_count_type);
		rbGirl = (RadioButton) findViewById(R.id.add_girl);
		spBlood = (Spinner) findViewById(R.id.add_blood);
		spZodiac = (Spinner) findViewById(R.id.add_zodiac);
		spConstellation = (Spinner) findViewById(R.id.add_constellation);
		cbZeroDay = (CheckBox) findViewById(R.id.add_zero_day);
		cbTopBar = (CheckBox) findViewById(R.id.add_top_bar);
		TextView tvDateLabel = (TextView) findViewById(R.id.add_date_label);
		
		ivMainPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				runMainPicMenu();
			}
		});
		
		// Couples use two name fields and two photos in place of the subject and icon; the second
		// name is kept in sOpts[1].
		if(mType == DDayType.COUPLE) {
			findViewById(R.id.add_couple_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.add_subject_layout).setVisibility(View.GONE);
			etName1.setText(mData.sSubject);
			etName2.setText(mData.sOpts[1]);
			tvDateLabel.setText(getString(R.string.add_couple_date_label));
			
			ivPhoto1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					runPhotoMenu(REQ_ICON_PHOTO);
				}
			});
			ivPhoto2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					runPhotoMenu(REQ_TWO_PHOTO);
				}
			});
		}
		else {
			etSubject.setText(mData.sSubject);
			findViewById(R.id.add_icon_layout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					runIconMenu();
				}
			});
		}
		
		btnDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePicker();
			}
		});
		
		if(mType == DDayType.BIRTHDAY) {
			tvDateLabel.setText(getString(R.string.add_birth_label));
			findViewById(R.id.add_lunar_group).setVisibility(View.VISIBLE);
			// detailTypeValue 1 marks a lunar birthday (saveDDay writes 1 only when lunar), and
			// opts[0] 1 marks a leap month.
			rbLunar.setChecked(mData.detailTypeValue == 1);
			cbLeap.setChecked(mData.detailTypeValue == 1 && mData.opts[0] == 1);
			((RadioGroup) findViewById(R.id.add_lunar_group)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					refreshUI();
				}
			});
		}
		
		// These kinds get a fixed detail type from getDetailType, so the count spinner is hidden
		// for them.
		if(mType == DDayType.COUPLE || mType == DDayType.BABYMONTH || mType == DDayType.BIRTHDAY) {
			findViewById(R.id.add_count_layout).setVisibility(View.GONE);
		}
		
		ArrayList<String> countItems = new ArrayList<String>();
		countItems.add(getString(R.string.add_count_down));
		countItems.add(getString(R.string.add_count_up));
		countItems.add(getString(R.string.add_repeat_day));
		countItems.add(getString(R.string.add_repeat_week));
		countItems.add(getString(R.string.add_repeat_month));
		countItems.add(getString(R.string.add_repeat_year));
		// A stored type not found in mDetailTypes leaves the spinner on row 0.
		int nCountSel = 0;
		for(int i = 0; i < mDetailTypes.length; i++) {
			if(mDetailTypes[i] == mData.ddayDetailType) {
				nCountSel = i;
			}
		}
		setSpinner(spCountType, countItems, nCountSel);
		// Changing the count type shows or hides the repeat field and the zero-day box through
		// refreshUI.
		spCountType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				refreshUI();
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		// Shows the stored step, or 1 when none is stored, as non-repeat entries have 0 there.
		if(mData.detailTypeValue >= 1) {
			etRepeat.setText("" + mData.detailTypeValue);
		}
		else {
			etRepeat.setText("1");
		}
		
		if(mType == DDayType.BABYMONTH) {
			tvDateLabel.setText(getString(R.string.add_baby_date_label));
			etSubject.setHint(getString(R.string.add_baby_name_hint));
			findViewById(R.id.add_baby_layout).setVisibility(View.VISIBLE);
			// Baby opts: [0] girl flag, [1] blood group row (A, B, O, AB), [2] zodiac row and [3]
			// constellation row, each used directly as a spinner index.
			rbGirl.setChecked(mData.opts[0] == 1);
			
			ArrayList<String> bloodItems = new ArrayList<String>();
			bloodItems.add("A");
			bloodItems.add("B");
			bloodItems.add("O");
			bloodItems.add("AB");
			setSpinner(spBlood, bloodItems, mData.opts[1]);
			
			ArrayList<String> zodiacItems = new ArrayList<String>();
			// Twelve rows whose indices line up with the value getZodiac stores in opts[2].
			for(int i = 0; i < 12; i++) {
				zodiacItems.add(getString(BabyMCCalculator.getZodiacStringId(i)));
			}
			setSpinner(spZodiac, zodiacItems, mData.opts[2]);
			
			ArrayList<String> constellationItems = new ArrayList<String>();
			// Rows run from 0 up to and including the SAGITTARIUS constant; opts[3] is used as a
			// row index into them.
			for(int i = 0; i <= BabyMC.Constellation.SAGITTARIUS; i++) {
				constellationItems.add(getString(BabyMCCalculator.getConstellationStringId(i)));
			}
			setSpinner(spConstellation, constellationItems, mData.opts[3]);
		}
		
		cbZeroDay.setChecked(mData.nZeroDayOn == 1);
		cbTopBar.setChecked(mData.nTapBarOn == 1);
		
		((Button) findViewById(R.id.add_save_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveDDay();
			}
		});
		
		((Button) findViewById(R.id.add_cancel_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		
		// Draws the choice-dependent parts once, after every view and listener is in place.
		refreshUI();
	}
	
	/**
	 * Redraws what depends on the current choices: date text, repeat field, leap box, zero-day
	 * box, pictures and icon.
	 */
	public void refreshUI() {
		if(isLunar()) {
			// For a lunar date the stored numbers are shown as year.month.day with a lunar tag;
			// solar dates go through the app's own formatter.
			btnDate.setText(mData.calDate.get(Calendar.YEAR) + "." + (mData.calDate.get(Calendar.MONTH) + 1) + "." + mData.calDate.get(Calendar.DATE) + " (" + getString(R.string.add_lunar) + ")");
		}
		else {
			btnDate.setText(PR.getDisplayYMDY(this, mData.calDate, true));
		}
		
		cbLeap.setVisibility(isLunar() ? View.VISIBLE : View.GONE);
		
		int nDetailType = getDetailType();
		// Only day, week and month repeats take a step count from the repeat field, which saveDDay
		// then reads.
		if(nDetailType == DDayType.DETAIL_REPEAT_DAY || nDetailType == DDayType.DETAIL_REPEAT_JU || nDetailType == DDayType.DETAIL_REPEAT_MONTH) {
			findViewById(R.id.add_repeat_layout).setVisibility(View.VISIBLE);
		}
		else {
			findViewById(R.id.add_repeat_layout).setVisibility(View.GONE);
		}
		
		// The start day only shifts counts up (list, couple) and the milestones built from them.
		if(nDetailType == DDayType.DETAIL_PLUS || nDetailType == DDayType.DETAIL_COUPLE || nDetailType == DDayType.DETAIL_BABY) {
			cbZeroDay.setVisibility(View.VISIBLE);
		}
		else {
			cbZeroDay.setVisibility(View.GONE);
		}
		
		// Order of precedence: a photo bitmap, then a default picture chosen by opts[3] (not for
		// babies, whose opts[3] is the constellation), then the placeholder.
		if(mData.bmMainPic != null) {
			ivMainPic.setImageBitmap(mData.bmMainPic);
		}
		else if(mType != DDayType.BABYMONTH && mData.opts[3] > 0) {
			ivMainPic.setImageResource(arResId[mData.opts[3]]);
		}
		else {
			ivMainPic.setImageResource(R.drawable.add_pic2);
		}
		
		if(mType == DDayType.COUPLE) {
			if(mData.bmIcon != null) {
				ivPhoto1.setImageBitmap(mData.bmIcon);
			}
			else {
				ivPhoto1.setImageResource(R.drawable.person_back3);
			}
			
			if(mData.bmTwo != null) {
				ivPhoto2.setImageBitmap(mData.bmTwo);
			}
			else {
				ivPhoto2.setImageResource(R.drawable.person_back3);
			}
		}
		else {
			if(mData.bmIcon != null) {
				ivIconBack.setVisibility(View.INVISIBLE);
				ivIcon.setImageBitmap(mData.bmIcon);
			}
			else {
				ivIconBack.setVisibility(View.VISIBLE);
				PR.setImageColorFilter(ivIconBack, mData.nIconColor);
				// Trace: 10060 is not below 10000, so getIconResId(false, 60) is used, while 5
				// would go to getIconResId(true, 5).
				if(mData.nIcon < 10000) {
					ivIcon.setImageResource(PR.getIconResId(true, mData.nIcon));
				}
				else {
					ivIcon.setImageResource(PR.getIconResId(false, mData.nIcon - 10000));
				}
			}
		}
	}
	
	/**
	 * FLAG_DATE_INPUT_TYPE 1 shows the Holo Light spinners, 0 the device's own picker.
	 */
	public void showDatePicker() {
		DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				mData.calDate.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
				
				if(mType == DDayType.BABYMONTH) {
					// A new birth date moves the zodiac and constellation spinners; saveDDay reads
					// the spinners, so the user can still change them afterwards.
					spZodiac.setSelection(BabyMCCalculator.getZodiac(year, monthOfYear + 1, dayOfMonth));
					spConstellation.setSelection(BabyMCCalculator.getConstellation(year, monthOfYear + 1, dayOfMonth));
				}
				refreshUI();
			}
		};
		
		DatePickerDialog dpd;
		// The flag is read each time, so a change in settings applies to the next picker opened.
		if(dataMgr.getFlagData(DataMgr.FLAG_DATE_INPUT_TYPE, 0) == 1) {
			dpd = new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog, listener,
					mData.calDate.get(Calendar.YEAR), mData.calDate.get(Calendar.MONTH), mData.calDate.get(Calendar.DAY_OF_MONTH));
			// Hides the calendar shown beside the spinners, so only the spinners remain.
			dpd.getDatePicker().setCalendarViewShown(false);
		}
		else {
			dpd = new DatePickerDialog(this, listener,
					mData.calDate.get(Calendar.YEAR), mData.calDate.get(Calendar.MONTH), mData.calDate.get(Calendar.DAY_OF_MONTH));
		}
		dpd.show();
	}
	
	public void pickPhoto(int nRequest) {
		// The result arrives in onActivityResult under nRequest.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, nRequest);
	}
	
	/**
	 * Main picture: default pictures (not for babies, whose opts[3] is the star sign), a photo
	 * from the gallery, or none.
	 */
	public void runMainPicMenu() {
		final boolean bDefault = mType != DDayType.BABYMONTH;
		String[] items;
		if(bDefault) {
			items = new String[] { getString(R.string.add_default_pictures), getString(R.string.add_photo_gallery), getString(R.string.add_no_picture) };
		}
		else {
			items = new String[] { getString(R.string.add_photo_gallery), getString(R.string.add_no_picture) };
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Without the default row, gallery is which 0 and none is which 1; shifting by one
				// lets one set of cases serve both lists, so a baby's none (which 1) becomes nItem
				// 2.
				int nItem = bDefault ? which : which + 1;
				if(nItem == 0) {
					startActivityForResult(new Intent(AddDDayActivity.this, DefaultGalleryActivity.class), REQ_DEFAULT_PIC);
				}
				else if(nItem == 1) {
					pickPhoto(REQ_MAIN_PHOTO);
				}
				else {
					// The flag stays set with a null bitmap, so saveDDay clears sMainPicPath and
					// deletes the old file; for non-babies opts[3] 0 also drops a default picture.
					mData.bmMainPic = null;
					mbMainPicChanged = true;
					if(bDefault) {
						mData.opts[3] = 0;
					}
					refreshUI();
				}
			}
		});
		builder.show();
	}
	
	/**
	 * Couple photos: REQ_ICON_PHOTO is the first person (sIconPath), REQ_TWO_PHOTO the second
	 * (sOpts[0]).
	 */
	public void runPhotoMenu(final int nRequest) {
		String[] items = { getString(R.string.add_photo_gallery), getString(R.string.add_no_picture) };
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(which == 0) {
					pickPhoto(nRequest);
				}
				else {
					// Removing a couple photo works like removing the main picture: a null bitmap
					// with the flag set clears the path and deletes the old file on save.
					if(nRequest == REQ_ICON_PHOTO) {
						mData.bmIcon = null;
						mbIconChanged = true;
					}
					else {
						mData.bmTwo = null;
						mbTwoChanged = true;
					}
					refreshUI();
				}
			}
		});
		builder.show();
	}
	
	/**
	 * The icon is a built-in one picked in IconSelectPopup, which also sets its colour and the
	 * status-bar icon, or a photo from the gallery.
	 */
	public void runIconMenu() {
		String[] items = { getString(R.string.add_icon_choose), getString(R.string.add_photo_gallery) };
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(which == 0) {
					// The popup receives the current photo, icon, colour and status-bar icon, so
					// it opens on the present choice.
					new IconSelectPopup(AddDDayActivity.this, mData.bmIcon, mData.nIcon, mData.nIconColor, mData.opts[4], new IconSelectPopup.OnOkListener() {
						@Override
						public void onSelect(Bitmap bitmap, int iconId, int iconResId, int statusbarIconId, int statusbarIconResId, int backColor) {
							mData.nIcon = iconId;
							mData.nIconColor = backColor;
							mData.opts[4] = statusbarIconId;
							// A built-in icon replaces the photo icon.
							if(bitmap == null && mData.bmIcon != null) {
								mData.bmIcon = null;
								mbIconChanged = true;
							}
							refreshUI();
						}
					});
				}
				else {
					pickPhoto(REQ_ICON_PHOTO);
				}
			}
		});
		builder.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled or failed picker leaves everything unchanged.
		if(resultCode != RESULT_OK) {
			return;
		}
		
		if(requestCode == REQ_DEFAULT_PIC) {
			// DefaultGalleryActivity leaves its choice in PR.mSelectDefaultImageIdx instead of the
			// result intent; a default picture replaces any photo.
			mData.opts[3] = PR.mSelectDefaultImageIdx;
			mData.bmMainPic = null;
			mbMainPicChanged = true;
			refreshUI();
			return;
		}
		
		// Gallery results must carry a content URI to read.
		if(data == null || data.getData() == null) {
			return;
		}
		
		Bitmap bm;
		// The main picture keeps its shape at up to 1280 px; the icon and couple photos are
		// cropped square at 300 px.
		if(requestCode == REQ_MAIN_PHOTO) {
			bm = loadPicture(data.getData(), MAIN_PIC_SIZE, false);
		}
		else {
			bm = loadPicture(data.getData(), PHOTO_SIZE, true);
		}
		
		if(bm == null) {
			Toast.makeText(this, getString(R.string.add_photo_fail), Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(requestCode == REQ_MAIN_PHOTO) {
			mData.bmMainPic = bm;
			mbMainPicChanged = true;
		}
		else if(requestCode == REQ_ICON_PHOTO) {
			mData.bmIcon = bm;
			mbIconChanged = true;
		}
		else if(requestCode == REQ_TWO_PHOTO) {
			mData.bmTwo = bm;
			mbTwoChanged = true;
		}
		refreshUI();
	}
	
	/**
	 * Decodes a picture no larger than it needs to be. bSquare crops the centre square and scales
	 * it to nMaxSize; otherwise the longer side is scaled down to nMaxSize. Null on failure.
	 */
	public Bitmap loadPicture(Uri uri, int nMaxSize, boolean bSquare) {
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			// The first pass reads only the dimensions, not the pixels, so large images are never
			// decoded whole.
			InputStream is = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(is, null, opt);
			is.close();
			
			int nSide = bSquare ? Math.min(opt.outWidth, opt.outHeight) : Math.max(opt.outWidth, opt.outHeight);
			int nSample = 1;
			// The sample doubles while the halved side still reaches nMaxSize: side 4000 with max
			// 1280 gives 2 (2000 >= 1280), then stops since 1000 < 1280, so about 2000 px is
			// decoded and then scaled below.
			while(nSide / (nSample * 2) >= nMaxSize) {
				nSample *= 2;
			}
			
			// Fresh options without inJustDecodeBounds, and the stream is opened again, because
			// the first decode has consumed it.
			opt = new BitmapFactory.Options();
			opt.inSampleSize = nSample;
			is = getContentResolver().openInputStream(uri);
			Bitmap src = BitmapFactory.decodeStream(is, null, opt);
			is.close();
			
			if(src == null) {
				return null;
			}
			
			int w = src.getWidth();
			int h = src.getHeight();
			if(bSquare) {
				int size = Math.min(w, h);
				// Centre crop: a 400x300 bitmap becomes the 300x300 square starting at x 50, y 0.
				Bitmap crop = Bitmap.createBitmap(src, (w - size) / 2, (h - size) / 2, size, size);
				if(size > nMaxSize) {
					crop = Bitmap.createScaledBitmap(crop, nMaxSize, nMaxSize, true);
				}
				return crop;
			}
			
			if(w > nMaxSize || h > nMaxSize) {
				// Example: 2000x1500 with max 1280 gives rate 0.64 and 1280x960; each side is kept
				// at 1 px or more.
				float rate = (float) nMaxSize / Math.max(w, h);
				return Bitmap.createScaledBitmap(src, Math.max(1, Math.round(w * rate)), Math.max(1, Math.round(h * rate)), true);
			}
			return src;
		}
		catch(Exception e) {
			// Any exception while opening or decoding returns null, which onActivityResult reports
			// with a toast.
			return null;
		}
	}
	
	/**
	 * Writes into the app's files, where DataMgr.setImgBitmap reads them back with openFileInput.
	 */
	public boolean savePicture(Bitmap bm, String name) {
		try {
			// MODE_PRIVATE replaces any file already having this name.
			FileOutputStream fos = openFileOutput(name, MODE_PRIVATE);
			bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
			return true;
		}
		catch(IOException e) {
			return false;
		}
	}
	
	/**
	 * Saves name and its small "w.png" twin (the name minus its four-character extension, plus
	 * "w.png"), which the widgets load.
	 */
	public boolean savePictureWithWide(Bitmap bm, String name) {
		if(!savePicture(bm, name)) {
			return false;
		}
		// Keeps the aspect ratio at width 100: a 300x300 photo gives 100x100 and a 300x150 one
		// 100x50, with integer division rounding down.
		int nHeight = Math.max(1, bm.getHeight() * PHOTO_WIDE_SIZE / bm.getWidth());
		Bitmap wide = Bitmap.createScaledBitmap(bm, PHOTO_WIDE_SIZE, nHeight, true);
		// For example, Icon123.png gets the twin Icon123w.png.
		return savePicture(wide, name.substring(0, name.length() - 4) + "w.png");
	}
	
	public void saveDDay() {
		// Couples keep the first name in sSubject, so that field is the required one for them.
		EditText etName = mType == DDayType.COUPLE ? etName1 : etSubject;
		String sSubject = etName.getText().toString().trim();
		if(sSubject.length() == 0) {
			Toast.makeText(this, getString(R.string.add_subject_empty), Toast.LENGTH_SHORT).show();
			return;
		}
		
		int nDetailType = getDetailType();
		int nValue = 0;
		if(nDetailType == DDayType.DETAIL_REPEAT_DAY || nDetailType == DDayType.DETAIL_REPEAT_JU || nDetailType == DDayType.DETAIL_REPEAT_MONTH) {
			try {
				// Text that is not a number counts as 0 and is rejected with the same message as
				// 0.
				nValue = Integer.parseInt(etRepeat.getText().toString());
			}
			catch(NumberFormatException e) {
				nValue = 0;
			}
			// The calendars step by this number.
			if(nValue < 1) {
				Toast.makeText(this, getString(R.string.add_repeat_min), Toast.LENGTH_SHORT).show();
				return;
			}
		}
		else if(isLunar()) {
			// A lunar birthday stores 1, the flag initUI reads back; other non-repeating types
			// store 0.
			nValue = 1;
		}
		
		mData.sSubject = sSubject;
		mData.ddayDetailType = nDetailType;
		mData.detailTypeValue = nValue;
		
		if(mType == DDayType.COUPLE) {
			mData.sOpts[1] = etName2.getText().toString().trim();
		}
		else if(mType == DDayType.BIRTHDAY) {
			// Leap is stored only for lunar dates, so switching to solar clears it.
			mData.opts[0] = isLunar() && cbLeap.isChecked() ? 1 : 0;
		}
		else if(mType == DDayType.BABYMONTH) {
			mData.opts[0] = rbGirl.isChecked() ? 1 : 0;
			mData.opts[1] = spBlood.getSelectedItemPosition();
			mData.opts[2] = spZodiac.getSelectedItemPosition();
			mData.opts[3] = spConstellation.getSelectedItemPosition();
		}
		
		mData.nZeroDayOn = cbZeroDay.isChecked() ? 1 : 0;
		mData.nTapBarOn = cbTopBar.isChecked() ? 1 : 0;
		
		// DDAY.date is written from sDate; the milestones are built from calDate.
		mData.sDate = PR.convertYYYYMMDD(mData.calDate);
		
		// One timestamp names every file of this save, so new names never match the old files that
		// are deleted afterwards.
		long t = System.currentTimeMillis();
		if(mbIconChanged) {
			// A removed picture or a failed write leaves the path cleared.
			mData.sIconPath = null;
			if(mData.bmIcon != null && savePictureWithWide(mData.bmIcon, "Icon" + t + ".png")) {
				mData.sIconPath = "Icon" + t + ".png";
			}
		}
		if(mbTwoChanged) {
			mData.sOpts[0] = "";
			if(mData.bmTwo != null && savePictureWithWide(mData.bmTwo, "IconTwo" + t + ".png")) {
				mData.sOpts[0] = "IconTwo" + t + ".png";
			}
		}
		if(mbMainPicChanged) {
			mData.sMainPicPath = null;
			if(mData.bmMainPic != null && savePicture(mData.bmMainPic, "Main" + t + ".png")) {
				mData.sMainPicPath = "Main" + t + ".png";
			}
		}
		
		if(mbEdit) {
			// Milestones are rebuilt only when what they are built from changed, so ones the user
			// added stay otherwise. A repeat keeps none, and updateDDayDefaultData leaves the old
			// ones of a repeat, so they go here.
			boolean bMody = !mData.sDate.equals(mOldData.sDate) || nDetailType != mOldData.ddayDetailType || mData.nZeroDayOn != mOldData.nZeroDayOn;
			// bMody is true when the date, detail type or zero-day setting changed; a new subject
			// alone leaves it false. Detail types from DETAIL_REPEAT_YEAR up to but not including
			// DETAIL_COUPLE are handled as repeats.
			if(bMody && nDetailType >= DDayType.DETAIL_REPEAT_YEAR && nDetailType < DDayType.DETAIL_COUPLE) {
				dataMgr.deleteAniversaryByConnectId(mData.id);
			}
			dataMgr.updateDDayDefaultData(mData, bMody);
			
			// The old pictures that were replaced: 1 the icon, 3 the second photo, 2 the main picture.
			if(mbIconChanged) {
				dataMgr.deleteDDayFiles(mOldData, 1);
			}
			if(mbTwoChanged) {
				dataMgr.deleteDDayFiles(mOldData, 3);
			}
			if(mbMainPicChanged) {
				dataMgr.deleteDDayFiles(mOldData, 2);
			}
		}
		else {
			// A new entry goes through addDDayDefaultData, with no old files to delete.
			dataMgr.addDDayDefaultData(mData);
		}
		
		// The list is reloaded before closing, so the screen returned to already shows the saved
		// entry.
		reloadMainList();
		close();
	}
	
	/**
	 * Reloads the list as MainListActivity does (saved sort, then bookmarks first) and keeps the
	 * selection, which the detail page and its delete read, on the same D-Day: the edited one, or
	 * the one selected before an add.
	 */
	public void reloadMainList() {
		MainListActivity.dataList = dataMgr.getDDayList(dataMgr.getFlagData(DataMgr.FLAG_SORT_TYPE, 0));
		dataMgr.reorderDDay(MainListActivity.dataList, dataMgr.getBookMark());
		
		// -1 matches no entry, so with nothing selected before an add the selection stays empty; a
		// new entry does not become selected.
		int nSelectId = -1;
		if(mbEdit) {
			nSelectId = mData.id;
		}
		else if(MainListActivity.mSelectDayData != null) {
			nSelectId = MainListActivity.mSelectDayData.id;
		}
		
		for(int i = 0; i < MainListActivity.dataList.size(); i++) {
			DDayData data = MainListActivity.dataList.get(i);
			if(data.id == nSelectId) {
				MainListActivity.mSelectDayData = data;
				MainListActivity.mSelectIdx = i;
				PR.mSelectDayData = data;
				break;
			}
		}
		
		// The list screen's static adapter and pager may be null when it has not built them, so
		// each is checked first.
		if(MainListActivity.m_adapter != null) {
			MainListActivity.m_adapter.notifyDataSetChanged();
		}
		if(MainListActivity.mCalPager != null) {
			MainListActivity.mCalPager.resetUI();
		}
		// Hands the reloaded list to PR.barAlarm, so it works from the saved state.
		PR.barAlarm(this, dataMgr, MainListActivity.dataList);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_dday);
		
		dataMgr = new DataMgr(this);
		mData = new DDayData();
		
		mType = getIntent().getIntExtra("TYPE", DDayType.DEFAULT);
		mbEdit = getIntent().getIntExtra("EDIT_TYPE", 0) == 1;
		mbFromDetail = getIntent().getIntExtra("VIEW_TYPE", 0) == 1;
		
		// When editing, mType comes from the stored entry instead of TYPE, since the form branches
		// on the entry's own kind.
		if(mbEdit) {
			// PR.mSelectDayData must already hold the entry to edit; copyFrom reads its sDate
			// without checks.
			copyFrom(PR.mSelectDayData);
			mType = mData.ddayType;
		}
		else {
			initNew();
		}
		
		// No icon yet: the same default IconSelectPopup shows, colour icon 60 on the first saved
		// colour.
		if(mData.nIcon == -1) {
			// Trace: 10060 is not below 10000, so refreshUI shows it through getIconResId(false,
			// 60).
			mData.nIcon = 10060;
			mData.nIconColor = dataMgr.getFlagData(DataMgr.FLAG_ICON_COLOR1, Color.parseColor("#ffffff"));
		}
		
		// initUI runs last, since it reads mType and mData, which are settled only at this point.
		initUI();
	}
}
