/*
 * Bridges the Naver OAuth login SDK to native code. onCreate sets up the shared OAuthLogin
 * singleton with the client id, secret and name from string resources, and builds one result
 * handler. The sign-in, sign-out and refresh methods report their outcomes through Natives
 * callbacks. NaverSignIn uses the SDK's stored state to choose between a background token refresh,
 * the interactive login activity, or reporting the existing token at once. SetActivity must run
 * before onCreate, because onCreate reads that activity's resources, and onCreate must run before
 * any other method uses the static instance or handler.
 */
package sonar.systems.frameworks.NaverLogin;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;
import com.nhn.android.naverlogin.data.OAuthErrorCode;
import com.nhn.android.naverlogin.data.OAuthLoginState;
import com.valvira.projectg.AppActivity;
import com.valvira.projectg.Natives;
import com.valvira.projectg.R;
import com.valvira.projectg.TOFUtils;

import sonar.systems.frameworks.BaseClass.Framework;

public class NaverLogin extends Framework{
    /**
     * These are static, so every instance of this class shares the instance and handler set by the
     * most recent onCreate call.
     */
    private static OAuthLogin mAuthLoginInstance_;
    private static OAuthLoginHandler mAuthLoginHandler_;
    private static Intent      activityIntent;

    private Activity           activity_               = null;

    @Override
    public void SetActivity(Activity activity) {        this.activity_ = activity;    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mAuthLoginInstance_ = OAuthLogin.getInstance();
        mAuthLoginInstance_.init(AppActivity.GetInstance(),
                activity_.getResources().getString(R.string.naver_oauth_client_id),
                activity_.getResources().getString(R.string.naver_oauth_client_secret),
                activity_.getResources().getString(R.string.naver_oauth_client_name)
                );

        // This one handler serves both the interactive login activity and a failed refresh. On
        // success it passes the access token and the ordinal of the Naver login type to native
        // code.
        mAuthLoginHandler_ = new OAuthLoginHandler() {
            @Override
            public void run(boolean success) {
                if(success){
                    String accessToken = mAuthLoginInstance_.getAccessToken(AppActivity.GetInstance());
                    mAuthLoginInstance_.getRefreshToken(AppActivity.GetInstance());
                    mAuthLoginInstance_.getExpiresAt(AppActivity.GetInstance());
                    mAuthLoginInstance_.getTokenType(AppActivity.GetInstance());
                    Natives.CompletedLoginFunc(accessToken, TOFUtils.kLoginType.kLoginType_Naver.ordinal());
                }
                else{
                    String errorCode = mAuthLoginInstance_.getLastErrorCode(AppActivity.GetInstance()).getCode();
                    Log.d("ProjectG",
                            "errorCode:" + errorCode
                                    + ", errorDesc:" + mAuthLoginInstance_.getLastErrorDesc(AppActivity.GetInstance()));

                    // Only a user cancel reaches native code. Any other error is just logged, and
                    // neither the completed nor the canceled callback fires.
                    if (TextUtils.equals(errorCode, OAuthErrorCode.CLIENT_USER_CANCEL.getCode()))
                        Natives.CanceledLoginFunc();
                }
            }
        };


    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {
        Log.d("NaverLogin", "onPause");
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean NaverisSignedIn() {
        // This is true only for the OK state, so NEED_REFRESH_TOKEN counts as not signed in, even
        // though NaverSignIn can recover from it without the user.
        return (mAuthLoginInstance_.getState(AppActivity.GetInstance()) == OAuthLoginState.OK);
    }

    @Override
    public void NaverSignIn() {

        OAuthLoginState loginState = mAuthLoginInstance_.getState(AppActivity.GetInstance());

        // A NEED_REFRESH_TOKEN state is renewed on a background task and reported later from
        // RefreshTokenTask.onPostExecute, so this call returns before any result arrives.
        if(loginState == OAuthLoginState.NEED_REFRESH_TOKEN) NaverOauthRefresh();
        else if(loginState == OAuthLoginState.NEED_LOGIN) {

            AppActivity.GetInstance().onPause();
            mAuthLoginInstance_.startOauthLoginActivity(AppActivity.GetInstance(), mAuthLoginHandler_);
        }
        else{
            // Every other state, OK included, reports the stored access token right away.
            Natives.CompletedLoginFunc (mAuthLoginInstance_.getAccessToken(AppActivity.GetInstance()), TOFUtils.kLoginType.kLoginType_Naver.ordinal());
        }
    }

    @Override
    public void NaverSignOut() {
        mAuthLoginInstance_.logout(AppActivity.GetInstance());
        // The logout callback fires unconditionally, straight after the SDK logout call.
        Natives.CompletedLogoutFunc ();
    }

    @Override
    public void NaverOauthRefresh() {
        new RefreshTokenTask().execute();
    }

    private class RefreshTokenTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            // The refresh runs off the main thread through AsyncTask. A null result marks a failed
            // refresh.
            return mAuthLoginInstance_.refreshAccessToken(AppActivity.GetInstance());
        }

        @Override
        protected void onPostExecute(String res) {
            // A failed refresh (null) goes to the login handler's failure branch; otherwise
            // CompletedLoginFunc reports the renewed access token.
            if (res == null) {
                mAuthLoginHandler_.run(false);
                return;
            }
            // The token is read back from the SDK rather than taken from res, which this branch
            // checks only for null.
            Natives.CompletedLoginFunc(mAuthLoginInstance_.getAccessToken(AppActivity.GetInstance()), TOFUtils.kLoginType.kLoginType_Naver.ordinal());
        }
    }
}
