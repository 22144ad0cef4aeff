// Stand-in for the Naver login SDK's error codes (see com.nhn.android.naverlogin.OAuthLogin).
package com.nhn.android.naverlogin.data;

public enum OAuthErrorCode {
    NONE(""),
    CLIENT_USER_CANCEL("user_cancel"),
    INVALID_REQUEST("invalid_request");

    private final String code;

    OAuthErrorCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
