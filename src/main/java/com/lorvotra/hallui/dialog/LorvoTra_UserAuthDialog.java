/*
 * Collects a real name and ID number, checks them locally, submits them for server-side
 * verification and then refreshes the stored verification state. The constructor inflates the
 * layout and calls NoAuth, which binds the inputs and wires the confirm button to goUserAuth. On a
 * non-zero status, goUserAuth calls setAuthAge. That method re-reads the auth record, saves its
 * status in the static LorvoTraUtils.idno_checks, posts refresh events and dismisses the dialog.
 * NoAuth reads that same static value whenever a Builder is created and may schedule showUserFail
 * through mHandler.
 */
package com.lorvotra.hallui.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dcproxy.framework.util.AppUtil;
import com.dcproxy.framework.util.DcHttp;
import com.dcproxy.framework.util.DcHttpUtil;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.IDCardUtil;
import com.dcproxy.framework.util.ResourcesUtil;
import com.dcproxy.framework.utils.DcToastUtil;
import com.prilelor.base.BaseDialog;
import com.prilelor.view.InputTextManager;
import com.lorvotra.aop.SingleClick;
import com.lorvotra.eventmodel.ActionMsgEvent;
import com.lorvotra.minedata.DcUserInfo;
import com.lorvotra.minedata.DcUserModel;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.view.LorvoTra_ProgressDialog;
import com.lorvotra.xbhy.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LorvoTra_UserAuthDialog {



	public final static class Builder extends BaseDialog.Builder<Builder> {
		
		private  EditText lorvotra_userauth_name_edit;
		private  EditText lorvotra_userauth_id_edit;
		private  Button lorvotra_userauth_confirm_btn;
		private  ImageView lorvotra_userauth_isauth_logo;//实名认证 盾牌
		private  TextView lorvotra_userauth_isauth_logo_title;//你介绍姓名标题 实名公安
		private TextView lorvotra_userauth__agename;//年龄
		private ImageView lorvotra_userauth_isauth_bg;//名字年龄ID 背景
		private  TextView lorvotra_userauth_isauth_name_tv;//名字
		private TextView  lorvotra_userauth_isauth_id_tv;//ID
		private  TextView lorvotra_userauth_isauth_dces_botton;//实名认证底部 广播 描述
		private final ImageView lorvotra_title_right_ll;

		/**
		 * Minimum gap in milliseconds between two submissions that pass local checks. With 4000, a
		 * second tap 2500 ms after the first is dropped with only a log line.
		 */
		private long mTimeOut=4000;
		/**
		 * Starts at 0, so the first submission is always past the 4000 ms window.
		 */
		private long mLastIdCheckTime=0;

		/**
		 * Any message shows the failure dialog. The no-argument Handler uses the looper of the
		 * thread that constructs the Builder. NoAuth only posts to it with a delay.
		 */
		private  Handler mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				showUserFail();
			}
		};

		
		public Builder(Activity activity) {
			super(activity);
			// The layout must be set before NoAuth, because NoAuth looks up its views by resource
			// name.
			setContentView(R.layout.lorvotra_mine_userauth_act_v2);
			NoAuth();

			lorvotra_title_right_ll=(ImageView)findViewById(ResourcesUtil.getViewID(getActivity(),"lorvotra_title_right_ll"));
			lorvotra_title_right_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				@SingleClick
				public void onClick(View v) {
					dismiss();
				}
			});
		}
		
		

		public void NoAuth(){

			// Sends an analytics event every time a Builder is constructed, since the constructor
			// calls this method.
			DcHttpUtil.sendEvent("click_my_page_real_name_count","event","","");

			
			lorvotra_userauth_name_edit=(EditText)findViewById(ResourcesUtil.getViewID(getContext(),"lorvotra_userauth_name_edit"));
			lorvotra_userauth_id_edit=(EditText)findViewById(ResourcesUtil.getViewID(getContext(),"lorvotra_userauth_id_edit"));
			lorvotra_userauth_confirm_btn=(Button)findViewById(ResourcesUtil.getViewID(getContext(),"lorvotra_userauth_confirm_btn"));

			//确定按钮增加enable监听
			InputTextManager
					.with(getActivity())
					.addView(lorvotra_userauth_name_edit)
					.addView(lorvotra_userauth_id_edit)
					.setMain(lorvotra_userauth_confirm_btn)
					.build();

			lorvotra_userauth_confirm_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				@SingleClick
				public void onClick(View v) {
					goUserAuth();
				}
			});
			//连续检测次数才显示错误
			LorvoTraUtils.getInstance();
			// idno_checks is static and shared across dialogs; setAuthAge overwrites it with the
			// server status. When it equals 3 at construction, the failure dialog appears 500 ms
			// after this dialog is built.
			if(LorvoTraUtils.idno_checks==3){
				mHandler.sendEmptyMessageDelayed(0, 500);
			}
		}
		
		 /**
		    * 实名认证
		     */
		 final void goUserAuth(){
			// Both inputs are trimmed, so a whitespace-only name counts as empty and gets the
			// first toast.
			final String retname=lorvotra_userauth_name_edit.getText().toString().trim();
			final String retid=lorvotra_userauth_id_edit.getText().toString().trim();

				// Checks run in order, and only the first failing one shows a toast. A non-empty
				// name that fails isLegalName never reaches the ID checks.
				if(retname.equals("")){
					DcToastUtil.showToast(getActivity(),"请输入姓名");
				}else if(!AppUtil.isLegalName(retname)){
					DcToastUtil.showToast(getActivity(),"请输入正确的实名认证信息");
				}else if(retid.equals("")){
					DcToastUtil.showToast(getActivity(),"请输入证件号码");
				}else if(!IDCardUtil.isIdCardNum(retid)){
					DcToastUtil.showToast(getActivity(),"证件号不正确，请重新输入");
				}else{
				// The throttle sits after validation, so taps with invalid input do not start the
				// window. The timestamp is recorded before the login check and before the request
				// is sent.
				if(System.currentTimeMillis()-mLastIdCheckTime<mTimeOut){
					DcLogUtil.d(mTimeOut/1000+"秒钟之内调用过该pay接口，无法继续调用");
					return;
				}
				mLastIdCheckTime=System.currentTimeMillis();


					DcHttpUtil.sendEvent("submit_my_page_real_name_numbers","event","","");

					// If no user is logged in, nothing further happens and no message is shown,
					// but the 4000 ms window has already started.
					final DcUserInfo userInfo = DcUserModel.getLoginUserInfo();
					if (userInfo != null) {
						final LorvoTra_ProgressDialog dialog= LorvoTra_ProgressDialog.createDialog(getActivity());
						dialog.setMessage("正在认证");
						dialog.show();
						DcHttp.SdkIdCheck(
								userInfo.getUserId(),
								userInfo.getSdkToken(),
								retname,
								retid,
								new DcHttp.HttpCallback() {

									@Override
									public void onSuccess(JSONObject json) {

										try {
											// A status of 0 shows the failure toast only. A
											// missing status makes getInt throw, and the catch
											// only prints the trace. Closing the progress dialog
											// is left to onComplete.
											if (json.getInt("status") == 0) {
												DcToastUtil.showToast(getActivity(),"验证失败");
											} else {
												// Status 2 reports pending review, and any other
												// non-zero value reports success. Both go on to
												// setAuthAge.
												if (json.optInt("status")==2){
													DcToastUtil.showToast(getActivity(),"你的信息正在审核中!");
												}else {
													DcToastUtil.showToast(getActivity(),"实名认证成功！");
												}

												setAuthAge();
												}
										} catch (JSONException e) {
											e.printStackTrace();
										}

									}

									@Override
									public void onMessage(String msg) {
										DcToastUtil.showToast(getActivity(),msg);
									}

									@Override
									public void onFail(JSONObject json) {
									}

									@Override
									public void onSuccess(JSONArray jsonArray) {
									}

									@Override
									public void onComplete() {
										if (dialog != null && dialog.isShowing()) {
											dialog.dismiss();
										}

									}
								}
						);

					}
			}
		}




		/**
		 * 初始化实名认证信息
		 */
		private void setAuthAge(){
			// Fetches the user's auth record. Its id_check field is itself a JSON string, so it is
			// parsed a second time below.
			DcHttp.authByUserId(DcUserModel.getLoginUserInfo().getUserId(),new DcHttp.HttpCallback() {
				@Override
				public void onSuccess(JSONObject retJson) {
					String id_check = retJson.optString("id_check");
					try {
						JSONObject idCheckObject = new JSONObject(id_check);
						LorvoTraUtils.getInstance();
						// This value is what NoAuth compares with 3 the next time a Builder is
						// built.
						LorvoTraUtils.idno_checks = idCheckObject.optInt("status");

						DcHttpUtil.sendEvent("my_page_real_name_succ_total","event","","");

						//实名认证成功之后 通知刷新认证状态和积分
						EventBus.getDefault().postSticky(new ActionMsgEvent("action_bindorauth_ui"));
						EventBus.getDefault().post(new ActionMsgEvent("action_points_refresh"));

						// The dialog closes only after id_check parses. A JSONException leaves it
						// open with no message.
						dismiss();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onSuccess(JSONArray jsonArray) {

				}

				@Override
				public void onFail(JSONObject json) {

				}

				@Override
				public void onMessage(String msg) {
					DcToastUtil.showToast(getActivity(),msg);
				}

				@Override
				public void onComplete() {

				}
			});

		}


		
		
		

		/** 实名认证错误显示 */
		public void showUserFail(){
			// Opens a separate message dialog with fixed texts. Both of its listeners only write a
			// log line, so neither one clears the inputs here.
			final MessageDialog.Builder builder = new MessageDialog.Builder(
					getActivity(),"实名失败","重新输入","您输入的身份信息有误，请您重新填写实名信息"
			);

			builder.setListener(new MessageDialog.Builder.OnConfigListener() {
				@Override
				@SingleClick
				public void onCancel() {
					DcLogUtil.d("点击了关闭");
				}

				@Override
				@SingleClick
				public void onClick() {
					DcLogUtil.d("点击了确认");
				}
			});
			builder.show();
		}




	}



}
