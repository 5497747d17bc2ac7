/*
 * Backs the dropdown of saved accounts on a login screen. Each row shows a stored user name.
 * Tapping a row makes that account the current user, copies its name (and its password, when a
 * password field was given) into the caller's fields, and closes the popup. The delete icon asks
 * for confirmation, then removes the account's stored data and its row. The adapter keeps the
 * caller's list object rather than a copy, so removals here change the caller's list too, and the
 * optional refresh listener is told after every selection or deletion.
 */
package com.lorvotra.hallui.mine.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dcproxy.framework.util.AppUtil;
import com.dcproxy.framework.util.BaseData;
import com.dcproxy.framework.util.ResourcesUtil;
import com.dcproxy.framework.util.UserData;
import com.dcproxy.framework.view.DcTipsAlertDailog;
import com.lorvotra.hallui.mine.login.listener.OnListRefreshListener;
import com.lorvotra.utils.LorvoTraUtils;

import java.util.ArrayList;

public class LoginAdapter extends BaseAdapter {
	private static final String TAG = "LoginAdapter";
	/**
	 * The empty list is replaced in both constructors by the caller's list, so getCount fails if
	 * the caller passes null.
	 */
	private ArrayList<UserData> mUsers = new ArrayList<UserData>();
	private LinearLayout llUserName;
	private TextView mUserName;
	private TextView mPassword;
	private ImageView mAccountSelect;
    /**
     * Password held as plain text by the second constructor. On selection it is overwritten only
     * when it is already non-empty.
     */
    private String tvPassword;
	private PopupWindow popView;
	private Context context;
	private String activityName;
    private OnListRefreshListener mlistener;
	
	public LoginAdapter(String activityName, Context context, ArrayList<UserData> users, TextView mname,TextView mpassword,
						LinearLayout llUserName, ImageView mAccountSelect, PopupWindow popView, OnListRefreshListener mlistener) {
		this.mUsers = users;
		this.activityName = activityName;
		this.context = context;
		this.mUserName = mname;
		this.mPassword = mpassword;
		this.llUserName = llUserName;
		this.popView = popView;
		this.mAccountSelect = mAccountSelect;
        this.mlistener = mlistener;
	}

	/**
	 * With this variant mPassword stays null, so selecting a row writes only the user name into a
	 * view.
	 */
	public LoginAdapter(String activityName, Context context, ArrayList<UserData> users, TextView mname,String mpassword,
						LinearLayout llUserName, ImageView mAccountSelect, PopupWindow popView, OnListRefreshListener mlistener) {
		this.mUsers = users;
		this.activityName = activityName;
		this.context = context;
		this.mUserName = mname;
		this.tvPassword = mpassword;
		this.llUserName = llUserName;
		this.popView = popView;
		this.mAccountSelect = mAccountSelect;
		this.mlistener = mlistener;
	}
	/**
	 * Both click handlers read popView when clicked, not when the row is bound, so a popup set
	 * here after binding is the one they dismiss.
	 */
	public void setPopView(PopupWindow popView){
		this.popView = popView;
	}

	@Override
	public int getCount() {
		return mUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return mUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so after a removal every later row's id shifts down by one.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final UserData userData;
		ViewHolder mHolder;
		View view;
		// Standard recycling: the holder is built only for a freshly inflated row and kept in its
		// tag for reuse.
		if (convertView == null) {
			mHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(ResourcesUtil.getLayoutId(context, "lorvotra_login_dropdown_item"), null);
			mHolder.btn = (ImageView) view.findViewById(ResourcesUtil.getViewID(context, "lorvotra_login_dropdown_delete"));
			mHolder.tv_name = (TextView) view.findViewById(ResourcesUtil.getViewID(context, "lorvotra_login_dropdown_text"));
			view.setTag(mHolder);
		} else {
			view = convertView;
			mHolder = (ViewHolder) view.getTag();
		}
		userData = mUsers.get(position);
		mHolder.tv_name.setText(userData.getUserName());

		// Listeners are re-set on every bind so a recycled row acts on the account now at this
		// position, not the one it showed before.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LorvoTraUtils.getInstance().setUserData(userData);
				checkGusetname(userData);
				if(mlistener!=null){
					mlistener.onDataChangeRefresh();
				}
				popView.dismiss();
			}
		});

		mHolder.btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mUsers == null || mUsers.size() < 1) {
					return;
				} else {
					DcTipsAlertDailog dialog = new DcTipsAlertDailog(context);
    				dialog.replaceResource("提示", "", "确定", "取消");
					dialog.setCommitButtonMsgColor("lorvotra_068fff");
    				dialog.setMessage("确定删除账号"+userData.getUserName()+"及相关信息？");
    				dialog.setDialogListener(new DcTipsAlertDailog.GameDialogListener() {
						@Override
						public void onclick() {
						    // Works on the position captured at bind time: it deletes the stored
						    // file first, then compares names, and only then drops the row.
						    AppUtil.deleteDataFile((BaseData) mUsers.get(position));
						    // AppUtil.getUserData() is called only when the removed account is the
						    // one currently shown in the name field.
						    if(mUsers.get(position).getUserName().equals(mUserName.getText().toString())){
								AppUtil.getUserData();
						    }
							mUsers.remove(position);
							// Removing the last account hides the selector icon, closes the popup
							// and empties the name field.
							if(mUsers.size()<1) {
								mAccountSelect.setVisibility(View.INVISIBLE);
								popView.dismiss();
								mUserName.setText(null);
							}
							if(mlistener!=null){
								mlistener.onDataChangeRefresh();
							}
							notifyDataSetChanged();
						}
						
						@Override
						public void onCancelclick() {
							
						}
					});
    				dialog.setCancelButtonShow(true);
    				dialog.show();
				}
			}
		});
		return view;
	}

	/**
	 * Always returns true, and the one caller ignores the result.
	 */
	private boolean checkGusetname(UserData user) {
		mUserName.setText(user.getUserName());
		mUserName.setEnabled(true);
		if (mPassword != null) {
			mPassword.setText(user.getPassword());
			mPassword.setEnabled(true);
		}
        if(tvPassword != null && tvPassword.length() > 0){
            tvPassword = user.getPassword();
        }
		return true;
	}

	class ViewHolder {
		private TextView tv_name;
		private ImageView btn;
	}
	
}
