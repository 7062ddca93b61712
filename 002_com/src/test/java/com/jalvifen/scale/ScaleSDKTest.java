/*
 * Checks two ScaleSDK entry points. unitySendMessageWithPayload wraps the method name, plus error
 * and payload when given, in one JSON object and delivers it to the named game object's
 * NativeMessageReceiver in call order. logNativeError writes each error, and its cause when given,
 * to System.err.
 */
package com.jalvifen.scale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScaleSDKTest {

    @Test
    public void messagesReachTheNamedGameObjectInCallOrder() throws Exception {
        ScaleSDK._setGameObjectName("Game");
        ScaleSDK.getInstance().unitySendMessageWithPayload("First", null, null);
        ScaleSDK.getInstance().unitySendMessageWithPayload("Second", "bad", new JSONObject().put("k", 1));

        // Null error and payload leave those keys out entirely rather than writing JSON null.
        assertEquals(List.of("Game.NativeMessageReceiver {\"method\":\"First\"}",
                "Game.NativeMessageReceiver {\"method\":\"Second\",\"error\":\"bad\",\"payload\":{\"k\":1}}"),
                Hosts.unityMessages());
    }

    @Test
    public void everyNativeErrorReachesStderr() {
        PrintStream stderr = System.err;
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // Autoflush is on, so each println reaches the buffer before it is read.
        System.setErr(new PrintStream(written, true));
        try {
            ScaleSDK.logNativeError("first", null);
            ScaleSDK.logNativeError("second", new IllegalStateException("cause"));
        } finally {
            // Restoring stderr in finally keeps a throw from logNativeError from leaving it
            // redirected for later tests.
            System.setErr(stderr);
        }

        String log = written.toString();
        assertTrue(log, log.contains("ScaleSDK Native error: first") && log.contains("ScaleSDK Native error: second")
                && log.contains("IllegalStateException: cause"));
    }

}
