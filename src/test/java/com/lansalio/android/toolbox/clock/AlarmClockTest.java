/*
 * Checks the alarm clock screen and the alert activity its alarms launch. add sets the time picker
 * and the type spinner and clicks the add button. scheduled reads the intent of the next alarm in
 * the shadow AlarmManager, and alert starts ChangeModeAlarmAlert from that intent as a fired alarm
 * would. The DeviceAudio shadow is installed so that the alert's ringer and vibrate changes can be
 * read back.
 */
package com.lansalio.android.toolbox.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.lansalio.android.toolbox.DeviceAudio;
import com.lansalio.android.toolbox.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceAudio.class)
public class AlarmClockTest {

	private AlarmClock clock;
	private ShadowAlarmManager alarms;

	@Before
	public void setUp() {
		clock = Robolectric.buildActivity(AlarmClock.class).setup().get();
		alarms = shadowOf(clock.getSystemService(AlarmManager.class));
	}

	private void add(int hour, int minute, int type) {
		TimePicker picker = (TimePicker) clock.findViewById(R.id.mytimepicker);
		picker.setCurrentHour(hour);
		picker.setCurrentMinute(minute);
		((Spinner) clock.findViewById(R.id.Spinner01)).setSelection(type);
		clock.findViewById(R.id.alarmButton).performClick();
	}

	private Intent scheduled() {
		ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
		// peekNextScheduledAlarm returns null when nothing is scheduled, and scheduled then
		// returns null too. getSavedIntent reads the intent wrapped in the alarm's PendingIntent.
		return next == null ? null : shadowOf(next.operation).getSavedIntent();
	}

	private ChangeModeAlarmAlert alert(Intent intent) {
		return Robolectric.buildActivity(ChangeModeAlarmAlert.class, intent).setup().get();
	}

	@Test
	public void alarmIsListedScheduledAndItsAlertSetsVibrateThenSchedulesTheNext() {
		add(7, 30, 2);
		ListView list = (ListView) clock.findViewById(R.id.alarms_list);
		// Rows show the zero-padded time followed by the type's label.
		assertEquals("07:30  振动", list.getAdapter().getItem(0));
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarms.peekNextScheduledAlarm().getTriggerAtMs());
		assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, at.get(Calendar.MINUTE));
		assertTrue(at.getTimeInMillis() > System.currentTimeMillis());
		// The trigger is expected to be the next 07:30 after now, so it falls within the coming 24
		// hours, today or tomorrow.
		assertTrue(at.getTimeInMillis() - System.currentTimeMillis() <= 24 * 3600 * 1000);
		Intent intent = scheduled();
		assertEquals(ChangeModeAlarmAlert.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra("alarm_types", -1));

		add(8, 0, 7);
		// After 08:00 is added, the next scheduled alarm is still expected to carry type 2 from
		// the 07:30 entry.
		assertEquals(2, scheduled().getIntExtra("alarm_types", -1));
		// The type 2 alert is expected to set the ringer to vibrate with ringer vibration on,
		// finish at once, and schedule the following alarm of type 7.
		ChangeModeAlarmAlert alert = alert(scheduled());
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, alert.getSystemService(AudioManager.class).getRingerMode());
		assertEquals(AudioManager.VIBRATE_SETTING_ON,
				alert.getSystemService(AudioManager.class).getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER));
		assertTrue(alert.isFinishing());
		assertEquals(7, scheduled().getIntExtra("alarm_types", -1));

		WifiManager wifi = alert.getSystemService(WifiManager.class);
		// Wi-Fi is switched off first so that the type 7 alert's effect of turning it on can be
		// seen. Once both alarms have fired, nothing is expected to stay scheduled.
		wifi.setWifiEnabled(false);
		assertTrue(alert(scheduled()).isFinishing());
		assertTrue(wifi.isWifiEnabled());
		assertNull(scheduled());
	}

	@Test
	public void plainAlertStaysOpenUntilAButtonAndDeletingTheOnlyAlarmCancels() {
		add(6, 15, 0);
		ChangeModeAlarmAlert alert = alert(scheduled());
		// Type 0 is expected to keep the alert open until the snooze button finishes it.
		assertFalse(alert.isFinishing());
		alert.findViewById(R.id.snooze).performClick();
		assertTrue(alert.isFinishing());

		add(9, 45, 3);
		assertEquals(3, scheduled().getIntExtra("alarm_types", -1));
		ListView list = (ListView) clock.findViewById(R.id.alarms_list);
		assertEquals(2, list.getAdapter().getCount());
		// Clicking position 1 is expected to ask for confirmation. The positive button deletes the
		// entry, and idling runs the posted update before the count is read.
		list.performItemClick(null, 1, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getAdapter().getCount());
		assertNull(scheduled());
	}
}
