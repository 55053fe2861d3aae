package com.lansalio.android.toolbox;

import android.app.ApplicationPackageManager;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.RemoteException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's part: a device's package manager has sizes for every package, answers a size query
 * on another thread than the main one, and frees the caches when asked.
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class DevicePackages extends ShadowApplicationPackageManager {

	private static final Map<String, PackageStats> SIZES = new HashMap<String, PackageStats>();
	/** What the last freeStorageAndNotify asked for, -1 before any. */
	public static long freed = -1;

	/** Every installed package gets sizes: cache is 1 KiB times its place. */
	public static void sizes() {
		SIZES.clear();
		freed = -1;
		int place = 1;
		for (PackageInfo info : RuntimeEnvironment.getApplication().getPackageManager().getInstalledPackages(0)) {
			PackageStats stats = new PackageStats(info.packageName);
			stats.dataSize = 2048 * place;
			stats.cacheSize = 1024 * place++;
			SIZES.put(info.packageName, stats);
		}
	}

	@Implementation
	protected void getPackageSizeInfoAsUser(String packageName, int userId, Object observer) {
		try {
			((IPackageStatsObserver) observer).onGetStatsCompleted(SIZES.get(packageName), true);
		} catch (RemoteException e) {
			throw new IllegalStateException(e);
		}
	}

	@Implementation
	protected void freeStorageAndNotify(long size, IPackageDataObserver observer) {
		freed = size;
		for (PackageStats stats : SIZES.values()) {
			stats.cacheSize = 0;
		}
		try {
			observer.onRemoveCompleted(null, true);
		} catch (RemoteException e) {
			throw new IllegalStateException(e);
		}
	}
}
