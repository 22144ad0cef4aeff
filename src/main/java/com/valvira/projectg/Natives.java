/*
 * Links native game code and Java. The native methods are implemented in native code and are
 * called from Java, for example with the Facebook login results in AppActivity. Most static Java
 * methods forward requests to the activity through AppActivity.GetInstance(), so they need a
 * created AppActivity. Two helpers encrypt and decrypt strings with AES in CBC mode and return or
 * accept Base64 text.
 */
package com.valvira.projectg;

import android.util.Base64;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Natives {

    private final static String AES_KEY = "YOUR_AES_KEY_PLACEHOLDER";

    /**
     * Shared by aes_encrypt and aes_decrypt. It is public and mutable, so a change made between
     * the two calls stops decryption from matching.
     */
    public static byte[] ivBytes = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    /**
     * Encodes str as UTF-8 and encrypts it with the key's UTF-8 bytes, then returns Base64 text.
     * The key must be 16, 24 or 32 bytes long, or init throws InvalidKeyException. PKCS5 padding
     * rounds up to whole 16-byte blocks: a 5-byte input becomes 16 bytes and a 16-byte input
     * becomes 32. Base64.DEFAULT inserts line breaks and ends the text with a newline.
     */
    public static String aes_encrypt(String str, String key) throws UnsupportedEncodingException, NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException,
            BadPaddingException {
        Log.d("AES256_Encode","aes_encrypt!!!!");

        byte[] textBytes = str.getBytes("UTF-8");

        IvParameterSpec ivParamSpec = new IvParameterSpec(ivBytes);

        SecretKeySpec newKey = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, newKey, ivParamSpec);
        return Base64.encodeToString(cipher.doFinal(textBytes), Base64.DEFAULT);
    }

    /**
     * Reverses aes_encrypt using the same key and IV; Base64.decode skips the line breaks the
     * encoder added. A wrong key usually fails with BadPaddingException, and malformed Base64
     * makes decode throw IllegalArgumentException.
     */
    public static String aes_decrypt(String str, String key) throws UnsupportedEncodingException, NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {

        byte[] textBytes = Base64.decode(str, Base64.DEFAULT);

        IvParameterSpec ivParamSpec = new IvParameterSpec(ivBytes);

        SecretKeySpec newKey = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, newKey, ivParamSpec);

        return new String(cipher.doFinal(textBytes), "UTF-8");
    }

    public static void eventTrack(String category, String action, int value){

        Log.d("Natives","eventTrack");

    }

    /**
     * System.gc only requests a collection, and the runtime may ignore it.
     */
    public static void GC(){
        Log.d("AES256_Encode","GC1!!!!");
        System.gc();
        Log.d("AES256_Encode","GC2!!!!");
    }
    /**
     * Forwards to the activity's IAP helper, so AppActivity must exist and InitIapHelper must have
     * run.
     */
    public static void buy(final String payload, final String pid){
        AppActivity.GetInstance().CallBuy(payload, pid);
    }

    /**
     * Same precondition as buy; consumes the purchase with this id through the activity's IAP
     * helper.
     */
    public static void consume(int purchase_id){
        AppActivity.GetInstance().CompletedPurchase(purchase_id);
    }

    /**
     * Implemented in the native library; calling any of these before that library is loaded throws
     * UnsatisfiedLinkError. AppActivity compares GetStore's result with IAP type ordinals.
     */
    public native static int GetStore();
    public native static String GetWriteablePath();
    public native static String screenshot();
    public native static void FailedPayment(int errorCode);
    public native static void VerifyBilling(String receipt, String sig, String pid);
    public native static void ReportFromIabError(String msg);
    public native static void PaymentProducts(String productId, String payload, int store);
    public native static void PostNotiFunc(String data);
    public native static String GetPublicKey();
    public native static void DoShowURL();

    /**
     * A login result is passed as a token plus the ordinal of a login type, as AppActivity's
     * Facebook callback does.
     */
    public native static void CompletedLoginFunc(String OAuthToken, int loginType);
    public native static void CanceledLoginFunc();
    public native static void CompletedLogoutFunc();
    public native static void SavePermissionState();
    public native static void ShowPermissionDialog();
    public native static void ShowPermissionPopup();

    public static String GetDeviceNumber(){
       return AppActivity.GetInstance().getDeviceNumber();
    }

    public static String GetOBBPath(){
        return AppActivity.GetInstance().GetOBBFileName();
    }

    /**
     * Reads the token again on each call instead of using the copy cached in
     * AppActivity.firebaseToken at startup.
     */
    public static String GetFirebaseToken(){
        return  FirebaseInstanceId.getInstance().getToken();
    }

    public static void DoHighSpecFrame(){

    }

    public static void ShowCDNDownLoadDialog(String title, String text){

    }

    public static void ShowGoogleReadyDialog(){

    }

    public static void ShowProgressDialog(int message_code){

    }

    public static void SendDialogMessage(String path, String title, String message, String ok_text, int status){

    }

    public static void SetCheckTimeAlarm(int timeOut){

    }

    public static void quit(){

    }

    public static void RenewEventTracking(String category, String action){

    }

    public static void PurchaseTracking(String name, int price){

    }

    /**
     * Also reached from the button of the alert shown by ShowCheckPermissionStateAlert.
     */
    public static void ShowCheckPermissionState()
    {
        AppActivity.GetInstance().ShowCheckPermissionState();
    }

    public static void ShowCheckPermissionAlert(String title, String text, String btnText)
    {
        AppActivity.GetInstance().ShowCheckPermissionStateAlert(title, text, btnText);
    }

    public static void ShowCafe()
    {
        AppActivity.GetInstance().ShowCafe();
    }

    /**
     * Returns the code string from AppActivity.GetDeviceLanguage, for example 1 for an English
     * locale.
     */
    public static String GetDeviceLanguage()
    {
        return AppActivity.GetInstance().GetDeviceLanguage();
    }

    public static void ToggleCafe(String str)
    {
    }

    public static void LogPrint(String str){
        Log.d("LogPrint",str);
    }

    public static void GoogleLogin(){
    }
}
