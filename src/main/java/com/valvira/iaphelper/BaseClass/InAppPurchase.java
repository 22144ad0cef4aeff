/*
 * Base store billing object: onCreate stores the Activity and Context and then runs the initialize
 * hook. buy records the developer payload that verifyDeveloperPayload later compares against, and
 * consume sets the counter that a subclass's consume callbacks read. The default hooks do nothing,
 * and complain logs an error and reports a payment failure to native code.
 */
package com.valvira.iaphelper.BaseClass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.valvira.projectg.Natives;
import com.valvira.projectg.TOFUtils;

public class InAppPurchase {

	protected String TAG = "InAppPurchase";
		
	protected Context context_ = null;
	protected Activity activity_ = null;
	
	protected TOFUtils.kIapType iapType_ = TOFUtils.kIapType.kIapType_None;
	
	protected String payload_ = null;
	
	/**
	 * Counter states read by subclasses: -100 means consume results are not reported, and -1 means
	 * no startup consumes are pending. 0 marks the start of an inventory pass, and positive values
	 * count consumes still in flight.
	 */
	protected final int BILLING_ERROR_CONSUME_COUNT = -100;
	protected final int COMPLETED_START_CONSUME_ASYNC_COUNT = -1;
	protected final int CONSUMED_START = 0;
	protected final int CONSUMED_PLAYING = 1;
	protected int startConsumeAsyncCount = 0;
	protected final String DEFAULT_SIGNATURE = "-1";

	public void onCreate(Bundle saved, Context context) {
		// The context is cast here, so it must be an Activity; initialize runs only after both
		// fields are set.
		activity_ = (Activity)context;
		context_ = context;
		initialize();
	}

	protected void initialize() {
		
	}
	
	public void onDestroy() {	}
	
	public void buy(String devPayload, String productId) {
		SetPayload(devPayload);
	}
	
	public void consume(int isSaveProduct) {
		// An argument of 1 sets -1, so the next consume result is reported; any other value, such
		// as 0, sets -100 and suppresses it.
		if (isSaveProduct == CONSUMED_PLAYING) {
			startConsumeAsyncCount = COMPLETED_START_CONSUME_ASYNC_COUNT;
		} else {
			startConsumeAsyncCount = BILLING_ERROR_CONSUME_COUNT;
		}	
	}

	public void enableDebug(boolean enabled) { };
	
	/** Verifies the developer payload of a purchase against the payload sent when the purchase was started. */
	protected boolean verifyDeveloperPayload(String devString) {
		 return TextUtils.equals(GetPayload(), devString);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) { 
		return false;
	};
	
	protected void complain(String message) {
		Log.e(TAG, "**** TOF Error: " + message);
		Natives.FailedPayment(-833);
	}
	
	protected void alert(String messsage) {
		Log.d(TAG, "Showing alert dialog: " + messsage);		
	}
	
	
	protected void SetPayload(String devString) {
		payload_ = devString;
	}
	
	protected String GetPayload() {
		return payload_;
	}
	
}
