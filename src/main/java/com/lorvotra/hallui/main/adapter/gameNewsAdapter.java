/*
 * Shows NewsBean entries as rows with a title, a time and a picture that Glide loads with rounded
 * corners. onCreateViewHolder ignores viewType and builds the same holder for every row; that
 * holder inflates the news item layout and looks up its three views once, keeping them as fields.
 */
package com.lorvotra.hallui.main.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.prilelor.base.AppAdapter;
import com.lorvotra.hallui.main.been.NewsBean;
import com.lorvotra.view.glide.GlideApp;
import com.lorvotra.xbhy.R;

public class gameNewsAdapter extends AppAdapter<NewsBean>  {

    public gameNewsAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public gameNewsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new gameNewsAdapter.ViewHolder();
    }
    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        /**
         * Java runs field initialisers after the super constructor returns, so these lookups
         * happen once super(layout) has inflated the row.
         */
        private final TextView lorvotra_news_title = (TextView) findViewById(R.id.lorvotra_news_title);
        private final TextView lorvotra_news_time = (TextView) findViewById(R.id.lorvotra_news_time);
        private final ImageView lorvotra_news_img = (ImageView) findViewById(R.id.lorvotra_news_img);

        private ViewHolder() {
            super(R.layout.lorvotra_gamedetail_news_item);
        }

        @Override
        public void onBindView(int position) {
            // title, time and pic are set as given, with no default when they are null.
            lorvotra_news_title.setText(getItem(position).title);
            lorvotra_news_time.setText(getItem(position).time);
            // RoundedCorners takes its radius in pixels, so the 15 is not scaled for screen
            // density.
            GlideApp.with(getContext())
                    .load(getItem(position).pic)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(15)))
                    .into(lorvotra_news_img);
        }
    }
}
