/*
 * Checks what InstallReferrerRetriever.retrieve reports to the game object. It reports the
 * referrer string and both timestamps when the Play Store's service answers, "not supported" when
 * no Play Store is installed, and "not available" when one is installed but its service cannot be
 * bound.
 */
package com.jalvifen.scale.attribution;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.android.finsky.externalreferrer.InstallReferrerServiceStandIn;
import com.jalvifen.scale.Hosts;
import com.jalvifen.scale.ScaleSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerRetrieverTest {

    /**
     * Robolectric gives each test a fresh application, so a package installed in one test does not
     * carry over to the next.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void nameGameObject() {
        ScaleSDK._setGameObjectName("Game");
    }

    @Test
    public void reportsTheReferrerAndItsTimes() {
        Hosts.installPlayStore(context, new InstallReferrerServiceStandIn("utm_source=ad", 100, 200));
        InstallReferrerRetriever.retrieve(context);

        assertEquals(List.of("Game.NativeMessageReceiver {\"method\":\"OnInstallReferrer\",\"payload\":"
                + "{\"installReferrer\":\"utm_source=ad\",\"clickTs\":100,\"installTs\":200}}"), Hosts.unityMessages());
    }

    @Test
    public void reportsNotSupportedWithoutPlayStoreAndNotAvailableWhenItsServiceCantBind() {
        InstallReferrerRetriever.retrieve(context);
        // Only runs the looper so the first error is logged before the Play Store is installed.
        // The log keeps that entry, so the final list still holds both errors.
        Hosts.unityMessages();
        Hosts.installPlayStore(context, null);
        InstallReferrerRetriever.retrieve(context);

        assertEquals(List.of("Game.NativeMessageReceiver {\"method\":\"OnInstallReferrer\",\"error\":\"not supported\"}",
                "Game.NativeMessageReceiver {\"method\":\"OnInstallReferrer\",\"error\":\"not available\"}"),
                Hosts.unityMessages());
    }

}
