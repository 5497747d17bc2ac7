/*
 * Adapts landscape game beans to a five-column grid. Each cell loads the banner image with
 * 40-pixel rounded corners and shows short_name as its label. A bottom overlay image is created on
 * the holder's first bind and placed over the banner inside the cell's frame.
 */
package com.lorvotra.hallui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.prilelor.base.AppAdapter;
import com.lorvotra.model.HomeBiglistBean2;
import com.lorvotra.view.glide.GlideApp;
import com.lorvotra.xbhy.R;

/**
 * Title: 首页横版游戏适配器
 */
public class HomeLandscpeAdapter extends AppAdapter<HomeBiglistBean2> {

    public HomeLandscpeAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new ViewHolder();
    }

    @NonNull
    @Override
    protected RecyclerView.LayoutManager generateDefaultLayoutManager(@NonNull Context context) {
        return new GridLayoutManager(context, 5);
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {
        private final ImageView mImageView;
        private final TextView lorvotra_banner_game_name_tv;
        /**
         * Frame that contains the banner and receives the overlay view.
         */
        private final FrameLayout lorvotra_home__banner_rela;
        /**
         * Stays null until the first bind, then holds the overlay so that later binds reuse it.
         */
        private ImageView mOverlayView;

        private ViewHolder() {
            super(R.layout.lorvotra_home_landscpe_item);
            mImageView = findViewById(R.id.lorvotra_banner_game_imghead);
            lorvotra_banner_game_name_tv = findViewById(R.id.lorvotra_banner_game_name_tv);
            lorvotra_home__banner_rela = findViewById(R.id.lorvotra_home__banner_framl);
        }

        @Override
        public void onBindView(int position) {
            // Bottom overlay drawn over the banner
            if (mOverlayView == null) {
                ImageView imageView = new ImageView(getContext());
                imageView.setImageResource(R.drawable.lorvotra_home_banner_mb);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // The overlay spans the full width, is anchored to the bottom and is stretched by
                // FIT_XY to fill its bounds.
                params.gravity = Gravity.BOTTOM;
                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                lorvotra_home__banner_rela.addView(imageView, params);
                mOverlayView = imageView;
            }

            GlideApp.with(getContext())
                    .load(getItem(position).banner)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(40)))
                    .placeholder(R.drawable.lorvotra_home_placeholder_landicon)
                    .into(mImageView);
            // The label uses short_name, and the image uses the banner field of the same item.
            lorvotra_banner_game_name_tv.setText(getItem(position).short_name);
        }
    }
}
