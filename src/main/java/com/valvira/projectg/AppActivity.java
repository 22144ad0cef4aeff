/*
 * Hosts the game's main Android activity, and native code reaches it through the static
 * AppActivity.GetInstance(). onCreate keeps one live instance per task. The root instance then
 * sets up Firebase messaging, the in-app purchase helper, a background TOFService and Facebook
 * login, and login results go to native code through Natives. Runtime permissions are all
 * requested under one request code. onRequestPermissionsResult then either signs in to game
 * services and saves the state natively, or shows a dialog that ends the process. Activity results
 * are split by request code between the purchase helper and the Facebook callback manager.
 */
package com.valvira.projectg;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.valvira.iaphelper.IapHelper;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxHelper;

import sonar.systems.framework.SonarFrameworkActivity;
import sonar.systems.framework.SonarFrameworkFunctions;

public class AppActivity extends SonarFrameworkActivity
        implements ActivityCompat.OnRequestPermissionsResultCallback{

    /**
     * Set at the start of every onCreate, then pointed back to the task root's activity when a
     * second copy closes. Natives forwards its instance calls through this field via GetInstance.
     */
    public static AppActivity instance_;
    private IapHelper iapHelper_ = null;

    public static AppActivity ctx =(AppActivity)AppActivity.getContext();
    /**
     * Assigned only by the task-root instance in onCreate, so a later non-root launch can hand
     * instance_ back to it. It is also the context given to the IapHelper.
     */
    public static Context context_ = null;

    /**
     * Filled once in onCreate from FirebaseInstanceId and not updated elsewhere in this class.
     * Natives.GetFirebaseToken reads the token again on each call instead.
     */
    public static String firebaseToken = "";
    public static String ADID = "";

    /**
     * Holds how many permissions the latest ShowCheckPermissionState request asked for. For
     * example, it is 2 when only two entries of BROADCAST_PERMISSIONS are denied.
     */
    public int requestPermissionCount = 0;
    /**
     * Cleared when a permission check finds something denied and set when nothing is.
     * onRequestPermissionsResult starts a game-services sign-in only while it is true.
     */
    private boolean isGameServiceSignIn = true;
    Intent checkTimeService_ = null;

    /**
     * Posting a Message whose what is 1 shows the exit dialog; other codes are dropped. Built with
     * the no-argument constructor, it binds to the Looper of the thread that initialises
     * AppActivity's statics.
     */
    static public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1) {
                AppActivity.showExitDialog();
            }
        }
    };

    /**
     * Returns null until InitIapHelper has run.
     */
    public IapHelper GetIapHelper(){ return iapHelper_; }

    /**
     * Logs each activity launch, including the browser intent from ShowCafe, then launches
     * normally.
     */
    @Override
    public void startActivity(Intent intent)
    {
        Log.d("ProjectG","startActivity");
        super.startActivity(intent);
    }

    /**
     * The negative button has an empty body because AlertDialog buttons dismiss the dialog on
     * their own. The positive one runs pending finalizers and ends the whole process with status
     * 0, rather than finishing only the activity.
     */
    private static void showExitDialog() {
        new AlertDialog.Builder(AppActivity.getContext())
                .setTitle("Tips")
                .setMessage("Are You Sure Exit?")
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton("sure", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.runFinalization();
                        System.exit(0);
                    }
                }).show();
    }

    /**
     * Opens a fixed web page in whatever app handles ACTION_VIEW. If no app handles it,
     * startActivity throws ActivityNotFoundException.
     */
    public void ShowCafe() {
        Uri uri = Uri.parse("https://cafe.example/community");
        Intent my_intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(my_intent);
    }

    /**
     * Returning true for Back consumes the event, so Back never closes the activity directly.
     * Leaving goes through the exit dialog's confirm button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                showExitDialog();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Assigned first, before the base class setup runs; the task-root check below may replace
        // it.
        instance_ = this;

        // Installed before the base onCreate so that classes from secondary dex files can be
        // loaded by the setup that follows.
        MultiDex.install(this);

        super.setEnableVirtualButton(false);
        super.onCreate(savedInstanceState);
        try {
            // Updates the security provider through Google Play services. Both failure types are
            // only logged, and startup carries on with the existing provider.
            ProviderInstaller.installIfNeeded(getApplicationContext());
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }

        // A launch into a running task closes and leaves instance_ on the task root's instance.
        if (!isTaskRoot()) {
            instance_ = (AppActivity) context_;
            // Returning right after finish skips the rest of the setup. Firebase, IAP, TOFService
            // and Facebook are therefore set up once, by the root instance.
            finish();
            return;
        }

        // Assigned only here, after the root check, so context_ holds a task-root instance.
        context_ = this;

        // TOPIC 구독하기
        FirebaseMessaging.getInstance().subscribeToTopic("news");
        // Stored in the static firebaseToken. FirebaseInstanceId.getToken may return null if no
        // token has been generated yet.
        firebaseToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("ProjectG", "OnCreate Refreshed firebase token");

        Log.d("ProjectG", "### Init Iap Start #");
        // Must run after context_ is set, because IapHelper is built from context_ and instance_,
        // and both point at this activity here.
        InitIapHelper(savedInstanceState);
        Log.d("ProjectG", "### Init Iap End #");

        // Keeps the screen from turning off while this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Started on every root launch; TOFReceiver also starts the same service when it receives
        // a broadcast.
        checkTimeService_ = new Intent(this, TOFService.class);
        startService(checkTimeService_);

        //Facebook Login
        callbackManager = CallbackManager.Factory.create();

        FacebookSdk.sdkInitialize(getApplicationContext());

        // callbackManager is created just above because onActivityResult forwards non-purchase
        // results to it.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.d("ProjectG", "onSuccess Facebook Login");
                        // The result's own token is not used; the current access token is read
                        // instead. A non-null, unexpired token goes to native code with the
                        // Facebook login type's ordinal; otherwise native code is told the login
                        // was cancelled.
                        AccessToken accessToken = AccessToken.getCurrentAccessToken();
                        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
                        if ( isLoggedIn == true) {
                            Natives.CompletedLoginFunc(accessToken.getToken(), TOFUtils.kLoginType.kLoginType_Facebook.ordinal());
                            Log.d("ProjectG", "Facebook accessToken received");
                        }
                        else{
                            Natives.CanceledLoginFunc();
                            Log.d("ProjectG", "Facebook CancelLogin");
                        }

                    }

                    @Override
                    public void onCancel() {
                        Log.d("ProjectG", "Facebook onCancel");
                        Natives.CanceledLoginFunc();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        // Errors are only logged, so native code gets neither a completed call nor
                        // a cancelled call here.
                        Log.e("ProjectG","Facebook ERROR: " + exception.getMessage());
                    }
                });
    }

    /**
     * One request code serves both IsCheckGooglePermission and ShowCheckPermissionState, so their
     * results take the same path in onRequestPermissionsResult.
     */
    private final static int PERMISSIONS_REQUEST_ALL = 1234;

    /**
     * The permissions ShowCheckPermissionState checks. ShowCheckPermissionStateAlert repeats the
     * same thirteen entries in its own array, so an edit belongs in both.
     */
    public String[] BROADCAST_PERMISSIONS = new String[]{
            "android.permission.GET_TASKS",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.INTERNET",
            "android.permission.ACCESS_WIFI_STATE",
            "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.BLUETOOTH",
            "android.permission.BLUETOOTH_ADMIN",
            "android.permission.GET_ACCOUNTS",
            "android.permission.WAKE_LOCK",
            "com.android.vending.CHECK_LICENSE",
            "com.android.vending.BILLING",
            "android.permission.READ_PHONE_STATE"
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        Log.d("ProjectG", "### onRequestPermissionsResult requestCode = " + requestCode);
        Log.d("ProjectG", "### onRequestPermissionsResult grantResults.length = " + grantResults.length);

        // Reads grantResults with the permissions index, which relies on the two arrays having the
        // same length.
        for (int i = 0; i < permissions.length; i++) {
            Log.d("ProjectG", "### permissions = " + permissions[i]);
            Log.d("ProjectG", "### grantResults = " + grantResults[i]);
        }

        if (requestCode == PERMISSIONS_REQUEST_ALL) {

            boolean SUCCESS_GET_ACCOUNT_AUTH = true;
            boolean SUCCESS_WRITE_EXTERNAL_STORAGE = true;
            boolean SUCCESS_READ_EXTERNAL_STORAGE = true;

            // Only GET_ACCOUNTS and the two storage permissions decide the outcome; other denied
            // entries are ignored. If both arrays are empty, all three flags stay true and the
            // success branch runs.
            for(int i = 0; i < permissions.length; i++)
            {
                if(permissions[i].equals("android.permission.GET_ACCOUNTS") && grantResults[i] != PackageManager.PERMISSION_GRANTED)
                {
                    SUCCESS_GET_ACCOUNT_AUTH = false;
                }
                else if(permissions[i].equals("android.permission.WRITE_EXTERNAL_STORAGE") && grantResults[i] != PackageManager.PERMISSION_GRANTED)
                {
                    SUCCESS_WRITE_EXTERNAL_STORAGE = false;
                }
                else if(permissions[i].equals("android.permission.READ_EXTERNAL_STORAGE") && grantResults[i] != PackageManager.PERMISSION_GRANTED)
                {
                    SUCCESS_READ_EXTERNAL_STORAGE = false;
                }
            }
            if(SUCCESS_GET_ACCOUNT_AUTH == true && SUCCESS_WRITE_EXTERNAL_STORAGE == true && SUCCESS_READ_EXTERNAL_STORAGE == true)
            {
                // Sign-in needs both the flag and a store code equal to the Google IAP type's
                // ordinal. After a ShowCheckPermissionState request that found denials the flag is
                // false, so that path saves the state without signing in.
                if(isGameServiceSignIn && Natives.GetStore() == TOFUtils.kIapType.kIapType_Google.ordinal()) SonarFrameworkFunctions.gameServicesSignIn(true);

                Natives.SavePermissionState();
            }
            else
            {
                // If any of the three key permissions is denied, a one-button dialog appears. Its
                // button closes every activity in the task and then ends the process.
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.permission_ignore_title)
                        .setMessage(R.string.permission_info)
                        .setPositiveButton(R.string.permission_btn, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finishAffinity();
                                System.runFinalization();
                                System.exit(0);
                            }
                        }).show();
            }
        }

    }

    public static AppActivity GetInstance(){
        return instance_;
    }

    /**
     * Returns the OBB file name held statically by the Cocos2d-x helper; Natives.GetOBBPath passes
     * it on to native code.
     */
    public String GetOBBFileName(){
        return Cocos2dxHelper.obbFileName;
    }

    public void CheckStorageCheck(){
    }

    public String getDeviceNumber(){
        return "";
    }

    /**
     * Maps the locale's language to a code string by substring: ko gives 0, en gives 1 and zh
     * gives 2. Any other language, such as fr, also gives 0, and the checks run in that order, so
     * the first match wins.
     */
    public String GetDeviceLanguage(){
        Log.d("ProjectG","GetDeviceLanguage");
        String lang = getResources().getConfiguration().locale.getLanguage();

        if(lang.contains("ko"))
            return "0";

        if(lang.contains("en"))
            return "1";

        if(lang.contains("zh"))
            return "2";

        return "0";
    }

    /**
     * Returns true at once when GET_ACCOUNTS is granted. Otherwise it starts an asynchronous
     * request and returns false, and the answer arrives later in onRequestPermissionsResult. It
     * leaves isGameServiceSignIn unchanged.
     */
    public boolean IsCheckGooglePermission()
    {
        int permissionCheck = PackageManager.PERMISSION_GRANTED;
        boolean check = true;

        //구글 게임서비스 로그인을 할때 [계정정보] 권한 체크
        permissionCheck = ContextCompat.checkSelfPermission(this, "android.permission.GET_ACCOUNTS");
        if(permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,new String[]{"android.permission.GET_ACCOUNTS"}, PERMISSIONS_REQUEST_ALL);
            check = false;
        }

        return check;
    }

    public void ShowCheckPermissionState() {
        // Below Android 6.0, permissions are granted at install time, so nothing is requested and
        // sign-in stays enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissionsCheck = new ArrayList<String>();

            // Collects only the denied entries. If GET_ACCOUNTS and READ_PHONE_STATE are the only
            // denials, a two-element array is requested and requestPermissionCount becomes 2.
            for (int i = 0; i < BROADCAST_PERMISSIONS.length; i++) {
                if (ContextCompat.checkSelfPermission(this, BROADCAST_PERMISSIONS[i]) == PackageManager.PERMISSION_DENIED) {
                    permissionsCheck.add(BROADCAST_PERMISSIONS[i]);
                    Log.d("ProjectG", "BROADCAST_PERMISSIONS[i] : " + BROADCAST_PERMISSIONS[i]);
                }
            }

            Log.d("ProjectG", "permissionsCheck.size() = " + permissionsCheck.size());
            if (permissionsCheck.size() > 0) {
                // Clearing the flag here means the result handler will not start a game-services
                // sign-in for this request.
                isGameServiceSignIn = false;

                String[] arrPermissions = new String[permissionsCheck.size()];
                for (int i = 0; i < permissionsCheck.size(); i++) arrPermissions[i] = permissionsCheck.get(i);

                Log.d("ProjectG", "ActivityCompat.requestPermissions : " + PERMISSIONS_REQUEST_ALL);
                requestPermissionCount = permissionsCheck.size();
                ActivityCompat.requestPermissions(this, arrPermissions, PERMISSIONS_REQUEST_ALL);
            } else {
                isGameServiceSignIn = true;
            }
        }
        else
        {
            Log.i("TEST", "Low Build OS Version 낮음:::"+Build.VERSION.SDK_INT);
            isGameServiceSignIn = true;
        }
    }

    /**
     * Unlike ShowCheckPermissionState, it requests nothing itself; it checks the same list and, if
     * any entry is denied, shows a dialog. The dialog's button calls
     * Natives.ShowCheckPermissionState, which leads back to ShowCheckPermissionState on this
     * instance. When nothing is denied, or below Android 6.0, no dialog appears and sign-in is
     * enabled.
     */
    public void ShowCheckPermissionStateAlert(String title, String text, String btnText) {
        Log.d("ProjectG", "ShowCheckPermissionStateAlert");

        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
            Log.i("TEST", "Low Build OS Version 낮음:::" + Build.VERSION.SDK_INT);
            isGameServiceSignIn = true;
        }
        else {
            String[] perms = {
                    "android.permission.GET_TASKS",
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.INTERNET",
                    "android.permission.ACCESS_WIFI_STATE",
                    "android.permission.ACCESS_NETWORK_STATE",
                    "android.permission.BLUETOOTH",
                    "android.permission.BLUETOOTH_ADMIN",
                    "android.permission.GET_ACCOUNTS",
                    "android.permission.WAKE_LOCK",
                    "com.android.vending.CHECK_LICENSE",
                    "com.android.vending.BILLING",
                    "android.permission.READ_PHONE_STATE"
            };

            ArrayList<String> permissionsCheck = new ArrayList<String>();

            for (int i = 0; i < perms.length; i++) {
                if (ContextCompat.checkSelfPermission(getContext(), perms[i]) == PackageManager.PERMISSION_DENIED) {
                    permissionsCheck.add(perms[i]);
                }
            }

            if (permissionsCheck.size() > 0) {
                isGameServiceSignIn = false;

                AlertDialog.Builder alert;

                // The Material alert theme exists only from Lollipop, so older devices use the
                // device-default light theme.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                    alert = new AlertDialog.Builder(instance_ , android.R.style.Theme_Material_Light_Dialog_Alert);
                else
                    alert = new AlertDialog.Builder(instance_ , AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

                // The dialog message shows the title again above the text, separated by a newline.
                alert.setTitle(title)
                        .setMessage(title + "\n" + text)
                        .setPositiveButton(btnText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Natives.ShowCheckPermissionState();

                            }
                        });

                AlertDialog dialog = alert.create();
                // Outside taps cannot close the dialog. The Back key can still cancel it, because
                // cancelable keeps its default value.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
            else {
                isGameServiceSignIn = true;
            }

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Builds the helper only once; later calls keep the existing helper and ignore the new bundle.
     * CallBuy, CompletedPurchase and onActivityResult rely on this having run first.
     */
    public void InitIapHelper(Bundle savedInstanceState){
        if(iapHelper_ == null){
            iapHelper_ = new IapHelper(context_, instance_);
            iapHelper_.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {

        // The helper is closed before the base class tears down. The null check covers an instance
        // that finished before InitIapHelper ran, such as a non-root launch.
        if(iapHelper_ != null){
            iapHelper_.onDestroy();
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Starts a purchase of product pid with the given payload through the IAP helper; native code
     * reaches it via Natives.buy.
     */
    public void CallBuy(String payload, String pid){
        Log.d("ProjectG","payload =  "+payload);
        Log.d("ProjectG","pid =  "+pid);

        iapHelper_.Buy(payload, pid);
    }

    CallbackManager callbackManager;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("ProjectG","onActivityResult");
        // Purchase request codes go to the IAP helper first and fall back to the base class only
        // if the helper returns false, and Facebook never sees them. All other codes go to the
        // base class and then to the Facebook callback manager.
        if (requestCode == TOFUtils.NIAP_REQUEST_CODE || requestCode == TOFUtils.GIAP_REQUEST_CODE) {
            if(iapHelper_.onActivityResult(requestCode, resultCode, data) == false)
                super.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);

            //Facebook
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Asks the IAP helper to consume the purchase with this id; native code reaches it via
     * Natives.consume.
     */
    public void CompletedPurchase(int purchase_id){
        iapHelper_.Consume(purchase_id);
    }
}
