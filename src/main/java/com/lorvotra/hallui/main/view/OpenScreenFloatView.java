/*
 * Shows one draggable floating image in the SDK activity's window through WindowManager, and keeps
 * it a single shared instance. show() restores the saved position and adds the image. After a
 * two-second timer the image slides partly off its edge and dims. Dragging moves it sideways and,
 * within limits, up and down. On release it snaps to the nearer side edge, and every animation
 * step saves the "x|y" position to preferences before the timer restarts. A tap, found as a touch
 * that moved less than the touch slop, removes the image and opens a web page activity. The static
 * IS_SHOW flag guards each add, remove and layout update.
 */
package com.lorvotra.hallui.main.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dcproxy.framework.PrileLorConfig;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.SharePreferencesHelper;
import com.dcproxy.openapi.JyslSDK;
import com.lorvotra.hallui.main.LorvoTra_WebGameActivity3;
import com.lorvotra.utils.statusbar.StatusBarUtil;
import com.lorvotra.view.glide.GlideApp;
import com.lorvotra.xbhy.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class OpenScreenFloatView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {
    boolean tripIsAdded = false;
    private static OpenScreenFloatView instance;
    /**
     * Static, so the shown state survives onDestroy clearing the instance; show, hide and
     * updateView all check it.
     */
    private static final AtomicBoolean IS_SHOW = new AtomicBoolean();
    private WindowManager windowManager;
    private WindowManager.LayoutParams lp;
    private ImageView imageView;
    private int screenHeight;
    private int statusBarHeight = 0;

    /**
     * Raw screen coordinates at touch down. Moves are measured from here against
     * positionX/positionY, the layout offsets taken at the same moment.
     */
    private float downX;
    private float downY;
    private int positionX;
    private int positionY;
    private int screenWidth;
    private int defaultSlop;
    private ValueAnimator animator;
    private Context mContext;

    public OpenScreenFloatView(Context context) {
        super(context);
        mContext = context;
        // Inflated with a null parent, so the image has no parent and can be added straight to the
        // window; the enclosing RelativeLayout itself is never added.
        imageView = LayoutInflater.from(mContext).inflate(R.layout.lorvotra_float_view, null).findViewById(R.id.iv_floatview);
        // The layout's own drawable is the placeholder until Glide loads the configured picture.
        GlideApp.with(getContext()).load(PrileLorConfig.JYSL_SHOWSCREEN_BGIMPATH_MINPIC).placeholder(imageView.getDrawable()).into(imageView);
        imageView.setOnClickListener(this);
        imageView.setOnTouchListener(this);
        windowManager = (WindowManager) JyslSDK.getInstance().getActivity().getSystemService(Context.WINDOW_SERVICE);
        // The MATCH_PARENT size is replaced below by a square of 90 dp; at density 3 dip2px gives
        // 90*3+0.5 = 270.5, truncated to 270 px.
        lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        int dimension = dip2px(mContext, 90);

        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        //弹窗像素格式
        lp.format = PixelFormat.RGBA_8888;
        //设置弹窗行为（无法获取焦点，可以响应窗口外部的点击，全屏，状态栏和导航栏透明）
        lp.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // With RIGHT gravity, lp.x counts pixels in from the right edge, which is why handleMove
        // subtracts the finger's horizontal delta.
        lp.gravity = Gravity.CENTER | Gravity.RIGHT;
        //最小滑动距离
        defaultSlop = ViewConfiguration.get(JyslSDK.getInstance().getActivity()).getScaledTouchSlop();
        screenWidth = getScreenWidth(JyslSDK.getInstance().getActivity());
        screenHeight = getScreenHeight(JyslSDK.getInstance().getActivity());
        statusBarHeight = StatusBarUtil.getStatusBarHeight(getContext());
        lp.width = dimension;
        lp.height = dimension;

    }

    /**
     * 获取单例
     */
    public static OpenScreenFloatView getInstance(Context context) {
        // Double-checked lock. The context is used only on the first call; later calls ignore it
        // until onDestroy clears the instance.
        if (instance == null) {
            synchronized (OpenScreenFloatView.class) {
                if (instance == null) {
                    instance = new OpenScreenFloatView(context);
                }
            }
        }
        return instance;
    }

    /**
     * 是否显示中
     */
    public boolean isShow() {
        return imageView != null && IS_SHOW.get();
    }

    public void show() {
        try {
            // Adding the view is posted to the SDK activity's UI thread. An exception thrown while
            // posting is logged and swallowed.
            JyslSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked on the UI thread, so a second show() does not add the same image
                    // twice.
                    if (IS_SHOW.get()) {
                        return;
                    }
                    getStartPosition();
                    lp.x = mFloatX;
                    // Offset from the centered anchor, restored from the saved position.
                    lp.y = mFloatY;
                    imageView.setClickable(true);
                    windowManager.addView(imageView, lp);
                    IS_SHOW.set(true);
                    // Starts the countdown that slides the image to its edge.
                    startHide();
                }
            });
        } catch (Exception e) {
            DcLogUtil.d("抱歉,页面已被关闭 floatview 无法启动");
        }
    }

    public int getScreenWidth(Context context) {
        DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
        return outMetrics.widthPixels;
    }

    public int getScreenHeight(Context context) {
        DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
        return outMetrics.heightPixels;
    }

    public int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating.
        return (int) (dpValue * scale + 0.5f);
    }

    public void hide() {
        // Skips removeView when the image was never added or is already removed.
        if (!IS_SHOW.get()) {
            return;
        }
        if (windowManager != null) {
            windowManager.removeView(imageView);
        }
        IS_SHOW.set(false);
    }


    @Override
    public void onClick(View view) {
        // Blocks repeated taps from starting the page twice; show() sets the image clickable again.
        view.setClickable(false);
        // Clears any edge slide so the image is not offset the next time it is shown.
        imageView.setTranslationX(0);
        DcLogUtil.d("点击");
        hide();
        Intent intent = new Intent(getContext(), LorvoTra_WebGameActivity3.class);
        intent.putExtra("gamename", "待定");
        intent.putExtra("h5link", PrileLorConfig.JYSL_SHOWSCREEN_BGIMPATH_URI);
        getContext().startActivity(intent);
    }

    public void onDestroy() {
        try {
            if (imageView != null) {
                hide();
                // Clearing the instance makes the next getInstance build a new view. The catch
                // also resets IS_SHOW so a later show() is not blocked.
                instance = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            IS_SHOW.set(false);
            instance = null;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every event, so taps reach onClick only through performClick in
        // handleUp.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a running snap animation and the hide countdown, then undoes the dimming
                // and edge slide before the drag begins.
                release();
                imageView.setAlpha(1f);
                downX = event.getRawX();
                downY = event.getRawY();
                positionX = lp.x;
                positionY = lp.y;
                imageView.setTranslationX(0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                positionX = lp.x;
                positionY = lp.y;
                //设置浮点位置信息
                handleUp(event.getRawX(), event.getRawY());
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(event.getRawX(), event.getRawY());
                break;
            default:
        }
        return true;
    }

    private void handleMove(float moveX, float moveY) {
        lp.x = (int) (positionX - (moveX - downX));
        // Vertical movement is ignored once the finger is below screenHeight minus the status bar
        // height; horizontal movement is clamped below.
        if (moveY < screenHeight - statusBarHeight) {
            lp.y = (int) (positionY + (moveY - downY));
        }
        lp.x = lp.x < 0 ? 0 : lp.x;
        // Keeps the image on screen: with a 1080 px screen and a 270 px image, x stays within
        // 0..810.
        lp.x = (lp.x > (screenWidth - lp.width)) ? (screenWidth - lp.width) : lp.x;
        updateView();
    }

    private CountDownTimer countDownTimer;

    private void startHide() {
        if (countDownTimer == null) {
            // One 2000 ms countdown is created and reused; start() after cancel() restarts the
            // full two seconds. Its tick does nothing.
            countDownTimer = new CountDownTimer(2000, 1000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    int floatW = lp.width >>> 5;
                    if (lp.x == 0) {
                        floatW = -floatW;
                    }
                    hideDage(floatW);//将悬浮球移到边界
                }
            };
        }
        countDownTimer.start();
    }


    private void hideDage(int floatW) {
        long transX = 0;
        int[] location = new int[2];
        imageView.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        Log.d("tag", "x:" + x + " --- y:" + y);
        // Uses the real on-screen left edge. Past the middle, the image slides right by 2/5 of its
        // width; otherwise it slides left by half its width. A 270 px image moves 108 px or -135
        // px.
        if (x > screenWidth / 2) {
            transX = imageView.getMeasuredWidth() * 2 / 5;
        } else {
            transX = -imageView.getMeasuredWidth() * 2 / 4;
        }

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(imageView, "translationX", 0, transX);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Dimming happens only after the 100 ms slide ends; the next touch down sets alpha
                // back to 1.
                imageView.setAlpha(0.7f);
            }
        });
        objectAnimator.setDuration(100);
        objectAnimator.start();
    }

    private int mFloatX;
    private int mFloatY;

    /**
     * 获取存储起始位置
     */
    private void getStartPosition() {
        try {
            String location = SharePreferencesHelper.getInstance().getCommonPreferences(JyslSDK.getInstance().getActivity(), 0, "data", "dcgamefloatview", "");
            // Defaults to the right edge, one seventh of the screen height above centre; a 2340 px
            // screen gives y = -334.
            mFloatX = 0;
            mFloatY = -(screenHeight / 7);
            if (!location.equals("")) {
                // A number that fails to parse resets to x 0 and y half the screen height. A value
                // without "|" throws an index error instead, which the outer catch swallows,
                // keeping the x already parsed and the default y.
                String[] params = location.split("\\|");
                try {
                    mFloatX = Integer.parseInt(params[0]);
                    mFloatY = Integer.parseInt(params[1]);
                } catch (NumberFormatException exception) {
                    mFloatX = 0;
                    mFloatY = (screenHeight / 2);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleUp(float x, float y) {
        int end;
        // Counts as a tap only if the finger moved less than the system touch slop on both axes.
        if (Math.abs(x - downX) < defaultSlop && Math.abs(y - downY) < defaultSlop) {
            imageView.performClick();
        }
        //吸附
        int half = screenWidth >>> 1;
        // Since x is measured from the right, above half the screen width snaps to the left edge
        // (screenWidth - width) and otherwise to the right edge (0). On a 1080 px screen, x 600
        // ends at 810.
        if (lp.x > half) {
            end = screenWidth - lp.width;
        } else {
            end = 0;
        }

        // One animator is built and reused, and later releases only reset its start and end
        // values. Both listeners stay attached, so each snap saves the position on every frame and
        // restarts the hide countdown at the end.
        if (animator == null) {
            animator = ValueAnimator.ofInt(lp.x, end);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    lp.x = (int) animation.getAnimatedValue();
                    SharePreferencesHelper.getInstance().setCommonPreferences(JyslSDK.getInstance().getActivity(), 0, "data", "dcgamefloatview", lp.x + "|" + lp.y);
                    updateView();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    startHide();
                }
            });

            animator.setDuration(200);
        } else {
            animator.setIntValues(lp.x, end);
        }
        animator.start();
    }

    private void updateView() {
        // After a tap has removed the image, the snap animation still runs, but its frames stop
        // here instead of updating a view that is not attached.
        if (!IS_SHOW.get()) {
            return;
        }
        windowManager.updateViewLayout(imageView, lp);
    }

    private void release() {
        if (animator != null) {
            animator.cancel();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
