/*
 * Checks the system-info screen's text blocks for display, sensors, phone, build and network, and
 * the button that opens the system settings. It also checks the network adapter's answers for
 * single keys, with an unknown key mapped to "未知".
 */
package com.lansalio.android.toolbox.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.widget.TextView;

import com.lansalio.android.toolbox.Host;
import com.lansalio.android.toolbox.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class MainSysInfoActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.device();
	}

	private static String text(MainSysInfoActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsDisplaySensorsPhoneBuildAndNetworkAndOpensSettings() {
		SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
		// An accelerometer is type 1, which the sensor list is expected to report as "类型=1".
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		MainSysInfoActivity activity = Robolectric.buildActivity(MainSysInfoActivity.class).setup().get();
		// The text starts with a newline, and (?s) lets .* cross the lines between the height and
		// the DPI.
		assertTrue(text(activity, R.id.displayinfo_textview).matches("(?s)\n屏幕宽度（像素） = \\d+\n屏幕高度（像素） = \\d+.*DPI = \\d+"));
		String sensorList = text(activity, R.id.feelling_textview);
		assertTrue(sensorList, sensorList.startsWith(" 传感器1:\n 名称="));
		assertTrue(sensorList.contains("\n 类型=1\n"));
		assertTrue(sensorList.endsWith(activity.getString(R.string.feelling_type)));
		assertTrue(text(activity, R.id.system_phone_info).contains("\n电话类型 = "));
		assertTrue(text(activity, R.id.system_version_info).contains("设备名: " + Build.MODEL));
		String network = text(activity, R.id.system_network_info);
		// The network block must have exactly 14 lines and no field printed as null.
		assertEquals(14, network.split("\n").length);
		assertTrue(network, !network.contains("null"));

		activity.findViewById(R.id.get_more_sysinfo).performClick();
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void netInfoAnswersFromThePlatformOrUnknown() {
		WifiManager wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.gateway = 0x0101A8C0;
		dhcp.dns1 = 0x08080808;
		shadowOf(wifi).setDhcpInfo(dhcp);
		NetInfoAdapter info = new NetInfoAdapter(RuntimeEnvironment.getApplication());
		assertEquals("192.168.1.1", info.getInfo("gateway"));
		assertEquals("8.8.8.8", info.getInfo("dns"));
		// The test sets up none of these keys, so the answers come from the platform state
		// Robolectric reports by default.
		assertEquals("CONNECTED", info.getInfo("state"));
		assertEquals("GSM", info.getInfo("phone_type"));
		assertEquals("无", info.getInfo("data_activity"));
		assertEquals("未知", info.getInfo("no such key"));
	}
}
