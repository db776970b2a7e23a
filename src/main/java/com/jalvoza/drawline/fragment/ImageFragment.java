package com.jalvoza.drawline.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jalvoza.drawline.R;

/**
 * One page of a lesson's picture pager; it serves every lesson. The picture's transition name
 * matches the grid cell's, so the shared-element transition maps the two.
 */
public class ImageFragment extends Fragment {
    private static final String KEY_IMAGE_RES = "KEY_IMAGE_RES";

    public static ImageFragment newInstance(int drawableRes) {
        ImageFragment fragment = new ImageFragment();
        Bundle argument = new Bundle();
        argument.putInt(KEY_IMAGE_RES, drawableRes);
        fragment.setArguments(argument);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image, container, false);
        int drawableRes = requireArguments().getInt(KEY_IMAGE_RES);
        android.widget.ImageView image = view.findViewById(R.id.image);
        image.setTransitionName(String.valueOf(drawableRes));
        image.setImageResource(drawableRes);
        // The pager fragment postponed its enter transition until its picture is shown.
        Fragment pagerFragment = requireParentFragment();
        image.post(pagerFragment::startPostponedEnterTransition);
        return view;
    }
}
