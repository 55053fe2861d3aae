/*
 * Shows battery level, status with power source, health, voltage and temperature in five text
 * views. All five are rewritten from each battery-changed broadcast. onCreate finds the views
 * before registering the receiver, because onReceive writes to all of them. statusText and
 * healthText map the broadcast's codes to string resource ids, and any code they do not list falls
 * back to an unknown label.
 */
package com.lansalio.android.toolbox.power;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.widget.TextView;

import com.lansalio.android.toolbox.R;

/**
 * 电池信息：电量、状态、健康、电源、电压和温度，随电池广播更新。
 */
public class MyPowerActivity extends Activity {

	private TextView level, status, health, voltage, temperature;

	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The percentage is integer division, so level 45 of scale 50 shows 90%. With the
			// extras missing it shows 0%.
			level.setText(getString(R.string.batteryLevel) + intent.getIntExtra("level", 0) * 100
					/ intent.getIntExtra("scale", 100) + "%");
			String text = getString(statusText(intent.getIntExtra("status", 0)));
			int plugged = intent.getIntExtra("plugged", 0);
			// Only the AC and USB values add a power-source word; any other plugged value leaves
			// the status text bare.
			if (plugged == BatteryManager.BATTERY_PLUGGED_AC) {
				text += " " + getString(R.string.batteryPluggedAC);
			} else if (plugged == BatteryManager.BATTERY_PLUGGED_USB) {
				text += " " + getString(R.string.batteryPluggedUSB);
			}
			status.setText(getString(R.string.batteryStatus) + text);
			health.setText(getString(R.string.batteryHealth)
					+ getString(healthText(intent.getIntExtra("health", 0))));
			// The voltage extra is shown as given, with an mV suffix.
			voltage.setText(getString(R.string.batteryVoltage) + intent.getIntExtra("voltage", 0) + " mV");
			temperature.setText(getString(R.string.batteryTemperature)
					+ intent.getIntExtra("temperature", 0) / 10.0 + " ℃");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_power_activity_view);
		level = (TextView) findViewById(R.id.tvBatteryLevel);
		status = (TextView) findViewById(R.id.tvBatteryStatus);
		health = (TextView) findViewById(R.id.tvBatteryHealth);
		voltage = (TextView) findViewById(R.id.tvBatteryVoltage);
		temperature = (TextView) findViewById(R.id.tvBatteryTemperature);
		registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	@Override
	protected void onDestroy() {
		// This matches the registration in onCreate, so the receiver does not outlive the
		// activity.
		unregisterReceiver(batteryReceiver);
		super.onDestroy();
	}

	/**
	 * This returns a resource id, not text; the receiver passes it to getString.
	 */
	private static int statusText(int status) {
		switch (status) {
		case BatteryManager.BATTERY_STATUS_CHARGING:
			return R.string.batteryStatusCharging;
		case BatteryManager.BATTERY_STATUS_DISCHARGING:
			return R.string.batteryStatusDischarging;
		case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
			return R.string.batteryStatusNotCharging;
		case BatteryManager.BATTERY_STATUS_FULL:
			return R.string.batteryStatusFull;
		default:
			return R.string.batteryStatusUnknown;
		}
	}

	/**
	 * Like statusText, this returns a resource id, and its default covers any health code not
	 * listed.
	 */
	private static int healthText(int health) {
		switch (health) {
		case BatteryManager.BATTERY_HEALTH_GOOD:
			return R.string.batteryHealthGood;
		case BatteryManager.BATTERY_HEALTH_OVERHEAT:
			return R.string.batteryHealthOverheat;
		case BatteryManager.BATTERY_HEALTH_DEAD:
			return R.string.batteryHealthDead;
		case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
			return R.string.batteryHealthOverVoltage;
		case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
			return R.string.batteryHealthUnspecifiedFailure;
		case BatteryManager.BATTERY_HEALTH_COLD:
			return R.string.batteryHealthCold;
		default:
			return R.string.batteryHealthUnknown;
		}
	}
}
