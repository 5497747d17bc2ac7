/*
 * Shows each gift's name and content as one row in a game card's gift list. The adapter makes one
 * ViewHolder per row. Each holder takes its two text views from the sub-item layout and fills them
 * from the bean at its position.
 */
package com.lorvotra.hallui.gift.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilelor.base.AppAdapter;
import com.prilelor.base.BaseAdapter;
import com.lorvotra.hallui.gift.model.giftBannerBean2;
import com.lorvotra.xbhy.R;

/**
 * 游戏卡片内的礼包列表: each gift's name and content.
 */
public class GiftListItemAdapter extends AppAdapter<giftBannerBean2> {
    public GiftListItemAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {
        /**
         * Java runs field initializers after super(...) returns, so these lookups see the views of
         * the layout passed to the constructor below.
         */
        private TextView lorvotra_gift_item_name = findViewById(R.id.lorvotra_gift_item_name);
        private TextView lorvotra_gift_item_content = findViewById(R.id.lorvotra_gift_item_content);

        private ViewHolder() {
            super(R.layout.lorvotra_gift_list_item_sub);
        }

        @Override
        public void onBindView(int position) {
            // Both setText calls look the item up again by position; a null gift_name or content
            // reaches setText as it is.
            lorvotra_gift_item_name.setText(getItem(position).gift_name);
            lorvotra_gift_item_content.setText(getItem(position).content);
        }
    }
}
