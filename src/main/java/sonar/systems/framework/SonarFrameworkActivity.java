/*
 * Builds the Facebook and Naver sign-in frameworks when the activity is created and passes each
 * later lifecycle event and activity result to both, Facebook first. Every hand-off runs after the
 * Cocos2dxActivity's own handling, except onDestroy, where the frameworks go before the
 * superclass. The two frameworks are also kept in their own fields so that the static calls in
 * SonarFrameworkFunctions can reach them through the running activity.
 */
package sonar.systems.framework;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

import sonar.systems.frameworks.BaseClass.Framework;
import sonar.systems.frameworks.Facebook.Facebook;
import sonar.systems.frameworks.NaverLogin.NaverLogin;

/** Creates the sign-in frameworks and hands each lifecycle call and activity result on to them. */
public class SonarFrameworkActivity extends Cocos2dxActivity {

    /**
     * Package-visible so SonarFrameworkFunctions can call the Facebook sign-in and sign-out on it;
     * it is null until onCreate runs, so such a call before then throws NullPointerException.
     */
    Framework facebook = null;
    Framework naverLogin = null;
    /**
     * Starts as an empty array so each forwarding loop does nothing, instead of failing on null,
     * if a lifecycle call arrives before onCreate fills it.
     */
    private Framework[] frameworks = {};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        facebook = new Facebook();
        naverLogin = new NaverLogin();
        frameworks = new Framework[]{facebook, naverLogin};

        // NaverLogin reads its resources through the activity in onCreate, so SetActivity comes first.
        for (Framework framework : frameworks) {
            framework.SetActivity(this);
            framework.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (Framework framework : frameworks) framework.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (Framework framework : frameworks) framework.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (Framework framework : frameworks) framework.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (Framework framework : frameworks) framework.onResume();
    }

    @Override
    protected void onDestroy() {
        // Frameworks get onDestroy before the superclass destroys the activity, the reverse of the
        // order used in every other callback here.
        for (Framework framework : frameworks) framework.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for (Framework framework : frameworks) framework.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each framework receives every result whatever its requestCode, so each one must ignore
        // codes that are not its own.
        for (Framework framework : frameworks) framework.onActivityResult(requestCode, resultCode, data);
    }
}
