// Stand-in for the cocos2d-x engine's activity, which cannot be had here: no renderer and no GL
// view, only the calls the game's Java code makes.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

    private static Context sContext = null;
    private boolean enableVirtualButton = true;

    public static Context getContext() {
        return sContext;
    }

    public void setEnableVirtualButton(boolean value) {
        enableVirtualButton = value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;

        // The expansion file's path as Android documents it: <obb dir>/main.<versionCode>.<package>.obb
        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Cocos2dxHelper.obbFileName = getObbDir() + "/main." + versionCode + "." + getPackageName() + ".obb";
    }
}
