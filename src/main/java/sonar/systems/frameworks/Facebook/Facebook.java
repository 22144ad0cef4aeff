/*
 * Adapts Facebook login to the Framework interface; only sign-in and sign-out do any work, and the
 * lifecycle and share hooks are empty. Sign-in passes a cached, unexpired access token straight to
 * native code; otherwise it starts the SDK login flow on the activity supplied through
 * SetActivity.
 */
package sonar.systems.frameworks.Facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.valvira.projectg.Natives;
import com.valvira.projectg.TOFUtils;

import java.util.Arrays;

import sonar.systems.frameworks.BaseClass.Framework;

public class Facebook extends Framework {

    private Activity activity                   = null;
    private  Bundle params_                     = null;

    @Override
    public void SetActivity(Activity activity)
    {
        this.activity                           = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

    }
    @Override
    public void onSaveInstanceState(Bundle outState)
    {

    }
    @Override
    public void onPause()
    {

    }

    @Override
    public void onResume()
    {

    }

    @Override
    public void onStart()
    {

    }

    @Override
    public void onStop()
    {

    }

    @Override
    public void onDestroy()
    {

    }

    @Override
    public void Share(String imagePath, String content, String title, String description, String url)
    {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.d("ProjectG", "onActivityResult");

    }

    @Override
    public void FacebookSignIn()
    {
        Log.d("TOF", "FacebookSignIn - Start");

        AccessToken accesstoken =  AccessToken.getCurrentAccessToken();

        // No token means no session, and an expired token is treated the same way.
        boolean isLoggedIn = accesstoken != null && !accesstoken.isExpired();

        if(isLoggedIn)
        {
            // Passes the token string with login type 3, the Facebook ordinal.
            Natives.CompletedLoginFunc(accesstoken.getToken(), TOFUtils.kLoginType.kLoginType_Facebook.ordinal());
        }
        else
        {
            // Needs SetActivity to have been called first; this path sends nothing to native code
            // itself.
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
        }
    }

    @Override
    public void FacebookSignOut() {

        Log.d("TOF", "FacebookSignOut - Start");
        LoginManager.getInstance().logOut();

        // Native code is told about the logout right after logOut returns, with no check of its
        // outcome.
        Natives.CompletedLogoutFunc();
    }
}
