/*
 * Tests Facebook and Naver sign-in through the static SonarFrameworkFunctions calls that native
 * code makes. Each flow is checked through a login screen the test answers, then at once while a
 * session exists, then on sign-out; the reports to native code come from the Natives log tag, with
 * login type 3 for Facebook and 1 for Naver. The Naver tests also check that a failed refresh
 * stays silent and that an expired token is renewed before it is reported.
 */
package com.valvira.projectg;

import static com.valvira.projectg.PurchaseTest.idle;
import static com.valvira.projectg.PurchaseTest.lastNative;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.facebook.AccessToken;
import com.nhn.android.naverlogin.OAuthLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import sonar.systems.framework.SonarFrameworkFunctions;
import sonar.systems.frameworks.NaverLogin.NaverLogin;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void facebookSignInThroughLoginScreenThenAtOnceThenSignOut() {
        AppActivity app = AppActivityTest.launch();
        SonarFrameworkFunctions.FacebookSignIn();
        ShadowActivity.IntentForResult loginScreen = shadowOf(app).getNextStartedActivityForResult();
        // RESULT_OK on the login screen signs in, and the reported token is then Facebook's
        // current access token.
        shadowOf(app).receiveResult(loginScreen.intent, Activity.RESULT_OK, null);
        String token = AccessToken.getCurrentAccessToken().getToken();
        assertEquals("CompletedLoginFunc(" + token + ", 3)", lastNative());

        // With a session present, a second sign-in opens no screen and reports again at once, two
        // native calls in all.
        SonarFrameworkFunctions.FacebookSignIn();
        assertNull(shadowOf(app).getNextStartedActivityForResult());
        assertEquals(2, PurchaseTest.natives().size());

        // Sign-out reports a logout and clears the current access token.
        SonarFrameworkFunctions.FacebookSignOut();
        assertEquals("CompletedLogoutFunc()", lastNative());
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void facebookLoginScreenCancelled() {
        AppActivity app = AppActivityTest.launch();
        SonarFrameworkFunctions.FacebookSignIn();
        // A cancelled login screen is reported to native code as a cancel.
        shadowOf(app).receiveResult(shadowOf(app).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("CanceledLoginFunc()", lastNative());
    }

    /**
     * Naver's login screen shows as an alert dialog: the positive button signs in, the negative
     * one cancels, and idling delivers the answer.
     */
    static void answerNaverLogin(int button) {
        AlertDialog loginScreen = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        loginScreen.getButton(button).performClick();
        idle();
    }

    @Test
    public void naverSignInThroughLoginScreenThenAtOnceThenSignOut() {
        AppActivity app = AppActivityTest.launch();
        assertFalse(SonarFrameworkFunctions.NaverisSignedIn());
        SonarFrameworkFunctions.NaverSignIn();
        answerNaverLogin(DialogInterface.BUTTON_POSITIVE);
        String token = OAuthLogin.getInstance().getAccessToken(app);
        assertEquals("CompletedLoginFunc(" + token + ", 1)", lastNative());
        assertTrue(SonarFrameworkFunctions.NaverisSignedIn());

        // Already signed in, a second call reports the same token again, for two native calls in
        // all.
        SonarFrameworkFunctions.NaverSignIn();
        assertEquals(2, PurchaseTest.natives().size());
        assertEquals("CompletedLoginFunc(" + token + ", 1)", lastNative());

        SonarFrameworkFunctions.NaverSignOut();
        assertEquals("CompletedLogoutFunc()", lastNative());
        assertFalse(SonarFrameworkFunctions.NaverisSignedIn());
    }

    @Test
    public void naverLoginScreenCancelled() {
        AppActivityTest.launch();
        SonarFrameworkFunctions.NaverSignIn();
        answerNaverLogin(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("CanceledLoginFunc()", lastNative());
        assertFalse(SonarFrameworkFunctions.NaverisSignedIn());
    }

    @Test
    public void naverFailedRefreshIsNotReportedAsLogin() {
        AppActivity app = AppActivityTest.launch();
        // A fresh NaverLogin with no session, separate from the activity's own instance.
        NaverLogin naver = new NaverLogin();
        naver.SetActivity(app);
        naver.onCreate(null);
        // Running AsyncTasks inline makes the refresh finish before the check, and a failed
        // refresh must report nothing.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        naver.NaverOauthRefresh();
        idle();
        assertTrue(PurchaseTest.natives().isEmpty());
    }

    @Test
    public void naverExpiredTokenIsRefreshed() throws InterruptedException {
        AppActivity app = AppActivityTest.launch();
        SonarFrameworkFunctions.NaverSignIn();
        answerNaverLogin(DialogInterface.BUTTON_POSITIVE);
        String expired = OAuthLogin.getInstance().getAccessToken(app);
        // An expires_at of 0 in the Naver preferences marks the stored token expired, so the next
        // sign-in refreshes it.
        app.getSharedPreferences("NaverOAuthLoginPreferenceData", Context.MODE_PRIVATE).edit().putLong("expires_at", 0).commit();

        SonarFrameworkFunctions.NaverSignIn();
        // The refresh completes asynchronously, so the test polls for up to 100 × 20 ms, idling
        // each time, until a second native call arrives.
        for (int i = 0; i < 100 && PurchaseTest.natives().size() < 2; i++) {
            Thread.sleep(20);
            idle();
        }
        String renewed = OAuthLogin.getInstance().getAccessToken(app);
        assertFalse(renewed.equals(expired));
        assertEquals("CompletedLoginFunc(" + renewed + ", 1)", lastNative());
        assertTrue(SonarFrameworkFunctions.NaverisSignedIn());
    }
}
