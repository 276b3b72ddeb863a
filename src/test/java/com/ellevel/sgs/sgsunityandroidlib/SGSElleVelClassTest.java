/*
 * Checks that SGSElleVelClass.DebugLogNative reports the install referrer to Unity. With no store
 * service present it should send an empty string, and once the store's referrer service is
 * registered, matched by intent filter and bound, it should send that service's referrer. Each
 * check takes one message from UnityPlayer's shared queue, so the empty-referrer check must run
 * first.
 */
package com.ellevel.sgs.sgsunityandroidlib;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import com.google.android.finsky.externalreferrer.ReferrerService;
import com.unity3d.player.UnityPlayer;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SGSElleVelClassTest {
    @Test
    public void sendsTheReferrerOrEmptyToUnity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Nothing is registered yet, so the expected referrer is the empty string.
        assertReferrer(app, "");

        ComponentName store = new ComponentName("com.android.vending",
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        var packages = shadowOf(app.getPackageManager());
        packages.addServiceIfNotPresent(store);
        packages.addIntentFilterForService(store,
                new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        packages.getInternalMutablePackageInfo("com.android.vending").versionCode = 80837300;
        // Robolectric hands this ReferrerService to bindService calls for the store component, and
        // it answers with install_referrer set to utm_source=a.
        shadowOf(app).setComponentNameAndServiceForBindService(store, new ReferrerService("utm_source=a"));
        assertReferrer(app, "utm_source=a");
    }

    private static void assertReferrer(Application app, String referrer) throws Exception {
        new SGSElleVelClass().DebugLogNative(app);
        // poll waits up to 10 seconds, so a message sent after DebugLogNative returns still
        // counts. On timeout it returns null and the array comparison fails.
        assertArrayEquals(new String[] {"AppsflyerSDK", "OnInstallReferrerCallback", referrer},
                UnityPlayer.messages.poll(10, TimeUnit.SECONDS));
    }
}
