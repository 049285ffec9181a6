/*
 * Static entry points that act on one Activity stored by setActivity, which must run before any
 * other method because each of them reads that reference. They open a store page, show a toast or
 * an alert, or show and hide a shared loading overlay.
 */
package com.mellero.unity.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public class PapoUtils {
    private static WeakReference<Activity> activityWeakReference;
    private static PapoLoadingView loadingView;

    public static void gotoHuaweiMarket(final String url) {
        activityWeakReference.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    // Pinning the package sends the link only to that store app; if it is not
                    // installed, startActivity throws, the catch drops the error, and nothing
                    // opens.
                    intent.setPackage("com.huawei.appmarket");
                    activityWeakReference.get().startActivity(intent);
                } catch (Exception e) {

                }
            }
        });
    }

    public static void hideLoading() {
        loadingView.hide();
    }

    public static void setActivity(Activity activity) {
        activityWeakReference = new WeakReference<>(activity);
    }


    public static void showAlert(PapoAlert.OnCloseListener callback, String title, String message, String[] buttons) {
        PapoAlert.ShowAlert(callback, activityWeakReference.get(), title, message, buttons);
    }

    public static void showLoading() {
        // Created once and reused, so it stays bound to the activity that was current at first use
        // even after setActivity changes it.
        if (loadingView == null) {
            loadingView = new PapoLoadingView(activityWeakReference.get());
        }
        loadingView.show();
    }

    public static void showToast(final String message, final boolean isLong) {
        activityWeakReference.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activityWeakReference.get(), message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        });
    }
}
