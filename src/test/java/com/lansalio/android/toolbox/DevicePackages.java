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
 * and a cache clearing later on a thread of its own, and frees the caches when asked.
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

	/** Answers later on a thread of its own, as a device's binder thread does. */
	private static void later(final Runnable answer) {
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
				answer.run();
			}
		}.start();
	}

	@Implementation
	protected void getPackageSizeInfoAsUser(final String packageName, int userId, final Object observer) {
		final PackageStats stats = SIZES.get(packageName);
		later(new Runnable() {
			@Override
			public void run() {
				try {
					((IPackageStatsObserver) observer).onGetStatsCompleted(stats, true);
				} catch (RemoteException e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}

	@Implementation
	protected void freeStorageAndNotify(long size, final IPackageDataObserver observer) {
		freed = size;
		for (PackageStats stats : SIZES.values()) {
			stats.cacheSize = 0;
		}
		later(new Runnable() {
			@Override
			public void run() {
				try {
					observer.onRemoveCompleted(null, true);
				} catch (RemoteException e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}
}
