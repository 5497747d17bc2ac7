/*
 * Reports a logged-in user's action on a game, but only the first time that game id is added to a
 * record kept in shared preferences. RecordGame checks the login flag, and ReportMideo then adds
 * the id to a stored JSON map. If the map grew, SetGame sends the reports. A type of 2 adds a
 * download event and a click request carrying device and channel identifiers, and a log request
 * follows whenever user data exists. Replies are only logged or shown as toasts.
 */
package com.lorvotra.utils;

import android.content.Context;

import com.dcproxy.framework.util.DcDeviceUtil;
import com.dcproxy.framework.util.DcHttp;
import com.dcproxy.framework.util.DcHttpUtil;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.SharePreferencesHelper;
import com.dcproxy.framework.util.StrUtil;
import com.dcproxy.framework.utils.DcToastUtil;
import com.lorvotra.hallui.base.BaseHttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountGmaeSetMideo {

    /**
     *
     * @param gameId   游戏id
     * @param packageName  游戏包名
     * @param type   行为类型，为 2 时额外上报下载统计
     */
    public static void RecordGame(final Context context, String gameId,String packageName ,int type){
        // Only the in-memory login flag is checked; stored user data is checked later in SetGame.
        boolean isLogin =  LorvoTraUtils.getInstance().isLogin;	/**返回当前登录状态*/

        if (isLogin){

            // The id is saved before any request is sent, so a failed request is not retried on a
            // later call for the same game.
            if(ReportMideo(context, gameId, 1)){//如果当前的游戏已经开启过，那么就不重复上报
                SetGame(context,gameId, packageName,type);
            }
        }else {
            DcLogUtil.d("未登录");
        }

    }
    //上报游戏行为
    private static void SetGame(final Context context, String gameId,String packageName ,int type){
        // Only type 2 sends the download event and the click request; every type reaches the log
        // request below.
        if (type==2){
            DcHttpUtil.sendEvent("giftbag_game_download_count","event",gameId+"","");

            Map<String ,String> map=new HashMap<>();
            map.put("game_pkg",packageName);
            map.put("ad_code", DcHttp.getChannelId());
            map.put("oaid",DcDeviceUtil.getOaid());
            map.put("uuid",DcDeviceUtil.getImei());
            BaseHttpUtils httpUtils=new BaseHttpUtils();
            // The click reply is only logged; a failure has no effect.
            httpUtils.doGet("https://adapi.lorvotra.example/?ct=box&ac=click",map,2,new DcHttp.HttpCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    DcLogUtil.d(jsonObject+"");
                }

                @Override
                public void onSuccess(JSONArray jsonArray) {

                }

                @Override
                public void onMessage(String message) {
                    DcLogUtil.d(message);
                }

                @Override
                public void onFail(JSONObject jsonObject) {

                }

                @Override
                public void onComplete() {

                }
            });


        }

        // Without user data there is no token, so the log request is skipped entirely.
        Map<String ,String> map=new HashMap<>();
        if(LorvoTraUtils.getInstance().getUserData()!=null){
            map.put("sdk_token",LorvoTraUtils.getInstance().getUserData().getSdkToken());
            map.put("game_id",gameId);


            BaseHttpUtils httpUtils=new BaseHttpUtils();
            httpUtils.doGet("https://sdk.lorvotra.example/box/?ct=Log",map,2,new DcHttp.HttpCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {

                }

                @Override
                public void onSuccess(JSONArray jsonArray) {

                }

                @Override
                public void onMessage(String message) {
                    // Messages from the log request are shown to the user as a toast.
                    DcToastUtil.showToast(context, message);
                }

                @Override
                public void onFail(JSONObject jsonObject) {

                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * 根据游戏id，更新信息
     *
     * @param context
     * @param game_id
     * @param action
     */
    private static boolean ReportMideo(Context context, String game_id, int action) {
        //数据存储相关处理
        boolean result = false;
        int len0 = 0;//存储前个数
        int len1 = 0;//存储后个数

        try {
            //已上报的游戏以Json的格式存储：{"游戏id":"userid"...}
            HashMap<String, Object> allusers = new HashMap<String, Object>();
            // The default "0" means no record has been saved yet, so the map starts empty.
            String allUsers = SharePreferencesHelper.getInstance().getCommonPreferences(context, 0, "PrileLorData", "onceLogin", "0");
            if (!allUsers.equals("0")) {
                allusers.putAll(StrUtil.jsonToMap(new JSONObject(allUsers)));
            }
            //先获取原有存储的个数
            len0 = allusers.size();

            //更新数据
            allusers.put(game_id, "userid");
            //用最后个数，验证是否为新记录
            len1 = allusers.size();
            // Keys are game ids and every value is the same constant text, so the record is per
            // device, not per user.
            JSONObject zlog_json = new JSONObject(allusers);
            //存储游戏信息
            SharePreferencesHelper.getInstance().setCommonPreferences(context, 0, "PrileLorData", "onceLogin", zlog_json.toString());

        } catch (Exception e) {
            //数据存储出现问题，按原方案处理
            e.printStackTrace();
            DcLogUtil.e("数据储存出现问题，上报失效，用原方案上报");
            // RecordGame always passes action 1, so a storage failure makes this return true and
            // lets the reports go out on every call.
            return (action == 1);
        }

        //用增加的个数验证是否为新记录
        if (len1 > len0) result = true;
        // For example, with {"12":"userid"} stored, game "12" leaves the size at 1 and returns
        // false, while game "34" raises it from 1 to 2 and returns true.
        return result;
    }

}
