/*
 * Binds each gift-list row: a game header (name, slogan, icon, blurred and color-filtered gift
 * picture), an action button whose label depends on the game's platform, install status and stored
 * download record, a progress button for platform-2 downloads, and a nested list of the game's
 * gift items. Each row reads GiftItemlistBean.game and .list. Download state comes from
 * DownloaderDB, DownloadManager and the shared LorvoTraUtils state and progress maps, all keyed by
 * the game id as a string. Clicks open the game detail screen, launch or route the game by
 * platform, or start, pause or install a download, with isWifiDialog asking first on mobile data.
 */
package com.lorvotra.hallui.gift.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.dcproxy.framework.util.AppInfo;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.utils.ComUtil;
import com.dcproxy.framework.utils.DcToastUtil;
import com.dcproxy.framework.view.progressbutton.DownloadProgressButton;
import com.dcproxy.openapi.JyslSDK;
import com.prilelor.base.BaseAdapter;
import com.prilelor.layout.WrapRecyclerView;
import com.lorvotra.aop.SingleClick;
import com.lorvotra.app.AppAdapter;
import com.lorvotra.basewx.WXManager;
import com.lorvotra.eventmodel.GameLinkEvent;
import com.lorvotra.hallui.gift.model.GiftItemlistBean;
import com.lorvotra.hallui.main.LorvoTra_GameDetailActivity2;
import com.lorvotra.hallui.main.LorvoTra_WebGameActivity2;
import com.lorvotra.third.ThirdLoginManager;
import com.lorvotra.utils.AccountGmaeSetMideo;
import com.lorvotra.utils.DownloaderDB;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.utils.download.DownloadManager;
import com.lorvotra.utils.download.Downloader;
import com.lorvotra.utils.download.DownloaderObserver;
import com.lorvotra.view.LorvotraTipsDailog;
import com.lorvotra.view.glide.GlideApp;
import com.lorvotra.xbhy.R;

import java.io.File;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.ColorFilterTransformation;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
*
* @description： v3礼包界面
*/
public class GiftListAdapter2 extends AppAdapter<GiftItemlistBean> {

    public GiftListAdapter2(Context context) {
        super(context);
    }


    @Override
    public GiftListAdapter2.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each call builds a fresh holder that inflates its own row layout; all per-item work
        // happens later in onBindView.
        return new GiftListAdapter2.ViewHolder();
    }


    /**
     * The row inflates lorvotra_gift_list_fragment_v3. The button and download frame are
     * non-final, unlike the other views.
     */
    final class ViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        private final ImageView lorvotra_gift_fragment_item_bj;
        private final ImageView lorvotra_gift_fragment_item_icon;
        private final TextView lorvotra_gift_fragment_item_tv1;
        private final TextView lorvotra_gift_fragment_item_tv2;
        private final WrapRecyclerView lorvotra_gift_fragment_item_list;
        /**
         * The button and download frame are the two views whose contents and visibility are
         * switched on every bind, so they must be reset there rather than trusted from a previous
         * item.
         */
        private Button lorvotra_homepage_list_item_btn;
        private FrameLayout lorvotra_update_down_btn;
        /**
         * Captured once, right after inflation and before any bind changes the label, so each bind
         * can restore the layout's own text first.
         */
        private final CharSequence defaultBtnText;
        /**
         * Remembers the progress button currently inside lorvotra_update_down_btn so the next bind
         * can remove it before adding a new one; without this, a recycled row would stack one
         * extra button per bind.
         */
        private DownloadProgressButton addedProgressButton;
        private final RelativeLayout lorvotra_gift_game_item;

        private ViewHolder() {
            super(R.layout.lorvotra_gift_list_fragment_v3);
            lorvotra_gift_fragment_item_bj = (ImageView) findViewById(R.id.lorvotra_gift_fragment_item_bj);
            lorvotra_gift_fragment_item_icon = (ImageView) findViewById(R.id.lorvotra_gift_fragment_item_icon);
            lorvotra_gift_fragment_item_tv1 = (TextView) findViewById(R.id.lorvotra_gift_fragment_item_tv1);
            lorvotra_gift_fragment_item_tv2 = (TextView) findViewById(R.id.lorvotra_gift_fragment_item_tv2);
            lorvotra_homepage_list_item_btn = (Button) findViewById(R.id.lorvotra_homepage_list_item_btn);
            lorvotra_update_down_btn = (FrameLayout) findViewById(R.id.lorvotra_update_down_btn);
            defaultBtnText = lorvotra_homepage_list_item_btn.getText();
            lorvotra_gift_fragment_item_list = (WrapRecyclerView) findViewById(R.id.lorvotra_gift_fragment_item_list);
            lorvotra_gift_game_item = (RelativeLayout) findViewById(R.id.lorvotra_gift_game_item);
        }

        @Override
        public void onBindView(final int position) {

            // Binding order matters: the button label and visibility are settled first, then click
            // listeners are attached, then images and the nested gift list are loaded.
            lorvotra_gift_fragment_item_tv1.setText(getItem(position).game.game_name);
            lorvotra_gift_fragment_item_tv2.setText(getItem(position).game.slogan);

            //设置按钮状态
            lorvotra_homepage_list_item_btn.setText(defaultBtnText);
            // Platforms 0 and 1 always show "开始玩" (start playing) on a grey background. Any other
            // platform is labelled by install status and download record. If no branch sets a
            // label (for example, an empty url or no downloader found), the default text restored
            // just above stays, so a recycled row never keeps a previous game's label.
            if(getItem(position).game.platform == 0 || getItem(position).game.platform == 1){
                lorvotra_homepage_list_item_btn.setText("开始玩");
                lorvotra_homepage_list_item_btn.setBackgroundResource(R.drawable.prilelor_btn_selector_grey_shape_mb);
            }else {
                boolean isInstalled = ComUtil.isAppInstalled(getContext(),getItem(position).game.package_name);
                if (isInstalled){
                    lorvotra_homepage_list_item_btn.setText("开始玩");
                    lorvotra_homepage_list_item_btn.setBackgroundResource(R.drawable.prilelor_btn_selector_grey_shape_mb);
                }else {
                    // url must be non-null here because length() is called on it directly; an
                    // empty url skips the download lookup.
                    if(getItem(position).game.url.length() > 0){
                        DownloaderDB db = new DownloaderDB();
                        // The task id is the game id as a string (id 42 gives "42"). A persisted
                        // DownloaderDB record takes precedence, and DownloadManager's downloader
                        // is only the fallback when the DB returns nothing.
                        List<Downloader> downloaders = db.loadDownLoaderByTaskId(getItem(position).game.id + "");
                        Downloader mdownloader = null;
                        if(downloaders != null && downloaders.size()>0){
                            mdownloader = downloaders.get(0);
                        }
                        if(mdownloader==null){
                            mdownloader = DownloadManager.getDownloader(getItem(position).game.id + "");
                        }
                        if(mdownloader!=null){

                            // The file counts as ready only if both the path filePath + "/" +
                            // fileName exists and the downloader reports done; then the label is
                            // "安装" (install), otherwise "下载" (download).
                            File file = new File(mdownloader.getFilePath() +"/"+ mdownloader.getFileName());

                            if (file.exists() && mdownloader.isDownDone()) {
                                lorvotra_homepage_list_item_btn.setText("安装");

                            } else {
                                lorvotra_homepage_list_item_btn.setText("下载");

                            }
                        }
                    }
                }
            }

            // A new progress button is built on every bind, filling the frame, with state 0,
            // progress 0, text "开始玩" and the progress text hidden, so each item starts from a
            // known state before any saved download state is applied.
            DownloadProgressButton dpb = new DownloadProgressButton(getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT );
            dpb.setLayoutParams(layoutParams);
            dpb.setShowBorder(false);
            dpb.setTextSize(14);

            dpb.setButtonRadius(999f);

            dpb.setTextProgress(true);
            dpb.setCurrentText("开始玩");
            dpb.setState(0);
            dpb.setProgress(0);
            dpb.setTextColor(getResources().getColor(R.color.white));

            dpb.setBackgroundColor(getResources().getColor(R.color.lorvotra_66FFFFFF));
            dpb.setBackgroundTextColor(getResources().getColor(R.color.lorvotra_80FFFFFF));

            dpb.setProgressTextVis(false);
            if (addedProgressButton != null) {
                lorvotra_update_down_btn.removeView(addedProgressButton);
            }
            addedProgressButton = dpb;
            lorvotra_update_down_btn.addView(dpb,layoutParams);
            // The default after every bind is the frame hidden and the normal button shown; only a
            // saved state of "2" below swaps them.
            lorvotra_update_down_btn.setVisibility(View.GONE);
            lorvotra_homepage_list_item_btn.setVisibility(View.VISIBLE);

            // Only platform 2 games with a url are handed to DownloaderObserver.downLoadGame,
            // together with both views, the new progress button, the url and the game id.
            if(getItem(position).game.url.length() > 0 && getItem(position).game.platform == 2){
                DownloaderObserver.getInstance().downLoadGame(getContext(),lorvotra_update_down_btn,lorvotra_homepage_list_item_btn,dpb,getItem(position).game.url,getItem(position).game.id);
                if(LorvoTraUtils.getInstance().getMapDownloadState()!=null){
                    if(LorvoTraUtils.getInstance().getMapDownloadState().get(getItem(position).game.id+"") != null){
                        // For saved state "2" the progress button replaces the normal button and
                        // shows the stored progress with the text "继续" (continue). For example, a
                        // stored 35 gives setProgress(35f), setState(2) and setProgressText("继续",
                        // 35f). The progress map must hold an entry for the id in this case,
                        // because its value is unboxed straight to int.
                        if(LorvoTraUtils.getInstance().getMapDownloadState().get(getItem(position).game.id+"").equals("2")){
                            lorvotra_homepage_list_item_btn.setVisibility(View.GONE);
                            lorvotra_update_down_btn.setVisibility(View.VISIBLE);
                            int pbrogessx = LorvoTraUtils.getInstance().getMapDownloadProgess().get(getItem(position).game.id+"");
                            float progressss = pbrogessx;
                            dpb.setProgress(progressss);

                            float progressxx = pbrogessx ;
                            dpb.setState(2);
                            dpb.setProgressText("继续", progressxx);

                        }else if(LorvoTraUtils.getInstance().getMapDownloadState().get(getItem(position).game.id+"").equals("1")){
                            // For saved state "1", binding the row calls DownloadManager.start for
                            // that game id, so scrolling a row into view triggers this start call.
                            DownloadManager.start(getItem(position).game.id+"");
                        }
                    }

                }
            }
            // The frame acts as a start/pause toggle. Progress states 0 and 2 move to 1, record
            // the game and start the download; any other state, including 1, pauses it. Here the
            // row data is read through getAdapterPosition rather than the bound position.
            lorvotra_update_down_btn.setOnClickListener(new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View v) {
                    if (dpb.getState() == 0 || dpb.getState() == 2){
                        dpb.setState(1);
                        AccountGmaeSetMideo.RecordGame(getContext(),getData().get(getAdapterPosition()).game.id+"",getData().get(getAdapterPosition()).game.game_pkg,getData().get(getAdapterPosition()).game.platform);
                        DownloadManager.start(getData().get(getAdapterPosition()).game.id+"");
                    }else{
                        DownloadManager.pause(getData().get(getAdapterPosition()).game.id+"");

                    }

                }
            });
            // Tapping anywhere on the game header opens the detail screen for that game id,
            // passing null as the extra argument.
            lorvotra_gift_game_item.setOnClickListener(new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View v) {
                    GiftItemlistBean addSuppleBean = getItem(position);
                    LorvoTra_GameDetailActivity2.start(getContext(),addSuppleBean.game.id,null);
                }
            });
            lorvotra_homepage_list_item_btn.setOnClickListener(new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View v) {

                    // The game is recorded on every click of this button, before any branch,
                    // whether the click launches, installs or downloads.
                    AccountGmaeSetMideo.RecordGame(getContext(),getData().get(getAdapterPosition()).game.id+"",getData().get(getAdapterPosition()).game.game_pkg,getData().get(getAdapterPosition()).game.platform);

                    if(getItem(position).game.platform == 0 || getItem(position).game.platform == 1){
                        // When not logged in, a toast asks the user to log in first and a
                        // GameLinkEvent "action_gametomine_ui" is posted. For platform 0 it
                        // carries the game name, url and 0; for platform 1 it carries empty
                        // strings and 1.
                        if(!LorvoTraUtils.getInstance().isLogin){
                            DcToastUtil.showToast(getContext(),"您还未登录，请先登录");
                            EventBus.getDefault().post(new GameLinkEvent("action_gametomine_ui",getItem(position).game.platform == 0 ? getItem(position).game.game_name : "",getItem(position).game.platform == 0 ? getItem(position).game.url : "",getItem(position).game.platform == 0 ? getItem(position).game.platform : 1));
                        }else {

                            // Platform 1 first calls ThirdLoginManager.toRegister with "weixin",
                            // then WXManager.ToWxXyx with the game's min_origin_id, min_path and
                            // game_pkg; a JSONException from building junctionJson is only
                            // printed.
                            if(getItem(position).game.platform == 1){
                                try {
                                    ThirdLoginManager.getInstance().toRegister("weixin", JyslSDK.getInstance().getActivity());
                                    JSONObject junctionJson = new JSONObject();
                                    junctionJson.put("uid","test");
                                    junctionJson.put("ad_code","test");
                                    WXManager.getInstance(JyslSDK.getInstance().getActivity()).ToWxXyx( getItem(position).game.min_origin_id, getItem(position).game.min_path,getItem(position).game.game_pkg);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else {
                                // Platform 0 opens LorvoTra_WebGameActivity2, passing the game
                                // name as "gamename" and its url as "h5link".
                                Intent intent = new Intent(getContext(), LorvoTra_WebGameActivity2.class);
                                intent.putExtra("gamename",getItem(position).game.game_name);
                                intent.putExtra("h5link",getItem(position).game.url);
                                getContext().startActivity(intent);
                            }
                        }
                    }else {
                        // Other platforms launch the installed package directly. Otherwise they
                        // repeat the bind-time downloader lookup (DB record first, then
                        // DownloadManager) to choose between installing and downloading.
                        boolean isInstalled = ComUtil.isAppInstalled(getContext(),getData().get(getAdapterPosition()).game.package_name);
                        if (isInstalled){
                            DcLogUtil.d("首页游戏列表点击启动游戏");
                            LorvoTraUtils.openApp(getContext(),getData().get(getAdapterPosition()).game.package_name);
                        }else {
                            if(getData().get(getAdapterPosition()).game.url.length() > 0){

                                DownloaderDB db = new DownloaderDB();
                                List<Downloader> downloaders = db.loadDownLoaderByTaskId(getData().get(getAdapterPosition()).game.id + "");
                                Downloader mdownloader = null;
                                if(downloaders != null && downloaders.size()>0){
                                    DcLogUtil.d("首页游戏列表点击读取本地downloaders="+downloaders.size());
                                    mdownloader = downloaders.get(0);
                                }
                                if(mdownloader==null){
                                    DcLogUtil.d("首页游戏列表点击读取本地downlaod为空");
                                    mdownloader = DownloadManager.getDownloader(getData().get(getAdapterPosition()).game.id + "");
                                }
                                if(mdownloader!=null){

                                    File file = new File(mdownloader.getFilePath()+"/"+ mdownloader.getFileName());

                                    if (file.exists() && mdownloader.isDownDone()) {
                                        // A finished download whose file exists is installed from
                                        // that file using the game's package_name.
                                        LorvoTraUtils.installApp(getContext(),getData().get(getAdapterPosition()).game.package_name,file);

                                    } else {
                                        // With no network a "网络错误" (network error) toast is shown;
                                        // on Wi-Fi the download starts at once; on any other
                                        // connection isWifiDialog asks first.
                                        if(AppInfo.isNetworkAvailable(getContext())){
                                            //Wifi 直接下载，移动网络先提示
                                            if(AppInfo.isWifi(getContext())){

                                                DownloadManager.start(getData().get(getAdapterPosition()).game.id + "");
                                            }else {
                                                isWifiDialog(getData().get(getAdapterPosition()).game.id + "");
                                            }

                                        }else {
                                            DcToastUtil.showToast(getContext(),"网络错误");
                                        }
                                    }
                                }
                            }
                        }

                    }
                }
            });

            // Both images are loaded on every bind, and the gift picture shows the placeholder
            // drawable until it loads.
            GlideApp.with(getContext()).load(getItem(position).game.icon).into(lorvotra_gift_fragment_item_icon);

            // BlurTransformation(7, 1) uses blur radius 7 with sampling 1, and the color filter
            // using R.color.black is applied after the blur.
            MultiTransformation multi = new MultiTransformation<>(
                    new BlurTransformation(7,1),
                    new ColorFilterTransformation(getResources().getColor(R.color.black))
            );
            GlideApp.with(getContext())
                    .load(getItem(position).game.gift_pic)
                    .apply(RequestOptions.bitmapTransform(multi))
                    .placeholder(R.drawable.lorvotra_home_placeholder_class)
                    .into(lorvotra_gift_fragment_item_bj);

            // A new GiftListItemAdapter is created per bind and filled with this item's gift list,
            // so the nested list always matches the bound game.
            GiftListItemAdapter adapter = new GiftListItemAdapter(getContext());
            adapter.setData(getItem(position).list);
            lorvotra_gift_fragment_item_list.setAdapter(adapter);

        }

    }

    /**
     * Shows the mobile-data warning dialog for one download task. The confirm button "继续下载"
     * (continue downloading) starts the task; the cancel button "去打开Wifi" (go turn on Wi-Fi) does
     * nothing in the listener.
     */
    final void isWifiDialog(String taskId){
        LorvotraTipsDailog gameGiftTipDailog = new LorvotraTipsDailog(getContext());
        gameGiftTipDailog.replaceResource("","继续下载","去打开Wifi");

        gameGiftTipDailog.setCommitButtonMsgColor("lorvotra_f37000");

        // The message warns that continuing on the mobile network will incur data charges and asks
        // whether to continue.
        gameGiftTipDailog.setMessage("您目前处于移动网络，继续下载将产生流量费用，是否继续下载");
        gameGiftTipDailog.setMessageColor("lorvotra_646464");

        gameGiftTipDailog.setDialogListener(new LorvotraTipsDailog.GameDialogListener() {
            @Override
            public void onclick() {

                    DownloadManager.start( taskId + "");

            }

            @Override
            public void onCancelclick() {
            }
        });

        // Both the title and the title's right button are hidden before the dialog is shown.
        gameGiftTipDailog.setTitleShow(false);
        gameGiftTipDailog.setTitleRightButtonShow(false);
        gameGiftTipDailog.show();

    }
}
