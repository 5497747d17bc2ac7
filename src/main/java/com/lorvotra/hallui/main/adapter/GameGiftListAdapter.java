/*
 * A ListView adapter that shows one row per GiftlistBean, inflating a single row layout and
 * caching its views in a ViewHolder1 stored as the view's tag. Each bind sets the logo, name,
 * content and progress, then shows either the action button or the status icon depending on
 * status; the button's colours and text depend on stock and gift_type. A button tap does not claim
 * anything itself: it posts a GiftCodeEvent on the default EventBus for a subscriber to handle. A
 * row tap opens LorvoTra_GiftDetailActivity with the bean. refresh swaps the list and triggers a
 * rebind.
 */
package com.lorvotra.hallui.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dcproxy.framework.util.DcHttpUtil;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.ResourcesUtil;
import com.lorvotra.eventmodel.GiftCodeEvent;
import com.lorvotra.hallui.gift.LorvoTra_GiftDetailActivity;
import com.lorvotra.listener.DoubleClickListener;
import com.lorvotra.model.GiftlistBean;
import com.lorvotra.utils.progressbar.TextProgressBar;
import com.lorvotra.view.glide.GlideApp;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 礼包列表adapter
 */
public class GameGiftListAdapter extends BaseAdapter {
    /**
     * Never null: the constructor and refresh both replace a null list with an empty one, so
     * getCount and getItem need no null check.
     */
    private List<GiftlistBean> datas;
    private LayoutInflater inflater;

    /**
     * View-type ids; ListView requires getItemViewType to return a value from 0 to
     * getViewTypeCount() - 1, which these two values fill.
     */
    final int TYPE_ONE = 0;
    final int TYPE_TWO = 1;

    @Override
    public int getViewTypeCount() {
        // ListView keeps a separate pool of recycled views for each type, so this count must cover
        // every value getItemViewType can return.
        return 2;
    }

    private Context mContext;

    public GameGiftListAdapter(Context context, List<GiftlistBean> datas) {
        this.mContext = context;
        // A non-null list is kept by reference, not copied, so changes the caller makes to it show
        // up on the next notifyDataSetChanged.
        this.datas = datas == null ? new ArrayList<GiftlistBean>(0) : datas;
        inflater = LayoutInflater.from(mContext);
    }

    public void refresh(List<GiftlistBean> datas) {
        this.datas = datas == null ? new ArrayList<GiftlistBean>(0) : datas;
        // Makes the ListView call getCount again and rebind the visible rows against the new list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable across refresh.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ONE;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;
        // Captured as final so the click listeners created below refer to this row's bean as it
        // was at bind time.
        final GiftlistBean data=datas.get(position);
        int type = getItemViewType(position);
        // Views are inflated and looked up only when there is no recycled view; a recycled view
        // brings its holder back through the tag. View ids are resolved by name at runtime through
        // ResourcesUtil.
        if (convertView == null) {
            inflater = LayoutInflater.from(mContext);
            switch (type) {
                case TYPE_ONE:
                    // Passing the parent with attachToRoot false applies the parent's layout
                    // params while leaving the ListView to attach the row.
                    convertView = inflater.inflate(ResourcesUtil.getLayoutId(mContext, "lorvotra_game_detail_gift_list_item"), parent, false);
                    holder1 = new ViewHolder1();
                    holder1.lorvotra_gift_list_rl= (RelativeLayout) convertView.findViewById(ResourcesUtil.getViewID(mContext, "lorvotra_gift_list_rl"));
                    holder1.lorvotra_gift_list_imghead = (ImageView) convertView.findViewById(ResourcesUtil.getViewID(mContext, "lorvotra_gift_list_imghead"));
                    holder1.lorvotra_gift_list_name_tv = (TextView) convertView.findViewById(ResourcesUtil.getViewID(mContext, "lorvotra_gift_list_name_tv"));
                    holder1.lorvotra_gift_list_info_tv = (TextView) convertView.findViewById(ResourcesUtil.getViewID(mContext, "lorvotra_gift_list_info_tv"));
                    holder1.lorvotra_gift_list_btn = (Button) convertView.findViewById(ResourcesUtil.getViewID(mContext, "lorvotra_gift_list_btn"));
                    holder1.lorvotra_gift_list_get_status_iv = (ImageView) convertView.findViewById(ResourcesUtil.getViewID(mContext, "lorvotra_gift_list_get_status_iv"));
                    holder1.lorvotra_gift_list_progressbar = (TextProgressBar) convertView.findViewById(ResourcesUtil.getViewID(mContext, "lorvotra_gift_list_progressbar"));
                    convertView.setTag(holder1);
                    break;
                case TYPE_TWO:
                    break;
            }
        } else {
            switch (type) {
                case TYPE_ONE:
                    // A recycled view comes from the pool of the same type, so its tag holds the
                    // matching holder class.
                    holder1 = (ViewHolder1) convertView.getTag();
                    break;
                case TYPE_TWO:
                    holder2 = (ViewHolder2) convertView.getTag();
                    break;
            }
        }

        /**
         * 设置对应布局中控件的文字和图片
         */
        switch (type) {
            case TYPE_ONE:
                GlideApp.with(mContext).load(data.logo).into(holder1.lorvotra_gift_list_imghead);
                holder1.lorvotra_gift_list_name_tv.setText(data.gift_name);
                holder1.lorvotra_gift_list_progressbar.setProgress(data.reteInt);
                // Status 0 shows the button and hides the status icon; any other status does the
                // reverse. Rows are recycled, so both branches must set both visibilities and the
                // info text, or a reused row would keep the previous gift's state.
                if (data.status == 0){
                holder1.lorvotra_gift_list_get_status_iv.setVisibility(View.GONE);
                holder1.lorvotra_gift_list_btn.setVisibility(View.VISIBLE);
                // Zero stock gets grey text, a grey background and the lorvotra_gift_getfinish_tv
                // string.
                if (data.stock == 0) {
                    ColorStateList colors = mContext.getResources().getColorStateList(ResourcesUtil.getColorId(mContext, "lorvotra_969696"));
                    if (colors != null) {
                        holder1.lorvotra_gift_list_btn.setTextColor(colors);
                    }
                    holder1.lorvotra_gift_list_btn.setText(ResourcesUtil.getStringId(mContext, "lorvotra_gift_getfinish_tv"));
                    holder1.lorvotra_gift_list_btn.setBackgroundResource(ResourcesUtil.getDrawableId(mContext, "lorvotra_bg_gray_round2"));
                    holder1.lorvotra_gift_list_info_tv.setText(data.gift_content);
                } else {
                    holder1.lorvotra_gift_list_btn.setBackgroundResource(ResourcesUtil.getDrawableId(mContext, "lorvotra_bg_orange_round"));
                    ColorStateList colors = mContext.getResources().getColorStateList(ResourcesUtil.getColorId(mContext, "lorvotra_f37000"));
                    if (colors != null) {
                        holder1.lorvotra_gift_list_btn.setTextColor(colors);
                    }
                    // A gift_type of 1 shows the lorvotra_gift_list_get_tv string; any other type
                    // shows the price followed by 积分. For example, a price of 50 shows "50积分".
                    if (data.gift_type == 1)
                        holder1.lorvotra_gift_list_btn.setText(ResourcesUtil.getStringId(mContext, "lorvotra_gift_list_get_tv"));
                    else
                        holder1.lorvotra_gift_list_btn.setText(data.price + "积分");
                    holder1.lorvotra_gift_list_info_tv.setText(data.gift_content);
                }
            }else {
                    holder1.lorvotra_gift_list_get_status_iv.setVisibility(View.VISIBLE);
                    holder1.lorvotra_gift_list_btn.setVisibility(View.GONE);
                    holder1.lorvotra_gift_list_info_tv.setText(data.gift_content);
                }
                // The listener is replaced on every bind, so it always refers to the current row.
                // The event, carrying the id as a string, the position and the gift_type, is
                // posted unless the status is 0 and the stock is 0; in that case the tap only
                // logs.
                holder1.lorvotra_gift_list_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DcLogUtil.d("礼包列表点击第" + position + "项");
                        if (data.status == 0){
                            if (data.stock != 0){
                                EventBus.getDefault().post(new GiftCodeEvent("action_giftlistgetcode_refresh", "" + data.id, position, data.gift_type));
                            }
                        }else {
                            EventBus.getDefault().post(new GiftCodeEvent("action_giftlistgetcode_refresh", "" + data.id, position, data.gift_type));
                        }
                    }
                });
                    // Only onSingleClick acts, because onFastClick is empty. The analytics call
                    // reads data.game.id, so data.game must be non-null when the row is tapped.
                    // The bean is then passed to the detail activity as a Serializable under
                    // "data", together with jumptype "game".
                    holder1.lorvotra_gift_list_rl.setOnClickListener(new DoubleClickListener() {
                        @Override
                        protected void onSingleClick() {
                            DcHttpUtil.sendEvent("show_yxxqy_lbxqy", "event",""+  data.game.id,""+data.id);
                            Intent intent=new Intent(mContext, LorvoTra_GiftDetailActivity.class);
                            Bundle bundle=new Bundle();
                            bundle.putSerializable("data",data);
                            intent.putExtras(bundle);
                            intent.putExtra("jumptype","game");
                            mContext.startActivity(intent);
                        }

                        @Override
                        protected void onFastClick() {

                        }
                    });
                break;
            case TYPE_TWO:
                break;
        }
        return convertView;
    }

    /**
     * Holds the row's views, found once at inflation, so rebinding a recycled row skips the
     * findViewById lookups.
     */
    public class ViewHolder1 {
        RelativeLayout lorvotra_gift_list_rl;
        ImageView lorvotra_gift_list_imghead;
        TextView lorvotra_gift_list_name_tv;
        TextView lorvotra_gift_list_info_tv;
        Button lorvotra_gift_list_btn;
        ImageView lorvotra_gift_list_get_status_iv;
        TextProgressBar lorvotra_gift_list_progressbar;

    }

    public class ViewHolder2 {

    }
}
