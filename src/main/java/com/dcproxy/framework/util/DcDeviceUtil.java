package com.dcproxy.framework.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.dcproxy.framework.utils.x;

import java.util.UUID;

/**
 * Device ids sent with the hall's requests.
 * <ul>
 * <li>GUID: a random id made once and kept in the preferences (the "device" parameter).</li>
 * <li>IMEI: read only where the system still gives it (READ_PHONE_STATE granted, below Android 10);
 * otherwise the Android id stands in.</li>
 * <li>OAID: asked from the MSA identifier SDK (com.bun.miitmdid) after JLibrary.InitEntry; a device
 * that does not support OAID ends the lookup with "not supported".</li>
 * </ul>
 */
public class DcDeviceUtil {

    public interface AppOaidListener {
        void OnOaid(boolean isSupport);
    }

    private static final String PREF_FILE = "PrileLorData";
    private static final String PREF_GUID = "PrileLorGuid";
    /** MSA InitSdk 返回码：结果稍后经回调给出 */
    private static final int MSA_RESULT_DELAY = 1008614;

    private static final Object LOCK = new Object();

    private static Context sContext;
    private static String sImei = "";
    private static String sAndroidId = "";
    private static String sGuid;
    private static String sOaid = "";

    private static boolean sOaidStarted;
    private static boolean sOaidDone;
    private static boolean sOaidSupport;
    private static AppOaidListener sPendingListener;

    private static Context context() {
        return sContext != null ? sContext : x.app();
    }

    /**
     * Reads the Android id and, where allowed, the IMEI.
     */
    public static void initDeviceInfo(Context context) {
        sContext = context.getApplicationContext();
        String androidId = Settings.Secure.getString(sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        sAndroidId = androidId == null ? "" : androidId;
        sImei = readImei(sContext);
        DcLogUtil.d("device model=" + Build.MODEL + " sdk=" + Build.VERSION.SDK_INT + " imei=" + !sImei.isEmpty());
    }

    /**
     * From Android 8.0 (API 26) the IMEI is only kept while READ_PHONE_STATE is granted; without
     * it the cached value is dropped and getImei falls back to the Android id.
     */
    public static void initCleanImei26() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !hasPhoneStatePermission(context())) {
            sImei = "";
        }
    }

    public static String getImei() {
        if (!TextUtils.isEmpty(sImei)) {
            return sImei;
        }
        if (TextUtils.isEmpty(sAndroidId)) {
            String androidId = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
            sAndroidId = androidId == null ? "" : androidId;
        }
        return TextUtils.isEmpty(sAndroidId) ? getGUIDDeviceId() : sAndroidId;
    }

    /**
     * A random id made on first use and kept in the preferences.
     */
    public static String getGUIDDeviceId() {
        synchronized (LOCK) {
            if (TextUtils.isEmpty(sGuid)) {
                Context context = context();
                SharePreferencesHelper prefs = SharePreferencesHelper.getInstance();
                String guid = prefs.getCommonPreferences(context, Context.MODE_PRIVATE, PREF_FILE, PREF_GUID, "");
                if (TextUtils.isEmpty(guid)) {
                    guid = UUID.randomUUID().toString().replace("-", "");
                    prefs.setCommonPreferences(context, Context.MODE_PRIVATE, PREF_FILE, PREF_GUID, guid);
                }
                sGuid = guid;
            }
            return sGuid;
        }
    }

    /**
     * The OAID once the lookup found one, else "".
     */
    public static String getOaid() {
        synchronized (LOCK) {
            return sOaid;
        }
    }

    /**
     * Starts the OAID lookup. Returns 1 when the identifier SDK took the request (the answer
     * follows through setInit's listener), 0 when OAID is not supported here.
     */
    public static int setOaid() {
        synchronized (LOCK) {
            if (sOaidStarted) {
                return sOaidDone && !sOaidSupport ? 0 : 1;
            }
            sOaidStarted = true;
        }
        boolean accepted = startMsaLookup(context());
        if (!accepted) {
            finishOaid(false, "");
        }
        return accepted ? 1 : 0;
    }

    /**
     * Calls the listener once, on the main thread, when the OAID lookup has ended: true with an
     * OAID, false when none was found.
     */
    public static void setInit(AppOaidListener listener) {
        boolean done;
        boolean support;
        synchronized (LOCK) {
            done = sOaidDone;
            support = sOaidSupport;
            if (!done) {
                sPendingListener = listener;
            }
        }
        if (done) {
            notifyListener(listener, support);
            return;
        }
        if (!sOaidStarted) {
            setOaid();
        }
    }

    private static void finishOaid(boolean support, String oaid) {
        AppOaidListener listener;
        synchronized (LOCK) {
            if (sOaidDone) {
                return;
            }
            sOaidDone = true;
            sOaidSupport = support;
            sOaid = oaid == null ? "" : oaid;
            listener = sPendingListener;
            sPendingListener = null;
        }
        DcLogUtil.d("oaid lookup ended, support=" + support);
        notifyListener(listener, support);
    }

    private static void notifyListener(final AppOaidListener listener, final boolean support) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.OnOaid(support);
            }
        });
    }

    /**
     * MdidSdkHelper.InitSdk: the listener's OnSupport gives the OAID through IdSupplier.getOAID().
     */
    private static boolean startMsaLookup(Context context) {
        int code = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier supplier) {
                String oaid = isSupport && supplier != null ? supplier.getOAID() : "";
                finishOaid(!TextUtils.isEmpty(oaid), oaid);
            }
        });
        return code == 0 || code == MSA_RESULT_DELAY;
    }

    private static boolean hasPhoneStatePermission(Context context) {
        return context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    @SuppressWarnings("deprecation")
    private static String readImei(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || !hasPhoneStatePermission(context)) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }
}
