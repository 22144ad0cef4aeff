// Stand-in for the Play billing helper's result, part of the stand-in store (see IabHelper).
package com.android.vending.billing.util;

public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public boolean isSuccess() { return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK; }

    public boolean isFailure() { return !isSuccess(); }

    public String toString() { return "IabResult: " + mMessage + " (response: " + mResponse + ")"; }
}
