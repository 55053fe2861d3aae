package com.lansalio.android.toolbox.clock;

import android.widget.Toast;

/**
 * Keeps one toast on screen: a new one cancels the one before.
 */
class ToastMaster {

	private static Toast sToast = null;

	static void setToast(Toast toast) {
		if (sToast != null) {
			sToast.cancel();
		}
		sToast = toast;
	}
}
