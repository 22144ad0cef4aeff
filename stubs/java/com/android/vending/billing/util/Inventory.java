// Stand-in for the Play billing helper's inventory, part of the stand-in store (see IabHelper):
// the owned purchases and the product details that a query found.
package com.android.vending.billing.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
    Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
    Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    public SkuDetails getSkuDetails(String sku) { return mSkuMap.get(sku); }

    public Purchase getPurchase(String sku) { return mPurchaseMap.get(sku); }

    public List<String> getAllOwnedSkus() { return new ArrayList<String>(mPurchaseMap.keySet()); }

    public List<String> getAllProductSkus() { return new ArrayList<String>(mSkuMap.keySet()); }
}
