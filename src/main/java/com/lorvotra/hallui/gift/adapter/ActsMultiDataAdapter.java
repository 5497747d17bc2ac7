/*
 * Binds rows of an activity list in a multi-type recycler adapter. The constructor registers a
 * layout for item type 1. Both onBindItemHolder overloads use the int they receive as an index
 * into the data list and, for type 1 items, call bindActsItem. bindActsItem fills the logo through
 * Glide, the name and the time. setAdapterScreenW stores a width and derives an image height from
 * it.
 */
package com.lorvotra.hallui.gift.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dcproxy.framework.util.ResourcesUtil;
import com.lorvotra.hallui.base.BaseMultiAdapter;
import com.lorvotra.hallui.base.SuperViewHolder;
import com.lorvotra.model.ActsMultipleItem;

import java.util.List;

public class ActsMultiDataAdapter  extends BaseMultiAdapter<ActsMultipleItem> {
    private int imgWidth;
    private int imgHeight;
    private int apapterScreenWidth;
    public ActsMultiDataAdapter(Context context) {
        super(context);
        // The layout is resolved by name at runtime and tied to item type 1.
        addItemType(1, ResourcesUtil.getLayoutId(context,"lorvotra_act_list_item"));
    }
    public void setAdapterScreenW(int screenW){
        this.apapterScreenWidth=screenW;
        // Integer division runs before the multiply, so a width of 1080 gives 1080/21 = 51 and
        // then a height of 510, roughly a 10:21 ratio.
        this.imgHeight=apapterScreenWidth/21*10;
    }
    @Override
    public void onBindItemHolder(SuperViewHolder holder, int viewType, List<Object> payloads) {
        // The payload overload calls super first and then binds exactly as the full overload does.
        super.onBindItemHolder(holder, viewType, payloads);
        // The parameter named viewType is used as the position in getDataList(), and the item's
        // own type picks the branch.
        switch (getDataList().get(viewType).getItemType()){
            case 1:  // 活动列表item
                ActsMultipleItem multipleItem=   getDataList().get(viewType);
                bindActsItem(holder,multipleItem,viewType);
                break;
        }
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int viewType) {
        switch (getDataList().get(viewType).getItemType()) {
            case  1:  // 活动列表item
                ActsMultipleItem multipleItem =   getDataList().get(viewType);
                bindActsItem(holder, multipleItem, viewType);
                break;
        }
    }

    private void bindActsItem(SuperViewHolder holder, ActsMultipleItem multipleItem, int viewType){
        RelativeLayout itemview=(RelativeLayout) holder.getView(ResourcesUtil.getViewID(mContext,"lorvotra_act_list_rl"));

        ImageView Item_Header=(ImageView) holder.getView(ResourcesUtil.getViewID(mContext,"lorvotra_actt_list_imghead"));
        // The game logo URL from the item's data is loaded into the header image with the
        // adapter's context.
        Glide.with(mContext).load(multipleItem.getData().game_logo).into(Item_Header);
        //活动名称
        TextView gift_name_tv=(TextView) holder.getView(ResourcesUtil.getViewID(mContext,"lorvotra_act_list_name_tv"));
        gift_name_tv.setText(multipleItem.getData().act_name);
        //活动时间
        TextView gift_time_tv=(TextView) holder.getView(ResourcesUtil.getViewID(mContext,"lorvotra_act_list_info_tv"));
        gift_time_tv.setText(multipleItem.getData().act_time);

    }
}
