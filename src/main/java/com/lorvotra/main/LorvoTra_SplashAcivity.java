/*
 * A launch page shown once per app version, after which the hall opens. onCreate saves the current
 * version name at once and, 1.5 seconds later, starts LorvoTra_Activity2 and closes itself.
 * onDestroy drops the pending jump.
 */
package com.lorvotra.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dcproxy.framework.util.SharePreferencesHelper;
import com.dcproxy.framework.utils.x;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.xbhy.R;

/**
 * 新版本启动页: shown once per app version, then the hall.
 */
public class LorvoTra_SplashAcivity extends Activity {

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lorvotra_splash_act);
        // GuideActivity shows this page while the saved version differs from the app's.
        SharePreferencesHelper.getInstance().setCommonPreferences(x.app(), 0, "hall_version", "splash",
                LorvoTraUtils.getPackageVersionName(this));
        // After 1500 ms the hall opens, and finish takes this page off the back stack so Back does
        // not return here.
        handler.postDelayed(() -> {
            startActivity(new Intent(this, LorvoTra_Activity2.class));
            finish();
        }, 1500);
    }

    @Override
    protected void onDestroy() {
        // Clears the delayed jump, so leaving during the 1.5 seconds does not start the hall from
        // a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
