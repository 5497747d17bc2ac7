/*
 * A home-page RecyclerView adapter with two row types chosen by item type. Type 1 is a titled
 * section that holds its own horizontal RecyclerView backed by a new LandscapesListAdapter. Type 0
 * is a single game row built from the first entry of game_list. Game rows rebuild a
 * DownloadProgressButton on each bind, restore a paused download's progress from the shared state
 * maps in LorvoTraUtils, and register with DownloaderObserver. The start button opens web games
 * (types 1 and 2) in LorvoTra_WebGameActivity3 or asks the user to log in. Other types launch the
 * installed app, install a finished download, or start the download after a network check.
 */
package com.lorvotra.hallui.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dcproxy.framework.util.AppInfo;
import com.dcproxy.framework.util.DcHttpUtil;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.ResourcesUtil;
import com.dcproxy.framework.utils.ComUtil;
import com.dcproxy.framework.utils.DcToastUtil;
import com.dcproxy.framework.view.progressbutton.DownloadProgressButton;
import com.lorvotra.eventmodel.GameLinkEvent;
import com.lorvotra.hallui.base.BaseMultiAdapter;
import com.lorvotra.hallui.base.SuperViewHolder;
import com.lorvotra.hallui.main.LorvoTra_WebGameActivity3;
import com.lorvotra.listener.DoubleClickListener;
import com.lorvotra.model.HomeMultipleItem;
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

/**
 * 首页数据 多item的adapter
 */
public class HomeMultiDataAdapter extends BaseMultiAdapter<HomeMultipleItem> {

    private int apapterScreenWidth;
    private int imgWidth;
    private int imgHeight;
    private File downFile;
    private boolean isDownFinish = false;

    public HomeMultiDataAdapter(Context context) {
        super(context);
        downFile = null;
        //添加多种item布局，type分别为1(横向列表),0(竖向列表)
        addItemType(1, R.layout.lorvotra_homepage_landscape_list);
        addItemType(0, R.layout.lorvotra_homepage_list_item);
    }

    public void setAdapterScreenW(int apapterScreenWidth) {
        this.apapterScreenWidth = apapterScreenWidth;
        // Integer division truncates before the multiply. For example, a width of 1080 gives 1080
        // / 21 = 51, so the height is 510, not 514.
        imgHeight = apapterScreenWidth / 21 * 10;
    }


    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position, List<Object> payloads) {
        // After the base call, the payload variant binds exactly like the full bind, so a payload
        // does not narrow what is redrawn.
        super.onBindItemHolder(holder, position, payloads);
        HomeMultipleItem item = getDataList().get(position);
        // Any item type other than 1 or 0 leaves the holder unbound.
        switch (item.getItemType()) {
            case 1:
                bindLandscapeItem(holder, item, position);
                break;
            case 0:
                bindProtraitItem(holder, item, position);
                break;
        }
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        HomeMultipleItem item = getDataList().get(position);
        switch (item.getItemType()) {
            case 1:  //横向列表
                bindLandscapeItem(holder, item, position);
                break;
            case 0:   //竖向列表
                bindProtraitItem(holder, item, position);
                break;
        }
    }

    //竖向数据填充
    private void bindProtraitItem(SuperViewHolder holder, final HomeMultipleItem item, final int position) {
        ImageView logoView = holder.getView(ResourcesUtil.getViewID(mContext, "lorvotra_homepage_list_imghead"));
        // Every game row reads game_list.get(0), so the list must hold at least one entry or this
        // throws IndexOutOfBoundsException.
        GlideApp.with(mContext).load(item.getData().game_list.get(0).game_logo).into(logoView);
        TextView titleView = holder.getView(ResourcesUtil.getViewID(mContext, "lorvotra_homepage_list_name_tv"));
        titleView.setText(item.getData().game_list.get(0).game_name);
        TextView infoView = holder.getView(ResourcesUtil.getViewID(mContext, "lorvotra_homepage_list_info_tv"));
        infoView.setText(item.getData().game_list.get(0).game_desc);
        TextView typeView = holder.getView(ResourcesUtil.getViewID(mContext, "lorvotra_homepage_list_type_tv"));
        typeView.setText(item.getData().game_list.get(0).game_tag);
        TextView giftTagView = holder.getView(ResourcesUtil.getViewID(mContext, "lorvotra_homepage_list_gift_tag_tv"));
        // A gift_tag of 1 shows the tag and any other value hides it. Both cases are set because
        // holders are recycled.
        if (item.getData().game_list.get(0).gift_tag == 1) {
            giftTagView.setVisibility(View.VISIBLE);
        } else {
            giftTagView.setVisibility(View.GONE);
        }
        final Button button = holder.getView(ResourcesUtil.getViewID(mContext, "lorvotra_homepage_list_item_btn"));
        ViewGroup downBtn = holder.getView(ResourcesUtil.getViewID(mContext, "lorvotra_update_down_btn"));
        // A fresh progress button is created on every bind. It starts in state 0 at progress 0
        // with the 开始玩 text.
        final DownloadProgressButton lorvotra_update_btn = new DownloadProgressButton(mContext);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        lorvotra_update_btn.setLayoutParams(lp);
        lorvotra_update_btn.setShowBorder(false);
        lorvotra_update_btn.setCurrentText("开始玩");
        lorvotra_update_btn.setState(0);
        lorvotra_update_btn.setProgress(0);
        // Removes any progress button left by an earlier bind of this recycled holder, so buttons
        // do not pile up. The loop runs backwards so that removing a child does not shift the
        // indices still to be checked.
        for (int i = downBtn.getChildCount() - 1; i >= 0; i--) {
            if (downBtn.getChildAt(i) instanceof DownloadProgressButton) {
                downBtn.removeViewAt(i);
            }
        }
        downBtn.addView(lorvotra_update_btn, lp);
        // Default state: start button shown, download container hidden. Only a stored state of "2"
        // below reverses this.
        downBtn.setVisibility(View.GONE);
        button.setVisibility(View.VISIBLE);
        // Only a non-empty game_link with game_type 3 is wired to DownloaderObserver; game_link
        // must be non-null for the length check.
        if (item.getData().game_list.get(0).game_link.length() > 0) {
            if (item.getData().game_list.get(0).game_type == 3) {
                DownloaderObserver.getInstance().downLoadGame(mContext, downBtn, button, lorvotra_update_btn
                        , item.getData().game_list.get(0).game_link, item.getData().game_list.get(0).id);
                if (LorvoTraUtils.getInstance().getMapDownloadState() != null) {
                    if (LorvoTraUtils.getInstance().getMapDownloadState().get("" + item.getData().game_list.get(0).id) != null) {
                        // The state maps are keyed by the game id as a string. State "2" shows the
                        // container and restores the stored progress into state 2 with the 继续
                        // text; the progress map must hold an Integer for that id, or the unboxing
                        // fails. State "1" calls DownloadManager.start again for the same id.
                        if (LorvoTraUtils.getInstance().getMapDownloadState().get("" + item.getData().game_list.get(0).id).equals("2")) {
                            button.setVisibility(View.GONE);
                            downBtn.setVisibility(View.VISIBLE);
                            float pae = (Integer) LorvoTraUtils.getInstance().getMapDownloadProgess().get("" + item.getData().game_list.get(0).id);
                            lorvotra_update_btn.setProgress(pae);
                            lorvotra_update_btn.setState(2);
                            lorvotra_update_btn.setProgressText("继续", (float)pae);
                        } else if (LorvoTraUtils.getInstance().getMapDownloadState().get("" + item.getData().game_list.get(0).id).equals("1")) {
                            DownloadManager.start("" + item.getData().game_list.get(0).id);
                        }
                    }
                }
            }
        }
        // A tap on the container starts the download and sets state 1 when the button is in state
        // 0 or 2; in any other state it pauses. The pause path does not change the state here.
        downBtn.setOnClickListener(new DoubleClickListener() {
            @Override
            protected void onSingleClick() {
                if (lorvotra_update_btn.getState() == 0 || lorvotra_update_btn.getState() == 2) {
                    lorvotra_update_btn.setState(1);
                    DownloadManager.start("" + item.getData().game_list.get(0).id);
                } else {
                    DownloadManager.pause("" + item.getData().game_list.get(0).id);
                }
            }

            @Override
            protected void onFastClick() {
            }
        });
        button.setOnClickListener(new DoubleClickListener() {

            @Override
            public void onSingleClick() {
                DcLogUtil.d("首页游戏列表点击第" + position + "项");
                DcHttpUtil.sendEvent("click_yxdt_game_ksw", "event", "" + item.getData().game_list.get(0).id, "");
                // Types 1 and 2 are opened as web pages; every other type is treated as a native
                // app identified by package_name.
                if (item.getData().game_list.get(0).game_type == 1 || item.getData().game_list.get(0).game_type == 2) {
                    if (!LorvoTraUtils.getInstance().isLogin) {
                        DcToastUtil.showToast(mContext, "您还未登录，请先登录");
                        // When logged out, the user sees a toast and the name, link and type are
                        // posted as a GameLinkEvent with action action_gametomine_ui instead of
                        // opening the game.
                        EventBus.getDefault().post(new GameLinkEvent("action_gametomine_ui",
                                item.getData().game_list.get(0).game_name,
                                item.getData().game_list.get(0).game_link, item.getData().game_list.get(0).game_type));
                    } else {
                        String finlalLink = item.getData().game_list.get(0).game_link;
                        if (item.getData().game_list.get(0).game_type == 1) {
                            // For type 1 the token is joined with '&', which expects the link to
                            // already carry a query string. For example, "…?a=1" becomes
                            // "…?a=1&sdk_token=" followed by the token.
                            finlalLink = item.getData().game_list.get(0).game_link + "&sdk_token=" + LorvoTraUtils.getInstance().LorvoTra_Token;
                        }
                        jumpWeb(item.getData().game_list.get(0).game_name,
                                finlalLink);
                    }
                } else {
                    DcLogUtil.d("首页游戏列表点击native game " + item.getData().game_list.get(0).package_name);
                    // An empty package name only shows a toast; no launch, install or download is
                    // tried.
                    if (TextUtils.isEmpty(item.getData().game_list.get(0).package_name)) {
                        DcToastUtil.showToast(mContext, "打开游戏错误 package_name is empty");
                    } else {

                        if (ComUtil.isAppInstalled(mContext, item.getData().game_list.get(0).package_name)) {
                            DcLogUtil.d("首页游戏列表点击启动游戏");
                            LorvoTraUtils.openApp(mContext, item.getData().game_list.get(0).package_name);
                        } else {
                            if (item.getData().game_list.get(0).game_link.length() > 0) {
                                DownloaderDB downloadDB = new DownloaderDB();
                                // The downloader is looked up first in the local DownloaderDB by
                                // task id, taking the first record. If none is found, it falls
                                // back to DownloadManager.getDownloader. If both are null, the tap
                                // does nothing.
                                List<Downloader> downloaders = downloadDB.loadDownLoaderByTaskId(item.getData().game_list.get(0).id+"");
                                Downloader downloader = null;
                                if (downloaders != null) {
                                    if (downloaders.size() > 0) {
                                        DcLogUtil.d("首页游戏列表点击读取本地downloaders="+downloaders.size());
                                        downloader = downloaders.get(0);
                                    }
                                }
                                if (downloader == null) {
                                    DcLogUtil.d("首页游戏列表点击读取本地downlaod为空");
                                    downloader = DownloadManager.getDownloader("" + item.getData().game_list.get(0).id);
                                }
                                if (downloader != null) {
                                    File downPath = new File(downloader.getFilePath() + "/" + downloader.getFileName());
                                    // Install happens only when the file at filePath/fileName
                                    // exists and the downloader reports done. Otherwise a download
                                    // starts directly on Wi-Fi, goes through a confirmation dialog
                                    // on other networks, or shows a toast when there is no
                                    // network.
                                    if (downPath.exists() && downloader.isDownDone()) {
                                        LorvoTraUtils.installApp(mContext, item.getData().game_list.get(0).package_name, downPath);
                                    } else {
                                        if (AppInfo.isNetworkAvailable(mContext)) {
                                            if (AppInfo.isWifi(mContext)) {
                                                DownloadManager.start("" + item.getData().game_list.get(0).id);
                                            } else {
                                                isWifiDialog("" + item.getData().game_list.get(0).id);
                                            }
                                        } else {
                                            DcToastUtil.showToast(mContext, "网络错误");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            protected void onFastClick() {

            }
        });
    }

    //横向列表数据填充
    private void bindLandscapeItem(SuperViewHolder holder, HomeMultipleItem item, int position) {
        TextView tv_title = holder.getView(ResourcesUtil.getViewID(mContext, "item_hor_title_tv"));
        // Concatenating with an empty string turns a null show_name into the text "null" instead
        // of throwing.
        tv_title.setText(item.getData().show_name + "");
        DcLogUtil.d("bindLandscapeItem 横向列表==" + item.getData().game_list.size());
        // A new nested adapter and layout manager are built on every bind, so the section always
        // shows this item's game_list.
        LandscapesListAdapter adapter = new LandscapesListAdapter(mContext);
        adapter.addAll(item.getData().game_list);
        RecyclerView mRecyclerView = holder.getView(ResourcesUtil.getViewID(mContext, "item_hor_recyclerview"));
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that adapter content changes do not resize it, so it can skip a
        // layout pass when the data changes.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
    }

    //竖向列表的网络判断
    private void isWifiDialog(final String taskid) {
        // The confirm button (继续下载) starts the download for taskid; the cancel callback is empty,
        // so that choice only dismisses.
        LorvotraTipsDailog dailog = new LorvotraTipsDailog(mContext);
        dailog.replaceResource("", "继续下载", "去打开Wifi");
        dailog.setCommitButtonMsgColor("lorvotra_f37000");
        dailog.setMessage("您目前处于移动网络，继续下载将产生流量费用，是否继续下载");
        dailog.setMessageColor("lorvotra_646464");
        dailog.setDialogListener(new LorvotraTipsDailog.GameDialogListener() {
            @Override
            public void onclick() {
                DownloadManager.start("" + taskid);
            }

            @Override
            public void onCancelclick() {

            }

        });
        dailog.setTitleShow(false);
        dailog.setTitleRightButtonShow(false);
        dailog.show();
    }


    /**
     * The game name and the final link are passed to the web activity under the "gamename" and
     * "h5link" extras.
     */
    private void jumpWeb(String gamename, String gamelink) {
        Intent intent = new Intent(mContext, LorvoTra_WebGameActivity3.class);
        intent.putExtra("gamename", gamename);
        intent.putExtra("h5link", gamelink);
        mContext.startActivity(intent);
    }

}
