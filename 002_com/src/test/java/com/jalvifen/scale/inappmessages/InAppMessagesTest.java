/*
 * Drives the in-app message flow end to end. _showInAppMessageAt has Unity's activity start
 * InAppMessageFullScreenActivity; the test builds that activity from the intent, then acts either
 * as the page through the ScaleSDK JavaScript interface or as the WebView through its shadowed
 * clients. Each case checks what reaches the game object's NativeMessageReceiver and whether the
 * activity finishes. Presenting keeps it open, while a load error, a three-second silence, a page
 * action or a close from Unity finishes it. A second message reuses the running activity. show and
 * ids tie every report to the ids of the message that caused it.
 */
package com.jalvifen.scale.inappmessages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;

import com.jalvifen.scale.Hosts;
import com.jalvifen.scale.ScaleSDK;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InAppMessagesTest {

    /**
     * Shared opening of every present-result report. Each test appends either error or payload,
     * then the closing braces.
     */
    private static final String PRESENT = "Game.NativeMessageReceiver {\"method\":\"OnInAppMessagePresentResultNative\",";

    @Before
    public void startUnity() {
        // Set before each test so that startedIntent has an activity to read from and messages
        // have a named receiver.
        UnityPlayer.currentActivity = Robolectric.setupActivity(Activity.class);
        ScaleSDK._setGameObjectName("Game");
    }

    private ActivityController<InAppMessageFullScreenActivity> show(String id) {
        // The callback id 7 given here shows up as callbackId in every payload built by ids.
        ScaleSDK_InAppMessages._showInAppMessageAt(id, "i-" + id, "iam/" + id + ".html", 7);
        return Hosts.startedMessage();
    }

    private static String ids(String id) {
        // Left without a closing brace so callers can append more. For example, ids("m1") + "}}"
        // closes both the payload and the message.
        return "{\"inAppMessageId\":\"" + id + "\",\"instanceId\":\"i-" + id + "\",\"callbackId\":7";
    }

    @Test
    public void presentedReportsTheIdsAndKeepsShowing() {
        InAppMessageFullScreenActivity message = show("m1").setup().get();
        assertEquals("file:///iam/m1.html", shadowOf(Hosts.webView(message)).getLastLoadedUrl());

        Hosts.page(message).onPresented();
        // Idling past three seconds shows that the timeout no longer reports once the page has
        // answered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals(List.of(PRESENT + "\"payload\":" + ids("m1") + "}}"), Hosts.unityMessages());
        assertFalse(message.isFinishing());
    }

    @Test
    public void loadErrorReportsFailureWithConsoleErrorsAndCloses() {
        InAppMessageFullScreenActivity message = show("m1").setup().get();
        WebView webView = Hosts.webView(message);
        // A console error logged before the load failure is later appended to the error text as
        // message, source and line.
        shadowOf(webView).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage("boom", "page.js", 12, ConsoleMessage.MessageLevel.ERROR));

        shadowOf(webView).getWebViewClient().onReceivedError(webView, -1, "not found", "m1.html");

        // The error text is built from the description, then "path:" with the failing URL, then
        // the console error: "not found, path: m1.html boom, source: page.js(12)."
        assertEquals(List.of(PRESENT + "\"error\":\"not found, path: m1.html boom, source: page.js(12).\",\"payload\":"
                + ids("m1") + "}}"), Hosts.unityMessages());
        assertTrue(message.isFinishing());
    }

    @Test
    public void noAnswerWithinThreeSecondsReportsFailureAndCloses() {
        ActivityController<InAppMessageFullScreenActivity> controller = show("m1");
        // The start time is read before setup, so the deadline is measured from no earlier than
        // the activity's creation.
        long start = SystemClock.uptimeMillis();
        InAppMessageFullScreenActivity message = controller.setup().get();

        // Runs to 2999 ms after start and expects nothing yet. The next 1 ms reaches 3000 ms, and
        // the timeout report arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(start + 2999 - SystemClock.uptimeMillis()));
        assertEquals(List.of(), Hosts.unityMessages());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));

        assertEquals(List.of(PRESENT + "\"error\":\"IAM failed to present in time.\",\"payload\":" + ids("m1") + "}}"),
                Hosts.unityMessages());
        assertTrue(message.isFinishing());
    }

    @Test
    public void secondMessageReusesTheActivityAndReportsItsOwnIds() {
        ActivityController<InAppMessageFullScreenActivity> controller = show("m1").setup();
        InAppMessageFullScreenActivity message = controller.get();
        Hosts.page(message).onPresented();

        // Only the intent of the second show is used, and it is delivered to the activity already
        // running.
        controller.newIntent(show("m2").getIntent());
        Hosts.page(message).onPresented();

        // The same instance, a new URL and a report per message show that the activity reloads for
        // the second message.
        assertSame(message, controller.get());
        assertEquals("file:///iam/m2.html", shadowOf(Hosts.webView(message)).getLastLoadedUrl());
        assertEquals(List.of(PRESENT + "\"payload\":" + ids("m1") + "}}", PRESENT + "\"payload\":" + ids("m2") + "}}"),
                Hosts.unityMessages());
    }

    @Test
    public void actionReportsAndCloses() {
        InAppMessageFullScreenActivity message = show("m1").setup().get();

        // The action arrives as a JSON string inside the message, so its quotes are escaped twice
        // in the expected literal. "true" becomes JSON true and "{}" stays a string.
        Hosts.page(message).onAction("b1", "close", "true", "{}");

        assertEquals(List.of("Game.NativeMessageReceiver {\"method\":\"OnInAppMessageClosedActionNative\",\"payload\":"
                + ids("m1") + ",\"action\":\"{\\\"id\\\":\\\"b1\\\",\\\"type\\\":\\\"close\\\",\\\"auto\\\":true,"
                + "\\\"payload\\\":\\\"{}\\\"}\"}}"), Hosts.unityMessages());
        assertTrue(message.isFinishing());
    }

    @Test
    public void actionWithoutAutoStillCloses() {
        InAppMessageFullScreenActivity message = show("m1").setup().get();

        // With auto null nothing is reported, yet the activity still finishes.
        Hosts.page(message).onAction("b1", "close", null, "{}");

        assertEquals(List.of(), Hosts.unityMessages());
        assertTrue(message.isFinishing());
    }

    @Test
    public void closeFinishesTheMessageOnTopWithoutReporting() {
        ActivityController<InAppMessageFullScreenActivity> controller = show("m1").setup();

        ScaleSDK_InAppMessages._closeInAppMessage();
        // Closing starts the message activity again, and finishing follows delivery of that intent
        // through newIntent.
        controller.newIntent(Hosts.startedIntent());
        // Idling past the three seconds shows that a closed message sends nothing, not even a late
        // timeout failure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertTrue(controller.get().isFinishing());
        assertEquals(List.of(), Hosts.unityMessages());
    }

}
