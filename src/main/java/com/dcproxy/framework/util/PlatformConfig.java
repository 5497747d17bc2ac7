package com.dcproxy.framework.util;

import android.content.Context;

import com.dcproxy.framework.utils.x;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The app's settings, read once from the settings file shipped in the assets
 * (platform_config.properties, key=value): app id and key, game id and package, channel, and
 * the permission-check switch.
 */
public class PlatformConfig {

    public static final String CONFIG_FILE = "platform_config.properties";

    private static volatile PlatformConfig sInstance;

    private final Properties mData = new Properties();

    private PlatformConfig(Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open(CONFIG_FILE);
            Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            mData.load(reader);
        } catch (IOException e) {
            DcLogUtil.e("PlatformConfig: cannot read " + CONFIG_FILE + ": " + e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // 读取已完成，关闭失败不影响配置
                }
            }
        }
    }

    public static PlatformConfig getInstance() {
        if (sInstance == null) {
            synchronized (PlatformConfig.class) {
                if (sInstance == null) {
                    sInstance = new PlatformConfig(x.app());
                }
            }
        }
        return sInstance;
    }

    /**
     * The setting's value with surrounding blanks removed, or defValue when the key is absent.
     */
    public String getData(String key, String defValue) {
        String value = mData.getProperty(key);
        return value == null ? defValue : value.trim();
    }
}
