package com.lansalio.android.toolbox.clock;

import android.content.Context;
import android.os.PowerManager;

/**
 * Wakes the screen for an alarm's alert.
 */
class AlarmAlertWakeLock {

	/** Nothing releases the lock, so it lets go by itself after this time. */
	private static final long TIMEOUT = 60 * 1000;

	static void acquire(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, Log.LOGTAG);
		wakeLock.acquire(TIMEOUT);
	}
}
