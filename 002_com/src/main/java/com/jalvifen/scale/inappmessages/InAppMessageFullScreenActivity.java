/*
 * Shows one in-app message as an immersive full-screen WebView loaded from a local HTML file, and
 * reports to Unity whether it presented and which action closed it. The launch intent carries the
 * message id, instance id, file path and callback id. init builds the WebView, exposes this
 * activity to the page's JavaScript as ScaleSDK, and arms a 3000 ms timeout. The page then calls
 * onPresented or onPresentFailed, which send the present result, and later onAction, which sends
 * the chosen action and closes the activity. Load errors and the timeout take the failure path,
 * with the page's console errors appended. With SINGLE_TOP, new messages and close requests reach
 * a visible instance through onNewIntent.
 */
package com.jalvifen.scale.inappmessages;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.jalvifen.scale.ScaleSDK;

import org.json.JSONObject;

public class InAppMessageFullScreenActivity extends Activity {

    /**
     * Copied from the launch intent and put into every payload sent back, so Unity can match each
     * result to the request that opened it.
     */
    private String inAppMessageId;
    private String instanceId;
    private int callbackId;
    private WebView webView;
    private Handler handler;
    /**
     * Volatile because bridge methods run on a WebView background thread, while the timeout task
     * reads the flag on the main thread.
     */
    private volatile boolean timeoutCanceled;

    /**
     * Kept as a field so resetView can remove the same pending post from the handler it was posted
     * to.
     */
    Runnable timeoutRunnable;

    /** Synchronized: the page's console writes it on the UI thread while the bridge reads it. */
    private final StringBuffer webViewConsoleErrors = new StringBuffer();

    /**
     * Load failures, such as a missing file, go through onPresentFailed, so any console errors
     * collected so far are appended to the description.
     */
    private final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            onPresentFailed(description + ", path: " + failingUrl);
        }
    };

    private final WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if (consoleMessage.messageLevel().equals(ConsoleMessage.MessageLevel.ERROR)) {
                webViewConsoleErrors.append(" ").append(consoleMessage.message())
                    .append(", source: ").append(consoleMessage.sourceId())
                    .append("(").append(consoleMessage.lineNumber()).append(")")
                    .append(".");
            }
            return super.onConsoleMessage(consoleMessage);
        }
    };

    @SuppressLint("SetJavaScriptEnabled")
    private WebView buildWebView() {
        WebView webView = new WebView(this);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Only public methods marked @JavascriptInterface are reachable from the page, which calls
        // them as ScaleSDK.onPresented() and so on.
        webView.addJavascriptInterface(this, "ScaleSDK");
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        // JavaScript is needed for the bridge calls; geolocation, database and DOM storage stay
        // off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(false);
        webSettings.setDatabaseEnabled(false);
        webSettings.setDomStorageEnabled(false);
        return webView;
    }

    public static void closeCurrent(Context context) {
        Intent i = new Intent(context, InAppMessageFullScreenActivity.class);
        // With SINGLE_TOP, an instance already on top gets this intent in onNewIntent, which
        // finishes it; otherwise the new instance finishes in onCreate.
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.putExtra("shouldFinish", true);
        context.startActivity(i);
    }

    /**
     * Runs on the first create and again for each new message intent; callbackId falls back to 0
     * when the extra is missing.
     */
    private void init(Intent intent) {
        this.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
        this.inAppMessageId = intent.getStringExtra("inAppMessageId");
        this.instanceId = intent.getStringExtra("instanceId");
        String filePath = intent.getStringExtra("filePath");
        this.callbackId = intent.getIntExtra("callbackId", 0);
        webView = buildWebView();
        this.setContentView(webView);
        webView.loadUrl("file:///" + filePath);
        // A fresh handler is made on each init; resetView runs first on a new intent, so the
        // previous timeout is removed from the old handler before this one replaces it.
        handler = new Handler(Looper.getMainLooper());
        timeoutRunnable = new Runnable() {
            @Override
            public void run()
            {
                if (timeoutCanceled)
                {
                    return;
                }
                onPresentFailed("IAM failed to present in time.");
            }
        };
        // Timeout of 3000 ms; if neither onPresented nor onPresentFailed arrives first, it reports
        // a failure.
        handler.postDelayed(timeoutRunnable, 3000);
    }

    /**
     * Setting the flag first makes the pending timeout return without sending a second result. On
     * success the activity stays open and waits for onAction. On failure it closes on the UI
     * thread, because bridge callers run on another thread.
     */
    private void sendPresentResult(@Nullable String errorMessage) {
        this.timeoutCanceled = true;
        try {
            JSONObject payload = new JSONObject();
            payload.put("inAppMessageId", inAppMessageId);
            payload.put("instanceId", instanceId);
            payload.put("callbackId", callbackId);
            ScaleSDK.getInstance().unitySendMessageWithPayload("OnInAppMessagePresentResultNative", errorMessage, payload);
        } catch (Exception e) {
            ScaleSDK.logNativeError("Failed to send OnInAppMessagePresentResultNative to unity", e);
        } finally {
            // In the finally block, so a failed present still closes the activity even if building
            // or sending the result threw.
            if (errorMessage != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        close();
                    }
                });
            }
        }
    }

    /**
     * With SINGLE_TOP, a message shown while this activity is on top replaces the current content
     * through onNewIntent instead of stacking a second activity.
     */
    public static void startInAppMessageFullScreenActivity(Context context, String inAppMessageId, String instanceId, String filePath, int callbackId) {
        Intent i = new Intent(context, InAppMessageFullScreenActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.putExtra("inAppMessageId", inAppMessageId);
        i.putExtra("instanceId", instanceId);
        i.putExtra("filePath", filePath);
        i.putExtra("callbackId", callbackId);
        context.startActivity(i);
    }

    public void close() {
        // resetView runs before finish so the timeout cannot fire while the activity is finishing
        // and the WebView is released.
        this.resetView();
        timeoutCanceled = true;
        this.finish();
    }

    public void destroyWebView() {
        // The null check lets later calls, for example close after an earlier reset, return
        // without touching a destroyed view.
        if (webView == null) {
            return;
        }

        webView.clearHistory();
        webView.clearCache(true);
        webView.onPause();
        webView.removeAllViews();
        webView.destroyDrawingCache();
        webView.destroy();
        webView = null;
    }

    /**
     * The page calls this once the user acts, and it always ends by closing the activity. auto
     * becomes true only for the exact string "true", so "TRUE" gives false.
     */
    @JavascriptInterface
    public void onAction(String id, String type, String auto, String payload) {

        try {
            JSONObject action = new JSONObject();
            action.put("id", id);
            action.put("type", type);
            action.put("auto", auto.equals("true"));
            action.put("payload", payload);

            JSONObject message = new JSONObject();
            message.put("inAppMessageId", inAppMessageId);
            message.put("instanceId", instanceId);
            message.put("callbackId", callbackId);
            // The action is stored as a JSON string, not a nested object, so Unity must parse it a
            // second time.
            message.put("action", action.toString());

            ScaleSDK.getInstance().unitySendMessageWithPayload("OnInAppMessageClosedActionNative", null, message);
        } catch (Exception e) {
            ScaleSDK.logNativeError("Failed to send OnInAppMessageClosedActionNative with payload to unity", e);
        } finally {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    close();
                }
            });
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A close request that started a fresh instance, with no message on top, finishes at once
        // without building a view or sending any result.
        if (getIntent().getBooleanExtra("shouldFinish", false)) {
            this.finish();
            return;
        }
        // requestFeature has to come before the first setContentView, so it runs once, before init.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        init(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A close request reaching the visible instance destroys its WebView and finishes it
        // without sending a present result.
        if (intent.getBooleanExtra("shouldFinish", false)) {
            this.close();
            return;
        }
        // Re-armed so the new message's timeout can fire after an earlier message canceled it, and
        // cleared so the new message reports only its own console errors.
        timeoutCanceled = false;
        webViewConsoleErrors.setLength(0);
        this.resetView();
        this.init(intent);
    }

    /**
     * Reached from the page, from the WebViewClient on a load error, and from the timeout. For
     * example, "IAM failed to present in time." plus " x is not defined, source: a.html(3)."
     * becomes the error text sent to Unity.
     */
    @JavascriptInterface
    public void onPresentFailed(String errorMessage) {
        if (webViewConsoleErrors.length() > 0) {
            errorMessage += webViewConsoleErrors.toString(); // append console errors collected from the page
        }
        sendPresentResult(errorMessage);
    }

    @JavascriptInterface
    public void onPresented() {

        // Stops the timeout from reporting a failure and leaves the message on screen.
        sendPresentResult(null);
    }

    /**
     * Expects init to have run, since handler and timeoutRunnable are first set there.
     */
    public void resetView() {
        handler.removeCallbacks(timeoutRunnable);
        destroyWebView();
    }

}
