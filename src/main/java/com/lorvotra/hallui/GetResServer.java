/*
 * Runs as a started Android service that, when created, asks a remote endpoint for the resource
 * image URLs configured for the current game package. It then preloads each URL into Glide's disk
 * cache. Only the JSON-array success callback does any work, and the other callbacks are empty.
 * Binding is refused, while onStartCommand and onDestroy only log and then defer to the default
 * Service behaviour.
 */
package com.lorvotra.hallui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dcproxy.framework.util.DcHttp;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.PlatformConfig;
import com.lorvotra.hallui.base.BaseHttpUtils;
import com.lorvotra.view.glide.GlideApp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetResServer extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Any attempt to bind gets this exception, so the service can only be used by starting it.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        DcLogUtil.d("onCreate: ...");
        Map<String, String> reqParamMap = new HashMap<>();
        // The package value is read from platform config and falls back to an empty string when
        // the key is absent.
        reqParamMap.put("game_pkg", PlatformConfig.getInstance().getData("JYSL_GAME_PKG", ""));
        // The request is issued from onCreate, so it runs once per service instance, not once per
        // start command.
        new BaseHttpUtils().doGet("https://sdk.example/box/?ct=index&ac=load", reqParamMap, 2,
                new DcHttp.HttpCallback() {
                    @Override
                    public void onMessage(String msg) {
                    }

                    @Override
                    public void onSuccess(JSONObject obj) {
                    }

                    @Override
                    public void onSuccess(JSONArray array) {
                        // A null or empty array means no resource images are configured, so the
                        // method logs and stops before touching Glide.
                        if (array == null || array.length() == 0 ||
                                array.toString().equals("[]")) {
                            DcLogUtil.d("没配置资源图");
                            return;
                        }
                        // Preload every resource image into Glide's disk cache
                        try {
                            for (int i = 0; i < array.length(); i++) {
                                // Using the application context keeps the preload off the
                                // service's lifecycle, and DiskCacheStrategy.ALL with preload()
                                // fills the disk cache without needing a view target.
                                GlideApp.with(getApplication()).load(array.getString(i)).diskCacheStrategy(DiskCacheStrategy.ALL).preload();
                            }
                        } catch (JSONException e) {
                            // The try wraps the whole loop, so one entry that cannot be read as a
                            // string skips every entry after it.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(JSONObject errorMsg) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DcLogUtil.d("onStartCommand: ...");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        DcLogUtil.d("onDestroy: ....");
        super.onDestroy();
    }
}
