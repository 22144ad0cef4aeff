// Stand-in for the Facebook SDK's login result (see com.facebook.FacebookSdk): the new token is the
// current access token.
package com.facebook.login;

public class LoginResult {
}
