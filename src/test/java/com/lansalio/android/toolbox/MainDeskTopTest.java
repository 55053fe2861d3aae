/*
 * Drives MainDeskTop under Robolectric on the device that Host.device sets up. The tests check the
 * info panels' text and their refresh, the pie view's colours, and that each tile opens its screen
 * and is the only one that keeps a background. They also check the help dialogs, the volume-mode
 * dialog's ringer and vibrate settings, and the two-press back exit. setUp builds a fresh activity
 * before each test, so no test sees another's state.
 */
package com.lansalio.android.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class MainDeskTopTest {

	/** Each tile and the screen it opens, null for the volume-mode tile's dialog. */
	static final Object[][] TILES = {
			{ R.id.system_power, "power.MyPowerActivity" },
			{ R.id.system_filemanager, "filemanager.FileManager" },
			{ R.id.system_renwuguanli, "appandtask.ProcessActivity" },
			{ R.id.system_kaijiyouhua, "appandtask.AutoStartAppActivity" },
			{ R.id.system_appmanage, "appandtask.AppManagerActivity" },
			{ R.id.system_feeling, "netmonitor.NetMonitorActivity" },
			{ R.id.system_service, "servicemanage.BrowseRunningServiceActivity" },
			{ R.id.system_gamefeeling, "gamefeeling.SpriteMethodTest" },
			{ R.id.system_unistall, "appandtask.AppUnstallActivity" },
			{ R.id.system_volumemodecontrol, null },
			{ R.id.system_volumecontrol, "setvolume.SetVolumeActivity" },
			{ R.id.system_clean, "clear.ClearActivity" },
			{ R.id.system_info, "light.MainSysInfoActivity" },
			{ R.id.system_ftp, "ftp.ServerControlActivity" },
			{ R.id.system_clock, "clock.AlarmClock" },
			{ R.id.often_flashlight, "light.MainLightActivity" },
			{ R.id.often_south, "compass.CompassActivity" },
			{ R.id.often_calc, "calc.CaclActivity" },
			{ R.id.often_milli, "secondwatch.StopWatchActivity" },
			{ R.id.often_milli2, "secondwatch.DecreStopWatch" },
			{ R.id.often_note, "notebook.NoteBookLogin" },
			{ R.id.often_bmi, "bmi.BmiInputActivity" },
			{ R.id.often_barcode, "barcode.client.android.CaptureActivity" },
			{ R.id.often_sos, "light.MainSosLightActivity" },
			{ R.id.often_weather, "check.CheckWeatherActivity" },
			{ R.id.often_card, "check.CheckCardActivity" },
			{ R.id.often_guishudi, "check.CheckPhoneNumberActivity" },
			{ R.id.often_ip, "check.CheckIpActivity" } };

	/**
	 * This is rebuilt in setUp before every test.
	 */
	private MainDeskTop home;

	@Before
	public void setUp() throws Exception {
		Host.device();
		home = Robolectric.buildActivity(MainDeskTop.class).setup().get();
	}

	private String text(int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void panelsShowTheSystemAndPieDrawsTheCpuShare() {
		// The CPU panel must show two whole percentages, used and idle, that add up to 100.
		Matcher cpu = Pattern.compile("CPU使用率：(\\d+)%\nCPU空闲率：(\\d+)%").matcher(text(R.id.cpuinfo));
		assertTrue(text(R.id.cpuinfo), cpu.matches());
		assertEquals(100, Integer.parseInt(cpu.group(1)) + Integer.parseInt(cpu.group(2)));
		// The memory figures must be in the unit-suffixed form that Formatter produces.
		assertTrue(text(R.id.memeryinfo).matches("剩余内存\\(RAM\\)：[\\d.]+ [KMG]B\n总共内存\\(RAM\\)：[\\d.]+ [KMG]B"));
		assertTrue(text(R.id.sdcardinfo).matches("(?s)外部SD卡总共大小：[\\d.]+ [KMGT]B.*内部存储卡剩余大小\\(ROM\\)：[\\d.]+ [KMGT]B"));
		// Internal storage is the data partition, not the system one.
		StatFs data = new StatFs(Environment.getDataDirectory().getPath());
		// Host gives the system partition 0 free blocks and the data directory the host root's
		// figures, so only a panel reading the data directory ends with this value.
		assertTrue(text(R.id.sdcardinfo).endsWith("：" + Formatter.formatFileSize(home, data.getAvailableBytes())));
		assertEquals("当前电量：90%\n电压：4100 mv\n温度：30.5度", text(R.id.powerinfo));
		assertTrue(text(R.id.timeinfo).matches("\\d+ 小时\\d+ 分钟"));

		// The panels refresh every 3 s.
		Host.battery(20, 100, 3900, 250);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// The new broadcast gives 20 of 100, or 20%, and 250 tenths, or 25.0 degrees; the panel
		// shows them only after the looper has been advanced.
		assertEquals("当前电量：20%\n电压：3900 mv\n温度：25.0度", text(R.id.powerinfo));

		PieView pie = (PieView) home.findViewById(R.id.cpuview);
		// The pie is set to 25 percent and drawn into a 100 by 100 bitmap.
		pie.setPercent(25);
		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		pie.layout(0, 0, 100, 100);
		pie.draw(new Canvas(bitmap));
		// The test expects a point in the upper right quarter to lie in the red used slice and a
		// point in the lower left to lie in the green free part.
		int used = bitmap.getPixel(70, 20);
		int free = bitmap.getPixel(30, 70);
		assertTrue(Color.red(used) > Color.green(used));
		assertTrue(Color.green(free) > Color.red(free));
		// A pixel near the corner lies outside the pie and must stay transparent.
		assertEquals(Color.TRANSPARENT, bitmap.getPixel(1, 1));
	}

	@Test
	public void eachTileOpensItsScreenAndIsTheOnlyHighlightedOne() {
		for (Object[] tile : TILES) {
			home.findViewById((Integer) tile[0]).performClick();
			if (tile[1] == null) {
				assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
			} else {
				// getNextStartedActivity removes the start it returns, so each tile is checked
				// against its own start only.
				assertEquals(Host.PACKAGE + "." + tile[1],
						shadowOf(home).getNextStartedActivity().getComponent().getClassName());
			}
			// After each click, the clicked tile must have a background and every other tile none,
			// which shows the earlier highlight was cleared.
			for (Object[] other : TILES) {
				Object background = home.findViewById((Integer) other[0]).getBackground();
				if (other == tile) {
					assertNotNull(background);
				} else {
					assertNull(background);
				}
			}
		}
		// Once the clicks have run, the home activity has been asked to finish.
		assertTrue(home.isFinishing());
	}

	@Test
	public void questionIconsShowTheirHelp() {
		int[] icons = { R.id.question_main1, R.id.question_main2, R.id.question_main3,
				R.id.question_main4, R.id.question_main5 };
		int[] helps = { R.string.main1, R.string.main2, R.string.main3, R.string.main4, R.string.main5 };
		for (int i = 0; i < icons.length; i++) {
			home.findViewById(icons[i]).performClick();
			// getLatestDialog is cast because the help dialogs are checked through their message
			// text.
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			assertEquals(home.getString(helps[i]), shadowOf(dialog).getMessage().toString());
		}
	}

	@Test
	@Config(shadows = DeviceAudio.class)
	public void volumeModeItemsSetRingerAndVibrate() {
		// DeviceAudio, added to this test's shadows, keeps vibrate settings so they can be read
		// back here.
		AudioManager audio = (AudioManager) home.getSystemService(AudioManager.class);
		// In item order, the expected results are normal with vibrate on, normal with vibrate off,
		// vibrate with vibrate on, and silent with vibrate off.
		int[] modes = { AudioManager.RINGER_MODE_NORMAL, AudioManager.RINGER_MODE_NORMAL,
				AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_SILENT };
		int[] vibrate = { AudioManager.VIBRATE_SETTING_ON, AudioManager.VIBRATE_SETTING_OFF,
				AudioManager.VIBRATE_SETTING_ON, AudioManager.VIBRATE_SETTING_OFF };
		for (int item = 0; item < 4; item++) {
			// The tile is clicked again for each item, so every choice is made from a fresh
			// dialog.
			home.findViewById(R.id.system_volumemodecontrol).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
			assertEquals(modes[item], audio.getRingerMode());
			// Both the ringer and the notification vibrate types must follow the chosen item.
			assertEquals(vibrate[item], audio.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER));
			assertEquals(vibrate[item], audio.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION));
		}
	}

	@Test
	public void backOnceWarnsAndTwiceFinishes() {
		// The first back press only shows the warning toast and leaves the activity open.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		// No time is advanced between the presses, so this second press comes right after the
		// first and finishes the activity.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
	}
}
