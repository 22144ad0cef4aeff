// Stand-in for the Facebook SDK's access token (see FacebookSdk): the current token is kept in
// shared preferences until it is replaced or cleared.
package com.facebook;

public class AccessToken {

    private final String token;
    private final long expires;

    public AccessToken(String token, long expires) {
        this.token = token;
        this.expires = expires;
    }

    public String getToken() {
        return token;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expires;
    }

    public static AccessToken getCurrentAccessToken() {
        String token = FacebookSdk.tokenStore().getString("token", null);
        return token == null ? null : new AccessToken(token, FacebookSdk.tokenStore().getLong("expires", 0));
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        if (accessToken == null) {
            FacebookSdk.tokenStore().edit().clear().commit();
        } else {
            FacebookSdk.tokenStore().edit().putString("token", accessToken.token)
                    .putLong("expires", accessToken.expires).commit();
        }
    }
}
