/*
 * Shows a dimmed pop-up whose image is loaded from PrileLorConfig; tapping it opens whatever the
 * configured link type names. Closing the pop-up instead adds a 300-pixel floating image to the
 * supplied StatusLayout. That image runs the same link dispatch when tapped and then removes
 * itself. Three seconds after it appears, hideDage slides it partly toward a screen edge and fades
 * it. Both dispatches read the link, type and game id from PrileLorConfig at tap time and branch
 * on the exact type string; types with no target only show a toast.
 */
package com.lorvotra.hallui.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dcproxy.framework.PrileLorConfig;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.utils.DcToastUtil;
import com.prilelor.base.BaseDialog;
import com.prilelor.layout.StatusLayout;
import com.lorvotra.eventmodel.GameLinkEvent;
import com.lorvotra.hallui.demo.DemoCentreFragment2;
import com.lorvotra.hallui.gift.GiftFragment2;
import com.lorvotra.hallui.main.LorvoTra_GameDetailActivity2;
import com.lorvotra.hallui.main.LorvoTra_WebGameActivity2;
import com.lorvotra.hallui.main.LorvoTra_WebGameActivity3;
import com.lorvotra.hallui.mine.MineFragment2;
import com.lorvotra.main.LorvoTra_Activity2;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.view.glide.GlideApp;
import com.lorvotra.xbhy.R;

import org.greenrobot.eventbus.EventBus;

public class DcShowSceen {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {
        private final ImageView lorvotra_home_showscreen_colse;
        private final ImageView lorvotra_home_showscreen_GetGift;

        /**
         * Host layout that receives the floating image once the pop-up is closed; the image later
         * removes itself from it.
         */
        private StatusLayout mstatusLayout;

        public Builder(Activity activity,StatusLayout statusLayout) {
            super(activity);

            setContentView(R.layout.lorvotra_home_showsceen_dialog);

            mstatusLayout=statusLayout;

            lorvotra_home_showscreen_colse = findViewById(R.id.lorvotra_home_showscreen_colse);
            lorvotra_home_showscreen_GetGift = findViewById(R.id.lorvotra_home_showscreen_GetGift);

            setBackgroundDimAmount(0.7f);

            // The image's current drawable is the placeholder, so the layout's own picture stays
            // until the configured one loads.
            GlideApp.with(getActivity())
                    .load(PrileLorConfig.JYSL_SHOWSCREEN_BGIMPATH)
                    .placeholder(lorvotra_home_showscreen_GetGift.getDrawable())
                    .into(lorvotra_home_showscreen_GetGift);

            setOnClickListener(lorvotra_home_showscreen_colse,lorvotra_home_showscreen_GetGift);
        }

        //隐藏到边上去
        private void hideDage(final ImageView image) {

                // The left edge's screen position picks the direction: past the midpoint it moves
                // right by two fifths of its width, otherwise left by half. For a 300-pixel-wide
                // view that is +120 on the right side and -150 on the left.
                int[] imageLocation = new int[2];
                image.getLocationOnScreen(imageLocation);
                int x = imageLocation[0];
                int y = imageLocation[1];
                Log.d("tag", "x:" + x + " --- y:" + y);

            int width;
                if (x > getScreenWidth(getActivity()) / 2) {

                    width = image.getMeasuredWidth() * 2 / 5;
                } else {

                    width = -image.getMeasuredWidth() * 2 / 4;
                }

                // Animates translationX from 0 over 100 ms; only when it ends does alpha drop to
                // 0.7, so the image looks faded once it sits at the edge.
                ObjectAnimator anim = ObjectAnimator.ofFloat(image, "translationX", 0.0f, width);
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        DcLogUtil.d("动画缩进");
                        image.setAlpha(0.7f);
                    }
                });
                anim.setDuration(100);
                anim.start();

        }

        /**
         * Full display width in pixels, used to find the screen midpoint in hideDage.
         */
        public int getScreenWidth(Context context){
            return context.getResources().getDisplayMetrics().widthPixels;
        }
        /**
         * Display height in pixels; a quarter of it becomes the floating image's top margin.
         */
        public int getScreenHeight(Context context){
            return context.getResources().getDisplayMetrics().heightPixels;
        }

        @Override
        public void onClick(View v) {
            // Closing does more than dismiss: it creates the floating image that replaces the
            // pop-up.
            if (v == lorvotra_home_showscreen_colse) {

                dismiss();
                final ImageView imageView = new ImageView(getContext());

                // A new ImageView has no drawable, so there is no placeholder and nothing shows
                // until the small picture loads.
                GlideApp.with(getContext())
                        .load(PrileLorConfig.JYSL_SHOWSCREEN_BGIMPATH_MINPIC)
                        .placeholder(imageView.getDrawable())
                        .into(imageView);

                // The wrap-content size is overridden with a fixed 300 by 300 pixels. The image is
                // pinned to the right edge and vertically centred, then shifted down by the top
                // margin; on a 2000-pixel-tall display that margin is 500.
                FrameLayout.LayoutParams pLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                pLayoutParams.gravity= Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                pLayoutParams.height = 300;
                pLayoutParams.width = 300;

                pLayoutParams.topMargin=getScreenHeight(getActivity()) / 4;

                imageView.setLayoutParams(pLayoutParams);

                // The image is added to the host layout, so it stays after the dialog has closed.
                mstatusLayout.addView(imageView,pLayoutParams);

                // Tapping the floating image repeats the pop-up's dispatch and then removes the
                // image, except for h5url without login, where the early return keeps it on
                // screen.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //链接类型: 网页 url  |  礼包 gift  |  活动  activity  |  个人中心 user  |  礼包中心-个人 myGift  |  我的游戏（游戏管理）myGame  |  我的代金券 voucher  |   游戏中心某游戏 game | H5游戏 h5url

                        String Links=PrileLorConfig.JYSL_SHOWSCREEN_BGIMPATH_URI;// 链接 URL : 用于进入指定的内容、网页、游戏等链接
                        // The three PrileLorConfig values are read when the image is tapped, not when
                        // it is created.
                        String LinkType=PrileLorConfig.JYSL_SHOWSCREEN_BGIMPATH_TYPE;// 链接类型
                        String GameID=PrileLorConfig.JYSL_SHOWSCREEN_BGIMPATH_GID;// 游戏编号

                        // Types are matched exactly and case-sensitively; url opens the link in
                        // LorvoTra_WebGameActivity3 under a fixed game name.
                        if (LinkType.equals("url")){//打开自定义网页

                            Intent intent = new Intent(getContext(), LorvoTra_WebGameActivity3.class);
                            intent.putExtra("gamename","待定");
                            intent.putExtra("h5link",Links);
                            getContext().startActivity(intent);

                        }else if (LinkType.equals("gift")){//打开礼包

                            // gift, activity and user each open LorvoTra_Activity2 hosting the
                            // named fragment class.
                            LorvoTra_Activity2.start(getContext(), GiftFragment2.class);

                        }else if (LinkType.equals("activity")){//打开活动

                            LorvoTra_Activity2.start(getContext(), DemoCentreFragment2.class);

                        }else if (LinkType.equals("user")){//打开个人中心

                            LorvoTra_Activity2.start(getContext(), MineFragment2.class);

                        }else if (LinkType.equals("myGift")){//打开礼包中心-个人  (待定)
                            DcToastUtil.showToast(getContext(),"敬请期待");
                        }else if (LinkType.equals("myGame")){//打开我的游戏  (待定)
                            DcToastUtil.showToast(getContext(),"敬请期待");
                        }else if (LinkType.equals("voucher")){//打开代金券  (待定)
                            DcToastUtil.showToast(getContext(),"敬请期待");
                        }else if (LinkType.equals("game")){//打开游戏详情

                            // GameID must be a decimal integer for the game type, or parseInt
                            // throws NumberFormatException.
                            LorvoTra_GameDetailActivity2.start(getContext(), Integer.parseInt(GameID),null);
                        }else if (LinkType.equals("h5url")){//打开H5游戏

                            // h5url needs a logged-in user; otherwise a toast is shown and a
                            // GameLinkEvent carrying the link is posted on the default EventBus.
                            if (LorvoTraUtils.getInstance().isLogin){
                                Intent intent = new Intent(getContext(), LorvoTra_WebGameActivity2.class);
                                intent.putExtra("gamename","待定");
                                intent.putExtra("h5link",Links);
                                getContext().startActivity(intent);
                            }else{
                                DcToastUtil.showToast(getContext(),"您还未登录，请先登录");
                                EventBus.getDefault().post(new GameLinkEvent("action_gametomine_ui","待定",Links,1));
                                // Skipping removeView leaves the floating image in place for
                                // another tap after login.
                                return;
                            }

                        }else{
                            DcToastUtil.showToast(getContext(),"敬请期待");
                        }

                        // Reached by every branch except the not-logged-in h5url case, so the
                        // image disappears after one use.
                        mstatusLayout.removeView(imageView);
                    }
                });

                // 3秒后将浮窗缩到边上
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The Handler is created during a click on the main thread, so this runs
                        // there and may animate the view.
                        hideDage(imageView);
                    }
                }, 3000);

            }else if (v==lorvotra_home_showscreen_GetGift){//处理打开

                //链接类型: 网页 url  |  礼包 gift  |  活动  activity  |  个人中心 user  |  礼包中心-个人 myGift  |  我的游戏（游戏管理）myGame  |  我的代金券 voucher  |   游戏中心某游戏 game | H5游戏 h5url

                String Links=PrileLorConfig.JYSL_SHOWSCREEN_BGIMPATH_URI;// 链接
                String LinkType=PrileLorConfig.JYSL_SHOWSCREEN_BGIMPATH_TYPE;// 链接类型
                String GameID=PrileLorConfig.JYSL_SHOWSCREEN_BGIMPATH_GID;// 游戏ID

                // Same dispatch as the floating image, but no branch dismisses the pop-up, and
                // without login the h5url case just falls through.
                if (LinkType.equals("url")){//打开自定义网页

                    Intent intent = new Intent(getContext(), LorvoTra_WebGameActivity3.class);
                    intent.putExtra("gamename","待定");
                    intent.putExtra("h5link",Links);
                    getContext().startActivity(intent);

                }else if (LinkType.equals("gift")){//打开礼包

                    LorvoTra_Activity2.start(getContext(), GiftFragment2.class);

                }else if (LinkType.equals("activity")){//打开活动

                    LorvoTra_Activity2.start(getContext(), DemoCentreFragment2.class);

                }else if (LinkType.equals("user")){//打开个人中心

                    LorvoTra_Activity2.start(getContext(), MineFragment2.class);

                }else if (LinkType.equals("myGift")){//打开礼包中心-个人  (待定)
                    DcToastUtil.showToast(getContext(),"敬请期待");
                }else if (LinkType.equals("myGame")){//打开我的游戏  (待定)
                    DcToastUtil.showToast(getContext(),"敬请期待");
                }else if (LinkType.equals("voucher")){//打开代金券  (待定)
                    DcToastUtil.showToast(getContext(),"敬请期待");
                }else if (LinkType.equals("game")){//打开游戏详情

                    // As above, GameID must parse as an int for the game type.
                    LorvoTra_GameDetailActivity2.start(getContext(), Integer.parseInt(GameID),null);
                }else if (LinkType.equals("h5url")){//打开H5游戏

                    if (LorvoTraUtils.getInstance().isLogin){
                        Intent intent = new Intent(getContext(), LorvoTra_WebGameActivity2.class);
                        intent.putExtra("gamename","待定");
                        intent.putExtra("h5link",Links);
                        getContext().startActivity(intent);
                    }else{
                        DcToastUtil.showToast(getContext(),"您还未登录，请先登录");
                        EventBus.getDefault().post(new GameLinkEvent("action_gametomine_ui","待定",Links,1));
                    }

                }else{
                    // Any unlisted type, including an empty one, only shows the toast.
                    DcToastUtil.showToast(getContext(),"敬请期待");
                }
            }
        }
    }
}
