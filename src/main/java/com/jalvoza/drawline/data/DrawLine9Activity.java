/*
 * Hosts a drawing screen that steps through nine items, tracked by the static currentPosition
 * (0–8), and offers an adaptive banner ad at the bottom. Next and Prev wrap the position, clear
 * the back stack and rebuild the fragments, which are meant to read the new position. More opens a
 * grid overlay and sets CHECK_STATUS to false, so the back button closes the overlay instead of
 * the activity. Every button and the back key do nothing while MainActivity.CHECK_BRUSH is true,
 * which the brush chooser sets while it is open. Leaving the screen launches AdModActivity once
 * MainActivity.COUNT_ADM reaches 3. The static mdPlayer is a single shared sound player.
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
import com.jalvoza.drawline.fragment.DrawLine9_GridFragment;
import com.jalvoza.drawline.fragment.DrawLine9_ImagePagerFragment;
import com.jalvoza.drawline.fragment.DrawLine9_ViewPagerFragment;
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

public class DrawLine9Activity extends AppCompatActivity {
    /**
     * When true, the back key leaves the activity. When false, the grid overlay opened by More is
     * showing, so back replaces it with ImagePager2Fragment and sets this flag back to true.
     */
    public static boolean CHECK_STATUS = true;
    private FragmentManager fragmentManager;
    /**
     * Index of the current item, kept in the range 0–8 by Next and Prev. It is static and public
     * so other classes can read it without a reference to this activity.
     */
    public static int currentPosition = 0;
    private static final String DEBUG_TAG = "DEBUG_TAB:";
    private static final String KEY_CURRENT_POSITION = "KEY_CURRENT_POSITION";
    private static final String PREF_NAME = "config";
    private static final String SCREEN_NAME = "Screen";
    /**
     * Replaced in onCreate by the int stored under "Screen" in the "config" preferences, falling
     * back to 800 when none is stored.
     */
    public static int SCREEN_WIDTH = 800;
    private ImageButton imageButton_Prev, imageButton_Next, imageButton_Menu, imageButton_More;
    /**
     * One player shared by every caller of playSound and stopIfPlating. A new sound always
     * releases the previous one first.
     */
    private static MediaPlayer mdPlayer;

    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawing);

        // The AdView is built in code and placed in the container. Posting loadBanner defers the
        // ad request until after the current layout pass instead of running it inside onCreate.
        final FrameLayout adContainerView = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        adContainerView.post(this::loadBanner);
        SharedPreferences sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        SCREEN_WIDTH = sharedPreferences.getInt(SCREEN_NAME, 800);
        LinearLayout linearLayout = findViewById(R.id.linearlayout_container);
        linearLayout.setBackgroundResource(R.drawable.frame_learning);
        fragmentManager = getSupportFragmentManager();
        // On recreation the fragment manager restores the fragments itself, so only the saved
        // position is read back and no fragments are committed here.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt(KEY_CURRENT_POSITION, 0);
            savedInstanceState.clear();
        } else {
            // Fresh start only: reset the shared state, count this visit toward the ad threshold,
            // and commit the fragments.
            CHECK_STATUS = true;
            currentPosition = 0;
            MainActivity.CHECK_BRUSH = false;
            MainActivity.COUNT_ADM++;

            // The commits run in the order queued. DrawingFragment goes last as an add, not a
            // replace, so it stays stacked in the same container above the pager fragment.
            fragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, new DrawLine9_ImagePagerFragment(), "DrawLine9_ImagePagerFragment")
                    .commit();
            fragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, new DrawLine9_ViewPagerFragment(), "DrawLine9_ViewPagerFragment")
                    .commit();
            fragmentManager.beginTransaction()
                    .add(R.id.fragment_container, new DrawingFragment(), "DrawingFragment")
                    .commit();
        }

        imageButton_Menu = findViewById(R.id.imageButton_Menu);
        // Ignored while the brush chooser is open (CHECK_BRUSH is true). Otherwise the button
        // bounces, possibly shows the ad screen, and closes this activity.
        imageButton_Menu.setOnClickListener(view -> {
            if (!MainActivity.CHECK_BRUSH){
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.bounce);
                BounceInterpolator_Show interpolator = new BounceInterpolator_Show(0.2, 20);
                animation.setInterpolator(interpolator);
                imageButton_Menu.startAnimation(animation);

                // COUNT_ADM grows by one on each fresh onCreate. For example, the third visit
                // brings it to 3, so leaving resets it to 0 and starts AdModActivity just before
                // this activity finishes.
                if (MainActivity.COUNT_ADM >= 3) {
                    MainActivity.COUNT_ADM = 0;
                    Intent intent = new Intent(this, AdModActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });

        imageButton_More = findViewById(R.id.imageButton_More);
        imageButton_More.setOnClickListener(view -> {
            if (!MainActivity.CHECK_BRUSH){
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.bounce);
                BounceInterpolator_Show interpolator = new BounceInterpolator_Show(0.2, 20);
                animation.setInterpolator(interpolator);
                imageButton_More.startAnimation(animation);

                // Sets the flag first so that a later back press closes the grid rather than the
                // activity.
                CHECK_STATUS = false;
                stopIfPlating();
                playSound(this, R.raw.button_more);
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container_grid, new DrawLine9_GridFragment(), "DrawLine9_GridFragment")
                        .commit();
            }
        });

        imageButton_Next = findViewById(R.id.imageButton_Next);
        imageButton_Next.setOnClickListener(view -> {
            if (!MainActivity.CHECK_BRUSH) {
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.bounce);
                BounceInterpolator_Show interpolator = new BounceInterpolator_Show(0.2, 20);
                animation.setInterpolator(interpolator);
                imageButton_Next.startAnimation(animation);

                // Wraps forward: from 8 the position becomes 9, which is reset to 0.
                currentPosition += 1;
                if (currentPosition >= 9) currentPosition = 0;
                Log.d(DEBUG_TAG, "Action ==> Click Button Next: " + currentPosition);
                playSound(this, R.raw.button_next);
                // Pops older entries before the fragments are rebuilt, so the new ones pick up the
                // updated position.
                ClearPopBackStack();
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, new DrawLine9_ImagePagerFragment(), "DrawLine9_ImagePagerFragment")
                        .commit();
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, new DrawLine9_ViewPagerFragment(), "DrawLine9_ViewPagerFragment")
                        .commit();
                fragmentManager.beginTransaction()
                        .add(R.id.fragment_container, new DrawingFragment(), "DrawingFragment")
                        .commit();

            }

        });

        imageButton_Prev = findViewById(R.id.imageButton_Prev);
        imageButton_Prev.setOnClickListener(view -> {
            if (!MainActivity.CHECK_BRUSH) {
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.bounce);
                BounceInterpolator_Show interpolator = new BounceInterpolator_Show(0.2, 20);
                animation.setInterpolator(interpolator);
                imageButton_Prev.startAnimation(animation);

                // Wraps backward: from 0 the position becomes -1, which is reset to 8.
                currentPosition -= 1;
                if (currentPosition <= -1) {
                    currentPosition = 8;
                }
                playSound(this, R.raw.button_prev);
                ClearPopBackStack();
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, new DrawLine9_ImagePagerFragment(), "DrawLine9_ImagePagerFragment")
                        .commit();
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, new DrawLine9_ViewPagerFragment(), "DrawLine9_ViewPagerFragment")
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
        // Saved so that onCreate can restore the position after the activity is recreated.
        outState.putInt(KEY_CURRENT_POSITION, currentPosition);
    }

    /**
     * Pops one entry fewer than the count read at the start, so the oldest entry stays. With zero
     * or one entry, nothing is popped.
     */
    protected void ClearPopBackStack() {
        int cnt = this.getSupportFragmentManager().getBackStackEntryCount();
        for (int i = 1; i < cnt; i++) {
            this.getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onPause() {
        // The ad view follows the activity lifecycle: it pauses before super.onPause, resumes
        // after super.onResume and is destroyed before super.onDestroy.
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

    /**
     * Sets the global ad request configuration to child-directed treatment with a G maximum rating
     * and a test device list. It also passes the same G rating to the AdMob adapter as a network
     * extra. The size must be set before loadAd.
     */
    private void loadBanner() {
        MobileAds.setRequestConfiguration(
                MobileAds.getRequestConfiguration().toBuilder()
                        .setTagForChildDirectedTreatment(
                                RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                        .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G)
                        .setTestDeviceIds(Collections.singletonList("ABCDEF012345"))
                        .build());
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");
        AdRequest adRequest =
                new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();

        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);

        // Only onAdLoaded acts: it paints the banner strip white once an ad arrives. The other
        // callbacks are empty.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                LinearLayout linearLayout = findViewById(R.id.linearLayout_banner);
                linearLayout.setBackgroundResource(R.color.white);

            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }
        });
    }

    /**
     * Converts the screen width from pixels to density-independent units. For example, 1080 px at
     * density 2.75 gives (int) 392.7 = 392 dp, which is then used as the anchored adaptive banner
     * width.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Releases any earlier sound, then creates a player for resId and starts it. Exceptions from
     * starting are swallowed. When playback completes, the player releases itself.
     */
    public static void playSound(Context context, int resId) {
        stopIfPlating();
        mdPlayer = MediaPlayer.create(context, resId);

        try {
            if (mdPlayer.isPlaying()) {
                mdPlayer.stop();
                mdPlayer.release();
                mdPlayer = MediaPlayer.create(context, resId);
            }
            mdPlayer.start();
        } catch (Exception ignored) {
        }
        mdPlayer.setOnCompletionListener(MediaPlayer::release);
    }

    /**
     * Releases the shared player and nulls the field, so the next call does not release the same
     * player twice.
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

    /**
     * super.onBackPressed is never called, so the system back-stack pop does not happen. The key
     * is ignored while the brush chooser is open. Otherwise it either leaves the activity with the
     * same ad check as Menu, or closes the grid overlay.
     */
    @Override
    public void onBackPressed() {
        if (!MainActivity.CHECK_BRUSH){
            if (CHECK_STATUS) {
                if (MainActivity.COUNT_ADM >= 3) {
                    MainActivity.COUNT_ADM = 0;
                    Intent intent = new Intent(this, AdModActivity.class);
                    startActivity(intent);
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
