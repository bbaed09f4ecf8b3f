/*
 * Loads an interstitial ad and an optional banner ad, and shows the interstitial on demand, after
 * a one-shot delay, or by polling until it is ready. The constructor builds requests that carry
 * the test device ids from resources, starts the interstitial load, and reloads the ad each time
 * one is closed so a later show call has one pending. The delayed paths post runnables on handlers
 * tied to the creating thread's looper, and onPause removes both.
 */
package com.melvivex.humaneyes;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobLoader {
    private static final boolean enabled = true;
    public InterstitialAd interstitial;
    private Handler adShow = new Handler();
    /**
     * Checks every 2000 ms until the interstitial has loaded, then shows it once; it first runs
     * 5000 ms after construction, and only when showOnStart is true.
     */
    private Runnable runAd = new Runnable() {
        public void run() {
            if (interstitial != null && interstitial.isLoaded()) {
                interstitial.show();
            } else {
                adShow.postDelayed(this, 2000);
            }
        }
    };
    private Handler adShow2 = new Handler();
    /**
     * Runs once: if the ad has not loaded when the delay ends, nothing is shown and no retry is
     * posted.
     */
    private Runnable runAd2 = new Runnable() {
        public void run() {
            if (interstitial != null && interstitial.isLoaded()) {
                interstitial.show();
            }
        }
    };

    public AdmobLoader(Context context, int ad_view_id, boolean showOnStart) {
        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(context.getString(R.string.banner_inter));
        // Create ad request.
        AdRequest.Builder adRequestBuilder =  new AdRequest.Builder();

        String[] testers = context.getResources().getStringArray(R.array.testersId);
        for (int i = 0; i < testers.length; i++) {
            adRequestBuilder.addTestDevice(testers[i]);
        }

        final AdRequest adRequest = adRequestBuilder.build();
        // Reloading with the same request on close keeps one ad ready for the next show.
        interstitial.setAdListener(new AdListener() {
            public void onAdClosed() {
                interstitial.loadAd(adRequest);
            }

            public void onAdLoaded() {
            }
        });
        if (enabled) {
            interstitial.loadAd(adRequest);
        }

        if (showOnStart)
            adShow.postDelayed(runAd, 5000);

        // The cast requires an Activity context; if no view has ad_view_id, adView is null and no
        // banner loads.
        AdView adView = ((Activity) context).findViewById(ad_view_id);
        AdRequest.Builder adRequestBannerBuilder =  new AdRequest.Builder();
        for (int i = 0; i < testers.length; i++) {
            adRequestBannerBuilder.addTestDevice(testers[i]);
        }
        final AdRequest adRequestBanner = adRequestBannerBuilder.build();
        try {
            if (adView != null) {
                adView.loadAd(adRequestBanner);
            }
        } catch (Exception e) {
        }
    }

    public void showInterstitial() {
        if (enabled && interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * A new call does not replace an earlier pending post, so each call adds its own check.
     */
    public void showInterstitial(int delay) {
        if (enabled)
            adShow2.postDelayed(runAd2, delay);
    }

    /**
     * Drops both pending shows so no ad appears while paused; a polling chain from showOnStart is
     * not restarted later.
     */
    public void onPause() {
        if(adShow != null && runAd != null)
            adShow.removeCallbacks(runAd);
        if(adShow2 != null && runAd2 != null)
            adShow2.removeCallbacks(runAd2);
    }
}
