/*
 * Keeps the logged-in user in a static field and turns a server login or registration response
 * into the cached account that the rest of the SDK reads. parseSuccessLogin builds a DcUserInfo
 * and a UserData from the response and stores them in this class, LorvoTraUtils, PrileLorConfig,
 * AccountCache and the saved-account file. It then posts refresh events over EventBus. The two
 * password-change methods send the request through DcHttp and, on success, rewrite the password in
 * the cached UserData and persist it again. The first-register flag is a "YES"/"NO" string in the
 * "data" shared preferences.
 */
package com.lorvotra.minedata;

import android.app.Activity;
import android.content.Context;

import com.dcproxy.framework.PrileLorConfig;
import com.dcproxy.framework.util.AccountCache;
import com.dcproxy.framework.util.AppUtil;
import com.dcproxy.framework.util.DcHttp;
import com.dcproxy.framework.util.MessageService;
import com.dcproxy.framework.util.SharePreferencesHelper;
import com.dcproxy.framework.util.UserData;
import com.dcproxy.framework.utils.DcToastUtil;
import com.dcproxy.framework.utils.x;
import com.prilelor.manager.ActivityManager;
import com.lorvotra.eventmodel.ActionMsgEvent;
import com.lorvotra.hallui.base.DcBaseResult;
import com.lorvotra.hallui.base.DcCallBack;
import com.lorvotra.main.LorvoTra_Activity2;
import com.lorvotra.utils.LorvoTraUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class DcUserModel {

	/**
	 * The single logged-in user; null means logged out, and isLogin, getUserToken and both getters
	 * read only this field.
	 */
	private static DcUserInfo user;

	/**
	 * 更新LoginUserInfo
	 */
	public static void setLoginUserInfo(final DcUserInfo user) {
		if (user == null) {
			DcUserModel.user = null;
			return;
		}
		DcUserModel.user = user;
	}

	/**
	 * 获取当前登入的用户信息
	 */
	public static DcUserInfo getLoginUserInfo() {
		return user;
	}

	/**
	 * 获取当前用户信息
	 */
	public static DcUserInfo getUser() {
		return user;
	}

	/**
	 * 判断是否登入
	 */
	public static boolean isLogin() {
		return getUser() != null;
	}

	/**
	 * 获取当前登录用户的token；可能为null
	 */
	public static String getUserToken() {
		// Returns null when logged out instead of throwing, so callers must check the result.
		if (user == null) {
			return null;
		}

		return user.getToken();
	}

	/**
	 * 游客登陆
	 */
	public static boolean isGuestLogin(final Context context) {
		return AccountCache.isGuestLogin(context);
	}

	/**
	 * Stores the flag as the string "YES" or "NO"; registration and login both set it to "NO".
	 */
	public static void setFirstRegister(boolean isFirstReg){
		if(isFirstReg){
			SharePreferencesHelper.getInstance().setCommonPreferences(x.app(), Context.MODE_PRIVATE, "data", "firstReg", "YES");
		}else{
			SharePreferencesHelper.getInstance().setCommonPreferences(x.app(), Context.MODE_PRIVATE, "data", "firstReg","NO");
		}
	}

	public static boolean getFirstRegister(){
		// Defaults to "YES" when the key was never written, so a fresh install reports a first
		// registration until setFirstRegister(false) runs; any value other than "YES" reads as
		// false.
		String isFirst = SharePreferencesHelper.getInstance().getCommonPreferences(x.app(), Context.MODE_PRIVATE, "data", "firstReg","YES");
		if(isFirst.equals("YES")){
			return true;
		}
		return false;
	}

	/**
	 * Builds the session from a login or registration response. enPassWord is the password to
	 * cache, loginType may be empty to use the response's user_type, and isMobileP marks a phone
	 * login. Any exception aborts the remaining steps and is only printed.
	 */
	public static void parseSuccessLogin(final Context context, final JSONObject result,
										 String enPassWord, final String loginType, final boolean isMobileP) {
		try {

			final DcUserInfo userInfo = new DcUserInfo();
			userInfo.setUserId(result.optString("user_id"));
			final String token = result.optString("token");
			final String sdk_token = result.optString("sdk_token");
			final String user_type = result.optString("user_type");
			LorvoTraUtils.getInstance();
			LorvoTraUtils.idno_checks = result.optInt("id_check");
			final String userName = result.optString("username");
			userInfo.setUserName(userName);
			userInfo.setSpecialUser(result.optString("specialUser"));
			userInfo.setUserStatus(result.optInt("userStatus"));
			userInfo.setNickName(result.optString("nick_name"));
			userInfo.setChannelId(result.optString("channelId"));
			userInfo.setGameId(result.optString("gameId"));
			userInfo.setMobile(isMobileP);
			// Login type precedence: a phone login starts with "2", an empty loginType falls back
			// to the response's user_type, otherwise the given loginType is used; a matching saved
			// account below may still override it with "6".
			String cacheLoginType;
			if (userInfo.isMobile()) {
				cacheLoginType = "2";
			} else if (loginType.isEmpty()) {
				cacheLoginType = result.optString("user_type");
			} else {
				cacheLoginType = loginType;
			}

			String cachePassword;
			// For user_type "1" or "5" on a phone login or with a given loginType, the password
			// comes from the saved account whose uid matches. If several accounts match, the last
			// one wins; with no match or no saved accounts, enPassWord is cached. Other user types
			// cache enPassWord but set the in-memory password to empty.
			if (isMobileP) {
				if (user_type.equals("1") || user_type.equals("5")) {
					ArrayList<UserData> dataList = AppUtil.getAllUserData(context);
					if (dataList != null && dataList.size() > 0) {
						cachePassword = enPassWord;
						for (int i = 0; i < dataList.size(); i++) {
							if (dataList.get(i).getUid().equals(userInfo.getUserId())) {
								cachePassword = dataList.get(i).getPassword();
								userInfo.setPassword(cachePassword);
								userInfo.setPassword(cachePassword);
								if (dataList.get(i).getLogin_type().equals("6")) {
									cacheLoginType = "6";
								}
							}
						}
					} else {
						cachePassword = enPassWord;
					}

				} else {
					userInfo.setPassword("");
					cachePassword = enPassWord;
				}

			} else {
				// With no loginType, as registration passes, enPassWord is used both in memory and
				// in the cache.
				if (loginType.isEmpty()) {
					cachePassword = enPassWord;
					userInfo.setPassword(enPassWord);
				} else {
					if (user_type.equals("1") || user_type.equals("5")) {
						ArrayList<UserData> dataList = AppUtil.getAllUserData(context);
						if (dataList != null && dataList.size() > 0) {
							cachePassword = enPassWord;
							for (int i = 0; i < dataList.size(); i++) {
								if (dataList.get(i).getUid().equals(userInfo.getUserId())) {
									cachePassword = dataList.get(i).getPassword();
									userInfo.setPassword(cachePassword);
									userInfo.setPassword(cachePassword);
									if (dataList.get(i).getLogin_type().equals("6")) {
										cacheLoginType = "6";
									}
								}
							}
						} else {
							cachePassword = enPassWord;
						}

					} else {
						userInfo.setPassword("");
						cachePassword = enPassWord;
					}
				}
			}
			userInfo.setToken(token);
			userInfo.setSdkToken(sdk_token);
			// bind_phone and user_type are parsed as integers; an empty or non-numeric value
			// throws NumberFormatException, caught here so login continues, and a failure on
			// bind_phone also skips user_type.
			try {
				userInfo.setBindPhone(Integer.parseInt(result.optString("bind_phone")));
				userInfo.setUserType(Integer.parseInt(result.optString("user_type")));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// 更新基本信息
			setLoginUserInfo(userInfo);
			// 缓存用户和Token信息
			final String lastLoginTime = System.currentTimeMillis() + "";
			// The cached record uses the username for both name fields, the current time in
			// milliseconds as a string, and the password and login type chosen above.
			UserData userData = new UserData(userInfo.getUserId(), userName, userName,
					cachePassword, token, sdk_token, lastLoginTime, Boolean.valueOf(true), "",
					"", user_type, cacheLoginType);
			LorvoTraUtils.getInstance().setUserData(userData);
			LorvoTraUtils.getInstance().LorvoTra_UserName = userName;
			LorvoTraUtils.getInstance().LorvoTra_Uid = userInfo.getUserId();
			LorvoTraUtils.getInstance().LorvoTra_Token = sdk_token;
			LorvoTraUtils.getInstance().isLogin = true;
			userInfo.getNickName().equals("");
			// PrileLorConfig receives the user id as uid, account and new uid alike, along with
			// both tokens and the username.
			PrileLorConfig.sUid = userInfo.getUserId();
			PrileLorConfig.sAccount = userInfo.getUserId();
			PrileLorConfig.sNewUid = userInfo.getUserId();
			PrileLorConfig.sToken = userInfo.getToken();
			PrileLorConfig.sSdkToken = userInfo.getSdkToken();
			PrileLorConfig.sUserName = userInfo.getUserName();

			// Persists the account through AccountCache and AppUtil, clears the third-party login
			// flag and allows auto login.
			AccountCache.setUserInfo(context, userData);
			AppUtil.saveDatatoFile(userData);
			AccountCache.setThirdLoginType(false);
			AccountCache.setCanAutoLogin(true);
			MessageService.getConnet(context);
			setFirstRegister(false);
			LorvoTraUtils.getInstance();
			LorvoTraUtils.setFirstLogin(false);

			// Refresh events are posted only after all state above is stored, so subscribers read
			// the new user.
			EventBus.getDefault().post(new ActionMsgEvent("action_logindata_refresh"));
			EventBus.getDefault().post(new ActionMsgEvent("action_gift_to_game_refresh"));
			ActivityManager.getInstance().finishAllActivities(LorvoTra_Activity2.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Changes the password by phone and verification code. On success it does nothing, not even
	 * the callback, when no user is logged in. Otherwise it updates the cache only if the
	 * logged-in username matches the cached UserData.
	 */
	public static void phoneChangePwd(Activity context ,String phone, String code, final String nomalPwd, final DcCallBack<DcBaseResult> callback){
		try {
			DcHttp.SdkEditPwd(phone, code, nomalPwd, new DcHttp.HttpCallback() {
				@Override
				public void onSuccess(final JSONArray jsonArray) {

				}

				@Override
				public void onSuccess(final JSONObject object) {

					final DcUserInfo userInfo = getLoginUserInfo();
					if (userInfo == null) {
						return;
					}
					UserData user = LorvoTraUtils.getInstance().getUserData();
					// A match sets the new password in the cached record and the current user,
					// turns auto login off, sets the record's login type to "1" and saves it to
					// LorvoTraUtils and the file.
					if(userInfo.getUserName().equals(user.getUserName())){
						user.setPassword(nomalPwd);
						if (getLoginUserInfo().getUserName().equals(userInfo.getUserName())) {
							getLoginUserInfo().setPassword(nomalPwd);
						}
						AccountCache.setUserInfo(context, user);
						SharePreferencesHelper.getInstance().setCommonPreferences(context, Context.MODE_PRIVATE, "data", "autoLogin", "NO");
						user.setLogin_type("1");
						LorvoTraUtils.getInstance().setUserData(user);
						AppUtil.saveDatatoFile(user);
					}
					// The callback gets code 1 and "success" even when the usernames differ and
					// nothing was updated; on failure it is never called because onFail is empty.
					if(callback!=null){
						callback.onCallback(new DcBaseResult(1, "success"));
					}

					DcToastUtil.showToast(context, "修改密码成功！");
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
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Changes the password using the old encoded password and an SMS code, forwarded with Pwd to
	 * the server. On success, resetpass becomes the stored password when userName matches the
	 * cached UserData, following the same update steps as phoneChangePwd.
	 */
	public static void changePwd(final Context context,String Pwd,String smsCode,final String userName,String encodeOldPwd, final String resetpass, final DcCallBack<DcBaseResult> callback) {
		try {

			DcHttp.SdkEditPwdByOld(Pwd, smsCode,	encodeOldPwd, resetpass, new DcHttp.HttpCallback() {
				@Override
				public void onSuccess(final JSONArray jsonArray) {

				}

				@Override
				public void onSuccess(final JSONObject object) {
					UserData user = LorvoTraUtils.getInstance().getUserData();
					if(userName.equals(user.getUserName())){
						user.setPassword(resetpass);
						if (getLoginUserInfo().getUserName().equals(userName)) {
							getLoginUserInfo().setPassword(resetpass);
						}
						AccountCache.setUserInfo(context, user);
						SharePreferencesHelper.getInstance().setCommonPreferences(context, Context.MODE_PRIVATE, "data", "autoLogin", "NO");
						user.setLogin_type("1");
						LorvoTraUtils.getInstance().setUserData(user);
						AppUtil.saveDatatoFile(user);
					}
					// As in phoneChangePwd, the callback and success toast run whether or not the
					// cached record matched.
					if(callback!=null){
						callback.onCallback(new DcBaseResult(1, "success"));
					}

					DcToastUtil.showToast(context, "修改密码成功！");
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
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
