/*
 * Startup screen that decides whether premium is in effect before opening the app. onCreate binds
 * the Play billing service and calls PRInit; the startPRActivity override then runs one-time setup
 * and calls AlreadyPurchaseItems. That method grants premium from the stored DataMgr flag or from
 * a verified "premium_upgrade" entry among the owned purchases. Otherwise it falls to NotPurchase,
 * which on first run opens the app and later calls ShowMeTheMoney. Every path into the app goes
 * through gotoApp, which finishes this activity.
 */
package pr.lifestyle.dayday;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import org.json.JSONObject;

import pr.lib.prapp.PRBackPopupDialog;
import pr.lifestyle.dayday.util.IabHelper;
import pr.lifestyle.dayday.util.Security;

public class LoadingActivity extends PRLoadingActivity implements OnPRLoadingListeners {

    DataMgr dataMgr = null;
    
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    // Skipped while mService is null: before the bind callback has run, or after a disconnect.
	    if(mService != null) {
	        unbindService(mServiceConn);
	    }
	}
	    
	// 결제 변수
	IInAppBillingService mService = null;
	/**
	 * Set true for each owned purchase that fails a check; reset to false when a premium entry
	 * passes.
	 */
	boolean isHacking = false;
	ServiceConnection mServiceConn = new ServiceConnection() {
		@Override public void onServiceDisconnected(ComponentName name) { mService = null; }
		@Override public void onServiceConnected(ComponentName name, IBinder service) { mService = IInAppBillingService.Stub.asInterface(service); }		
	};
	
	// 인앱
	IabHelper mHelper;	
			
    /**
     * Writes 9696 to both PR.ADOPTION and the stored flag, so a later start does not find a stale
     * 7777.
     */
    public void NotPurchase() {
    	// 일단 돈 안낸 물건이 디폴트입니다
    	PR.ADOPTION = 9696;
    	dataMgr.setFlagData(DataMgr.FLAG_LUNAR_SOLAR, PR.ADOPTION);

		// 오늘 무슨 날인가
		Calendar Cal = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence +1; a month of 3 and a day of 5 become "03" and
		// "05", so sDate reads "YYYY.03.05".
		int month = Cal.get(Calendar.MONTH) + 1;
		String sMonth = "" + month;
		if(month < 10) {
			sMonth = "0" + month;
		}
    	int day = Cal.get(Calendar.DAY_OF_MONTH);
    	String sDay = "" + day;
    	if(day < 10) {
			sDay = "0" + day;
    	}
		
		PRBackPopupDialog.mActivity = this;
		PRBackPopupDialog.mAdId = PR.AD_ADMOB;
		PRBackPopupDialog.mFullAdId = PR.ADMOB_FULL;
		
    	AdverData advertise = dataMgr.getAdvertise();
      	// An excuteFlag of -1 takes the first-run branch, which stores today's date with 0, sets
      	// the default flags and goes straight to the app; any other value goes to ShowMeTheMoney.
      	if(advertise.excuteFlag == -1) {
          	advertise.sDate = "" + Cal.get(Calendar.YEAR) + "." + sMonth + "." + sDay;
          	dataMgr.updateAdvertise(advertise.sDate, 0);
          	
          	PR.bFullAdEnable = false;
          	PR.bFirstExcute = true;
          	mbFullAd = true;
        	dataMgr.setFlagData(DataMgr.FLAG_CLOUD_NEW, 1);
        	dataMgr.setFlagData(DataMgr.FLAG_SORT_TYPE, 3);

        	gotoApp();
		} else {
	    	ShowMeTheMoney();	// 돈받기
		}
    }
    
    public void gotoApp() {
		// 비밀번호 있으면 비밀번호 입력화면부터 나옴.
		if(dataMgr.getFlagData(DataMgr.FLAG_PASSWORD_ON, 0) == 0) {
			startActivity(new Intent(this, MainListActivity.class));
	  	    overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        	finish();
		} else {
			Intent intent = new Intent(this, PasswordActivity.class);
			intent.putExtra ("TYPE", 1);
			startActivity(intent);
	  	    overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        	finish();
		}
    }
    
	public void AlreadyPurchaseItems() {
    	// A stored 7777, written after a verified purchase here or in InAppActivity, grants
    	// premium without contacting the service.
    	if (dataMgr.getFlagData(DataMgr.FLAG_LUNAR_SOLAR, 9696) == 7777) {   
			Toast.makeText(this, "PRIMIUM", Toast.LENGTH_SHORT).show();
			PR.ADOPTION = 7777;
			mbFullAd = true;
			gotoApp();
			return;
		} 
	
		// The bind is asynchronous, so the service may not be connected yet; then only the stored
		// flag decides.
		if(mService == null) {	// 구매목록 확인불가
			if (dataMgr.getFlagData(DataMgr.FLAG_LUNAR_SOLAR, 9696) == 7777) {   
				Toast.makeText(this, "PRIMIUM", Toast.LENGTH_SHORT).show();
				PR.ADOPTION = 7777;
				mbFullAd = true;
				gotoApp();
			} else {
				Toast.makeText(this, "Welcome", Toast.LENGTH_SHORT).show();				
		    	NotPurchase();
			}
			return;
		}
		
		try {
			// 현재 결제된 아이템 목록 조회
			Bundle ownedItems = mService.getPurchases(3, getPackageName(), "inapp", null);			

			int response = ownedItems.getInt("RESPONSE_CODE");			
			if (response == 0) {				
				// 결제데이터 가져오기 (이 부분이 제일 중요함)
				ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

				String continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
				 
				// Signatures are matched to purchase data by index; a rejected entry sets
				// isHacking and moves on, and the first entry passing every check grants premium
				// and returns.
				for (int i = 0; i < purchaseDataList.size(); ++i) {
					// 하나씩 결제 정보 가져오기
					String purchaseData = purchaseDataList.get(i);
					String signature = signatureList.get(i);
					
					// 구매한 아이템들에 대해서 가져온다
					JSONObject jo = new JSONObject(purchaseData);
					String sku 				= jo.getString("productId");		// 거래한 상품의 상품 ID
					String orderId			= jo.getString("orderId");			// 구매 성공한 주문번호
					String developerPayload = jo.getString("developerPayload"); // 문맥정보
					String sPurchaseToken 	= jo.getString("purchaseToken");	// 구매 토큰
					
					// 구매 데이터 검증
					if(orderId == null) 			{	isHacking = true;	continue;	}
					if(sku == null) 				{	isHacking = true;	continue;	}
					if(developerPayload == null)	{	isHacking = true;	continue;	}
					if(sPurchaseToken == null)		{	isHacking = true;	continue;	}
					
					boolean bVerify = Security.verifyPurchase("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAh+MYUAG6x9E2E6wFhxg9yGV6vugnMjCmK9o38n0cfjQLTSRVp8pziJTZyUuWH6iFVwqNgiekvbf2REQ6B6hyfNbqgKEEurR28a5PDVu3AnkKM+noaMLBYCpV0zi/hndpw1dntt/nOeGCXL58QRKarJ2QmETXZlTTLHWd8NZtkWKJd+e46x/jVqVJxrTUeyhqDErV+qLDLcjGwY0eYdS2/JAlIpA4cHcj9Ndo2qxtxy1cXiybP0dP+73e4VQatmfF5DkxhwtkZ7XwXboSFPA5wSfzWJii0fuYvnbgB9G/7c5UTgLaCqUSR2gERz62NiS8eNeQO6YFoFF57N3G6dFqCQIDAQAB", purchaseData, signature);
					if(bVerify == false) 		{		// 검증 실패 
						isHacking = true;
						continue;
					}
					
					// Same layout as in InAppActivity: "GPA." then dashes at indexes 8, 13 and 18.
					// An ID shorter than 19 characters throws, leaves the loop through the catch
					// and ends in NotPurchase.
					if(orderId.charAt(0) != 'G')	{		isHacking = true;		continue;		}
					if(orderId.charAt(1) != 'P')	{		isHacking = true;		continue;		}
					if(orderId.charAt(2) != 'A')	{		isHacking = true;		continue;		}
					if(orderId.charAt(3) != '.')	{		isHacking = true;		continue;		}
					if(orderId.charAt(8) != '-')	{		isHacking = true;		continue;		}
					if(orderId.charAt(13) != '-')	{		isHacking = true;		continue;		}
					if(orderId.charAt(18) != '-')	{		isHacking = true;		continue;		}
					
					// 프리미엄 구매
					if(sku.equals("premium_upgrade")) {		
						// 구매 데이터 검증
						if(orderId.length() <= 2)											{		isHacking = true;		continue;		}
						if(sPurchaseToken.length() <= 2)									{		isHacking = true;		continue;		}
						if(developerPayload.equals("bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pfDay") == false)	{		isHacking = true;		continue;		}
							
						// 검증		
						isHacking = false;
						
						// 프리미엄 활성화
						PR.ADOPTION = 7777;
						dataMgr.setFlagData(DataMgr.FLAG_LUNAR_SOLAR, PR.ADOPTION);
						mbFullAd = true;
						
						// 시작 !
						gotoApp();		
						return;
					}
					isHacking = true;
				}
			}
		} catch(Exception e) {
			// 확인 실패 시 무료 버전으로 처리
		}
		// Reached on a nonzero response code, when no entry qualified, or after any exception.
		NotPurchase();
	}

  	/**
  	 * Copies the "lunar2solar2045.db" asset over the app database file of that name in 1024-byte
  	 * chunks until read returns -1, deleting and recreating an existing file first; an IOException
  	 * is only printed.
  	 */
  	private void copydb(Activity ac) {
		// asset manager for managing files in asset folder
		AssetManager am = ac.getAssets();                                             
		File outfile = ac.getDatabasePath("lunar2solar2045.db");        
		
		InputStream is;
		try {
			is = am.open("lunar2solar2045.db");
			BufferedInputStream origin = new BufferedInputStream(is);   
            
			if(outfile.exists()) {         
				outfile.delete();              
				outfile.createNewFile();      
			}
			     
			FileOutputStream fos = new FileOutputStream(outfile);
			BufferedOutputStream dest = new BufferedOutputStream(fos);   
              
			int n = 0; 
			byte[] buffer = new byte[1024];
			
			while((n = origin.read(buffer, 0, 1024)) != -1) {
				dest.write(buffer, 0, n);             
			} 
			     
			dest.flush();                         
			fos.close();                         
			dest.close();                         
			is.close();                         
			origin.close();        
		} catch (IOException e) {
			e.printStackTrace();		
		}		  
  	}
		
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
	    
        PR.ADOPTION = 9696;
        
		Calendar Cal = Calendar.getInstance();
		
        dataMgr = new DataMgr(this);
               	    
		// 인앱 서비스 연결시작
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
	        
		PR.init(this);
		PRInit(this, 1200);

    }    

	// 자동 시작 완료
	@Override
	public void startPRActivity() {

		// The flag is raised to 2 before copying, so the database copy, icon colours and input
		// type are written only while the stored value is 0 or 1, including the unset default of
		// 0.
		if(dataMgr.getFlagData(DataMgr.FLAG_LUNAR_INIT, 0) <= 1) {
  			// 음력 DB 파일 복사
			dataMgr.setFlagData(DataMgr.FLAG_LUNAR_INIT, 2);
  			copydb(this);
  			
  			dataMgr.setFlagData(DataMgr.FLAG_ICON_COLOR1, Color.parseColor("#fdcc3b"));
  			dataMgr.setFlagData(DataMgr.FLAG_ICON_COLOR2, Color.parseColor("#ec5564"));
  			dataMgr.setFlagData(DataMgr.FLAG_ICON_COLOR3, Color.parseColor("#3bbec0"));
  			dataMgr.setFlagData(DataMgr.FLAG_ICON_COLOR4, Color.parseColor("#e16088"));
  			dataMgr.setFlagData(DataMgr.FLAG_ICON_COLOR5, Color.parseColor("#9d829a"));
  			dataMgr.setFlagData(DataMgr.FLAG_ICON_COLOR6, Color.parseColor("#a35a9b"));    
  			dataMgr.setFlagData(DataMgr.FLAG_DATE_INPUT_TYPE, 1);    
  	    }
    
		// 1일 1회 알람 등록
		PR.startOneDayAlarm(this);
	    
	    // 네이티브 광고 여부를 무작위로 결정
	    Random random = new Random();
		// nextInt(2) returns 0 or 1, so native ads are on for about half of the starts.
		int nRandNum = random.nextInt(2);
		if(nRandNum == 0) {
			PR.mbNativeAd = true;
		} else {
			PR.mbNativeAd = false;
		}
		PR.mModifyCnt = 0;
		PR.mAddCnt = 0;
	    
		// 결제된 아이템 있나 보자.
		AlreadyPurchaseItems();
	}
    
	// 돈받기 
	@Override	
	public void onMoneyResult(int nMoney) {	
		// Continues to the app whatever nMoney is.
		gotoApp();
	}

	public Activity getContext() {
		return this;
	}

}
