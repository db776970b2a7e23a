package com.jalvoza.drawline.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;

import com.jalvoza.drawline.R;
import com.jalvoza.drawline.data.DrawLine6Activity;

/**
 * Shows the writing image for the current DrawLine6 item with a bounce-in animation.
 */
public class DrawLine6_ViewPagerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_view, container, false);
        Animation animation = AnimationUtils.loadAnimation(inflater.getContext(), R.anim.bounce_show);
        BounceInterpolator_Show interpolator = new BounceInterpolator_Show(0.2, 20);
        animation.setInterpolator(interpolator);
        // android.widget.ImageView is fully qualified because ImageView in this package names the
        // class holding IMAGE_DRAWLINE6.
        android.widget.ImageView imageViewWriteName = rootView.findViewById(R.id.imageView_Writing);
        // currentPosition must be a valid index into IMAGE_DRAWLINE6.
        imageViewWriteName.setBackgroundResource(ImageView.IMAGE_DRAWLINE6[DrawLine6Activity.currentPosition]);
        imageViewWriteName.startAnimation(animation);
        return rootView;
    }
}
