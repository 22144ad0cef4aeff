// Stand-in for the Play billing helper's exception, part of the stand-in store (see IabHelper).
package com.android.vending.billing.util;

public class IabException extends Exception {
    public IabException(String message) {
        super(message);
    }
}
