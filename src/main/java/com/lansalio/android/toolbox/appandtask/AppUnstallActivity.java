/*
 * Reuses the app list screen with PackageUtil's getapplist() entries and turns a tap into an
 * ACTION_DELETE request, which shows the system's uninstall prompt for that package.
 */
package com.lansalio.android.toolbox.appandtask;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;

import java.util.List;

/**
 * 软件卸载：列出非系统应用，点击一项请系统卸载它。
 */
public class AppUnstallActivity extends AppManagerActivity {

	@Override
	protected List<ApplicationInfo> apps(PackageUtil packageUtil) {
		return packageUtil.getapplist();
	}

	@Override
	protected void open(String packageName) {
		startActivity(new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", packageName, null)));
	}
}
