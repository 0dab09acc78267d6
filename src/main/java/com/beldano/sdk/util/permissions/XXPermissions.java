/*
 * Requests Android runtime permissions for one Activity through a small builder: with() captures
 * the Activity, permission() collects names, and request() either calls back at once when
 * XXPermissionUtils reports nothing denied, or adds a headless PermissionFragment that asks the
 * system and reports the result split into granted and denied. The fragment's fields are set
 * before the add transaction is committed, so its onCreate already has them. After the page is
 * recreated, a restored fragment has no callback and removes itself without asking. Each fragment
 * handles a single request.
 */
package com.beldano.sdk.util.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 运行时权限申请：已全部授予时直接回调；否则通过挂在 Activity 上的无界面 Fragment 调用
 * requestPermissions，在它的 onRequestPermissionsResult 里回调 OnPermission
 */
public class XXPermissions {

    private final Activity activity;
    /**
     * Grows across permission() calls in call order; duplicates are kept and passed on as given.
     */
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public void request(OnPermission callback) {
        List<String> denied = XXPermissionUtils.getDeniedPermissions(activity, permissions);
        if (denied.isEmpty()) {
            // Passes a new list rather than the builder's own, with true because no requested
            // permission is denied.
            callback.hasPermission(new ArrayList<>(permissions), true);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        // The whole requested list is sent, not only the denied subset, so names that were already
        // granted come back as granted in the result.
        fragment.permissions = permissions.toArray(new String[0]);
        fragment.callback = callback;
        // commitAllowingStateLoss lets the add go through even after the Activity has saved its
        // state; the fragment's onCreate then issues the system request.
        activity.getFragmentManager().beginTransaction().add(fragment, PermissionFragment.TAG).commitAllowingStateLoss();
    }

    /**
     * 只负责一次申请，结果回调后移除自己
     */
    public static class PermissionFragment extends Fragment {
        static final String TAG = "aw_permission_fragment";
        static final int REQUEST_CODE = 1024;

        String[] permissions;
        OnPermission callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // 页面重建后没有回调，直接移除
            if (callback == null) {
                remove();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                // A grantResults array shorter than permissions is tolerated: any name without a
                // matching result counts as denied.
                if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                } else {
                    denied.add(permissions[i]);
                }
            }
            // 申请被打断时结果为空，按全部拒绝
            if (permissions.length == 0) {
                denied.addAll(Arrays.asList(this.permissions));
            }
            // The Activity is taken before remove() so the permanent-denial check below still has
            // it.
            Activity activity = getActivity();
            OnPermission call = callback;
            // The callback is moved to a local and the field cleared before removal, so the
            // fragment holds no reference to it once it is gone.
            callback = null;
            remove();
            if (denied.isEmpty()) {
                call.hasPermission(granted, true);
            } else {
                // The second argument tells the caller whether the denials are permanent, as
                // judged by XXPermissionUtils against the current Activity.
                call.noPermission(denied, XXPermissionUtils.isPermanentDenied(activity, denied));
            }
        }

        private void remove() {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
