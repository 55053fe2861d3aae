/*
 * Runs both stopwatch screens on real threads. The count-up watch is started, stopped, logged,
 * reset and cleared. The countdown is set to one second and run until its clock stops, then
 * checked for zeros and a 3000 ms vibration.
 */
package com.lansalio.android.toolbox.secondwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Vibrator;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StopWatchTest {

	/** Lets the clock's thread run for real time, handing its updates to the screen. */
	private static void run(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// Sleeping lets the clock thread post updates, and idling the main looper applies them
			// to the views.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void stopwatchCountsUpAndListsTheStoppedTime() throws Exception {
		StopWatchActivity watch = Robolectric.buildActivity(StopWatchActivity.class).setup().get();
		watch.button_start.performClick();
		run(1250);
		watch.button_start.performClick();
		// Running on after the stop shows that the button is back at its start label.
		run(150);
		assertEquals("计时启动", watch.button_start.getText().toString());
		int tenths = Integer.parseInt(watch.secshow.getText().toString()) * 10
				+ Integer.parseInt(watch.dsecshow.getText().toString());
		// Tenths combine the two fields, for example "01" and "2" give 12; the wide range of 6 to
		// 13 allows for thread timing.
		assertTrue(String.valueOf(tenths), tenths >= 6 && tenths <= 13);
		// The stopped time is listed as hour, minutes, seconds and tenths, with hour 0 and minutes
		// "00" here.
		String shown = "0:00:" + watch.secshow.getText() + ":" + watch.dsecshow.getText();
		ListAdapter list = watch.mylistview.getAdapter();
		assertEquals(1, list.getCount());
		assertEquals(shown, ((Map<?, ?>) list.getItem(0)).get("title"));

		watch.button_reset.performClick();
		assertEquals("0:00:00:0", watch.hourshow.getText() + ":" + watch.minshow.getText() + ":"
				+ watch.secshow.getText() + ":" + watch.dsecshow.getText());
		watch.button_clear.performClick();
		assertEquals(0, watch.mylistview.getAdapter().getCount());
	}

	@Test
	public void countdownReachesZeroAndVibrates() throws Exception {
		DecreStopWatch watch = Robolectric.buildActivity(DecreStopWatch.class).setup().get();
		assertEquals("10", watch.de_minshow.getText().toString());
		watch.button_clear.performClick();
		assertEquals("0:0", watch.de_hourshow.getText() + ":" + watch.de_minshow.getText());
		watch.button_reset.performClick();
		assertEquals("0:10", watch.de_hourshow.getText() + ":" + watch.de_minshow.getText());
		watch.mytimepicker.setCurrentMinute(0);
		assertEquals("0", watch.de_minshow.getText().toString());

		// Seconds are set straight on the view, so the countdown runs from one second.
		watch.secshow.setText("01");
		watch.button_start.performClick();
		run(300);
		assertNotEquals("01", watch.secshow.getText().toString());
		assertTrue(watch.clock.isStarted);
		// Waits up to 50 rounds of 100 ms for the clock to stop, then one more round for the last
		// update.
		for (int i = 0; i < 50 && watch.clock.isStarted; i++) {
			run(100);
		}
		run(100);
		assertEquals("0:0:00:0", watch.de_hourshow.getText() + ":" + watch.de_minshow.getText() + ":"
				+ watch.secshow.getText() + ":" + watch.dsecshow.getText());
		assertTrue(!watch.clock.isStarted);
		Vibrator vibrator = watch.getSystemService(Vibrator.class);
		assertEquals(3000, shadowOf(vibrator).getMilliseconds());
	}
}
