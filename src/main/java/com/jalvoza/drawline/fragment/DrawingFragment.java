/*
 * Runs the drawing screen: it binds a DrawingView, a draw button, an erase button and seven colour
 * buttons, and keeps the chosen colour index and brush size in the "config" shared preferences
 * between visits. The view fields are bound in onCreateView, and onViewCreated, which the
 * framework calls afterwards, reads the saved values and applies them to the DrawingView and the
 * highlighted button. A colour tap goes through setSingleEvent, which applies the tag's colour,
 * redraws the highlights and writes both values back. The draw button stacks a BrushDialogFragment
 * over the drawing, and a fragment result under "result" makes setBrushSize reapply the static
 * BRUSH_SIZE.
 */
package com.jalvoza.drawline.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jalvoza.drawline.DrawingView;
import com.jalvoza.drawline.R;

public class DrawingFragment extends Fragment {
    private ImageButton mDrawBtn;
    private ImageButton mEraseBtn;
    /**
     * Brush size code, 1 small, 2 medium or 3 large as setBrushSize maps it; static, so every
     * instance sees one value, and it is reloaded from the "size" preference in onViewCreated and
     * setSingleEvent.
     */
    public static int BRUSH_SIZE = 2;
    private DrawingView mDrawView;
    private ImageButton mPaintColor01, mPaintColor02, mPaintColor03, mPaintColor04, mPaintColor05, mPaintColor06, mPaintColor07;
    /**
     * Index 0..6 of the selected colour, saved under "Colors"; the getSolidColor value written
     * just before each colour switch is replaced whenever the tag matches one of the seven
     * constants.
     */
    public static int COLOR_NUM;
    /**
     * Static, so one player is shared by every instance; draw_PlaySound releases the previous one
     * before creating the next, so only one click sound plays at a time.
     */
    private static MediaPlayer mdPlayer;
    private Context appContext;
    public SharedPreferences sharedPreferences;
    private static final String PREF_NAME = "config";
    private static final String COLOR_NAME = "Colors";
    private static final String COLOR_SIZE = "size";
    /**
     * Hex strings compared against each colour button's tag; the digit in each constant's name is
     * the index stored in COLOR_NUM when that tag matches.
     */
    private static final String COLOR_NUM0 = "#FF660000", COLOR_NUM1 = "#FF990099", COLOR_NUM2 = "#FF4081", COLOR_NUM3 = "#FFFF0000",
            COLOR_NUM4 = "#FF009900", COLOR_NUM5 = "#FFFFCC00", COLOR_NUM6 = "#FF0000FF";
    /**
     * Restores the saved state once the view exists, so it relies on onCreateView having bound
     * mDrawView and the colour buttons. With nothing saved, index 0 picks the first child of
     * paint_colors and size 2 picks the medium brush. The whole restore is skipped when the
     * fragment has no activity.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null && getActivity().getApplicationContext() != null) {
            Context context = getActivity().getApplicationContext();
            sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            int color = sharedPreferences.getInt(COLOR_NAME, 0);
            BRUSH_SIZE = sharedPreferences.getInt(COLOR_SIZE, 2);
            // The saved index is used as a child position: a stored 3 reads the fourth child of
            // paint_colors, and the colour comes from that child's tag.
            ImageButton focus = (ImageButton) ((LinearLayout) view.findViewById(R.id.paint_colors)).getChildAt(color);
            COLOR_NUM = focus.getSolidColor();
            String colorTag = focus.getTag().toString();
            mDrawView.setColor(colorTag);
            // The highlight goes on the field fixed for each colour, not on focus: tag COLOR_NUM3
            // sets COLOR_NUM to 3 and gives mPaintColor04 the red pressed background. A tag
            // matching none of the seven highlights no button.
            switch (colorTag) {
                case (COLOR_NUM2):
                    COLOR_NUM = 2;
                    mPaintColor03.setBackgroundResource(R.drawable.btn_pink_pressed);
                    break;
                case (COLOR_NUM3):
                    COLOR_NUM = 3;
                    mPaintColor04.setBackgroundResource(R.drawable.btn_red_pressed);
                    break;
                case (COLOR_NUM1):
                    COLOR_NUM = 1;
                    mPaintColor02.setBackgroundResource(R.drawable.btn_violet_pressed);
                    break;
                case (COLOR_NUM0):
                    COLOR_NUM = 0;
                    mPaintColor01.setBackgroundResource(R.drawable.btn_brown_pressed);
                    break;
                case (COLOR_NUM4):
                    COLOR_NUM = 4;
                    mPaintColor05.setBackgroundResource(R.drawable.btn_green_pressed);
                    break;
                case (COLOR_NUM5):
                    COLOR_NUM = 5;
                    mPaintColor06.setBackgroundResource(R.drawable.btn_yellow_pressed);
                    break;
                case (COLOR_NUM6):
                    COLOR_NUM = 6;
                    mPaintColor07.setBackgroundResource(R.drawable.btn_blue_pressed);
                    break;

            }
            mDrawView.setPaintAlpha(80);

            // Same mapping as setBrushSize, with the integer resources widened to float.
            float smallBrush = getResources().getInteger(R.integer.small_size);
            float mediumBrush = getResources().getInteger(R.integer.medium_size);
            float largeBrush = getResources().getInteger(R.integer.large_size);

            switch (BRUSH_SIZE) {
                case 1:
                    mDrawView.setBrushSize(smallBrush);
                    break;
                case 2:
                    mDrawView.setBrushSize(mediumBrush);
                    break;
                case 3:
                    mDrawView.setBrushSize(largeBrush);
                    break;
            }
        }

    }

    /**
     * Inflates fragment_drawing, binds every view field and attaches the click listeners;
     * requireActivity throws IllegalStateException if the fragment is not attached. Each handler
     * loads a fresh bounce Animation and gives it a new BounceInterpolator_Show(0.2, 20) before
     * starting it on the tapped button.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drawing, container, false);
        appContext = requireActivity().getApplicationContext();

        mDrawBtn = view.findViewById(R.id.draw_btn);
        mEraseBtn = view.findViewById(R.id.erase_btn);
        mDrawView = view.findViewById(R.id.drawView);
        mPaintColor01 = view.findViewById(R.id.paint_01);
        mPaintColor02 = view.findViewById(R.id.paint_02);
        mPaintColor03 = view.findViewById(R.id.paint_03);
        mPaintColor04 = view.findViewById(R.id.paint_04);
        mPaintColor05 = view.findViewById(R.id.paint_05);
        mPaintColor06 = view.findViewById(R.id.paint_06);
        mPaintColor07 = view.findViewById(R.id.paint_07);

        mDrawBtn.setOnClickListener(view12 -> {
            Animation myAnim = AnimationUtils.loadAnimation(appContext, R.anim.bounce);
            BounceInterpolator_Show interpolator = new BounceInterpolator_Show(0.2, 20);
            myAnim.setInterpolator(interpolator);
            mDrawBtn.startAnimation(myAnim);
            draw_PlaySound(appContext, R.raw.button_click);
            // show the brush picker on top of the drawing
            FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
            BrushDialogFragment fragment = new BrushDialogFragment();
            fragmentTransaction.add(R.id.fragment_container_Draw, fragment);
            // With the transaction on the back stack, the Back key pops the BrushDialogFragment
            // off fragment_container_Draw instead of leaving the screen.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();

        });
        // Plays the eraser sound, calls startNew on the DrawingView and then applies the brush
        // width again from BRUSH_SIZE; nothing runs once the fragment has lost its activity.
        mEraseBtn.setOnClickListener(view1 -> {
            if (getActivity() != null && getActivity().getApplicationContext() != null) {
                Animation myAnim = AnimationUtils.loadAnimation(appContext, R.anim.bounce);
                BounceInterpolator_Show interpolator = new BounceInterpolator_Show(0.2, 20);
                myAnim.setInterpolator(interpolator);
                mEraseBtn.startAnimation(myAnim);
                draw_PlaySound(appContext, R.raw.button_eraser);
                mDrawView.startNew();
                setBrushSize();

            }
        });
        // Each colour button hands itself to setSingleEvent first, so colour, highlight and saved
        // preferences change before its bounce starts; the seven listeners differ only in the
        // button.
        mPaintColor01.setOnClickListener(view13 -> {
            setSingleEvent(mPaintColor01);
            Animation myAnim = AnimationUtils.loadAnimation(appContext, R.anim.bounce);
            BounceInterpolator_Show interpolator = new BounceInterpolator_Show(0.2, 20);
            myAnim.setInterpolator(interpolator);
            mPaintColor01.startAnimation(myAnim);
        });
        mPaintColor02.setOnClickListener(view14 -> {
            setSingleEvent(mPaintColor02);
            Animation myAnim = AnimationUtils.loadAnimation(appContext, R.anim.bounce);
            BounceInterpolator_Show interpolator = new BounceInterpolator_Show(0.2, 20);
            myAnim.setInterpolator(interpolator);
            mPaintColor02.startAnimation(myAnim);
        });
        mPaintColor03.setOnClickListener(view15 -> {
            setSingleEvent(mPaintColor03);
            Animation myAnim = AnimationUtils.loadAnimation(appContext, R.anim.bounce);
            BounceInterpolator_Show interpolator = new BounceInterpolator_Show(0.2, 20);
            myAnim.setInterpolator(interpolator);
            mPaintColor03.startAnimation(myAnim);
        });
        mPaintColor04.setOnClickListener(view16 -> {
            setSingleEvent(mPaintColor04);
            Animation myAnim = AnimationUtils.loadAnimation(appContext, R.anim.bounce);
            BounceInterpolator_Show interpolator = new BounceInterpolator_Show(0.2, 20);
            myAnim.setInterpolator(interpolator);
            mPaintColor04.startAnimation(myAnim);
        });
        mPaintColor05.setOnClickListener(view17 -> {
            setSingleEvent(mPaintColor05);
            Animation myAnim = AnimationUtils.loadAnimation(appContext, R.anim.bounce);
            BounceInterpolator_Show interpolator = new BounceInterpolator_Show(0.2, 20);
            myAnim.setInterpolator(interpolator);
            mPaintColor05.startAnimation(myAnim);
        });
        mPaintColor06.setOnClickListener(view18 -> {
            setSingleEvent(mPaintColor06);
            Animation myAnim = AnimationUtils.loadAnimation(appContext, R.anim.bounce);
            BounceInterpolator_Show interpolator = new BounceInterpolator_Show(0.2, 20);
            myAnim.setInterpolator(interpolator);
            mPaintColor06.startAnimation(myAnim);
        });
        mPaintColor07.setOnClickListener(view19 -> {
            setSingleEvent(mPaintColor07);
            Animation myAnim = AnimationUtils.loadAnimation(appContext, R.anim.bounce);
            BounceInterpolator_Show interpolator = new BounceInterpolator_Show(0.2, 20);
            myAnim.setInterpolator(interpolator);
            mPaintColor07.startAnimation(myAnim);
        });

        return view;
    }

    /**
     * Registers the listener before any view exists, tied to this fragment's lifecycle; when a
     * result arrives under the key "result" on the parent fragment manager, the bundle is ignored
     * and setBrushSize reapplies the current static BRUSH_SIZE.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getParentFragmentManager().setFragmentResultListener("result", this, (requestKey, result) -> setBrushSize());
    }

    /**
     * Handles a colour tap: the tapped button's tag becomes the paint colour, then COLOR_NUM and
     * BRUSH_SIZE are written back with apply, which saves asynchronously. BRUSH_SIZE is reread
     * from preferences first, so a value changed only in memory is replaced by the stored one
     * before it is saved.
     */
    private void setSingleEvent(View view) {
        if (getActivity() != null && getActivity().getApplicationContext() != null) {
            Context context = getActivity().getApplicationContext();
            draw_PlaySound(context, R.raw.button_click);
            sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            BRUSH_SIZE = sharedPreferences.getInt(COLOR_SIZE, 2);
            ImageButton focus = (ImageButton) view;
            COLOR_NUM = view.getSolidColor();
            String colorTag = view.getTag().toString();
            mDrawView.setColor(colorTag);
            mDrawView.setPaintAlpha(80);
            // Resetting all seven first leaves at most one pressed background, because the switch
            // below sets only focus.
            mPaintColor01.setBackgroundResource(R.drawable.btn_brown_default);
            mPaintColor02.setBackgroundResource(R.drawable.btn_violet_default);
            mPaintColor03.setBackgroundResource(R.drawable.btn_pink_default);
            mPaintColor04.setBackgroundResource(R.drawable.btn_red_default);
            mPaintColor05.setBackgroundResource(R.drawable.btn_green_default);
            mPaintColor06.setBackgroundResource(R.drawable.btn_yellow_default);
            mPaintColor07.setBackgroundResource(R.drawable.btn_blue_default);
            // Example: tapping the button tagged COLOR_NUM5 sets COLOR_NUM to 5 and gives that
            // button the yellow pressed background, and 5 is what gets saved under "Colors".
            switch (colorTag) {
                case (COLOR_NUM2):
                    COLOR_NUM = 2;
                    focus.setBackgroundResource(R.drawable.btn_pink_pressed);
                    break;
                case (COLOR_NUM3):
                    COLOR_NUM = 3;
                    focus.setBackgroundResource(R.drawable.btn_red_pressed);
                    break;
                case (COLOR_NUM1):
                    COLOR_NUM = 1;
                    focus.setBackgroundResource(R.drawable.btn_violet_pressed);
                    break;
                case (COLOR_NUM0):
                    COLOR_NUM = 0;
                    focus.setBackgroundResource(R.drawable.btn_brown_pressed);
                    break;
                case (COLOR_NUM4):
                    COLOR_NUM = 4;
                    focus.setBackgroundResource(R.drawable.btn_green_pressed);
                    break;
                case (COLOR_NUM5):
                    COLOR_NUM = 5;
                    focus.setBackgroundResource(R.drawable.btn_yellow_pressed);
                    break;
                case (COLOR_NUM6):
                    COLOR_NUM = 6;
                    focus.setBackgroundResource(R.drawable.btn_blue_pressed);
                    break;

            }
            setBrushSize();
            // onViewCreated reads the saved colour index back as a child position, so the 0..6 numbering
            // must follow the button order in paint_colors.
            sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(COLOR_NAME, COLOR_NUM);
            editor.putInt(COLOR_SIZE, BRUSH_SIZE);
            editor.apply();


        }

    }

    /**
     * Maps BRUSH_SIZE to the small_size, medium_size or large_size integer resource, widened to
     * float; any value outside 1..3 leaves the DrawingView's brush as it was. It is called from
     * the erase button, the fragment-result listener and setSingleEvent.
     */
    private void setBrushSize() {

        //get resources
        float smallBrush = getResources().getInteger(R.integer.small_size);
        float mediumBrush = getResources().getInteger(R.integer.medium_size);
        float largeBrush = getResources().getInteger(R.integer.large_size);

        switch (BRUSH_SIZE) {
            case 1:
                mDrawView.setBrushSize(smallBrush);
                break;
            case 2:
                mDrawView.setBrushSize(mediumBrush);
                break;
            case 3:
                mDrawView.setBrushSize(largeBrush);
                break;

        }
    }

    /**
     * Plays one raw sound resource: any earlier player is released first, then a new player is
     * created and started, and its completion listener releases it when playback ends. Exceptions
     * thrown inside the try are swallowed, so the click handler carries on.
     */
    private static void draw_PlaySound(final Context context, int sound) {
        draw_StopIfPlating();
        mdPlayer = MediaPlayer.create(context, sound);
        try {
            if (mdPlayer.isPlaying()) {
                mdPlayer.stop();
                mdPlayer.release();
                mdPlayer = MediaPlayer.create(context, sound);
            }
            mdPlayer.start();
        } catch (Exception ignored) {

        }
        mdPlayer.setOnCompletionListener(MediaPlayer::release);
    }


    /**
     * Releases the shared player, if there is one, and clears the field so the next draw_PlaySound
     * starts from a fresh instance; an IllegalStateException from release is printed, not
     * rethrown.
     */
    private static void draw_StopIfPlating() {
        try {
            if (mdPlayer != null) {
                mdPlayer.release();
                mdPlayer = null;
            }
        } catch (IllegalStateException mediaPlayerIllegalStateException) {
            mediaPlayerIllegalStateException.printStackTrace();
        }
    }

}
