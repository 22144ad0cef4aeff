/*
 * Drives the purchase path through the IabHelper in stubs. Natives.buy starts a buy screen for
 * result, the test answers it unpaid or paid, and the app's reports to native code are read back
 * as the messages logged under the "Natives" tag. The store's state is the "iab_store" shared
 * preferences, which tests seed with owned items and prices before a launch or broadcast. The
 * system property projectg.store chooses another store and is cleared after each test.
 */
package com.valvira.projectg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.valvira.iaphelper.GoogleIap.GoogleInAppPurchase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /**
     * Purchase JSON as the store keeps it under owned.<sku>; the payload is the one buy passes and
     * the app reports back.
     */
    static final String GEM = "{\"productId\":\"gem\",\"developerPayload\":\"p1\"}";
    static final String COIN = "{\"productId\":\"coin\",\"developerPayload\":\"p2\"}";

    AppActivity app;

    @After
    public void resetStore() {
        // System properties outlive a test, unlike Robolectric's app state, so one test's store
        // choice is cleared before the next test.
        System.clearProperty("projectg.store");
    }

    static List<String> natives() {
        List<String> calls = new ArrayList<String>();
        // Each entry is one native call, in logging order; ShadowLog starts empty in each test.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Natives")) calls.add(item.msg);
        return calls;
    }

    static String lastNative() {
        List<String> calls = natives();
        // Null when no native call was made.
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }

    static SharedPreferences store() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("iab_store", Context.MODE_PRIVATE);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    Intent buy(String payload, String sku) {
        Natives.buy(payload, sku);
        // Taking the started screen also removes it from Robolectric's queue; every buy is
        // expected to use request code 15130.
        ShadowActivity.IntentForResult buyScreen = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(15130, buyScreen.requestCode);
        return buyScreen.intent;
    }

    /** The buy screen answers paid; only tests deliver such a result. */
    void pay(Intent buyScreen, String payload) throws Exception {
        // The sku comes from the buy screen's ITEM_ID and the payload from the test, so passing a
        // payload other than the buyer's checks the mismatch path.
        String json = new JSONObject().put("productId", buyScreen.getStringExtra("ITEM_ID"))
                .put("developerPayload", payload).toString();
        // RESPONSE_CODE 0 with purchase data and a signature is the only result the store treats
        // as paid; idling afterwards delivers what the app then posts.
        shadowOf(app).receiveResult(buyScreen, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", json).putExtra("INAPP_DATA_SIGNATURE", "sig"));
        idle();
    }

    @Test
    public void unpaidBuyFails() {
        app = AppActivityTest.launch();
        Intent buyScreen = buy("p1", "gem");

        shadowOf(app).receiveResult(buyScreen, Activity.RESULT_CANCELED, null);
        // A cancelled screen reports FailedPayment(-833) and leaves the item unowned.
        assertEquals("FailedPayment(-833)", lastNative());
        assertFalse(store().contains("owned.gem"));
    }

    @Test
    public void paidBuyIsVerifiedAndConsumeReportsIt() throws Exception {
        app = AppActivityTest.launch();
        pay(buy("p1", "gem"), "p1");
        // A paid buy is first sent for verification with its JSON, the signature sig and the
        // payload p1.
        assertEquals("VerifyBilling(" + GEM + ", sig, p1)", lastNative());

        // consume(1) reports the product with a final 1 and removes the owned record.
        Natives.consume(1);
        idle();
        assertEquals("PaymentProducts(p1, " + GEM + ", 1)", lastNative());
        assertFalse(store().contains("owned.gem"));
    }

    @Test
    public void consumeOtherThanOneIsNotReported() throws Exception {
        app = AppActivityTest.launch();
        pay(buy("p1", "gem"), "p1");
        // consume(0) still removes the item, but no native call follows, so VerifyBilling stays
        // last.
        Natives.consume(0);
        idle();
        assertTrue(lastNative().startsWith("VerifyBilling"));
        assertFalse(store().contains("owned.gem"));
    }

    @Test
    public void payloadMismatchAndConsumeWithoutPurchaseFail() throws Exception {
        app = AppActivityTest.launch();
        // With nothing bought, consume fails at once, without waiting for an idle.
        Natives.consume(1);
        assertEquals("FailedPayment(-833)", lastNative());

        // The paid data carries payload other instead of p1, so it is rejected as a second
        // FailedPayment and never reaches VerifyBilling.
        pay(buy("p1", "gem"), "other");
        assertEquals(Arrays.asList("FailedPayment(-833)", "FailedPayment(-833)"), natives());
    }

    @Test
    public void startupInventoryConsumesOwnedItems() {
        // Items owned before launch are found by the start-up inventory query, each reported with
        // a final 0 and consumed, which leaves the store empty.
        store().edit().putString("owned.gem", GEM).putString("owned.coin", COIN).commit();
        app = AppActivityTest.launch();

        List<String> calls = natives();
        assertTrue(calls.contains("PaymentProducts(p1, " + GEM + ", 0)"));
        assertTrue(calls.contains("PaymentProducts(p2, " + COIN + ", 0)"));
        assertTrue(store().getAll().isEmpty());
    }

    @Test
    public void purchaseBroadcastQueriesInventoryAgain() {
        app = AppActivityTest.launch();
        // Seeded after launch so only the broadcast's new query can find them; sorting makes the
        // check independent of the order the two are consumed in.
        store().edit().putString("owned.gem", GEM).putString("owned.coin", COIN).commit();
        app.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        idle();
        List<String> calls = natives();
        Collections.sort(calls);
        assertEquals(Arrays.asList("PaymentProducts(p1, " + GEM + ", 0)", "PaymentProducts(p2, " + COIN + ", 0)"), calls);
    }

    @Test
    public void priceCheckFillsPrices() throws Exception {
        store().edit().putString("price.gem", "$0.99").commit();
        app = AppActivityTest.launch();
        GoogleInAppPurchase iap = (GoogleInAppPurchase) app.GetIapHelper().GetIap();
        iap.SetMoreSkus(new ArrayList<String>(Arrays.asList("gem", "coin")));
        iap.PriceChecker();
        assertEquals("$0.99", iap.GetInappPrices().get("gem"));
        // Only gem has a stored price, so the check fills gem and leaves coin with no entry.
        assertNull(iap.GetInappPrices().get("coin"));
    }

    @Test
    public void otherStoreLeavesBillingOffAndResultsGoOn() {
        System.setProperty("projectg.store", "2");
        app = AppActivityTest.launch();
        assertNull(app.GetIapHelper().GetIap());
        // With store 2 there is no billing object, and the helper does not claim the result, so it
        // returns false and the result goes on.
        assertFalse(app.GetIapHelper().onActivityResult(15131, Activity.RESULT_OK, null));
    }
}
