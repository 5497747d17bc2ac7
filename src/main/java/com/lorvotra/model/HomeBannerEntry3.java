/*
 * Builds one home-screen banner page from a HomeBannerBean2. The banner framework calls
 * onCreateView, which inflates a layout looked up by name, loads the bean's pic into its image
 * with Glide and attaches a click handler. A click opens either a web-game screen with the bean's
 * url or the game detail screen for its gid, chosen by the bean's type. The bean and the Context
 * are fixed at construction and are read again when the click happens.
 */
package com.lorvotra.model;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dcproxy.framework.util.ResourcesUtil;
import com.lorvotra.aop.SingleClick;
import com.lorvotra.hallui.main.LorvoTra_GameDetailActivity2;
import com.lorvotra.hallui.main.LorvoTra_WebGameActivity2;
import com.lorvotra.hallui.main.LorvoTra_WebGameActivity3;
import com.lorvotra.utils.download.DownloadManager;
import com.lorvotra.view.LorvotraTipsDailog;
import com.lorvotra.view.banner.BannerEntry;
import com.lorvotra.view.glide.GlideApp;

public class HomeBannerEntry3 implements BannerEntry<HomeBannerBean2> {

    /**
     * Used to start activities from the click handler, so it must be able to launch activities; it
     * can differ from the parent's context, which is used for inflation and image loading.
     */
    Context mContext;
    /**
     * Must be non-null before onCreateView runs, because pic, type, url and gid are read from it
     * without checks.
     */
    HomeBannerBean2 mData=null;
    private int postion=0;



    public HomeBannerEntry3(HomeBannerBean2 mData, Context context, int postion) {
        this.mData=mData;
        this.mContext=context;
        this.postion=postion;
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // Layout and view IDs are resolved by resource name through ResourcesUtil, not by R
        // constants; attachToRoot is false, so the banner container decides where the view is
        // added.
        View view = LayoutInflater.from(parent.getContext()).
                inflate(ResourcesUtil.getLayoutId(parent.getContext(), "lorvotra_home_view_banner_item4"), parent, false);
        ImageView text =  view.findViewById(ResourcesUtil.getViewID(parent.getContext(),"lorvotra_banner_imgbg"));
        // Glide ties this request to the parent's context, so the load follows that context's
        // lifecycle.
        GlideApp.with(parent.getContext())
                .load(mData.pic)
                .into(text);
        text.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                // Only the exact string "url" selects the web route, and any other value,
                // including "URL", goes to the detail screen; a null type throws a
                // NullPointerException here.
                if (mData.type.equals("url")){
                    Intent intent=new Intent(mContext,LorvoTra_WebGameActivity2.class);
                    // The title extra is a fixed literal string, not a value taken from the bean.
                    intent.putExtra("gamename","待定");
                    intent.putExtra("h5link",mData.url);
                    mContext.startActivity(intent);
                }else {
                    // gid is stored as a String and parsed here, so "12" opens game 12, while a
                    // null or non-numeric gid throws NumberFormatException; the third argument is
                    // passed as null.
                    LorvoTra_GameDetailActivity2.start(mContext,Integer.parseInt(mData.gid),null);
                }

            }
        });
        return view;
    }

    private void isWifiDialog(String taskid){

        LorvotraTipsDailog lorvotra_yellow_dialog=new LorvotraTipsDailog(mContext);
        lorvotra_yellow_dialog.replaceResource("","继续下载","去打开Wifi");
        lorvotra_yellow_dialog.setCommitButtonMsgColor("lorvotra_f37000");
        lorvotra_yellow_dialog.setMessage("您目前处于移动网络，继续下载将产生流量费用，是否继续下载");
        lorvotra_yellow_dialog.setMessageColor("lorvotra_646464");
        lorvotra_yellow_dialog.setDialogListener(new LorvotraTipsDailog.GameDialogListener() {
            @Override
            public void onclick() {
                DownloadManager.start(taskid+"");
            }

            @Override
            public void onCancelclick() {

            }
        });
        lorvotra_yellow_dialog.setTitleShow(false);
        lorvotra_yellow_dialog.setTitleRightButtonShow(false);
        lorvotra_yellow_dialog.show();
    }

    private void jumpWeb(String gamename, String h5link){
        Intent intent=new Intent(mContext,LorvoTra_WebGameActivity3.class);
        intent.putExtra("gamename",gamename);
        intent.putExtra("h5link",h5link);
        mContext.startActivity(intent);
    }


    @Override
    public HomeBannerBean2 getValue() {
        return null;
    }

    @Override
    public CharSequence getTitle() {
        return null;
    }

    @Override
    public CharSequence getSubTitle() {
        return null;
    }

    @Override
    public boolean same(BannerEntry o) {
        return false;
    }
}
