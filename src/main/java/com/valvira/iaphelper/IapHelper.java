/*
 * Picks the store billing implementation when the activity is created and forwards purchase,
 * consume, debug and activity-result calls to it. Only the Google store type creates an
 * implementation; for any other type iap_ stays null.
 */
package com.valvira.iaphelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.valvira.iaphelper.BaseClass.InAppPurchase;
import com.valvira.iaphelper.GoogleIap.GoogleInAppPurchase;
import com.valvira.projectg.Natives;
import com.valvira.projectg.TOFUtils;

public class IapHelper {

	private String TAG = "";
		
	private Context context_ = null;
	private Activity activity_ = null;
	private InAppPurchase iap_ = null;
	
	public IapHelper(Context context, Activity activity) {
		context_ = context;
		activity_ = activity;
	}
	
	public InAppPurchase GetIap() {
		return iap_;
	}
	
	public void onCreate(Bundle saved) {
		// The native store value is used as an ordinal of kIapType, so an out-of-range value
		// throws ArrayIndexOutOfBoundsException.
		switch (TOFUtils.kIapType.values()[Natives.GetStore()]) {
		case kIapType_Google:
			Log.d("ProjectG", "### iAPHelper Oncreate");
			TAG = "Google IAP";
			iap_ = new GoogleInAppPurchase();
			iap_.onCreate(saved, context_);
			break;
		default:
			break;
		}
	}

	public void onDestroy() {
		if(iap_ != null){
			iap_.onDestroy();
		}
	}
	
	/**
	 * Like Buy and Consume, this needs onCreate to have chosen a store first, since iap_ is not
	 * checked for null here.
	 */
	public void EnableDebugLogging(boolean enabled) {
		iap_.enableDebug(enabled);
	}
	
	public void Buy(String devPayload, String productId) {
		iap_.buy(devPayload, productId);
	}
	
	public void Consume(int isSaveProduct) {
		iap_.consume(isSaveProduct);
	}
	
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if(iap_ == null){
			return false;
		}
		return iap_.handleActivityResult(requestCode, resultCode, data);
	}
	
}
