/*
 * Shows the details of one gift package passed in through the intent, lets a logged-in user claim
 * it, and starts the game tied to it. onCreate reads the "data" and "jumptype" extras and calls
 * initView. initView binds the views, builds the download progress button, then runs setData and
 * setListener. setData renders the gift from mData and restores any earlier download state for the
 * game. A successful claim changes mData in place and calls setData again, so the screen always
 * reflects the local copy rather than a fresh server fetch.
 */
package com.lorvotra.hallui.gift;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dcproxy.framework.util.AppInfo;
import com.dcproxy.framework.util.DcHttp;
import com.dcproxy.framework.util.DcHttpUtil;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.ResourcesUtil;
import com.dcproxy.framework.utils.ComUtil;
import com.dcproxy.framework.utils.DcToastUtil;
import com.dcproxy.framework.view.progressbutton.DownloadProgressButton;
import com.lorvotra.eventmodel.ActionMsgEvent;
import com.lorvotra.hallui.base.BaseActivity;
import com.lorvotra.hallui.demo.LorvoTra_DemoDetailActivity;
import com.lorvotra.hallui.main.LorvoTra_WebGameActivity3;
import com.lorvotra.hallui.mine.login.LorvoTra_FirstLoginActivity;
import com.lorvotra.hallui.mine.login.LorvoTra_LoginActivity;
import com.lorvotra.hallui.mine.points.LorvoTra_RewardPointsActivity;
import com.lorvotra.listener.DoubleClickListener;
import com.lorvotra.minedata.DcUserModel;
import com.lorvotra.model.GiftlistBean;
import com.lorvotra.utils.DownloaderDB;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.utils.URLUtils;
import com.lorvotra.utils.download.DownloadManager;
import com.lorvotra.utils.download.Downloader;
import com.lorvotra.utils.download.DownloaderObserver;
import com.lorvotra.view.LorvotraTipsDailog;
import com.lorvotra.view.glide.GlideApp;

import java.io.File;
import java.util.List;
import java.util.SortedMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every view is looked up by resource name through ResourcesUtil rather than generated R
 * constants, so the layout and id names used here must exist in the packaged resources.
 */
public class LorvoTra_GiftDetailActivity extends BaseActivity {

    LinearLayout lorvotra_title_left_callback;
    LinearLayout lorvotra_title_right_ll;

    TextView    lorvotra_title_tv;
    TextView    lorvotra_title_right_tv;
    ImageView lorvotra_img_head;
    TextView lorvotra_giftname_tv;
    TextView lorvotra_gift_info_tv;
    /**
     * Sits beside lorvotra_update_down_btn; the code shows one and hides the other, and
     * DownloaderObserver is also handed both views.
     */
    Button lorvotra_go_play;
	/**
	 * Container that holds lorvotra_update_btn, which is created in code rather than declared in
	 * the layout.
	 */
	ViewGroup 	lorvotra_update_down_btn;
	DownloadProgressButton lorvotra_update_btn;
    Button  lorvotra_gift_type;
    TextView lorvotra_gift_detail_info_tv1;
    TextView lorvotra_gift_detail_info_tv2;
    TextView lorvotra_gift_detail_info_tv3;

    /**
     * Gift shown by this screen, taken from the "data" extra. It is null when the extra is
     * missing, and the claim callbacks change its stock and status in place.
     */
    GiftlistBean mData = null;
    /**
     * Only the value "game" is checked, by the title back button; it is null when the "jumptype"
     * extra is absent, which that check allows for.
     */
    String jumpType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ResourcesUtil.getLayoutId(this, "lorvotra_gift_details_act"));
        mContext = getApplicationContext();
        LorvoTraUtils.getInstance().addActivity(this);
        mData = (GiftlistBean)this.getIntent().getSerializableExtra("data");
        jumpType = this.getIntent().getStringExtra("jumptype");
        // Missing data only shows a toast. initView still runs, and setData returns at once, so
        // the views keep their layout defaults.
        if(mData == null)
            DcToastUtil.showToast(LorvoTra_GiftDetailActivity.this,"礼包详情数据获取错误");
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        lorvotra_title_left_callback = (LinearLayout)findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_left_callback"));
        lorvotra_title_right_ll = (LinearLayout)findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_right_ll"));
        lorvotra_title_tv = (TextView)findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_tv"));
        lorvotra_title_right_tv = (TextView)findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_right_tv"));
        // The right-hand title area is not used on this screen.
        lorvotra_title_right_ll.setVisibility(View.GONE);
        lorvotra_title_tv.setText(ResourcesUtil.getStringId(this, "lorvotra_gift_detail_title_tv"));

        lorvotra_img_head = (ImageView)findViewById(ResourcesUtil.getViewID(this, "lorvotra_img_head"));
        lorvotra_giftname_tv = (TextView)findViewById(ResourcesUtil.getViewID(this, "lorvotra_giftname_tv"));
        lorvotra_gift_info_tv = (TextView)findViewById(ResourcesUtil.getViewID(this, "lorvotra_gift_info_tv"));
        lorvotra_go_play = (Button)findViewById(ResourcesUtil.getViewID(this, "lorvotra_go_play"));
		lorvotra_update_down_btn = (ViewGroup)findViewById(ResourcesUtil.getViewID(this, "lorvotra_update_down_btn"));
		// State 0 with progress 0 is the idle start. The container's click listener treats states
		// 0 and 2 as startable and any other state as running.
		lorvotra_update_btn = new DownloadProgressButton(this);
		// FrameLayout params with MATCH_PARENT make the button fill its container. The same object
		// is passed to setLayoutParams and to addView.
		ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		lorvotra_update_btn.setLayoutParams(layoutParams);
		lorvotra_update_btn.setShowBorder(false);
		lorvotra_update_btn.setCurrentText("开始玩");
		lorvotra_update_btn.setState(0);
		lorvotra_update_btn.setProgress(0);
		lorvotra_update_down_btn.addView(lorvotra_update_btn, layoutParams);
		lorvotra_gift_type = (Button)findViewById(ResourcesUtil.getViewID(this, "lorvotra_gift_type"));
        lorvotra_gift_detail_info_tv1 = (TextView)findViewById(ResourcesUtil.getViewID(this, "lorvotra_gift_detail_info_tv1"));
        lorvotra_gift_detail_info_tv2 = (TextView)findViewById(ResourcesUtil.getViewID(this, "lorvotra_gift_detail_info_tv2"));
        lorvotra_gift_detail_info_tv3 = (TextView)findViewById(ResourcesUtil.getViewID(this, "lorvotra_gift_detail_info_tv3"));
        // setData must run after every findViewById above, because it writes into those views. The
        // listeners are attached last.
        setData();
        setListener();
    }

    /**
     * Picks the claim button's label and background from status, stock and gift_type. For example,
     * status 0, stock 5, gift_type 2 and price 100 give the label "100积分" with the normal
     * background and the remaining/claimed counts. Status 1 with final_code "AB12" gives the use
     * label and shows the code. The method can run more than once, because the claim callbacks
     * call it again after success.
     */
    private void setData(){
        if(mData == null)
            return;
        // Sends the "show_lbxqy" event with the gift id on every call, including the second call
        // after a successful claim.
        DcHttpUtil.sendEvent("show_lbxqy","event",""+mData.id,"");
        GlideApp.with(this).load(mData.logo).into(lorvotra_img_head);
        // Status 0 is treated as not yet claimed. Both claim callbacks set it to 1 on success.
        if(mData.status == 0){
            // With no stock left the button turns gray. The click listener at 275 then does
            // nothing for status 0.
            if(mData.stock == 0){
                lorvotra_gift_type.setText(ResourcesUtil.getStringId(this,"lorvotra_gift_getfinish_tv"));
                lorvotra_gift_type.setBackgroundResource(ResourcesUtil.getDrawableId(this,"lorvotra_bg_gray_round"));
                lorvotra_gift_info_tv.setText("剩余"+mData.stock+"份  已领"+mData.total+"份");
            }else{
                lorvotra_gift_type.setBackgroundResource(ResourcesUtil.getDrawableId(this,"lorvotra_gift_get_bg"));
                // gift_type 1 claims for free through getCodeData. Any other type shows its price
                // in points and goes through getScoreCodeData.
                if(mData.gift_type == 1) {
                    lorvotra_gift_type.setText(ResourcesUtil.getStringId(this, "lorvotra_gift_list_get_tv"));
                }else{
                    lorvotra_gift_type.setText(mData.price+"积分");
                }
                lorvotra_gift_info_tv.setText("剩余"+mData.stock+"份  已领"+mData.total+"份");
            }

        }else{
            lorvotra_gift_type.setBackgroundResource(ResourcesUtil.getDrawableId(this,"lorvotra_gift_get_bg"));
            lorvotra_gift_type.setText(ResourcesUtil.getStringId(this,"lorvotra_gift_use_tv"));
            // A null or empty final_code shows the plain claimed text instead of a code. The claim
            // callbacks never set final_code.
            if(mData.final_code != null && mData.final_code.length() > 0) {
                lorvotra_gift_info_tv.setText("兑换码：" + mData.final_code);
            }else{
                lorvotra_gift_info_tv.setText("已领取");
            }
        }
        lorvotra_giftname_tv.setText(mData.gift_name);
        lorvotra_gift_detail_info_tv1.setText(mData.gift_content);
        lorvotra_gift_detail_info_tv2.setText(mData.valid_time);
        lorvotra_gift_detail_info_tv3.setText(mData.get_way);
        // Only game_type 3 with a non-empty link is wired to the download observer. The go-play
        // listener treats types 1 and 2 as H5 and everything else as native.
        if(mData.game.game_link.length() > 0 && mData.game.game_type == 3) {
			// The observer receives both the go-play button and the progress container, so it can
			// switch between them as the download changes state.
			DownloaderObserver.getInstance().downLoadGame(LorvoTra_GiftDetailActivity.this, lorvotra_update_down_btn, lorvotra_go_play,lorvotra_update_btn, mData.game.game_link, mData.game.id);
			// Both maps are keyed by the game id as a string. A game with no entry keeps the
			// default button state set in initView.
			if(LorvoTraUtils.getInstance().getMapDownloadState()!=null && LorvoTraUtils.getInstance().getMapDownloadState().get(mData.game.id+"") != null){
				// "2": download was in progress, "1": resume it right away
				if(LorvoTraUtils.getInstance().getMapDownloadState().get(mData.game.id+"").equals("2")){
					lorvotra_go_play.setVisibility(View.GONE);
					lorvotra_update_down_btn.setVisibility(View.VISIBLE);
					// The stored Integer is unboxed and widened to float for the button. For
					// example, 42 becomes 42.0, shown with the "继续" text in paused state 2.
					int progress = LorvoTraUtils.getInstance().getMapDownloadProgess().get(mData.game.id+"");
					float setProgress = progress;
					lorvotra_update_btn.setProgress(setProgress);
					lorvotra_update_btn.setState(2);
					lorvotra_update_btn.setProgressText("继续", setProgress);
				}else if(LorvoTraUtils.getInstance().getMapDownloadState().get(mData.game.id+"").equals("1")){
					DownloadManager.start(mData.game.id+"");
				}
			}
		}
    }

    private void setListener() {

        // The title back button finishes the screen, and may first notify other screens.
        lorvotra_title_left_callback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // When opened with jumptype "game", posts "action_gift_to_game_refresh" on the
                // default EventBus before finishing, so subscribers can refresh.
                if(jumpType != null && jumpType.equals("game")) {
                    EventBus.getDefault().post(new ActionMsgEvent("action_gift_to_game_refresh"));
                }
                finish();
            }
        });

        // DoubleClickListener sends quick repeat taps to onFastClick, which is empty here, so only
        // a single tap opens the game detail.
        lorvotra_img_head.setOnClickListener(new DoubleClickListener() {

            @Override
            protected void onSingleClick() {
                Intent intent = new Intent(LorvoTra_GiftDetailActivity.this, LorvoTra_DemoDetailActivity.class);
                // Uses mData.game_id, a separate field from mData.game.id, which the download code
                // uses.
                intent.putExtra("gameid", ""+mData.game_id);
                LorvoTra_GiftDetailActivity.this.startActivity(intent);
            }

            @Override
            protected void onFastClick() {

            }
        });
        lorvotra_go_play.setOnClickListener(new DoubleClickListener() {

            @Override
            protected void onSingleClick() {
                DcHttpUtil.sendEvent("click_flzx_lbxqy_ksw","event",""+mData.id,""+mData.game.id);
                // Any type other than 1 or 2 follows the native path: launch if installed,
                // otherwise install a finished download or start one.
                if(mData.game.game_type != 1 && mData.game.game_type != 2) {
                    //native开始
                    DcLogUtil.d("礼包详情点击native game"+mData.game.package_name);
                    // Without a package name the app can be neither detected nor launched, so the
                    // click stops after a toast.
                    if (TextUtils.isEmpty(mData.game.package_name)) {
                        DcToastUtil.showToast(LorvoTra_GiftDetailActivity.this, "打开游戏错误 package_name is empty");
                        return;
                    }
                    if (ComUtil.isAppInstalled(LorvoTra_GiftDetailActivity.this, mData.game.package_name)) {
                        DcLogUtil.d("礼包详情点击启动游戏");
                        LorvoTraUtils.openApp(LorvoTra_GiftDetailActivity.this, mData.game.package_name);
                    } else {
                        if (mData.game.game_link.length() > 0) {
                            // Looks for a stored downloader record for this game id first, then
                            // falls back to DownloadManager's own entry. If both are null, the
                            // click does nothing.
                            List<Downloader> downloaders = new DownloaderDB().loadDownLoaderByTaskId("" + mData.game.id);
                            Downloader download = null;
                            if (downloaders != null && downloaders.size() > 0) {
                                DcLogUtil.d("首页游戏列表点击读取本地downloaders=" + downloaders.size());
                                download = downloaders.get(0);
                            }
                            if (download == null) {
                                DcLogUtil.d("首页游戏列表点击读取本地downlaod为空");
                                download = DownloadManager.getDownloader("" + mData.game.id);
                            }

                            if (download != null) {
                                // The file path is the downloader's directory plus "/" plus its
                                // file name. Install runs only when that file exists and the
                                // record is marked done.
                                File downloadFile = new File(download.getFilePath() + "/" + download.getFileName());
                                DcLogUtil.d("首页游戏列表点击读取本地downloadFile=" + downloadFile.getAbsolutePath());
                                if (downloadFile.exists() && download.isDownDone()) {
                                    LorvoTraUtils.installApp(LorvoTra_GiftDetailActivity.this, mData.game.package_name, downloadFile);
                                } else {
                                    // An unfinished or missing file starts the download directly
                                    // on Wi-Fi, asks first on mobile data, and shows a network
                                    // error toast when offline.
                                    if (AppInfo.isNetworkAvailable(LorvoTra_GiftDetailActivity.this)) {
                                        if (AppInfo.isWifi(LorvoTra_GiftDetailActivity.this)) {
                                            DownloadManager.start("" + mData.game.id);
                                        } else {
                                            isWifiDialog("" + mData.game.id);
                                        }
                                    } else {
                                        DcToastUtil.showToast(LorvoTra_GiftDetailActivity.this, "网络错误");
                                    }
                                }
                            }


                        }
                    }
                }else{
                    //h5开始
                    if(!LorvoTraUtils.getInstance().isLogin){
                        DcToastUtil.showToast(LorvoTra_GiftDetailActivity.this,"您还未登录，请先登录");
                        goToLogin();
                        return;
                    }
                    String gameName = mData.game.game_name;
                    // Type 1 appends "&sdk_token=" plus the current token, so "…?a=1" becomes
                    // "…?a=1&sdk_token=<token>". Type 2 passes the link unchanged.
                    String h5link = (mData.game.game_type == 1)?(mData.game.game_link +"&sdk_token="+ LorvoTraUtils.getInstance().LorvoTra_Token):mData.game.game_link;
                    jumpWeb(gameName, h5link);
                }
            }

            @Override
            protected void onFastClick() {
                DcLogUtil.d("onFastClick");
            }

        });
		// Toggles the download. State 0 or 2 is set to 1 at once, before DownloadManager reports
		// back, and then started. Any other state pauses the download.
		lorvotra_update_down_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lorvotra_update_btn.getState()==0||lorvotra_update_btn.getState()==2){
					lorvotra_update_btn.setState(1);
					DownloadManager.start(mData.game.id+"");
				}else {
					DownloadManager.pause(mData.game.id+"");
				}
			}
		});

        // Status 0 with stock left claims by gift type, and status 0 with no stock does nothing.
        // Any other status sends the same request as a free claim, and its success shows the code
        // dialog again.
        lorvotra_gift_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DcLogUtil.d("礼包详情点击领取礼包");
                if(mData.status == 0){
                    if(mData.stock != 0) {
                        if (mData.gift_type == 1) {
                            getCodeData(""+mData.id);
                        }else{
                            getScoreCodeData(""+mData.id);
                        }
                    }
                }else{
                    getCodeData(""+mData.id);
                }
            }
        });
    }

    /**
     * Confirming starts the download for taskid on mobile data. Cancelling does nothing.
     */
    private void isWifiDialog(final String taskid) {
        LorvotraTipsDailog gameTipsDailog = new LorvotraTipsDailog(this);
        gameTipsDailog.replaceResource("","继续下载","去打开Wifi");
        gameTipsDailog.setCommitButtonMsgColor("lorvotra_f37000");
        gameTipsDailog.setMessageColor("lorvotra_646464");
        gameTipsDailog.setMessage("您目前处于移动网络，继续下载将产生流量费用，是否继续下载");
        gameTipsDailog.setDialogListener(new LorvotraTipsDailog.GameDialogListener() {
            @Override
            public void onclick() {
                DownloadManager.start(""+taskid);
            }

            @Override
            public void onCancelclick() {

            }
        });
        gameTipsDailog.setTitleShow(false);
        gameTipsDailog.setTitleRightButtonShow(false);
        gameTipsDailog.show();
    }

    /**
     * Requests a code for a free gift. The login check comes after mapParam, so a logged-out user
     * gets a toast and no request is sent. The last argument 2 is passed through to doGetRequest
     * unchanged.
     */
    private void getCodeData(String id) {

        SortedMap<String, String> body = DcHttp.mapParam();
        if(!LorvoTraUtils.getInstance().isLogin){
            DcToastUtil.showToast(LorvoTra_GiftDetailActivity.this,"您尚未登录，请先登录");
            return;
        }
        body.put("id", id);
        body.put("sdk_token",LorvoTraUtils.getInstance().LorvoTra_Token);
        // The sign is computed over the sorted map that holds the other parameters, so it must
        // stay the last put. Any parameter added after it is outside the signed set.
        body.put("sign", DcHttp.createSign("UTF-8", body));
        doGetRequest(LorvoTra_GiftDetailActivity.this, URLUtils.LorvoTra_GiftGetCode, body, 2, new DcHttp.HttpCallback() {


            @Override
            public void onSuccess(JSONObject jsonObj) {
                // Applies the claim locally: stock goes down by one and status becomes 1. setData
                // then switches the button to the use label. The "code" field is read with
                // optString, which gives "" when the field is absent.
                mData.stock = mData.stock - 1;
                mData.status = 1;
                setData();
                String code = jsonObj.optString("code");
                getCodeDialog(code);
            }

            @Override
            public void onMessage(String jsonStr) {
                // Server messages are shown as a toast. onFail, onComplete and the array callback
                // are empty.
                DcToastUtil.showToast(LorvoTra_GiftDetailActivity.this,jsonStr);
            }

            @Override
            public void onFail(JSONObject jsonObj) {

            }
            @Override
            public void onComplete() {

            }
            @Override
            public void onSuccess(JSONArray jsonArr) {

            }
        });

    }

    /**
     * Same request shape as getCodeData, with the extra "num" of "1" sent to the points-exchange
     * URL. num is put before sign, so it is signed too.
     */
    private void getScoreCodeData(String id) {
        SortedMap<String, String> body = DcHttp.mapParam();
        if(!LorvoTraUtils.getInstance().isLogin){
            DcToastUtil.showToast(LorvoTra_GiftDetailActivity.this,"您尚未登录，请先登录");
            return;
        }
        body.put("id", id);
        body.put("sdk_token",LorvoTraUtils.getInstance().LorvoTra_Token);
        body.put("num", "1");
        body.put("sign", DcHttp.createSign("UTF-8", body));
        doGetRequest(LorvoTra_GiftDetailActivity.this, URLUtils.LorvoTra_MyPointsExchange, body, 2, new DcHttp.HttpCallback() {


            @Override
            public void onSuccess(JSONObject jsonObj) {
                mData.stock = mData.stock - 1;
                mData.status = 1;
                setData();
                String code = jsonObj.optString("code");
                getCodeDialog(code);
            }

            @Override
            public void onMessage(String jsonStr) {
                // Instead of a toast, the server message goes to a dialog that offers to earn more
                // points.
                faileGetDialog(jsonStr);
            }

            @Override
            public void onFail(JSONObject jsonObj) {

            }
            @Override
            public void onComplete() {

            }
            @Override
            public void onSuccess(JSONArray jsonArr) {

            }
        });

    }

    /**
     * Shows the claimed code with a copy button. The cancel button is hidden, and confirming
     * copies the code and shows a toast.
     */
    private void getCodeDialog(final String code) {
        LorvotraTipsDailog gameTipsDailog = new LorvotraTipsDailog(this);
        gameTipsDailog.replaceResource("兑换码领取成功","复制兑换码","");
        gameTipsDailog.setCommitButtonMsgColor("lorvotra_f37000");
        gameTipsDailog.setMessage(code);
        gameTipsDailog.setMessageColor("lorvotra_333333");
        gameTipsDailog.setDialogListener(new LorvotraTipsDailog.GameDialogListener() {
            @Override
            public void onclick() {
                LorvoTraUtils.getInstance().copyContent(LorvoTra_GiftDetailActivity.this,code);
                DcToastUtil.showToast(LorvoTra_GiftDetailActivity.this,"复制兑换码成功");
            }

            @Override
            public void onCancelclick() {

            }
        });
        gameTipsDailog.setTitleShow(true);
        gameTipsDailog.setTitleRightButtonShow(true);
        gameTipsDailog.setCancelButtonShow(false);
        gameTipsDailog.show();
    }

    /**
     * The parameter holds the server message text, not a code. Confirming opens the reward points
     * screen.
     */
    private void faileGetDialog(String code) {
        LorvotraTipsDailog gameTipsDailog = new LorvotraTipsDailog(this);
        gameTipsDailog.replaceResource("","去赚积分","");
        gameTipsDailog.setCommitButtonMsgColor("lorvotra_f37000");
        gameTipsDailog.setMessage(code);
        gameTipsDailog.setMessageColor("lorvotra_333333");
        gameTipsDailog.setDialogListener(new LorvotraTipsDailog.GameDialogListener() {
            @Override
            public void onclick() {
                Intent intent = new Intent(LorvoTra_GiftDetailActivity.this, LorvoTra_RewardPointsActivity.class);
                startActivity(intent);
            }

            @Override
            public void onCancelclick() {

            }
        });
        gameTipsDailog.setTitleShow(true);
        gameTipsDailog.setTitleRightButtonShow(true);
        gameTipsDailog.setCancelButtonShow(false);
        gameTipsDailog.show();
    }

    /**
     * Starts the web game screen with the "gamename" and "h5link" extras.
     */
    private void jumpWeb(String gamename, String h5link) {
        Intent intent = new Intent(this, LorvoTra_WebGameActivity3.class);
        intent.putExtra("gamename",gamename);
        intent.putExtra("h5link",h5link);
        startActivity(intent);
    }

    /**
     * DcUserModel.getFirstRegister chooses between the first-login screen and the normal login
     * screen.
     */
    private void goToLogin() {
        if(DcUserModel.getFirstRegister()){
            Intent intent = new Intent(this, LorvoTra_FirstLoginActivity.class);
            this.startActivity(intent);
        }else{
            Intent intent = new Intent(this, LorvoTra_LoginActivity.class);
            this.startActivity(intent);
        }
    }

    /**
     * This override and the lifecycle overrides after it only call super and add no behaviour.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Finishes without calling super and without posting the refresh event, even when jumpType is
     * "game". Only the title back button posts that event.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

}
