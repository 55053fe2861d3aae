/*
 * Lists installed apps that hold cache and lets the user open details for checked rows, clear all
 * caches, or rescan. Scans and clears run on worker threads. Each one rebuilds clist through
 * queryToatalCache, whose per-package objects block until their size callback arrives, and then
 * posts a message to RefreshHandler. The handler runs on the main thread. It rebuilds list from
 * clist, keeping entries whose cache is above zero, sets a fresh MyAdapter and dismisses the
 * progress dialog. Row clicks toggle each entry's check flag, which the choose button reads.
 */
package com.lansalio.android.toolbox.clear;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lansalio.android.toolbox.R;
import com.lansalio.android.toolbox.Util;
import com.lansalio.android.toolbox.appandtask.PackageUtil;

import java.util.ArrayList;
import java.util.List;

public class ClearActivity extends ListActivity implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
	
	public static final String APP_PKG_PREFIX = "com.android.settings.";
	public static final String APP_PKG_NAME = "com.android.settings.ApplicationPkgName";
	private static final String ATTR_PACKAGE_STATS = "PackageStats";
	/**装有缓存的ClearBasicProgramUtil的list，列表显示用*/
	private List<ClearBasicProgramUtil> list = new ArrayList<ClearBasicProgramUtil>();
	/**
	 * Full scan result with one entry per package that loaded; list is filtered from it, and only
	 * list is shown.
	 */
	private List<ClearBasicProgramUtil> clist = new ArrayList<ClearBasicProgramUtil>();
	private ListView listView;

	
	private ProgressDialog pd;
	/**
	 * Byte count returned by the last doallcacheclear. It is written on ClearAllThread and read by
	 * the handler for its toast.
	 */
	private long clear_all_value=0;
	private PackageManager mPackageManager = null;
	private PackageUtil packageUtil;
	private PackageManager packageManager;
	
	/**
	 * Replaced by every worker thread run; the handler reads the clear result from whichever
	 * instance the latest thread stored.
	 */
	private PackageCacheInfoUtil packagecacheinfoUtil;
	
	private Handler handler;
	private Button clearchoosebutton;
	private Button clearallbutton;
	private Button clearrefreshbutton;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clear_process);
		 
		listView = getListView();
	    clearchoosebutton = (Button)this.findViewById(R.id.clear_choose);
		clearallbutton = (Button)this.findViewById(R.id.clear_all);
		clearrefreshbutton = (Button)this.findViewById(R.id.clear_refreshbt);
		//列表单元长按监听器
		listView.setOnItemLongClickListener(this);
		//列表单元点击监听器
		listView.setOnItemClickListener(this);
		//清理选中按钮：打开每个选中应用的详情页
		clearchoosebutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Walks list, the shown entries, so indexes match rows; each checked entry's
				// package name goes to Util.showInstalledAppDetails, one call per checked entry.
				for(int i=0;i<list.size();i++)
				{
					if (list.get(i).getischeck())
						Util.showInstalledAppDetails(ClearActivity.this,
							list.get(i).getpackageName());
				}

			}
		});
		clearallbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The dialog shows before the thread starts and stays until the handler dismisses
				// it after message 1.
				pd.show();
				ClearAllThread clearallthread = new ClearAllThread();
				clearallthread.start();
			}
		});
		clearrefreshbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pd.show();
				RefreshThread thread = new RefreshThread();
				thread.start();
			}
		});
		// The click handlers touch pd only when clicked, which can only happen after onCreate
		// returns, so building it here is early enough.
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格为圆形进度条
		pd.setTitle(getString(R.string.progress_tips_title));
		pd.setMessage(getString(R.string.progress_tips_content));
		// The handler must exist before any worker thread starts, because the threads call
		// handler.obtainMessage. It is created on the main thread, so handleMessage runs there and
		// may touch views.
		handler = new RefreshHandler();
        pd.show();
		RefreshThread thread = new RefreshThread();
		thread.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 从clist中挑出缓存大于0的应用放进list
	 */
	private void changeCacheList() {
		// Appends without clearing, so the caller empties list first; an app whose cache is 0 is
		// left out even if it holds data.
		for (int i = 0; i < clist.size(); i++) {
			if(clist.get(i).getCachevalue()>0)
				list.add(clist.get(i));
		}
	}

	/**
	 * 用list新建MyAdapter并设置给ListView
	 */
	private void refreshListItems() {
		// A new adapter is needed each time because RefreshHandler replaces list with a new
		// ArrayList. An old adapter would still point at the previous object.
		MyAdapter adapter = new MyAdapter(this, list);
		listView.setAdapter(adapter);
	}
	
	/** 按2的倍数换算 */
	public static String formatFileSize(long filesize) {
		// Picks the largest unit the size reaches, divides as a float, pads the text with three
		// zeros and keeps two digits after the dot, truncating rather than rounding. Example: 1536
		// gives 1.5, padded to 1.5000 and cut to 1.50KB; 3145728 gives 3.00MB; 500 gives 500B.
		String strSize = null;
		int s = 0;
		if (filesize >= 1024 * 1024 * 1024) {
			s = String.valueOf(1.0f * filesize / (1024 * 1024 * 1024))
					.indexOf(".");
			strSize = String.valueOf(1.0f * filesize / (1024 * 1024 * 1024))
					+ "000";
			strSize = strSize.substring(0, s + 3) + "GB";
		} else if (filesize >= 1024 * 1024) {
			s = String.valueOf(1.0f * filesize / (1024 * 1024)).indexOf(".");
			strSize = String.valueOf(1.0f * filesize / (1024 * 1024)) + "000";
			strSize = strSize.substring(0, s + 3) + "MB";
		} else if (filesize >= 1024) {
			s = String.valueOf(1.0f * filesize / (1024)).indexOf(".");
			strSize = String.valueOf(1.0f * filesize / (1024)) + "000";
			strSize = strSize.substring(0, s + 3) + "KB";
		} else if (filesize < 1024) strSize = Long.toString(filesize) + "B";

		return strSize;
	}

	/**
	 * 返回Home键的功能
	 */
	private void returnToHome() {
		// Sends a main-action intent with the home category, which brings up the launcher.
		Intent returnHome = new Intent(Intent.ACTION_MAIN);
		returnHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		returnHome.addCategory(Intent.CATEGORY_HOME);
		startActivity(returnHome);
	}
	
	
	/**
	 * 列表单元长按监听器，不处理长按
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id){
		// Returning false leaves the long press unconsumed.
		return false;
	}

	/**
	 * 列表单元点击监听器，切换该单元的选中状态ischeck。
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes list, which matches the adapter's data because refreshListItems builds
		// the adapter from the current list. The checkbox is made unclickable in getView, so this
		// row click is the only way the flag changes.
		list.get(position).setischeck(!list.get(position).getischeck());
		CheckBox cb = (CheckBox) view.findViewById(R.id.process_checkbox);
		cb.setChecked(list.get(position).getischeck());
	}

	/** 内部线程类RefreshThread */
	class RefreshThread extends Thread {
		@Override
		public void run() {
			packageManager = getPackageManager();
			packagecacheinfoUtil = new PackageCacheInfoUtil(ClearActivity.this);

			// clist is refilled on this thread, and the main thread reads it only in
			// handleMessage, after the message below is sent.
			clist.clear();
			clist = new ArrayList<ClearBasicProgramUtil>();
			queryToatalCache();
			Message msg1 = handler.obtainMessage();
			// Message 2 has no case in the switch, so the handler only rebuilds the list and
			// dismisses the dialog.
			msg1.what = 2;
			handler.sendMessage(msg1);
		}
	}

	/** 内部线程类ClearAllThread */
	class ClearAllThread extends Thread {
		@Override
		public void run() {
			// With an empty list no clear is requested, but message 1 is still sent, so the dialog
			// closes and a toast appears.
			if(list.size()>0) {
				packageManager = getPackageManager();
				packagecacheinfoUtil = new PackageCacheInfoUtil(ClearActivity.this);
				/** 清理所有 */
				clear_all_value = packagecacheinfoUtil.doallcacheclear();
				// The rescan runs after the clear has returned, so the list shows the sizes that
				// remain.
				clist.clear();
				clist = new ArrayList<ClearBasicProgramUtil>();
				queryToatalCache();
			}
			Message msg1 = handler.obtainMessage();
			msg1.what = 1;
			handler.sendMessage(msg1);
		}
	}

	/** 内部类RefreshHandler，继承Handler类，重写handleMessage方法进行消息的处理 */
	class RefreshHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Only message 1 adds a toast. It picks the first text, with clear_all_value appended,
			// when the clear reported success, and the second text otherwise. Every message then
			// falls through to the rebuild below.
			switch (msg.what) {
			case 1:
				// doallcacheclear waited for the clear observer, so this is its result.
				if(packagecacheinfoUtil.getclearbool()) {
					Toast.makeText(ClearActivity.this,
							"\u672c\u6b21\u6e05\u7406\u4e86\u7f13\u5b58"+ clear_all_value, Toast.LENGTH_LONG).show();
				} else
					Toast.makeText(ClearActivity.this, "\u6682\u65f6\u6ca1\u6709\u9700\u8981\u6e05\u7406\u7684\u7f13\u5b58", Toast.LENGTH_LONG).show();
				break;
			}
			// list is replaced here on the main thread, together with the adapter that shows it.
			list.clear();
			list = new ArrayList<ClearBasicProgramUtil>();
			changeCacheList();
			refreshListItems();
			setTitle("‘清理选中’清理选择、‘一键清理’清理所有");
			// Dismissed last so the dialog covers the whole rebuild.
			pd.dismiss();// 关闭ProgressDialog
		}
	}


	class MyAdapter extends BaseAdapter {
		private Context context;// 运行上下文
		/**
		 * Holds the list object passed at construction; later replacing the activity's list does
		 * not change it.
		 */
		private List<ClearBasicProgramUtil> list;// 图标、name、缓存占用情况序列
		private LayoutInflater inflater;// 视图容器

		/**
		 * 自定义Adapter类MyAdapter的构造器
		 */
		public MyAdapter(Context context, List<ClearBasicProgramUtil> list) {
			this.context = context;
			this.list = list;
			inflater = LayoutInflater.from(context);
		}

		/** getCount方法提供ListView的大小，即列表单元的个数 */
		@Override
		public int getCount() {
			return list.size();
		}

		/** getItem方法提供类里面的对象 */
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		/** getItemId方法用来获取列表单元编号 */
		@Override
		public long getItemId(int position) {
			// Ids are plain positions.
			return position;
		}

		/** getView方法提供一个视图供ListView显示 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			ClearBasicProgramUtil mClearBasicProgramUtil = list.get(position);
			// 判断index行有没有被复用
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.clear_proc_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.img = (ImageView) convertView.findViewById(R.id.icon);
				viewHolder.tv1 = (TextView) convertView.findViewById(R.id.programName);
				viewHolder.tv3 = (TextView) convertView.findViewById(R.id.cpuMemString);
				viewHolder.cb1 = (CheckBox) convertView.findViewById(R.id.process_checkbox);
				// Unfocusable and unclickable so taps go to the row, letting onItemClick fire and
				// do the toggling.
				viewHolder.cb1.setFocusable(false);
				viewHolder.cb1.setClickable(false);
				convertView.setTag(viewHolder);
			}
			// Read back for both new and recycled rows. Every field is then rebound, because a
			// recycled row keeps the previous entry's content.
			viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.img.setBackgroundDrawable(mClearBasicProgramUtil.getIcon());
			viewHolder.tv1.setText(mClearBasicProgramUtil.getProgramName());
			viewHolder.tv3.setText(mClearBasicProgramUtil.getcachevaluestr());
			// The checked state comes from the model, so a recycled row never shows the previous
			// entry's check.
			viewHolder.cb1.setChecked(list.get(position).getischeck());
			return convertView;
		}

	}

	/**
	 * 缓存列表单元中各控件的引用，避免重复findViewById
	 */
	static class ViewHolder {
		private ImageView img;
		private TextView tv1;
		private TextView tv3;
		private CheckBox cb1;
	}

	/**
	 * Called from the two worker threads. Each ClearBasicProgramUtil constructor waits for a size
	 * callback, so this loop takes one round trip per package.
	 */
	private void queryToatalCache() {
		if (mPackageManager == null) {
			mPackageManager = getPackageManager();
		}
		// GET_UNINSTALLED_PACKAGES also returns apps that were uninstalled but kept their data.
		List<ApplicationInfo> pkgList = mPackageManager
				.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES | PackageManager.GET_ACTIVITIES);
		for (ApplicationInfo pkginfo : pkgList) {
			String pkgName = pkginfo.packageName;
			try {
				// A package whose object throws is skipped, and the rest still load.
				clist.add(new ClearBasicProgramUtil(this, pkgName));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


}
