package com.valvira.projectg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    static AppActivity launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.valvira.projectg", AppActivity.class.getName());
        AppActivity app = Robolectric.buildActivity(AppActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }

    @Test
    public void startSetsUpBillingPushScreenAndService() {
        AppActivity app = launch();

        assertTrue(AppActivity.GetInstance() == app);
        assertNotNull(app.GetIapHelper().GetIap());
        assertFalse(AppActivity.firebaseToken.isEmpty());
        assertTrue((app.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(TOFService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
