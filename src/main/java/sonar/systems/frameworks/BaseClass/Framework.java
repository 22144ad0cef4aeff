/*
 * Lets the activity treat all sign-in frameworks alike in one loop: a subclass overrides only the
 * hooks and actions it serves, and calling another framework's action on it changes nothing.
 */
package sonar.systems.frameworks.BaseClass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Base of the sign-in frameworks: every call does nothing unless a framework overrides it. */
public class Framework {

    public void SetActivity(Activity activity) { }

    public void onCreate(Bundle savedInstanceState) { }

    public void onStart() { }

    public void onStop() { }

    public void onPause() { }

    public void onResume() { }

    public void onDestroy() { }

    public void onSaveInstanceState(Bundle outState) { }

    public void onActivityResult(int requestCode, int resultCode, Intent data) { }

    public void Share(String imagePath, String content, String title, String description, String url) { }

    public void FacebookSignIn() { }

    public void FacebookSignOut() { }

    /**
     * The default false means a framework that does not override this reports no Naver session.
     */
    public boolean NaverisSignedIn() { return false; }

    public void NaverSignIn() { }

    public void NaverSignOut() { }

    public void NaverOauthRefresh() { }
}
