/*
 * Lets the user buy the "premium_upgrade" in-app product through the Play billing service bound in
 * onCreate. A click on the buy image asks the service for that product's details and, when the
 * returned list holds it, launches the purchase screen with request code 7007. onActivityResult
 * takes that result and checks the signed purchase data, the order ID layout and the developer
 * payload. It then records the purchase in PR.ADOPTION, on the server and in DataMgr, and closes.
 * mService stays null until the asynchronous bind completes, so both billing calls depend on that
 * callback having run.
 */
package pr.lifestyle.dayday;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

import pr.lifestyle.dayday.util.Security;

public class InAppActivity extends Activity {
    // 결제 변수
    IInAppBillingService mService = null;
    /**
     * mService is set only when onServiceConnected runs and goes back to null on disconnect;
     * onDestroy uses that to decide whether to unbind.
     */
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override public void onServiceDisconnected(ComponentName name) { mService = null; }
        @Override public void onServiceConnected(ComponentName name, IBinder service) { mService = IInAppBillingService.Stub.asInterface(service); }		
    };
    
    // 언어
    Locale locale  = Locale.getDefault();    
	/**
	 * Read once when the activity is constructed; compared with "ko" to pick the thank-you toast
	 * text, and sent to the server with the purchase.
	 */
	String languages = locale.getLanguage();
	String KOREAN = "ko";
	    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
 		setContentView(R.layout.premium_activity);

 		AnimationDrawable frameAnimation = (AnimationDrawable)((ImageView)findViewById(R.id.imageView4)).getBackground();
		frameAnimation.start();

 		// Dismissed at the end of onCreate, so it covers only layout and bind setup, not the
 		// service connection itself.
 		final Dialog mProgress = ProgressDialog.show(this, "", "PREMIUM", true);
		
		((ImageView)findViewById(R.id.imageView3)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {            	
            	// 인앱 정보 가져오기
    	        ArrayList<String> skuList = new ArrayList<String> ();
    	        skuList.add("premium_upgrade");
    	        Bundle querySkus = new Bundle();
    	        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
    	        
    	        
    	        try {			
    	        	// API version 3 query for the "inapp" type; a click before the bind completes
    	        	// finds mService null, and the resulting exception ends in the Buy Error toast
    	        	// below.
    	        	Bundle skuDetails = mService.getSkuDetails(3, getPackageName(), "inapp", querySkus);
    	        	
    	        	int response = skuDetails.getInt("RESPONSE_CODE");
    	        	// Only a RESPONSE_CODE of 0 is success; any other code shows Buy Error.
    	        	if (response == 0) {
    	        	 	ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
    	        	  
    	        	 	if(responseList == null || responseList.size() == 0) {		// 구글플레이 이상
    	        	 		Toast.makeText(InAppActivity.this, "Buy Error", Toast.LENGTH_SHORT).show();	
    	        	 	} else {
    	        	 		// Each entry is a JSON string; only the first one whose productId is
    	        	 		// "premium_upgrade" is bought, and the break stops the loop after
    	        	 		// launching it.
    	        	 		for (String thisResponse : responseList) {
                	 			JSONObject object = new JSONObject(thisResponse);
	                	 		String _productId = object.getString("productId");
	                	 		object.getString("price");
	
	                	 		if(_productId.equals("premium_upgrade")) {								// 구매 가능한 서버의 아이템 목록과 일치하는 걸 찾아서
	                	 			// 문맥 정보 가져오기
	                	 			Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(), _productId, "inapp", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pfDay");
	                	 			// The payload passed to getBuyIntent comes back in the
	                	 			// purchase JSON, and onActivityResult accepts the purchase
	                	 			// only on an exact match; the 7007 request code must likewise
	                	 			// match the check there.
	                	 			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
	                	 		
	                	 			// 구매창 띄우기
	                	 			startIntentSenderForResult(pendingIntent.getIntentSender(), 7007, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
	                	 			break;
	                	 		}
    	        	 		}
    	        	 	}
    	        	 	
    	        	} else {
  		        		Toast.makeText(InAppActivity.this, "Buy Error", Toast.LENGTH_SHORT).show();    						        		
    	        	}
    	        } catch (Exception e) {
    	        	e.printStackTrace();
 		        	Toast.makeText(InAppActivity.this, "Buy Error", Toast.LENGTH_SHORT).show();    						        		
    	        	return;
    	        }
        	}
	    });
	    
		// 인앱 서비스 연결시작
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // Starts the bind whose callback fills mService; setPackage limits the intent to the Play
        // Store package.
        bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
       	        
  		mProgress.dismiss();      
    }   

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 구매 완료  
		if (requestCode == 7007) {
			int responseCode 	= data.getIntExtra("RESPONSE_CODE", 0);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String signature 	= data.getStringExtra("INAPP_DATA_SIGNATURE");
		
			// Cancelled or failed purchase flows skip everything below.
			if (resultCode == RESULT_OK) {  // 구매 성공!!!
				// 결제 인증
				try {
					JSONObject jo = new JSONObject(purchaseData);
					String sku 				= jo.getString("productId");		// 거래한 상품의 상품 ID
					String orderId			= jo.getString("orderId");			// 구매 성공한 주문번호
					String developerPayload = jo.getString("developerPayload"); // 문맥정보
					String sPurchaseToken 	= jo.getString("purchaseToken");	// 구매 토큰
					
					// 구매 데이터 검증
					if(orderId == null) 			return;
					if(sku == null) 				return;
					if(developerPayload == null)	return;
					if(sPurchaseToken == null)		return;
					
					// Checks purchaseData against signature with the embedded public key; a false
					// result returns without granting anything.
					boolean bVerify = Security.verifyPurchase("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAh+MYUAG6x9E2E6wFhxg9yGV6vugnMjCmK9o38n0cfjQLTSRVp8pziJTZyUuWH6iFVwqNgiekvbf2REQ6B6hyfNbqgKEEurR28a5PDVu3AnkKM+noaMLBYCpV0zi/hndpw1dntt/nOeGCXL58QRKarJ2QmETXZlTTLHWd8NZtkWKJd+e46x/jVqVJxrTUeyhqDErV+qLDLcjGwY0eYdS2/JAlIpA4cHcj9Ndo2qxtxy1cXiybP0dP+73e4VQatmfF5DkxhwtkZ7XwXboSFPA5wSfzWJii0fuYvnbgB9G/7c5UTgLaCqUSR2gERz62NiS8eNeQO6YFoFF57N3G6dFqCQIDAQAB", purchaseData, signature);
					if(bVerify == false)		return;
					
					// The order ID must start with "GPA." and have dashes at indexes 8, 13 and 18,
					// as in "GPA.1111-2222-3333-44444"; an ID shorter than 19 characters makes
					// charAt throw, which the catch turns into a Buy Fail toast.
					if(orderId.charAt(0) != 'G')	return;
					if(orderId.charAt(1) != 'P')	return;
					if(orderId.charAt(2) != 'A')	return;
					if(orderId.charAt(3) != '.')	return;
					if(orderId.charAt(8) != '-')	return;
					if(orderId.charAt(13) != '-')	return;
					if(orderId.charAt(18) != '-')	return;
					
					// 프리미엄 구매
					if(sku.equals("premium_upgrade")) {				
						// 구매 데이터 검증
						if(orderId.length() <= 2)											return;
						if(sPurchaseToken.length() <= 2)									return;
						if(developerPayload.equals("bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pfDay") == false)	return;
						
						// 프리미엄 활성화
						PR.ADOPTION = 7777;
						
						// 메인 화면에 프리미엄 반영
    			    	if(PR.mMainListActivity != null) {
    						// Updates the main list at once when it is alive; otherwise
    						// PR.ADOPTION and the stored flag carry the state.
    						PR.mMainListActivity.purchasePremium();
    			    	}
    			    	
    			    	// 서버와 구매상태 업데이트
						Server thisServer = new Server();
						thisServer.insertPurchase(languages, 1, orderId, sPurchaseToken /*구매토큰*/, developerPayload /*문맥정보*/);
						
						// 프리미엄 버전 구매 감사합니다. 
						if(languages.equals(KOREAN)) {
							Toast.makeText(this, "프리미엄 구매 감사합니다♡", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(this, "Thank you♡", Toast.LENGTH_LONG).show();
						}
					    
						// 구매 상태 저장
						DataMgr dataMgr = new DataMgr(this);
						// LoadingActivity reads this flag at the next start and, on 7777, grants
						// premium without querying the billing service.
						dataMgr.setFlagData(DataMgr.FLAG_LUNAR_SOLAR, 7777);

						finish();
					}

				} catch (Exception e) {
					// Missing JSON keys and charAt overruns from a short order ID end here.
					Toast.makeText(this, "Buy Fail", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		}
	}
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mService != null) {
            unbindService(mServiceConn);
        }
    }
}
