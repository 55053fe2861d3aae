/*
 * Shows the device heading from the orientation sensor as degrees plus one of eight compass words.
 * The listener is registered in onResume and removed in onPause, so updates arrive only while the
 * screen is in front. With no such sensor it is never registered, and the message set in onCreate
 * stays.
 */
package com.lansalio.android.toolbox.compass;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.TextView;

import com.lansalio.android.toolbox.R;

/**
 * 指南针：方向传感器报告的朝向（度）和方位词，随传感器更新。
 */
public class CompassActivity extends Activity implements SensorEventListener {

	private static final String[] DIRECTIONS = { "北", "东北", "东", "东南", "南", "西南", "西", "西北" };

	private SensorManager sensorManager;
	private Sensor orientation;
	private TextView value;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.compass_main);
		value = (TextView) findViewById(R.id.OrientValue);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		orientation = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		if (orientation == null) {
			value.setText("本机没有方向传感器");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (orientation != null) {
			sensorManager.registerListener(this, orientation, SensorManager.SENSOR_DELAY_UI);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
	}

	public void onSensorChanged(SensorEvent event) {
		// Rounding can give 360, and the modulo folds it to 0.
		int degrees = Math.round(event.values[0]) % 360;
		// Each word covers 45 degrees centred on its direction. 350 gives 7.78, rounded to 8 and
		// folded to 0, 北; 100 gives 2.22, rounded to 2, 东.
		value.setText(degrees + "° " + DIRECTIONS[Math.round(degrees / 45f) % 8]);
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
