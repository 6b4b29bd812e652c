package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for Unity's UnityPlayer, which the game supplies: only the two members MyCall reaches
 * by reflection. Test scope only; the plug-in does not ship it.
 */
public class UnityPlayer {
    public static Activity currentActivity;

    /** Logs what the game object would receive. */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Only logs; Unity's own call delivers the message to that game object's method.
        Log.i("UnityPlayer", gameObject + "." + method + "(" + message + ")");
    }
}
