/*
 * Adapter for the reward points history list, built on BaseMultiAdapter with one view type, 1,
 * mapped to the list item layout. Both bind overloads fetch the item at the position. For type 1
 * they fill in the event name, the time, and a signed score whose sign and colour depend on the
 * record type. Items of any other view type are left unbound.
 */
package com.lorvotra.hallui.mine.points.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dcproxy.framework.util.ResourcesUtil;
import com.lorvotra.hallui.base.BaseMultiAdapter;
import com.lorvotra.hallui.base.SuperViewHolder;
import com.lorvotra.model.PointsMultipleItem;

import java.util.List;

public class PointsMultiDataAdapter extends BaseMultiAdapter<PointsMultipleItem>{
	private int apapterScreenWidth;
	private int imgWidth;
	private int imgHeight;

	public PointsMultiDataAdapter(Context context) {
		super(context);
		addItemType(1, ResourcesUtil.getLayoutId(context,"lorvotra_reward_points_list_item"));
	}

	/**
	 * Integer division happens before the multiply: a width of 1080 gives 1080/21 = 51, then 510.
	 * imgWidth is not assigned anywhere in this class.
	 */
	public void setAdapterScreenW(int screenW){
		apapterScreenWidth = screenW;
		imgHeight = apapterScreenWidth/21 * 10;
	}

	@Override
	public void onBindItemHolder(SuperViewHolder holder, int positions, List<Object> payloads) {
		// The payload overload calls super before binding, and both overloads then reach
		// bindMyGiftItem for type 1 items.
		super.onBindItemHolder(holder, positions, payloads);
		final  PointsMultipleItem item = getDataList().get(positions);
		switch (item.getItemType()) {
			case 1:
				bindMyGiftItem(holder, item, positions);
				break;
		}
	}

	@Override
	public void onBindItemHolder(SuperViewHolder holder, int positions) {
		final PointsMultipleItem item = getDataList().get(positions);
		switch (item.getItemType()) {
			case 1:
				bindMyGiftItem(holder, item, positions);
				break;
		}
	}

	private void bindMyGiftItem(SuperViewHolder holder, final PointsMultipleItem item, int pos) {
		RelativeLayout list_rl= (RelativeLayout) holder.getView(ResourcesUtil.getViewID(mContext,"lorvotra_points_list_rl"));
		TextView lorvotra_points_list_name_tv = (TextView)holder.getView(ResourcesUtil.getViewID(mContext,"lorvotra_points_list_name_tv"));
		lorvotra_points_list_name_tv.setText(item.getData().event);

		TextView lorvotra_points_list_time_tv = (TextView)holder.getView(ResourcesUtil.getViewID(mContext,"lorvotra_points_list_time_tv"));
		lorvotra_points_list_time_tv.setText(item.getData().time);

		TextView lorvotra_points_list_points_tv = (TextView)holder.getView(ResourcesUtil.getViewID(mContext,"lorvotra_points_list_points_tv"));
		// Record type 1 is shown as "+score" in the lorvotra_f44444 colour, and any other type as
		// "-score" in lorvotra_000000. For example, score 20 reads "+20积分" or "-20积分".
		if(item.getData().type == 1){
			ColorStateList colorStateList = mContext.getResources().getColorStateList(ResourcesUtil.getColorId(mContext,"lorvotra_f44444"));
			// The text colour is changed only when the lookup returns a non-null list.
			if(colorStateList!= null)
				lorvotra_points_list_points_tv.setTextColor(colorStateList);
			lorvotra_points_list_points_tv.setText("+" + item.getData().score + "积分");

		}else {
			ColorStateList colorStateList = mContext.getResources().getColorStateList(ResourcesUtil.getColorId(mContext,"lorvotra_000000"));
			if(colorStateList!= null)
				lorvotra_points_list_points_tv.setTextColor(colorStateList);
			lorvotra_points_list_points_tv.setText("-" + item.getData().score + "积分");
		}


	}

}
