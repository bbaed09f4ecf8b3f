/*
 * Drives MainActivity through its screens with Robolectric and checks which views are visible,
 * which drawable resources image views show, which intents were started and which dialogs
 * appeared. JUnit builds a new instance for each test, so every test gets its own activity,
 * already created, started and resumed by setup(). image reads back the resource id a drawable was
 * created from. cycles puts a marker drawable on bg_face to detect whether the animation replaces
 * it.
 */
package com.melvivex.humaneyes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
    }

    private static int image(MainActivity activity, int id) {
        // It is static and takes the activity as a parameter so the same check can also read the
        // second activity in watchedVideoUnlocksSetFourForGood.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startsOnTheMenuWithSetFourLockedAndTheBanner() {
        assertTrue(shown(R.id.menu_screen));
        assertFalse(shown(R.id.choose_screen) || shown(R.id.main_screen));
        assertEquals(R.drawable.ic_4_lock, image(activity, R.id.choose_4));
        // The banner's loadAd sets its text to "Ad", so this text shows that a banner was loaded.
        assertEquals("Ad", ((TextView) activity.findViewById(R.id.adViewLayout)).getText().toString());
    }

    @Test
    public void startBackAndFaceTapsSwitchScreens() {
        tap(R.id.btn_start_logo);
        assertTrue(shown(R.id.choose_screen) && !shown(R.id.menu_screen));
        tap(R.id.btn_back);
        assertTrue(shown(R.id.menu_screen) && !shown(R.id.choose_screen));
        tap(R.id.btn_start);
        tap(R.id.choose_1);
        // The second back button is expected to stay hidden until the face is tapped.
        assertFalse(shown(R.id.btn_back2));
        tap(R.id.face);
        tap(R.id.btn_back2);
        assertTrue(shown(R.id.choose_screen) && !shown(R.id.main_screen));
    }

    @Test
    public void chosenSetShowsItsFirstFrameThenOnlyItsOwnFrames() {
        tap(R.id.btn_start);
        tap(R.id.choose_2);
        assertTrue(shown(R.id.main_screen) && !shown(R.id.choose_screen));
        assertEquals(R.drawable.dog_1, image(activity, R.id.bg_face));
        Set<Integer> seen = new HashSet<>();
        // 200 steps of 100 ms sample twenty seconds of animation; the frame must change at least
        // once and must never come from another set.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            seen.add(image(activity, R.id.bg_face));
        }
        assertTrue(seen.size() > 1);
        assertTrue(Arrays.asList(R.drawable.dog_1, R.drawable.dog_2, R.drawable.dog_3, R.drawable.dog_4).containsAll(seen));
    }

    /** Marks the background frame, runs the clock past the longest delay and tells whether a frame came. */
    private boolean cycles() {
        ((ImageView) activity.findViewById(R.id.bg_face)).setImageResource(R.drawable.ic_4);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Any change away from the marker means the animation delivered a frame within the three
        // seconds.
        return image(activity, R.id.bg_face) != R.drawable.ic_4;
    }

    @Test
    public void framesStopOffTheMainScreenAndWhilePaused() {
        tap(R.id.btn_start);
        tap(R.id.choose_1);
        // Pausing on the main screen must stop the frames and resuming must restart them; leaving
        // the screen by back or by btn_back2 must stop them again.
        controller.pause();
        assertFalse(cycles());
        controller.resume();
        assertTrue(cycles());
        activity.onBackPressed();
        assertFalse(cycles());
        tap(R.id.btn_start);
        tap(R.id.choose_1);
        tap(R.id.btn_back2);
        assertFalse(cycles());
    }

    private String opened(int id) {
        tap(id);
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void storeLinksFallBackToHttpWithoutAStoreApp() {
        // Without activity checks, Robolectric records every started intent, so the store-scheme
        // link counts as opened.
        assertEquals("market://details?id=com.example.catpiano", opened(R.id.piano_ad));
        ComponentName browser = new ComponentName("org.example.browser", "Browser");
        IntentFilter http = new IntentFilter(Intent.ACTION_VIEW);
        http.addCategory(Intent.CATEGORY_DEFAULT);
        http.addDataScheme("http");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, http);
        // With checks on, starting an intent that no activity resolves throws
        // ActivityNotFoundException; only the registered http browser resolves, so both links are
        // expected to fall back to their http form.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals("http://play.google.com/store/apps/details?id=com.example.catpiano", opened(R.id.piano_ad));
        assertEquals("http://play.google.com/store/search?q=pub:ExampleDev", opened(R.id.btn_more));
    }

    @Test
    public void backShowsTheHiddenMenuThenLeavesAndMenuKeyIsConsumed() {
        tap(R.id.btn_start);
        activity.onBackPressed();
        // The first back on the choose screen brings the menu up while the choose screen stays
        // visible; only the second back finishes the activity.
        assertTrue(shown(R.id.menu_screen) && shown(R.id.choose_screen));
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Taps the locked set 4 on the choose screen and answers the offer with the given button. */
    private void answerOffer(int button) {
        tap(R.id.btn_start);
        tap(R.id.choose_4);
        assertTrue(shown(R.id.choose_screen) && !shown(R.id.main_screen));
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.video), ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        offer.getButton(button).performClick();
        // Idling runs whatever the button posted to the main looper before the caller checks the
        // outcome.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void watchedVideoUnlocksSetFourForGood() {
        // Yes is expected to unlock set 4 at once and also in a fresh activity instance, which
        // then opens that set on dino_1.
        answerOffer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(R.drawable.ic_4, image(activity, R.id.choose_4));
        MainActivity again = Robolectric.setupActivity(MainActivity.class);
        assertEquals(R.drawable.ic_4, image(again, R.id.choose_4));
        again.findViewById(R.id.choose_4).performClick();
        assertEquals(R.drawable.dino_1, image(again, R.id.bg_face));
    }

    @Test
    public void noOrASkippedVideoLeavesSetFourLocked() {
        answerOffer(AlertDialog.BUTTON_NEGATIVE);
        // A video reported as skipped for the dino reward must not unlock the set.
        activity.onVideoCompleted("dino", true);
        assertFalse(activity.isDinoUnlocked());
        assertEquals(R.drawable.ic_4_lock, image(activity, R.id.choose_4));
    }
}
