package com.jalvifen.scale;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScaleSDKTest {

    @Test
    public void messagesReachTheNamedGameObjectInCallOrder() throws Exception {
        ScaleSDK._setGameObjectName("Game");
        ScaleSDK.getInstance().unitySendMessageWithPayload("First", null, null);
        ScaleSDK.getInstance().unitySendMessageWithPayload("Second", "bad", new JSONObject().put("k", 1));

        assertEquals(List.of("Game.NativeMessageReceiver {\"method\":\"First\"}",
                "Game.NativeMessageReceiver {\"method\":\"Second\",\"error\":\"bad\",\"payload\":{\"k\":1}}"),
                Hosts.unityMessages());
    }

}
