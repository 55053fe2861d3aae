/*
 * Reads package sizes and requests a storage-wide cache clear through hidden PackageManager
 * methods found by reflection. getpkginfo calls getPackageSizeInfo with a new PkgSizeObserver and
 * waits on its latch, so each getter starts a fresh query and then returns the field the callback
 * wrote. doallcacheclear calls freeStorageAndNotify with the data partition's total size minus one
 * and waits for the data observer. It stores the observer's success flag for getclearbool. Both
 * waits keep the caller blocked until the callback fires.
 */
package com.lansalio.android.toolbox.clear;

import android.app.Activity;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;

/**
 * 这个类用来获得应用的大小信息，PkgSizeObserver类用来接收应用的大小统计
 * doallcacheclear() -> 一键清理
 **/
public class PackageCacheInfoUtil {

	private String appstr;
	private long codesizelong;
	private long datasizelong;
	private long cachelong;
	/**
	 * Boxed, and null until a doallcacheclear call reaches its assignment.
	 */
	private Long freeSize;
	private Activity activity;
	/**
	 * Written on the callback thread and read through getclearbool after doallcacheclear returns.
	 */
	private boolean cleansuccess = false;
	

	/**
	 * 构造器初始化Activity设置appstr为空
	 */
	public PackageCacheInfoUtil(Activity activity) {
		appstr = "";
		this.activity = activity;
	}

	/**
	 * 获得该应用的代码大小
	 */
	public long getcodesizelong(String pkg) {
		// getpkginfo waits for the callback, so the getters return this package's values.
		getpkginfo(pkg);
		return codesizelong;
	}

	/**
	 * 获得该应用占用的数据量
	 */
	public long getdatasizelong(String pkg) {
		// Each getter runs its own query, so reading code, data and cache sizes costs three round
		// trips.
		getpkginfo(pkg);
		return datasizelong;
	}

	/**
	 * 获得该应用占用的Cache量
	 */
	public long getcachelong(String pkg) {
		getpkginfo(pkg);
		return cachelong;
	}

	/**
	 * 获得该应用大小信息的描述字符串
	 */
	public String getAppstr(String pkg) {
		getpkginfo(pkg);
		return appstr;
	}

	public void setAppstr(String s) {
		appstr = s;
	}

	/**
	 * 通过小程序包名来获取PackageManager，并调用类的对应方法，结果赋给成员数值
	 */
	private void getpkginfo(String pkg) {
		PackageManager pm = activity.getPackageManager();
		try {
			// getMethod finds only public methods, including inherited ones. Any failure is
			// printed and leaves the fields unchanged.
			Method getPackageSizeInfo = pm.getClass().getMethod(
					"getPackageSizeInfo",String.class, IPackageStatsObserver.class);
			// 调用getPackageSizeInfo
			PkgSizeObserver observer = new PkgSizeObserver();
			// A new observer per call means each wait is for that call's own callback.
			getPackageSizeInfo.invoke(pm, pkg, observer);
			// 等待回调送回数值
			observer.arrived.await();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 接收onGetStatsCompleted回调，保存各项数值并生成描述字符串
	 */
	class PkgSizeObserver extends IPackageStatsObserver.Stub {
		final CountDownLatch arrived = new CountDownLatch(1);

		@Override
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
			String infoString="";
			// A null pStats leaves the fields and appstr unchanged, but the latch is still
			// released so getpkginfo does not wait forever.
			if (pStats != null) {
				codesizelong = pStats.codeSize;
				datasizelong = pStats.dataSize;
				cachelong = pStats.cacheSize;
				// The string holds raw byte counts, not formatFileSize output, in the order code,
				// data, cache, separated by tabs.
				infoString += "\u5e94\u7528: " + pStats.codeSize;
				infoString += "\t\u6570\u636e: " + pStats.dataSize;
				infoString += "\t\u7f13\u5b58: " + pStats.cacheSize;
				setAppstr(infoString);
			}
			arrived.countDown();
		}
	}

	/**
	 * 按2的倍数换算
	 */
	public static String formatFileSize(long filesize) {
		String strSize = null;
		int s = 0;
		if (filesize >= 1024 * 1024 * 1024) {
			s = String.valueOf(1.0f * filesize / (1024 * 1024 * 1024)).indexOf(".");
			strSize = String.valueOf(1.0f * filesize / (1024 * 1024 * 1024)) + "000";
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

	/**取得总存储量
	 */
	private static long getEnvironmentSize() {
		// Total capacity of the data partition, block size times block count, regardless of free
		// space. Example: 4096-byte blocks times 1,000,000 blocks gives 4,096,000,000.
		File dataDir = Environment.getDataDirectory();
		String datadirectory = dataDir.getPath();
		Log.d("datadirectory:", datadirectory);
		StatFs stat = new StatFs(datadirectory);
		long blockSize = stat.getBlockSize();
		long totalSize = blockSize * stat.getBlockCount();
		return totalSize;
	}

	/**进行一键清理自带所有缓存
	 * @return 请求释放的字节数
	 */
	public long doallcacheclear() {
		PackageManager pm = activity.getPackageManager();
		try {
			Method clearMethod = pm.getClass().getMethod("freeStorageAndNotify", Long.TYPE, IPackageDataObserver.class);
			// The requested amount is total capacity minus one byte, for example 4,095,999,999 for
			// the partition above; this is also the value returned.
			freeSize = getEnvironmentSize()-1;
			Log.d("datadirectory:", freeSize.toString());
			// A local latch, so each call waits only for its own callback.
			final CountDownLatch removed = new CountDownLatch(1);
			IPackageDataObserver mClearCacheObserver = new IPackageDataObserver.Stub() {
						@Override
						public void onRemoveCompleted(final String packageName, final boolean succeeded) throws RemoteException {
							// doallcacheclear waits for this, so getclearbool then gives the result.
							cleansuccess =succeeded;
							removed.countDown();
						}
					};
			clearMethod.invoke(pm, freeSize, mClearCacheObserver);
			// Reached only if invoke returned normally. On any caught exception the wait is
			// skipped and cleansuccess keeps its earlier value.
			removed.await();
		} catch (SecurityException e1) {
			e1.printStackTrace();
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		} catch (InvocationTargetException e1) {
			e1.printStackTrace();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		// 反射失败时freeSize还未赋值
		return freeSize != null ? freeSize : 0L;
	}

	/**
	 * False if doallcacheclear never ran or its callback never reported success.
	 */
	public boolean getclearbool() {
		return cleansuccess;
	}
}
