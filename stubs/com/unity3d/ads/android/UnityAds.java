// Stand-in for Unity Ads 1.x, which no registry here serves: no video is played; show() tells the
// listener that the video of the zone was shown, watched to the end and hidden.
package com.unity3d.ads.android;

import android.app.Activity;

public class UnityAds {
    private static Activity activity;
    private static IUnityAdsListener listener;
    private static String rewardItemKey;

    public static void init(Activity activity, String gameId, IUnityAdsListener listener) {
        UnityAds.activity = activity;
        UnityAds.listener = listener;
    }

    public static void changeActivity(Activity activity) {
        UnityAds.activity = activity;
    }

    public static void setZone(String zoneId, String rewardItemKey) {
        UnityAds.rewardItemKey = rewardItemKey;
    }

    public static boolean canShow() {
        return activity != null && listener != null;
    }

    public static void show() {
        listener.onShow();
        listener.onVideoStarted();
        listener.onVideoCompleted(rewardItemKey, false);
        listener.onHide();
    }
}
