/*
 * Narrows the app list screen to packages that register a receiver for the boot-completed
 * broadcast. A tap still opens the details page through the inherited open().
 */
package com.lansalio.android.toolbox.appandtask;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 开机优化：列出开机时启动的应用（接收BOOT_COMPLETED广播），点击一项打开它的详情页。
 */
public class AutoStartAppActivity extends AppManagerActivity {

	@Override
	protected List<ApplicationInfo> apps(PackageUtil packageUtil) {
		// A set, so a package with several boot receivers counts once.
		Set<String> packages = new HashSet<String>();
		for (ResolveInfo info : getPackageManager().queryBroadcastReceivers(
				new Intent(Intent.ACTION_BOOT_COMPLETED), 0)) {
			packages.add(info.activityInfo.packageName);
		}
		List<ApplicationInfo> apps = new ArrayList<ApplicationInfo>();
		// Filtering PackageUtil's list keeps its order and yields ApplicationInfo entries that the
		// parent can label.
		for (ApplicationInfo app : packageUtil.getALLapplist()) {
			if (packages.contains(app.packageName)) {
				apps.add(app);
			}
		}
		return apps;
	}
}
