/*
 * Shows one saved diary entry with its body text, its date and a MONTHS label passed in by the
 * caller. onCreate loads the entry from DataMgr using the DDAY_ID and ID intent extras, and must
 * do so before calling initUI. Three tap targets act on the entry. One reopens it in
 * DiaryViewActivity with the same ids and date and closes this screen. One shares the body as
 * plain text through a chooser. One deletes it, sets PR.mbDiaryChanged and finishes.
 */
package pr.lifestyle.dayday;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

import pr.lib.prapp.PRAd;

public class DetailViewActivity extends PRAdActivity 
{
	PRAd prAd = null;
	
	Locale lo = Locale.getDefault();
	String languages = lo.getLanguage();
	String KOREAN = "ko";
	DataMgr dataMgr = null;
	RelativeLayout[] imgRL = {null, null, null, null, null, null, null, null, null, null, null};
	ImageView[] ivPic = {null, null, null, null, null, null, null, null, null, null, null};
	TextView tvBody = null;
	int mDDayId = 0;
	int mDiaryId = 0;
	
	Diary mData = null;
	
	Button mDateBtn = null;
	Button mTimeBtn = null;
	int mYear = 0;
	int mMonth = 0;
	int mDay = 0;
	int mScreenWidth = 0;
	
	String msMonths = "";
	
	@Override
	public void onBackPressed()
	{		
		// Finishes first, then overrides the exit animation so the screen leaves with the
		// hold/topout pair instead of the default.
		finish();
		overridePendingTransition(R.anim.hold, R.anim.topout);
	}
	
    //Adam
  	public void AddAdam() 
  	{
  		// No banner is attached when PR.ADOPTION equals 7777; otherwise the banner is placed into
  		// the R.id.ad container by the inherited ShowMeTheBonus.
  		if(PR.ADOPTION == 7777) return;
  		
  		RelativeLayout ad = (RelativeLayout)findViewById(R.id.ad);  //배너를 붙일 부분
  		ShowMeTheBonus(ad);
  	}
  	
	public void initUI()
	{
		mScreenWidth =((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		
		tvBody = (TextView)findViewById(R.id.textView13);
		tvBody.setText(mData.sBody);
		
		mTimeBtn = (Button)findViewById(R.id.button2);
		// The months label is not computed here; it is taken from the caller and forwarded again
		// to DiaryViewActivity.
		msMonths = this.getIntent().getStringExtra("MONTHS");
		mTimeBtn.setText(msMonths);	
		
		mDateBtn = (Button)findViewById(R.id.editText1);
		mYear = mData.dDate.get(Calendar.YEAR);
		mMonth = (mData.dDate.get(Calendar.MONTH)+1); //달력Class는 월이 0~11
		mDay = mData.dDate.get(Calendar.DAY_OF_MONTH);
		mDateBtn.setText(PR.getDisplayYMDY(DetailViewActivity.this, mData.dDate, true));
		
		RelativeLayout rl = (RelativeLayout)findViewById(R.id.RelativeLayout03);
        rl.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) 
			{
				//결과창으로 변경.
				Intent intent;
		    	// Hands the same ids, date and months label to DiaryViewActivity, then finishes,
		    	// so pressing back from there does not return here.
		    	intent = new Intent(DetailViewActivity.this, DiaryViewActivity.class);
		    	
		    	intent.putExtra("DDAY_ID", mData.nDDayId);
		    	intent.putExtra("ID", mData.nId);
		    	
		    	intent.putExtra("Year", mYear);
		    	// Month goes back to Calendar's 0-based form; for March, mMonth is 3 and the extra
		    	// is 2.
		    	intent.putExtra("Month", mMonth-1);
		    	intent.putExtra("Day", mDay);	
		    	intent.putExtra("MONTHS", msMonths);
		    	
		    	startActivity(intent);
			    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		    	
				finish();
			}
		});
        
        RelativeLayout btShare = (RelativeLayout)findViewById(R.id.RelativeLayout01);
        btShare.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) 
			{				
				// Shares as plain text: an app name header, the diary body, then a download line
				// whose label is hardcoded Korean or taken from resources.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setType("text/*");     

				if(languages.equals(KOREAN)==true)
					intent.putExtra(Intent.EXTRA_TEXT, "[ "+getString(R.string.app_name)+" ]\n\n"+mData.sBody+"\n\n[앱 다운로드]\nhttps://play.google.com/store/apps/details?id=pr.lifestyle.dayday");
				else
					intent.putExtra(Intent.EXTRA_TEXT, "[ "+getString(R.string.app_name)+" ]\n\n"+mData.sBody+"\n\n["+getString(R.string.app_download)+"]\nhttps://play.google.com/store/apps/details?id=pr.lifestyle.dayday");

				startActivity(Intent.createChooser(intent, "Share"));
			}
		});
        
        RelativeLayout btDel = (RelativeLayout)findViewById(R.id.button4);
        btDel.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v)
			{	
				// For these language codes the entry is deleted at once, with no confirmation
				// dialog.
				if(languages.equals("ja")==true || languages.equals("zh")==true || languages.equals("ru")==true || languages.equals("zh-rTW")==true){
					PR.mbDiaryChanged = true; //첫화면의 화면 갱신을 위해서~
					DetailViewActivity.this.dataMgr.deleteDiary(mData.nId);
						
					DetailViewActivity.this.finish();
					return;
				}
				
				AlertDialog.Builder builder = new AlertDialog.Builder(DetailViewActivity.this);
		        
				// Korean and German dialog text is hardcoded; all other languages use string
				// resources.
				if(languages.equals(KOREAN)==true)
					builder.setTitle("알림");	
				else if(languages.equals("de")==true)	
					builder.setTitle("die Auskunft");
				else	
					builder.setTitle(getString(R.string.alert));
				
				if(languages.equals(KOREAN)==true)
					builder.setMessage("정말 삭제하시겠어요?"); 
				else if(languages.equals("de")==true){
					builder.setMessage("Wollen Sie wirklich löschen?"); 
				}
				else	
					builder.setMessage(getString(R.string.do_you_want_delete)); 
				
				String yes;
				String no;
				if(languages.equals(KOREAN)==true)
					{yes = "네"; no = "아니요";}
				else if(languages.equals("de")==true){
					yes = "Ja";
					no = "Nein";
				}
				else{
					yes = getString(R.string.yes);
					no = getString(R.string.no);
				}
		        
		        builder.setPositiveButton(yes, new DialogInterface.OnClickListener() { 
		            public void onClick(DialogInterface dialog, int which) {        		               
		            	//삭제
		            	PR.mbDiaryChanged = true; //첫화면의 화면 갱신을 위해서~
						DetailViewActivity.this.dataMgr.deleteDiary(mData.nId);
							
						DetailViewActivity.this.finish();
		            }
		        });
		        
		        builder.setNegativeButton(no, new DialogInterface.OnClickListener() {            
		            public void onClick(DialogInterface dialog, int which) {     
		                // No
		            }
		        });
		        
		        // The dialog is not cancelable, so it can be closed only with one of its two
		        // buttons.
		        builder.setCancelable(false); 
		        builder.show();       
				
			}
		});   
	}
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_view);
		
		//Adam
		AddAdam();
		LinearLayout bottomLayer = (LinearLayout)findViewById(R.id.bottomLayer);
		bottomLayer.setBackgroundColor(Color.parseColor("#ec5564"));
				
		// A missing ID extra gives -1 and a missing DDAY_ID gives 0; both are passed unchanged to
		// getDiaryDataAll.
		mDDayId = this.getIntent().getIntExtra("DDAY_ID", 0);
		mDiaryId = this.getIntent().getIntExtra("ID", -1);
		
		dataMgr = new DataMgr(this);
		// initUI reads the fields of mData directly, so this lookup must happen before initUI
		// runs.
		mData = dataMgr.getDiaryDataAll(mDDayId, mDiaryId);
		
		initUI();
	}
}
