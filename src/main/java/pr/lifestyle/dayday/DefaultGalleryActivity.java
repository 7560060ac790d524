/*
 * Lets the user pick one of 24 bundled default pictures and hands the choice back to the caller. A
 * ListView shows eight rows of three pictures each. The last row is locked per column until the
 * user watches a rewarded video ad. Lock state is stored as DataMgr flags and cached in mLockFlag.
 * It is read in onCreate before the list is built, and refreshed by the ad's onRewarded callback,
 * which then calls notifyDataSetChanged. Tapping an unlocked picture stores its index in
 * PR.mSelectDefaultImageIdx, sets RESULT_OK and finishes; tapping a locked one records its column
 * in mLockIdx and opens the reward dialog.
 */
package pr.lifestyle.dayday;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.Locale;

import pr.lib.prapp.DPIUtil;

public class DefaultGalleryActivity extends Activity 
{
	MyListAdapter m_adapter = null;
	ListView bt = null;
	int mPicItemHeight = 0;
	TextView tvSelect = null;
	/**
	 * Rows whose index is at or above this value use the second layout and are locked; with 7,
	 * only row 7 (pictures 21 to 23) is locked.
	 */
	int SELECT_LIMIT = 7; //보여줄 1대 템플릿 개수.
	Locale lo = Locale.getDefault();
	/**
	 * Language code of the default locale, read once when the activity object is created; "ko"
	 * selects the hardcoded Korean dialog text.
	 */
	String languages = lo.getLanguage();
	String KOREAN = "ko";
	DataMgr mDataMgr = null;
	
	@Override
	public void onBackPressed()
	{
		finish();
	}
	
	/**
	 * Column (0 to 2) of the locked picture whose dialog was opened last; onRewarded uses it to
	 * choose which flag to set, so it must be written before the ad is shown.
	 */
	int mLockIdx = 0;
	/**
	 * Asks whether to watch an ad to unlock a picture; the message and button labels are hardcoded
	 * Korean when the locale is Korean and come from string resources otherwise.
	 */
	public void runRewardPopup(int idx)
	{
		mLockIdx = idx;
		
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
     
        
        String yes = "아니요";
        String no = "받기";
        
        if(languages.equals(KOREAN) == true) {
        	builder.setMessage("광고를 보고\n예쁜 사진을 받아가세요!");
        }
        else {
        	builder.setMessage(getString(R.string.adver_trans1)); 
        	yes = getString(R.string.no);
        	no = getString(R.string.adver_trans2);
	    }
        
        
        // This button only closes the dialog, and nothing is unlocked.
        builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {         
            public void onClick(DialogInterface dialog, int which) {
                // No
            }
        });
        // Shows the rewarded video only if it has finished loading; otherwise a toast appears and
        // the lock stays.
        builder.setNegativeButton(no, new DialogInterface.OnClickListener() {   
            public void onClick(DialogInterface dialog, int which) {  
            	if (mRewardedVideoAd.isLoaded()) {
            		mRewardedVideoAd.show();
            	  } else {
            	    Toast.makeText(DefaultGalleryActivity.this, getString(R.string.adver_trans4), Toast.LENGTH_SHORT).show();
            	  }
            }
        });
        builder.show();       
	}
	
	
	private RewardedVideoAd mRewardedVideoAd = null;
	private String adsID = "ca-app-pub-0000000000000000/0000000000";
	
	/**
	 * Creates the rewarded video instance, attaches the listener that does the unlocking, and
	 * starts the first load; onCreate calls it after setListView, because onRewarded refreshes
	 * m_adapter.
	 */
	public void loadRewardAd() {
		mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
		mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
			public void onRewardedVideoAdLoaded() {
			
			}
			
			public void onRewardedVideoAdOpened() {
			
			}
			
			public void onRewardedVideoStarted() {
			
			}
			
			@Override
			public void onRewardedVideoAdClosed() {
				// Loads the next ad once one is closed, so a later dialog can show it without
				// reopening the screen.
				if(!mRewardedVideoAd.isLoaded()) {
					mRewardedVideoAd.loadAd(adsID, new AdRequest.Builder().build());
				}
			}
			
			@Override
			public void onRewarded(RewardItem rewardItem) {
				// Persists the unlock for the column chosen in runRewardPopup: 0 maps to LOCK1, 1
				// to LOCK2, and any other value to LOCK3.
				if(mLockIdx == 0) mDataMgr.setFlagData(DataMgr.FLAG_MAIN_PIC_LOCK1, 1);
				else if(mLockIdx == 1) mDataMgr.setFlagData(DataMgr.FLAG_MAIN_PIC_LOCK2, 1);
				else mDataMgr.setFlagData(DataMgr.FLAG_MAIN_PIC_LOCK3, 1);
				
				// Rereads all three flags from storage instead of setting one entry, so the cache
				// matches what DataMgr holds.
				mLockFlag[0] = mDataMgr.getFlagData(DataMgr.FLAG_MAIN_PIC_LOCK1, 0);
				mLockFlag[1] = mDataMgr.getFlagData(DataMgr.FLAG_MAIN_PIC_LOCK2, 0);
				mLockFlag[2] = mDataMgr.getFlagData(DataMgr.FLAG_MAIN_PIC_LOCK3, 0);	
				
				// Redraws the rows, so the locked row hides the key icon of the column just
				// unlocked and a tap on it now selects the picture.
				m_adapter.notifyDataSetChanged();
				
				Toast.makeText(DefaultGalleryActivity.this, getString(R.string.adver_trans3), Toast.LENGTH_SHORT).show(); //이벤트 적용 토스트
			}
			
			@Override
			public void onRewardedVideoAdLeftApplication() {
			}
			
			@Override
			public void onRewardedVideoAdFailedToLoad(int i) {
			}
			
			@Override
			public void onRewardedVideoCompleted() {
			}
		});
		
		mRewardedVideoAd.loadAd(adsID, new AdRequest.Builder().build());
	}
	
	@Override
	public void onResume() {
		// Lifecycle events are forwarded to the rewarded ad; the null checks skip this when
		// loadRewardAd has not created it.
		if(mRewardedVideoAd != null) mRewardedVideoAd.resume(this);
		super.onResume();
	}
	
	@Override
	public void onPause() {
		if(mRewardedVideoAd != null) mRewardedVideoAd.pause(this);
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		if(mRewardedVideoAd != null) mRewardedVideoAd.destroy(this);
		super.onDestroy();
	}
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.default_gallery_list);
	
		mDataMgr = new DataMgr(this);
		
		// Flags are read before setListView so the first rows already reflect pictures unlocked in
		// earlier sessions; 0 means still locked.
		mLockFlag[0] = mDataMgr.getFlagData(DataMgr.FLAG_MAIN_PIC_LOCK1, 0);
		mLockFlag[1] = mDataMgr.getFlagData(DataMgr.FLAG_MAIN_PIC_LOCK2, 0);
		mLockFlag[2] = mDataMgr.getFlagData(DataMgr.FLAG_MAIN_PIC_LOCK3, 0);	
		
		//화면 포지션/사이즈 설정
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		// DPIUtil must be initialized before dp2px is used, both here and in getView.
		DPIUtil.getInstance().init(this);
		// Each picture is a third of the screen width after 16dp of padding; for example, a 1080px
		// screen where dp2px(16) is 48 gives (1080-48)/3 = 344px.
		mPicItemHeight = (int)(screenWidth-DPIUtil.getInstance().dp2px(16))/3;
		
		tvSelect = (TextView)findViewById(R.id.textView1);
		setListView();		
		
		loadRewardAd(); //리워드 광고!!!
	}
		
	private void setListView() 
	{
        bt = (ListView)findViewById(R.id.listView1);       
        // A transparent cache color hint turns off the solid-color scrolling optimization, so the
        // list background shows through.
        bt.setCacheColorHint(Color.parseColor("#00000000"));
        m_adapter = new MyListAdapter(this);
        bt.setAdapter(m_adapter); 
        // Row clicks do nothing; selection is handled by the listener on each picture inside the
        // row.
        bt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	public void onItemClick(AdapterView<?> edpt, View v, int position, long id) 
        	{
        		
        	}
		});   
	}
		
	/**
	 * Serves SELECT_LIMIT+1 rows of three pictures each; row n shows pictures 3n, 3n+1 and 3n+2.
	 */
	public class MyListAdapter extends BaseAdapter
	{
		LayoutInflater	Inflater;
		Context			maincon;

		public MyListAdapter( Context context )
		{
			this.maincon = context;
			Inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		}
		

		@Override
		public int getViewTypeCount()
		{
			// Two view types keep recycled rows apart, so the locked row's layout with key icons
			// is never reused for a normal row, and a normal row's layout is never reused for it.
			return 2;
		}
		
		@Override
		public int getItemViewType(int position)
		{
			if(position>=SELECT_LIMIT)
				return 1;
			else
				return 0;
			
		}

		public int getCount()
		{
			// AdapterView 가 갖는 길이
	
			return SELECT_LIMIT+1;
		}

		public Object getItem( int position )
		{
			// No data objects are used; getView derives everything from the position.
			return null;
		}

		public long getItemId( int position )
		{
			return position;
		}

		public View getView( final int mPos, View convertView, ViewGroup parent )
		{
			// Layout and row height are set only when a view is first inflated; recycled views
			// already have them, and the view type guarantees a matching layout.
			if( convertView == null )
			{
				if(mPos>=SELECT_LIMIT)
					convertView = Inflater.inflate( R.layout.default_picture_item2, parent, false);
				else
					convertView = Inflater.inflate( R.layout.default_picture_item, parent, false );
				
				LinearLayout ll = (LinearLayout)convertView.findViewById(R.id.lls);
				ViewGroup.LayoutParams lp = ll.getLayoutParams();
				// Row height is the picture height plus 4dp; for example, 344 + 12 = 356px when
				// dp2px(4) is 12.
				lp.height = mPicItemHeight+(int)DPIUtil.getInstance().dp2px(4);
				ll.setLayoutParams(lp);
			}
			
			//열쇠 표시
			if(mPos>=SELECT_LIMIT) {
				// Key icons are only ever hidden, one for each column whose flag is nonzero; icons
				// of still-locked columns keep the visibility set in the layout.
				if(mLockFlag[0] != 0) {
					((ImageView)convertView.findViewById(R.id.imageView1l)).setVisibility(View.INVISIBLE);
				}
				if(mLockFlag[1] != 0) {
					((ImageView)convertView.findViewById(R.id.imageView2l)).setVisibility(View.INVISIBLE);
				}
				if(mLockFlag[2] != 0) {
					((ImageView)convertView.findViewById(R.id.imageView3l)).setVisibility(View.INVISIBLE);
				}
			}
			
			//1. Bitmap 처리
			ImageView iv1 = (ImageView) convertView.findViewById(R.id.imageView1);
			if(iv1==null){
				finish();
				return null;
			}
			// Picture index is row times three plus column; row 7 gives 21, 22 and 23, the last
			// entries in getDefaultImageResId.
			final int mPos1 = mPos*3;
			iv1.setImageResource(getDefaultImageResId(mPos1));
			
			ImageView iv2 = (ImageView) convertView.findViewById(R.id.imageView2);
			final int mPos2 = mPos1+1;
			iv2.setImageResource(getDefaultImageResId(mPos2));
			
			ImageView iv3 = (ImageView) convertView.findViewById(R.id.imageView3);
			final int mPos3 = mPos1+2;
			iv3.setImageResource(getDefaultImageResId(mPos3));
			
			//이벤트 처리
			iv1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// In the locked row, a column whose flag is 0 opens the reward dialog with its
					// column number instead of selecting the picture.
					if(mPos>=SELECT_LIMIT && mLockFlag[0] == 0){
						runRewardPopup(0);
						return;
					}
									
				    // The chosen index is handed back through the static
				    // PR.mSelectDefaultImageIdx; the result itself carries no data.
				    PR.mSelectDefaultImageIdx = mPos1;
				    setResult(Activity.RESULT_OK);
					finish();
				}
			});		
			
			iv2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mPos>=SELECT_LIMIT && mLockFlag[1] == 0){
						runRewardPopup(1);
						return;
					}
									
				    PR.mSelectDefaultImageIdx = mPos2;
				    setResult(Activity.RESULT_OK);
					finish();
				}
			});		
			
			iv3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mPos>=SELECT_LIMIT && mLockFlag[2] == 0){
						runRewardPopup(2);
						return;
					}
									
				    PR.mSelectDefaultImageIdx = mPos3;
				    setResult(Activity.RESULT_OK);
					finish();
				}
			});		
			
	
			return convertView;
		}
	}
	
	/**
	 * Cached unlock flags for the three columns of the locked row, loaded from DataMgr; nonzero
	 * means unlocked.
	 */
	int[] mLockFlag = {0, 0, 0}; //1~3
	/**
	 * Maps a picture index to its drawable; valid indices are 0 to 23, and any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public int getDefaultImageResId(int idx)
	{
		int resIds[] = { R.drawable.default_img_0, R.drawable.default_img_1, R.drawable.default_img_2, 
						  R.drawable.default_img_3, R.drawable.default_img_4, R.drawable.default_img_5,
						  R.drawable.default_img_6, R.drawable.default_img_7, R.drawable.default_img_8,
						  R.drawable.default_img_9, R.drawable.default_img_10, R.drawable.default_img_11,
						  R.drawable.default_img_12, R.drawable.default_img_13, R.drawable.default_img_14,
						  R.drawable.default_img_15, R.drawable.default_img_16, R.drawable.default_img_17,
						  R.drawable.default_img_18, R.drawable.default_img_19, R.drawable.default_img_20,
						  R.drawable.default_img_21, R.drawable.default_img_22, R.drawable.default_img_23};
		return resIds[idx];
	}

}
