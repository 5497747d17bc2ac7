/*
 * Lists the user's claimed gift packs. Each row shows the pack's icon, name, claim time and code,
 * and a copy control puts that code on the system clipboard. The adapter makes a fresh ViewHolder
 * for each row it is asked to create. The holder looks up its views in its constructor and makes
 * itself the click listener of the copy view. onBindView then only fills in content, and onClick
 * looks the row's item up again by its current layout position.
 */
package com.lorvotra.hallui.mine.gift.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dcproxy.framework.utils.DcToastUtil;
import com.prilelor.base.AppAdapter;
import com.prilelor.base.BaseAdapter;
import com.lorvotra.hallui.mine.gift.been.MyGiftlistBean;
import com.lorvotra.view.glide.GlideApp;
import com.lorvotra.xbhy.R;

public class MyGiftFmAdapter  extends AppAdapter<MyGiftlistBean> {

    public MyGiftFmAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same layout.
        return new ViewHolder();
    }

    /**
     * Builds one row from lorvotra_mine_mygift_item and looks its views up once, so binding only
     * sets their content.
     */
    private final class ViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder  {

        private ImageView  lorvotra_homepage_list_imghead;
        private TextView    lorvotra_mine_list_name_tv,lorvotra_mine_line_two,lorvotra_mine_giftcode_tv,lorvotra_mine_copy_tv;


        private ViewHolder() {
            super(R.layout.lorvotra_mine_mygift_item);

            lorvotra_homepage_list_imghead =(ImageView) findViewById(R.id.lorvotra_homepage_list_imghead);
            lorvotra_mine_list_name_tv =(TextView) findViewById(R.id.lorvotra_mine_list_name_tv);
            lorvotra_mine_line_two =(TextView) findViewById(R.id.lorvotra_mine_line_two);
            lorvotra_mine_giftcode_tv =(TextView) findViewById(R.id.lorvotra_mine_giftcode_tv);
            lorvotra_mine_copy_tv =(TextView) findViewById(R.id.lorvotra_mine_copy_tv);

            // Only the copy view is registered, so that is the only click that reaches the copy
            // branch in onClick.
            lorvotra_mine_copy_tv.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            if(v == lorvotra_mine_copy_tv) {
                // The item is looked up at click time rather than kept from binding, because the
                // holder is reused for other rows as the list scrolls.
                MyGiftlistBean item = getItem(getLayoutPosition());
                ClipboardManager cbm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // item.code is copied as plain text, and the toast confirms the copy.
                cbm.setText(item.code);
                DcToastUtil.showToast(getContext(),"已把礼包码复制到剪切板");

            }

        }

        @Override
        public void onBindView(int position) {

            MyGiftlistBean item = getItem(position);
            GlideApp.with(getContext()).load(item.icon).into(lorvotra_homepage_list_imghead);

            lorvotra_mine_list_name_tv.setText(item.gift_name);
            // The claim time is shown after a fixed label, exactly as it came in draw_time.
            lorvotra_mine_line_two.setText("领取时间: "+item.draw_time);
            lorvotra_mine_giftcode_tv.setText(item.code);

        }

    }

}
