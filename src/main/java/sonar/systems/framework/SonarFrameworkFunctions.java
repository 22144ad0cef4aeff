/*
 * Static entry points for the game's native code. Each one finds the running activity through
 * Cocos2dxActivity.getContext and either calls the Facebook or Naver framework that activity holds
 * or runs Play Games sign-in itself.
 */
package sonar.systems.framework;

import android.util.Log;

import com.google.android.gms.games.GamesSignIn;
import com.valvira.projectg.Natives;
import com.valvira.projectg.TOFUtils;

import org.cocos2dx.lib.Cocos2dxActivity;

/** The static calls that the game's native code makes into the sign-in frameworks. */
public class SonarFrameworkFunctions {

    /**
     * The cast holds only while the current Cocos2dx context is a SonarFrameworkActivity or a
     * subclass of it; any other activity type throws ClassCastException.
     */
    private static SonarFrameworkActivity activity() {
        return (SonarFrameworkActivity) Cocos2dxActivity.getContext();
    }

    /** Play Games sign-in; interactive asks the player, otherwise only a known player signs in. */
    public static void gameServicesSignIn(boolean interactive) {
        Log.d("ProjectG", "gameServicesSignIn interactive = " + interactive);
        String playerToken = GamesSignIn.signIn(activity(), interactive);
        // A token is reported with the Google login type's ordinal; any null token is reported to
        // native code as a cancel.
        if (playerToken != null) {
            Natives.CompletedLoginFunc(playerToken, TOFUtils.kLoginType.kLoginType_Google.ordinal());
        } else {
            Natives.CanceledLoginFunc();
        }
    }

    public static void FacebookSignIn() {
        activity().facebook.FacebookSignIn();
    }

    public static void FacebookSignOut() {
        activity().facebook.FacebookSignOut();
    }

    public static void NaverSignIn() {
        activity().naverLogin.NaverSignIn();
    }

    public static void NaverSignOut() {
        activity().naverLogin.NaverSignOut();
    }

    public static boolean NaverisSignedIn() {
        return activity().naverLogin.NaverisSignedIn();
    }
}
