package com.dcproxy.framework.util;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;

import com.dcproxy.framework.utils.x;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * The app's folder and its saved-accounts file, plus small input helpers.
 * <p>
 * The accounts file (files/lorvotra/accounts.json) holds {"current": key, "users": [...]}: every
 * account that signed in on this device, the most recently saved first, and the key of the one in
 * use ("" after a logout).
 */
public class AppUtil {

    /** The app's folder (files/lorvotra); null until createFirstFolder has run. */
    public static String root_SDK_PATH;

    private static final String ROOT_DIR = "lorvotra";
    private static final String ACCOUNTS_FILE = "accounts.json";
    private static final String KEY_CURRENT = "current";
    private static final String KEY_USERS = "users";

    private static final long FAST_CLICK_INTERVAL_MS = 1000;
    private static long sLastClickTime = -1;

    /** 中文姓名：2-15 个汉字，少数民族姓名可用"·"分隔 */
    private static final Pattern CHINESE_NAME = Pattern.compile("^[\\u4e00-\\u9fa5]+([·•][\\u4e00-\\u9fa5]+)*$");

    private static final Object FILE_LOCK = new Object();

    /**
     * Creates the app's folder under the files dir and records its path in root_SDK_PATH.
     */
    public static void createFirstFolder(Context context) {
        File dir = new File(context.getFilesDir(), ROOT_DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            DcLogUtil.e("createFirstFolder: cannot create " + dir);
        }
        root_SDK_PATH = dir.getAbsolutePath();
    }

    private static File accountsFile(Context context) {
        if (root_SDK_PATH == null) {
            createFirstFolder(context != null ? context : x.app());
        }
        return new File(root_SDK_PATH, ACCOUNTS_FILE);
    }

    // ---------------------------------------------------------------- saved accounts

    /**
     * Every saved account, the most recently saved first; empty when none.
     */
    public static ArrayList<UserData> getAllUserData(Context context) {
        synchronized (FILE_LOCK) {
            JSONObject root = readAccounts(accountsFile(context));
            return usersOf(root);
        }
    }

    /**
     * The accounts that can sign in (a uid or a name), each once, in the saved order (the last
     * saved first, as saveDatatoFile keeps it). Null for a null list.
     */
    public static ArrayList<UserData> getFilterUserData(ArrayList<UserData> users) {
        if (users == null) {
            return null;
        }
        ArrayList<UserData> result = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (UserData user : users) {
            if (user == null || (TextUtils.isEmpty(user.getUid()) && TextUtils.isEmpty(user.getUserName()))) {
                continue;
            }
            if (seen.add(user.dataKey())) {
                result.add(user);
            }
        }
        return result;
    }

    /**
     * The account in use, or null when none is (never saved, or logged out).
     */
    public static UserData getUserData() {
        synchronized (FILE_LOCK) {
            JSONObject root = readAccounts(accountsFile(null));
            String current = root.optString(KEY_CURRENT, "");
            if (current.isEmpty()) {
                return null;
            }
            for (UserData user : usersOf(root)) {
                if (current.equals(user.dataKey())) {
                    return user;
                }
            }
            return null;
        }
    }

    /**
     * Saves the account (replacing its older copy) at the top of the list and makes it the one in
     * use. Null clears the one in use and keeps the list.
     */
    public static void saveDatatoFile(UserData userData) {
        synchronized (FILE_LOCK) {
            File file = accountsFile(null);
            JSONObject root = readAccounts(file);
            try {
                if (userData == null) {
                    root.put(KEY_CURRENT, "");
                } else {
                    String key = userData.dataKey();
                    JSONArray users = new JSONArray();
                    users.put(userData.toJson());
                    for (UserData user : usersOf(root)) {
                        if (!key.equals(user.dataKey())) {
                            users.put(user.toJson());
                        }
                    }
                    root.put(KEY_USERS, users);
                    root.put(KEY_CURRENT, key);
                }
                writeAccounts(file, root);
            } catch (JSONException e) {
                DcLogUtil.e("saveDatatoFile: " + e);
            }
        }
    }

    /**
     * Removes one saved account; when it was the one in use, none is in use afterwards.
     */
    public static void deleteDataFile(BaseData data) {
        if (data == null) {
            return;
        }
        synchronized (FILE_LOCK) {
            File file = accountsFile(null);
            JSONObject root = readAccounts(file);
            String key = data.dataKey();
            try {
                JSONArray users = new JSONArray();
                for (UserData user : usersOf(root)) {
                    if (!key.equals(user.dataKey())) {
                        users.put(user.toJson());
                    }
                }
                root.put(KEY_USERS, users);
                if (key.equals(root.optString(KEY_CURRENT, ""))) {
                    root.put(KEY_CURRENT, "");
                }
                writeAccounts(file, root);
            } catch (JSONException e) {
                DcLogUtil.e("deleteDataFile: " + e);
            }
        }
    }

    private static ArrayList<UserData> usersOf(JSONObject root) {
        ArrayList<UserData> list = new ArrayList<>();
        JSONArray users = root.optJSONArray(KEY_USERS);
        if (users == null) {
            return list;
        }
        for (int i = 0; i < users.length(); i++) {
            JSONObject json = users.optJSONObject(i);
            if (json != null) {
                list.add(UserData.fromJson(json));
            }
        }
        return list;
    }

    private static JSONObject readAccounts(File file) {
        if (!file.isFile()) {
            return new JSONObject();
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            DcLogUtil.e("accounts file unreadable, starting empty: " + e);
            return new JSONObject();
        } finally {
            closeQuietly(in);
        }
    }

    /** Writes a temp file first and renames it, so a crash never leaves half a file. */
    private static void writeAccounts(File file, JSONObject root) {
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            DcLogUtil.e("accounts: cannot create " + dir);
            return;
        }
        File tmp = new File(file.getPath() + ".tmp");
        OutputStream out = null;
        try {
            out = new FileOutputStream(tmp);
            out.write(root.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            out = null;
            if (!tmp.renameTo(file)) {
                DcLogUtil.e("accounts: cannot replace " + file);
            }
        } catch (IOException e) {
            DcLogUtil.e("accounts: write failed " + e);
        } finally {
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // 已读写完毕
            }
        }
    }

    // ---------------------------------------------------------------- helpers

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * True when called again within a second of the last accepted click; callers go on only on
     * false.
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (sLastClickTime >= 0 && now - sLastClickTime < FAST_CLICK_INTERVAL_MS) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }

    /**
     * A Chinese real name: 2 to 15 characters of Chinese script, parts may be joined by "·".
     */
    public static boolean isLegalName(String name) {
        if (name == null) {
            return false;
        }
        String trimmed = name.trim();
        return trimmed.length() >= 2 && trimmed.length() <= 15 && CHINESE_NAME.matcher(trimmed).matches();
    }

    /**
     * Masks an ID number for display: the first 4 and last 4 characters stay, the rest become
     * "*" (shorter numbers keep only the first and last character).
     */
    public static String idCardNumberHide(String idCard) {
        if (TextUtils.isEmpty(idCard)) {
            return "";
        }
        String id = idCard.trim();
        int keep = id.length() > 8 ? 4 : (id.length() > 2 ? 1 : 0);
        StringBuilder sb = new StringBuilder(id.length());
        for (int i = 0; i < id.length(); i++) {
            boolean shown = i < keep || i >= id.length() - keep;
            sb.append(shown ? id.charAt(i) : '*');
        }
        return sb.toString();
    }
}
