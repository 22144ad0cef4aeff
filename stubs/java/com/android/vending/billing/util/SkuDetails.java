// Stand-in for the Play billing helper's product details, part of the stand-in store (see IabHelper).
package com.android.vending.billing.util;

public class SkuDetails {
    String mPrice;

    SkuDetails(String price) {
        mPrice = price;
    }

    public String getPrice() { return mPrice; }
}
