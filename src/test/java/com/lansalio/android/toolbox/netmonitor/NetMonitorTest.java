/*
 * Exercises traffic monitoring end to end. The screen starts and stops NetMonitorService, and the
 * service keeps the last counter readings in ONPATH and appends them as records to LOGPATH. The
 * screen shows today's, the total and the history records, or clears them. Records are separated
 * by the two characters "/n", and each is a date followed by twelve counters. Every test begins
 * with an empty log and a freshly set-up screen.
 */
package com.lansalio.android.toolbox.netmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.lansalio.android.toolbox.Host;
import com.lansalio.android.toolbox.MainDeskTop;
import com.lansalio.android.toolbox.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class NetMonitorTest {

	/**
	 * Twelve zero counters that follow a date; replacing "0" turns them into twelve equal
	 * counters, for example twelve 5s.
	 */
	private static final String ZEROS = ",0,0,0,0,0,0,0,0,0,0,0,0";
	private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	private NetMonitorActivity screen;

	@Before
	public void setUp() throws Exception {
		Host.device();
		write(NetMonitorService.LOGPATH, "");
		screen = Robolectric.buildActivity(NetMonitorActivity.class).setup().get();
	}

	private static void write(String path, String text) throws Exception {
		FileWriter writer = new FileWriter(path);
		writer.write(text);
		writer.close();
	}

	private static String read(String path) throws Exception {
		return new String(Files.readAllBytes(Paths.get(path)), "UTF-8");
	}

	/**
	 * Field 0 is the date and is skipped; ONPATH text has no date, so callers prefix a dummy "x,".
	 */
	private static long[] counts(String record) {
		String[] fields = record.split(",");
		long[] counts = new long[12];
		for (int i = 0; i < 12; i++) {
			counts[i] = Long.parseLong(fields[i + 1]);
		}
		return counts;
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void startRecordsTrafficAndTheScreenShowsIt() throws Exception {
		// Two older records, the first of which the assertions below treat as the running total.
		write(NetMonitorService.LOGPATH, "2020-01-01" + ZEROS.replace("0", "5") + "/n2020-01-02" + ZEROS.replace("0", "5"));
		screen.findViewById(R.id.get_start_monitor).performClick();
		assertEquals(NetMonitorService.class.getName(),
				shadowOf(screen.getApplication()).getNextStartedService().getComponent().getClassName());
		assertEquals("流量监控服务运行中...", text(R.id.netstats_textview));
		NotificationManager nm = screen.getSystemService(NotificationManager.class);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		// Starting the service stores a baseline, which reads back here as twelve zeros.
		assertEquals("0,0,0,0,0,0,0,0,0,0,0,0", read(NetMonitorService.ONPATH));

		// Counters below the last read were reset: all of what they hold now is new.
		write(NetMonitorService.ONPATH, "9223372036854775807,0,0,0,0,0,0,0,0,0,0,0".replace(",0", ",9223372036854775807"));
		// The service is created and the main looper idled, so its first read is done before the
		// log is checked.
		ServiceController<NetMonitorService> service = Robolectric.buildService(NetMonitorService.class).create();
		shadowOf(Looper.getMainLooper()).idle();
		String[] records = read(NetMonitorService.LOGPATH).split("/n");
		// Every stored baseline is Long.MAX_VALUE, above any current value, so each counter counts
		// as reset. Its whole current value is added to the total record, and a new record for
		// today starts from it, which gives three records.
		assertEquals(3, records.length);
		assertTrue(records[1].startsWith("2020-01-02,5,5,"));
		assertTrue(records[2].startsWith(TODAY + ","));
		long[] now = counts("x," + read(NetMonitorService.ONPATH));
		for (int i = 0; i < 12; i++) {
			assertEquals(5 + now[i], counts(records[0])[i]);
			assertEquals(now[i], counts(records[2])[i]);
		}

		// The next read adds what each counter grew since the last one.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(NetMonitorService.INTERVAL / 1000));
		String[] next = read(NetMonitorService.LOGPATH).split("/n");
		long[] later = counts("x," + read(NetMonitorService.ONPATH));
		for (int i = 0; i < 12; i++) {
			// Both the total and today's record grow by later minus now, for example 12 + 40 - 30
			// = 22.
			assertEquals(counts(records[0])[i] + later[i] - now[i], counts(next[0])[i]);
			assertEquals(counts(records[2])[i] + later[i] - now[i], counts(next[2])[i]);
		}

		// A new screen reads the log afresh: today's record, the total, and the 2020-01-02 record
		// as history.
		screen = Robolectric.buildActivity(NetMonitorActivity.class).setup().get();
		assertTrue(text(R.id.today_netvalue_textview).startsWith("日期：" + TODAY + "\n2G/3G流量："));
		assertTrue(text(R.id.total_netvalue_textview).startsWith("全部总流量："));
		assertTrue(text(R.id.history_netvalue_textview).startsWith("日期：2020-01-02\n"));

		screen.findViewById(R.id.get_stop_monitor).performClick();
		assertEquals(NetMonitorService.class.getName(),
				shadowOf(screen.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
		assertEquals("流量监控服务已关闭", text(R.id.netstats_textview));
		service.destroy();
	}

	@Test
	public void clearEmptiesTheRecordsAndTheOtherControlsWork() throws Exception {
		// Two records, both dated today, loaded into the screen directly through showlog.
		write(NetMonitorService.LOGPATH, TODAY + ZEROS.replace("0", "7") + "/n" + TODAY + ZEROS.replace("0", "7"));
		screen.showlog();
		assertTrue(text(R.id.today_netvalue_textview).startsWith("日期：" + TODAY));
		screen.findViewById(R.id.get_start_main).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming the dialog empties the log file, and all three fields then show the
		// no-records message.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", read(NetMonitorService.LOGPATH));
		for (int id : new int[] { R.id.today_netvalue_textview, R.id.total_netvalue_textview, R.id.history_netvalue_textview }) {
			assertEquals("没有流量监控记录", text(id));
		}

		screen.findViewById(R.id.get_net_setting).performClick();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
		screen.findViewById(R.id.netmonitor_question).performClick();
		assertEquals(screen.getString(R.string.netmonitor_help),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The top image leads back to MainDeskTop and closes this screen.
		screen.findViewById(R.id.netmonitor_topimg).performClick();
		assertEquals(MainDeskTop.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}
}
