// Stand-in for the game's native library (the C++ side of Natives' native methods). Under Robolectric
// each native that the Java code calls logs its call with its arguments under the tag "Natives";
// GetStore answers the store set by the system property projectg.store, Google (1) by default.
package com.valvira.projectg;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Natives.class)
public class ShadowNatives {

    private static void call(String name, Object... args) {
        StringBuilder text = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            text.append(i == 0 ? "" : ", ").append(args[i]);
        }
        Log.d("Natives", text.append(')').toString());
    }

    @Implementation
    protected static int GetStore() {
        return Integer.getInteger("projectg.store", 1);
    }

    @Implementation
    protected static void FailedPayment(int errorCode) { call("FailedPayment", errorCode); }

    @Implementation
    protected static void VerifyBilling(String receipt, String sig, String pid) { call("VerifyBilling", receipt, sig, pid); }

    @Implementation
    protected static void PaymentProducts(String productId, String payload, int store) { call("PaymentProducts", productId, payload, store); }

    @Implementation
    protected static void CompletedLoginFunc(String OAuthToken, int loginType) { call("CompletedLoginFunc", OAuthToken, loginType); }

    @Implementation
    protected static void CanceledLoginFunc() { call("CanceledLoginFunc"); }

    @Implementation
    protected static void CompletedLogoutFunc() { call("CompletedLogoutFunc"); }

    @Implementation
    protected static void SavePermissionState() { call("SavePermissionState"); }
}
