/*
 * Runs a drawing lesson screen: it places an adaptive banner ad, reads a stored screen width, and
 * stacks a view pager and a drawing fragment in one container for the lesson at currentPosition.
 * Four buttons handle leaving, opening a grid and stepping through positions 0 to 11 with
 * wraparound, rebuilding the fragment stack on each step. The buttons and the back key do nothing
 * while MainActivity.CHECK_BRUSH is true. Each fresh start adds one to MainActivity.COUNT_ADM, and
 * leaving through the menu button or back key opens AdModActivity once that count reaches 3, then
 * resets it.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.jalvoza.drawline.MainActivity;
import com.jalvoza.drawline.R;
import com.jalvoza.drawline.fragment.BounceInterpolator_Show;
import com.jalvoza.drawline.fragment.DrawLine10_GridFragment;
import com.jalvoza.drawline.fragment.DrawLine10_ImagePagerFragment;
import com.jalvoza.drawline.fragment.DrawLine10_ViewPagerFragment;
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

public class DrawLine10Activity extends AppCompatActivity {

    private static final String SCREEN_NAME = "Screen";
    /**
     * Public and static, so the value outlives any one instance; onCreate overwrites it from the
     * "Screen" preference, and 800 is kept when that key was never stored.
     */
    public static int SCREEN_WIDTH = 800;
    private static final String PREF_NAME = "config";
    private ImageButton imageButton_Menu, imageButton_More, imageButton_Next, imageButton_Prev;
    /**
     * One player shared by playSound and stopIfPlating, so at most one sound is held at a time; a
     * new sound always releases the previous one first.
     */
    private static MediaPlayer mdPlayer;
    private FragmentManager fragmentManager;
    /**
     * True while the grid is not open; the More button sets it false, and the back key then swaps
     * the grid container instead of leaving.
     */
    public static boolean CHECK_STATUS = true;
    private static final String DEBUG_TAG = "DEBUG_TAB:";
    /**
     * Lesson index kept in the range 0 to 11 by the Next and Prev wraparound; it is static and
     * also written to the saved state bundle.
     */
    public static int currentPosition = 0;
    private static final String KEY_CURRENT_POSITION = "KEY_CURRENT_POSITION";
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawing);
        // ADD BANNER
        FrameLayout adContainerView = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        // Posting defers loadBanner until after onCreate returns, once the AdView is already
        // inside its container.
        adContainerView.post(this::loadBanner);
// ADD END BANNER
// GET SCREEN SIZE
        SharedPreferences sharedPref = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SCREEN_WIDTH = sharedPref.getInt(SCREEN_NAME, 800);
        LinearLayout linearLayout = findViewById(R.id.linearlayout_container);
        linearLayout.setBackgroundResource(R.drawable.frame_learning);
        fragmentManager = getSupportFragmentManager();
        // On recreation only the position is read back; the fragment manager restores the
        // fragments, and the button listeners below are set on both paths.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt(KEY_CURRENT_POSITION, 0);
            savedInstanceState.clear();
        } else {
            CHECK_STATUS = true;
            currentPosition = 0;
            MainActivity.CHECK_BRUSH = false;
            // Only a fresh start counts toward the interstitial threshold; a recreated activity
            // takes the other branch and leaves the count alone.
            MainActivity.COUNT_ADM++;
            String tag;
// Set View Image
            tag = "DrawLine10_ImagePagerFragment";
            // Commits run in order: the second replace clears whatever the first put in
            // fragment_container, then DrawingFragment is added on top, so the view pager and the
            // drawing layer end up in the container together.
            fragmentManager.beginTransaction().replace(R.id.fragment_container, new DrawLine10_ImagePagerFragment(), tag).commit();
            tag = "DrawLine10_ViewPagerFragment";
            fragmentManager.beginTransaction().replace(R.id.fragment_container, new DrawLine10_ViewPagerFragment(), tag).commit();
            fragmentManager.beginTransaction().add(R.id.fragment_container, new DrawingFragment(), "DrawingFragment").commit();
// END Set View Image
        }
        imageButton_Menu = findViewById(R.id.imageButton_Menu);
        imageButton_Menu.setOnClickListener(v -> {
            if (!MainActivity.CHECK_BRUSH) {
                Animation bounce = AnimationUtils.loadAnimation(DrawLine10Activity.this, R.anim.bounce);
                // Use bounce interpolator
                BounceInterpolator_Show interpolator = new BounceInterpolator_Show(0.2, 20.0);
                bounce.setInterpolator(interpolator);
                imageButton_Menu.startAnimation(bounce);
                // Example: the third fresh start raises COUNT_ADM to 3, so this tap resets it to 0
                // and shows the interstitial screen; with a lower count the screen just finishes.
                if (MainActivity.COUNT_ADM >= 3) {
                    MainActivity.COUNT_ADM = 0;
 /* ADMOB */
                    Intent intent = new Intent(DrawLine10Activity.this, AdModActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });
        imageButton_More = findViewById(R.id.imageButton_More);
        imageButton_More.setOnClickListener(v -> {
            if (!MainActivity.CHECK_BRUSH) {
                Animation bounce = AnimationUtils.loadAnimation(DrawLine10Activity.this, R.anim.bounce);
                // Use bounce interpolator
                BounceInterpolator_Show interpolator = new BounceInterpolator_Show(0.2, 20.0);
                bounce.setInterpolator(interpolator);
                imageButton_More.startAnimation(bounce);
                CHECK_STATUS = false;
                stopIfPlating();
                playSound(DrawLine10Activity.this, R.raw.button_more);
                String tags = "DrawLine10_GridFragment";
                // The grid goes into its own container, fragment_container_grid, so the lesson
                // fragments in fragment_container stay in place underneath it.
                fragmentManager.beginTransaction().replace(R.id.fragment_container_grid, new DrawLine10_GridFragment(), tags).commit();
            }
        });
        imageButton_Next = findViewById(R.id.imageButton_Next);
        imageButton_Next.setOnClickListener(v -> {
            if (!MainActivity.CHECK_BRUSH) {
                Animation bounce = AnimationUtils.loadAnimation(DrawLine10Activity.this, R.anim.bounce);
                // Use bounce interpolator
                BounceInterpolator_Show interpolator = new BounceInterpolator_Show(0.2, 20.0);
                bounce.setInterpolator(interpolator);
                imageButton_Next.startAnimation(bounce);
                currentPosition++;
                // Wraps forward: from position 11 the increment gives 12, which becomes 0.
                if (currentPosition >= 12) {
                    currentPosition = 0;
                }
                Log.d(DEBUG_TAG, "Action ==> Click Button Next: " + currentPosition);
                playSound(DrawLine10Activity.this, R.raw.button_next);
                // Trims the back stack before the lesson fragments are rebuilt for the new
                // position.
                ClearPopBackStack();
                String tags;
// Set View Image
                tags = "DrawLine10_ImagePagerFragment";
                fragmentManager.beginTransaction().replace(R.id.fragment_container, new DrawLine10_ImagePagerFragment(), tags).commit();
                tags = "DrawLine10_ViewPagerFragment";
                fragmentManager.beginTransaction().replace(R.id.fragment_container, new DrawLine10_ViewPagerFragment(), tags).commit();
                fragmentManager.beginTransaction().add(R.id.fragment_container, new DrawingFragment(), "DrawingFragment").commit();
// END Set View Image
            }
        });
        imageButton_Prev = findViewById(R.id.imageButton_Prev);
        imageButton_Prev.setOnClickListener(v -> {
            if (!MainActivity.CHECK_BRUSH) {
                Animation bounce = AnimationUtils.loadAnimation(this, R.anim.bounce);
                // Use bounce interpolator
                BounceInterpolator_Show interpolator = new BounceInterpolator_Show(0.2, 20.0);
                bounce.setInterpolator(interpolator);
                imageButton_Prev.startAnimation(bounce);
                currentPosition--;
                // Wraps backward: from position 0 the decrement gives -1, which becomes 11.
                if (currentPosition <= -1) {
                    currentPosition = 11;
                }
                playSound(DrawLine10Activity.this, R.raw.button_prev);
                ClearPopBackStack();
                String tags;
// Set View Image
                tags = "DrawLine10_ImagePagerFragment";
                fragmentManager.beginTransaction().replace(R.id.fragment_container, new DrawLine10_ImagePagerFragment(), tags).commit();
                tags = "DrawLine10_ViewPagerFragment";
                fragmentManager.beginTransaction().replace(R.id.fragment_container, new DrawLine10_ViewPagerFragment(), tags).commit();
                fragmentManager.beginTransaction().add(R.id.fragment_container, new DrawingFragment(), "DrawingFragment").commit();
// END Set View Image
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets a recreated activity read the index back in onCreate, where it overrides the static
        // value.
        outState.putInt(KEY_CURRENT_POSITION, currentPosition);
    }

    /**
     * Pops all but the bottom back stack entry; with 4 entries the loop queues 3 pops, and with 0
     * or 1 entries it queues none. popBackStack is asynchronous, so the pops run after this method
     * returns.
     */
    protected void ClearPopBackStack() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        for (int i = 1; i < count; i++) {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onPause() {
        // Keeps the banner in step with the activity lifecycle: paused here before super.onPause,
        // resumed in onResume after super.onResume.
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

    /**
     * Called before the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        // Destroy the AdView.
        if (adView != null) {
            // Releases the banner's resources before the activity goes away.
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Sets the global MobileAds configuration (child-directed, content rating G, a test device
     * list), builds a request with a G rating network extra, sizes the banner to the screen width
     * and starts the load. The listener only acts on a successful load.
     */
    private void loadBanner() {
        // Create an ad request. Check your logcat output for the hashed device ID to
        // get test ads on a physical device, e.g.,
        // "Use RequestConfiguration.Builder.setTestDeviceIds(Arrays.asList("ABCDEF012345"))
        // to get test ads on this device."
        // Tag requests as child-directed and limit ad content to rating G.
        RequestConfiguration requestConfiguration
                = MobileAds.getRequestConfiguration()
                .toBuilder()
                .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G)
                .setTestDeviceIds(Collections.singletonList("ABCDEF012345"))
                .build();
        // This configuration is global and also applies to later requests elsewhere in the app,
        // such as the interstitial in AdModActivity.
        MobileAds.setRequestConfiguration(requestConfiguration);

        Bundle extras = new Bundle();
        // Repeats the G rating limit as an AdMob network extra on this request.
        extras.putString("max_ad_content_rating", "G");
        AdRequest adRequest =
                new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
        // The size must be set on the AdView before loadAd is called.
        AdSize adSize = getAdSize();
// Step 4 - Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);
// Step 5 - Start loading the ad in the background.
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                LinearLayout linearLayout = findViewById(R.id.linearLayout_banner);
                // Gives the banner strip a white background only once an ad has actually loaded.
                linearLayout.setBackgroundResource(R.color.white);
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }
        });
    }

    /**
     * Converts the display width from pixels to density-independent units for the adaptive banner.
     * Example: 1080 pixels at density 2.75 gives 392.7, which the int cast truncates to 392.
     */
    private AdSize getAdSize() {
        // Step 2 - Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // The int cast drops the fraction, so the requested width never exceeds the screen width.
        int adWidth = (int) (widthPixels / density);
        // Step 3 - Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Releases any current sound, creates a new player for the raw resource and starts it. A fresh
     * player is normally not playing, so the inner restart branch rarely runs. Start failures are
     * swallowed, and the completion listener releases the player once the sound ends.
     */
    public static void playSound(Context context, int idPlay) {
        stopIfPlating();
        mdPlayer = MediaPlayer.create(context, idPlay);
        try {
            if (mdPlayer.isPlaying()) {
                mdPlayer.stop();
                mdPlayer.release();
                mdPlayer = MediaPlayer.create(context, idPlay);
            }
            mdPlayer.start();
        } catch (Exception e) {
        }
        mdPlayer.setOnCompletionListener(MediaPlayer::release);
    }

    /**
     * Releases the shared player and clears the reference so the next playSound starts clean; an
     * IllegalStateException from release is only printed.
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
        // The back key is ignored entirely while MainActivity.CHECK_BRUSH is true.
        if (!MainActivity.CHECK_BRUSH) {
            if (CHECK_STATUS) {
                // The same threshold as the menu button: at 3 or more the counter resets and the
                // interstitial screen opens before this one finishes.
                if (MainActivity.COUNT_ADM >= 3) {
                    MainActivity.COUNT_ADM = 0;
 /* ADMOB */
                    Intent intent = new Intent(this, AdModActivity.class);
                    startActivity(intent);
                }
                finish();
            } else {
                // With the grid open, back replaces it with ImagePager2Fragment and marks the grid
                // closed, so only a second back press leaves the screen.
                String tag = "ImagePager2Fragment";
                fragmentManager.beginTransaction().replace(R.id.fragment_container_grid, new ImagePager2Fragment(), tag).commit();
                CHECK_STATUS = true;
            }
        }
    }
}
