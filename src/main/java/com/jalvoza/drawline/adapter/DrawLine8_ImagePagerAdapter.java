/*
 * Supplies the pager one page per entry of ImageView.IMAGE_DRAWLINE8, page N showing the picture
 * at index N.
 */
package com.jalvoza.drawline.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jalvoza.drawline.fragment.ImageFragment;
import com.jalvoza.drawline.fragment.ImageView;

/**
 * One page fragment per DrawLine8 picture, kept by the pager fragment's child fragment manager.
 */
public class DrawLine8_ImagePagerAdapter extends FragmentStatePagerAdapter {

    public DrawLine8_ImagePagerAdapter(Fragment fragment) {
        // Pages belong to the fragment's child manager, and only the visible page reaches resumed
        // while the others stop at started.
        super(fragment.getChildFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public int getCount() {
        return ImageView.IMAGE_DRAWLINE8.length;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Each call builds a fresh page for that index.
        return ImageFragment.newInstance(ImageView.IMAGE_DRAWLINE8[position]);
    }
}
