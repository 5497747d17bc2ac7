/*
 * Bound-phone page of the bind-phone screen. When its view is set up, it asks the server for the
 * number bound to the logged-in user's name and shows the masked form that comes back. When the
 * user taps the service label, it opens a customer-service web page. Both actions depend on
 * DcUserModel's login user and do nothing when there is none.
 */
package com.lorvotra.hallui.mine.bind;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dcproxy.framework.util.DcHttp;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.ResourcesUtil;
import com.dcproxy.framework.utils.DcToastUtil;
import com.lorvotra.hallui.base.BaseFragment;
import com.lorvotra.hallui.main.LorvoTra_WebGameActivity3;
import com.lorvotra.minedata.DcUserInfo;
import com.lorvotra.minedata.DcUserModel;
import com.lorvotra.view.LorvoTra_ProgressDialog;

import org.json.JSONArray;
import org.json.JSONObject;

// 我的-绑定手机：已绑定页面
public class BindPhoneStep2Fragment extends BaseFragment {

    private LorvoTra_BindPhoneActivity mAct = null;

    /**
     * The first label shows the masked number; the second is the tap target that opens customer
     * service.
     */
    TextView lorvotra_bind_userphone_tv , lorvotra_bind_customer_tv ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // As in the unbound page, the host must be LorvoTra_BindPhoneActivity or the cast throws.
        mAct = (LorvoTra_BindPhoneActivity) getActivity();
    }

    @Override
    protected int getLayoutId() {
        return ResourcesUtil.getLayoutId(mAct, "lorvotra_mine_bindphone_isbind");
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        lorvotra_bind_userphone_tv = view.findViewById(ResourcesUtil.getViewID(mAct,"lorvotra_bind_userphone_tv"));
        lorvotra_bind_customer_tv = view.findViewById(ResourcesUtil.getViewID(mAct,"lorvotra_bind_customer_tv"));
        init();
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
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void init() {
        setBindPhoneData();

        setListener();
    }

    private void setListener() {
        lorvotra_bind_customer_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myCustomer();
            }
        });
    }

    private void setData(String phone) {
        lorvotra_bind_userphone_tv.setText(phone);
    }

    // 查询用户已绑定的手机号
    private void setBindPhoneData() {
        // Without a logged-in user the method returns before showing the dialog, so the number
        // label keeps whatever the layout defines.
        DcUserInfo userInfo = DcUserModel.getLoginUserInfo();
        if (userInfo == null) {
            return;
        }
        final String username = userInfo.getUserName();

        final LorvoTra_ProgressDialog dialog = LorvoTra_ProgressDialog.createDialog(mAct);
        dialog.setMessage("正在查询");
        dialog.show();
        DcHttp.phoneByUsername(username,  new DcHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                data.optString("uid") ;
                data.optString("phone") ;
                // optString returns an empty string when the key is missing, so a response without
                // maskPhone clears the label rather than throwing.
                String maskPhone = data.optString("maskPhone") ;

                setData(maskPhone); // 只显示部分号码
            }

            @Override
            public void onSuccess(JSONArray data) {
            }

            // Failure payloads are ignored. The label keeps its prior text, and only onMessage
            // text reaches the user.
            @Override
            public void onFail(JSONObject data) {
            }

            @Override
            public void onMessage(String msg) {
                DcToastUtil.showToast(mAct, msg);
            }

            @Override
            public void onComplete() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    // 客服中心
    public void myCustomer() {
        // Returns silently when there is no user. Otherwise DcHttp.SdkOpenUrl builds the link from
        // the user id, the SDK token and the "kefu" key. The link is logged and passed to
        // LorvoTra_WebGameActivity3 under "h5link", with the page title under "gamename".
        DcUserInfo userInfo = DcUserModel.getLoginUserInfo() ;
        if(userInfo == null) {
            return ;
        }
        String link_url = DcHttp.SdkOpenUrl(userInfo.getUserId(), userInfo.getSdkToken(),"kefu");
        DcLogUtil.d("客服中心: " + link_url);

        Intent w3 = new Intent(mAct , LorvoTra_WebGameActivity3.class) ;
        w3.putExtra("gamename" , "客服中心") ;
        w3.putExtra("h5link" , link_url);
        mAct.startActivity(w3);
    }
}
