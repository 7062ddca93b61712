/*
 * Checks that _areNotificationsEnabled follows the notification setting seen through Unity's
 * current activity. It is true by default under Robolectric and false once that activity's
 * NotificationManager is set to disabled.
 */
package com.jalvifen.scale.pushnotifications;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScaleSDK_PushNotificationsTest {

    @Test
    public void followsTheAppsNotificationSetting() {
        UnityPlayer.currentActivity = Robolectric.setupActivity(Activity.class);
        assertTrue(ScaleSDK_PushNotifications._areNotificationsEnabled());

        // Disabling notifications after the first call flips the result, so the setting is read on
        // every call rather than kept.
        shadowOf(UnityPlayer.currentActivity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        assertFalse(ScaleSDK_PushNotifications._areNotificationsEnabled());
    }

}
