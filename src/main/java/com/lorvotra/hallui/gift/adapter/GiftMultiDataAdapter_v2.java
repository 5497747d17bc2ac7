/*
 * Builds a gift page from items whose show_type picks the row: 0 gives a banner gallery, 1 gives a
 * vertical nested gift list, and any other value inflates a fixed layout. The banner row draws a
 * blurred, tinted copy of the current page's image behind the gallery and swaps it whenever the
 * page changes. Tapping a banner page reports a click event and then requires login. A claimed
 * gift has its code copied to the clipboard; otherwise a claim dialog opens and sends a GET with
 * the gift id and token. A blocking wait dialog shows until that request completes, and the
 * returned code then appears in a hint dialog.
 */
package com.lorvotra.hallui.gift.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.dcproxy.framework.util.DcHttp;
import com.dcproxy.framework.util.DcHttpUtil;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.utils.DcToastUtil;
import com.dcproxy.framework.utils.common.util.DensityUtil;
import com.prilelor.base.AppAdapter;
import com.prilelor.base.BaseAdapter;
import com.prilelor.base.BaseDialog;
import com.prilelor.layout.WrapRecyclerView;
import com.lorvotra.eventmodel.GameLinkEvent;
import com.lorvotra.hallui.base.BaseHttpUtils;
import com.lorvotra.hallui.dialog.DcGetGiftDialog;
import com.lorvotra.hallui.dialog.DcGetGiftHihtDialog;
import com.lorvotra.hallui.dialog.WaitDialog;
import com.lorvotra.hallui.gift.model.GiftlistBean2;
import com.lorvotra.hallui.gift.model.giftBannerBean2;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.view.glide.GlideApp;
import com.lorvotra.xbhy.R;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.listener.OnPageChangeListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.ColorFilterTransformation;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftMultiDataAdapter_v2 extends AppAdapter<GiftlistBean2> {

    public GiftMultiDataAdapter_v2(Context context) {
        super(context);
    }

    /**
     * show_type is returned unchanged as the view type, so its values must match the cases in
     * onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return getData().get(position).show_type;
    }

    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case 0:
                return new bannerViewHolder();
            case 1:
                return new PortraitViewHolder();
            default:
                // Any view type other than 0 or 1 falls through to this fixed layout.
                return new SimpleHolder(R.layout.lorvotra_home_head_banner_view2);//   竖着的
        }
    }

    private final class bannerViewHolder extends BaseAdapter<?>.ViewHolder {
        /**
         * Field initializers run after the super constructor has inflated the layout, so these
         * lookups find views inside that layout.
         */
        private ImageView image = (ImageView) findViewById(cn.jzvd.R.id.image);
        private Banner mBanner_list = (Banner) findViewById(R.id.vp_view_pager);

        private bannerViewHolder() {
            super(R.layout.lorvotra_gift_head_banner_view3);
            // Turns off automatic paging, so the gallery moves only when the user swipes.
            mBanner_list.isAutoLoop(false);
            // The gallery values come from screen height. Below 1800 they are 150 and 30. Heights
            // in 1800–2350 give reveal 4, 5, 7 or 10 by range, and heights above 2350 give 15. The
            // exact boundaries 1800, 1950, 2000, 2100 and 2350 match no branch and keep the
            // defaults 110 and 10. For example, 1920 gives reveal 4 and 2000 gives reveal 10.
            int screenHeight=DensityUtil.getScreenHeight();
            int revealWidth=110;
            int reveal=10;
            if(screenHeight<1800){
                revealWidth=150;
                reveal=30;
            }else if(screenHeight>1800&&screenHeight<1950){
                reveal=4;
            }else if(screenHeight>1950&&screenHeight<2000){
                reveal=5;
            }else if(screenHeight>2000&&screenHeight<2100){
                reveal=7;
            }else if(screenHeight>2100&&screenHeight<2350){
                reveal=10;
            }
            else if(screenHeight>2350){
                reveal=15;
            }

            DcLogUtil.d("屏幕高度: "+screenHeight);
            DcLogUtil.d("设置page: "+reveal);
            mBanner_list.setBannerGalleryEffect(revealWidth, reveal);
        }

        @Override
        public void onBindView(int position) {
            // A new GiftBannerAdapter is built on every bind from this item's banner list.
            final List<giftBannerBean2> banner = getItem(position).banner;
            GiftBannerAdapter adapter = new GiftBannerAdapter(banner);


            // BlurTransformation(10, 3) blurs with radius 10 at sampling 3, and the color filter
            // then tints the result with black10 to darken the background.
            MultiTransformation multi = new MultiTransformation<>(new BlurTransformation(10, 3), new ColorFilterTransformation(getContext().getResources().getColor(R.color.black10)));
            // With an empty banner list, no background is loaded and the image view keeps whatever
            // it showed before.
            if (banner.size() > 0) {
                GlideApp.with(getContext())
                        .load(banner.get(0).banner)
                        .apply(RequestOptions.bitmapTransform(multi))
                        .into(image);
            }

            mBanner_list.setAdapter(adapter);
            mBanner_list.addOnPageChangeListener(new OnPageChangeListener() {
                @Override
                public void onPageSelected(int i) {
                    // The selected index i is used directly to index the banner list.
                    MultiTransformation multi = new MultiTransformation<>(new BlurTransformation(10, 3), new ColorFilterTransformation(getContext().getResources().getColor(R.color.black10)));
                    GlideApp.with(getContext())
                            .load(banner.get(i).banner)
                            .dontAnimate()//不使用过渡动画
                            .placeholder(image.getDrawable())//加载中显示原来的图片
                            .apply(RequestOptions.bitmapTransform(multi))
                            .into(image);
                }

                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
            mBanner_list.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(Object o, int position1) {
                    // Reads the clicked page through getItem(position) at click time, not from the
                    // list captured at bind time. position1 indexes that banner list.
                    DcHttpUtil.sendEvent("click_giftbag_banner_numbers", "event", "" + getItem(position).banner.get(position1).id, "");

                    if (!LorvoTraUtils.getInstance().isLogin) {
                        DcToastUtil.showToast(getContext(), "您尚未登录，请先登录");
                        // The login request is posted sticky, so a subscriber that registers later
                        // still receives it.
                        EventBus.getDefault().postSticky(new GameLinkEvent("action_gametomine_login_ui","","",0));
                        return;
                    }

                    giftBannerBean2 data = getItem(position).banner.get(position1);
                    // Status 1 means the gift is already claimed, so its stored code goes straight
                    // to the clipboard with no network call.
                    if (data.status == 1) {
                        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        //将文本内容放到系统剪贴板里。
                        cm.setText(data.gift_code);
                        DcToastUtil.showToast(getContext(), "已把礼包码复制到剪切板");
                    } else {
                        // The dialog shows the validity period joined as start_time-end_time,
                        // together with the gift's content and instructions.
                        new DcGetGiftDialog.Builder(getContext())
                                .setData(data.gift_name, data.start_time + "-" + data.end_time, data.content, data.instructions)
                                .setListener(new DcGetGiftDialog.OnGetGiftListener() {
                                    @Override
                                    public void OnClick() {
                                        // The wait dialog cannot be cancelled, so it stays until
                                        // onComplete dismisses it.
                                        BaseDialog dialog = new WaitDialog.Builder(getContext())
                                                .setMessage("领取中...")
                                                //不允许用户点击返回键或者取消按钮取消
                                                .setCancelable(false)
                                                .create();
                                        dialog.show();

                                        Map<String, String> map = new HashMap<>();
                                        // The token stays an empty string when no user data is
                                        // present, and the request is still sent.
                                        String sdk_token = "";
                                        if (LorvoTraUtils.getInstance().getUserData() != null) {
                                            sdk_token = LorvoTraUtils.getInstance().getUserData().getSdkToken();
                                        }

                                        map.put("id", data.id);
                                        map.put("sdk_token", sdk_token);

                                        BaseHttpUtils httpUtils = new BaseHttpUtils();
                                        String url = "https://sdk.gifthall.example/box/?ct=gift&ac=draw";
                                        httpUtils.doGet(url, map, 2, new DcHttp.HttpCallback() {
                                            @Override
                                            public void onSuccess(JSONObject result) {
                                                try {
                                                    DcHttpUtil.sendEvent("receive_giftbag_banner_succ_numbers", "event", data.id, "");

                                                    String code = result.getString("code");
                                                    new DcGetGiftHihtDialog.Builder(getContext())
                                                            .setData(code)
                                                            .create().show();
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onSuccess(JSONArray result) {

                                            }

                                            @Override
                                            public void onFail(JSONObject grant) {

                                            }

                                            @Override
                                            public void onMessage(String result) {
                                                DcToastUtil.showToast(getContext(), result);
                                            }

                                            @Override
                                            public void onComplete() {
                                                // Closes the wait dialog once the request has
                                                // finished.
                                                if (dialog != null && dialog.isShowing()) {
                                                    dialog.dismiss();
                                                }
                                            }
                                        });
                                    }
                                }).create().show();
                    }

                }
            });
        }
    }

    /**
     * Row holder for show_type 1: a nested vertical list of this item's gifts.
     */
    private final class PortraitViewHolder extends BaseAdapter<?>.ViewHolder {
        private WrapRecyclerView mBanner_list = (WrapRecyclerView) findViewById(R.id.gift_list_view);

        private PortraitViewHolder() {
            super(R.layout.lorvotra_gift_head_banner_view4);
        }

        @Override
        public void onBindView(int position) {
            // Builds a new adapter and layout manager on every bind, so the nested list is fully
            // replaced each time the row is bound.
            GiftListAdapter2 adapter = new GiftListAdapter2(getContext());
            adapter.setData(getItem(position).gift);
            mBanner_list.setLayoutManager(new LinearLayoutManager(getContext()));
            mBanner_list.setAdapter(adapter);
        }
    }
}
