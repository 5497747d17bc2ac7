/*
 * Renders gift-package rows for a multi-type list. The item types 1, 2 and 3 all use the same row
 * layout, and both bind overloads choose a binder from the item's type. Each binder loads the logo
 * with Glide, fills in the name, the description and the progress bar, and then sets the action
 * button from status and stock. A claimed row hides the button and shows a status icon, a sold-out
 * row shows a gray label, and a claimable row shows an orange button. Tapping the button posts a
 * GiftCodeEvent on the default EventBus, so a subscriber handles the claim or the code lookup.
 */
package com.lorvotra.hallui.gift.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.ResourcesUtil;
import com.lorvotra.eventmodel.GiftCodeEvent;
import com.lorvotra.hallui.base.BaseMultiAdapter;
import com.lorvotra.hallui.base.SuperViewHolder;
import com.lorvotra.model.GiftMultipleItem;
import com.lorvotra.utils.progressbar.TextProgressBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * List adapter over GiftMultipleItem that registers one layout per item type and binds each row's
 * views by looking them up through resource names.
 */
public class GiftMultiDataAdapter extends BaseMultiAdapter<GiftMultipleItem> {
    /**
     * Screen width last passed to setAdapterScreenW; the image height below is derived from it.
     */
    private int apapterScreenWidth;
    private int imgWidth;
    private int imgHeight;
    /**
     * The numbers 1, 2 and 3 must match the values of GiftMultipleItem.getItemType that the bind
     * switches test. An item with any other type gets no binding, so its views keep whatever a
     * recycled holder last showed.
     */
    public GiftMultiDataAdapter(Context context) {
        super(context);
        addItemType(2, ResourcesUtil.getLayoutId(context,"lorvotra_gift_list_item"));//礼包列表item布局
        addItemType(1, ResourcesUtil.getLayoutId(context,"lorvotra_gift_list_item"));//我的礼包列表item布局
        addItemType(3, ResourcesUtil.getLayoutId(context,"lorvotra_gift_list_item"));//热门精品item布局
    }

    public void setAdapterScreenW(int screenWidth) {
        this.apapterScreenWidth = screenWidth;
        // Integer division runs before the multiply. A width of 1080 gives 1080/21 = 51, then
        // 51*10 = 510, slightly below the exact 10/21 ratio (514).
        this.imgHeight = apapterScreenWidth/21*10;

    }


    @Override
    public void onBindItemHolder(SuperViewHolder helper, int position, List<Object> payloads) {
        // Lets the base class handle the payload call first. The switch below then rebinds the
        // whole row, so payload contents never narrow the update to part of the row.
        super.onBindItemHolder(helper, position, payloads);
        // The position must still index the current data list, or the list lookup throws.
        GiftMultipleItem multipleItem = getDataList().get(position);
        int itemType = multipleItem.getItemType();
        switch (itemType) {
            case 2://礼包列表
                bindGiftsItem(helper, multipleItem, position);
                break;
            case 1://我的礼包列表
                bindMyGiftItem(helper, multipleItem, position);
                break;
            case 3://热门精品
                bindHallItem(helper, multipleItem, position);
                break;

        }
    }

    /**
     * Same type dispatch as the payload overload, but without calling the base implementation
     * first.
     */
    @Override
    public void onBindItemHolder(SuperViewHolder helper, final int position) {
        GiftMultipleItem multipleItem = getDataList().get(position);
        int itemType = multipleItem.getItemType();
        switch (itemType) {
            case 2://礼包列表
                bindGiftsItem(helper, multipleItem, position);
                break;
            case 1://我的礼包列表
                bindMyGiftItem(helper, multipleItem, position);
                break;
            case 3://热门精品
                bindHallItem(helper, multipleItem, position);
                break;
        }
    }

    /**
     * 渲染我的礼包列表
     * @param holder
     * @param item
     * @param position
     */
    private void bindMyGiftItem(SuperViewHolder holder, final GiftMultipleItem item, final int position) {
        // Every view is looked up by resource name through ResourcesUtil on each bind, so the
        // layout must define all of these names.
        RelativeLayout relativeLayout = holder.getView(ResourcesUtil.getViewID(mContext,"lorvotra_gift_list_rl"));
        ImageView imgLogo = holder.getView(ResourcesUtil.getViewID(mContext,"lorvotra_gift_list_imghead"));
        // Loading into the same ImageView replaces any earlier Glide request made for a recycled
        // row, so a slow logo from a previous item does not overwrite this one.
        Glide.with(mContext).load(item.getData().logo).into(imgLogo);
        TextView tvgameName =holder.getView(ResourcesUtil.getViewID(mContext,"lorvotra_gift_list_name_tv"));
        tvgameName.setText(item.getData().gift_name);
        TextProgressBar textProgressBar = holder.getView(ResourcesUtil.getViewID(mContext,"lorvotra_gift_list_progressbar"));
        textProgressBar.setProgress(item.getData().reteInt);
        TextView tvGiftName =holder.getView(ResourcesUtil.getViewID(mContext,"lorvotra_gift_list_info_tv"));
        Button button = holder.getView(ResourcesUtil.getViewID(mContext,"lorvotra_gift_list_btn"));
        ImageView ivStatus = holder.getView(ResourcesUtil.getViewID(mContext,"lorvotra_gift_list_get_status_iv"));
        // Both branches set the visibility of the button and the status icon. Recycled rows may
        // still carry the other state from a previous item, so both must be reset each time.
        if(item.getData().status==0){//未领取礼包
            ivStatus.setVisibility(View.GONE);
            button.setVisibility(View.VISIBLE);
            // A stock of 0 means nothing is left. The button stays visible but shows the finished
            // text on a gray background.
            if(item.getData().stock == 0){//已经被领取完
                ColorStateList csl= mContext.getResources().getColorStateList(ResourcesUtil.getColorId(mContext,"lorvotra_969696"));
                // Sets the text color only when the color lookup returned a list. Otherwise the
                // button keeps its previous color.
                if(csl!=null){
                    button.setTextColor(csl);
                }
                button.setText(ResourcesUtil.getStringId(mContext,"lorvotra_gift_getfinish_tv"));
                button.setBackgroundResource(ResourcesUtil.getDrawableId(mContext,"lorvotra_bg_gray_round2"));
                tvGiftName.setText(item.getData().gift_content);
            }else{//可领取
                // The claimable branch sets the orange background and color again on every bind,
                // so a recycled row that was gray regains its style.
                button.setBackgroundResource(ResourcesUtil.getDrawableId(mContext,"lorvotra_bg_orange_round"));
                ColorStateList csl= mContext.getResources().getColorStateList(ResourcesUtil.getColorId(mContext,"lorvotra_f37000"));
                if(csl!=null){
                    button.setTextColor(csl);
                }
                // Type 1 shows the free-claim text. Any other type shows the price followed by 积分,
                // for example price 50 gives "50积分".
                if(item.getData().gift_type==1){//免费领取
                    button.setText(ResourcesUtil.getStringId(mContext,"lorvotra_gift_list_get_tv"));
                }else{
                    button.setText(item.getData().price+"积分");
                }
                tvGiftName.setText(item.getData().gift_content);
            }
        }else{//已领取礼包
            // Claimed rows change only the description, the icon and the button visibility. The
            // button's text and colors are left as they were because it is hidden.
            tvGiftName.setText(item.getData().gift_content);
            ivStatus.setVisibility(View.VISIBLE);
            button.setVisibility(View.GONE);
        }

        // A fresh listener is attached on every bind and captures this item and this position. An
        // unclaimed row with stock 0 posts nothing. An unclaimed row with stock posts the event,
        // and so does a claimed row. Both paths post an identical event, so the subscriber must
        // tell a claim from a code lookup by itself.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DcLogUtil.d("礼包列表点击第"+position+"项");
                if(item.getData().status == 0){//status 0:未领取 1:已领取
                    if(item.getData().stock == 0){//库存stock存量 0表示抢完了
                    }else{//一般是领取.或者是积分兑换
                        // The event carries the action key, the gift id converted to a String by
                        // concatenation, the row position captured at bind time, and gift_type.
                        EventBus.getDefault().post(new GiftCodeEvent("action_giftlistgetcode_refresh",""+item.getData().id,position,item.getData().gift_type));
                    }
                }else{//已经领取过礼包了,显示礼包码
                    EventBus.getDefault().post(new GiftCodeEvent("action_giftlistgetcode_refresh",""+item.getData().id,position,item.getData().gift_type));
                }
            }
        });
    }
    /**
     * 渲染礼包列表
     * @param holder
     * @param item
     * @param position
     */
    private void bindGiftsItem(SuperViewHolder holder, final GiftMultipleItem item, final int position) {

        // Same steps as the my-gift binder except in the claimable branch. There the button always
        // shows the free-claim text, whatever gift_type says, and never shows a price.
        RelativeLayout relativeLayout = holder.getView(ResourcesUtil.getViewID(mContext,"lorvotra_gift_list_rl"));
        ImageView imgLogo = holder.getView(ResourcesUtil.getViewID(mContext,"lorvotra_gift_list_imghead"));
        Glide.with(mContext).load(item.getData().logo).into(imgLogo);
        TextView tvgameName =holder.getView(ResourcesUtil.getViewID(mContext,"lorvotra_gift_list_name_tv"));
        tvgameName.setText(item.getData().gift_name);
        TextProgressBar textProgressBar = holder.getView(ResourcesUtil.getViewID(mContext,"lorvotra_gift_list_progressbar"));
        textProgressBar.setProgress(item.getData().reteInt);
        TextView tvGiftName =holder.getView(ResourcesUtil.getViewID(mContext,"lorvotra_gift_list_info_tv"));
        Button button = holder.getView(ResourcesUtil.getViewID(mContext,"lorvotra_gift_list_btn"));
        ImageView ivStatus = holder.getView(ResourcesUtil.getViewID(mContext,"lorvotra_gift_list_get_status_iv"));
        // As in the other binders, each branch resets both visibilities, because recycled rows can
        // hold the opposite state.
        if(item.getData().status ==0){//未领取礼包
            ivStatus.setVisibility(View.GONE);
            button.setVisibility(View.VISIBLE);
            if (item.getData().stock == 0){//已经被领取完
                ColorStateList csl= mContext.getResources().getColorStateList(ResourcesUtil.getColorId(mContext,"lorvotra_969696"));
                if(csl!=null){
                    button.setTextColor(csl);
                }
                button.setText(ResourcesUtil.getStringId(mContext,"lorvotra_gift_getfinish_tv"));
                button.setBackgroundResource(ResourcesUtil.getDrawableId(mContext,"lorvotra_bg_gray_round2"));
                tvGiftName.setText(item.getData().gift_content);
            }else{
                button.setBackgroundResource(ResourcesUtil.getDrawableId(mContext,"lorvotra_bg_orange_round"));
                ColorStateList csl= mContext.getResources().getColorStateList(ResourcesUtil.getColorId(mContext,"lorvotra_f37000"));
                if(csl!=null){
                    button.setTextColor(csl);
                }
                // Unlike the other binders, a non-free gift is not shown with a points price here.
                button.setText(ResourcesUtil.getStringId(mContext,"lorvotra_gift_list_get_tv"));
                tvGiftName.setText(item.getData().gift_content);
            }
        }else{//已领取礼包
            tvGiftName.setText(item.getData().gift_content);
            ivStatus.setVisibility(View.VISIBLE);
            button.setVisibility(View.GONE);
        }

        // Same click rules as the my-gift rows: sold-out unclaimed rows do nothing, and every
        // other case posts the same refresh event.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DcLogUtil.d("礼包列表点击第"+position+"项");
                if(item.getData().status == 0){//status 0:未领取 1:已领取
                    if(item.getData().stock == 0){//0表示抢完了
                    }else{
                        EventBus.getDefault().post(new GiftCodeEvent("action_giftlistgetcode_refresh",""+item.getData().id,position,item.getData().gift_type));
                    }
                }else{
                    EventBus.getDefault().post(new GiftCodeEvent("action_giftlistgetcode_refresh",""+item.getData().id,position,item.getData().gift_type));
                }
            }
        });
    }
    /**
     * 渲染热门游戏item布局
     * @param holder
     * @param item
     * @param position
     */
    private void bindHallItem(SuperViewHolder holder, final GiftMultipleItem item, final int position) {
        // Binds a row the same way as the my-gift binder, including the points price label for
        // gift types other than 1. Only the order of the view lookups differs.
        RelativeLayout relativeLayout = holder.getView(ResourcesUtil.getViewID(mContext,"lorvotra_gift_list_rl"));
        ImageView imgLogo = holder.getView(ResourcesUtil.getViewID(mContext,"lorvotra_gift_list_imghead"));
        Glide.with(mContext).load(item.getData().logo).into(imgLogo);
        TextView tvgameName =holder.getView(ResourcesUtil.getViewID(mContext,"lorvotra_gift_list_name_tv"));
        tvgameName.setText(item.getData().gift_name);
        TextView tvGiftName =holder.getView(ResourcesUtil.getViewID(mContext,"lorvotra_gift_list_info_tv"));

        Button button = holder.getView(ResourcesUtil.getViewID(mContext,"lorvotra_gift_list_btn"));
        ImageView ivStatus = holder.getView(ResourcesUtil.getViewID(mContext,"lorvotra_gift_list_get_status_iv"));
        TextProgressBar textProgressBar = holder.getView(ResourcesUtil.getViewID(mContext,"lorvotra_gift_list_progressbar"));
        textProgressBar.setProgress(item.getData().reteInt);
        // Status 0 is unclaimed. Any other status is treated as claimed and hides the button.
        if(item.getData().status == 0){//未领取
            ivStatus.setVisibility(View.GONE);
            button.setVisibility(View.VISIBLE);
            if(item.getData().stock == 0){//已经被领取完
                ColorStateList csl= mContext.getResources().getColorStateList(ResourcesUtil.getColorId(mContext,"lorvotra_969696"));
                if(csl!=null){
                    button.setTextColor(csl);
                }
                button.setText(ResourcesUtil.getStringId(mContext,"lorvotra_gift_getfinish_tv"));
                button.setBackgroundResource(ResourcesUtil.getDrawableId(mContext,"lorvotra_bg_gray_round2"));
                tvGiftName.setText(item.getData().gift_content);
            }else{//可领取
                button.setBackgroundResource(ResourcesUtil.getDrawableId(mContext,"lorvotra_bg_orange_round"));
                ColorStateList csl= mContext.getResources().getColorStateList(ResourcesUtil.getColorId(mContext,"lorvotra_f37000"));
                if(csl!=null){
                    button.setTextColor(csl);
                }
                if(item.getData().gift_type==1){//免费领取
                    button.setText(ResourcesUtil.getStringId(mContext,"lorvotra_gift_list_get_tv"));
                }else{//积分兑换
                    button.setText(item.getData().price+"积分");
                }
                tvGiftName.setText(item.getData().gift_content);
            }
        }else{//已领取
            tvGiftName.setText(item.getData().gift_content);
            ivStatus.setVisibility(View.VISIBLE);
            button.setVisibility(View.GONE);
        }

        // Clicks follow the same rules as the other two binders.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DcLogUtil.d("礼包列表点击第"+position+"项");
                if(item.getData().status == 0){//status 0:未领取 1:已领取
                    if(item.getData().stock == 0){//0表示抢完了
                    }else{
                        EventBus.getDefault().post(new GiftCodeEvent("action_giftlistgetcode_refresh",""+item.getData().id,position,item.getData().gift_type));
                    }
                }else{
                    EventBus.getDefault().post(new GiftCodeEvent("action_giftlistgetcode_refresh",""+item.getData().id,position,item.getData().gift_type));
                }
            }
        });
    }

}
