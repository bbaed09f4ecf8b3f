package com.melvivex.humaneyes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

/** AdmobLoader's interstitials and SendStat's own ads, with the stat server's reply served on stat_url's port. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private HttpServer server;
    private String asked;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // This must come before the activity is built so that its request runs synchronously on
        // the calling thread; only onPostExecute remains posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8808), 0);
        server.createContext("/", exchange -> {
            asked = exchange.getRequestURI().toString();
            byte[] reply = "First ad\tmarket://details?id=first\nSecond ad\tmarket://details?id=second\n".getBytes();
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private static int dialogs() {
        // Dismissed dialogs stay in this list, so the count only grows within a test.
        return ShadowDialog.getShownDialogs().size();
    }

    private void startTaps(int taps) {
        for (int tap = 0; tap < taps; tap++) {
            activity.findViewById(R.id.btn_start).performClick();
        }
    }

    @Test
    public void thirdStartTapsShowTheInterstitialLaterFourthOwnAdZero() {
        startTaps(2);
        idle(1000);
        startTaps(1);
        // The third tap's interstitial is expected exactly 200 ms after the tap: none at 199 ms,
        // one at 200 ms.
        idle(199);
        assertEquals(0, dialogs());
        idle(1);
        assertEquals(1, dialogs());
        ShadowDialog.getLatestDialog().dismiss();
        startTaps(1);
        idle(1000);
        assertEquals(2, dialogs());
        // The fourth tap shows own ad 0, whose message is the first line of the server's reply.
        assertEquals("First ad", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        startTaps(2);
        idle(200);
        assertEquals(3, dialogs());
    }

    @Test
    public void pauseDropsTheInterstitialStillDue() {
        startTaps(3);
        // Pausing inside the 200 ms wait must drop the interstitial that was still pending.
        controller.pause();
        idle(1000);
        assertEquals(0, dialogs());
    }

    @Test
    public void showOnStartChecksFromFiveSecondsEveryTwoUntilLoadedAndShowsOnce() {
        AdmobLoader loader = new AdmobLoader(activity, R.id.adViewLayout, true);
        loader.showInterstitial();
        idle(6000);
        assertEquals(1, dialogs());
        ShadowDialog.getLatestDialog().dismiss();
        idle(500);
        assertEquals(1, dialogs());
        idle(1000);
        // A second dialog is expected between 0.5 and 1.5 s after the first one is closed, and no
        // further dialog in the next 10 s.
        assertEquals(2, dialogs());
        ShadowDialog.getLatestDialog().dismiss();
        idle(10000);
        assertEquals(2, dialogs());
    }

    @Test
    public void ownAdOpensItsLinkAndOnlyReceivedAdsShow() {
        // asked still holds the request the activity made during setup.
        assertEquals("/ads.txt?app=com.melvivex.humaneyes", asked);
        SendStat stat = new SendStat(activity);
        stat.requestData();
        ShadowLooper.idleMainLooper();
        // Index 2 is past the two ads received, so nothing is shown.
        stat.showAD(2);
        assertEquals(0, dialogs());
        stat.showAD(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("market://details?id=second", shadowOf(activity).getNextStartedActivity().getDataString());

        // With the server stopped, the read throws, the list comes back empty, and showAD(0) adds
        // nothing to the single dialog left from showAD(1).
        server.stop(0);
        stat = new SendStat(activity);
        stat.requestData();
        ShadowLooper.idleMainLooper();
        stat.showAD(0);
        assertEquals(1, dialogs());
    }
}
