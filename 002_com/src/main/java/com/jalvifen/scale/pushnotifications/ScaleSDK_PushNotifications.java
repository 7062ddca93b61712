/*
 * Tells Unity whether the user allows notifications for the app, checked through the compat
 * notification manager with Unity's current activity.
 */
package com.jalvifen.scale.pushnotifications;

import androidx.core.app.NotificationManagerCompat;

import com.unity3d.player.UnityPlayer;

public class ScaleSDK_PushNotifications {

    public static boolean _areNotificationsEnabled() {
        return NotificationManagerCompat.from(UnityPlayer.currentActivity).areNotificationsEnabled();
    }

}
