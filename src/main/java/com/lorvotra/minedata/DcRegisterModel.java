/*
 * Registers a new account, either reusing a random username and password cached in shared
 * preferences or fetching a fresh pair from the server, then logs it in. goQuickRegister picks the
 * source, setRegisterNameformHttp caches the fetched pair before calling registerSDK, and
 * registerSDK sends the request and on success hands the response to
 * DcUserModel.parseSuccessLogin. The cached pair is JSON under the "randname" key of the "data"
 * preferences. setRandnameInfo writes it, getrandnameInfo expires it after more than ten whole
 * days, and clearRandnameInfo removes it once a registration request fails or completes.
 */
package com.lorvotra.minedata;

import android.content.Context;

import com.dcproxy.framework.util.DcHttp;
import com.dcproxy.framework.util.SharePreferencesHelper;
import com.dcproxy.framework.utils.DcToastUtil;
import com.dcproxy.framework.utils.x;
import com.prilelor.base.BaseDialog;
import com.lorvotra.hallui.base.DcBaseResult;
import com.lorvotra.hallui.base.DcCallBack;
import com.lorvotra.hallui.dialog.WaitDialog;
import com.lorvotra.hallui.mine.reg.QuickAccountInfoPage;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.view.QuickLoginInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DcRegisterModel
{

	/**
	 * Milliseconds in a day, 1000*60*60*24 = 86,400,000; getrandnameInfo divides the age of the
	 * cached pair by it to get whole days.
	 */
	public static  Long oneday = 1000*60*60*24L;



	/**
	 * Shows a non-cancelable wait dialog and sends the registration. On success it copies the
	 * verification and phone-binding flags from the response into LorvoTraUtils before logging in.
	 */
	public static void registerSDK(final Context context, final String username, final String password, final String guest)
	{
		final BaseDialog dialog = new WaitDialog.Builder(context).setMessage("账号注册中").setCancelable(false).create();
		dialog.show();
		DcHttp.SdkUserReg(username, password, guest, new DcHttp.HttpCallback()
		{
			@Override
			public void onSuccess(final JSONArray jsonArray) {

			}

			@Override
			public void onSuccess(final JSONObject userObj) {
				userObj.optString("user_id");
				final String username = userObj.optString("username");
				final String idno_checkType = userObj.optString("sdk_check_id");
				LorvoTraUtils.getInstance().idno_check_Type = idno_checkType;
				final String bind_phone = userObj.optString("bind_phone");
				final String bind_phone_check_type = userObj.optString("sdk_phone_bind");
				LorvoTraUtils.getInstance().bind_phone_check_Type = bind_phone_check_type;
				// Only the values "0" and "1" change bindPhone_check; any other value, including a
				// missing field read as an empty string, leaves the previous flag in place.
				if(bind_phone.equals("0")){
					LorvoTraUtils.getInstance().bindPhone_check = false;
				}else if(bind_phone.equals("1")){
					LorvoTraUtils.getInstance().bindPhone_check = true;
				}

				DcUserModel.setFirstRegister(false);
				LorvoTraUtils.getInstance();
				LorvoTraUtils.idno_checks = userObj.optInt("id_check");
				final QuickAccountInfoPage page = new QuickAccountInfoPage(context,username,password);
				page.show();
				page.dismiss();
				try {
					// Login is deferred to the QuickLoginInfo callback; passing an empty login
					// type and false makes parseSuccessLogin cache the plain password and take the
					// login type from the response's user_type.
					QuickLoginInfo.Show(context, username, password,new DcCallBack<DcBaseResult>() {
						@Override
						public void onCallback(DcBaseResult result) {
							DcUserModel.parseSuccessLogin(context,userObj,password,"",false);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(JSONObject jsonObject) {
				// A failed registration marks the user logged out and drops the cached random
				// pair, so the next quick register fetches a new pair from the server.
				LorvoTraUtils.getInstance().isLogin = false;
				clearRandnameInfo("",true);
			}

			@Override
			public void onMessage(String string) {
				DcToastUtil.showToast(context, string);
			}

			@Override
			public void onComplete() {
				// Runs after the request finishes; clearing with isAll true removes the cached
				// pair whatever its username, so the pair is reused only if a registration never
				// reached this point.
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
				clearRandnameInfo("",true);
			}
		});
	}

	public static void goQuickRegister(final Context context, final String guest)
	{
		// Reuses the cached pair only when both fields are non-empty; getrandnameInfo blanks the
		// password of an expired entry, which forces a new pair from the server.
		userResult result = getrandnameInfo();
		if (!result.userName.equals("") && !result.pwd.equals(""))
		{
			registerSDK(context, result.userName, result.pwd, guest);
		} else
		{
			setRegisterNameformHttp(context, guest);
		}
	}

	public static void setRegisterNameformHttp(final Context context, final String guest)
	{
		DcHttp.SdkRandUser(new DcHttp.HttpCallback()
		{
			@Override
			public void onSuccess(final JSONArray jsonArray) {

			}

			@Override
			public void onSuccess(final JSONObject data) {
				// The pair is cached before registering so a later quick register can retry with
				// the same credentials.
				DcRegisterModel.setRandnameInfo(data.optString("username"), data.optString("password"));
				String userName = data.optString("username");
				String password = data.optString("password");
				DcRegisterModel.registerSDK(context, userName, password, guest);
			}

			@Override
			public void onFail(JSONObject jsonObject) {

			}

			@Override
			public void onMessage(String string) {
				DcToastUtil.showToast(context, string);
			}

			@Override
			public void onComplete() {

			}
		});
	}

	/**
	 * Fields default to empty strings and 0 so callers can compare them with equals without null
	 * checks.
	 */
	public static class userResult
	{
		String userName = "";
		String pwd = "";
		Long createtime = 0L;
	}


	public static void setRandnameInfo(final String userName, final String password)
	{
		JSONObject jo = new JSONObject();
		try
		{
			// currenttime records when the pair was stored; getrandnameInfo measures its age from
			// it.
			jo.put("currenttime",System.currentTimeMillis());
			jo.put("username", userName);
			jo.put("password", password);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		SharePreferencesHelper.getInstance().setCommonPreferences(x.app(), Context.MODE_PRIVATE, "data", "randname", jo.toString());
	}

	/**
	 * Clears the cached pair when its username equals userName or when isAll is true; with an
	 * empty userName it also matches when nothing is cached, since the blank default compares
	 * equal.
	 */
	public static void clearRandnameInfo(final String userName, boolean isAll)
	{
		userResult result = getrandnameInfo();
		if (result.userName.equals(userName))
		{
			SharePreferencesHelper.getInstance().setCommonPreferences(x.app(), Context.MODE_PRIVATE, "data", "randname", "");
		}
		if (isAll)
		{
			SharePreferencesHelper.getInstance().setCommonPreferences(x.app(), Context.MODE_PRIVATE, "data", "randname", "");
		}
	}

	public static userResult getrandnameInfo()
	{
		userResult result = new userResult();
		// An empty string means nothing is cached, and the default result with blank fields is
		// returned.
		String data = SharePreferencesHelper.getInstance().getCommonPreferences(x.app(), Context.MODE_PRIVATE, "data", "randname", "");
		if (!data.equals(""))
		{
			try
			{
				// Malformed JSON throws here, leaving the result at its blank defaults without
				// clearing the stored string.
				JSONObject jo = new JSONObject(data);
				result.userName = jo.optString("username", "");
				result.pwd = jo.optString("password", "");
				result.createtime = jo.optLong("currenttime",0);
				// days elapsed since the random account was stored
				Long mm = ((System.currentTimeMillis() - result.createtime)/oneday);
				// The entry is discarded when it is more than ten whole days old, when currenttime
				// is missing, or when either field is empty. For example, a pair stored 10.9 days
				// ago gives 10 by integer division and is kept, while 11 days gives 11 and is
				// dropped. The username stays in the result while the password is blanked.
				if(mm > 10 || result.createtime == 0 || result.userName.equals("") || result.pwd.equals("")){
					result.pwd = "";
					result.createtime = 0L;
					SharePreferencesHelper.getInstance().setCommonPreferences(x.app(), Context.MODE_PRIVATE, "data", "randname", "");
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return result;
	}

}
