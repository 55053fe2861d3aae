/*
 * Stand-in for the weather service that CheckWeatherActivity asks: no such service can be had
 * here. It answers GET /weather?city=NAME with the forecast of that city from weather.txt
 * (lines "city|forecast", UTF-8) and 404 for any other city.
 * Start: java stubs/weather/WeatherServer.java [port] (port 8090 by default, the app's default).
 */
package weather;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class WeatherServer {

	/** Serves the forecasts of data on localhost at port (0 for any free one); returns the server. */
	public static HttpServer start(int port, Path data) throws IOException {
		Map<String, String> forecasts = new HashMap<>();
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
			int bar = line.indexOf('|');
			if (bar > 0) {
				forecasts.put(line.substring(0, bar).trim(), line.substring(bar + 1).trim());
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/weather", exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			String city = query != null && query.startsWith("city=")
					? URLDecoder.decode(query.substring(5), "UTF-8") : "";
			String forecast = forecasts.get(city);
			byte[] body = (forecast != null ? forecast : "not found").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
			exchange.sendResponseHeaders(forecast != null ? 200 : 404, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		HttpServer server = start(port, Paths.get("stubs/weather/weather.txt"));
		System.out.println("Weather stand-in on http://localhost:" + server.getAddress().getPort() + "/weather");
	}
}
