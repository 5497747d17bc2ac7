/*
 * Feeds gift banner pages to a banner widget. Each page inflates one layout, and BannerViewHolder
 * looks up its image and two text views once. onBindView writes the short name and gift name and
 * loads the banner image through Glide, showing a placeholder drawable while it loads.
 */
package com.lorvotra.hallui.gift.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorvotra.hallui.gift.model.giftBannerBean2;
import com.lorvotra.xbhy.R;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class GiftBannerAdapter extends BannerAdapter<giftBannerBean2, GiftBannerAdapter.BannerViewHolder> {

    public GiftBannerAdapter(List<giftBannerBean2> datas) {
        super(datas);
    }

    //创建ViewHolder，可以用viewType这个字段来区分不同的ViewHolder
    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the banner's recycler adds the view to the parent itself.
        View inflate = LayoutInflater.from(parent.getContext())
                                 .inflate(R.layout.lorvotra_home_view_banner_item4, parent, false);
        return new BannerViewHolder(inflate);
    }

    //绑定数据
    @Override
    public void onBindView(BannerViewHolder holder, giftBannerBean2 data, int position, int size) {
        holder.lorvotra_gift_banner_title.setText(data.short_name);
        holder.lorvotra_gift_banner_dces.setText(data.gift_name);
        // Binding Glide to itemView ties the request to that view, so a recycled holder's old
        // request is replaced.
        Glide.with(holder.itemView)
                .load(data.banner)
                .placeholder(R.drawable.lorvotra_home_placeholder_landicon)
                .into(holder.imageView);
    }

    /**
     * Caches the three views at inflate time so onBindView does no view lookups.
     */
    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        TextView lorvotra_gift_banner_title;
        TextView lorvotra_gift_banner_dces;

        public BannerViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.lorvotra_banner_imgbg);
            lorvotra_gift_banner_title =view.findViewById(R.id.lorvotra_gift_banner_title);
            lorvotra_gift_banner_dces=view.findViewById(R.id.lorvotra_gift_banner_dces);
        }
    }
}
