/*
 * Binds each HomeBiglistBean2 to a portrait list row, where the item's platform value chooses the
 * type badge and the action button. Platform 2 is an installable app, 1 is a mini-game opened
 * through WXManager, and any other value is an online web game. For platform 2 rows with a
 * non-empty url, each bind restores the download state from DownloaderDB, DownloadManager and the
 * shared state and progress maps in LorvoTraUtils, then hands the buttons to DownloaderObserver.
 * The click handlers record the game as recent, then either ask for login, open a game, install
 * the APK, or start or pause a download.
 */
package com.lorvotra.hallui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dcproxy.framework.util.AppInfo;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.utils.ComUtil;
import com.dcproxy.framework.utils.DcToastUtil;
import com.dcproxy.framework.view.progressbutton.DownloadProgressButton;
import com.dcproxy.openapi.JyslSDK;
import com.prilelor.base.AppAdapter;
import com.lorvotra.basewx.WXManager;
import com.lorvotra.eventmodel.GameLinkEvent;
import com.lorvotra.hallui.main.LorvoTra_WebGameActivity2;
import com.lorvotra.model.HomeBiglistBean2;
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

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页竖版列表适配器
 */
public class HomePortraitAdapter extends AppAdapter<HomeBiglistBean2> {

     public HomePortraitAdapter(Context context) {
        super(context);
    }
    /**
     * Every row gets the same holder whatever viewType is; the holder passes its own layout id to
     * the base holder, so this adapter has no per-type layouts.
     */
    @Override
    public HomePortraitAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    /**
     * Holds the views of one portrait list row. Each view is looked up once when the holder is
     * built from lorvotra_home_portrait_item, then reused on every bind.
     */
    private final class ViewHolder extends AppAdapter<?>.ViewHolder {
        private final ImageView mImageView =
                (ImageView) findViewById(R.id.lorvotra_homepage_list_imghead);
        private final ImageView lorvotra_homepage_game_type =
                (ImageView) findViewById(R.id.lorvotra_homepage_game_type);
        private Button lorvotra_homepage_list_item_btn =
                (Button) findViewById(R.id.lorvotra_homepage_list_item_btn);
        private FrameLayout lorvotra_update_down_btn =
                (FrameLayout) findViewById(R.id.lorvotra_update_down_btn);
        private final TextView lorvotra_banner_game_name_tv =
                (TextView) findViewById(R.id.lorvotra_homepage_list_name_tv);
        private final TextView lorvotra_homepage_gamesize =
                (TextView) findViewById(R.id.lorvotra_homepage_gamesize);
        private final TextView lorvotra_homepage_game_type_name =
                (TextView) findViewById(R.id.lorvotra_homepage_game_type_name);
        private final TextView lorvotra_homepage_game_score =
                (TextView) findViewById(R.id.lorvotra_homepage_game_score);
        private final TextView lorvotra_homepage_list_name_decs =
                (TextView) findViewById(R.id.lorvotra_homepage_list_name_decs);
        /**
         * The progress button that the latest bind added to lorvotra_update_down_btn. Keeping it
         * lets the next bind of a recycled holder remove it before adding a fresh one, so the
         * frame never holds more than one.
         */
        private DownloadProgressButton mProgressBtn;

        private ViewHolder() {
            super(R.layout.lorvotra_home_portrait_item);
        }

        /**
         * 移动网络下载提示弹窗
         */
        private void isWifiDialog(final String taskid) {
            // The dialog shows only a message and two buttons, because the title and its right
            // button are hidden below. Only the confirm button acts, starting the task with the
            // given id.
            LorvotraTipsDailog tipsDailog = new LorvotraTipsDailog(getContext());
            tipsDailog.replaceResource("", "继续下载", "去打开Wifi");
            tipsDailog.setCommitButtonMsgColor("lorvotra_f37000");
            tipsDailog.setMessage("您目前处于移动网络，继续下载将产生流量费用，是否继续下载");
            tipsDailog.setMessageColor("lorvotra_646464");
            tipsDailog.setDialogListener(new LorvotraTipsDailog.GameDialogListener() {
                @Override
                public void onclick() {
                    //开始下载
                    DownloadManager.start("" + taskid);

                }

                // Cancel does nothing, so the task stays unstarted until the user taps the row
                // again.
                @Override
                public void onCancelclick() {

                }
            });
            tipsDailog.setTitleShow(false);
            tipsDailog.setTitleRightButtonShow(false);
            tipsDailog.show();
        }

        /**
         * Runs in a fixed order: button label and badge by platform, then a new progress button,
         * then download-state restore, then both click listeners, then the text fields and icon.
         * The visibility defaults must be set before the restore step, because a paused row flips
         * them afterwards.
         */
        @Override
        public void onBindView(final int position) {
            // For platform 2 the label depends on install and download state. An installed package
            // shows 开始玩. Otherwise a finished download whose file exists shows 安装, and anything
            // else shows 下载.
            if (getItem(position).platform== 2) {
                lorvotra_homepage_game_type.setImageResource(R.drawable.lorvotra_game_type_img2);
                //是否安装APP
                if (ComUtil.isAppInstalled(getContext(), getItem(position).package_name)) {
                    //已安装，显示开始玩
                    lorvotra_homepage_list_item_btn.setText("开始玩");
                } else {
                    // With an empty url, or with no downloader found for the id, the button text
                    // stays at "下载".
                    lorvotra_homepage_list_item_btn.setText("下载");
                    // Downloader lookup order is the database record for the id first, then the
                    // in-memory downloader from DownloadManager when the database has no row. The
                    // id is always passed as its decimal string.
                    if (getItem(position).url.length() > 0) {
                        DownloaderDB downloaderDB = new DownloaderDB();
                        List<Downloader> downloaders = downloaderDB.loadDownLoaderByTaskId("" + getItem(position).id);
                        Downloader download = null;
                        if (downloaders != null && downloaders.size() > 0) {
                            download = downloaders.get(0);
                        }
                        if(download==null){
                            download = DownloadManager.getDownloader("" + getItem(position).id);
                        }
                        if (download != null) {
                            // A file counts as ready only when filePath/fileName exists and the
                            // downloader reports done. For example, a record marked done whose
                            // file was deleted falls back to 下载.
                            File file = new File(download.getFilePath() + "/" + download.getFileName());
                            if (file.exists() && download.isDownDone()) {
                                lorvotra_homepage_list_item_btn.setText("安装");//显示安装
                            } else {
                                lorvotra_homepage_list_item_btn.setText("下载");
                            }
                        }

                    }
                }

            } else if(getItem(position).platform== 1){
                // Platform 1 always shows 开始玩, without any install check.
                lorvotra_homepage_list_item_btn.setText("开始玩");
                lorvotra_homepage_game_type.setImageResource(R.drawable.lorvotra_game_type_img3);
            }else  {
                // Covers platform 0 and any other value not handled above.
                lorvotra_homepage_list_item_btn.setText("在线玩");
                lorvotra_homepage_game_type.setImageResource(R.drawable.lorvotra_game_type_img);
            }

            //下载暂停按钮
            final DownloadProgressButton lorvotra_update_btn = new DownloadProgressButton(getContext());
            // A new progress button is built on every bind and fills the frame. It starts in state
            // 0 with zero progress. The states used in this class are 0 for not started, 1 once a
            // click starts the download, and 2 for a paused row restored from the state map.
            FrameLayout.LayoutParams frameLayout = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            lorvotra_update_btn.setLayoutParams(frameLayout);
            lorvotra_update_btn.setShowBorder(false);
            lorvotra_update_btn.setTextSize(14);
            lorvotra_update_btn.setProgressTextVis(false);
            lorvotra_update_btn.setTextProgress(true);
            lorvotra_update_btn.setCurrentText("开始玩");
            lorvotra_update_btn.setState(0);
            lorvotra_update_btn.setProgress(0);
            // Removing the previous bind's button keeps recycled rows from stacking progress
            // buttons in the same frame.
            if (mProgressBtn != null) {
                lorvotra_update_down_btn.removeView(mProgressBtn);
            }
            mProgressBtn = lorvotra_update_btn;
            lorvotra_update_down_btn.addView(lorvotra_update_btn, frameLayout);
            // Default layout: the progress frame is hidden and the action button is shown. A
            // paused state restored below swaps the two.
            lorvotra_update_down_btn.setVisibility(View.GONE);
            lorvotra_homepage_list_item_btn.setVisibility(View.VISIBLE);
            // Only platform 2 items with a url get a downloader binding. DownloaderObserver
            // receives the frame, both buttons, the url and the id.
            if (getItem(position).url.length() > 0 && getItem(position).platform== 2) {

                //绑定下载器
                DownloaderObserver.getInstance().downLoadGame(getContext(), lorvotra_update_down_btn,
                        lorvotra_homepage_list_item_btn, lorvotra_update_btn,
                        getItem(position).url, getItem(position).id);
                //如果有下载状态表，取状态进行初始化
                if (LorvoTraUtils.getInstance().getMapDownloadState() != null && LorvoTraUtils.getInstance().getMapDownloadState().get("" + getItem(position).id) != null) {
                    // The state map holds string values keyed by the id as text. "2" restores a
                    // paused row, showing the frame with the saved progress and the text 继续. "1"
                    // calls DownloadManager.start again for that id. Any other value leaves the
                    // defaults set above.
                    if (LorvoTraUtils.getInstance().getMapDownloadState().get("" + getItem(position).id).equals("2")) {
                        //暂停
                        lorvotra_homepage_list_item_btn.setVisibility(View.GONE);
                        lorvotra_update_down_btn.setVisibility(View.VISIBLE);
                        //重置进度条
                        float f2 = LorvoTraUtils.getInstance().getMapDownloadProgess().get("" + getItem(position).id);
                        lorvotra_update_btn.setProgress(f2);
                        lorvotra_update_btn.setState(2);
                        lorvotra_update_btn.setProgressText("继续", f2);
                    } else if (LorvoTraUtils.getInstance().getMapDownloadState().get("" + getItem(position).id).equals("1")) {
                        //开始 继续下载
                        DownloadManager.start("" + getItem(position).id);
                    }
                }
            }
            //下载暂停按钮
            lorvotra_update_down_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // States 0 and 2 both start the download. The button is moved to state 1
                    // first, the game is recorded as recent, then DownloadManager starts the task.
                    // Any other state pauses it. The item is looked up through getAdapterPosition
                    // at click time, not through the bound position.
                    if (lorvotra_update_btn.getState() == 0
                            || lorvotra_update_btn.getState() == 2) {
                        lorvotra_update_btn.setState(1);
                        AccountGmaeSetMideo.RecordGame(getContext(),""+getData().get(getAdapterPosition()).id,getData().get(getAdapterPosition()).game_pkg,getData().get(getAdapterPosition()).platform);
                        DownloadManager.start("" + getData().get(getAdapterPosition()).id);
                    } else {
                        //暂停
                        DownloadManager.pause("" + getData().get(getAdapterPosition()).id);
                    }
                }
            });
            //游戏按钮点击
            lorvotra_homepage_list_item_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //记录最近游戏
                    AccountGmaeSetMideo.RecordGame(getContext(),""+getData().get(getAdapterPosition()).id,getData().get(getAdapterPosition()).game_pkg,getData().get(getAdapterPosition()).platform);
                    // Platforms 0 and 1 need a login first. Every other platform goes to the
                    // install, launch or download branch.
                    if (getItem(position).platform== 0||getItem(position).platform== 1) {
                        if(!LorvoTraUtils.getInstance().isLogin) {
                            DcToastUtil.showToast(getContext(), "您还未登录，请先登录");
                            // For platform 0 the event carries the game name, url and platform 0.
                            // For platform 1 it carries empty strings and 1, so the receiver gets
                            // no launch data for mini-games.
                            EventBus.getDefault().post(new GameLinkEvent("action_gametomine_ui",
                                    getItem(position).platform==0?getItem(position).game_name:""
                                    ,getItem(position).platform==0?getItem(position).url:""
                                    ,getItem(position).platform==0?getItem(position).platform:1));
                        }else {
                            // Platform 1 registers through ThirdLoginManager with the SDK's
                            // current activity. It then calls WXManager.ToWxXyx with the item's
                            // min_origin_id, min_path and game_pkg. A JSONException is only
                            // printed, so the user gets no feedback.
                            if ( getItem(position).platform== 1) {

                                try {
                                    ThirdLoginManager.getInstance().toRegister("weixin",
                                            JyslSDK.getInstance().getActivity());
                                    JSONObject jsonObject=new JSONObject();
                                    jsonObject.put("uid","test");
                                    jsonObject.put("ad_code","test");
                                    WXManager.getInstance(JyslSDK.getInstance().getActivity()).
                                            ToWxXyx(
                                                    getItem(position).min_origin_id,
                                                    getItem(position).min_path,
                                                    getItem(position).game_pkg);
                                }catch (JSONException e){
                                    e.printStackTrace();
                                }

                            } else {
                                //页游
                                Intent intent = new Intent(getContext(), LorvoTra_WebGameActivity2.class);
                                // The web game activity reads the name under the key gamename and
                                // the url under h5link.
                                intent.putExtra("gamename", getItem(position).game_name);
                                intent.putExtra("h5link", getItem(position).url);
                                getContext().startActivity(intent);
                            }

                        }
                    } else {
                        //如果自己应用做下判断，是否存在该APP，存在启动的话打开APP
                        if (ComUtil.isAppInstalled(getContext(), getData().get(getAdapterPosition()).package_name)) {
                            // An installed package is launched by package_name, and no download
                            // lookup happens.
                            DcLogUtil.d("首页游戏列表点击启动游戏");
                            LorvoTraUtils.openApp(getContext(), getData().get(getAdapterPosition()).package_name);
                        } else {
                            //否则提示下载
                            if (getData().get(getAdapterPosition()).url.length() > 0) {
                                // Same lookup as in onBindView: the database record first, then
                                // DownloadManager. If neither has a downloader, or the url is
                                // empty, the click does nothing further.
                                DownloaderDB downloaderDB = new DownloaderDB();
                                List<Downloader> downloaders = downloaderDB.loadDownLoaderByTaskId("" + getData().get(getAdapterPosition()).id);
                                Downloader download = null;
                                if (downloaders != null && downloaders.size() > 0) {
                                    DcLogUtil.d("首页游戏列表点击读取本地downloaders=" + downloaders.size());
                                    download = downloaders.get(0);
                                }
                                if(download==null){
                                    DcLogUtil.d("首页游戏列表点击读取本地downlaod为空");
                                    download = DownloadManager.getDownloader("" + getData().get(getAdapterPosition()).id);
                                }
                                if (download != null) {
                                    File file = new File(download.getFilePath() + "/" + download.getFileName());
                                    //如果下载完毕直接安装，否则开始下载
                                    if (file.exists() && download.isDownDone()) {
                                        //安装APK
                                        LorvoTraUtils.installApp(getContext(), getData().get(getAdapterPosition()).package_name, file);
                                    } else {
                                        //判断是否能联网
                                        if (AppInfo.isNetworkAvailable(getContext())) {
                                            //是否为wifi
                                            if (AppInfo.isWifi(getContext())) {
                                                //任务id
                                                DownloadManager.start("" + getData().get(getAdapterPosition()).id);
                                            } else {
                                                //提示是否下载
                                                isWifiDialog("" + getData().get(getAdapterPosition()).id);
                                            }
                                        } else {
                                            // With no network only a toast is shown. On Wi-Fi the
                                            // download starts at once, and on any other network
                                            // isWifiDialog asks for confirmation first.
                                            DcToastUtil.showToast(getContext(),  "网络错误");

                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            });
            /** 游戏类型*/
            lorvotra_homepage_game_type_name.setText(getItem(position). game_type);
            /**评分*/
            lorvotra_homepage_game_score.setText(getItem(position).score + " 分");
            /**游戏大小*/
            if(TextUtils.isEmpty(getItem(position).size)){
                // TextUtils.isEmpty treats both null and "" as empty, so either one hides the size
                // view.
                lorvotra_homepage_gamesize.setVisibility(View.GONE);
            }else {
                lorvotra_homepage_gamesize.setText(getItem(position).size);
                // Sets the view visible again explicitly, because a recycled holder may have
                // hidden it for an earlier item with no size.
                lorvotra_homepage_gamesize.setVisibility(View.VISIBLE);
            }
            /**游戏简介*/
            lorvotra_homepage_list_name_decs.setText(getItem(position).slogan);

            //游戏封面加载
            GlideApp.with(getContext())
                    .load(getItem(position).icon)
                    .placeholder(R.drawable.lorvotra_home_placeholder_icon)
                    .into(mImageView);
            //游戏名称显示
            lorvotra_banner_game_name_tv.setText(getItem(position).game_name);
        }

    }

}
