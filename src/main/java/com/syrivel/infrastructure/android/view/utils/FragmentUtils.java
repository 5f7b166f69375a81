package com.syrivel.infrastructure.android.view.utils;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Permission requests and activity results for code that is not an activity (views, observers):
 * a headless fragment added to the activity asks, hands the answer to the callback, and goes away.
 */
public final class FragmentUtils {

    public interface RequestPermissionsResultCallback {
        void onResult(int requestCode, String[] permissions, int[] grantResults);
    }

    public interface ActivityResultCallback {
        /**
         * Called just before the activity is started.
         */
        void onInit();

        void onResult(int requestCode, int resultCode, Intent data);
    }

    private FragmentUtils() {
    }

    public static void requestPermissionsResult(FragmentActivity activity, String[] permissions, int requestCode,
                                                RequestPermissionsResultCallback callback) {
        ResultFragment fragment = add(activity);
        fragment.permissionsCallback = callback;
        fragment.requestPermissions(permissions, requestCode);
    }

    public static void startActivityForResult(FragmentActivity activity, Intent intent, int requestCode,
                                              ActivityResultCallback callback) {
        ResultFragment fragment = add(activity);
        fragment.activityCallback = callback;
        callback.onInit();
        fragment.startActivityForResult(intent, requestCode);
    }

    private static ResultFragment add(FragmentActivity activity) {
        ResultFragment fragment = new ResultFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
        return fragment;
    }

    /**
     * Public with a no-arg constructor for the fragment manager; a copy the system re-creates has no
     * callback and only removes itself.
     */
    public static class ResultFragment extends Fragment {
        private RequestPermissionsResultCallback permissionsCallback;
        private ActivityResultCallback activityCallback;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (permissionsCallback != null) {
                permissionsCallback.onResult(requestCode, permissions, grantResults);
            }
            remove();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (activityCallback != null) {
                activityCallback.onResult(requestCode, resultCode, data);
            }
            remove();
        }

        private void remove() {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
