/*
 * Lists apps by label and acts on a tap. apps() chooses which apps to show and open() decides what
 * a tap does; subclasses override both. onCreate fills the apps field once, and list positions
 * index it directly.
 */
package com.lansalio.android.toolbox.appandtask;

import android.app.ListActivity;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lansalio.android.toolbox.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 程序管理：列出所有已安装的应用，点击一项打开它的详情页。
 */
public class AppManagerActivity extends ListActivity {

	private List<ApplicationInfo> apps;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		apps = apps(new PackageUtil(this));
		// Labels are added in the same order as apps, so a tapped position maps back to the same
		// ApplicationInfo.
		List<String> labels = new ArrayList<String>();
		for (ApplicationInfo app : apps) {
			labels.add(app.loadLabel(getPackageManager()).toString());
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
	}

	/** The apps this screen lists. */
	protected List<ApplicationInfo> apps(PackageUtil packageUtil) {
		return packageUtil.getALLapplist();
	}

	/** What a tap on the app of that package does. */
	protected void open(String packageName) {
		Util.showInstalledAppDetails(this, packageName);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Relies on apps being filled in onCreate before any tap can arrive.
		open(apps.get(position).packageName);
	}
}
