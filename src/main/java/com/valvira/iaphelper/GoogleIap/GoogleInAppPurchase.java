package com.valvira.iaphelper.GoogleIap;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.android.vending.billing.util.IabBroadcastReceiver;
import com.android.vending.billing.util.IabException;
import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.android.vending.billing.util.SkuDetails;
import com.valvira.iaphelper.BaseClass.InAppPurchase;
import com.valvira.projectg.Natives;
import com.valvira.projectg.R;
import com.valvira.projectg.TOFUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * Google Play billing over IabHelper: consumes owned products at startup and on purchase
 * broadcasts, buys, consumes on request, and records prices per SKU.
 */
public class GoogleInAppPurchase extends InAppPurchase
		implements IabBroadcastReceiver.IabBroadcastListener {
	
	// Object to manage purchases
	private IabHelper iabHelper_ = null;
	private IabBroadcastReceiver iabBroadcastReceiver_ = null;
	private Purchase purchase_ = null;

	/**
	 * Keyed by SKU, holding the store's price string; entries are overwritten but never removed.
	 */
	public HashMap<String, String> inappPrices = new HashMap<String, String>();
	public ArrayList<String> moreSkus = new ArrayList<String>();

	public GoogleInAppPurchase() {
		iapType_ = TOFUtils.kIapType.kIapType_Google;
	}

	public HashMap<String, String> GetInappPrices() {
		return inappPrices;
	}

	public void SetMoreSkus(ArrayList<String> more_skus) {
		Log.d("SetMoreSkus", "SetMoreSkus Start");
		// Appends, so repeated calls keep duplicate SKUs.
		this.moreSkus.addAll(more_skus);
		for (int i = 0; i < moreSkus.size(); i++) {
			
			Log.d("SetMoreSkus", moreSkus.get(i));
		}
		Log.d("SetMoreSkus", "SetMoreSkus End");
	}

	public void onCreate(Bundle saved, Context context) {
		super.onCreate(saved, context);
	}

	@Override
	protected void initialize() {
		String base64EncodedPublicKey = context_.getResources().getString(
				R.string.googlebase64_encoded_publickey);

		// Create the helper, passing it our context and the public key to verify signatures with
		Log.d(TAG, "Creating IAB helper.");
		// IabHelper uses this key to check purchase signatures.
		iabHelper_ = new IabHelper(context_, base64EncodedPublicKey);

		// Enable debug logging (for a production application, you should set this to false).
		iabHelper_.enableDebugLogging(true);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		Log.d(TAG, "Starting setup.");
		// Setup is asynchronous; the receiver is registered and the inventory is queried only
		// after it succeeds, which is why onDestroy checks the receiver for null.
		iabHelper_.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");

				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					complain("Problem setting up in-app billing: " + result);
					return;
				}

				// Have we been disposed of in the meantime? If so, quit.
				if (iabHelper_ == null)
					return;

				// Dynamically register for broadcast messages about updated purchases.
				iabBroadcastReceiver_ = new IabBroadcastReceiver(GoogleInAppPurchase.this);
				IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
				context_.registerReceiver(iabBroadcastReceiver_, broadcastFilter);

				// IAB is fully set up. Now, let's get an inventory of stuff we own.
				Log.d(TAG, "Setup successful. Querying inventory.");
				iabHelper_.queryInventoryAsync(inventoryListener_);
			}
		});
	}

	public void onDestroy() {
		if (iabHelper_ != null) {
			// The receiver is only registered once setup has succeeded
			if (iabBroadcastReceiver_ != null) {
				context_.unregisterReceiver(iabBroadcastReceiver_);
			}
			iabHelper_.dispose();
		}
		// Listeners check for this null to drop callbacks that arrive after disposal.
		iabHelper_ = null;
	}

	public void buy(final String devPayload, String productId) {
		super.buy(devPayload, productId);
		// The result comes back through handleActivityResult under request code TOFUtils.GIAP_REQUEST_CODE.
		iabHelper_.launchPurchaseFlow(activity_, productId, TOFUtils.GIAP_REQUEST_CODE, 
				purchaseFinishedListener_, devPayload);
	}
	
	public void consume(int isSaveProduct) {
		// purchase_ is set only by a successful, verified purchase, so consume needs a finished
		// purchase first.
		if(purchase_ == null) {
			complain("purchase_ is null error !");
			return;
		}
		
		// The counter is set before the async consume so the finished listener sees the right
		// state.
		super.consume(isSaveProduct);
		// consumeAsync is always started on the UI thread, whatever thread calls consume.
		activity_.runOnUiThread(new Runnable() {
			public void run() {
				iabHelper_.consumeAsync(purchase_, consumeFinishedListener_);
			}
		});
	}
	
	public void enableDebug(boolean enabled) {
		iabHelper_.enableDebugLogging(enabled);
	}
	
	@Override
	public void receivedBroadcast() {
		// Received a broadcast notification that the inventory of items has changed
		iabHelper_.queryInventoryAsync(inventoryListener_);
	}

	
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if(iabHelper_ == null) return false;
		return iabHelper_.handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Listener that logs the SKU details and records the prices of all products
	 */
	IabHelper.QueryInventoryFinishedListener priceCheckListener_ = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {			
			Log.d(TAG, "Query inventory finished.");
			Log.d("priceCheckListener", "priceCheckListener Start");

			// Have we been disposed of in the meantime? If so, quit.
			if (iabHelper_ == null)
				return;

			// Is it a failure?
			if (result.isFailure()) {
				complain("Failed to query inventory: " + result);
				return;
			}

			Log.d(TAG, "Query inventory was successful.");

			try {
				for (int i = 0; i < moreSkus.size(); i++) {
					String s = moreSkus.get(i);
					Log.d("moreSkus", s);
					SkuDetails skuDetails = inventory.getSkuDetails(s);
					if (skuDetails != null) {
						Log.d("SkuDetail", skuDetails.getPrice());
					}
				}

				List<String> allProductSkus = inventory.getAllProductSkus();
				// Iteration holds the wrapper's lock. moreSkus is only logged here, and prices
				// come from every product SKU in the inventory.
				allProductSkus = Collections.synchronizedList(allProductSkus);
				
				synchronized (allProductSkus) {
					for (String s : allProductSkus) {
						Log.d("getAllProductSkus", s);

						SkuDetails skuDetails = inventory.getSkuDetails(s);
						if (skuDetails != null) {
							inappPrices.put(s, skuDetails.getPrice());
							Log.d("SkuDetail", skuDetails.getPrice());
						}
					}
				}

			} catch (Exception e) {
				Log.d("sku", "exception inappPrices");
				e.printStackTrace();
			}

			Log.d("sku", "finished inappPrices");
		}
	};

	/** Google Playstore Billing API 의 Product 를 소모 타입으로 등록한 경우, Consume 로직 작동 */
	IabHelper.QueryInventoryFinishedListener inventoryListener_ = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {

			Log.d(TAG, "Query inventory finished.");

			// Have we been disposed of in the meantime? If so, quit.
			if (iabHelper_ == null)
				return;

			// Is it a failure?
			if (result.isFailure()) {
				complain("Failed to query inventory: " + result);
				return;
			}

			Log.d(TAG, "Query inventory was successful.");

			try {
				// 플레이 스토어의 인앱 결제 를 등록한 Product 들 중 소유하고 있는 리스트
				List<String> allOwnedSkus = inventory.getAllOwnedSkus();
				allOwnedSkus = Collections.synchronizedList(allOwnedSkus);

				// A pass after the startup pass or after consume() counts its own consumes from 0.
				if (startConsumeAsyncCount < CONSUMED_START) startConsumeAsyncCount = CONSUMED_START;

				synchronized (allOwnedSkus) {
					// Each owned purchase is consumed. The counter then holds the startup consumes
					// still outstanding. With 2 owned, it goes 0 → 2; each finish reports with
					// flag 0 and decrements, and at 0 it becomes -1.
					for (String s : allOwnedSkus) {
						Purchase boughtPurchase = inventory
								.getPurchase(s);
						if (null != boughtPurchase) {
							// go in here if a product 1 or more is remaining on google side

							startConsumeAsyncCount++;
							// google side 에서 소유로 존재하는 것을 Consume 함으로써 해지 
							iabHelper_.consumeAsync(boughtPurchase,
									consumeFinishedListener_);
						}
					}
				}

				// Nothing was owned, so the startup pass is done at once.
				if (startConsumeAsyncCount == CONSUMED_START) {
					startConsumeAsyncCount = COMPLETED_START_CONSUME_ASYNC_COUNT;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener_ = new IabHelper.OnIabPurchaseFinishedListener() {

		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

			Log.d("ProjectG", "### Purchase finished: " + result
					+ ", purchase: " + purchase);

			// if we were disposed of in the meantime, report the failure.
			if (iabHelper_ == null) {
				complain("Error purchasing: " + "iabHelper_ is null");
				return;
			}

			if (result.isFailure()) {
				complain("Error purchasing: " + result);
				return;
			}

			// The payload must equal the one saved in buy.
			if (!verifyDeveloperPayload(purchase.getDeveloperPayload())) {
				complain("Error purchasing. Authenticity verification failed.");
				return;
			}
			
			// Keep the purchase for a later consume and hand it to native code for verification
			try {
				// If the JSON cannot be parsed, the JSONException is caught, so neither purchase_
				// nor native verification happens.
				purchase_ = new Purchase(purchase.getItemType(), purchase.getOriginalJson(), purchase.getSignature());

				Natives.VerifyBilling(purchase.getOriginalJson(),
						purchase.getSignature(), purchase.getDeveloperPayload());
				
				return;
			} catch (JSONException e) {
				
			}	
		};		

	};
	
	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener consumeFinishedListener_ = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {

			// if we were disposed of in the meantime, quit.
			if (iabHelper_ == null) {
				return;
			}

			if (result.isSuccess()) { 
				
				// A consume after consume(≠1) is not reported. The count stays -100 until the next
				// consume() or inventory pass, because neither later check changes it.
				if(startConsumeAsyncCount == BILLING_ERROR_CONSUME_COUNT) {
					return;
				}
				
				
				// Flag 1 reports a purchase consumed after startup. Flag 0 reports a leftover
				// consumed during the inventory pass.
				if(startConsumeAsyncCount == COMPLETED_START_CONSUME_ASYNC_COUNT) {
					Natives.PaymentProducts(	
							purchase.getDeveloperPayload(),
							purchase.getOriginalJson(), 1);
				} else {					
					Natives.PaymentProducts(purchase.getDeveloperPayload(),
							purchase.getOriginalJson(), 0);
				}
				
			} else {
				complain("Error while consuming: " + result);
			}
			
			// Only positive counts are decremented, so -1 and -100 persist until set again.
			if(startConsumeAsyncCount > CONSUMED_START) {
				startConsumeAsyncCount--;
			}
			
			if(startConsumeAsyncCount == CONSUMED_START) {
				startConsumeAsyncCount = COMPLETED_START_CONSUME_ASYNC_COUNT;
			}
		}
	};

	/**
	 * This is a blocking query with details for moreSkus. Any exception is logged, so inappPrices
	 * may be left partly filled.
	 */
	public void PriceChecker() throws IabException {
		Log.d("PriceChecker", "PriceChecker start # 1");

		for (int i = 0; i < moreSkus.size(); i++) {
			String s = moreSkus.get(i);
			Log.d("PriceChecker", s);
		}

		try {
			Inventory inventory = iabHelper_.queryInventory(true, moreSkus);

			List<String> allProductSkus = inventory.getAllProductSkus();
			allProductSkus = Collections.synchronizedList(allProductSkus);
			
			synchronized (allProductSkus) {
				for (String s : allProductSkus) {
					Log.d("getAllProductSkus", s);

					SkuDetails skuDetails = inventory.getSkuDetails(s);
					if (skuDetails != null) {
						inappPrices.put(s, skuDetails.getPrice());
						Log.d("SkuDetail", skuDetails.getPrice());
					}

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d("PriceChecker", "PriceChecker end # 1");
	}

}
