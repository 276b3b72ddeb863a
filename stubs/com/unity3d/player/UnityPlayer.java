// Stand-in for Unity's player, a host not rebuilt here: keeps each message sent to Unity.
package com.unity3d.player;

import java.util.concurrent.LinkedBlockingQueue;

public class UnityPlayer {
    public static final LinkedBlockingQueue<String[]> messages = new LinkedBlockingQueue<>();

    public static void UnitySendMessage(String object, String method, String message) {
        messages.add(new String[] {object, method, message});
    }
}
