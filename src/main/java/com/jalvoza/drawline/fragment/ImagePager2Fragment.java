/*
 * Inflates the fragment_more layout and keeps its imageView_More view in a field; nothing here
 * loads an image into it.
 */
package com.jalvoza.drawline.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jalvoza.drawline.R;

public class ImagePager2Fragment extends Fragment {



    /**
     * Fully qualified because, in this package, the simple name ImageView resolves to the local
     * ImageView class.
     */
    private android.widget.ImageView mImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);

        mImageView = view.findViewById(R.id.imageView_More);

        return view;
    }

}
