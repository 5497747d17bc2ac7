/*
 * Shows hot-game recommendations in a horizontal list, binding each HomeBiglistBean to a row
 * layout that is looked up by resource name at runtime. Both bind overloads pass through one
 * shared method, so a payload update rebinds the whole row. Each row shows the game logo, loaded
 * with Glide, and the game name. Tapping the row's container sends an analytics event and opens
 * the detail activity with the game id passed as a string extra.
 */
package com.lorvotra.hallui.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dcproxy.framework.util.DcHttpUtil;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.ResourcesUtil;
import com.lorvotra.hallui.base.BaseSingleAdapter;
import com.lorvotra.hallui.base.SuperViewHolder;
import com.lorvotra.hallui.demo.LorvoTra_DemoDetailActivity;
import com.lorvotra.model.HomeBiglistBean;
import com.lorvotra.view.glide.GlideApp;

import java.util.List;

/**
 * 游戏大厅s热门游戏推荐横向适配器
 */
public class LandscapesListAdapter extends BaseSingleAdapter<HomeBiglistBean> {


    public LandscapesListAdapter(Context context) {
        super(context);
        DcLogUtil.d("横向列表初始化");
        // The layout id comes from ResourcesUtil by name, not from R, so that layout name must
        // exist in the app's resources.
        addItemType(ResourcesUtil.getLayoutId(context, "lorvotra_homepage_landscape_list_item"));
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position, @NonNull List<Object> payloads) {
        // The payloads are handed to the superclass and then ignored here, so a partial update
        // costs the same as a full bind.
        super.onBindItemHolder(holder, position, payloads);
        DcLogUtil.d("横向列表==" + getDataList().size());
        // The position indexes getDataList() directly, so it must be below the list's current
        // size.
        bindLandscapeItem(holder, getDataList().get(position), position);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        DcLogUtil.d("横向列表==" + getDataList().size());
        bindLandscapeItem(holder, getDataList().get(position), position);
    }

    private void bindLandscapeItem(SuperViewHolder holder, HomeBiglistBean item, int position) {
        ImageView img = (ImageView) holder.getView(ResourcesUtil.getViewID(mContext, "lorvotra_homepage_list_imghead"));
        TextView nameTV = (TextView) holder.getView(ResourcesUtil.getViewID(mContext, "lorvotra_homepage_list_name_tv"));

        GlideApp.with(mContext)
                .load(item.game_logo)
                .into(img);
        nameTV.setText(item.game_name);
        RelativeLayout lorvotra_homepage_hor_list_rl = (RelativeLayout) holder.getView(ResourcesUtil.getViewID(mContext, "lorvotra_homepage_hor_list_rl"));

        // Each bind sets a new listener that replaces the one from the row's last use, so a
        // recycled row opens the item it now shows.
        lorvotra_homepage_hor_list_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DcHttpUtil.sendEvent("click_yxdt_rmyxtj_yxxqy", "event", item.id + "", "");
                //打开游戏详情
                Intent intent = new Intent(mContext, LorvoTra_DemoDetailActivity.class);
                // The id is joined with "", so the extra is a String; for example, id 42 is sent
                // as "42", and the receiver must read it as a String.
                intent.putExtra("gameid", item.id + "");
                mContext.startActivity(intent);
            }
        });

    }

}
