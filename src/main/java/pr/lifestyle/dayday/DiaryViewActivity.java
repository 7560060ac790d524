/*
 * Loads one diary entry by its D-Day id and diary id, shows its date and the MONTHS caption, and
 * lets the body be edited. The date shown and saved comes from the intent's Year, Month and Day
 * when given, else from the stored entry; save and cancel both close with a fade.
 */
package pr.lifestyle.dayday;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Edits the body of one diary entry, opened from DetailViewActivity with DDAY_ID, ID, Year, Month
 * (0-based), Day and MONTHS. Saving writes the body through modifyDiary and sets
 * PR.mbDiaryChanged so the calendar redraws.
 */
public class DiaryViewActivity extends Activity
{
	DataMgr dataMgr = null;
	Diary mData = null;
	EditText etBody = null;
	int mYear = 0;
	int mMonth = 0;
	int mDay = 0;
	
	@Override
	public void onBackPressed() {
		finish();
		// Called right after finish so the closing activity fades.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	public void saveDiary() {
		mData.sBody = etBody.getText().toString();
		// The entry is saved under the date held in mYear, mMonth and mDay, so a date from the
		// intent replaces the stored one.
		mData.dDate.set(mYear, mMonth, mDay, 0, 0, 0);
		dataMgr.modifyDiary(mData);
		
		PR.mbDiaryChanged = true;
		
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diary_view);
		
		dataMgr = new DataMgr(this);
		int nDDayId = getIntent().getIntExtra("DDAY_ID", 0);
		int nDiaryId = getIntent().getIntExtra("ID", -1);
		mData = dataMgr.getDiaryDataAll(nDDayId, nDiaryId);
		
		// A missing extra falls back to the stored field, so extras override the entry's date one
		// field at a time; Month stays 0-based, e.g. 2 is March.
		mYear = getIntent().getIntExtra("Year", mData.dDate.get(Calendar.YEAR));
		mMonth = getIntent().getIntExtra("Month", mData.dDate.get(Calendar.MONTH));
		mDay = getIntent().getIntExtra("Day", mData.dDate.get(Calendar.DAY_OF_MONTH));
		
		Calendar cal = Calendar.getInstance();
		cal.set(mYear, mMonth, mDay, 0, 0, 0);
		((TextView) findViewById(R.id.diary_date)).setText(PR.getDisplayYMDY(this, cal, true));
		
		((TextView) findViewById(R.id.diary_months)).setText(getIntent().getStringExtra("MONTHS"));
		
		etBody = (EditText) findViewById(R.id.diary_body);
		etBody.setText(mData.sBody);
		
		Button btnSave = (Button) findViewById(R.id.diary_save_btn);
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveDiary();
			}
		});
		
		Button btnCancel = (Button) findViewById(R.id.diary_cancel_btn);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
}
