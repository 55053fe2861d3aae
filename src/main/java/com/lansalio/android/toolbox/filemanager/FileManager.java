/*
 * Browses external storage as a list. show fills entries and names in step, so a tapped position
 * gives the File behind its row. A directory is shown in place; a file goes to whatever app
 * handles its MIME type.
 */
package com.lansalio.android.toolbox.filemanager;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 文件管理：浏览外部存储的文件夹和文件；点击文件夹打开它，顶部的“..”返回上一级（不超出存储根目录），
 * 点击文件请系统打开它。
 */
public class FileManager extends ListActivity {

	private static final String UP = "..";
	private File root;
	/**
	 * Holds row i's File; for the .. row it is the parent directory.
	 */
	private List<File> entries = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		root = Environment.getExternalStorageDirectory();
		show(root);
	}

	private void show(File dir) {
		setTitle(dir.getPath());
		// Cleared on every show so indices restart at zero for the new directory.
		entries.clear();
		List<String> names = new ArrayList<String>();
		if (!dir.equals(root)) {
			entries.add(dir.getParentFile());
			names.add(UP);
		}
		// Null when the directory cannot be listed; the screen then shows only the .. row, or
		// nothing at root.
		File[] files = dir.listFiles();
		if (files != null) {
			// Sorts by comparing paths by character code, so uppercase names come before lowercase
			// ones.
			Arrays.sort(files);
			for (File file : files) {
				entries.add(file);
				names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
			}
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		File file = entries.get(position);
		if (file.isDirectory()) {
			show(file);
			return;
		}
		String name = file.getName();
		// Takes the text after the last dot, lowercased, so Photo.JPG gives jpg; a name with no
		// dot uses the whole name.
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				name.substring(name.lastIndexOf('.') + 1).toLowerCase());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		startActivity(intent);
	}
}
