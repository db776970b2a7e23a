/*
 * Runs a drawing screen that shows one of ten items, indexed 0 to 9 by the static currentPosition,
 * using an image pager fragment, a view pager fragment and a DrawingFragment in one container.
 * Next and Prev move the index with wraparound and rebuild those fragments, More opens a grid
 * fragment in a second container, and Menu leaves the screen. Every button and the back key do
 * nothing while MainActivity.CHECK_BRUSH is true. A shared static MediaPlayer plays the button
 * sounds, and a banner ad is created in onCreate, loaded after a posted delay and then paused,
 * resumed and destroyed with the activity.
 */
package com.jalvoza.drawline.data;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.jalvoza.drawline.MainActivity;
import com.jalvoza.drawline.R;
import com.jalvoza.drawline.fragment.BounceInterpolator_Show;
import com.jalvoza.drawline.fragment.DrawLine5_GridFragment;
import com.jalvoza.drawline.fragment.DrawLine5_ImagePagerFragment;
import com.jalvoza.drawline.fragment.DrawLine5_ViewPagerFragment;
import com.jalvoza.drawline.fragment.DrawingFragment;
import com.jalvoza.drawline.fragment.ImagePager2Fragment;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.Collections;

public class DrawLine5Activity extends AppCompatActivity {

    private static final String DEBUG_TAG = "DEBUG_TAB:";
    private static final String SCREEN_NAME = "Screen";
    private static final String PREF_NAME = "config";
    /**
     * Read in onCreate from the "config" preferences under key "Screen", falling back to 800 when
     * nothing is stored there.
     */
    public static int SCREEN_WIDTH = 800;
    /**
     * Kept in 0..9 by the Next and Prev handlers. Being static, it outlives this instance, and it
     * is also written to the saved state bundle.
     */
    public static int currentPosition;
    private static final String KEY_CURRENT_POSITION = "KEY_CURRENT_POSITION";
    private ImageButton imageButton_Menu, imageButton_More, imageButton_Next, imageButton_Prev;
    private FragmentManager fragmentManager;
    /**
     * Shared by every call to playSound and stopIfPlating, so starting a new sound first releases
     * the one held here.
     */
    private static MediaPlayer mdPlayer;
    /**
     * Stays true while the grid opened by More is closed. onBackPressed reads it to choose between
     * closing the grid and leaving the screen.
     */
    public static boolean CHECK_STATUS = true;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawing);

        FrameLayout adContainerView = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        // Loading is posted to the container's queue, so it runs after onCreate returns rather
        // than during it.
        adContainerView.post(this::loadBanner);

        final SharedPreferences sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        SCREEN_WIDTH = sharedPreferences.getInt(SCREEN_NAME, 800);
        LinearLayout frameBook = findViewById(R.id.linearlayout_container);
        frameBook.setBackgroundResource(R.drawable.frame_learning);

        fragmentManager = getSupportFragmentManager();
        // On recreation, super.onCreate has already restored the fragments, so only the index is
        // read back. The fragment transactions below run only on a fresh start.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt(KEY_CURRENT_POSITION, 0);
            savedInstanceState.clear();
        } else {
            // A fresh start resets both flags and the index, and counts one more visit in
            // MainActivity.COUNT_ADM, which the Menu and back handlers compare with 3.
            CHECK_STATUS = true;
            currentPosition = 0;
            MainActivity.CHECK_BRUSH = false;
            MainActivity.COUNT_ADM += 1;

            // The commits apply in order. The second replace removes the image pager fragment the
            // first one added, so the container ends up with the view pager fragment and
            // DrawingFragment added over it.
            fragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, new DrawLine5_ImagePagerFragment(), "DrawLine5_ImagePagerFragment")
                    .commit();

            fragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, new DrawLine5_ViewPagerFragment(), "DrawLine5_ViewPagerFragment")
                    .commit();

            fragmentManager.beginTransaction()
                    .add(R.id.fragment_container, new DrawingFragment(), "DrawingFragment")
                    .commit();
        }

        imageButton_Menu = findViewById(R.id.imageButton_Menu);
        imageButton_Menu.setOnClickListener(view -> {
            // Menu finishes the screen. When COUNT_ADM has reached 3, it first resets the count to
            // 0 and opens AdModActivity. For example, three increments from 0 give 3, so leaving
            // then shows that activity.
            if (!MainActivity.CHECK_BRUSH) {
                Animation animation = AnimationUtils.loadAnimation(DrawLine5Activity.this, R.anim.bounce);
                animation.setInterpolator(new BounceInterpolator_Show(0.2, 20));
                imageButton_Menu.startAnimation(animation);
                if (MainActivity.COUNT_ADM >= 3) {
                    MainActivity.COUNT_ADM = 0;
                    startActivity(new Intent(DrawLine5Activity.this, AdModActivity.class));
                }
                finish();
            }
        });

        imageButton_More = findViewById(R.id.imageButton_More);
        imageButton_More.setOnClickListener(view -> {
            if (!MainActivity.CHECK_BRUSH) {
                Animation animation = AnimationUtils.loadAnimation(DrawLine5Activity.this, R.anim.bounce);
                animation.setInterpolator(new BounceInterpolator_Show(0.2, 20));
                imageButton_More.startAnimation(animation);

                // Marks the grid as open, so the back key closes the grid instead of leaving. Any
                // playing sound is released before the More sound starts.
                CHECK_STATUS = false;
                stopIfPlating();
                playSound(DrawLine5Activity.this, R.raw.button_more);

                // The grid goes into its own container, so the fragments in fragment_container
                // stay in place.
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container_grid, new DrawLine5_GridFragment(), "DrawLine5_GridFragment")
                        .commit();
            }
        });

        imageButton_Next = findViewById(R.id.imageButton_Next);
        imageButton_Next.setOnClickListener(view -> {
            if (!MainActivity.CHECK_BRUSH) {
                Animation animation = AnimationUtils.loadAnimation(DrawLine5Activity.this, R.anim.bounce);
                animation.setInterpolator(new BounceInterpolator_Show(0.2, 20));
                imageButton_Next.startAnimation(animation);
                // Wraps forward: from 9 the index becomes 10, which the check resets to 0.
                currentPosition += 1;
                if (currentPosition >= 10) {
                    currentPosition = 0;
                }
                Log.d(DEBUG_TAG, "Action ==> Click Button Next: " + currentPosition);
                playSound(DrawLine5Activity.this, R.raw.button_next);
                // Pops the back stack down to one entry, then repeats the three transactions from
                // onCreate for the new index.
                ClearPopBackStack();
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, new DrawLine5_ImagePagerFragment(), "DrawLine5_ImagePagerFragment")
                        .commit();

                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, new DrawLine5_ViewPagerFragment(), "DrawLine5_ViewPagerFragment")
                        .commit();

                fragmentManager.beginTransaction()
                        .add(R.id.fragment_container, new DrawingFragment(), "DrawingFragment")
                        .commit();
            }
        });

        imageButton_Prev = findViewById(R.id.imageButton_Prev);
        imageButton_Prev.setOnClickListener(view -> {
            if (!MainActivity.CHECK_BRUSH) {
                Animation animation = AnimationUtils.loadAnimation(DrawLine5Activity.this, R.anim.bounce);
                animation.setInterpolator(new BounceInterpolator_Show(0.2, 20));
                imageButton_Prev.startAnimation(animation);
                // Wraps backward: from 0 the index becomes -1, which is reset to 9.
                currentPosition -= 1;
                if (currentPosition <= -1) {
                    currentPosition = 9;
                }
                playSound(DrawLine5Activity.this, R.raw.button_prev);
                ClearPopBackStack();
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, new DrawLine5_ImagePagerFragment(), "DrawLine5_ImagePagerFragment")
                        .commit();

                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, new DrawLine5_ViewPagerFragment(), "DrawLine5_ViewPagerFragment")
                        .commit();

                fragmentManager.beginTransaction()
                        .add(R.id.fragment_container, new DrawingFragment(), "DrawingFragment")
                        .commit();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CURRENT_POSITION, currentPosition);
    }

    /**
     * Pops count - 1 entries and leaves the bottom one; with 0 or 1 entries the loop does not run.
     * popBackStack is asynchronous, so the count is read once before the loop.
     */
    protected void ClearPopBackStack() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        for (int i = 1; i < count; i++) {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onPause() {
        // The banner is paused before super.onPause. onResume resumes it after super, and
        // onDestroy destroys it before super.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }


    private void loadBanner() {
        // Rebuilds the global ad request configuration from the current one. It sets
        // child-directed treatment, a maximum content rating of G and a test device id list.
        MobileAds.setRequestConfiguration(
                MobileAds.getRequestConfiguration()
                        .toBuilder()
                        .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                        .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G)
                        .setTestDeviceIds(
                                Collections.singletonList("ABCDEF012345"))
                        .build());

        // The same G rating also goes to the AdMob adapter as a network extra.
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");

        AdRequest adRequest =
                new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();

        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The strip behind the ad turns white only after an ad has loaded.
                LinearLayout linearLayout_banner = findViewById(R.id.linearLayout_banner);
                linearLayout_banner.setBackgroundResource(R.color.white);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }
        });
    }

    /**
     * Converts the display width from pixels to density-independent pixels and requests an
     * anchored adaptive banner of that width. For example, 1080 px at density 2.625 gives 411.43,
     * which the cast truncates to 411.
     */
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Releases any previous player, creates one for the raw resource and starts it. Exceptions
     * from starting are swallowed, and the player releases itself when playback completes.
     */
    public static void playSound(Context context, int raw_sound) {
        stopIfPlating();
        mdPlayer = MediaPlayer.create(context, raw_sound);
        try {
            if (mdPlayer.isPlaying()) {
                mdPlayer.stop();
                mdPlayer.release();
                mdPlayer = MediaPlayer.create(context, raw_sound);
            }
            mdPlayer.start();
        } catch (Exception ignored) {

        }
        mdPlayer.setOnCompletionListener(MediaPlayer::release);
    }

    /**
     * Releases the shared player and sets the field to null. An IllegalStateException from release
     * is only printed.
     */
    public static void stopIfPlating() {
        try {
            if (mdPlayer != null) {
                mdPlayer.release();
                mdPlayer = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while CHECK_BRUSH is true. With the grid closed, it leaves like Menu,
        // including the COUNT_ADM check. With the grid open, it puts ImagePager2Fragment in the
        // grid container and marks the grid closed, so a second press leaves. super.onBackPressed
        // is never called.
        if (!MainActivity.CHECK_BRUSH) {
            if (CHECK_STATUS) {
                if (MainActivity.COUNT_ADM >= 3) {
                    MainActivity.COUNT_ADM = 0;
                    startActivity(new Intent(DrawLine5Activity.this, AdModActivity.class));
                }
                finish();
            } else {
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container_grid, new ImagePager2Fragment(), "ImagePager2Fragment")
                        .commit();
                CHECK_STATUS = true;
            }
        }
    }
}
