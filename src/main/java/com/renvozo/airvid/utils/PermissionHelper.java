package com.renvozo.airvid.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/** The storage permissions the old startup screen needs before it sets up (see AlbumActivity). */
public class PermissionHelper {
    private static final int REQUEST_CODE = 1;
    private static final String TAG = "PermissionHelper";

    public interface OnResultListener {
        /** agreed: every permission asked for was granted. */
        void onResult(boolean agreed);
    }

    private static String[] deniedPermissions(Context context) {
        // Android 13 and above read media through the media permissions.
        return Build.VERSION.SDK_INT >= 33
                ? PermissionUtil.INSTANCE.getDeniedPermissions(context, "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO")
                : PermissionUtil.INSTANCE.getDeniedPermissions(context, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    public static boolean isGranted(Context context) {
        return deniedPermissions(context).length == 0;
    }

    /** Asks for the denied permissions; the listener hears the answer. */
    public static void request(FragmentActivity activity, OnResultListener listener) {
        RequestFragment fragment = new RequestFragment();
        fragment.listener = listener;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        fragment.requestPermissions(deniedPermissions(activity), REQUEST_CODE);
    }

    /** A view-less fragment that receives the permission answer for the activity. */
    public static class RequestFragment extends Fragment {
        private OnResultListener listener;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean agreed = grantResults.length > 0;
            for (int result : grantResults) {
                agreed &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (listener != null) {
                listener.onResult(agreed);
            }
        }
    }
}
