/*
 * Checks the app and task lists, the running-service browser, the battery screen and the file
 * manager against state placed in Robolectric's shadows. setUp prepares the host and installs two
 * packages: Notes as a user app and Dialer flagged as a system app, which the tests later expect
 * to find by label. Each list test reads rows as the adapter items' strings and taps a row by its
 * text through tap. It then inspects either the next started intent or the shadow state that the
 * tap changed.
 */
package com.lansalio.android.toolbox.appandtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.provider.Settings;
import android.webkit.MimeTypeMap;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lansalio.android.toolbox.Host;
import com.lansalio.android.toolbox.R;
import com.lansalio.android.toolbox.filemanager.FileManager;
import com.lansalio.android.toolbox.power.MyPowerActivity;
import com.lansalio.android.toolbox.servicemanage.BrowseRunningServiceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app, process, service, battery and file lists, each on what the host holds. */
@RunWith(RobolectricTestRunner.class)
public class ToolListsTest {

	/**
	 * The ActivityManager whose shadow each test fills with processes or services before building
	 * the activity that reads them.
	 */
	private ActivityManager am;

	@Before
	public void setUp() throws Exception {
		Host.device();
		install("com.example.notes", "Notes", 0);
		install("com.example.dialer", "Dialer", ApplicationInfo.FLAG_SYSTEM);
		am = RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class);
	}

	/**
	 * The process name equals the package name, and nonLocalizedLabel lets the label resolve to
	 * the given text without any resources.
	 */
	private static void install(String packageName, String label, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.processName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = flags;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/**
	 * Collects each adapter item's toString in adapter order, so assertions compare exact row text
	 * and order.
	 */
	private static List<String> rows(ListActivity activity) {
		ListAdapter adapter = activity.getListAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add(adapter.getItem(i).toString());
		}
		return rows;
	}

	private static Intent tap(ListActivity activity, String row) {
		// indexOf gives -1 for a row that is not present, so a misspelt row clicks position -1
		// instead of failing here. The view argument is null, so a click handler that reads the
		// view gets null.
		activity.getListView().performItemClick(null, rows(activity).indexOf(row), 0);
		// getNextStartedActivity removes and returns the oldest recorded start intent, or returns
		// null if nothing was started.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void assertDetails(String packageName, Intent intent) {
		// The details screen intent names its package as a package: scheme URI, for example
		// package:com.example.notes.
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
		assertEquals("package:" + packageName, intent.getDataString());
	}

	@Test
	public void processesAreShownByLabelAndTappingEndsTheirPackage() {
		// The Notes process matches an installed package, so it is expected to show by its label.
		// The remote process belongs to a package that was never installed, so it is expected to
		// show by its raw process name.
		ActivityManager.RunningAppProcessInfo notes = new ActivityManager.RunningAppProcessInfo("com.example.notes", 10, new String[] { "com.example.notes" });
		ActivityManager.RunningAppProcessInfo remote = new ActivityManager.RunningAppProcessInfo("com.example.gone:remote", 11, new String[] { "com.example.gone" });
		shadowOf(am).setProcesses(Arrays.asList(notes, remote));
		ProcessActivity processes = Robolectric.buildActivity(ProcessActivity.class).setup().get();
		assertEquals(Arrays.asList("Notes", "com.example.gone:remote"), rows(processes));
		ListAdapter before = processes.getListAdapter();
		tap(processes, "com.example.gone:remote");
		// Tapping the row is expected to kill the background processes of the process's package,
		// which the shadow records as the background package.
		assertEquals("com.example.gone", shadowOf(am).getBackgroundPackage());
		// Comparing by identity checks that a new adapter replaced the old one after the kill.
		assertTrue(before != processes.getListAdapter());
	}

	@Test
	public void appListsOpenDetailsOrUninstall() {
		// A boot-completed receiver makes Notes the only autostart app, because Dialer has no such
		// receiver.
		ResolveInfo boot = new ResolveInfo();
		boot.activityInfo = new ActivityInfo();
		boot.activityInfo.packageName = "com.example.notes";
		boot.activityInfo.name = "com.example.notes.BootReceiver";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_BOOT_COMPLETED), boot);
		AutoStartAppActivity autostart = Robolectric.buildActivity(AutoStartAppActivity.class).setup().get();
		assertEquals(Arrays.asList("Notes"), rows(autostart));
		assertDetails("com.example.notes", tap(autostart, "Notes"));

		AppManagerActivity all = Robolectric.buildActivity(AppManagerActivity.class).setup().get();
		assertTrue(rows(all).containsAll(Arrays.asList("Notes", "Dialer")));
		assertDetails("com.example.dialer", tap(all, "Dialer"));

		AppUnstallActivity uninstall = Robolectric.buildActivity(AppUnstallActivity.class).setup().get();
		assertTrue(rows(uninstall).contains("Notes"));
		// The uninstall list is expected to leave out packages flagged FLAG_SYSTEM, so Dialer must
		// not appear.
		assertTrue(!rows(uninstall).contains("Dialer"));
		Intent delete = tap(uninstall, "Notes");
		// Uninstalling is expected to start ACTION_DELETE for the package, not the details screen.
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:com.example.notes", delete.getDataString());
	}

	@Test
	public void runningServicesAreCountedAndOpenTheirAppsDetails() {
		List<ActivityManager.RunningServiceInfo> services = new ArrayList<ActivityManager.RunningServiceInfo>();
		for (String name : new String[] { "com.example.notes/.SyncService", "com.example.dialer/.CallService" }) {
			ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
			// unflattenFromString expands the leading dot, so the class becomes
			// com.example.dialer.CallService. The expected row shows the short class name above
			// the process, which equals the package here.
			service.service = ComponentName.unflattenFromString(name);
			service.process = service.service.getPackageName();
			services.add(service);
		}
		shadowOf(am).setServices(services);
		BrowseRunningServiceActivity browse = Robolectric.buildActivity(BrowseRunningServiceActivity.class).setup().get();
		// The title is expected to carry the number of running services, which is 2 here.
		assertEquals("正在运行的服务：2个", browse.getTitle().toString());
		assertDetails("com.example.dialer", tap(browse, ".CallService\ncom.example.dialer"));
	}

	@Test
	public void batteryShowsTheBroadcastAndFollowsIt() {
		Activity power = Robolectric.buildActivity(MyPowerActivity.class).setup().get();
		String shown = "";
		for (int id : new int[] { R.id.tvBatteryLevel, R.id.tvBatteryStatus, R.id.tvBatteryHealth, R.id.tvBatteryVoltage, R.id.tvBatteryTemperature }) {
			shown += ((TextView) power.findViewById(id)).getText() + "|";
		}
		// Temperature strings such as 30.5 follow Android's battery temperature extra, which is
		// given in tenths of a degree.
		assertEquals("电量：90%|状态：充电中 (USB)|健康：良好|电压：4100 mV|温度：30.5 ℃|", shown);
		Host.battery(50, 100, 3700, 280);
		// Idling the main looper delivers the new battery broadcast before the level text is read
		// again.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertEquals("电量：50%", ((TextView) power.findViewById(R.id.tvBatteryLevel)).getText().toString());
	}

	@Test
	public void fileManagerBrowsesTheStorageAndOpensFiles() throws Exception {
		// The files are created under the external storage root, where the file manager is
		// expected to open. Directories are expected with a trailing slash, and only the subfolder
		// is expected to get a .. row for going up.
		File root = Environment.getExternalStorageDirectory();
		new File(root, "Music/Live").mkdirs();
		new File(root, "Music/song.mp3").createNewFile();
		new File(root, "notes.txt").createNewFile();
		// The shadow MimeTypeMap is given the txt mapping so that opening notes.txt can produce a
		// text/plain type.
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain");
		FileManager files = Robolectric.buildActivity(FileManager.class).setup().get();
		assertEquals(Arrays.asList("Music/", "notes.txt"), rows(files));
		// Tapping a directory is expected to replace the rows in place; tap's returned intent is
		// ignored here.
		tap(files, "Music/");
		assertEquals(Arrays.asList("..", "Live/", "song.mp3"), rows(files));
		tap(files, "..");
		assertEquals(Arrays.asList("Music/", "notes.txt"), rows(files));
		Intent view = tap(files, "notes.txt");
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("text/plain", view.getType());
		assertEquals(new File(root, "notes.txt").getPath(), view.getData().getPath());
	}
}
