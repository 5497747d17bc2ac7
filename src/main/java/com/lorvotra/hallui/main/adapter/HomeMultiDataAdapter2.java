/*
 * Builds the home screen's mixed list. Each HomelistBean2 row picks a holder by its show_type, and
 * that holder binds one part of the row: a rotating banner, an icon list, one fixed picture, or a
 * horizontal or vertical strip of games. Clicks on banners, icons and the fixed picture run the
 * same chain of type-string checks. That chain opens a web page, a fragment inside
 * LorvoTra_Activity2 or a game detail screen, or else shows a toast. Game strip clicks open the
 * game detail screen directly. Holders look up their row again through getItem when a click
 * arrives, so a click acts on whatever row sits at that position at that moment.
 */
package com.lorvotra.hallui.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dcproxy.framework.util.DcHttpUtil;
import com.dcproxy.framework.utils.DcToastUtil;
import com.prilelor.base.AppAdapter;
import com.prilelor.base.BaseAdapter;
import com.prilelor.layout.WrapRecyclerView;
import com.lorvotra.aop.SingleClick;
import com.lorvotra.hallui.adapter.HomeClassAdapter;
import com.lorvotra.hallui.adapter.HomeLandscpeAdapter;
import com.lorvotra.hallui.adapter.HomePortraitAdapter;
import com.lorvotra.hallui.demo.DemoCentreFragment2;
import com.lorvotra.hallui.gift.GiftFragment2;
import com.lorvotra.hallui.main.LorvoTra_GameDetailActivity2;
import com.lorvotra.hallui.main.LorvoTra_WebGameActivity2;
import com.lorvotra.hallui.main.LorvoTra_WebGameActivity3;
import com.lorvotra.hallui.mine.MineFragment2;
import com.lorvotra.main.LorvoTra_Activity2;
import com.lorvotra.model.HomeActivitiecBean;
import com.lorvotra.model.HomeBannerBean2;
import com.lorvotra.model.HomeBiglistBean2;
import com.lorvotra.model.HomelistBean2;
import com.lorvotra.view.glide.GlideApp;
import com.lorvotra.xbhy.R;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.List;

public class HomeMultiDataAdapter2 extends AppAdapter<HomelistBean2> {

    /**
     * Kept for the adapter's whole life and handed to every banner on each bind, so the banner can
     * follow the host's lifecycle.
     */
    private LifecycleOwner mowner;
    public HomeMultiDataAdapter2(Context context, LifecycleOwner owner) {
        super(context);
        this.mowner = owner;
    }

    /**
     * The row's show_type is used as the RecyclerView view type without any mapping, so it must
     * match the cases in onCreateViewHolder below.
     */
    @Override
    public int getItemViewType(int position) {
        return getData().get(position).show_type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Example: show_type 3 gives LandscapeViewHolder, while a value such as 7 or -1 falls to
        // the default SimpleHolder built on the view2 layout.
        switch (viewType) {
            case 0:
                return new bannerViewHolder();
            case 1:
                return new ClassViewHolder();
            case 2:
                return new MoveViewHolder();
            case 3:
                return new LandscapeViewHolder();
            case 4:
                return new PortraitViewHolder();
            default:
                return new SimpleHolder(R.layout.lorvotra_home_head_banner_view2);
        }
    }


    /**
     * Shows one row's game list as a horizontal strip, with the row's short_name as the header
     * text.
     */
    private final class LandscapeViewHolder extends ViewHolder implements BaseAdapter.OnItemClickListener {

        private WrapRecyclerView rv_status_list;
        private TextView item_hor_title_tv;
        private TextView item_hor_title_desc;
        private LandscapeViewHolder() {
            super(R.layout.lorvotra_home_head_banner_view6);
            rv_status_list = (WrapRecyclerView) findViewById(R.id.rv_status_list);
            item_hor_title_desc = (TextView) findViewById(R.id.item_hor_title_desc);
        }
        @Override
        public void onBindView(int position) {
            item_hor_title_desc.setText(getItem(position).short_name);
            // A new adapter and layout manager are made on every bind, so a recycled holder never
            // keeps the previous row's games, at the cost of new objects each time.
            HomeLandscpeAdapter adapter = new HomeLandscpeAdapter(getContext());
            adapter.setData(getItem(position).game);
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);

            rv_status_list.setLayoutManager(manager);
            // This holder is the listener, so taps inside the strip come back to onItemClick below
            // with an index into the game list.
            adapter.setOnItemClickListener(this);
            rv_status_list.setAdapter(adapter);
        }

        @SingleClick
        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {


            // getLayoutPosition picks the outer row, and position indexes that row's game list.
            // Example: tapping the third game of row 4 reads getItem(4).game.get(2) and passes
            // both its id and the whole bean on.
            HomeBiglistBean2 HomeBiglistBeans = getItem(getLayoutPosition()).game.get(position);
            LorvoTra_GameDetailActivity2.start(getContext(),getItem(getLayoutPosition()).game.get(position).id,HomeBiglistBeans);

        }

    }

    /**
     * Same flow as the landscape holder, but the games are listed vertically.
     */
    private final class PortraitViewHolder extends ViewHolder implements BaseAdapter.OnItemClickListener {

        private WrapRecyclerView mBanner_list;
        private TextView item_hor_title_tv;
        private TextView item_hor_title_desc;
        private PortraitViewHolder() {
            super(R.layout.lorvotra_home_head_banner_view7);
            mBanner_list = (WrapRecyclerView) findViewById(R.id.rv_status_list);
            item_hor_title_desc = (TextView) findViewById(R.id.item_hor_title_desc);
        }
        @Override
        public void onBindView(int position) {
            item_hor_title_desc.setText(getItem(position).short_name);
            HomePortraitAdapter adapter = new HomePortraitAdapter(getContext());
            adapter.setOnItemClickListener(this);
            adapter.setData(getItem(position).game);
            // A LinearLayoutManager with no orientation set lays out vertically, which is what
            // makes this a portrait list.
            mBanner_list.setLayoutManager(new LinearLayoutManager(getContext()));
            mBanner_list.setAdapter(adapter);
        }

        @SingleClick
        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {

            // Same row and game lookup as the landscape holder, using the layout position of this
            // outer row.
            HomeBiglistBean2 HomeBiglistBeans = getItem(getLayoutPosition()).game.get(position);
            LorvoTra_GameDetailActivity2.start(getContext(),getItem(getLayoutPosition()).game.get(position).id,HomeBiglistBeans);

        }

    }

    /**
     * Shows the row's banner list as a looping carousel, with an image overlaid at the bottom, and
     * sends each page tap through the type chain.
     */
    private final class bannerViewHolder extends ViewHolder {

        private Banner mBanner_list;
        private ImageView mBannerBg;
        private bannerViewHolder() {
            super(R.layout.lorvotra_home_head_banner_view3);
            mBanner_list = (Banner) findViewById(R.id.vp_view_pager);
            // Looping is switched on once, when the holder is created, and is not repeated on each
            // bind.
            mBanner_list.isAutoLoop(true);
        }

        @Override
        public void onBindView(int position) {
            // Each banner page loads its pic with Glide, showing the placeholder drawable until
            // the image arrives.
            List<HomeBannerBean2> homeBannerLVBeans = getItem(position).banner;
            mBanner_list.setAdapter(new BannerImageAdapter<HomeBannerBean2>(homeBannerLVBeans) {
                @Override
                public void onBindView(BannerImageHolder holder, HomeBannerBean2 data, int position, int size) {
                    Glide.with(holder.itemView)
                            .load(data.pic)
                            .placeholder(R.drawable.lorvotra_home_placeholder_banner)
                            .into(holder.imageView);
                }
            });

            //背景
            ImageView imageView = new ImageView(getContext());
            // The overlay is added directly as a child of the Banner view, stretched to full width
            // with FIT_XY and pinned to the bottom by gravity.
            imageView.setImageResource(R.drawable.lorvotra_home_banner_plt);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM;
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // mBannerBg is null only on the first bind of this holder. Later binds remove the old
            // overlay first, or a recycled holder would stack one more bottom image per bind.
            if (mBannerBg != null) {
                mBanner_list.removeView(mBannerBg);
            }
            mBannerBg = imageView;
            mBanner_list.addView(imageView,layoutParams);

            //绑定生命周期
            mBanner_list.addBannerLifecycleObserver(mowner);
            // A new RectangleIndicator is set on each bind, replacing the one from the previous
            // bind.
            mBanner_list.setIndicator(new RectangleIndicator(getContext()));

            mBanner_list.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(Object data, int position) {
                    // getAdapterPosition picks the row and position is the tapped page's index.
                    // The click event with that banner's id is sent before any navigation.
                    DcHttpUtil.sendEvent("click_home_page_rollbanner_count", "event", getItem(getAdapterPosition()).banner.get(position).id, "");
                    HomeBannerBean2 homeBannerLVBean = getItem(getAdapterPosition()).banner.get(position);
                    // "url" opens LorvoTra_WebGameActivity3 and "h5url" opens
                    // LorvoTra_WebGameActivity2. Both get the fixed title "待定" and the link under
                    // "h5link". Reserved and unknown types only show the "敬请期待" toast. type must
                    // not be null because equals is called on it.
                    if(homeBannerLVBean.type.equals("url")){
                        Intent intent = new Intent(getContext(), LorvoTra_WebGameActivity3.class);
                        intent.putExtra("gamename", "待定");
                        intent.putExtra("h5link",homeBannerLVBean.url);
                        getContext().startActivity(intent);
                    }else if(homeBannerLVBean.type.equals("gift")){
                        LorvoTra_Activity2.start(getContext(), GiftFragment2.class);
                    }else if(homeBannerLVBean.type.equals("activity")){
                        LorvoTra_Activity2.start(getContext(), DemoCentreFragment2.class);
                    }else if(homeBannerLVBean.type.equals("user")){
                        LorvoTra_Activity2.start(getContext(), MineFragment2.class);
                    }else if(homeBannerLVBean.type.equals("myGift")){
                        DcToastUtil.showToast(getContext(), "敬请期待");
                    }else if(homeBannerLVBean.type.equals("myGame")){
                        DcToastUtil.showToast(getContext(), "敬请期待");
                    }else if(homeBannerLVBean.type.equals("voucher")){
                        DcToastUtil.showToast(getContext(), "敬请期待");
                    }else if(homeBannerLVBean.type.equals("game")){
                        // gid must hold a decimal integer string, because Integer.parseInt throws
                        // NumberFormatException otherwise. No bean is passed, so the detail screen
                        // gets only the id.
                        LorvoTra_GameDetailActivity2.start(getContext(),Integer.parseInt(homeBannerLVBean.gid),null);
                    }else if(homeBannerLVBean.type.equals("h5url")){
                        Intent intent = new Intent(getContext(), LorvoTra_WebGameActivity2.class);
                        intent.putExtra("gamename", "待定");
                        intent.putExtra("h5link",homeBannerLVBean.url);
                        getContext().startActivity(intent);
                    }else if(homeBannerLVBean.type.equals("dev")){
                        DcToastUtil.showToast(getContext(), "敬请期待");
                    }else {
                        DcToastUtil.showToast(getContext(), "敬请期待");
                    }
                }
            });

        }

    }

    /**
     * Binds the row's icons list and sends icon taps through the same type chain as the banners,
     * but no click event is sent.
     */
    private final class ClassViewHolder extends ViewHolder implements BaseAdapter.OnItemClickListener {

        private WrapRecyclerView mBanner_list;
        private ClassViewHolder() {
            super(R.layout.lorvotra_home_head_banner_view4);
            mBanner_list = (WrapRecyclerView) findViewById(R.id.rv_status_list);
        }
        @Override
        public void onBindView(int position) {
            // Like the other list holders, it builds a fresh adapter per bind. No layout manager
            // is set here, so the list uses whatever the layout gives it.
            HomeClassAdapter adapter = new HomeClassAdapter(getContext());
            adapter.setData(getItem(position).icons);
            adapter.setOnItemClickListener(this);
            mBanner_list.setAdapter(adapter);
        }

        @SingleClick
        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {

            // The row comes from getAdapterPosition, while the game strips use getLayoutPosition.
            // type must be non-null, because equals is called on it.
            HomeActivitiecBean homeActivitiecBean = getItem(getAdapterPosition()).icons.get(position);
            if (homeActivitiecBean.type.equals("url")) {
                Intent intent = new Intent(getContext(), LorvoTra_WebGameActivity3.class);
                intent.putExtra("gamename", "待定");
                intent.putExtra("h5link", homeActivitiecBean.url);
                getContext().startActivity(intent);
            } else if (homeActivitiecBean.type.equals("gift")) {
                LorvoTra_Activity2.start(getContext(), GiftFragment2.class);
            } else if (homeActivitiecBean.type.equals("activity")) {
                LorvoTra_Activity2.start(getContext(), DemoCentreFragment2.class);
            } else if (homeActivitiecBean.type.equals("user")) {
                LorvoTra_Activity2.start(getContext(), MineFragment2.class);
            } else if (homeActivitiecBean.type.equals("myGift")) {
                DcToastUtil.showToast(getContext(), "敬请期待");
            } else if (homeActivitiecBean.type.equals("myGame")) {
                DcToastUtil.showToast(getContext(), "敬请期待");
            } else if (homeActivitiecBean.type.equals("voucher")) {
                DcToastUtil.showToast(getContext(), "敬请期待");
            } else if (homeActivitiecBean.type.equals("game")) {
                // Same numeric precondition on gid as the banner's game branch. A null bean means
                // only the id reaches the detail screen.
                LorvoTra_GameDetailActivity2.start(getContext(), Integer.parseInt(homeActivitiecBean.gid), null);
            } else if (homeActivitiecBean.type.equals("h5url")) {
                Intent intent = new Intent(getContext(), LorvoTra_WebGameActivity2.class);
                intent.putExtra("gamename", "待定");
                intent.putExtra("h5link", homeActivitiecBean.url);
                getContext().startActivity(intent);
            } else if (homeActivitiecBean.type.equals("dev")) {
                DcToastUtil.showToast(getContext(), "敬请期待");
            } else {
                DcToastUtil.showToast(getContext(), "敬请期待");
            }


        }

    }

    /**
     * Shows only the first entry of the row's banner list as one fixed, clickable picture. Any
     * further entries are ignored.
     */
    private final class MoveViewHolder extends ViewHolder {
        private ImageView mgamehall_imgbg;
        private MoveViewHolder() {
            super(R.layout.lorvotra_home_head_banner_view5);
            mgamehall_imgbg = (ImageView) findViewById(R.id.lorvotra_imgbg);
            // The holder itself is the click listener, so taps land in onClick below, which checks
            // which view was tapped.
            mgamehall_imgbg.setOnClickListener(this);
        }
        @Override
        public void onBindView(int position) {
            // The catch covers a missing or empty banner list: get(0) then throws, and the stack
            // trace is printed, so the image is simply left as it was instead of the bind
            // crashing.
            try {
                List<HomeBannerBean2> lluScrollPicturBeans = getItem(position).banner;
                GlideApp.with(getContext())
                        .load(lluScrollPicturBeans.get(0).pic)
                        .placeholder(R.drawable.lorvotra_home_placeholder_move)
                        .into(mgamehall_imgbg);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            // The fixed-banner event is sent with the first banner's id as soon as onClick runs,
            // before the check on which view was tapped.
            DcHttpUtil.sendEvent("click_home_page_fixedbanner_count", "event", getItem(getAdapterPosition()).banner.get(0).id, "");
            // Only taps on the picture go on to navigate. They use the same type chain, again
            // reading entry 0 of the banner list.
            if (view == mgamehall_imgbg) {
                HomeBannerBean2 homeBannerLVBean = getItem(getAdapterPosition()).banner.get(0);
                if(homeBannerLVBean.type.equals("url")){
                    Intent intent = new Intent(getContext(), LorvoTra_WebGameActivity3.class);
                    intent.putExtra("gamename", "待定");
                    intent.putExtra("h5link",homeBannerLVBean.url);
                    getContext().startActivity(intent);
                }else if(homeBannerLVBean.type.equals("gift")){
                    LorvoTra_Activity2.start(getContext(), GiftFragment2.class);
                }else if(homeBannerLVBean.type.equals("activity")){
                    LorvoTra_Activity2.start(getContext(), DemoCentreFragment2.class);
                }else if(homeBannerLVBean.type.equals("user")){
                    LorvoTra_Activity2.start(getContext(), MineFragment2.class);
                }else if(homeBannerLVBean.type.equals("myGift")){
                    DcToastUtil.showToast(getContext(), "敬请期待");
                }else if(homeBannerLVBean.type.equals("myGame")){
                    DcToastUtil.showToast(getContext(), "敬请期待");
                }else if(homeBannerLVBean.type.equals("voucher")){
                    DcToastUtil.showToast(getContext(), "敬请期待");
                }else if(homeBannerLVBean.type.equals("game")){
                    LorvoTra_GameDetailActivity2.start(getContext(),Integer.parseInt(homeBannerLVBean.gid),null);
                }else if(homeBannerLVBean.type.equals("h5url")){
                    Intent intent = new Intent(getContext(), LorvoTra_WebGameActivity2.class);
                    intent.putExtra("gamename", "待定");
                    intent.putExtra("h5link",homeBannerLVBean.url);
                    getContext().startActivity(intent);
                }else if(homeBannerLVBean.type.equals("dev")){
                    DcToastUtil.showToast(getContext(), "敬请期待");
                }else {
                    DcToastUtil.showToast(getContext(), "敬请期待");
                }
            }
        }
    }


}
