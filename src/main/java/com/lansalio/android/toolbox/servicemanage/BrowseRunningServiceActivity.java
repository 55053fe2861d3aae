/*
 * Lists up to 100 running services, as asked of the activity manager. Each row shows the short
 * class name above the process name, and the title shows the count. A click passes the package
 * name of the clicked service to Util.showInstalledAppDetails.
 */
package com.lansalio.android.toolbox.servicemanage;

import android.app.ActivityManager;
import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lansalio.android.toolbox.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务管理：列出正在运行的服务及其个数，点击一项打开其应用的详情页。
 */
public class BrowseRunningServiceActivity extends ListActivity {

	/**
	 * This is kept so that a clicked list position maps back to its service; the rows are built in
	 * this list's order.
	 */
	private List<ActivityManager.RunningServiceInfo> services;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// 100 is the most services asked for, so the count in the title never exceeds it.
		services = am.getRunningServices(100);
		List<String> names = new ArrayList<String>();
		for (ActivityManager.RunningServiceInfo service : services) {
			names.add(service.service.getShortClassName() + "\n" + service.process);
		}
		setTitle("正在运行的服务：" + services.size() + "个");
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Util.showInstalledAppDetails(this, services.get(position).service.getPackageName());
	}
}
