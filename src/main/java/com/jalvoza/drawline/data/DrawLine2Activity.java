/*
 * Hosts a drawing screen that steps through twelve positions, 0 to 11, held in the static
 * currentPosition, along with a banner ad, click sounds and a grid overlay. Prev and Next move the
 * position with wrap-around, trim the fragment back stack and rebuild the DrawLine2 pager
 * fragments and a drawing fragment as new instances. More sets CHECK_STATUS false and shows
 * DrawLine2_GridFragment in a second container; Back then swaps that fragment rather than
 * finishing. All buttons and Back are ignored while MainActivity.CHECK_BRUSH is true, and leaving
 * through Menu or Back opens AdModActivity once MainActivity.COUNT_ADM reaches 3.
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
import com.jalvoza.drawline.fragment.DrawLine2_GridFragment;
import com.jalvoza.drawline.fragment.DrawLine2_ImagePagerFragment;
import com.jalvoza.drawline.fragment.DrawLine2_ViewPagerFragment;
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

public class DrawLine2Activity extends AppCompatActivity {

    /**
     * One player shared across all instances of this class. playSound replaces it, and
     * stopIfPlating releases it and sets it to null.
     */
    private static MediaPlayer mdPlayer;
    private FragmentManager fragmentManager;
    private static final String DEBUG_TAG = "DEBUG_TAB:";
    private static final String PREF_NAME = "config";
    private static final String SCREEN_NAME = "Screen";
    private static final String KEY_CURRENT_POSITION = "KEY_CURRENT_POSITION";
    /**
     * Replaced in onCreate by the "Screen" value from the "config" preferences; 800 applies only
     * when that value was never stored.
     */
    public static int SCREEN_WIDTH = 800;
    /**
     * Position in 0..11, kept there by the wrap checks in Next and Prev. It is static, so it
     * persists across instances, and it is also saved in the instance state bundle for recreation.
     */
    public static int currentPosition;
    private AdView adView;
    /**
     * False only while the grid from More is showing; Back uses it to choose between closing the
     * grid and finishing.
     */
    public static boolean CHECK_STATUS = true;
    private ImageButton imageButton_More, imageButton_Menu, imageButton_Prev, imageButton_Next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawing);

        FrameLayout adContainerView = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        // Deferred with post so that loadBanner runs on the UI thread after onCreate returns, with
        // the ad view already added to its container.
        adContainerView.post(this::loadBanner);

        SharedPreferences sharedPreferences = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SCREEN_WIDTH = sharedPreferences.getInt(SCREEN_NAME, 800);

        LinearLayout linearlayout_container = findViewById(R.id.linearlayout_container);
        linearlayout_container.setBackgroundResource(R.drawable.frame_learning);
        fragmentManager = getSupportFragmentManager();
        // On recreation, only the position is restored. The fragment manager brings the fragments
        // back by itself, so they are not committed again in this branch.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt(KEY_CURRENT_POSITION, 0);
            savedInstanceState.clear();
        } else {
            CHECK_STATUS = true;
            currentPosition = 0;
            MainActivity.CHECK_BRUSH = false;
            // Counts fresh launches toward the ad gate. Only the Menu and Back paths reset it, and
            // they do so when it is 3 or more.
            MainActivity.COUNT_ADM ++;

            // The transactions run in commit order. Each replace clears fragment_container first,
            // so the view pager fragment displaces the image pager fragment, and the drawing
            // fragment is then added over it.
            fragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, new DrawLine2_ImagePagerFragment(), "DrawLine2_ImagePagerFragment")
                    .commit();
            fragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, new DrawLine2_ViewPagerFragment(), "DrawLine2_ViewPagerFragment")
                    .commit();
            fragmentManager.beginTransaction()
                    .add(R.id.fragment_container, new DrawingFragment(), "DrawingFragment")
                    .commit();
        }

        imageButton_Menu = findViewById(R.id.imageButton_Menu);
        // Menu finishes the screen in every case once the brush check passes; AdModActivity is
        // started first only when the counter has reached 3.
        imageButton_Menu.setOnClickListener(view -> {
            if (!MainActivity.CHECK_BRUSH) {
                Animation animation = AnimationUtils.loadAnimation(this,R.anim.bounce);
                BounceInterpolator_Show interpolator = new BounceInterpolator_Show(0.2, 20);
                animation.setInterpolator(interpolator);
                imageButton_Menu.startAnimation(animation);

                if (MainActivity.COUNT_ADM >= 3) {
                    MainActivity.COUNT_ADM = 0;
                    Intent intent = new Intent(DrawLine2Activity.this, AdModActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });

        imageButton_More = findViewById(R.id.imageButton_More);
        imageButton_More.setOnClickListener(view -> {
            if (!MainActivity.CHECK_BRUSH) {
                Animation animation = AnimationUtils.loadAnimation(this,R.anim.bounce);
                BounceInterpolator_Show interpolator = new BounceInterpolator_Show(0.2, 20);
                animation.setInterpolator(interpolator);
                imageButton_More.startAnimation(animation);

                // Switches Back into grid-closing mode.
                CHECK_STATUS = false;
                stopIfPlating();
                playSound(this, R.raw.button_more);
                // The grid fragment lives in fragment_container_grid, so the fragments in
                // fragment_container are not touched.
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container_grid, new DrawLine2_GridFragment(), "DrawLine2_GridFragment")
                        .commit();
            }
        });

        imageButton_Next = findViewById(R.id.imageButton_Next);
        imageButton_Next.setOnClickListener(view -> {
            if (!MainActivity.CHECK_BRUSH) {
                Animation animation = AnimationUtils.loadAnimation(this,R.anim.bounce);
                BounceInterpolator_Show interpolator = new BounceInterpolator_Show(0.2, 20);
                animation.setInterpolator(interpolator);
                imageButton_Next.startAnimation(animation);

                // Twelve positions: from 11, the increment gives 12 and the check wraps it to 0.
                currentPosition++;
                if (currentPosition >= 12) {
                    currentPosition = 0;
                }
                Log.d(DEBUG_TAG, "Action ==> Click Button Next: " + currentPosition);
                playSound(this, R.raw.button_next);
                // Leaves at most one back stack entry before the new fragments are committed.
                ClearPopBackStack();
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, new DrawLine2_ImagePagerFragment(), "DrawLine2_ImagePagerFragment")
                        .commit();
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, new DrawLine2_ViewPagerFragment(), "DrawLine2_ViewPagerFragment")
                        .commit();
                fragmentManager.beginTransaction()
                        .add(R.id.fragment_container, new DrawingFragment(), "DrawingFragment")
                        .commit();
            }
        });

        imageButton_Prev = findViewById(R.id.imageButton_Prev);
        imageButton_Prev.setOnClickListener(view -> {
            if (!MainActivity.CHECK_BRUSH) {
                Animation animation = AnimationUtils.loadAnimation(this,R.anim.bounce);
                BounceInterpolator_Show interpolator = new BounceInterpolator_Show(0.2, 20);
                animation.setInterpolator(interpolator);
                imageButton_Prev.startAnimation(animation);

                // From 0, the decrement gives -1 and the check wraps it to 11, the last index Next
                // accepts.
                currentPosition--;
                if (currentPosition <= -1) {
                    currentPosition = 11;
                }
                playSound(this, R.raw.button_prev);
                ClearPopBackStack();
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, new DrawLine2_ImagePagerFragment(), "DrawLine2_ImagePagerFragment")
                        .commit();
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, new DrawLine2_ViewPagerFragment(), "DrawLine2_ViewPagerFragment")
                        .commit();
                fragmentManager.beginTransaction()
                        .add(R.id.fragment_container, new DrawingFragment(), "DrawingFragment")
                        .commit();
            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // onCreate reads this key back, falling back to 0 when it is missing.
        savedInstanceState.putInt(KEY_CURRENT_POSITION, currentPosition);
    }

    /**
     * Pops one fewer entry than the back stack holds: with 4 entries, i runs from 1 to 3 and pops
     * three times. An empty or single-entry stack is left alone. The pops are queued, because
     * popBackStack is asynchronous.
     */
    protected void ClearPopBackStack() {
        int mBackCount = getSupportFragmentManager().getBackStackEntryCount();
        for (int i = 1; i < mBackCount; i++) {
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Called when leaving the activity.
     */
    @Override
    public void onPause() {
        // The banner is paused before super.onPause and resumed after super.onResume, so it runs
        // only while the activity is in the foreground.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Called when returning to the activity.
     */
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
        // Destroys the banner before the activity's own teardown.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Called once per onCreate. It applies the child-directed, G-rated configuration globally,
     * then requests an anchored adaptive banner that is as wide as the screen.
     */
    private void loadBanner() {
        // Child-directed, G-rated request configuration with test devices.
        MobileAds.setRequestConfiguration(
                MobileAds.getRequestConfiguration().toBuilder()
                        .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                        .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G)
                        .setTestDeviceIds(Collections.singletonList("ABCDEF012345"))
                        .build());

        // Network extra limiting the ad content rating.
        Bundle networkExtras = new Bundle();
        networkExtras.putString("max_ad_content_rating", RequestConfiguration.MAX_AD_CONTENT_RATING_G);

        AdRequest adRequest =
                new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, networkExtras).build();

        // Get adaptive ad size and load adaptive ad.
        AdSize adSize = getAdSize();

        // Sets the ad size before loadAd, as an AdView must have a size before loading.
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);

        // The listener only reacts to a successful load, by giving the banner strip a white
        // background; every other callback is empty.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                LinearLayout linearLayout_banner = findViewById(R.id.linearLayout_banner);
                linearLayout_banner.setBackgroundResource(R.color.white);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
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

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Pixel width divided by density, truncated. For example, 720 px at density 2.0 gives 360
        // dp.
        int adWidth = (int) (widthPixels / density);

        // Anchored adaptive banner size for the current orientation.
        return AdSize
                .getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Releases the previous player, creates one for resId and starts it, ignoring any exception
     * from the playback calls. When the clip finishes, the completion listener releases that
     * player.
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
     * Releasing and nulling the shared player makes repeated calls harmless. An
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
        // While a brush is active, Back does nothing.
        if (!MainActivity.CHECK_BRUSH) {
            if (CHECK_STATUS) {
                // The ad gate matches the Menu button: the counter resets to 0 and AdModActivity
                // opens before finish.
                if (MainActivity.COUNT_ADM >= 3) {
                    MainActivity.COUNT_ADM = 0;
                    Intent intent = new Intent(DrawLine2Activity.this, AdModActivity.class);
                    startActivity(intent);
                }
                finish();
            } else {
                // The grid is open: ImagePager2Fragment replaces it in fragment_container_grid,
                // and the flag returns to true, so the next Back leaves.
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container_grid, new ImagePager2Fragment(), "ImagePager2Fragment")
                        .commit();
                CHECK_STATUS = true;
            }
        }
    }

}
