/*
 * Builds progress dialogs that cannot be cancelled and use the app's dialog theme. It can show one
 * after a delay, depending on a listener, and it dismisses dialogs while tolerating failures.
 */
package com.syrivel.atouch.infrastructure.android.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.ContextThemeWrapper;

import com.syrivel.android.R;

public class ProgressDialogUtil {

	// ************************************************************************
	//							Public interfaces
	// ************************************************************************

	public interface CanShowListener {
		boolean canShow();
	}

	// ************************************************************************
	//								Public methods
	// ************************************************************************
	@SuppressWarnings("deprecation")
    public static ProgressDialog create(Context context, String title, String message) {
		ProgressDialog progressDialog = null;
		// Before Honeycomb the raw context is used; from Honeycomb on, the context is wrapped in
		// the theme from getThemeResId.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			progressDialog = new ProgressDialog(context);
		} else {
			progressDialog = new ProgressDialog(getDefaultDeviceTheme(context));
		}

		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		// Back does not dismiss the dialog, so the caller must close it with delete.
		progressDialog.setCancelable(false);

		return progressDialog;
	}

	public static ProgressDialog createAndShowWithDelay(Context context, String title, String message, long delay, final CanShowListener listener) {
		final ProgressDialog progressDialog = create(context, title, message);

		// new Handler() binds to the calling thread's Looper, so the check and show run on that
		// thread after delay milliseconds.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The dialog is shown only when canShow() returns false when the delay ends. It is
				// returned at once either way, so the caller can dismiss it.
				if (!listener.canShow()) {
					progressDialog.show();
				}
			}
		}, delay);

		return progressDialog;
	}

	/**
	 * Returns null for every input, so assigning the result back clears the caller's reference.
	 */
	public static ProgressDialog delete(ProgressDialog progressDialog) {

		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Throwable t) {
				Log.w(ProgressDialogUtil.class.getName(), "Dialog was not attached to the window", t);
			}
			progressDialog = null;
		}

		return progressDialog;
	}

	// ************************************************************************
	//								Getters methods
	// ************************************************************************


	public static int getThemeResId() {
        return R.style.Theme_SherpaCore_AppCompat_Dialog;
    }


    // ************************************************************************
	//								Theme helpers
	// ************************************************************************
	public static ContextThemeWrapper getDefaultDeviceTheme(Context context) {
		return new ContextThemeWrapper(context, getThemeResId());
	}
}
