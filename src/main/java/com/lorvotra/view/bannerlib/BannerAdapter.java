/*
 * Binds a list of HomeBannerBean entries to RecyclerView rows, each showing a game name,
 * description, background picture and logo. onCreateViewHolder inflates a layout looked up by
 * resource name, builds a BannerViewHolder that finds its views the same way, and attaches a click
 * handler to the row container once per holder. onBindViewHolder then fills that holder from the
 * entry at the bound position, loading both images through Glide.
 */
package com.lorvotra.view.bannerlib;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dcproxy.framework.util.ResourcesUtil;
import com.dcproxy.framework.utils.DcToastUtil;
import com.lorvotra.model.HomeBannerBean;

import java.util.List;
import java.util.Random;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerViewHolder> {

    /**
     * The list is held by reference, so getItemCount and onBindViewHolder read its current
     * contents on every call.
     */
    private List<HomeBannerBean> data;
    private Context context;
    private Random random = new Random();
    private DisplayMetrics displayMetrics;
    private float itemWidth = 1.0f;
    private float ratio = 0.5f;

    public BannerAdapter(List<HomeBannerBean> data, Context context) {
        this.data = data;
        this.context = context;
        // Display metrics are read once, from the context given at construction.
        displayMetrics = context.getResources().getDisplayMetrics();
    }

    @NonNull
    @Override
    public BannerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The layout id is resolved from its name at runtime; passing false for attachToRoot
        // leaves adding the view to RecyclerView.
        View view = LayoutInflater.from(context).inflate(ResourcesUtil.getLayoutId(context, "lorvotra_home_view_banner_item"), viewGroup, false);
        final BannerViewHolder holder = new BannerViewHolder(view);
        // This listener is set once per holder, not per bind, so it asks the holder for its
        // position at click time instead of capturing one.
        holder.lorvotra_banner_game_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition can return -1 while the row is being removed, and that value
                // reaches both the toast and initForType as is.
                DcToastUtil.showToast(context, "onclick :" + holder.getAdapterPosition());
                initForType(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    private void initForType(int index) {
    }

    @Override
    public void onBindViewHolder(@NonNull BannerViewHolder bannerViewHolder, int i) {
        // i stays within 0 to data.size() minus 1 because getItemCount reports data.size().
        bannerViewHolder.lorvotra_banner_game_name_tv.setText(data.get(i).game_name);
        bannerViewHolder.lorvotra_banner_game_info_tv.setText(data.get(i).game_desc);
        // The big picture fills the background view and the logo fills the head view, each loaded
        // against the adapter's context.
        Glide.with(context).load(data.get(i).game_big_pic).into(bannerViewHolder.lorvotra_banner_imgbg);
        Glide.with(context).load(data.get(i).game_logo).into(bannerViewHolder.lorvotra_banner_game_imghead);
        // Holders are reused, so each bind replaces the button's previous listener.
        bannerViewHolder.lorvotra_banner_game_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows.
        return data.size();
    }

    public class
    BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView lorvotra_banner_imgbg;
        Button lorvotra_banner_game_btn;
        TextView lorvotra_banner_game_name_tv;
        TextView lorvotra_banner_game_info_tv;
        ImageView lorvotra_banner_game_imghead;
        RelativeLayout lorvotra_banner_game_rl;

        /**
         * Views are looked up by name against the outer adapter's context, which this inner class
         * reaches directly.
         */
        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            lorvotra_banner_game_rl = itemView.findViewById(ResourcesUtil.getViewID(context, "lorvotra_banner_game_rl"));
            lorvotra_banner_imgbg = itemView.findViewById(ResourcesUtil.getViewID(context, "lorvotra_banner_imgbg"));
            lorvotra_banner_game_btn = itemView.findViewById(ResourcesUtil.getViewID(context, "lorvotra_banner_game_btn"));
            lorvotra_banner_game_imghead = itemView.findViewById(ResourcesUtil.getViewID(context, "lorvotra_banner_game_imghead"));
            lorvotra_banner_game_name_tv = itemView.findViewById(ResourcesUtil.getViewID(context, "lorvotra_banner_game_name_tv"));
            lorvotra_banner_game_info_tv = itemView.findViewById(ResourcesUtil.getViewID(context, "lorvotra_banner_game_info_tv"));
        }
    }

    public float getItemWidth() {
        return itemWidth;
    }

    /**
     * Stored as given with no range check; the default is 1.0.
     */
    public void setItemWidth(float itemWidth) {
        this.itemWidth = itemWidth;
    }

    public float getRatio() {
        return ratio;
    }

    /**
     * Stored as given with no range check; the default is 0.5.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
