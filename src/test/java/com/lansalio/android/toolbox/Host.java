/*
 * Makes a Robolectric run look like a device. device grants the permissions the manifest requests,
 * sends a sticky battery broadcast and copies the host's /proc/meminfo figures into the activity
 * manager's memory info. It also registers StatFs figures for the external, system and data
 * directories and makes the app's data folder. Tests call device before building an activity, and
 * call battery again to change what the app reads.
 */
package com.lansalio.android.toolbox;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * The host's part: what a device gives the app and Robolectric does not by itself.
 */
public final class Host {

	public static final String PACKAGE = "com.lansalio.android.toolbox";

	private Host() {
	}

	/** Grants the manifest's permissions, sends a battery broadcast, gives memory and storage figures and makes the app's data folder. */
	public static Application device() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = app.getPackageManager().getPackageInfo(PACKAGE, PackageManager.GET_PERMISSIONS);
		shadowOf(app).grantPermissions(info.requestedPermissions);
		// From these values MainDeskTopTest expects 45 of 50 to show as 90% and 305 tenths as 30.5
		// degrees.
		battery(45, 50, 4100, 305);
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// /proc/meminfo gives kB, so multiplying by 1024 gives bytes; a key that is missing yields
		// 0.
		memory.availMem = meminfo("MemAvailable:") * 1024;
		memory.totalMem = meminfo("MemTotal:") * 1024;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		// The external storage directory gets the figures of the host file system at that same
		// path.
		storage(Environment.getExternalStorageDirectory(), Environment.getExternalStorageDirectory());
		// A device's system partition: read-only and full, 1 GB.
		ShadowStatFs.registerStats(Environment.getRootDirectory(), 262144, 0, 0);
		// The data directory gets the host root's figures, which differ from the full, read-only
		// system partition registered above.
		storage(Environment.getDataDirectory(), new File("/"));
		// The app writes its own files under this folder, which a device would already provide.
		new File("/data/data/" + PACKAGE).mkdirs();
		return app;
	}

	/** The sticky battery broadcast a device sends. */
	public static void battery(int level, int scale, int voltage, int temperature) {
		// The broadcast is sticky, so a receiver registered later still gets the latest one.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra("level", level).putExtra("scale", scale).putExtra("voltage", voltage)
				.putExtra("temperature", temperature).putExtra("status", 2).putExtra("health", 2)
				.putExtra("plugged", 2));
	}

	private static void storage(File path, File real) {
		int block = ShadowStatFs.BLOCK_SIZE;
		// Each byte figure is divided by the block size to give a block count, which is cast to
		// int.
		ShadowStatFs.registerStats(path, (int) (real.getTotalSpace() / block),
				(int) (real.getFreeSpace() / block), (int) (real.getUsableSpace() / block));
	}

	private static long meminfo(String key) throws Exception {
		BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith(key)) {
					// Splitting on whitespace leaves the number at index 1, so "MemTotal:
					// 16318480 kB" gives 16318480.
					return Long.parseLong(line.split("\\s+")[1]);
				}
			}
			return 0;
		} finally {
			// The finally block closes the reader on the early return as well.
			reader.close();
		}
	}
}
