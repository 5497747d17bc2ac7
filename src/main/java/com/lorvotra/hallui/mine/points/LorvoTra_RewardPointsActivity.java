/*
 * Shows a daily sign-in and points screen: a seven-day reward strip, a sign-in button, the total
 * points and four earning tasks, each marked done or to-do. On creation it binds every view,
 * registers with EventBus and attaches click handlers. It then sends two separate requests:
 * loadData fills the seven-day rewards plus the streak and today flags, and PointsState fills the
 * total points and task flags. Those callbacks write shared fields, which are the only input to
 * the render methods setTopData, setSignInState and setViewData. Signing in updates the local
 * streak, re-renders and re-requests points, and an action_points_refresh event also re-requests
 * points.
 */
package com.lorvotra.hallui.mine.points;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dcproxy.framework.util.DcHttp;
import com.dcproxy.framework.util.DcHttpUtil;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.ResourcesUtil;
import com.dcproxy.framework.utils.DcToastUtil;
import com.lorvotra.eventmodel.ActionMsgEvent;
import com.lorvotra.hallui.base.BaseActivity;
import com.lorvotra.hallui.mine.auth.LorvoTra_UserAuthActivity;
import com.lorvotra.hallui.mine.bind.LorvoTra_BindPhoneActivity;
import com.lorvotra.listener.DoubleClickListener;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.utils.URLUtils;
import com.lorvotra.view.LorvotraTipsDailog;

import java.util.SortedMap;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network callbacks write the int fields and mapJiFen, and the render methods read them, so each
 * part of the screen reflects the last response that reached it.
 */
public class LorvoTra_RewardPointsActivity extends BaseActivity {
    //title
    LinearLayout lorvotra_title_left_callback,lorvotra_title_right_ll;
    TextView lorvotra_title_tv,lorvotra_title_right_tv;

    //top
    TextView lorvotra_points_num_tv;//积分
    Button lorvotra_points_sign_in_btn;//签到
    Button lorvotra_points_1_btn,lorvotra_points_2_btn,lorvotra_points_3_btn,
            lorvotra_points_4_btn,lorvotra_points_5_btn,lorvotra_points_6_btn,
            lorvotra_points_7_btn;
    TextView lorvotra_points_1_tv,lorvotra_points_2_tv,lorvotra_points_3_tv,
            lorvotra_points_4_tv,lorvotra_points_5_tv,lorvotra_points_6_tv,
            lorvotra_points_7_tv;

    //center trading_hall
    Button lorvotra_points_btn1,lorvotra_points_btn2;

    //bottom
    RelativeLayout rect1,rect2,rect3,rect4;
    Button rect1_menu_points_btn,rect2_menu_points_btn,
            rect3_menu_points_btn,rect4_menu_points_btn;
    ImageView rect1_menu_points_tips_iv,rect2_menu_points_tips_iv,
            rect3_menu_points_tips_iv,rect4_menu_points_tips_iv;

    /**
     * Per-day sign-in rewards keyed "oneDay" to "sevenDay". It stays null until init creates it,
     * and that must happen before the loadData callback writes into it; SignIn's array callback
     * reads the next day's reward from it.
     */
    SortedMap<String, Integer> mapJiFen=null;

    /**
     * Length of the sign-in streak as the server reports it, raised by one locally after each
     * successful sign-in; setTopData highlights this many day buttons, at most seven.
     */
    int mContinuity=0;//签到
    /**
     * 0 means not signed in today. Any other value gives the button its signed look and makes a
     * tap show a toast instead of sending a request.
     */
    int mToday=0;//是否当天签到
    /**
     * Total points from the myScore field, shown as plain text by setViewData.
     */
    int mTotalPoints=0;//总积分

    /**
     * Task flags filled by PointsState. setViewData treats only the value 1 as done, so a missing
     * key or any other value shows the to-do style.
     */
    int isGameLogin = 0;//登陆游戏
    int isGamePay=0;//游戏充值
    int isPhoneBind=0;//绑定手机
    int isUserAuth=0;//实名认证
    @Override
    protected void onCreate(Bundle mbundle) {
        super.onCreate(mbundle);
        setContentView(ResourcesUtil.getLayoutId(this, "lorvotra_mine_reward_points_act"));
        LorvoTraUtils.getInstance().addActivity(this);
        // initView does the whole setup, including starting both network requests.
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        // Every view must be found before init runs, because init writes the title text and
        // attaches listeners to these fields.
        lorvotra_title_left_callback=(LinearLayout) findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_left_callback"));
        lorvotra_title_right_ll=(LinearLayout) findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_right_ll"));
        lorvotra_title_tv=(TextView) findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_tv"));
        lorvotra_title_right_tv=(TextView) findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_right_tv"));

        lorvotra_title_left_callback.setVisibility(View.VISIBLE);
        lorvotra_title_right_ll.setVisibility(View.VISIBLE);
        lorvotra_title_tv.setText(ResourcesUtil.getStringId(this,"lorvotra_mine_menu_tv7"));

        //top
        lorvotra_points_num_tv=(TextView)findViewById(ResourcesUtil.getViewID(this,"lorvotra_points_num_tv"));
        lorvotra_points_sign_in_btn=(Button)findViewById(ResourcesUtil.getViewID(this,"lorvotra_points_sign_in_btn"));

        // Buttons one to seven stand for days one to seven of the streak; setTopData writes their
        // reward labels and sign-in styling.
        lorvotra_points_1_btn=(Button)findViewById(ResourcesUtil.getViewID(this,"lorvotra_points_one_btn"));
        lorvotra_points_2_btn=(Button)findViewById(ResourcesUtil.getViewID(this,"lorvotra_points_two_btn"));
        lorvotra_points_3_btn=(Button)findViewById(ResourcesUtil.getViewID(this,"lorvotra_points_three_btn"));
        lorvotra_points_4_btn=(Button)findViewById(ResourcesUtil.getViewID(this,"lorvotra_points_four_btn"));
        lorvotra_points_5_btn=(Button)findViewById(ResourcesUtil.getViewID(this,"lorvotra_points_five_btn"));
        lorvotra_points_6_btn=(Button)findViewById(ResourcesUtil.getViewID(this,"lorvotra_points_six_btn"));
        lorvotra_points_7_btn=(Button)findViewById(ResourcesUtil.getViewID(this,"lorvotra_points_seven_btn"));

        lorvotra_points_1_tv=(TextView)findViewById(ResourcesUtil.getViewID(this,"lorvotra_points_one_tv"));
        lorvotra_points_2_tv=(TextView)findViewById(ResourcesUtil.getViewID(this,"lorvotra_points_two_tv"));
        lorvotra_points_3_tv=(TextView)findViewById(ResourcesUtil.getViewID(this,"lorvotra_points_three_tv"));
        lorvotra_points_4_tv=(TextView)findViewById(ResourcesUtil.getViewID(this,"lorvotra_points_four_tv"));
        lorvotra_points_5_tv=(TextView)findViewById(ResourcesUtil.getViewID(this,"lorvotra_points_five_tv"));
        lorvotra_points_6_tv=(TextView)findViewById(ResourcesUtil.getViewID(this,"lorvotra_points_six_tv"));
        lorvotra_points_7_tv=(TextView)findViewById(ResourcesUtil.getViewID(this,"lorvotra_points_seven_tv"));

        //center trading_hall
        lorvotra_points_btn1=(Button)findViewById(ResourcesUtil.getViewID(this,"lorvotra_points_btn1"));
        lorvotra_points_btn2=(Button)findViewById(ResourcesUtil.getViewID(this,"lorvotra_points_btn2"));

        //bottom
        rect1=(RelativeLayout) findViewById(ResourcesUtil.getViewID(this,"rect1"));
        rect2=(RelativeLayout) findViewById(ResourcesUtil.getViewID(this,"rect2"));
        rect3=(RelativeLayout) findViewById(ResourcesUtil.getViewID(this,"rect3"));
        rect4=(RelativeLayout) findViewById(ResourcesUtil.getViewID(this,"rect4"));

        rect1_menu_points_btn=(Button)findViewById(ResourcesUtil.getViewID(this,"rect1_menu_points_btn"));
        rect2_menu_points_btn=(Button)findViewById(ResourcesUtil.getViewID(this,"rect2_menu_points_btn"));
        rect3_menu_points_btn=(Button)findViewById(ResourcesUtil.getViewID(this,"rect3_menu_points_btn"));
        rect4_menu_points_btn=(Button)findViewById(ResourcesUtil.getViewID(this,"rect4_menu_points_btn"));

        rect1_menu_points_tips_iv=(ImageView) findViewById(ResourcesUtil.getViewID(this,"rect1_menu_points_tips_iv"));
        rect2_menu_points_tips_iv=(ImageView)findViewById(ResourcesUtil.getViewID(this,"rect2_menu_points_tips_iv"));
        rect3_menu_points_tips_iv=(ImageView)findViewById(ResourcesUtil.getViewID(this,"rect3_menu_points_tips_iv"));
        rect4_menu_points_tips_iv=(ImageView)findViewById(ResourcesUtil.getViewID(this,"rect4_menu_points_tips_iv"));

        // init must run before loadData because it creates mapJiFen, which the loadData callback
        // fills. loadData and PointsState write disjoint fields and render separate parts of the
        // screen, so neither depends on the other's result.
        init();
        //获取签到相关信息
        loadData();
        //获取相关积分信息
        PointsState();
    }
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in init, so the bus stops delivering events to this activity
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
    }


    private  void init(){
        // Registering here lets onMessageEvent receive action_points_refresh from this point until
        // onDestroy.
        EventBus.getDefault().register(this);
        lorvotra_title_right_tv.setText("积分记录");
        // Created empty so the loadData callback has a map to put into.
        mapJiFen = new TreeMap<String, Integer>();
        setListener();
    }

    private void setListener(){
        lorvotra_title_left_callback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        lorvotra_title_right_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //个人中心—签到积分记录
                DcHttpUtil.sendEvent("click_grzx_mrqd_jfjl", "event", "", "");
                Intent intent=new Intent(LorvoTra_RewardPointsActivity.this,LorvoTra_MyPointsActivity.class);
                startActivity(intent);
            }
        });

        // DoubleClickListener sends taps to onSingleClick or onFastClick. In every handler on this
        // screen only onSingleClick acts, and the fast path just logs or does nothing.
        lorvotra_points_sign_in_btn.setOnClickListener(new DoubleClickListener() {
            @Override
            protected void onSingleClick() {
                //个人中心—签到
                DcHttpUtil.sendEvent("click_grzx_qd", "event", "", "");
                // mToday comes from loadData and is set to 1 after a successful sign-in, so a
                // second tap in the same session shows the already-signed toast instead of sending
                // another request.
                if(mToday==0){
                    SignIn();
                }else{
                    DcToastUtil.showToast(LorvoTra_RewardPointsActivity.this,"今天已经签到了");
                }
            }

            @Override
            protected void onFastClick() {
                DcLogUtil.d("onFastClick");
            }
        });

        lorvotra_points_btn1.setOnClickListener(new DoubleClickListener() {
            @Override
            protected void onSingleClick() {
                DcLogUtil.d("兑换奖品");
                //个人中心—签到积分兑换
                DcHttpUtil.sendEvent("click_grzx_mrqd_dhjp", "event", "", "");
                Intent intent=new Intent(LorvoTra_RewardPointsActivity.this,LorvoTra_RewardHallActivity.class);
                startActivity(intent);
            }

            @Override
            protected void onFastClick() {
                DcLogUtil.d("onFastClick");
            }
        });

        lorvotra_points_btn2.setOnClickListener(new DoubleClickListener() {
            @Override
            protected void onSingleClick() {
                DcLogUtil.d("积分抽奖");
                //个人中心—签到积分抽奖
                DcHttpUtil.sendEvent("click_grzx_mrqd_jfcj", "event", "", "");
                // The lottery opens as a web page inside LorvoTra_WebPointsActivity through
                // jumpWeb.
                jumpWeb("积分抽奖","http://sdk.lorvotra.example/hall/integral.html");
            }

            @Override
            protected void onFastClick() {
                DcLogUtil.d("onFastClick");
            }
        });

        rect1_menu_points_btn.setOnClickListener(new DoubleClickListener() {
            @Override
            protected void onSingleClick() {
                DcLogUtil.d("去完成游戏登录");
                //签到—积分赚取—登录游戏
                DcHttpUtil.sendEvent("click_grzx_mrqd_dlyx", "event", "", "");
                // The login task can't be done on this screen: it posts action_gotohomestep1_ui
                // for whatever subscriber handles it, then closes this activity.
                EventBus.getDefault().post(new ActionMsgEvent("action_gotohomestep1_ui"));
                finish();
            }

            @Override
            protected void onFastClick() {
                DcLogUtil.d("onFastClick");
            }
        });


        rect2_menu_points_btn.setOnClickListener(new DoubleClickListener() {
            @Override
            protected void onSingleClick() {
                DcLogUtil.d("去完成游戏充值");
                //签到—积分赚取—游戏充值
                DcHttpUtil.sendEvent("click_grzx_mrqd_yxcz", "event", "", "");
                // Posts the same event as the login task; the two tasks differ only in the
                // tracking event they send.
                EventBus.getDefault().post(new ActionMsgEvent("action_gotohomestep1_ui"));
                finish();
            }

            @Override
            protected void onFastClick() {
                DcLogUtil.d("onFastClick");
            }
        });


        rect3_menu_points_btn.setOnClickListener(new DoubleClickListener() {
            @Override
            protected void onSingleClick() {
                DcLogUtil.d("去完成实名认证");
                //签到—积分赚取—实名认证
                DcHttpUtil.sendEvent("click_grzx_mrqd_smrz", "event", "", "");
                // The real-name and phone-binding tasks open their own screens and leave this one
                // underneath. When the user comes back, the points are re-requested only if an
                // action_points_refresh event arrives, because onResume only calls super.
                Intent intent=new Intent(LorvoTra_RewardPointsActivity.this,LorvoTra_UserAuthActivity.class);
                startActivity(intent);
            }

            @Override
            protected void onFastClick() {
                DcLogUtil.d("onFastClick");
            }
        });

        rect4_menu_points_btn.setOnClickListener(new DoubleClickListener() {
            @Override
            protected void onSingleClick() {
                DcLogUtil.d("去完成绑定手机");
                //签到—积分赚取—绑定手机
                DcHttpUtil.sendEvent("click_grzx_mrqd_bdsj", "event", "", "");
                Intent intent=new Intent(LorvoTra_RewardPointsActivity.this,LorvoTra_BindPhoneActivity.class);
                startActivity(intent);
            }

            @Override
            protected void onFastClick() {
                DcLogUtil.d("onFastClick");
            }
        });

        // Each tips icon shows a fixed explanation of its task in the same dialog. The text says
        // how often the task counts: once a day for login and recharge, only once for verification
        // and phone binding.
        rect1_menu_points_tips_iv.setOnClickListener(new DoubleClickListener() {
            @Override
            protected void onSingleClick() {
                showTipsDialog("从游戏大厅任意进入一个游戏即可完成任务，每天仅限完成一次");
            }

            @Override
            protected void onFastClick() {

            }
        });
        rect2_menu_points_tips_iv.setOnClickListener(new DoubleClickListener() {
            @Override
            protected void onSingleClick() {
                showTipsDialog("任意进入一个游戏充值即可完成任务，每天仅限完成一次");
            }

            @Override
            protected void onFastClick() {

            }
        });

        rect3_menu_points_tips_iv.setOnClickListener(new DoubleClickListener() {
            @Override
            protected void onSingleClick() {
                showTipsDialog("进行实名认证即可完成任务，仅限完成一次");
            }

            @Override
            protected void onFastClick() {

            }
        });

        rect4_menu_points_tips_iv.setOnClickListener(new DoubleClickListener() {
            @Override
            protected void onSingleClick() {
                showTipsDialog("进行绑定手机即可完成任务，仅限完成一次");
            }

            @Override
            protected void onFastClick() {

            }
        });


    }

    /**
     * Starts the web points screen through mContext from BaseActivity. The page title and link go
     * in the gamename and h5link extras, and web_type is always jifen.
     */
    private void jumpWeb(String gamename,String h5link){
        Intent intent=new Intent(mContext, LorvoTra_WebPointsActivity.class);
        intent.putExtra("gamename", gamename);
        intent.putExtra("h5link", h5link);
        intent.putExtra("web_type","jifen");
        mContext.startActivity(intent);
    }

    /**
     * Renders the seven-day strip from mapJiFen and mContinuity. Each button's label is "+"
     * followed by that day's reward, and then the first mContinuity buttons get the signed style.
     */
    private void setTopData(){
        if(mapJiFen!=null){
            lorvotra_points_1_btn.setText("+"+String.valueOf(mapJiFen.get("oneDay")));
            lorvotra_points_2_btn.setText("+"+String.valueOf(mapJiFen.get("twoDay")));
            lorvotra_points_3_btn.setText("+"+String.valueOf(mapJiFen.get("threeDay")));
            lorvotra_points_4_btn.setText("+"+String.valueOf(mapJiFen.get("fourDay")));
            lorvotra_points_5_btn.setText("+"+String.valueOf(mapJiFen.get("fiveDay")));
            lorvotra_points_6_btn.setText("+"+String.valueOf(mapJiFen.get("sixDay")));
            lorvotra_points_7_btn.setText("+"+String.valueOf(mapJiFen.get("sevenDay")));
        }
        // Example: mContinuity 3 runs i = 0, 1, 2 and restyles buttons one to three, and day seven
        // uses its own last-day background. A streak above seven still changes only the seven
        // buttons, and buttons past the streak keep whatever style they already had.
        if(mContinuity>0){
            for (int i=0;i<mContinuity;i++){
                if(i==0){
                    lorvotra_points_1_btn.setBackgroundResource(ResourcesUtil.getDrawableId(this,"lorvotra_points_signin_bg"));
                    lorvotra_points_1_btn.setTextColor(ResourcesUtil.getColorState(this, "lorvotra_882600"));
                }else if(i==1){
                    lorvotra_points_2_btn.setBackgroundResource(ResourcesUtil.getDrawableId(this,"lorvotra_points_signin_bg"));
                    lorvotra_points_2_btn.setTextColor(ResourcesUtil.getColorState(this, "lorvotra_882600"));
                } else if(i==2){
                    lorvotra_points_3_btn.setBackgroundResource(ResourcesUtil.getDrawableId(this,"lorvotra_points_signin_bg"));
                    lorvotra_points_3_btn.setTextColor(ResourcesUtil.getColorState(this, "lorvotra_882600"));
                }else if(i==3){
                    lorvotra_points_4_btn.setBackgroundResource(ResourcesUtil.getDrawableId(this,"lorvotra_points_signin_bg"));
                    lorvotra_points_4_btn.setTextColor(ResourcesUtil.getColorState(this, "lorvotra_882600"));
                }else if(i==4){
                    lorvotra_points_5_btn.setBackgroundResource(ResourcesUtil.getDrawableId(this,"lorvotra_points_signin_bg"));
                    lorvotra_points_5_btn.setTextColor(ResourcesUtil.getColorState(this, "lorvotra_882600"));
                }else if(i==5){
                    lorvotra_points_6_btn.setBackgroundResource(ResourcesUtil.getDrawableId(this,"lorvotra_points_signin_bg"));
                    lorvotra_points_6_btn.setTextColor(ResourcesUtil.getColorState(this, "lorvotra_882600"));
                }else if(i==6){
                    lorvotra_points_7_btn.setBackgroundResource(ResourcesUtil.getDrawableId(this,"lorvotra_points_lastday_signin_bg"));
                    lorvotra_points_7_btn.setTextColor(ResourcesUtil.getColorState(this, "lorvotra_882600"));
                }
            }
        }else{
            // A streak of zero or less resets all seven backgrounds to the unsigned look, with day
            // seven using its own drawable; text colors are left unchanged in this branch.
            lorvotra_points_1_btn.setBackgroundResource(ResourcesUtil.getDrawableId(this,"lorvotra_points_nosign_bg"));
            lorvotra_points_2_btn.setBackgroundResource(ResourcesUtil.getDrawableId(this,"lorvotra_points_nosign_bg"));
            lorvotra_points_3_btn.setBackgroundResource(ResourcesUtil.getDrawableId(this,"lorvotra_points_nosign_bg"));
            lorvotra_points_4_btn.setBackgroundResource(ResourcesUtil.getDrawableId(this,"lorvotra_points_nosign_bg"));
            lorvotra_points_5_btn.setBackgroundResource(ResourcesUtil.getDrawableId(this,"lorvotra_points_nosign_bg"));
            lorvotra_points_6_btn.setBackgroundResource(ResourcesUtil.getDrawableId(this,"lorvotra_points_nosign_bg"));
            lorvotra_points_7_btn.setBackgroundResource(ResourcesUtil.getDrawableId(this,"lorvotra_points_lastdat_nosign_bg"));
        }
    }

    /**
     * Switches the sign-in button between its unsigned and signed looks, based on mToday alone.
     */
    private void setSignInState(){
        if(mToday==0){
            lorvotra_points_sign_in_btn.setText("签到");
            lorvotra_points_sign_in_btn.setTextColor(ResourcesUtil.getColorState(this, "lorvotra_f37000"));
            lorvotra_points_sign_in_btn.setBackgroundResource(ResourcesUtil.getDrawableId(this,"lorvotra_bg_white_round"));
        }else{
            lorvotra_points_sign_in_btn.setText("已签到");
            lorvotra_points_sign_in_btn.setTextColor(ResourcesUtil.getColorState(this, "lorvotra_ffffff"));
            lorvotra_points_sign_in_btn.setBackgroundResource(ResourcesUtil.getDrawableId(this,"lorvotra_bg_transparent_round"));
        }
    }


    /**
     * Draws the total points and the four task buttons; a task shows done only when its flag
     * equals 1.
     */
    private void setViewData(){
        lorvotra_points_num_tv.setText(""+mTotalPoints);
        if (isGameLogin == 1) {
            rect1_menu_points_btn.setText("已完成");
            rect1_menu_points_btn.setTextColor(ResourcesUtil.getColorState(this, "lorvotra_797979"));
            rect1_menu_points_btn.setBackgroundResource(ResourcesUtil.getDrawableId(this,"lorvotra_bg_gray_round3"));
        }else{
            rect1_menu_points_btn.setText("去完成");
            rect1_menu_points_btn.setTextColor(ResourcesUtil.getColorState(this, "lorvotra_f37000"));
            rect1_menu_points_btn.setBackgroundResource(ResourcesUtil.getDrawableId(this,"lorvotra_bg_orange_round2"));
        }

        if(isGamePay==1){
            rect2_menu_points_btn.setText("已完成");
            rect2_menu_points_btn.setTextColor(ResourcesUtil.getColorState(this, "lorvotra_797979"));
            rect2_menu_points_btn.setBackgroundResource(ResourcesUtil.getDrawableId(this,"lorvotra_bg_gray_round3"));
        }else{
            rect2_menu_points_btn.setText("去完成");
            rect2_menu_points_btn.setTextColor(ResourcesUtil.getColorState(this, "lorvotra_f37000"));
            rect2_menu_points_btn.setBackgroundResource(ResourcesUtil.getDrawableId(this,"lorvotra_bg_orange_round2"));
        }

        if(isUserAuth==1){
            rect3_menu_points_btn.setText("已完成");
            rect3_menu_points_btn.setTextColor(ResourcesUtil.getColorState(this, "lorvotra_797979"));
            rect3_menu_points_btn.setBackgroundResource(ResourcesUtil.getDrawableId(this,"lorvotra_bg_gray_round3"));
        }else{
            rect3_menu_points_btn.setText("去完成");
            rect3_menu_points_btn.setTextColor(ResourcesUtil.getColorState(this, "lorvotra_f37000"));
            rect3_menu_points_btn.setBackgroundResource(ResourcesUtil.getDrawableId(this,"lorvotra_bg_orange_round2"));
        }

        if(isPhoneBind==1 ){
            rect4_menu_points_btn.setText("已完成");
            rect4_menu_points_btn.setTextColor(ResourcesUtil.getColorState(this, "lorvotra_797979"));
            rect4_menu_points_btn.setBackgroundResource(ResourcesUtil.getDrawableId(this,"lorvotra_bg_gray_round3"));
        }else{
            rect4_menu_points_btn.setText("去完成");
            rect4_menu_points_btn.setTextColor(ResourcesUtil.getColorState(this, "lorvotra_f37000"));
            rect4_menu_points_btn.setBackgroundResource(ResourcesUtil.getDrawableId(this,"lorvotra_bg_orange_round2"));
        }
    }

    /**
     * Fetches the sign-in state. Login is checked after mapParam is built, and a logged-out user
     * gets a toast and no request. Unlike SignIn and PointsState, only sdk_token is added here,
     * with no sign field.
     */
    private void loadData() {
        SortedMap<String, String>  map = DcHttp.mapParam();
        if (!LorvoTraUtils.getInstance().isLogin){
            DcToastUtil.showToast(this,"您尚未登录，请先登录");
            return;
        }
        map.put("sdk_token", LorvoTraUtils.getInstance().LorvoTra_Token);
        doGetRequest(this, URLUtils.LorvoTra_CheckSign, map, 2, new DcHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject jo) {
                try {
                    JSONObject jo1=null;
                    // A missing check or config object is replaced by an empty one, so every value
                    // read below falls back to 0 instead of throwing.
                    if(jo.has("check")){
                        jo1=jo.getJSONObject("check");
                    }else{
                        jo1=new JSONObject();
                    }

                    // If a value can't be read by getInt, the JSONException is caught below:
                    // rendering is skipped and any fields already assigned keep their new values.
                    mContinuity=(jo1.has("continuity"))?jo1.getInt("continuity"):0;
                    mToday=(jo1.has("today"))?jo1.getInt("today"):0;

                    JSONObject jo2=null;
                    if(jo.has("config")){
                        jo2=jo.getJSONObject("config");
                    }else{
                        jo2=new JSONObject();
                    }

                    // The server's config keys "1" to "7" are stored under the names setTopData
                    // reads, "oneDay" to "sevenDay". For example, config {"1":5} gives oneDay 5
                    // and 0 for the other six days.
                    int oneDay=(jo2.has("1"))?jo2.getInt("1"):0;
                    int twoDay=(jo2.has("2"))?jo2.getInt("2"):0;
                    int threeDay=(jo2.has("3"))?jo2.getInt("3"):0;
                    int fourDay=(jo2.has("4"))?jo2.getInt("4"):0;
                    int fiveDay=(jo2.has("5"))?jo2.getInt("5"):0;
                    int sixDay=(jo2.has("6"))?jo2.getInt("6"):0;
                    int sevenDay=(jo2.has("7"))?jo2.getInt("7"):0;

                    mapJiFen.put("oneDay",oneDay);
                    mapJiFen.put("twoDay",twoDay);
                    mapJiFen.put("threeDay",threeDay);
                    mapJiFen.put("fourDay",fourDay);
                    mapJiFen.put("fiveDay",fiveDay);
                    mapJiFen.put("sixDay",sixDay);
                    mapJiFen.put("sevenDay",sevenDay);

                    // Both render methods run only after every field above is set.
                    setTopData();
                    setSignInState();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(JSONArray ja) {

            }

            @Override
            public void onFail(JSONObject jo) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onMessage(String msg) {
                // Only loadData and SignIn show server messages as toasts; PointsState ignores
                // them.
                DcToastUtil.showToast(LorvoTra_RewardPointsActivity.this,msg);
            }
        });
    }

    /**
     * Sends today's sign-in. The sign value is computed after sdk_token is put, so it is built
     * from a map that already holds the token.
     */
    private void SignIn(){
        SortedMap<String, String>  map = DcHttp.mapParam();
        if (!LorvoTraUtils.getInstance().isLogin){
            DcToastUtil.showToast(this,"您尚未登录，请先登录");
            return;
        }

        map.put("sdk_token", LorvoTraUtils.getInstance().LorvoTra_Token);
        map.put("sign", DcHttp.createSign("UTF-8", map));
        doGetRequest(this, URLUtils.LorvoTra_SignIn, map, 2, new DcHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject jo) {
                // Object response: applies the sign-in locally without a reward toast, then
                // re-renders and re-requests points so the total and task flags update.
                mContinuity++;
                mToday=1;
                setSignInState();
                setTopData();
                PointsState();
            }

            @Override
            public void onSuccess(JSONArray ja) {
                // Array response: the reward is looked up by the streak before it is raised, so a
                // streak of 2 reads threeDay, the third day's reward. With an empty map or a
                // streak of 7 or more, score stays 0 and the toast shows +0.
                int score=0;
                if(mapJiFen!=null && !mapJiFen.isEmpty()){
                    if(mContinuity==0)
                        score=mapJiFen.get("oneDay");
                    else if(mContinuity==1)
                        score=mapJiFen.get("twoDay");
                    else if(mContinuity==2)
                        score=mapJiFen.get("threeDay");
                    else if(mContinuity==3)
                        score=mapJiFen.get("fourDay");
                    else if(mContinuity==4)
                        score=mapJiFen.get("fiveDay");
                    else if(mContinuity==5)
                        score=mapJiFen.get("sixDay");
                    else if(mContinuity==6)
                        score=mapJiFen.get("sevenDay");
                }
                DcToastUtil.showToast(LorvoTra_RewardPointsActivity.this,"积分+"+score);
                // Same local update as the object case: the streak grows by one and the today flag
                // is set before re-rendering, so a streak of 2 becomes 3 and buttons one to three
                // show as signed.
                mContinuity++;
                mToday=1;
                setSignInState();
                setTopData();
                PointsState();
            }

            @Override
            public void onFail(JSONObject jo) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onMessage(String msg) {
                DcToastUtil.showToast(LorvoTra_RewardPointsActivity.this, msg);
            }

        });
    }

    /**
     * Fetches the total points and task flags, each defaulting to 0 when its key is absent.
     * trueName feeds the real-name task, and bindPhone feeds the phone task.
     */
    private void PointsState(){
        SortedMap<String, String>  map = DcHttp.mapParam();
        if (!LorvoTraUtils.getInstance().isLogin){
            DcToastUtil.showToast(this,"您尚未登录，请先登录");
            return;
        }
        map.put("sdk_token", LorvoTraUtils.getInstance().LorvoTra_Token);
        // Signed the same way as SignIn, after the token is in the map.
        map.put("sign", DcHttp.createSign("UTF-8", map));
        doGetRequest(this, URLUtils.LorvoTra_PointsState, map, 2, new DcHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject jo) {
                try {
                    mTotalPoints=(jo.has("myScore"))?jo.getInt("myScore"):0;
                    isGameLogin=(jo.has("loginGame"))?jo.getInt("loginGame"):0;
                    isGamePay=(jo.has("gamePay"))?jo.getInt("gamePay"):0;
                    isUserAuth=(jo.has("trueName"))?jo.getInt("trueName"):0;
                    isPhoneBind=(jo.has("bindPhone"))?jo.getInt("bindPhone"):0;
                    setViewData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(JSONArray ja) {

            }

            @Override
            public void onFail(JSONObject jo) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onMessage(String msg) {

            }
        });
    }


    /**
     * Shows the given message in a tips dialog with the title visible and both the cancel button
     * and the right title button hidden. The listener callbacks are empty, so no code here runs
     * when the buttons are pressed.
     */
    private void showTipsDialog(String msg){
        LorvotraTipsDailog dailog = new LorvotraTipsDailog( this);
        dailog.replaceResource("温馨提示","确定","");
        dailog.setCommitButtonMsgColor("lorvotra_f37000");
        dailog.setMessage(msg);
        dailog.setMessageColor("lorvotra_333333");
        dailog.setDialogListener(new LorvotraTipsDailog.GameDialogListener() {
            @Override
            public void onclick() {
            }
            @Override
            public void onCancelclick() {
            }
        });
        dailog.setTitleShow(true);
        dailog.setTitleRightButtonShow(false);
        dailog.setCancelButtonShow(false);
        dailog.show();
    }

    /**
     * 事件监听
     * @param msg
     */
    @Subscribe
    public void onMessageEvent(ActionMsgEvent msg){
        // Only action_points_refresh is handled; any other ActionMsgEvent posted on the default
        // bus also reaches this method and is ignored.
        if(msg.message.equals("action_points_refresh")){
            PointsState();
        }
    }
}
