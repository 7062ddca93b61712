/*
 * Provides static entry points Unity calls to show an in-app message or close the current one.
 * Each one forwards to the full-screen activity, using Unity's current activity as the context.
 */
package com.jalvifen.scale.inappmessages;

import com.unity3d.player.UnityPlayer;

public class ScaleSDK_InAppMessages {

    public static void _showInAppMessageAt(String inAppMessageId, String instanceId, String filePath, int callbackId) {
        InAppMessageFullScreenActivity.startInAppMessageFullScreenActivity(UnityPlayer.currentActivity, inAppMessageId, instanceId, filePath, callbackId);
    }

    public static void _closeInAppMessage() {
        InAppMessageFullScreenActivity.closeCurrent(UnityPlayer.currentActivity);
    }

}
