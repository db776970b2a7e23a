/*
 * Shows the DrawLine9 items as a RecyclerView grid tied to the image pager by
 * DrawLine9Activity.currentPosition, a static index that the pager fragment rewrites on each page
 * change. onCreateView builds the grid and registers the exit transitions, then onViewCreated arms
 * a one-shot scroll for the first layout. Both the scroll and the shared-element mapping read the
 * index when they run, not when they are registered.
 */
package com.jalvoza.drawline.fragment;

import android.os.Bundle;
import android.transition.TransitionInflater;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.SharedElementCallback;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvoza.drawline.R;
import com.jalvoza.drawline.adapter.DrawLine9_GridAdapter;
import com.jalvoza.drawline.data.DrawLine9Activity;

import java.util.List;
import java.util.Map;

/**
 * Grid of the DrawLine9 items. It opens scrolled to DrawLine9Activity.currentPosition and maps
 * that cell's image for the exit shared-element transition.
 */
public class DrawLine9_GridFragment extends Fragment {
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root is the RecyclerView itself, so this cast holds only while
        // fragment_grid keeps it as the root.
        recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_grid, container, false);
        recyclerView.setAdapter(new DrawLine9_GridAdapter(this));
        prepareTransitions();
        // The enter transition is held until startPostponedEnterTransition is called on this
        // fragment.
        postponeEnterTransition();
        return recyclerView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        scrollToPosition();
    }

    private void scrollToPosition() {
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Removing the listener first makes it one-shot, so layouts caused by the scroll
                // don't trigger it again.
                recyclerView.removeOnLayoutChangeListener(this);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                View viewAtPosition = layoutManager.findViewByPosition(DrawLine9Activity.currentPosition);
                // A null view means the cell at currentPosition isn't laid out; the second test
                // asks the layout manager whether the view is partly visible, with endpoints
                // counted.
                if (viewAtPosition == null
                        || layoutManager.isViewPartiallyVisible(viewAtPosition, false, true)) {
                    // The scroll is posted rather than run here, so it is requested after the
                    // layout pass that fired this callback.
                    recyclerView.post(() -> layoutManager.scrollToPosition(DrawLine9Activity.currentPosition));
                }
            }
        });
    }

    private void prepareTransitions() {
        setExitTransition(TransitionInflater.from(getContext())
                .inflateTransition(R.transition.grid_exit_transition));
        setExitSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                // Locate the ViewHolder for the clicked position.
                RecyclerView.ViewHolder selectedViewHolder = recyclerView
                        .findViewHolderForAdapterPosition(DrawLine9Activity.currentPosition);
                // With no bound holder, for example a cell scrolled off, the map is left as given
                // and nothing is mapped.
                if (selectedViewHolder == null) {
                    return;
                }

                // Map the first shared element name to the child ImageView.
                sharedElements.put(names.get(0), selectedViewHolder.itemView
                        .findViewById(R.id.card_image));
            }
        });
    }
}
