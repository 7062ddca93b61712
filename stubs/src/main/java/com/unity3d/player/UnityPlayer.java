// Stand-in for the Unity engine's UnityPlayer: Unity is the host and is not here. It holds the
// activity that Unity would set and logs each message sent to a game object.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

    public static Activity currentActivity;

    /**
     * Only logs under tag Unity; real Unity calls the method on the named game object.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + " " + message);
    }

}
