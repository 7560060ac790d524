// Stand-in for the Play Store's billing service: a store where nothing has been bought and nothing can be bought.
// It lists the asked items with a price, owns no purchases, and refuses every buy intent. It never answers paid.
// A run binds it where the Play Store app would be (e.g. Robolectric's ShadowApplication.setComponentNameAndServiceForBindServiceForIntent).
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class StandInStore extends IInAppBillingService.Stub {

	private static final int BILLING_RESPONSE_RESULT_OK = 0;
	private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	private static final int BILLING_RESPONSE_RESULT_ERROR = 6;

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		Bundle result = new Bundle();
		ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
		ArrayList<String> details = new ArrayList<String>();
		try {
			if(skus != null) {
				for(String sku : skus) {
					JSONObject jo = new JSONObject();
					jo.put("productId", sku);
					jo.put("price", "$0.99");
					details.add(jo.toString());
				}
			}
		} catch(JSONException e) {
			result.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_ERROR);
			return result;
		}
		result.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		result.putStringArrayList("DETAILS_LIST", details);
		return result;
	}

	// Nothing can be bought here: no BUY_INTENT.
	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
		return result;
	}

	// Nothing has been bought: empty lists, no continuation.
	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
		result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
		return result;
	}
}
