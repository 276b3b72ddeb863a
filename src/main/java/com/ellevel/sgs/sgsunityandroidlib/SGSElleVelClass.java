/*
 * Reads the app's install referrer and passes it to a Unity game object as a string.
 * DebugLogNative builds a client and opens a connection with this object as listener. The setup
 * callback then either queries the referrer on a worker thread or reports an empty string. Results
 * are posted to the main looper before Unity is messaged, and the connection is ended after each
 * outcome.
 */
package com.ellevel.sgs.sgsunityandroidlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.unity3d.player.UnityPlayer;

public class SGSElleVelClass implements InstallReferrerStateListener {
    /**
     * Set by DebugLogNative before the connection starts; the callbacks rely on it being non-null.
     */
    InstallReferrerClient mReferrerClient;

    public void DebugLogNative(Context appContext) {
        mReferrerClient = InstallReferrerClient.newBuilder(appContext).build();
        mReferrerClient.startConnection(this);
    }

    public void OnInstallReferrerCallback(String referrerString) {
        UnityPlayer.UnitySendMessage("AppsflyerSDK", "OnInstallReferrerCallback", referrerString);
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        switch (responseCode) {
            case InstallReferrerClient.InstallReferrerResponse.OK:
                // The query runs off the callback thread, and its result is posted back to the
                // main looper.
                new Thread(() -> {
                    try {
                        ReferrerDetails response = mReferrerClient.getInstallReferrer();
                        runOnMainThread(() -> OnInstallReferrerCallback(response.getInstallReferrer()));
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        // A RemoteException still reaches Unity, as an empty string.
                        runOnMainThread(() -> OnInstallReferrerCallback(""));
                    } finally {
                        // Closes the connection whether or not the query succeeded.
                        mReferrerClient.endConnection();
                    }
                }).start();
                break;

            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                OnInstallReferrerCallback("");
                mReferrerClient.endConnection();
                break;

            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
            // Unavailable service and any unknown code take the same empty-string path as an
            // unsupported feature.
            default:
                OnInstallReferrerCallback("");
                mReferrerClient.endConnection();
                break;
        }
    }

    /**
     * Disconnection is ignored, and no reconnect is attempted.
     */
    @Override
    public void onInstallReferrerServiceDisconnected() {
    }

    private void runOnMainThread(Runnable r) {
        // Queues r on the main thread, so it runs after work already pending there.
        new Handler(Looper.getMainLooper()).post(r);
    }
}
