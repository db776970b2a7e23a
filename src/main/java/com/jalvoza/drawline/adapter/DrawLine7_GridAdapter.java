package com.jalvoza.drawline.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvoza.drawline.R;
import com.jalvoza.drawline.data.DrawLine7Activity;
import com.jalvoza.drawline.fragment.DrawLine7_ImagePagerFragment;
import com.jalvoza.drawline.fragment.ImageView;

/**
 * Cells of the DrawLine7 grid, one picture each. Tapping a cell makes it current and opens the
 * pager at it in the grid's container, with the tapped picture as the shared element.
 */
public class DrawLine7_GridAdapter extends RecyclerView.Adapter<DrawLine7_GridAdapter.ImageViewHolder> {
    private final Fragment fragment;

    public DrawLine7_GridAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_card, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        int picture = ImageView.IMAGE_DRAWLINE7[position];
        holder.image.setImageResource(picture);
        holder.image.setTransitionName(String.valueOf(picture));
        // The grid fragment postponed its enter transition until the current cell is laid out.
        if (position == DrawLine7Activity.currentPosition) {
            holder.image.post(fragment::startPostponedEnterTransition);
        }
        holder.itemView.setOnClickListener(view -> {
            DrawLine7Activity.currentPosition = holder.getAdapterPosition();
            fragment.getParentFragmentManager().beginTransaction()
                    .setReorderingAllowed(true)
                    .addSharedElement(holder.image, holder.image.getTransitionName())
                    .replace(R.id.fragment_container_grid, new DrawLine7_ImagePagerFragment(), "DrawLine7_ImagePagerFragment")
                    .commit();
        });
    }

    @Override
    public int getItemCount() {
        return ImageView.IMAGE_DRAWLINE7.length;
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        final android.widget.ImageView image;

        ImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.card_image);
        }
    }
}
