/*
 * Robolectric tests of AppActivity's start and of the native-facing calls it serves. Each test
 * starts the app through launch(), then reads the activity, Robolectric's shadows and the native
 * calls that PurchaseTest.natives collects from the "Natives" log tag. Dialog checks go through
 * assertLatestDialog, and the permission tests feed results in by calling
 * onRequestPermissionsResult directly.
 */
package com.valvira.projectg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /**
     * Also used by NativesTest, PurchaseTest and SignInTest as their way to start the app.
     */
    static AppActivity launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.valvira.projectg", AppActivity.class.getName());
        // setup() takes the activity through create, start, postCreate, resume and visible in that
        // order.
        AppActivity app = Robolectric.buildActivity(AppActivity.class, launch).setup().get();
        // Work posted to the main looper during start-up runs only when the looper is idled, and
        // the checks in every test rely on it having run.
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }

    @Test
    public void startSetsUpBillingPushScreenAndService() {
        AppActivity app = launch();

        assertTrue(AppActivity.GetInstance() == app);
        assertNotNull(app.GetIapHelper().GetIap());
        assertFalse(AppActivity.firebaseToken.isEmpty());
        assertTrue((app.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // getNextStartedService takes the first recorded startService intent off the queue, so
        // this is the first service the start asked for.
        assertEquals(TOFService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void launchIntoRunningTaskClosesAndKeepsFirstInstance() {
        AppActivity first = launch();
        ActivityController<AppActivity> second = Robolectric.buildActivity(AppActivity.class);
        // The second activity is not the task root, and create alone is expected to finish it.
        shadowOf(second.get()).setIsTaskRoot(false);
        second.create();

        assertTrue(second.get().isFinishing());
        // The static instance still points at the first activity, so native calls such as buy
        // start their screens from it, with the buy request code 15130.
        assertTrue(AppActivity.GetInstance() == first);
        Natives.buy("p1", "gem");
        assertEquals(15130, shadowOf(first).getNextStartedActivityForResult().requestCode);
    }

    /**
     * Checks that the most recent dialog Robolectric recorded is showing and has exactly this
     * message.
     */
    static void assertLatestDialog(String message) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void backKeyAndHandlerMessageShowExitDialog() {
        AppActivity app = launch();
        // Returning true means the back key was consumed instead of closing the activity.
        assertTrue(app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertLatestDialog("Are You Sure Exit?");
        // Resetting keeps the next check from passing on the dialog the key already opened.
        ShadowAlertDialog.reset();

        // Message 1 on the static handler asks for the same exit dialog, and it runs only once the
        // looper is idled.
        AppActivity.handler.sendMessage(Message.obtain(AppActivity.handler, 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertLatestDialog("Are You Sure Exit?");
    }

    @Test
    public void showCafeOpensCommunityPage() {
        AppActivity app = launch();
        Natives.ShowCafe();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://cafe.example/community", page.getDataString());
    }

    @Test
    public void permissionStateAsksForDeniedThenAllGrantedSavesState() {
        AppActivity app = launch();
        // INTERNET is granted beforehand, so the request lists 12 permissions and INTERNET is not
        // among them.
        shadowOf(app.getApplication()).grantPermissions("android.permission.INTERNET");
        Natives.ShowCheckPermissionState();
        ShadowActivity.PermissionsRequest request = shadowOf(app).getLastRequestedPermission();
        assertEquals(1234, request.requestCode);
        assertEquals(12, request.requestedPermissions.length);
        assertFalse(Arrays.asList(request.requestedPermissions).contains("android.permission.INTERNET"));

        // A zero-filled array marks every permission granted, since PERMISSION_GRANTED is 0, and
        // only then is the state saved through native code.
        app.onRequestPermissionsResult(1234, request.requestedPermissions, new int[12]);
        assertEquals(Arrays.asList("SavePermissionState()"), PurchaseTest.natives());
    }

    @Test
    public void googlePermissionGrantedSignsInToGameServices() {
        AppActivity app = launch();
        // GET_ACCOUNTS is not held at launch, so start-up requests it alone.
        assertFalse(app.IsCheckGooglePermission());
        String[] asked = shadowOf(app).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList("android.permission.GET_ACCOUNTS"), Arrays.asList(asked));

        // Granting it reports a Play Games login, with type 2, as the first native call and the
        // saved permission state as the last.
        app.onRequestPermissionsResult(1234, asked, new int[1]);
        assertTrue(PurchaseTest.natives().get(0).matches("CompletedLoginFunc\\(.+, 2\\)"));
        assertEquals("SavePermissionState()", PurchaseTest.lastNative());

        shadowOf(app.getApplication()).grantPermissions("android.permission.GET_ACCOUNTS");
        // IsCheckGooglePermission turns true once the application itself holds the permission.
        assertTrue(app.IsCheckGooglePermission());
    }

    @Test
    public void neededPermissionRefusedShowsDialog() {
        AppActivity app = launch();
        // -1 is PERMISSION_DENIED, and one denied result among the two is enough to show the
        // permission_info dialog and send nothing to native code.
        app.onRequestPermissionsResult(1234, new String[]{"android.permission.INTERNET", "android.permission.READ_EXTERNAL_STORAGE"},
                new int[]{0, -1});
        assertLatestDialog(app.getString(R.string.permission_info));
        assertTrue(PurchaseTest.natives().isEmpty());
    }

    @Test
    public void permissionAlertButtonAsksForPermissions() {
        AppActivity app = launch();
        Natives.ShowCheckPermissionAlert("Title", "Text", "Go");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The alert joins title and text with a newline; its positive button requests permissions
        // under 1234, the same code fed to onRequestPermissionsResult above.
        assertEquals("Title\nText", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1234, shadowOf(app).getLastRequestedPermission().requestCode);
    }

    @Test
    public void deviceLanguageCodes() {
        launch();
        String[] codes = new String[4];
        String[] languages = {"ko", "en", "zh", "fr"};
        for (int i = 0; i < 4; i++) {
            // Each qualifier change switches the locale GetDeviceLanguage reads: ko gives 0, en
            // gives 1, zh gives 2, and fr, outside these, also gives 0.
            RuntimeEnvironment.setQualifiers(languages[i]);
            codes[i] = Natives.GetDeviceLanguage();
        }
        assertEquals(Arrays.asList("0", "1", "2", "0"), Arrays.asList(codes));
    }
}
