/*
 * Builds one page of the home banner carousel from a HomeBannerBean. onCreateView inflates the
 * banner layout, fills in the name, description, background and logo, and puts a
 * DownloadProgressButton into the download container. For type-3 games with a link, it registers
 * these views with DownloaderObserver and restores any saved download state from LorvoTraUtils.
 * Three click targets follow: the progress container toggles start and pause, the play button
 * opens H5 games or installs, downloads or launches native apps, and the rest of the banner opens
 * the game detail page.
 */
package com.lorvotra.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dcproxy.framework.util.AppInfo;
import com.dcproxy.framework.util.DcHttpUtil;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.ResourcesUtil;
import com.dcproxy.framework.utils.ComUtil;
import com.dcproxy.framework.utils.DcToastUtil;
import com.dcproxy.framework.view.progressbutton.DownloadProgressButton;
import com.lorvotra.eventmodel.GameLinkEvent;
import com.lorvotra.hallui.demo.LorvoTra_DemoDetailActivity;
import com.lorvotra.hallui.main.LorvoTra_WebGameActivity3;
import com.lorvotra.listener.DoubleClickListener;
import com.lorvotra.utils.DownloaderDB;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.utils.download.DownloadManager;
import com.lorvotra.utils.download.Downloader;
import com.lorvotra.utils.download.DownloaderObserver;
import com.lorvotra.view.LorvotraTipsDailog;
import com.lorvotra.view.banner.BannerEntry;
import com.lorvotra.view.glide.GlideApp;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeBannerEntry implements BannerEntry<HomeBannerBean> {

	/**
	 * Bean shown by this entry; every click handler reads it when the click happens, not when the
	 * view is built.
	 */
	private HomeBannerBean mData = null;
	private Context mContext;
	/**
	 * Position passed in by the caller; only used in log messages.
	 */
	private int postion = 0;

	public HomeBannerEntry(HomeBannerBean data, Context context, int position) {
		mData = data;
		mContext = context;
		postion = position;
	}

	/**
	 * Everything is wired here, so each call builds a fresh view, a fresh progress button and
	 * fresh listeners bound to the same bean.
	 */
	@Override
	public View onCreateView(final ViewGroup parent) {

		// Layouts and view IDs are looked up by name strings rather than generated constants, so
		// these names must match the layout resources exactly.
		View view = LayoutInflater.from(parent.getContext()).inflate(ResourcesUtil.getLayoutId(parent.getContext(),
				"lorvotra_home_view_banner_item2"), parent, false);

		RelativeLayout lorvotra_banner_game_rl = (RelativeLayout) view.findViewById(ResourcesUtil.getViewID(
				parent.getContext(), "lorvotra_banner_game_rl"));

		ImageView lorvotra_banner_imgbg = (ImageView) view.findViewById(ResourcesUtil.getViewID(parent.getContext(),
				"lorvotra_banner_imgbg"));

		ImageView lorvotra_banner_game_imghead = (ImageView) view.findViewById(ResourcesUtil.getViewID(
				parent.getContext(), "lorvotra_banner_game_imghead"));

		TextView lorvotra_banner_game_name_tv = (TextView) view.findViewById(ResourcesUtil.getViewID(parent.getContext(),
				"lorvotra_banner_game_name_tv"));

		TextView lorvotra_banner_game_info_tv = (TextView) view.findViewById(ResourcesUtil.getViewID(parent.getContext(),
				"lorvotra_banner_game_info_tv"));

		lorvotra_banner_game_name_tv.setText(mData.game_name);
		lorvotra_banner_game_info_tv.setText(mData.game_desc);

		GlideApp.with(parent.getContext()).load(mData.game_big_pic).into(lorvotra_banner_imgbg);
		GlideApp.with(parent.getContext()).load(mData.game_logo).into(lorvotra_banner_game_imghead);

		Button lorvotra_banner_game_btn = (Button) view.findViewById(ResourcesUtil.getViewID(parent.getContext(),
				"lorvotra_banner_game_btn"));

		final ViewGroup lorvotra_update_down_btn = (ViewGroup) view.findViewById(ResourcesUtil.getViewID(mContext,
				"lorvotra_update_down_btn"));// 下载进度条按钮

		// 按钮
		final DownloadProgressButton lorvotra_update_btn = new DownloadProgressButton(mContext);
		// The progress button is built in code to fill its container. It starts in state 0 with
		// zero progress and the text 开始玩, and state 0 is one of the states the container's click
		// handler treats as startable.
		FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		lorvotra_update_btn.setLayoutParams(mParams);
		lorvotra_update_btn.setShowBorder(false);
		lorvotra_update_btn.setCurrentText("开始玩");
		lorvotra_update_btn.setState(0);
		lorvotra_update_btn.setProgress(0);
		lorvotra_update_down_btn.addView(lorvotra_update_btn, mParams);

		// Only type-3 games with a non-empty link get download wiring, and game_link must be
		// non-null because length() is called on it. Example: game_type 3 with a link registers
		// the views with DownloaderObserver, while types 1 and 2 skip this block.
		if (mData.game_link.length() > 0 && mData.game_type == 3) {
			DownloaderObserver.getInstance().downLoadGame(mContext, lorvotra_update_down_btn, lorvotra_banner_game_btn,
					lorvotra_update_btn, mData.game_link, mData.game_id);
			// The saved state map is keyed by the game id as a string. State "2" shows the
			// progress button at the saved percentage with 继续, and state "1" calls
			// DownloadManager.start again. A missing key or any other value leaves the play button
			// as it is.
			if (LorvoTraUtils.getInstance().getMapDownloadState() != null) {
				if (LorvoTraUtils.getInstance().getMapDownloadState().get("" + mData.game_id) != null) {
					if (LorvoTraUtils.getInstance().getMapDownloadState().get("" + mData.game_id).equals("2")) {
						lorvotra_banner_game_btn.setVisibility(View.GONE);
						lorvotra_update_down_btn.setVisibility(View.VISIBLE);

						// The progress map value is unboxed into a float, so it must hold an entry
						// for this id whenever the state is "2".
						float per = LorvoTraUtils.getInstance().getMapDownloadProgess().get("" + mData.game_id);
						lorvotra_update_btn.setProgress(per);
						lorvotra_update_btn.setState(2);
						lorvotra_update_btn.setProgressText("继续", per);
					} else if (LorvoTraUtils.getInstance().getMapDownloadState().get("" + mData.game_id).equals("1")) {
						DownloadManager.start("" + mData.game_id);
					}
				}
			}
		}

		// Tapping the progress container in state 0 or 2 sets state 1 and starts the task keyed by
		// the game id; any other state pauses it. onFastClick is empty, so clicks routed there do
		// nothing.
		lorvotra_update_down_btn.setOnClickListener(new DoubleClickListener() {
			@Override
			protected void onSingleClick() {
				if (lorvotra_update_btn.getState() == 0
						|| lorvotra_update_btn.getState() == 2) {
					lorvotra_update_btn.setState(1);
					DownloadManager.start("" + mData.game_id);
				} else {
					DownloadManager.pause("" + mData.game_id);
				}
			}

			@Override
			protected void onFastClick() {

			}
		});

		lorvotra_banner_game_btn.setOnClickListener(new DoubleClickListener() {

			@Override
			public void onSingleClick() {

				DcLogUtil.d("单击开始游戏：" + postion);
				// Both the generic banner event and the play-button event are sent with the game
				// id before any branch, so a click is counted even when the launch then stops.
				DcHttpUtil.sendEvent("click_yxdt_banner", "event", mData.game_id + "", "");
				DcHttpUtil.sendEvent("click_yxdt_banner_ksw", "event", mData.game_id + "", "");

				// Types 1 and 2 are H5 games; every other type takes the native path.
				if (mData.game_type == 1 || mData.game_type == 2) {// H5游戏

					// Without a login the user sees a toast, and a GameLinkEvent carrying the
					// name, link and type is posted. The handler then returns without opening the
					// game.
					if (!LorvoTraUtils.getInstance().isLogin) {
						DcToastUtil.showToast(mContext, "您还未登录，请先登录");
						EventBus.getDefault().post(
								new GameLinkEvent("action_gametomine_ui", mData.game_name, mData.game_link,
										mData.game_type));
						return;
					}

					String gameurl = mData.game_link;
					// Only type 1 gets the session token. It is joined with &, so the link is
					// expected to already carry a query string: a?x=1 becomes a?x=1&sdk_token=T.
					if (mData.game_type == 1) {
						gameurl = gameurl + "&sdk_token=" + LorvoTraUtils.getInstance().LorvoTra_Token;
					}
					jumpWeb(mData.game_name, gameurl);
				} else {// Native游戏

					DcLogUtil.d("banner 点击native game" + mData.package_name);
					// An empty package name stops here with a toast, because both the installed
					// check and the launch need it.
					if (TextUtils.isEmpty(mData.package_name)) {
						DcToastUtil.showToast(mContext, "打开游戏错误 package_name is empty");
						return;
					}

					// An installed app is launched directly. Otherwise the download record decides
					// whether to install, download or do nothing.
					if (ComUtil.isAppInstalled(mContext, mData.package_name)) {
						DcLogUtil.d("游戏详情点击启动游戏");
						LorvoTraUtils.openApp(mContext, mData.package_name);
					} else {

						if (mData.game_link.length() > 0) {
							// The DownloaderDB record for this game id is tried first, and
							// DownloadManager's downloader is the fallback. If neither exists, the
							// click has no effect.
							List<Downloader> downloaders = new DownloaderDB().loadDownLoaderByTaskId("" + mData.game_id);
							Downloader downloader = null;
							if (downloaders != null && downloaders.size() > 0) {
								DcLogUtil.d("首页游戏列表点击读取本地downloaders=" + downloaders.size());
								downloader = downloaders.get(0);
							}
							if (downloader == null) {
								DcLogUtil.d("首页游戏列表点击读取本地downlaod为空");
								downloader = DownloadManager.getDownloader("" + mData.game_id);
							}
							if (downloader != null) {
								// The downloaded file is the downloader's directory and file name
								// joined with /.
								File downloadFile = new File(downloader.getFilePath() + "/" + downloader.getFileName());
								DcLogUtil.d("首页游戏列表点击读取本地downloadFile=" + downloadFile.getAbsolutePath());

								// The app is installed only when the file exists and the
								// downloader reports done; otherwise the download is started.
								if (downloadFile.exists() && downloader.isDownDone()) {
									LorvoTraUtils.installApp(mContext, mData.package_name, downloadFile);
								} else {
									// On Wi-Fi the download starts at once, on mobile data
									// isWifiDialog asks first, and with no network a toast is
									// shown.
									if (AppInfo.isNetworkAvailable(mContext)) {
										if (AppInfo.isWifi(mContext)) {
											DownloadManager.start("" + mData.game_id);
										} else {// 提示不是WiFi
											isWifiDialog("" + mData.game_id);
										}
									} else {// 无网络
										DcToastUtil.showToast(mContext, "网络错误");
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

		// A tap anywhere else on the banner row sends the detail event and opens the detail
		// activity, passing the game id as the string extra gameid.
		lorvotra_banner_game_rl.setOnClickListener(new DoubleClickListener() {

			@Override
			protected void onSingleClick() {

				DcLogUtil.d("单击跳转游戏详情：" + postion);
				DcHttpUtil.sendEvent("click_yxdt_banner", "event", mData.game_id + "", "");
				DcHttpUtil.sendEvent("click_yxdt_banner_yxxqy", "event", mData.game_id + "", "");

				Intent intent = new Intent(parent.getContext(), LorvoTra_DemoDetailActivity.class);
				intent.putExtra("gameid", mData.game_id + "");
				parent.getContext().startActivity(intent);
			}

			@Override
			protected void onFastClick() {
			}
		});

		return view;
	}

	/**
	 * Warns that the download will use mobile data. Confirming starts the task with the given id
	 * and cancelling does nothing. The dialog's title and its right title button are hidden.
	 */
	private void isWifiDialog(final String taskid) {
		LorvotraTipsDailog dailog = new LorvotraTipsDailog(mContext);
		// 替换资源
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
	 * Opens the H5 game page, passing the name and the final link, token included for type 1, as
	 * the gamename and h5link extras.
	 */
	private void jumpWeb(String gamename, String link) {
		Intent intent = new Intent(mContext, LorvoTra_WebGameActivity3.class);
		intent.putExtra("gamename", gamename);
		intent.putExtra("h5link", link);
		mContext.startActivity(intent);
	}

	/**
	 * No title or subtitle is supplied; the name and description are drawn inside the inflated
	 * banner view instead.
	 */
	@Override
	public CharSequence getSubTitle() {
		return null;
	}

	@Override
	public CharSequence getTitle() {
		return null;
	}

	@Override
	public HomeBannerBean getValue() {
		return null;
	}

	@Override
	public boolean same(BannerEntry entry) {
		return false;
	}

}
