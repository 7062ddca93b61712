/*
 * Sends native results to Unity as JSON strings and logs native failures to standard error.
 * Callers build a message from a callback name, an optional error text and an optional JSON
 * payload. The message is posted to the main thread and delivered to the Unity game object named
 * through _setGameObjectName. The name is read when the posted task runs, not when it is posted,
 * so a name set just before delivery still applies.
 */
package com.jalvifen.scale;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.unity3d.player.UnityPlayer;

import java.io.PrintWriter;

import org.json.JSONObject;

public class ScaleSDK {

    /**
     * Created when the class loads, so getInstance never returns null and all callers share one
     * handler and one game object name.
     */
    private static final ScaleSDK instance = new ScaleSDK();
    /**
     * Bound to the main looper, so UnitySendMessage runs on the UI thread even when callers are on
     * referrer callback or WebView JavaScript bridge threads.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String gameObjectName;

    public static void _setGameObjectName(String gameObjectName) {
        instance.gameObjectName = gameObjectName;
    }

    public static ScaleSDK getInstance() {
        return instance;
    }

    public static void logNativeError(String message, @Nullable Exception e) {
        // The writer is only flushed and never closed, so System.err stays open for later writes.
        PrintWriter writer = new PrintWriter(System.err);
        writer.printf("ScaleSDK Native error: %s %n", message);
        if (e != null)
        {
            e.printStackTrace(writer);
        }
        writer.flush();
    }

    /**
     * Keys are left out when their argument is null; for example, method "OnInstallReferrer" with
     * error "not supported" and no payload gives {"method":"OnInstallReferrer","error":"not
     * supported"}.
     */
    public void unitySendMessageWithPayload(final String method, final String errorMessage, final JSONObject payload) {
        final JSONObject json = new JSONObject();
        try {
            json.put("method", method);
            if (errorMessage != null) {
                json.put("error", errorMessage);
            }
            if (payload != null) {
                json.put("payload", payload);
            }
        } catch (Exception e) {
            logNativeError("Failed to build message for callback: " + method, e);
            return;
        }
        final String messageStr = json.toString();
        if (messageStr == null) {
            logNativeError("Could not serialize JSON message for callback: " + method, null);
            return;
        }
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Every message goes to the single receiver method "NativeMessageReceiver",
                    // and the "method" key tells the Unity side which callback it is for.
                    UnityPlayer.UnitySendMessage(gameObjectName, "NativeMessageReceiver", messageStr);
                } catch (Exception e) {
                    logNativeError("Could not send to NativeMessageReceiver with messageStr: " + messageStr, e);
                }
            }
        });
    }

}
