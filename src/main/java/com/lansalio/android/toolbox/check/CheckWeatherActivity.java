/*
 * Fetches a forecast for the typed city with one HTTP GET and returns the response body as text.
 * It has its own messages for a 404 and for any I/O failure.
 */
package com.lansalio.android.toolbox.check;

import com.lansalio.android.toolbox.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 天气预报：把城市名通过HTTP发给天气服务，显示返回的预报。服务地址是应用的设置
 * （SharedPreferences "weather" 中的 "url"）。
 */
public class CheckWeatherActivity extends CheckActivity {

	static final String DEFAULT_URL = "http://localhost:8090/weather";

	public CheckWeatherActivity() {
		super(R.layout.check_weather, R.id.EditText001, R.id.Button001, R.id.Button002,
				R.id.TextView001);
	}

	@Override
	String empty() {
		return "请输入城市名";
	}

	@Override
	String check(String city) {
		// A saved url overrides the default; the city is appended as a city query parameter.
		String url = getSharedPreferences("weather", MODE_PRIVATE).getString("url", DEFAULT_URL);
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url + "?city="
					+ URLEncoder.encode(city, "UTF-8")).openConnection();
			// Only 404 is singled out. Other error codes make getInputStream throw, which lands in
			// the catch below.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				return "没有找到" + city + "的天气";
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			// Copies up to 1 KB per read until read returns -1 at end of stream.
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			in.close();
			// Decodes the whole body only after reading it all, so multi-byte characters split
			// across reads stay intact.
			return city + "：" + body.toString("UTF-8");
		} catch (IOException e) {
			return "无法连接天气服务";
		}
	}
}
