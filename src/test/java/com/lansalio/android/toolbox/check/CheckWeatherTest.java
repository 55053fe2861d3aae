/*
 * Starts a local weather server from a stub file and points the weather screen at it through the
 * url entry in the weather SharedPreferences. It checks the answers for known, unknown and empty
 * city names, then the connection failure once the server has stopped.
 */
package com.lansalio.android.toolbox.check;

import static org.junit.Assert.assertEquals;

import com.lansalio.android.toolbox.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;

import weather.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class CheckWeatherTest {

	@Test
	public void forecastComesFromTheServiceTheSettingNames() throws Exception {
		// Port 0 lets the system pick a free port, which is read back from the server address.
		HttpServer server = WeatherServer.start(0, Paths.get("stubs/weather/weather.txt"));
		CheckWeatherActivity weather = Robolectric.buildActivity(CheckWeatherActivity.class).setup().get();
		String url = "http://localhost:" + server.getAddress().getPort() + "/weather";
		// The activity is already built, so the url is expected to be read at query time; commit
		// writes it before the first query.
		weather.getSharedPreferences("weather", 0).edit().putString("url", url).commit();
		int e = R.id.EditText001, q = R.id.Button001, a = R.id.TextView001;
		try {
			assertEquals("北京：晴 -6~4℃ 北风3级", CheckTest.ask(weather, e, q, a, "北京"));
			assertEquals("广州：小雨 14~19℃ 微风", CheckTest.ask(weather, e, q, a, "广州"));
			assertEquals("没有找到纽约的天气", CheckTest.ask(weather, e, q, a, "纽约"));
			assertEquals("请输入城市名", CheckTest.ask(weather, e, q, a, ""));
		} finally {
			server.stop(0);
		}
		// With the server stopped, the same query is expected to report that the service cannot be
		// reached.
		assertEquals("无法连接天气服务", CheckTest.ask(weather, e, q, a, "北京"));
	}
}
