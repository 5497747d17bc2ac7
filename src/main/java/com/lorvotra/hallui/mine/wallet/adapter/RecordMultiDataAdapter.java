/*
 * Binds wallet record rows of three kinds in a list. The constructor maps item types 1 and 2 to
 * one row layout and type 3 to a second layout. Both onBindItemHolder overloads read the item at
 * the position and dispatch on getItemType to one bind method. Type 1 rows read getData(), while
 * types 2 and 3 read getSData(). Tapping the copy view on a type 3 row posts a GiftCodeEvent on
 * the default EventBus, leaving the response to its subscribers.
 */
package com.lorvotra.hallui.mine.wallet.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.ResourcesUtil;
import com.lorvotra.eventmodel.GiftCodeEvent;
import com.lorvotra.hallui.base.BaseMultiAdapter;
import com.lorvotra.hallui.base.SuperViewHolder;
import com.lorvotra.listener.DoubleClickListener;
import com.lorvotra.model.RecordMultipleItem;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 钱包记录列表适配器
 */
public class RecordMultiDataAdapter extends BaseMultiAdapter<RecordMultipleItem> {

    /**
     * Set only through setAdapterScreenW, where imgHeight is derived from apapterScreenWidth.
     */
    private int imgWidth;
    private int apapterScreenWidth;
    private int imgHeight;


    public RecordMultiDataAdapter(Context context) {
        super(context);
        // Types 1 and 2 share one layout and differ only in which bind method fills it.
        this.addItemType(1, ResourcesUtil.getLayoutId(context, "lorvotra_game_record_list_item"));
        this.addItemType(2, ResourcesUtil.getLayoutId(context, "lorvotra_game_record_list_item"));
        this.addItemType(3, ResourcesUtil.getLayoutId(context, "lorvotra_game_record_list_item2"));

    }

    public void setAdapterScreenW(int scrW) {
        this.apapterScreenWidth = scrW;
        // Divides before multiplying, so integer division truncates first: a width of 1080 gives
        // 1080 / 21 = 51, then 510, not the 514 that an exact 10/21 ratio would give.
        imgHeight = apapterScreenWidth / 21 * 10;
    }


    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position, List<Object> payloads) {
        // Runs the base payload handling, then does a full rebind; an item type other than 1, 2 or
        // 3 leaves the row as the base left it.
        super.onBindItemHolder(holder, position, payloads);
        final RecordMultipleItem recordMultipleItem = getDataList().get(position);
        switch (recordMultipleItem.getItemType()) {
            case 1:
                bindInComeItem(holder, recordMultipleItem, position);
                break;
            case 2:
                bindSpendingItem(holder, recordMultipleItem, position);
                break;
            case 3:
                bindWithDrawalItem(holder, recordMultipleItem, position);
                break;
        }
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        // Same dispatch as the payload overload, without calling the base first.
        final RecordMultipleItem recordMultipleItem = getDataList().get(position);
        switch (recordMultipleItem.getItemType()) {
            case 1:
                bindInComeItem(holder, recordMultipleItem, position);
                break;
            case 2:
                bindSpendingItem(holder, recordMultipleItem, position);
                break;
            case 3:
                bindWithDrawalItem(holder, recordMultipleItem, position);
                break;
        }
    }


    private void bindInComeItem(SuperViewHolder holder, final RecordMultipleItem recordMultipleItem, final int position) {


        LinearLayout lorvotra_record_list_rl = (LinearLayout) holder.getView(ResourcesUtil.getViewID(mContext, "lorvotra_record_list_rl"));

        TextView lorvotra_record_list_time_tv = (TextView) holder.getView(ResourcesUtil.getViewID(mContext, "lorvotra_record_list_time_tv"));
        // Income rows take every field from getData(), unlike the other two row kinds.
        lorvotra_record_list_time_tv.setText(recordMultipleItem.getData().get_time);

        TextView lorvotra_record_list_channel_tv = (TextView) holder.getView(ResourcesUtil.getViewID(mContext, "lorvotra_record_list_channel_tv"));
        // Type 1 is shown as a cash red packet; any other type is shown as a game gift package.
        if (recordMultipleItem.getData().type == 1) {
            lorvotra_record_list_channel_tv.setText("现金红包");
        } else {
            lorvotra_record_list_channel_tv.setText("游戏礼包");
        }


        TextView lorvotra_record_list_money_tv = (TextView) holder.getView(ResourcesUtil.getViewID(mContext, "lorvotra_record_list_money_tv"));
        // Concatenating with "" turns the number into text, so setText shows the amount instead of
        // treating an int as a string resource id.
        lorvotra_record_list_money_tv.setText(recordMultipleItem.getData().money + "");


        TextView lorvotra_record_list_type_tv = (TextView) holder.getView(ResourcesUtil.getViewID(mContext, "lorvotra_record_list_type_tv"));
        // Income rows hide the status label that spending rows fill in.
        lorvotra_record_list_type_tv.setVisibility(View.GONE);

    }


    private void bindWithDrawalItem(SuperViewHolder holder, final RecordMultipleItem recordMultipleItem, final int position) {

        LinearLayout lorvotra_record_list_rl = (LinearLayout) holder.getView(ResourcesUtil.getViewID(mContext, "lorvotra_record_list_rl"));

        TextView lorvotra_record_list_time_tv = (TextView) holder.getView(ResourcesUtil.getViewID(mContext, "lorvotra_record_list_time_tv"));
        lorvotra_record_list_time_tv.setText(recordMultipleItem.getSData().get_time);

        TextView lorvotra_record_list_money_tv = (TextView) holder.getView(ResourcesUtil.getViewID(mContext, "lorvotra_record_list_money_tv"));
        lorvotra_record_list_money_tv.setText(recordMultipleItem.getSData().money + "");

        TextView lorvotra_record_list_code_tv = (TextView) holder.getView(ResourcesUtil.getViewID(mContext, "lorvotra_record_list_code_tv"));
        // The code is turned into text the same way as the amount.
        lorvotra_record_list_code_tv.setText(recordMultipleItem.getSData().code + "");

        TextView lorvotra_record_list_copy_tv = (TextView) holder.getView(ResourcesUtil.getViewID(mContext, "lorvotra_record_list_copy_tv"));

        lorvotra_record_list_copy_tv.setOnClickListener(new DoubleClickListener() {
            @Override
            protected void onFastClick() {

            }

            @Override
            protected void onSingleClick() {
                DcLogUtil.d("onSingleClick");
                // The event carries the action name, the code as text, the row's adapter position
                // and the record status, so a subscriber can tell which row was tapped. The
                // position is the value captured when the row was bound.
                EventBus.getDefault().post(new GiftCodeEvent("action_walletwithdrawal_refresh", recordMultipleItem.getSData().code + "", position, recordMultipleItem.getSData().status));

            }

        });


    }

    private void bindSpendingItem(SuperViewHolder holder, final RecordMultipleItem recordMultipleItem, final int position) {

        LinearLayout lorvotra_record_list_rl = (LinearLayout) holder.getView(ResourcesUtil.getViewID(mContext, "lorvotra_record_list_rl"));

        TextView lorvotra_record_list_time_tv = (TextView) holder.getView(ResourcesUtil.getViewID(mContext, "lorvotra_record_list_time_tv"));
        lorvotra_record_list_time_tv.setText(recordMultipleItem.getSData().get_time);


        TextView lorvotra_record_list_channel_tv = (TextView) holder.getView(ResourcesUtil.getViewID(mContext, "lorvotra_record_list_channel_tv"));
        lorvotra_record_list_channel_tv.setText("红包提现");

        TextView lorvotra_record_list_money_tv = (TextView) holder.getView(ResourcesUtil.getViewID(mContext, "lorvotra_record_list_money_tv"));
        lorvotra_record_list_money_tv.setText(recordMultipleItem.getSData().money + "");


        TextView lorvotra_record_list_type_tv = (TextView) holder.getView(ResourcesUtil.getViewID(mContext, "lorvotra_record_list_type_tv"));
        // Status 2 reads as success; every other value, including 0, reads as failure.
        if (recordMultipleItem.getSData().status == 2) {
            lorvotra_record_list_type_tv.setText("成功");
        } else {
            lorvotra_record_list_type_tv.setText("失败");
        }

    }


}
