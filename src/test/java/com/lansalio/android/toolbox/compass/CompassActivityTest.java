/*
 * Checks the compass screen under Robolectric: each orientation event should show its heading
 * rounded to whole degrees with a direction name, and a device lacking the sensor should get a
 * message instead.
 */
package com.lansalio.android.toolbox.compass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.lansalio.android.toolbox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class CompassActivityTest {

	@Test
	public void headingFollowsTheSensorWithItsDirection() {
		SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sensors).addSensor(orientation);
		// The sensor is added before the activity is built, since the second test shows that a
		// screen set up without one shows the message instead.
		CompassActivity compass = Robolectric.buildActivity(CompassActivity.class).setup().get();
		TextView value = (TextView) compass.findViewById(R.id.OrientValue);
		// Only the first value carries the heading; 359.6 should round up to 360 and wrap to "0°
		// 北", and 338 still counts as north.
		float[][] readings = { { 90 }, { 0 }, { 224 }, { 338 }, { 359.6f } };
		String[] shown = { "90° 东", "0° 北", "224° 西南", "338° 北", "0° 北" };
		for (int i = 0; i < readings.length; i++) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(orientation).setValues(new float[] { readings[i][0], 0, 0 }).build());
			assertEquals(shown[i], value.getText().toString());
		}
	}

	@Test
	public void deviceWithoutTheSensorGetsAMessage() {
		CompassActivity compass = Robolectric.buildActivity(CompassActivity.class).setup().get();
		assertEquals("本机没有方向传感器", ((TextView) compass.findViewById(R.id.OrientValue)).getText().toString());
	}
}
