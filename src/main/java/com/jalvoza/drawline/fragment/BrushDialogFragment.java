/*
 * Shows a brush-size chooser over the drawing screen. While its view exists,
 * MainActivity.CHECK_BRUSH is true, so the activity's buttons and back key ignore input. Every way
 * out (the cancel areas, the size buttons and back) runs the same close sequence: clear the flag,
 * post an empty "result" fragment result to the parent manager, and pop the activity's back stack.
 * Only the small, medium and large buttons change the size. They set DrawingFragment.BRUSH_SIZE to
 * 1, 2 or 3 and store the same number under "size" in the "config" preferences.
 */
package com.jalvoza.drawline.fragment;

import android.content.Context;
import android.content.SharedPreferences;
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

import com.jalvoza.drawline.MainActivity;
import com.jalvoza.drawline.R;

public class BrushDialogFragment extends Fragment implements IOnBackPressed {
    /**
     * Application context captured in onCreateView. The click listeners use it for loading
     * animations and for opening preferences.
     */
    private Context appContext;
    private static final String PREF_NAME = "config";
    private static final String COLOR_SIZE = "size";
    /**
     * Reassigned on every size tap and not used anywhere else in this fragment.
     */
    public SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.brush_chooser, container, false);
        appContext = requireActivity().getApplicationContext();
        // Set as soon as the view is inflated. It must be cleared on every exit path, or the
        // activity's buttons stay unresponsive.
        MainActivity.CHECK_BRUSH = true;
        LinearLayout linearLayout = view.findViewById(R.id.linearLayout220_Brush);
        linearLayout.setBackgroundResource(R.drawable.frame_brush_eng);

        // This area and the three layouts below only close the chooser. They leave BRUSH_SIZE and
        // the stored size unchanged.
        LinearLayout linearLayoutCancel = view.findViewById(R.id.linearLayout10_Brush);
        linearLayoutCancel.setOnClickListener(v -> {
            MainActivity.CHECK_BRUSH = false;
            Bundle result = new Bundle();
            // The bundle carries no data. The key "result" alone tells the listener in the parent
            // manager that the chooser has closed.
            getParentFragmentManager().setFragmentResult("result", result);
            requireActivity().getSupportFragmentManager().popBackStack();
        });

        LinearLayout linearLayoutS = view.findViewById(R.id.linearLayout21_Brush);
        linearLayoutS.setOnClickListener(v -> {
            MainActivity.CHECK_BRUSH = false;
            Bundle result = new Bundle();
            getParentFragmentManager().setFragmentResult("result", result);
            requireActivity().getSupportFragmentManager().popBackStack();
        });

        LinearLayout linearLayoutM = view.findViewById(R.id.linearLayout23_Brush);
        linearLayoutM.setOnClickListener(v -> {
            MainActivity.CHECK_BRUSH = false;
            Bundle result = new Bundle();
            getParentFragmentManager().setFragmentResult("result", result);
            requireActivity().getSupportFragmentManager().popBackStack();
        });

        LinearLayout linearLayoutL = view.findViewById(R.id.linearLayout30_Brush);
        linearLayoutL.setOnClickListener(v -> {
            MainActivity.CHECK_BRUSH = false;
            Bundle result = new Bundle();
            getParentFragmentManager().setFragmentResult("result", result);
            requireActivity().getSupportFragmentManager().popBackStack();
        });

        ImageButton cancelBrushBtn = view.findViewById(R.id.btnBrush_Cancel);
        cancelBrushBtn.setOnClickListener(v -> {
            MainActivity.CHECK_BRUSH = false;
            Bundle result = new Bundle();
            getParentFragmentManager().setFragmentResult("result", result);
            requireActivity().getSupportFragmentManager().popBackStack();
        });

        ImageButton smallBrushBtn = view.findViewById(R.id.small_brush);
        ImageButton mediumBrushBtn = view.findViewById(R.id.medium_brush);
        ImageButton largeBrushBtn = view.findViewById(R.id.large_brush);

        smallBrushBtn.setOnClickListener(v -> {
            Animation animation = AnimationUtils.loadAnimation(appContext, R.anim.bounce);
            BounceInterpolator_Show interpolator = new BounceInterpolator_Show(0.2, 20);
            animation.setInterpolator(interpolator);
            smallBrushBtn.startAnimation(animation);

            // The static field changes immediately, while apply() writes the preference in the
            // background. The stored value is what survives a restart.
            DrawingFragment.BRUSH_SIZE = 1;
            sharedPreferences = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();
            editor.putInt(COLOR_SIZE, 1);
            editor.apply();

            // The chooser closes only after the size is saved, so a listener reacting to "result"
            // already sees the new BRUSH_SIZE.
            MainActivity.CHECK_BRUSH = false;
            Bundle result = new Bundle();
            getParentFragmentManager().setFragmentResult("result", result);
            requireActivity().getSupportFragmentManager().popBackStack();
        });
        mediumBrushBtn.setOnClickListener(v -> {
            Animation animation = AnimationUtils.loadAnimation(appContext, R.anim.bounce);
            BounceInterpolator_Show interpolator = new BounceInterpolator_Show(0.2, 20);
            animation.setInterpolator(interpolator);
            mediumBrushBtn.startAnimation(animation);

            DrawingFragment.BRUSH_SIZE = 2;
            sharedPreferences = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();
            editor.putInt(COLOR_SIZE, 2);
            editor.apply();

            MainActivity.CHECK_BRUSH = false;
            Bundle result = new Bundle();
            getParentFragmentManager().setFragmentResult("result", result);
            requireActivity().getSupportFragmentManager().popBackStack();
        });
        largeBrushBtn.setOnClickListener(v -> {
            Animation animation = AnimationUtils.loadAnimation(appContext, R.anim.bounce);
            BounceInterpolator_Show interpolator = new BounceInterpolator_Show(0.2, 20);
            animation.setInterpolator(interpolator);
            largeBrushBtn.startAnimation(animation);

            DrawingFragment.BRUSH_SIZE = 3;
            sharedPreferences = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();
            editor.putInt(COLOR_SIZE, 3);
            editor.apply();

            MainActivity.CHECK_BRUSH = false;
            Bundle result = new Bundle();
            getParentFragmentManager().setFragmentResult("result", result);
            requireActivity().getSupportFragmentManager().popBackStack();
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Runs the same close sequence as the cancel controls, so a back press keeps the current brush
     * size.
     */
    @Override
    public boolean onBackPressed() {
        MainActivity.CHECK_BRUSH = false;
        Bundle result = new Bundle();
        getParentFragmentManager().setFragmentResult("result", result);
        requireActivity().getSupportFragmentManager().popBackStack();

        return false;
    }


}
