/*
 * Shows running app processes by app label. On a tap, it asks the system to kill the background
 * processes of every package in that process, then re-reads and redraws the list. showProcesses
 * rebuilds the processes field and the adapter together, so list positions stay aligned with
 * entries.
 */
package com.lansalio.android.toolbox.appandtask;

import android.app.ActivityManager;
import android.app.ListActivity;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务管理：列出正在运行的应用进程，点击一项结束该应用的后台进程并刷新列表。
 */
public class ProcessActivity extends ListActivity {

	private ActivityManager am;
	private List<ActivityManager.RunningAppProcessInfo> processes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		showProcesses();
	}

	private void showProcesses() {
		PackageUtil packageUtil = new PackageUtil(this);
		processes = am.getRunningAppProcesses();
		List<String> labels = new ArrayList<String>();
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			// A null lookup falls back to the raw process name as the label.
			ApplicationInfo app = packageUtil.getApplicationInfo(process.processName);
			labels.add(app == null ? process.processName
					: app.loadLabel(getPackageManager()).toString());
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// One process can host several packages, so each one in pkgList is killed.
		for (String packageName : processes.get(position).pkgList) {
			am.killBackgroundProcesses(packageName);
		}
		// Re-queries rather than removing the row, so the list shows what is running after the
		// kill.
		showProcesses();
	}
}
