// Stand-in for the Naver login SDK's handler (see OAuthLogin): told how a login ended.
package com.nhn.android.naverlogin;

public abstract class OAuthLoginHandler {
    public abstract void run(boolean success);
}
