/*
 * Runs the app's main menu: it starts the ads SDK, records the screen width, loads a saved
 * language flag that picks between the thai and eng artwork, and loops background music from
 * R.raw.dancing. Eight image buttons each open a drawing activity, and animateButton bounces them
 * one after another on a repeating timer driven by the handler. The language toggle saves its
 * state to the "config" preferences and restarts the activity. The sound toggle and the lifecycle
 * callbacks start, pause and finally release the single MediaPlayer. Back presses go to a fragment
 * first; otherwise they show an exit dialog and let RatingStars count the visit.
 */
package com.jalvoza.drawline;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.jalvoza.drawline.data.DrawLine10Activity;
import com.jalvoza.drawline.data.DrawLine1Activity;
import com.jalvoza.drawline.data.DrawLine2Activity;
import com.jalvoza.drawline.data.DrawLine5Activity;
import com.jalvoza.drawline.data.DrawLine6Activity;
import com.jalvoza.drawline.data.DrawLine7Activity;
import com.jalvoza.drawline.data.DrawLine8Activity;
import com.jalvoza.drawline.data.DrawLine9Activity;
import com.jalvoza.drawline.fragment.BounceInterpolator_Show;
import com.jalvoza.drawline.fragment.IOnBackPressed;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MainActivity extends AppCompatActivity {
    //** DECLARE VARIABLE //**

    private static final String PREF_NAME = "config";
    /**
     * Keys in the "config" preferences file; RatingStars reads the same "Language" key with its
     * own constant.
     */
    private static final String LANGUAGE_NAME = "Language";
    private static final String SCREEN_NAME = "Screen";
    /**
     * onCreate overwrites this with the display width in pixels, so 800 only holds before that
     * runs.
     */
    public static int SCREEN_WIDTH = 800;

    /**
     * True selects the thai artwork. onCreate reloads it from preferences and the language toggle
     * sets it directly.
     */
    public static boolean CHECK_LANGUAGE = true;
    public static int COUNT_ADM = 0;
    /**
     * onCreate resets this to false.
     */
    public static boolean CHECK_BRUSH;//-----------------------//

    /**
     * Static and reassigned on every onCreate and every language change, always to the same
     * "config" file.
     */
    public static SharedPreferences sharedPreferences;
    public SharedPreferences.Editor editor;
    private Animation mAnim;
    private ImageButton menu_01, menu_02, menu_03, menu_04, menu_05, menu_06, menu_07, menu_08;
    private ToggleButton menu_Btn_Language, menu_Btn_Sound;
    private AlertDialog alertDialog;
    private MediaPlayer mediaPlayer;
    /**
     * Schedules the staggered bounce steps of animateButton.
     */
    private final Handler handler = new Handler();
    /**
     * onSaveInstanceState multiplies this by 1024 to compare it with a parcel size in bytes.
     */
    public final int MAX_BUNDLE_SIZE = 300; //300kb

    //**************************************** ON CREATE ************************************************//
    //**************************************** ON CREATE ************************************************//
    //**************************************** ON CREATE ************************************************//

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main);

        //-----------------------Banner------------------------------//
        //-----------------------Banner------------------------------//
        //-----------------------Banner------------------------------//
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            // The completion callback is empty, so onCreate goes on without waiting for ads
            // initialization.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        //-----------------------Banner------------------------------//
        //-----------------------Banner------------------------------//
        //-----------------------Banner------------------------------//

        mediaPlayer = null;

        CHECK_BRUSH = false;

        // getSize fills size with the display size in pixels and only x is kept; a 1080x2340
        // display stores 1080.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        SCREEN_WIDTH = size.x;

        //----------------- Add Screen  -----------------//
        sharedPreferences = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // apply writes in the background, so onCreate does not block on disk.
        editor.putInt(SCREEN_NAME, SCREEN_WIDTH);
        editor.apply();
        //----------------- Load Language  -----------------//
        sharedPreferences = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // false is the default when the key was never saved, so a first run shows the eng title.
        CHECK_LANGUAGE = sharedPreferences.getBoolean(LANGUAGE_NAME, false);


        //***************************************   MUSIC  ***************************************//
        mediaPlayer = MediaPlayer.create(this, R.raw.dancing);
        mediaPlayer.setLooping(true);
        mediaPlayer.start();

        ImageView imageView = findViewById(R.id.imageView_Title);
        // The toggle is set to the stored flag before its change listener is attached below, so
        // this setChecked does not trigger the restart.
        if (CHECK_LANGUAGE) {

            menu_Btn_Language = findViewById(R.id.menu_Language);
            menu_Btn_Language.setChecked(true);
            imageView.setBackgroundResource(R.drawable.frame_title_thai);


        } else {
            menu_Btn_Language = findViewById(R.id.menu_Language);
            menu_Btn_Language.setChecked(false);
            imageView.setBackgroundResource(R.drawable.frame_title_eng);
        }
        menu_Btn_Sound = findViewById(R.id.menu_Sound);


        menu_01 = findViewById(R.id.imageButton_01);
        menu_02 = findViewById(R.id.imageButton_02);
        menu_03 = findViewById(R.id.imageButton_03);
        menu_04 = findViewById(R.id.imageButton_04);
        menu_05 = findViewById(R.id.imageButton_05);
        menu_06 = findViewById(R.id.imageButton_06);
        menu_07 = findViewById(R.id.imageButton_07);
        menu_08 = findViewById(R.id.imageButton_08);

        // animateButton starts its own mAnim on menu_01 right after this, which replaces this
        // first bounce almost at once.
        final Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
        BounceInterpolator_Show interpolator = new BounceInterpolator_Show(0.2, 20);
        myAnim.setInterpolator(interpolator);
        menu_01.startAnimation(myAnim);
        animateButton();

        menu_Btn_Language = findViewById(R.id.menu_Language);
        // Any change bounces the toggle, saves the new flag and rebuilds the activity, so onCreate
        // runs again and loads the matching artwork.
        menu_Btn_Language.setOnCheckedChangeListener((buttonView, isChecked) -> {
            final Animation myAnim1 = AnimationUtils.loadAnimation(MainActivity.this, R.anim.bounce);
            BounceInterpolator_Show interpolator1 = new BounceInterpolator_Show(0.2, 20);
            myAnim1.setInterpolator(interpolator1);
            menu_Btn_Language.startAnimation(myAnim1);

            CHECK_LANGUAGE = isChecked;

            //----------------- Add Language  -----------------//
            sharedPreferences = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();
            editor.putBoolean(LANGUAGE_NAME, isChecked);
            editor.apply();

            // finish plus startActivity swaps this instance for a fresh one. The old instance's
            // onDestroy drops its pending bounces and releases its player.
            finish();
            startActivity(new Intent(MainActivity.this, MainActivity.class));

        });

        // Only starts or pauses the existing player. onResume checks this toggle's state before it
        // resumes the music.
        menu_Btn_Sound.setOnCheckedChangeListener((buttonView, isChecked) -> {
            final Animation myAnim12 = AnimationUtils.loadAnimation(MainActivity.this, R.anim.bounce);
            BounceInterpolator_Show interpolator12 = new BounceInterpolator_Show(0.2, 20);
            myAnim12.setInterpolator(interpolator12);
            menu_Btn_Sound.startAnimation(myAnim12);

            if (isChecked) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
            //***************************************  RELEASE ON COMPLETION  ***************************************//
            mediaPlayer.setOnCompletionListener(MediaPlayer::release);
        });

        // Button numbers and target activities differ: menu_03 opens DrawLine7Activity, menu_06
        // opens DrawLine9Activity and menu_07 opens DrawLine8Activity.
        menu_01.setOnClickListener(view -> startActivity(new Intent(MainActivity.this, DrawLine1Activity.class)));

        menu_02.setOnClickListener(view -> startActivity(new Intent(MainActivity.this, DrawLine2Activity.class)));

        menu_03.setOnClickListener(v -> startActivity(new Intent(MainActivity.this, DrawLine7Activity.class)));

        menu_04.setOnClickListener(view -> startActivity(new Intent(MainActivity.this, DrawLine5Activity.class)));

        menu_05.setOnClickListener(view -> startActivity(new Intent(MainActivity.this, DrawLine6Activity.class)));

        menu_06.setOnClickListener(view -> startActivity(new Intent(MainActivity.this, DrawLine9Activity.class)));

        menu_07.setOnClickListener(view -> startActivity(new Intent(MainActivity.this, DrawLine8Activity.class)));

        menu_08.setOnClickListener(view -> startActivity(new Intent(MainActivity.this, DrawLine10Activity.class)));

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The limit is 300 * 1024 = 307200 bytes, so a bundle that parcels to 400000 bytes goes
        // past it.
        long bundleSize = getBundleSize(savedInstanceState);
        long maxSizeBytes = MAX_BUNDLE_SIZE * 1024;
        if (bundleSize > maxSizeBytes) {
            savedInstanceState.clear();
        }
        savedInstanceState.clear();
    }

    private long getBundleSize(Bundle bundle) {
        // Measures a bundle by writing it into a pooled Parcel and reading how many bytes were
        // written. The finally block returns the parcel to the pool even if writing throws.
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeBundle(bundle);
            return parcel.dataSize();
        } finally {
            parcel.recycle();
        }
    }


    ///**************************************** ANIMATION ************************************************//
    //**************************************** ANIMATION ************************************************//
    //**************************************** ANIMATION ************************************************//

    void animateButton() {
        // Each call loads a fresh animation into mAnim and bounces menu_01 at once. It then posts
        // one step per button, at 1 s and every 3 s after that (4, 7, ... 19 s), with menu_08
        // going before menu_07.
        mAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
        BounceInterpolator_Show interpolator = new BounceInterpolator_Show(0.2, 20);
        mAnim.setInterpolator(interpolator);
        menu_01.startAnimation(mAnim);

        // Handler() binds to the looper of the thread that built the activity, the main thread, so
        // the runnables may touch views. onDestroy drops the ones still pending.
        handler.postDelayed(() -> menu_01.startAnimation(mAnim), 1000);
        handler.postDelayed(() -> menu_02.startAnimation(mAnim), 4000);
        handler.postDelayed(() -> menu_03.startAnimation(mAnim), 7000);
        handler.postDelayed(() -> menu_04.startAnimation(mAnim), 10000);
        handler.postDelayed(() -> menu_05.startAnimation(mAnim), 13000);
        handler.postDelayed(() -> menu_06.startAnimation(mAnim), 16000);
        handler.postDelayed(() -> menu_08.startAnimation(mAnim), 19000);
        // The last step, at 22 s, bounces menu_07 and attaches an end listener to this cycle's
        // animation. When that animation finishes, animateButton runs again, so the cycle repeats
        // until onDestroy clears the handler.
        handler.postDelayed(() -> {
            menu_07.startAnimation(mAnim);

            mAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    animateButton();
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }, 22000);
    }
    ///**************************************** ANIMATION  END ************************************************//
    ///**************************************** ANIMATION  END ************************************************//
    ///**************************************** ANIMATION  END ************************************************//

    //*****************************  ON RESUME  ************************************//
    //*****************************  ON RESUME  ************************************//
    @Override
    public void onResume() {
        super.onResume();
        try {
            // Resumes only when a player exists, is not already playing and the sound toggle is
            // checked, so a muted menu stays silent after returning from a drawing screen. Any
            // exception from the player is ignored.
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                if (menu_Btn_Sound.isChecked()) {
                    mediaPlayer.start(); // no need to call prepare(); create() does that for you
                }
            }

        } catch (Exception e) {
        }
    }

    //*****************************  ON PAUSE  ************************************//
    //*****************************  ON PAUSE  ************************************//
    //*****************************  ON PAUSE  ************************************//
    @Override
    public void onPause() {
        super.onPause();
        try {
            // Pausing on leaving keeps the music from playing under the drawing activities, and
            // pause keeps the position for onResume.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        } catch (Exception e) {
        }
    }

    //*****************************  ON DESTROY ************************************//
    //*****************************  ON DESTROY ************************************//
    //*****************************  ON DESTROY ************************************//
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        // Dismisses the exit dialog if it is still open, so its window does not outlive the
        // activity.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        //**************************************** STOP MEDIA ************************************************//
        mediaPlayer.stop();
        // Nulling the field after release makes the null checks in onResume and onPause skip the
        // player.
        mediaPlayer.release();
        mediaPlayer = null;

    }

    ///**************************************** MESSAGE OVER ************************************************//
    //**************************************** MESSAGE OVER ************************************************//
    private void exitDialog() {
        // Builds a new dialog on each call and stores it in alertDialog, so the No button and
        // onDestroy can dismiss it. The artwork follows CHECK_LANGUAGE.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_exit,
                findViewById(R.id.linearLayout22_Exit)
        );
        builder.setView(view);
        alertDialog = builder.create();

        LinearLayout linearLayout_Exit = view.findViewById(R.id.linearLayout22_Exit);
        ImageButton exit_No = view.findViewById(R.id.exit_No);
        ImageButton exit_Yes = view.findViewById(R.id.exit_Yes);

        if (CHECK_LANGUAGE) {
            linearLayout_Exit.setBackgroundResource(R.drawable.frame_exit_thai);
            exit_No.setBackgroundResource(R.drawable.exit_no_thai);
            exit_Yes.setBackgroundResource(R.drawable.exit_yes_thai);

        } else {
            linearLayout_Exit.setBackgroundResource(R.drawable.frame_exit_eng);
            exit_No.setBackgroundResource(R.drawable.exit_no_eng);
            exit_Yes.setBackgroundResource(R.drawable.exit_yes_eng);
        }


        // Yes closes the activity; No only hides the dialog.
        view.findViewById(R.id.exit_Yes).setOnClickListener(view1 -> finish());
        view.findViewById(R.id.exit_No).setOnClickListener(v -> alertDialog.dismiss());

        if (alertDialog.getWindow() != null) {
            // Only the layout's own framed background shows.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        // If a fragment in frameLayout_Menu implements IOnBackPressed and returns true, the back
        // stack is popped. Otherwise the exit dialog opens.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frameLayout_Menu);
        if (((null != fragment) && fragment instanceof IOnBackPressed)
                && ((IOnBackPressed) fragment).onBackPressed()) {
            getSupportFragmentManager().popBackStack();
        } else {
            exitDialog();
            // Each back press that reaches the exit dialog counts as one launch toward the rating
            // prompt, which can then appear over the exit dialog.
            RatingStars.app_launched(MainActivity.this);

        }
    }
}
