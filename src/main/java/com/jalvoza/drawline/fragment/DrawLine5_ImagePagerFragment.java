package com.jalvoza.drawline.fragment;

import android.os.Bundle;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.SharedElementCallback;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jalvoza.drawline.R;
import com.jalvoza.drawline.adapter.DrawLine5_ImagePagerAdapter;
import com.jalvoza.drawline.data.DrawLine5Activity;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Pager over the DrawLine5 images. It keeps DrawLine5Activity.currentPosition in step with the
 * shown page, so the transitions map the right image.
 */
public class DrawLine5_ImagePagerFragment extends Fragment {
    private ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pager, container, false);
        viewPager = rootView.findViewById(R.id.view_pager);
        viewPager.setAdapter(new DrawLine5_ImagePagerAdapter(this));
        // Set before the listener is added, so this initial jump does not write currentPosition
        // back.
        viewPager.setCurrentItem(DrawLine5Activity.currentPosition);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Update our current position so that the shared element transition
                // can map the correct views.
                DrawLine5Activity.currentPosition = position;
            }
        });

        prepareSharedElementTransition();

        // Postpone the shared element enter transition on first creation.
        if (savedInstanceState == null) {
            postponeEnterTransition();
        }

        return rootView;
    }

    /**
     * Sets the shared-element enter transition and maps the incoming image to the page at
     * currentPosition.
     */
    private void prepareSharedElementTransition() {
        Transition transition =
                TransitionInflater.from(getContext())
                        .inflateTransition(R.transition.image_shared_element_transition);
        setSharedElementEnterTransition(transition);

        // requireNonNull throws when the pager has no adapter, and the cast requires each item to
        // be a Fragment.
        setEnterSharedElementCallback(
                new SharedElementCallback() {
                    @Override
                    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {

                        // Locate the image view at the primary fragment (the fragment that is currently
                        // visible) by calling instantiateItem with the selected position.
                        Fragment currentFragment =
                                (Fragment)
                                        Objects.requireNonNull(viewPager.getAdapter())
                                                .instantiateItem(viewPager, DrawLine5Activity.currentPosition);
                        View view = currentFragment.getView();
                        // When the page fragment has no view yet, the map is left unchanged.
                        if (view == null) {
                            return;
                        }

                        // Map the first shared element name to the child ImageView.
                        sharedElements.put(names.get(0), view.findViewById(R.id.image));
                    }
                });
    }

}
