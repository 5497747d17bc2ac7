/*
 * Binds TaskMultipleItem rows into a list by item type: type 1 rows show task data from getData,
 * and type 2 rows show reward data from getSData. Both types inflate the same layout. Because
 * recycled views can move between the two types, each bind method sets the button's colour,
 * background and text and the time views' visibility every time. Tapping a task row's button posts
 * a TaskEvent on the default EventBus that carries the task id, the row position and the status.
 */
package com.lorvotra.hallui.demo.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.ResourcesUtil;
import com.lorvotra.eventmodel.TaskEvent;
import com.lorvotra.hallui.base.BaseMultiAdapter;
import com.lorvotra.hallui.base.SuperViewHolder;
import com.lorvotra.model.TaskMultipleItem;
import com.lorvotra.view.glide.GlideApp;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TaskMultiDataAdapter extends BaseMultiAdapter<TaskMultipleItem> {

    private int apapterScreenWidth;

    private int imgWidth;
    private int imgHeight;

    public TaskMultiDataAdapter(Context context) {
        super(context);
        // Both types map to the same layout, so only the bind methods tell them apart.
        addItemType(1, ResourcesUtil.getLayoutId(context, "lorvotra_demo_list_item"));
        addItemType(2, ResourcesUtil.getLayoutId(context, "lorvotra_demo_list_item"));
    }

    public void setAdapterScreenW(int w) {
        this.apapterScreenWidth = w;
        // The integer division runs first. For w = 1080, this gives 1080 / 21 = 51 and then 51 *
        // 10 = 510, a little under the exact 10:21 ratio.
        this.imgHeight = this.apapterScreenWidth / 21 * 10;
    }


    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position, List<Object> payloads) {
        // The payloads are only logged, and the whole row is then rebound just as in the
        // two-argument version.
        super.onBindItemHolder(holder, position, payloads);
        DcLogUtil.d("局部刷新=" + payloads);
        TaskMultipleItem item = getDataList().get(position);
        int t = item.getItemType();
        // Types other than 1 and 2 are left unbound, so the row keeps whatever a recycled view
        // last showed.
        switch (t) {
            case 1: {
                bindTaskItem(holder, item, position);
            }
            break;
            case 2: {
                bindTaskRewardItem(holder, item, position);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        TaskMultipleItem item = getDataList().get(position);
        int t = item.getItemType();
        switch (t) {
            case 1: {
                bindTaskItem(holder, item, position);
            }
            break;
            case 2: {
                bindTaskRewardItem(holder, item, position);
            }
            break;
            default:
                break;
        }
    }

    /**
     * 任务信息项显示
     */
    private void bindTaskItem(SuperViewHolder holder, final TaskMultipleItem item, final int position) {
        RelativeLayout rl = holder.getView(ResourcesUtil.getViewID(mContext, "lorvotra_demo_list_rl"));

        ImageView imagehead = (ImageView) holder.getView(ResourcesUtil.getViewID(mContext, "lorvotra_demo_list_imghead"));
        GlideApp.with(mContext)
                .load(item.getData().game_icon)
                .into(imagehead);

        TextView tvName = (TextView) holder.getView(ResourcesUtil.getViewID(mContext, "lorvotra_demo_list_name_tv"));
        tvName.setText(item.getData().game_name);

        TextView tvInfo = (TextView) holder.getView(ResourcesUtil.getViewID(mContext, "lorvotra_demo_list_info_tv"));
        // Concatenating with "" turns the field into a string, and a null field shows as the text
        // null.
        tvInfo.setText("" + item.getData().award_tips);

        TextView tvDesc = (TextView) holder.getView(ResourcesUtil.getViewID(mContext, "lorvotra_demo_list_desc_tv"));
        tvDesc.setText("" + item.getData().task_desc);

        Button button = (Button) holder.getView(ResourcesUtil.getViewID(mContext, "lorvotra_demo_list_btn"));

        ImageView ivTime = (ImageView) holder.getView(ResourcesUtil.getViewID(mContext, "lorvotra_demo_list_time_iv"));
        TextView tvTime = (TextView) holder.getView(ResourcesUtil.getViewID(mContext, "lorvotra_demo_list_time_tv"));

        // Status 0 and status 1 use the orange style, and status 1 also shows the remaining days.
        // Status 2 uses the gray style with the btn_tv3 text, and any other status, say 5, is gray
        // with the btn_tv2 text.
        if (item.getData().status == 0) {
            ColorStateList csl0 = mContext.getResources().getColorStateList(ResourcesUtil.getColorId(mContext, "lorvotra_f37000"));
            if (csl0 != null) button.setTextColor(csl0);
            button.setText(ResourcesUtil.getStringId(mContext, "lorvotra_demo_list_item_btn_tv1"));
            button.setBackgroundResource(ResourcesUtil.getDrawableId(mContext, "lorvotra_bg_orange_round"));
            ivTime.setVisibility(View.GONE);
            tvTime.setVisibility(View.GONE);
        } else if (item.getData().status == 1) {
            // 显示剩余天数
            ColorStateList csl1 = mContext.getResources().getColorStateList(ResourcesUtil.getColorId(mContext, "lorvotra_f37000"));
            if (csl1 != null) button.setTextColor(csl1);
            button.setText(ResourcesUtil.getStringId(mContext, "lorvotra_demo_list_item_btn_tv4"));
            button.setBackgroundResource(ResourcesUtil.getDrawableId(mContext, "lorvotra_bg_orange_round"));
            ivTime.setVisibility(View.VISIBLE);
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText("剩余" + item.getData().task_level_days + "天");
        } else {
            ColorStateList csl2 = mContext.getResources().getColorStateList(ResourcesUtil.getColorId(mContext, "lorvotra_969696"));
            if (csl2 != null) button.setTextColor(csl2);
            button.setBackgroundResource(ResourcesUtil.getDrawableId(mContext, "lorvotra_bg_gray_round2"));
            if (item.getData().status == 2) {
                button.setText(ResourcesUtil.getStringId(mContext, "lorvotra_demo_list_item_btn_tv3"));
            } else {
                button.setText(ResourcesUtil.getStringId(mContext, "lorvotra_demo_list_item_btn_tv2"));
            }
            ivTime.setVisibility(View.GONE);
            tvTime.setVisibility(View.GONE);
        }

        // The anonymous listener captures item and position as they were at bind time, so the
        // event reports the position this row had when it was last bound.
        button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                DcLogUtil.d("试玩任务列表点击第"+position+"项");
                // The current status is sent along so whoever receives the event can tell which
                // button state was tapped.
                EventBus.getDefault().post(new TaskEvent("action_demolistgettask_refresh", "" + item.getData().id, position, item.getData().status));
            }
        });

    }


    /**
     * 任务奖励项显示
     */
    private void bindTaskRewardItem(SuperViewHolder holder, final TaskMultipleItem item, final int position) {
        RelativeLayout rl = holder.getView(ResourcesUtil.getViewID(mContext, "lorvotra_demo_list_rl"));

        ImageView imagehead = (ImageView) holder.getView(ResourcesUtil.getViewID(mContext, "lorvotra_demo_list_imghead"));
        GlideApp.with(mContext)
                .load(item.getSData().game.game_logo)
                .into(imagehead);

        TextView tvName = (TextView) holder.getView(ResourcesUtil.getViewID(mContext, "lorvotra_demo_list_name_tv"));
        tvName.setText(item.getSData().game.game_name);

        TextView tvInfo = (TextView) holder.getView(ResourcesUtil.getViewID(mContext, "lorvotra_demo_list_info_tv"));
        tvInfo.setText("" + item.getSData().game.game_desc);

        TextView tvDesc = (TextView) holder.getView(ResourcesUtil.getViewID(mContext, "lorvotra_demo_list_desc_tv"));
        tvDesc.setText("" + item.getSData().money_get_time);

        Button button = (Button) holder.getView(ResourcesUtil.getViewID(mContext, "lorvotra_demo_list_btn"));

        ImageView ivTime = (ImageView) holder.getView(ResourcesUtil.getViewID(mContext, "lorvotra_demo_list_time_iv"));
        TextView tvTime = (TextView) holder.getView(ResourcesUtil.getViewID(mContext, "lorvotra_demo_list_time_tv"));

        // Reward rows always get the gray button with the btn_tv5 text and hidden time views,
        // which resets any state a recycled task row left behind.
        ColorStateList csl2 = mContext.getResources().getColorStateList(ResourcesUtil.getColorId(mContext, "lorvotra_969696"));
        if (csl2 != null) button.setTextColor(csl2);
        button.setBackgroundResource(ResourcesUtil.getDrawableId(mContext, "lorvotra_bg_gray_round2"));
        button.setText(ResourcesUtil.getStringId(mContext, "lorvotra_demo_list_item_btn_tv5"));

        ivTime.setVisibility(View.GONE);
        tvTime.setVisibility(View.GONE);

    }

}
