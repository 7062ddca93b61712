package com.jalvifen.scale;

import android.app.Activity;

import com.google.android.finsky.externalreferrer.InstallReferrerServiceStandIn;
import com.jalvifen.scale.attribution.InstallReferrerRetriever;
import com.jalvifen.scale.inappmessages.InAppMessageFullScreenActivity;
import com.jalvifen.scale.inappmessages.ScaleSDK_InAppMessages;
import com.jalvifen.scale.pushnotifications.ScaleSDK_PushNotifications;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Example: plays Unity's part (and the page's) and prints each message that Unity receives. */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    /**
     * Counts the Unity messages already printed, because Hosts.unityMessages returns the whole log
     * every time.
     */
    private int printed;

    private void print(String call) {
        System.out.println("> " + call);
        List<String> messages = Hosts.unityMessages();
        messages.subList(printed, messages.size()).forEach(message -> System.out.println("  " + message));
        printed = messages.size();
    }

    @Test
    public void run() {
        Activity unity = Robolectric.setupActivity(Activity.class);
        // Hosts.startedIntent reads started activities from this static field, so it is set before
        // any message is shown.
        UnityPlayer.currentActivity = unity;
        ScaleSDK._setGameObjectName("ScaleSDKReceiver");

        print("_areNotificationsEnabled() = " + ScaleSDK_PushNotifications._areNotificationsEnabled());

        Hosts.installPlayStore(unity, new InstallReferrerServiceStandIn("utm_source=example&utm_campaign=winter", 1765843200, 1765843260));
        InstallReferrerRetriever.retrieve(unity);
        print("InstallReferrerRetriever.retrieve(activity)");

        ScaleSDK_InAppMessages._showInAppMessageAt("welcome", "instance-1", "data/iam/welcome.html", 1);
        ActivityController<InAppMessageFullScreenActivity> shown = Hosts.startedMessage().setup();
        Hosts.page(shown.get()).onPresented();
        print("_showInAppMessageAt(welcome), page: onPresented()");

        ScaleSDK_InAppMessages._showInAppMessageAt("sale", "instance-2", "data/iam/sale.html", 2);
        // The second message is delivered to the already running activity through newIntent
        // instead of building a new one.
        shown.newIntent(Hosts.startedIntent());
        Hosts.page(shown.get()).onPresentFailed("missing image");
        print("_showInAppMessageAt(sale), page: onPresentFailed(missing image)");

        ScaleSDK_InAppMessages._showInAppMessageAt("gift", "instance-3", "data/iam/gift.html", 3);
        // The third message gets a freshly built activity.
        shown = Hosts.startedMessage().setup();
        Hosts.page(shown.get()).onAction("claim", "button", "false", "{\"gems\":50}");
        print("_showInAppMessageAt(gift), page: onAction(claim)");

        ScaleSDK_InAppMessages._showInAppMessageAt("news", "instance-4", "data/iam/news.html", 4);
        shown = Hosts.startedMessage().setup();
        // Closing works by starting the message activity again. The example delivers that intent
        // with newIntent and then prints isFinishing.
        ScaleSDK_InAppMessages._closeInAppMessage();
        shown.newIntent(Hosts.startedIntent());
        print("_showInAppMessageAt(news), _closeInAppMessage(): closed = " + shown.get().isFinishing());
    }

}
