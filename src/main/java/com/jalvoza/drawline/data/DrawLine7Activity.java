/*
 * Runs one drawing lesson of ten pages. Each page is built from a view pager fragment with a
 * DrawingFragment added on top of it in the same container, chosen by a static page index that
 * Next and Prev wrap around. The Menu, More, Next, Prev and Back handlers all do nothing while
 * MainActivity.CHECK_BRUSH is true. A fresh start adds one to MainActivity.COUNT_ADM, and leaving
 * through Menu or Back once it has reached 3 resets it and opens AdModActivity first. A banner ad
 * is created in onCreate, sized and loaded after the container has been laid out, and follows the
 * activity's pause, resume and destroy. Button sounds share one static MediaPlayer that is
 * released before each new sound is created.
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
import com.jalvoza.drawline.fragment.DrawLine7_GridFragment;
import com.jalvoza.drawline.fragment.DrawLine7_ImagePagerFragment;
import com.jalvoza.drawline.fragment.DrawLine7_ViewPagerFragment;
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

public class DrawLine7Activity extends AppCompatActivity {

    /**
     * Bundle key under which the page index survives recreation, such as a rotation.
     */
    private static final String KEY_CURRENT_POSITION = "KEY_CURRENT_POSITION";
    private static final String DEBUG_TAG = "DEBUG_TAB:";
    private final static String PREF_NAME = "config";
    private final static String SCREEN_NAME = "Screen";
    /**
     * Filled in onCreate from the "config" preferences key "Screen", falling back to 800 when
     * nothing was stored; public and static so it can be read without an instance.
     */
    public static int SCREEN_WIDTH = 800;
    /**
     * Page index kept in 0..9 by the Next and Prev handlers; being static it outlives the activity
     * instance, and it is also written to the saved state.
     */
    public static int currentPosition = 0;
    /**
     * True while no grid overlay is open; More sets it false and Back sets it true again, which
     * decides whether Back closes the grid or the whole screen.
     */
    public static boolean CHECK_STATUS = true;
    /**
     * One player shared by every playSound call, so starting a new sound releases the one before
     * it.
     */
    private static MediaPlayer mdPlayer;
    private ImageButton imageButton_More, imageButton_Next, imageButton_Prev, imageButton_Menu;
    private FragmentManager fragmentManager;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawing);

        FrameLayout adContainerView = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        // Emptied first so the container holds exactly one AdView, the one created just above.
        adContainerView.removeAllViews();
        // The view is in place before loadBanner is posted to the container's queue, so loadBanner
        // runs after layout and can set the ad size on it.
        adContainerView.addView(adView);

        // สร้างมุมมองโฆษณาแบนเนอร์
        adContainerView.post(this::loadBanner);

        SharedPreferences shared_Screen = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        SCREEN_WIDTH = shared_Screen.getInt(SCREEN_NAME, 800);

        LinearLayout linearLayout = findViewById(R.id.linearlayout_container);
        linearLayout.setBackgroundResource(R.drawable.frame_learning);

        fragmentManager = getSupportFragmentManager();
        /*
         * Restored your selected picture, when rotated.
         */
        if (savedInstanceState != null) {
            /*
             * Restored your instance Current position.
             */
            currentPosition = savedInstanceState.getInt(KEY_CURRENT_POSITION, 0);
            // Only the index is read back here; super.onCreate already restored the fragments from
            // the same state, so this branch adds none.
            savedInstanceState.clear();
        } else {
            // A fresh start resets the static flags and index, because static values may still
            // hold those of an earlier visit to this screen.
            CHECK_STATUS = true;
            currentPosition = 0;
            MainActivity.CHECK_BRUSH = false;
            // Counts fresh opens for the ad rule used by Menu and Back. The three transactions
            // below run in order in one container: the second replace removes what the first
            // added, and DrawingFragment is added rather than replaced, so it sits over the view
            // pager.
            MainActivity.COUNT_ADM++;

            /* add fragment DrawLine7_ImagePagerFragment */
            fragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, new DrawLine7_ImagePagerFragment(),
                            "DrawLine7_ImagePagerFragment")
                    .commit();

            /* add fragment DrawLine7_ViewPagerFragment */
            fragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, new DrawLine7_ViewPagerFragment(),
                            "DrawLine7_ViewPagerFragment")
                    .commit();

            /* add drawing view to fragment*/
            fragmentManager.beginTransaction()
                    .add(R.id.fragment_container, new DrawingFragment(), "DrawingFragment")
                    .commit();
        }

        imageButton_Menu = findViewById(R.id.imageButton_Menu);
        // Leaves this screen. When COUNT_ADM has reached 3 it is reset to 0 and AdModActivity
        // starts before finish, so a third fresh open followed by Menu shows the ad screen.
        imageButton_Menu.setOnClickListener(v -> {
            if (!MainActivity.CHECK_BRUSH) {
                // The bounce animation is built anew on each click, with the same interpolator
                // settings that the other buttons use.
                Animation Anim_left = AnimationUtils.loadAnimation(DrawLine7Activity.this, R.anim.bounce);
                BounceInterpolator_Show interpolator_left = new BounceInterpolator_Show(0.2, 20);
                Anim_left.setInterpolator(interpolator_left);
                imageButton_Menu.startAnimation(Anim_left);
                if (MainActivity.COUNT_ADM >= 3) {
                    MainActivity.COUNT_ADM = 0;
                    Intent intent = new Intent(DrawLine7Activity.this, AdModActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });

        imageButton_More = findViewById(R.id.imageButton_More);
        // Opens the grid over the page and sets CHECK_STATUS false, so the next Back closes only
        // the grid.
        imageButton_More.setOnClickListener(v -> {
            if (!MainActivity.CHECK_BRUSH) {
                Animation Anim_left = AnimationUtils.loadAnimation(DrawLine7Activity.this, R.anim.bounce);
                BounceInterpolator_Show interpolator_left = new BounceInterpolator_Show(0.2, 20);
                Anim_left.setInterpolator(interpolator_left);
                imageButton_More.startAnimation(Anim_left);
                CHECK_STATUS = false;
                DrawLine7Activity.stopIfPlating();
                DrawLine7Activity.playSound(DrawLine7Activity.this, R.raw.button_more);
                // The grid goes into its own container, fragment_container_grid, so the page
                // fragments in fragment_container stay in place.
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container_grid, new DrawLine7_GridFragment(),
                                "DrawLine7_GridFragment")
                        .commit();
            }
        });

        imageButton_Next = findViewById(R.id.imageButton_Next);
        // Moves to the next page and rebuilds it; the index wraps, so from 9 it becomes 10 and is
        // reset to 0.
        imageButton_Next.setOnClickListener(v -> {
            if (!MainActivity.CHECK_BRUSH) {
                Animation Anim_left = AnimationUtils.loadAnimation(DrawLine7Activity.this, R.anim.bounce);
                BounceInterpolator_Show interpolator_left = new BounceInterpolator_Show(0.2, 20);
                Anim_left.setInterpolator(interpolator_left);
                imageButton_Next.startAnimation(Anim_left);
                currentPosition++;
                if (currentPosition >= 10) {
                    currentPosition = 0;
                }
                Log.d(DEBUG_TAG, "Action ==> Click Button Next: " + currentPosition);
                DrawLine7Activity.playSound(DrawLine7Activity.this, R.raw.button_next);
                // Extra back-stack entries are popped before the page fragments for the new index
                // are created again.
                ClearPopBackStack();
                /* add fragment DrawLine7_ImagePagerFragment */
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, new DrawLine7_ImagePagerFragment(),
                                "DrawLine7_ImagePagerFragment")
                        .commit();

                /* add fragment DrawLine7_ViewPagerFragment */
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, new DrawLine7_ViewPagerFragment(),
                                "DrawLine7_ViewPagerFragment")
                        .commit();

                /* add drawing view to fragment */
                fragmentManager.beginTransaction()
                        .add(R.id.fragment_container, new DrawingFragment(), "DrawingFragment")
                        .commit();
            }
        });

        imageButton_Prev = findViewById(R.id.imageButton_Prev);
        // Moves to the previous page; from 0 the index drops to -1 and wraps to 9, the last of the
        // ten pages.
        imageButton_Prev.setOnClickListener(v -> {
            if (!MainActivity.CHECK_BRUSH) {
                Animation Anim_left = AnimationUtils.loadAnimation(DrawLine7Activity.this, R.anim.bounce);
                BounceInterpolator_Show interpolator_left = new BounceInterpolator_Show(0.2, 20);
                Anim_left.setInterpolator(interpolator_left);
                imageButton_Prev.startAnimation(Anim_left);
                currentPosition--;
                if (currentPosition <= -1) {
                    currentPosition = 9;
                }

                DrawLine7Activity.playSound(DrawLine7Activity.this, R.raw.button_prev);
                ClearPopBackStack();
                /* add fragment DrawLine7_ImagePagerFragment */
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, new DrawLine7_ImagePagerFragment(),
                                "DrawLine7_ImagePagerFragment")
                        .commit();

                /* add fragment DrawLine7_ViewPagerFragment */
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, new DrawLine7_ViewPagerFragment(),
                                "DrawLine7_ViewPagerFragment")
                        .commit();

                /* add drawing view to fragment */
                fragmentManager.beginTransaction()
                        .add(R.id.fragment_container, new DrawingFragment(), "DrawingFragment")
                        .commit();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The base class saves fragment and view state first, and the page index is then added to
        // the same bundle for onCreate to read.
        super.onSaveInstanceState(outState);
        /* Saved instance Current position */
        outState.putInt(KEY_CURRENT_POSITION, currentPosition);
    }

    // Clear all except first in the back stack
    protected void ClearPopBackStack() {
        // The count is read once because popBackStack only queues a pop: with 3 entries the loop
        // runs for i = 1 and 2, giving two pops and keeping the first entry.
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        for (int i = 1; i < backStackCount; i++) {
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * The banner is paused before the activity itself pauses.
     */
    public void onPause() {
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
     * The AdView is destroyed before the activity is torn down, and the null check covers any path
     * where it was never created.
     */
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Runs on the container's queue after layout. It marks requests as child-directed with a
     * maximum G rating, passes the same rating to the AdMob adapter as a network extra, sets the
     * adaptive size and then loads.
     */
    private void loadBanner() {
        // ตั้งค่าคำขอโฆษณาสำหรับเด็ก
        RequestConfiguration requestConfiguration =
                MobileAds.getRequestConfiguration()
                        .toBuilder()
                        .setTagForChildDirectedTreatment(
                                RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                        .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G)
                        .setTestDeviceIds(Collections.singletonList("ABCDEF012345"))
                        .build();
        // This setting is global to MobileAds, so it also applies to every later ad request in the
        // process.
        MobileAds.setRequestConfiguration(requestConfiguration);

        Bundle extras = new Bundle();
        // Sent to the AdMob adapter as a string in the request, alongside the G rating set in the
        // global request configuration above.
        extras.putString("max_ad_content_rating", "G");

        AdRequest adRequest =
                new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();

        // The AdView needs its size before loadAd is called, so the size is set first.
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        // เริ่มต้นการโหลดโฆษณาจากขั้นตอนด้านบน
        adView.loadAd(adRequest);

        // ตั้งตัวฟังเหตุการณ์ของโฆษณา
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                // The banner strip turns white only when an ad has actually loaded; the other
                // callbacks leave the layout unchanged.
                LinearLayout linearLayout = findViewById(R.id.linearLayout_banner);
                linearLayout.setBackgroundResource(R.color.white);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // เรียกเมื่อโหลดโฆษณาไม่สำเร็จ
            }

            @Override
            public void onAdOpened() {
                // เรียกกลับเมื่อเปิดโฆษณา
            }

            @Override
            public void onAdClicked() {
                // เรียกกลับเมื่อโฆษณาถูกคลิก
            }

            @Override
            public void onAdClosed() {
                // เรียกกลับเมื่อผู้ใช้จะกลับไปที่แอป
            }
        });
    }

    /**
     * Converts the screen width to density-independent pixels for an adaptive banner: for example,
     * 1080 px at density 2.75 gives 392.7, and the cast truncates it to 392.
     */
    private AdSize getAdSize() {
        // รับมิติข้อมูลของจอภาพ
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);

        // ส่งกลับขนาดแบนเนอร์แบบปรับได้ตามความกว้าง
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(DrawLine7Activity.this, adWidth);
    }

    /**
     * Play sound.
     *
     * @param context      the context
     * @param drawable_raw raw resource id of the sound file
     */
    public static void playSound(Context context, int drawable_raw) {
        // Any sound still held by the shared player is released before a new player is created for
        // this resource.
        DrawLine7Activity.stopIfPlating();
        mdPlayer = MediaPlayer.create(context, drawable_raw);
        try {
            if (mdPlayer.isPlaying()) {
                mdPlayer.stop();
                mdPlayer.release();
                mdPlayer = MediaPlayer.create(context, drawable_raw);
            }
            // Failures while starting are swallowed, so a sound that cannot play leaves the UI as
            // it is.
            mdPlayer.start();
        } catch (Exception ignored) {
        }
        // When playback ends the player releases itself; the static field keeps pointing at it
        // until the next stopIfPlating call sets it to null.
        mdPlayer.setOnCompletionListener(MediaPlayer::release);
    }

    /**
     * Releases the shared player if there is one and clears the field. An IllegalStateException is
     * printed rather than thrown.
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
        // Back is ignored completely while CHECK_BRUSH is true. With the grid open it replaces the
        // grid container with ImagePager2Fragment and sets CHECK_STATUS true again; otherwise it
        // leaves this screen with the same every-third-open ad rule as Menu.
        if (!(MainActivity.CHECK_BRUSH)) {
            if (CHECK_STATUS) {
                if (MainActivity.COUNT_ADM >= 3) {
                    MainActivity.COUNT_ADM = 0;
                    Intent intent = new Intent(DrawLine7Activity.this, AdModActivity.class);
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
