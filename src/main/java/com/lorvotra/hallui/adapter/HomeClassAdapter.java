/*
 * Adapts category beans to a five-column grid. Each cell shows the item's pic image, loaded
 * through Glide with a placeholder, and its name as text.
 */
package com.lorvotra.hallui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilelor.base.AppAdapter;
import com.lorvotra.model.HomeActivitiecBean;
import com.lorvotra.view.glide.GlideApp;
import com.lorvotra.xbhy.R;

/**
 * Title: 首页分类适配器
 */
public class HomeClassAdapter extends AppAdapter<HomeActivitiecBean> {

    public HomeClassAdapter(@NonNull Context context) {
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
        // Gives the grid five cells per row.
        return new GridLayoutManager(context, 5);
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {
        private final ImageView mImageView;
        private final TextView lorvotra_banner_game_name_tv;

        private ViewHolder() {
            // The superclass inflates this item layout, and the two views are looked up from it
            // once per holder.
            super(R.layout.lorvotra_home_class_item);
            mImageView = findViewById(R.id.lorvotra_banner_game_imghead);
            lorvotra_banner_game_name_tv = findViewById(R.id.lorvotra_banner_game_name_tv);
        }

        @Override
        public void onBindView(int position) {
            // The placeholder drawable shows until the pic URL finishes loading into the cell
            // image.
            GlideApp.with(getContext())
                    .load(getItem(position).pic)
                    .placeholder(R.drawable.lorvotra_home_placeholder_class)
                    .into(mImageView);
            lorvotra_banner_game_name_tv.setText(getItem(position).name);
        }
    }
}
