/*
 * Helpers that play the plug-in's hosts through Robolectric shadows. unityMessages runs the main
 * looper and reads back what the UnityPlayer stub logged under tag Unity. installPlayStore
 * registers a Play Store package whose referrer service either binds to a given binder or fails to
 * bind. startedIntent, startedMessage, webView and page follow an in-app message step by step:
 * from the intent Unity's activity was asked to start, to the activity built from it, its WebView,
 * and the JavaScript interface that WebView exposes. All state sits in Robolectric's shadows, so
 * each call sees what earlier code in the same test did.
 */
package com.jalvifen.scale;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jalvifen.scale.inappmessages.InAppMessageFullScreenActivity;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** Plays the parts of the plug-in's hosts for tests and examples: Unity, the Play Store, the page. */
public class Hosts {

    /** Runs what the plug-in posted to the main looper and returns every message Unity received. */
    public static List<String> unityMessages() {
        // Idling first runs posted work, so messages sent through the looper are logged before the
        // read. ShadowLog keeps every entry, so the list also holds messages returned by earlier
        // calls.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag("Unity").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** Installs a Play Store whose referrer service binds to the given binder, or, when null, can't be bound. */
    public static void installPlayStore(Context context, IBinder referrerService) {
        ComponentName component = new ComponentName("com.android.vending",
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        ServiceInfo service = new ServiceInfo();
        service.packageName = component.getPackageName();
        service.name = component.getClassName();
        PackageInfo playStore = new PackageInfo();
        playStore.packageName = component.getPackageName();
        playStore.versionCode = 80837300;
        playStore.services = new ServiceInfo[] {service};
        // installPackage makes the package manager report this package together with its referrer
        // service.
        shadowOf(context.getPackageManager()).installPackage(playStore);
        Application application = (Application) context.getApplicationContext();
        // With null, bindService to the component fails. Otherwise bindService connects to the
        // given binder.
        if (referrerService == null) {
            shadowOf(application).declareComponentUnbindable(component);
        } else {
            shadowOf(application).setComponentNameAndServiceForBindService(component, referrerService);
        }
    }

    /** The intent that the plug-in last had Unity's activity start. */
    public static Intent startedIntent() {
        // getNextStartedActivity removes the intent it returns, so each started intent is handed
        // out only once.
        return shadowOf(UnityPlayer.currentActivity).getNextStartedActivity();
    }

    /** The message activity that the plug-in last had Unity's activity start, not yet created. */
    public static ActivityController<InAppMessageFullScreenActivity> startedMessage() {
        // buildActivity only wraps the intent; the caller's setup() or newIntent drives the
        // lifecycle.
        return Robolectric.buildActivity(InAppMessageFullScreenActivity.class, startedIntent());
    }

    public static WebView webView(InAppMessageFullScreenActivity message) {
        // Takes the first child of the content view and casts it, so this throws
        // ClassCastException if that child is not a WebView.
        return (WebView) ((ViewGroup) message.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The object that the page's script reaches as ScaleSDK. */
    public static InAppMessageFullScreenActivity page(InAppMessageFullScreenActivity message) {
        // The cast expects the object registered under ScaleSDK to be the message activity itself.
        // Calling its methods stands in for the page's script.
        return (InAppMessageFullScreenActivity) shadowOf(webView(message)).getJavascriptInterface("ScaleSDK");
    }

}
