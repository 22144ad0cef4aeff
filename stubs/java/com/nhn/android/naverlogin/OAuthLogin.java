// Stand-in for the Naver login SDK, whose sign-in cannot be had here. Tokens are kept in shared
// preferences; startOauthLoginActivity opens a plain login screen (a dialog) that ends in the
// handler, with new tokens on "Log in" or a user cancel; refreshAccessToken renews an expired access
// token from the refresh token; logout clears the tokens.
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.nhn.android.naverlogin.data.OAuthErrorCode;
import com.nhn.android.naverlogin.data.OAuthLoginState;

import java.util.UUID;

public class OAuthLogin {

    private static final long TOKEN_LIFETIME_S = 3600;
    private static OAuthLogin instance;
    private String clientId = null;
    private OAuthErrorCode lastErrorCode = OAuthErrorCode.NONE;
    private String lastErrorDesc = "";

    public static synchronized OAuthLogin getInstance() {
        if (instance == null) instance = new OAuthLogin();
        return instance;
    }

    /**
     * Only the client id is kept, and the client secret, client name and context are ignored,
     * unlike the Naver SDK, which sends the id and secret with its token requests.
     */
    public void init(Context context, String clientId, String clientSecret, String clientName) {
        this.clientId = clientId;
    }

    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences("NaverOAuthLoginPreferenceData", Context.MODE_PRIVATE);
    }

    public OAuthLoginState getState(Context context) {
        if (clientId == null) return OAuthLoginState.NEED_INIT;
        if (getAccessToken(context) != null && getExpiresAt(context) > System.currentTimeMillis() / 1000) {
            return OAuthLoginState.OK;
        }
        return getRefreshToken(context) != null ? OAuthLoginState.NEED_REFRESH_TOKEN : OAuthLoginState.NEED_LOGIN;
    }

    public String getAccessToken(Context context) {
        return store(context).getString("access_token", null);
    }

    public String getRefreshToken(Context context) {
        return store(context).getString("refresh_token", null);
    }

    public long getExpiresAt(Context context) {
        return store(context).getLong("expires_at", 0);
    }

    public String getTokenType(Context context) {
        return store(context).getString("token_type", null);
    }

    public OAuthErrorCode getLastErrorCode(Context context) {
        return lastErrorCode;
    }

    public String getLastErrorDesc(Context context) {
        return lastErrorDesc;
    }

    public void startOauthLoginActivity(final Activity activity, final OAuthLoginHandler handler) {
        new AlertDialog.Builder(activity)
                .setTitle("Naver login")
                .setCancelable(false)
                .setPositiveButton("Log in", (dialog, which) -> {
                    issueAccessToken(activity, UUID.randomUUID().toString());
                    handler.run(true);
                })
                .setNegativeButton("Cancel", (dialog, which) -> {
                    setLastError(OAuthErrorCode.CLIENT_USER_CANCEL, "user canceled the login");
                    handler.run(false);
                })
                .show();
    }

    /** Returns the new access token, or null when there is no refresh token to renew it with. */
    public String refreshAccessToken(Context context) {
        String refreshToken = getRefreshToken(context);
        if (refreshToken == null) {
            setLastError(OAuthErrorCode.INVALID_REQUEST, "no refresh token");
            return null;
        }
        // Nothing goes over the network here: a random access token is made on the device, and the
        // same refresh token is stored again, whereas the Naver SDK asks Naver's server for the
        // new token.
        issueAccessToken(context, refreshToken);
        return getAccessToken(context);
    }

    public void logout(Context context) {
        store(context).edit().clear().commit();
    }

    private void issueAccessToken(Context context, String refreshToken) {
        store(context).edit()
                .putString("access_token", UUID.randomUUID().toString())
                .putString("refresh_token", refreshToken)
                .putString("token_type", "bearer")
                .putLong("expires_at", System.currentTimeMillis() / 1000 + TOKEN_LIFETIME_S)
                .commit();
        setLastError(OAuthErrorCode.NONE, "");
    }

    private void setLastError(OAuthErrorCode code, String desc) {
        lastErrorCode = code;
        lastErrorDesc = desc;
    }
}
