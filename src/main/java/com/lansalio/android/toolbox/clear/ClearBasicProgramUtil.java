/*
 * Holds one installed package's label, icon, process name, check flag, and data and cache sizes
 * for a list row. The two-argument constructor fills the name fields from the package manager and
 * then calls queryPkgCacheSize. That method invokes the hidden getPackageSizeInfo by reflection
 * and blocks on sizesArrived until mStatsObserver stores the sizes and appends their text. A built
 * object therefore already has its sizes, and the constructor blocks its calling thread until
 * then. getcachevaluestr and getCachevaluestr read the same field.
 */
package com.lansalio.android.toolbox.clear;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lansalio.android.toolbox.R;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;

/**
 * 一个已安装应用及其缓存信息，对应缓存列表中的一个单元
 */
public class ClearBasicProgramUtil implements Serializable {
	private Drawable icon = null;
	private String programName = "";
	private String processName = "";
	private String cpuMemString = "";
	private String packageName = "";
	private boolean ischeck=false;
	private String cachevaluestr = "";
	/**
	 * The sizes are written on the callback thread and stay 0 if the query fails.
	 */
	private long cachevalue=0;
	private long datavalue=0;
	private PackageManager mPackageManager = null;
	private Context mContext = null;
	private PackageManager packageManager;
	/** 大小回调到达时放行queryPkgCacheSize */
	private final CountDownLatch sizesArrived = new CountDownLatch(1);
	
	/**
	 * Leaves the context and both package manager fields null, so no size query runs and the sizes
	 * stay 0.
	 */
	public ClearBasicProgramUtil() {
		icon = null;
		programName = "";
		processName = "";
		cpuMemString = "";
		packageName = "";
		ischeck = false;
		cachevaluestr = "";
	}

	public ClearBasicProgramUtil(Context context, String pkgname) {
		packageManager = context.getPackageManager();
		try {
			// A NameNotFoundException skips this whole block, leaving programName and processName
			// empty and icon null.
			ApplicationInfo procInfo = packageManager.getApplicationInfo(pkgname, PackageManager.GET_UNINSTALLED_PACKAGES);
			if(procInfo!=null){
				processName= procInfo.processName;
				icon = procInfo.loadIcon(packageManager);
				programName = procInfo.loadLabel(packageManager).toString();
			} else{
				processName= "未知";
				icon = context.getApplicationContext().getResources().getDrawable(R.drawable.unknown);
				programName = "未知应用名";
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		cpuMemString = "";
		// mContext must be set before queryPkgCacheSize runs, since that method takes its package
		// manager from it.
		mContext=context;
		packageName=pkgname;
		ischeck = false;
		cachevaluestr = "";
		// Any failure is printed and the sizes stay 0, so ClearActivity's filter leaves such a
		// package out.
		try {
			// The sizes arrive through the observer callback, which the query waits for.
			queryPkgCacheSize(pkgname);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public String getProgramName() {
		return programName;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String ProcessName) {
		this.processName = ProcessName;
	}

	public String getCpuMemString() {
		return cpuMemString;
	}

	public void setCpuMemString(String cpuMemString) {
		this.cpuMemString = cpuMemString;
	}

	public String getpackageName() {
		return packageName;
	}

	public void setpackageName(String packageName) {
		this.packageName = packageName;
	}

	public boolean getischeck() {
		return ischeck;
	}

	public void setischeck(boolean ischeck) {
		this.ischeck = ischeck;
	}

	public String getcachevaluestr() {
		return cachevaluestr;
	}
	
	public void setcachevaluestr(String cachevaluestr) {
		this.cachevaluestr = cachevaluestr;
	}
	
	/** 通过反射调用隐藏的getPackageSizeInfo，结果由mStatsObserver异步回调 */
	private void queryPkgCacheSize(String pkgName) throws Exception {
		// An empty name returns at once without waiting, and the sizes stay 0.
		if (TextUtils.isEmpty(pkgName)) {
			return;
		}
		if (mPackageManager == null) {
			mPackageManager = mContext.getPackageManager();
		}
		try {
			// getMethod also searches the parents, where PackageManager declares the method.
			Method getPackageSizeInfo = mPackageManager.getClass()
					.getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);

			getPackageSizeInfo.invoke(mPackageManager, pkgName, mStatsObserver);
			// 等待回调送回大小
			sizesArrived.await();
		} catch (Exception ex) {
			ex.printStackTrace();
			// Rethrown so the constructor's catch handles it; the object then keeps empty size
			// text.
			throw ex;
		}
	}
	
	/**
	 * The same truncating formatter as in ClearActivity: 2048 gives 2.00KB and 512 gives 512B.
	 */
	public static String formatFileSize(long filesize) {
		String strSize = null;
		int s = 0;
		if (filesize >= 1024 * 1024 * 1024) {
			s = String.valueOf(1.0f * filesize / (1024 * 1024 * 1024)).indexOf(".");
			strSize = String.valueOf(1.0f * filesize/ (1024 * 1024 * 1024)) + "000";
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
	 * Field initializers run before any constructor body, so this observer already exists when the
	 * constructor queries, even though it is declared below. succeeded is not checked. The text is
	 * appended to an empty string, so one callback adds a tab with the data size, then a tab with
	 * the cache size. For example, dataSize 2048 and cacheSize 512 give 2.00KB and 512B.
	 */
	private IPackageStatsObserver.Stub mStatsObserver = new IPackageStatsObserver.Stub() {
		@Override
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
				throws RemoteException {
			datavalue = pStats.dataSize;
			cachevalue = pStats.cacheSize;
			cachevaluestr += "\t数据: " + formatFileSize(datavalue);
			cachevaluestr += "\t缓存: " + formatFileSize(cachevalue);
			// The latch counts one, so only the first query waits.
			sizesArrived.countDown();
		}
	};

	public String getCachevaluestr() {
		return cachevaluestr;
	}

	public void setCachevaluestr(String cachevaluestr) {
		this.cachevaluestr = cachevaluestr;
	}

	public long getCachevalue() {
		return cachevalue;
	}

	public void setCachevalue(long cachevalue) {
		this.cachevalue = cachevalue;
	}

	public long getDatavalue() {
		return datavalue;
	}

	public void setDatavalue(long datavalue) {
		this.datavalue = datavalue;
	}
	
}
