/*
 * Builds one picture page of the home banner carousel from a HomeBannerBean2. The layout is
 * inflated by resource name, the pic URL is loaded into the background image with Glide, and a tap
 * on that image is routed by type. A type of "url" opens the web game activity with that url, and
 * any other type opens the game detail activity for the numeric gid.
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

public class HomeBannerEntry2 implements BannerEntry<HomeBannerBean2> {

    /**
     * Set once by the constructor, then read both when the view is built and later when the image
     * is tapped.
     */
    HomeBannerBean2 mData = null;
    Context mContext;
    private int postion = 0;

    public HomeBannerEntry2(HomeBannerBean2 data, Context context, int position) {
        mData = data;
        mContext = context;
        postion = position;
    }

    @Override
    public View onCreateView(final ViewGroup parent) {

        View view = LayoutInflater.from(parent.getContext()).inflate(
                ResourcesUtil.getLayoutId(parent.getContext(), "lorvotra_home_view_banner_item3"), parent, false);

        ImageView lorvotra_banner_imgbg = (ImageView) view.findViewById(ResourcesUtil.getViewID(parent.getContext(),
                "lorvotra_banner_imgbg"));
        // Only the image is shown; no title or description views are filled for this banner kind.
        GlideApp.with(parent.getContext()).load(mData.pic).into(lorvotra_banner_imgbg);
        lorvotra_banner_imgbg.setOnClickListener(new View.OnClickListener() {
        	@SingleClick
        	@Override
        	public void onClick(View v) {
        		// type must be non-null, since equals is called on it. For any other type, gid
        		// must parse as an int: "42" opens detail for game 42, while a null or non-numeric
        		// gid throws NumberFormatException inside the click.
        		if (mData.type.equals("url")) {
					Intent intent = new Intent(mContext, LorvoTra_WebGameActivity2.class);
					// The page title extra is the fixed text 待定, not a name from the bean.
					intent.putExtra("gamename", "待定");
					intent.putExtra("h5link", mData.url);
					mContext.startActivity(intent);
				} else {
					LorvoTra_GameDetailActivity2.start(mContext, Integer.parseInt(mData.gid), null);
				}
        	}
        });
        return view;
    }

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

    private void jumpWeb(String gamename, String link) {
        Intent intent = new Intent(mContext, LorvoTra_WebGameActivity3.class);
        intent.putExtra("gamename", gamename);
        intent.putExtra("h5link", link);
        mContext.startActivity(intent);
    }

    @Override
    public CharSequence getSubTitle() {
        return null;
    }

    @Override
    public CharSequence getTitle() {
        return null;
    }

    @Override
    public HomeBannerBean2 getValue() {
        return null;
    }

    @Override
    public boolean same(BannerEntry entry) {
        return false;
    }
}
