/*
 * Opens the system settings page of one app, named by a package: URI built from the package name.
 */
package com.lansalio.android.toolbox;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class Util {

	/**
	 * Opens the system's details page of the given app.
	 */
	public static void showInstalledAppDetails(Context context, String packageName) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", packageName, null));
		// Lets a context that is not an Activity start the page, since that needs a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
