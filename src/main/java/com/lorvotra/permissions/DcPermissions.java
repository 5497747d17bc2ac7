/*
 * Builds a runtime permission request for one Activity. permission() collects distinct non-null
 * names, and request() checks each one against the system, answering at once when none is missing.
 * Otherwise it hands the full list, the missing ones and a fresh request code to a headless
 * RequestFragment added to the Activity. That fragment asks the system on its first resume,
 * matches the reply by request code, splits the full list into granted and denied, removes itself
 * and then calls the callback, which lives only in a field of the fragment and not in its
 * arguments Bundle.
 */
package com.lorvotra.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 运行时权限：DcPermissions.with(activity).permission(p).request(callback)。
 * 已全部授予时直接回调 onGranted；否则通过系统的权限申请弹窗申请，结果由一个不可见的 Fragment 接收。
 */
public final class DcPermissions {

    private static final String FRAGMENT_TAG = "dc_permissions_request";
    /**
     * Shared by every builder and advanced only inside the synchronized nextRequestCode, so
     * concurrent requests get different codes.
     */
    private static int sNextRequestCode = 1;

    private final Activity mActivity;
    private final List<String> mPermissions = new ArrayList<>();

    public interface DcOnPermissionCallback {
        /** @param all 申请的权限是否全部授予 */
        void onGranted(List<String> permissions, boolean all);

        /** @param never 被拒绝的权限中是否有被设为“不再询问”的 */
        void onDenied(List<String> permissions, boolean never);
    }

    private DcPermissions(Activity activity) {
        mActivity = activity;
    }

    public static DcPermissions with(Activity activity) {
        // Rejecting null here lets request() use mActivity without further checks.
        if (activity == null) {
            throw new IllegalArgumentException("activity is null");
        }
        return new DcPermissions(activity);
    }

    /** Android 6.0 起权限需要在运行时申请 */
    public static boolean isOverMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isGrantedPermission(Context context, String permission) {
        // Below Android 6.0 every permission counts as granted, so request() answers through
        // onGranted without adding a fragment.
        if (!isOverMarshmallow()) {
            return true;
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public DcPermissions permission(String... permissions) {
        // Skips nulls and repeats while keeping first-seen order; for example permission(CAMERA,
        // null, CAMERA) adds only CAMERA, and chained calls accumulate into one list.
        for (String permission : permissions) {
            if (permission != null && !mPermissions.contains(permission)) {
                mPermissions.add(permission);
            }
        }
        return this;
    }

    public void request(DcOnPermissionCallback callback) {
        // Calling request before any permission was added throws instead of reporting a result.
        if (mPermissions.isEmpty()) {
            throw new IllegalStateException("no permission to request");
        }
        List<String> denied = new ArrayList<>();
        for (String permission : mPermissions) {
            if (!isGrantedPermission(mActivity, permission)) {
                denied.add(permission);
            }
        }
        // onGranted gets a copy of the whole list with all set to true, synchronously on the
        // calling thread.
        if (denied.isEmpty()) {
            if (callback != null) {
                callback.onGranted(new ArrayList<>(mPermissions), true);
            }
            return;
        }
        // A finishing Activity gets no fragment, and the callback is not called at all.
        if (mActivity.isFinishing()) {
            return;
        }
        RequestFragment fragment = new RequestFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(RequestFragment.KEY_ALL, new ArrayList<>(mPermissions));
        args.putStringArrayList(RequestFragment.KEY_REQUEST, new ArrayList<>(denied));
        // Each request carries its own code so the fragment can tell its result apart from others.
        args.putInt(RequestFragment.KEY_CODE, nextRequestCode());
        fragment.setArguments(args);
        fragment.callback = callback;
        FragmentManager manager = mActivity.getFragmentManager();
        // commitAllowingStateLoss lets the fragment be added even after the Activity has saved its
        // state; the fragment has no view and exists only to receive the result.
        manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /**
     * Hands out 1, 2, up to 0xFFFF and then starts again at 1, so a code is never 0.
     */
    private static synchronized int nextRequestCode() {
        int code = sNextRequestCode;
        // 请求码只能用低 16 位
        sNextRequestCode = sNextRequestCode >= 0xFFFF ? 1 : sNextRequestCode + 1;
        return code;
    }

    /** 发起系统权限申请并接收结果的不可见 Fragment，收到结果后移除自身 */
    public static final class RequestFragment extends Fragment {
        static final String KEY_ALL = "all";
        static final String KEY_REQUEST = "request";
        static final String KEY_CODE = "code";

        DcOnPermissionCallback callback;
        private boolean requested;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Retaining the instance keeps the callback field and the requested flag across a
            // configuration change, since neither is stored in the arguments.
            setRetainInstance(true);
        }

        @Override
        public void onResume() {
            super.onResume();
            // onResume runs again when the system permission dialog closes; the flag makes sure
            // the system is asked only once per fragment.
            if (requested) {
                return;
            }
            requested = true;
            ArrayList<String> request = getArguments().getStringArrayList(KEY_REQUEST);
            if (isOverMarshmallow()) {
                requestPermissions(request.toArray(new String[0]), getArguments().getInt(KEY_CODE));
            } else {
                // With nothing denied, deliver reports every permission in the full list as
                // granted.
                deliver(Collections.<String>emptyList());
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // A result with a different request code belongs to another request and is ignored
            // here.
            if (requestCode != getArguments().getInt(KEY_CODE)) {
                return;
            }
            List<String> deniedNow = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedNow.add(permissions[i]);
                }
            }
            if (permissions.length == 0) {
                // 申请被中断（如界面被重建）时没有结果，按当前授权情况判断
                for (String permission : getArguments().getStringArrayList(KEY_REQUEST)) {
                    if (!isGrantedPermission(getActivity(), permission)) {
                        deniedNow.add(permission);
                    }
                }
            }
            deliver(deniedNow);
        }

        private void deliver(List<String> denied) {
            Activity activity = getActivity();
            List<String> all = getArguments().getStringArrayList(KEY_ALL);
            // Granted is the full list minus the denied ones, so permissions that were already
            // granted appear too; for example all [A, B, C] and denied [C] give onGranted([A, B],
            // false) followed by onDenied([C], never).
            List<String> granted = new ArrayList<>(all);
            granted.removeAll(denied);
            boolean never = false;
            for (String permission : denied) {
                // After a denial, a false rationale answer is taken as "do not ask again", and one
                // such permission sets never for the whole list; without an Activity, or below
                // 6.0, never stays false.
                if (activity != null && isOverMarshmallow()
                        && !activity.shouldShowRequestPermissionRationale(permission)) {
                    never = true;
                }
            }
            // The callback is taken and cleared before the fragment is removed, so a second
            // deliver on this fragment reports nothing.
            DcOnPermissionCallback target = callback;
            callback = null;
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (target == null) {
                return;
            }
            // With a mixed result both callbacks run, onGranted first.
            if (!granted.isEmpty()) {
                target.onGranted(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                target.onDenied(denied, never);
            }
        }
    }
}
