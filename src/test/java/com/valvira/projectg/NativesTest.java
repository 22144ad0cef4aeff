/*
 * Checks the static helpers in Natives against a running app: an AES round trip with a
 * 32-character key, the OBB path, the Firebase token, the empty device number and the LogPrint
 * tag, plus decryption with the wrong key.
 */
package com.valvira.projectg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import javax.crypto.BadPaddingException;

@RunWith(RobolectricTestRunner.class)
public class NativesTest {

    static final String KEY = "0123456789abcdef0123456789abcdef";

    @Test
    public void helpersAnswerFromTheRunningApp() throws Exception {
        AppActivity app = AppActivityTest.launch();
        // Mixed Korean and ASCII text shows that the round trip keeps non-ASCII characters.
        String secret = Natives.aes_encrypt("열쇠 key 1", KEY);
        assertNotEquals("열쇠 key 1", secret);
        assertEquals("열쇠 key 1", Natives.aes_decrypt(secret, KEY));

        // The path follows Android's main.<version>.<package>.obb pattern under the app's OBB
        // directory, with version 1.
        assertEquals(app.getObbDir() + "/main.1.com.valvira.projectg.obb", Natives.GetOBBPath());
        assertEquals(AppActivity.firebaseToken, Natives.GetFirebaseToken());
        assertEquals("", Natives.GetDeviceNumber());
        Natives.LogPrint("hello");
        assertEquals("hello", ShadowLog.getLogsForTag("LogPrint").get(0).msg);
    }

    @Test(expected = BadPaddingException.class)
    public void decryptWithWrongKeyFails() throws Exception {
        // Decrypting with a different key is expected to fail with BadPaddingException instead of
        // giving wrong text.
        Natives.aes_decrypt(Natives.aes_encrypt("secret", KEY), "fedcba9876543210fedcba9876543210");
    }
}
