/*
 * Reads the Play install referrer and reports it to Unity as an OnInstallReferrer message.
 * retrieve starts an asynchronous connection, and the listener acts once setup finishes. On
 * success it queries the referrer details and sends the referrer URL with the click and
 * install-begin times in seconds. When the feature is unsupported or the service is unavailable,
 * it sends only an error text with no payload.
 */
package com.jalvifen.scale.attribution;

import android.content.Context;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.jalvifen.scale.ScaleSDK;

import org.json.JSONObject;

public class InstallReferrerRetriever {

    public static void retrieve(Context context) {
        // A new client is built on each call, so each retrieve opens and handles its own
        // connection.
        final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(context).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        // Connection established.
                        try {
                            // getInstallReferrer is declared to throw RemoteException; the catch
                            // covers that and JSON errors alike, and the finally block ends the
                            // connection whether or not the message was sent.
                            ReferrerDetails response = referrerClient.getInstallReferrer();
                            String referrerUrl = response.getInstallReferrer();
                            // Both timestamps are seconds, not milliseconds, and are sent to Unity
                            // unchanged as JSON numbers.
                            long clickTimestampSeconds = response.getReferrerClickTimestampSeconds();
                            long installTimestampSeconds = response.getInstallBeginTimestampSeconds();

                            JSONObject result = new JSONObject();
                            result.put("installReferrer", referrerUrl);
                            result.put("clickTs", clickTimestampSeconds);
                            result.put("installTs", installTimestampSeconds);
                            ScaleSDK.getInstance().unitySendMessageWithPayload("OnInstallReferrer", null, result);

                        } catch (Exception e) {
                            ScaleSDK.logNativeError("Could not send the installReferrer info", e);
                        } finally {
                            referrerClient.endConnection();
                        }
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        // API not available on the current Play Store app.
                        ScaleSDK.getInstance().unitySendMessageWithPayload("OnInstallReferrer", "not supported", null);
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        // Connection couldn't be established.
                        ScaleSDK.getInstance().unitySendMessageWithPayload("OnInstallReferrer", "not available", null);
                        // Response codes other than these three match no case, and no message
                        // reaches Unity for them.
                        break;
                }
            }
            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }

}
