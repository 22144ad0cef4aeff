// The start: Robolectric, the app's host here, starts AppActivity as a launcher would and prints the
// app's log; then it shows what the start did. Run with: mvn -q test-compile exec:exec
package com.valvira.projectg;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        ShadowLog.stream = System.out;
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.valvira.projectg", AppActivity.class.getName());
        AppActivity app = Robolectric.buildActivity(AppActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Store (GetStore): " + Natives.GetStore());
        System.out.println("Billing set up: " + (app.GetIapHelper().GetIap() != null));
        System.out.println("Firebase token: " + AppActivity.firebaseToken);
        System.out.println("Service started: " + shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
