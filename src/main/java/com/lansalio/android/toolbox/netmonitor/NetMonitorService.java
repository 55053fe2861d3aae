package com.lansalio.android.toolbox.netmonitor;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Records traffic for NetMonitorActivity. Every few seconds it reads the interface counters of
 * /proc/net/dev, adds what each grew since the last read (kept in ONPATH) to the running total,
 * the first record of LOGPATH, and to today's record, the last one. Records are joined by "/n"
 * and hold a date and 12 counts: eth0, eth1 | rmnet0, ppp0 | wlan0, tiwlan0, each pair as
 * received of the first, of the second, sent of the first, of the second.
 */
public class NetMonitorService extends Service {
	static final String ONPATH = "/data/data/com.lansalio.android.toolbox/on.txt";
	static final String LOGPATH = "/data/data/com.lansalio.android.toolbox/log.txt";
	static final String PROCPATH = "/proc/net/dev";
	static final String[][] INTERFACES = { { "eth0", "eth1" }, { "rmnet0", "ppp0" },
			{ "wlan0", "tiwlan0" } };
	static final long INTERVAL = 5000;

	private final Handler handler = new Handler();

	private final Runnable record = new Runnable() {
		public void run() {
			try {
				update();
			} catch (IOException e) {
				android.util.Log.e("NetMonitorService", "traffic not recorded", e);
			}
			handler.postDelayed(this, INTERVAL);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		handler.post(record);
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(record);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** Adds the growth of every counter since the last read to the total and to today's record. */
	void update() throws IOException {
		long[] now = readCounters();
		long[] last = parse(read(ONPATH), 0);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		List<String> records = new ArrayList<String>();
		String log = read(LOGPATH);
		if (log.length() > 0) {
			records.addAll(Arrays.asList(log.split("/n")));
		} else {
			records.add(today + ",0,0,0,0,0,0,0,0,0,0,0,0");
		}
		if (records.size() == 1 || !records.get(records.size() - 1).startsWith(today + ",")) {
			records.add(today + ",0,0,0,0,0,0,0,0,0,0,0,0");
		}
		long[] grown = new long[12];
		for (int i = 0; i < 12; i++) {
			// A counter that went down was reset (the device restarted): all of it is new.
			grown[i] = now[i] >= last[i] ? now[i] - last[i] : now[i];
		}
		records.set(0, add(records.get(0), grown));
		int todayIndex = records.size() - 1;
		records.set(todayIndex, add(records.get(todayIndex), grown));
		write(LOGPATH, String.join("/n", records));
		StringBuilder on = new StringBuilder();
		for (int i = 0; i < 12; i++) {
			on.append(i == 0 ? "" : ",").append(now[i]);
		}
		write(ONPATH, on.toString());
	}

	/** The 12 counters in log order; an interface that is absent counts 0. */
	static long[] readCounters() throws IOException {
		long[] counters = new long[12];
		BufferedReader reader = new BufferedReader(new FileReader(PROCPATH));
		String line;
		while ((line = reader.readLine()) != null) {
			int colon = line.indexOf(':');
			if (colon < 0) {
				continue;
			}
			String name = line.substring(0, colon).trim();
			String[] fields = line.substring(colon + 1).trim().split("\\s+");
			for (int group = 0; group < 3; group++) {
				for (int which = 0; which < 2; which++) {
					if (INTERFACES[group][which].equals(name)) {
						counters[group * 4 + which] = Long.parseLong(fields[0]);
						counters[group * 4 + 2 + which] = Long.parseLong(fields[8]);
					}
				}
			}
		}
		reader.close();
		return counters;
	}

	/** The 12 counts of a comma-separated text, starting at field first; missing ones are 0. */
	private static long[] parse(String text, int first) {
		long[] counts = new long[12];
		if (text.trim().isEmpty()) {
			return counts;
		}
		String[] fields = text.trim().split(",");
		for (int i = 0; i < 12 && first + i < fields.length; i++) {
			counts[i] = Long.parseLong(fields[first + i].trim());
		}
		return counts;
	}

	private static String add(String record, long[] grown) {
		long[] counts = parse(record, 1);
		StringBuilder sb = new StringBuilder(record.substring(0, record.indexOf(',')));
		for (int i = 0; i < 12; i++) {
			sb.append(',').append(counts[i] + grown[i]);
		}
		return sb.toString();
	}

	private static String read(String path) {
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(path));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			reader.close();
		} catch (IOException e) {
			// A missing file reads as empty.
		}
		return sb.toString();
	}

	private static void write(String path, String text) throws IOException {
		FileWriter writer = new FileWriter(path);
		writer.write(text);
		writer.close();
	}
}
