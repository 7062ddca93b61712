/*
 * Sends two ad events through an A$11 wrapped around a plain A, which logs each script under tag
 * A. Pointing ShadowLog.stream at System.out makes those logs print.
 */
package com.ironsource.sdk.controller;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Example: plays the ad SDK's part; the controller logs (tag A) each script the callback hands it. */
@RunWith(RobolectricTestRunner.class)
public class AdSdkExample {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        C callback = new A$11(new A());
        callback.a("onInterstitialReady", new JSONObject().put("placement", "level_end"));
        callback.a("onRewardedVideoClosed", new JSONObject().put("placement", "shop").put("reward", 20));
    }

}
