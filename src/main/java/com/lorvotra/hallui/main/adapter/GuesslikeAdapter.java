/*
 * An AppAdapter that shows each HomeBiglistBean2 as an icon and its short_name. Each ViewHolder
 * passes its layout to the base constructor and looks up its two views in its field initializers.
 * onBindView then fills them from the item at the position, loading the icon with Glide.
 */
package com.lorvotra.hallui.main.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilelor.base.AppAdapter;
import com.prilelor.base.BaseAdapter;
import com.lorvotra.model.HomeBiglistBean2;
import com.lorvotra.view.glide.GlideApp;
import com.lorvotra.xbhy.R;

/**
 * 猜你喜欢
 */
public class GuesslikeAdapter extends AppAdapter<HomeBiglistBean2> {
    public GuesslikeAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {
        /**
         * Java runs field initializers after the super constructor call, so these lookups happen
         * after the base class has received the layout id.
         */
        private ImageView lorvotra_guesslike_img = findViewById(R.id.lorvotra_guesslike_img);
        private TextView lorvotra_guesslike_tv = findViewById(R.id.lorvotra_guesslike_tv);

        private ViewHolder() {
            super(R.layout.lorvotra_home_gamedtail_guesslike_item);
        }

        @Override
        public void onBindView(int position) {
            lorvotra_guesslike_tv.setText(getItem(position).short_name);
            // The placeholder drawable is shown until Glide finishes loading the icon into the
            // view.
            GlideApp.with(getContext())
                    .load(getItem(position).icon)
                    .placeholder(R.drawable.lorvotra_home_placeholder_class)
                    .into(lorvotra_guesslike_img);
        }
    }
}
