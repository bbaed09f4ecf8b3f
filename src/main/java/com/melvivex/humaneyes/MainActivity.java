/*
 * Shows animated pictures from one of four face sets and moves between a menu, a choice screen and
 * a main screen by toggling their visibility. Clicks drive the flow: start opens the choice screen
 * and counts toward ads, picking a set opens the main screen and starts a self-rescheduling
 * runnable that shows random images from that set, and the back paths and onPause stop it. The
 * fourth set stays locked until a flag in the activity's private preferences is set, which happens
 * when a rewarded video finishes without being skipped.
 */
package com.melvivex.humaneyes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

import java.util.Random;

public class MainActivity extends Activity implements ViewSwitcher.ViewFactory, View.OnClickListener, IUnityAdsListener {
    private AdmobLoader admobLoader;
    private SendStat WAStat;
    /**
     * The SAD_CNT test runs first, so on counts that fit both it wins: 3 and 9 give the
     * interstitial, 4 and 8 the SendStat ad, and 12 only the SendStat ad.
     */
    private final int AD_CNT =  3, SAD_CNT = 4;
    private int adCnt = 0;
    private ImageSwitcher face;
    private ImageView bg_face;
    private String TAG = "";
    private int currentFace = 0;
    /**
     * Each row is one face set, indexed by currentFace from 0 to 3, and each column is an image in
     * that set; initApp fills it before the runnable or ChooseItem can read it.
     */
    private int[][] faces;
    private Random rnd = new Random();

    private Handler updateHandler = new Handler();
    private Runnable updateRunnable = new Runnable() {

        @Override
        public void run() {
            int id = rnd.nextInt(faces[currentFace].length);
            bg_face.setImageResource(faces[currentFace][id]);
            face.setImageResource(faces[currentFace][id]);
            // Reschedules itself after 500 to 2499 ms, so the chain keeps running until ChooseItem,
            // btn_back2, back or a pause removes it.
            updateHandler.postDelayed(updateRunnable,  rnd.nextInt(2000) + 500);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // initApp must run before any click or resume, because it sets faces, face and bg_face,
        // which those handlers read.
        initApp();

        findViewById(R.id.menu_screen).setVisibility(View.VISIBLE);

    }

    private void initApp() {

        TAG = getString(R.string.tag);
        // Passing false means no interstitial on launch; onClick's counter decides when one is
        // shown.
        admobLoader = new AdmobLoader(this, R.id.adViewLayout, false);
        WAStat = new SendStat(this);
        WAStat.requestData();

        UnityAds.init(this, getString(R.string.unity_ads), this);
        UnityAds.changeActivity(this);

        faces = new int[][] {
            {R.drawable.cat_1, R.drawable.cat_2, R.drawable.cat_3, R.drawable.cat_4},
            {R.drawable.dog_1, R.drawable.dog_2, R.drawable.dog_3, R.drawable.dog_4},
            {R.drawable.woman_1, R.drawable.woman_2, R.drawable.woman_3, R.drawable.woman_4},
            {R.drawable.dino_1, R.drawable.dino_2, R.drawable.dino_3, R.drawable.dino_4}
        };

        // The unlock flag is read once here to pick the icon; onVideoCompleted changes the icon
        // later.
        if (isDinoUnlocked()){
            ((ImageView)findViewById(R.id.choose_4)).setImageResource(R.drawable.ic_4);
        } else {
            ((ImageView)findViewById(R.id.choose_4)).setImageResource(R.drawable.ic_4_lock);
        }
        bg_face = findViewById(R.id.bg_face);
        face = findViewById(R.id.face);
        // The switcher gets its two image views from makeView, so the factory must be set before
        // any setImageResource call on face.
        face.setFactory(this);
        Animation aniIn;
        Animation aniOut;
        aniIn = AnimationUtils.loadAnimation(this,
                android.R.anim.fade_in);
        aniIn.setDuration(200);
        aniOut = AnimationUtils.loadAnimation(this,
                android.R.anim.fade_out);
        aniOut.setDuration(200);
        face.setInAnimation(aniIn);
        face.setOutAnimation(aniOut);
    }

    @Override
    public View makeView() {
        ImageView i = new ImageView(this);
        i.setScaleType(ImageView.ScaleType.CENTER_CROP);
        i.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
        return i;
    }

    @Override
    protected void onResume() {
        super.onResume();
        UnityAds.changeActivity(this);
        // The check skips resuming while the menu is open: onBackPressed shows the menu over a
        // main screen that stays visible, so checking main alone would restart cycling under the
        // menu.
        if (findViewById(R.id.main_screen).getVisibility() == View.VISIBLE && findViewById(R.id.menu_screen).getVisibility() != View.VISIBLE) {
            updateHandler.postDelayed(updateRunnable, rnd.nextInt(2000) + 500);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start:
            case R.id.btn_start_logo:
                findViewById(R.id.menu_screen).setVisibility(View.INVISIBLE);

                findViewById(R.id.choose_screen).setVisibility(View.VISIBLE);
                findViewById(R.id.main_screen).setVisibility(View.INVISIBLE);

                // Counts every start tap; with 200 ms, the interstitial shows only if it has
                // loaded by then.
                adCnt++;
                if (adCnt % SAD_CNT == 0) {
                    WAStat.showAD(0);
                } else if (adCnt % AD_CNT == 0) {
                    admobLoader.showInterstitial(200);
                }
                break;
            case R.id.piano_ad:
                try {
                    // Opens the store app link first and falls back to the web page if no activity
                    // can handle it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.catpiano")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.catpiano")));
                }
                break;
            case R.id.btn_more:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExampleDev")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:ExampleDev")));
                }
                break;
            case R.id.btn_back:
                findViewById(R.id.menu_screen).setVisibility(View.VISIBLE);

                findViewById(R.id.choose_screen).setVisibility(View.INVISIBLE);
                findViewById(R.id.main_screen).setVisibility(View.INVISIBLE);
                break;
            // Tapping the face only reveals the second back button; btn_back2 then stops the
            // cycling and returns to the choice screen.
            case R.id.face:
                findViewById(R.id.btn_back2).setVisibility(View.VISIBLE);
                break;
            case R.id.btn_back2:
                updateHandler.removeCallbacks(updateRunnable);
                findViewById(R.id.menu_screen).setVisibility(View.INVISIBLE);

                findViewById(R.id.choose_screen).setVisibility(View.VISIBLE);
                findViewById(R.id.main_screen).setVisibility(View.INVISIBLE);
                break;
            case R.id.choose_1:
                ChooseItem(1);
                break;
            case R.id.choose_2:
                ChooseItem(2);
                break;
            case R.id.choose_3:
                ChooseItem(3);
                break;
            case R.id.choose_4:
                ChooseItem(4);
                break;
        }
    }

    private void ChooseItem(int id) {
        // A locked fourth set opens the video offer and leaves the screens and the cycling as they
        // were.
        if (id == 4 && !isDinoUnlocked()) {
            showOffer();
            return;
        }

        // Choice ids 1 to 4 map to rows 0 to 3, and the first image is shown at once before random
        // cycling begins.
        currentFace = id - 1;
        bg_face.setImageResource(faces[currentFace][0]);
        face.setImageResource(faces[currentFace][0]);
        findViewById(R.id.menu_screen).setVisibility(View.INVISIBLE);

        findViewById(R.id.choose_screen).setVisibility(View.INVISIBLE);
        findViewById(R.id.main_screen).setVisibility(View.VISIBLE);
        // Removing first keeps a single chain running even if one was already pending.
        updateHandler.removeCallbacks(updateRunnable);
        updateHandler.postDelayed(updateRunnable, rnd.nextInt(2000) + 500);
    }

    public boolean isDinoUnlocked() {
        // getPreferences uses a file private to this activity, which is the same one unlockDino
        // writes to.
        SharedPreferences sPref = getPreferences(MODE_PRIVATE);
        return sPref.getBoolean("dino_unlocked", false);
    }

    public void unlockDino() {
        SharedPreferences sPref = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean("dino_unlocked", true);
        ed.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed, so it does nothing.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Only the menu's visibility changes; the choice or main screen stays visible beneath it.
        // Pressing back on the menu itself uses the default, which finishes the activity.
        if (findViewById(R.id.menu_screen).getVisibility() == View.INVISIBLE) {
            findViewById(R.id.menu_screen).setVisibility(View.VISIBLE);
            updateHandler.removeCallbacks(updateRunnable);
        } else
            super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the pending interstitial shows and the image cycle; onResume restarts only the
        // cycle.
        admobLoader.onPause();
        updateHandler.removeCallbacks(updateRunnable);
    }

    // offers
    private void showOffer() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Only the positive button acts. If no video can be shown, nothing happens
                        // and the set stays locked.
                        UnityAds.setZone("rewardedVideoZone", "dino");    // rewarded video unlocks the dino
                        if (UnityAds.canShow()) {
                            UnityAds.show();
                        }

                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.video)).setPositiveButton(getString(R.string.yes), dialogClickListener)
                .setNegativeButton(getString(R.string.no), dialogClickListener).show();
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onVideoStarted() {

    }

    @Override
    public void onVideoCompleted(String rewardItemKey, boolean skipped) {
        // A completed video sets the flag and swaps the icon at once, so the next tap on choice 4
        // opens the set; a skipped video leaves it locked.
        if (!skipped) {
            unlockDino();
            ((ImageView)findViewById(R.id.choose_4)).setImageResource(R.drawable.ic_4);
        }
    }

    @Override
    public void onFetchCompleted() {

    }

    @Override
    public void onFetchFailed() {

    }
}
