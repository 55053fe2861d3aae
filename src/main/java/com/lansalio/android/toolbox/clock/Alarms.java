package com.lansalio.android.toolbox.clock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The alarm store: each alarm has an id, hour, minute, type (an index of types_of_str) and is on
 * or off. An alarm fires once, and the earliest one that is on is scheduled to start
 * ChangeModeAlarmAlert.
 */
public class Alarms {

	static final String TABLE = "alarms";
	static final String[] COLUMNS = { "_id", "hour", "minutes", "type" };

	private static class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			super(context, "alarms.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE alarms (_id INTEGER PRIMARY KEY, hour INTEGER, "
					+ "minutes INTEGER, type INTEGER, enabled INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private static Helper helper(Context context) {
		return new Helper(context.getApplicationContext());
	}

	static void addAlarm(Context context, int hour, int minutes, int type) {
		ContentValues values = new ContentValues();
		values.put("hour", hour);
		values.put("minutes", minutes);
		values.put("type", type);
		values.put("enabled", 1);
		Helper helper = helper(context);
		helper.getWritableDatabase().insert(TABLE, null, values);
		helper.close();
		setNextAlert(context);
	}

	static void deleteAlarm(Context context, int id) {
		Helper helper = helper(context);
		helper.getWritableDatabase().delete(TABLE, "_id = ?", new String[] { String.valueOf(id) });
		helper.close();
		setNextAlert(context);
	}

	/** Every alarm, on or off, ordered by time, each as its id, hour, minutes and type. */
	static List<int[]> getAlarms(Context context) {
		Helper helper = helper(context);
		Cursor cursor = helper.getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null,
				"hour, minutes");
		List<int[]> alarms = new ArrayList<int[]>();
		while (cursor.moveToNext()) {
			alarms.add(new int[] { cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3) });
		}
		cursor.close();
		helper.close();
		return alarms;
	}

	/** This program has no snooze (the alert's snooze button only closes it): nothing to cancel. */
	static void disableSnoozeAlert(Context context) {
	}

	static void disableAlert(Context context, int id) {
		ContentValues values = new ContentValues();
		values.put("enabled", 0);
		Helper helper = helper(context);
		helper.getWritableDatabase().update(TABLE, values, "_id = ?", new String[] { String.valueOf(id) });
		helper.close();
	}

	/** Schedules the earliest alarm that is on, or cancels the schedule when none is. */
	static void setNextAlert(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Helper helper = helper(context);
		Cursor cursor = helper.getReadableDatabase().query(TABLE, COLUMNS, "enabled = ?",
				new String[] { "1" }, null, null, null);
		long next = Long.MAX_VALUE;
		Intent intent = new Intent(context, ChangeModeAlarmAlert.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		while (cursor.moveToNext()) {
			long time = nextTime(cursor.getInt(1), cursor.getInt(2));
			if (time < next) {
				next = time;
				intent.putExtra("alarm_id", cursor.getInt(0));
				intent.putExtra("alarm_types", cursor.getInt(3));
			}
		}
		cursor.close();
		helper.close();
		PendingIntent sender = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		if (next == Long.MAX_VALUE) {
			am.cancel(sender);
		} else {
			am.setExact(AlarmManager.RTC_WAKEUP, next, sender);
		}
	}

	/** The next moment, from now on, at which the clock shows hour:minutes. */
	static long nextTime(int hour, int minutes) {
		Calendar c = Calendar.getInstance();
		long now = c.getTimeInMillis();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minutes);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		if (c.getTimeInMillis() <= now) {
			c.add(Calendar.DAY_OF_YEAR, 1);
		}
		return c.getTimeInMillis();
	}
}
