/*
 * Shows a dashboard of live device figures (CPU load, storage, RAM, battery, time since boot)
 * above a grid of tiles that open other tool screens. onCreate binds the views, routes every tile
 * and help icon to onClick, fills the figure texts once, then posts the update Runnable. That
 * Runnable refreshes the same texts and reposts itself every 3000 ms while running is true.
 * Battery figures are not polled: batteryReceiver is registered in onResume and unregistered in
 * onPause, and it writes the latest broadcast values into fields that update reads. onClick clears
 * all tile highlights, highlights the tapped tile, then starts a screen, opens the ringer-mode
 * dialog or shows a help alert.
 */
package com.lansalio.android.toolbox;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.format.Formatter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansalio.android.toolbox.appandtask.AppManagerActivity;
import com.lansalio.android.toolbox.appandtask.AppUnstallActivity;
import com.lansalio.android.toolbox.appandtask.AutoStartAppActivity;
import com.lansalio.android.toolbox.appandtask.ProcessActivity;
import com.lansalio.android.toolbox.barcode.client.android.CaptureActivity;
import com.lansalio.android.toolbox.bmi.BmiInputActivity;
import com.lansalio.android.toolbox.calc.CaclActivity;
import com.lansalio.android.toolbox.check.CheckCardActivity;
import com.lansalio.android.toolbox.check.CheckIpActivity;
import com.lansalio.android.toolbox.check.CheckPhoneNumberActivity;
import com.lansalio.android.toolbox.check.CheckWeatherActivity;
import com.lansalio.android.toolbox.clear.ClearActivity;
import com.lansalio.android.toolbox.clock.AlarmClock;
import com.lansalio.android.toolbox.compass.CompassActivity;
import com.lansalio.android.toolbox.filemanager.FileManager;
import com.lansalio.android.toolbox.ftp.ServerControlActivity;
import com.lansalio.android.toolbox.gamefeeling.SpriteMethodTest;
import com.lansalio.android.toolbox.light.MainLightActivity;
import com.lansalio.android.toolbox.light.MainSosLightActivity;
import com.lansalio.android.toolbox.light.MainSysInfoActivity;
import com.lansalio.android.toolbox.netmonitor.NetMonitorActivity;
import com.lansalio.android.toolbox.notebook.NoteBookLogin;
import com.lansalio.android.toolbox.power.MyPowerActivity;
import com.lansalio.android.toolbox.secondwatch.DecreStopWatch;
import com.lansalio.android.toolbox.secondwatch.StopWatchActivity;
import com.lansalio.android.toolbox.servicemanage.BrowseRunningServiceActivity;
import com.lansalio.android.toolbox.setvolume.SetVolumeActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * One click handler serves every tile and help icon, telling them apart by view id in onClick.
 */
public class MainDeskTop extends Activity implements View.OnClickListener {

	private TextView cpuinfo;
	private PieView pieview;
	private TextView memeryinfo;
	private TextView sdcardinfo;
	private TextView powerinfo;
	private TextView timeinfo;

	private Handler mHandler;

	/**
	 * Used as the Context for every Intent built in onClick.
	 */
	private Activity myself = this;
	/**
	 * Last battery charge reported by batteryReceiver; it stays 0 until the first broadcast
	 * arrives.
	 */
	private int level = 0;
	/**
	 * Starts at 100 so that level * 100 / scale gives 0% before any broadcast, instead of dividing
	 * by zero.
	 */
	private int scale = 100;
	private int voltge = 0;
	/**
	 * Raw battery temperature in tenths of a degree; the display multiplies it by 0.1, so 315 is
	 * shown as about 31.5.
	 */
	private int temperature = 0;
	/**
	 * Most recent CPU percentage returned by getcpuused, shared by the text and the pie view.
	 */
	private int cpuuse = 0;
	/**
	 * Cleared in onDestroy so that update stops reposting itself.
	 */
	private boolean running = true;

	/**
	 * Runs on the main thread through mHandler, so each pass includes the 360 ms wait inside
	 * getcpuused before any text changes.
	 */
	private Runnable update = new Runnable() {
		@Override
		public void run() {
			cpuuse = getcpuused();
			cpuinfo.setText("CPU使用率：" + cpuuse + "%\nCPU空闲率：" + (100 - cpuuse)
					+ "%");
			// The pie view is given the same integer percentage that the text shows, so the two
			// always agree.
			pieview.setPercent(cpuuse);
			sdcardinfo.setText("外部SD卡总共大小：" + gettotalstore()
					+ "\n外部SD卡剩余大小：" + getidlestore() + "\n内部存储卡总共大小(ROM)："
					+ getsystemtotalstore() + "\n内部存储卡剩余大小(ROM)："
					+ getsystemidlestore());
			memeryinfo.setText("剩余内存(RAM)：" + getAvailMemory() + "\n总共内存(RAM)："
					+ getTotalMemory());
			// Integer arithmetic: level 45 with scale 50 gives 45 * 100 / 50 = 90%, and any
			// fraction is dropped.
			powerinfo.setText("当前电量：" + level * 100 / scale + "%\n电压：" + voltge
					+ " mv\n温度：" + temperature * 0.1 + "度");
			timeinfo.setText(getTimes());
			cpuinfo.invalidate();
			sdcardinfo.invalidate();
			memeryinfo.invalidate();
			powerinfo.invalidate();
			timeinfo.invalidate();
			pieview.invalidate();
			// A callback already queued when running turns false still runs once, but it does not
			// queue another.
			if (running) {
				mHandler.postDelayed(update, 3000);
			}
		}
	};

	/**
	 * Each tile field has to appear in setUpViews, setListeners, clearallbg and onClick; if a tile
	 * is missing from clearallbg, its highlight is never removed.
	 */
	private LinearLayout system_power;
	private LinearLayout system_filemanager;
	private LinearLayout system_renwuguanli;
	private LinearLayout system_kaijiyouhua;
	private LinearLayout system_appmanage;
	private LinearLayout system_feeling;
	private LinearLayout system_service;
	private LinearLayout system_ftp;
	private LinearLayout system_clock;
	private LinearLayout system_gamefeeling;
	private LinearLayout system_unistall;
	private LinearLayout system_volumemodecontrol;
	private LinearLayout system_volumecontrol;
	private LinearLayout system_clean;
	private LinearLayout system_info;

	private LinearLayout often_flashlight;
	private LinearLayout often_south;
	private LinearLayout often_calc;
	private LinearLayout often_milli;
	private LinearLayout often_milli2;
	private LinearLayout often_note;
	private LinearLayout often_bmi;
	private LinearLayout often_barcode;
	private LinearLayout often_sos;
	private LinearLayout often_weather;
	private LinearLayout often_card;
	private LinearLayout often_guishudi;
	private LinearLayout often_ip;

	/**
	 * Help icons. They open an alert and are never highlighted or cleared.
	 */
	private ImageView question_main1;
	private ImageView question_main2;
	private ImageView question_main3;
	private ImageView question_main4;
	private ImageView question_main5;

	/**
	 * The stat texts are filled here before the first frame, then filled again right away when the
	 * posted update runs.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// remove title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_desktop);

		// Must follow setContentView, because findViewById only finds views in the inflated
		// layout; setListeners then needs every field to be non-null.
		setUpViews();

		setListeners();

		// 获取CPU占用率、SD卡内存大小及剩余大小、物理内存大小等
		cpuuse = getcpuused();
		cpuinfo.setText("CPU使用率：" + cpuuse + "%\nCPU空闲率：" + (100 - cpuuse) + "%");
		pieview.setPercent(cpuuse);
		sdcardinfo.setText("外部SD卡总共大小：" + gettotalstore() + "\n外部SD卡剩余大小："
				+ getidlestore() + "\n内部存储卡总共大小(ROM)：" + getsystemtotalstore()
				+ "\n内部存储卡剩余大小(ROM)：" + getsystemidlestore());
		memeryinfo.setText("剩余内存(RAM)：" + getAvailMemory() + "\n总共内存(RAM)："
				+ getTotalMemory());
		// The receiver is not registered until onResume, so this first battery line always shows
		// the default values: 0%, 0 mv and 0 degrees.
		powerinfo.setText("当前电量：" + level * 100 / scale + "%\n电压：" + voltge
				+ " mv\n温度：" + temperature * 0.1 + "度");
		timeinfo.setText(getTimes());

		// The Handler must exist before update first runs, because update uses it to repost
		// itself.
		mHandler = new Handler();
		// post rather than postDelayed, so the first refresh is queued right after onCreate and
		// each later one comes 3000 ms after the previous pass ends.
		mHandler.post(update);
	}

	/**
	 * Each id must exist in main_desktop with a matching view type, or the cast or the later
	 * setOnClickListener call fails.
	 */
	private void setUpViews() {
		cpuinfo = (TextView) findViewById(R.id.cpuinfo);
		sdcardinfo = (TextView) findViewById(R.id.sdcardinfo);
		memeryinfo = (TextView) findViewById(R.id.memeryinfo);
		powerinfo = (TextView) findViewById(R.id.powerinfo);
		timeinfo = (TextView) findViewById(R.id.timeinfo);
		pieview = (PieView) findViewById(R.id.cpuview);

		question_main1 = (ImageView) findViewById(R.id.question_main1);
		question_main2 = (ImageView) findViewById(R.id.question_main2);
		question_main3 = (ImageView) findViewById(R.id.question_main3);
		question_main4 = (ImageView) findViewById(R.id.question_main4);
		question_main5 = (ImageView) findViewById(R.id.question_main5);

		system_power = (LinearLayout) findViewById(R.id.system_power);
		system_filemanager = (LinearLayout) findViewById(R.id.system_filemanager);
		system_renwuguanli = (LinearLayout) findViewById(R.id.system_renwuguanli);
		system_kaijiyouhua = (LinearLayout) findViewById(R.id.system_kaijiyouhua);
		system_appmanage = (LinearLayout) findViewById(R.id.system_appmanage);
		system_feeling = (LinearLayout) findViewById(R.id.system_feeling);
		system_service = (LinearLayout) findViewById(R.id.system_service);
		system_ftp = (LinearLayout) findViewById(R.id.system_ftp);
		system_clock = (LinearLayout) findViewById(R.id.system_clock);
		system_gamefeeling = (LinearLayout) findViewById(R.id.system_gamefeeling);
		system_unistall = (LinearLayout) findViewById(R.id.system_unistall);
		system_volumemodecontrol = (LinearLayout) findViewById(R.id.system_volumemodecontrol);
		system_volumecontrol = (LinearLayout) findViewById(R.id.system_volumecontrol);
		system_clean = (LinearLayout) findViewById(R.id.system_clean);
		system_info = (LinearLayout) findViewById(R.id.system_info);

		often_flashlight = (LinearLayout) findViewById(R.id.often_flashlight);
		often_south = (LinearLayout) findViewById(R.id.often_south);
		often_calc = (LinearLayout) findViewById(R.id.often_calc);
		often_milli = (LinearLayout) findViewById(R.id.often_milli);
		often_milli2 = (LinearLayout) findViewById(R.id.often_milli2);
		often_note = (LinearLayout) findViewById(R.id.often_note);
		often_bmi = (LinearLayout) findViewById(R.id.often_bmi);
		often_barcode = (LinearLayout) findViewById(R.id.often_barcode);
		often_sos = (LinearLayout) findViewById(R.id.often_sos);
		often_weather = (LinearLayout) findViewById(R.id.often_weather);
		often_card = (LinearLayout) findViewById(R.id.often_card);
		often_guishudi = (LinearLayout) findViewById(R.id.often_guishudi);
		often_ip = (LinearLayout) findViewById(R.id.often_ip);
	}

	/**
	 * Sends clicks from all 28 tiles and 5 help icons to this activity's onClick.
	 */
	private void setListeners() {
		system_power.setOnClickListener(this);
		system_filemanager.setOnClickListener(this);
		system_renwuguanli.setOnClickListener(this);
		system_kaijiyouhua.setOnClickListener(this);
		system_appmanage.setOnClickListener(this);
		system_feeling.setOnClickListener(this);
		system_service.setOnClickListener(this);
		system_ftp.setOnClickListener(this);
		system_clock.setOnClickListener(this);
		system_gamefeeling.setOnClickListener(this);
		system_unistall.setOnClickListener(this);
		system_volumemodecontrol.setOnClickListener(this);
		system_volumecontrol.setOnClickListener(this);
		system_clean.setOnClickListener(this);
		system_info.setOnClickListener(this);

		often_flashlight.setOnClickListener(this);
		often_south.setOnClickListener(this);
		often_calc.setOnClickListener(this);
		often_milli.setOnClickListener(this);
		often_milli2.setOnClickListener(this);
		often_note.setOnClickListener(this);
		often_bmi.setOnClickListener(this);
		often_barcode.setOnClickListener(this);
		often_sos.setOnClickListener(this);
		often_weather.setOnClickListener(this);
		often_card.setOnClickListener(this);
		often_guishudi.setOnClickListener(this);
		often_ip.setOnClickListener(this);
		
		question_main1.setOnClickListener(this);
		question_main2.setOnClickListener(this);
		question_main3.setOnClickListener(this);
		question_main4.setOnClickListener(this);
		question_main5.setOnClickListener(this);
	}

	/**
	 * Tapping a tile twice repeats the same steps, so it clears, re-highlights and launches the
	 * screen again.
	 */
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Help icons only show their string resource; they leave the tile highlights unchanged.
		case R.id.question_main1:
			showalert(getResources().getString(R.string.main1));
			break;
		case R.id.system_power:
			// Clearing first and then setting one background keeps at most one tile highlighted at
			// a time.
			clearallbg();
			system_power.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.maindesktop_clickbg));
			Intent intentpowermanager = new Intent(myself, MyPowerActivity.class);
			startActivity(intentpowermanager);
			break;
		case R.id.system_filemanager:
			clearallbg();
			system_filemanager.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.maindesktop_clickbg));
			Intent intentfilemanager = new Intent(myself, FileManager.class);
			startActivity(intentfilemanager);
			break;
		case R.id.system_renwuguanli:
			clearallbg();
			system_renwuguanli.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.maindesktop_clickbg));
			intent = new Intent(myself, ProcessActivity.class);
			startActivity(intent);
			break;
		case R.id.system_kaijiyouhua:
			clearallbg();
			system_kaijiyouhua.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.maindesktop_clickbg));
			Intent intentautostart = new Intent(myself, AutoStartAppActivity.class);
			startActivity(intentautostart);
			break;
		case R.id.system_appmanage:
			clearallbg();
			system_appmanage.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.maindesktop_clickbg));
			Intent intentappmanager = new Intent(myself, AppManagerActivity.class);
			startActivity(intentappmanager);
			break;
		case R.id.system_feeling:
			clearallbg();
			system_feeling.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.maindesktop_clickbg));
			Intent intentnetmanage = new Intent(myself, NetMonitorActivity.class);
			startActivity(intentnetmanage);
			break;
		case R.id.system_service:
			clearallbg();
			system_service.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.maindesktop_clickbg));
			Intent intentservicemanage = new Intent(myself, BrowseRunningServiceActivity.class);
			startActivity(intentservicemanage);
			break;
		case R.id.question_main2:
			showalert(getResources().getString(R.string.main2));
			break;
		case R.id.system_gamefeeling:
			clearallbg();
			system_gamefeeling.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.maindesktop_clickbg));
			Intent intentgamefeeling = new Intent(myself, SpriteMethodTest.class);
			startActivity(intentgamefeeling);
			break;
		case R.id.system_unistall:
			clearallbg();
			system_unistall.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.maindesktop_clickbg));
			Intent intentunstall = new Intent(myself, AppUnstallActivity.class);
			startActivity(intentunstall);
			break;
		case R.id.system_volumemodecontrol:
			clearallbg();
			system_volumemodecontrol.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.maindesktop_clickbg));
			// This is the only tile that opens a dialog instead of starting an activity.
			setringmode();
			break;
		case R.id.system_volumecontrol:
			clearallbg();
			system_volumecontrol.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.maindesktop_clickbg));
			Intent intentvolume = new Intent(myself, SetVolumeActivity.class);
			startActivity(intentvolume);
			break;
		case R.id.system_clean:
			clearallbg();
			system_clean.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.maindesktop_clickbg));
			Intent intentclear = new Intent(myself, ClearActivity.class);
			startActivity(intentclear);
			break;
		case R.id.system_info:
			clearallbg();
			system_info.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.maindesktop_clickbg));
			Intent intentsysinfo = new Intent(myself, MainSysInfoActivity.class);
			startActivity(intentsysinfo);
			break;
		case R.id.question_main3:
			showalert(getResources().getString(R.string.main3));
			break;
		case R.id.system_ftp:
			clearallbg();
			system_ftp.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.maindesktop_clickbg));
			Intent intentftp = new Intent(myself, ServerControlActivity.class);
			startActivity(intentftp);
			break;
		case R.id.system_clock:
			clearallbg();
			system_clock.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.maindesktop_clickbg));
			Intent intentclock = new Intent(myself, AlarmClock.class);
			startActivity(intentclock);
			break;
		case R.id.question_main4:
			showalert(getResources().getString(R.string.main4));
			break;
		case R.id.often_flashlight:
			clearallbg();
			often_flashlight.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.maindesktop_clickbg));
			Intent intentlight = new Intent(myself, MainLightActivity.class);
			startActivity(intentlight);
			break;
		case R.id.often_south:
			clearallbg();
			often_south.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.maindesktop_clickbg));
			Intent intentcompass = new Intent(myself, CompassActivity.class);
			startActivity(intentcompass);
			break;
		case R.id.often_calc:
			clearallbg();
			often_calc.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.maindesktop_clickbg));
			Intent intentcacl = new Intent(myself, CaclActivity.class);
			startActivity(intentcacl);
			break;
		case R.id.often_milli:
			clearallbg();
			often_milli.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.maindesktop_clickbg));
			Intent intentwatch = new Intent(myself, StopWatchActivity.class);
			startActivity(intentwatch);
			break;
		case R.id.often_milli2:
			clearallbg();
			often_milli2.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.maindesktop_clickbg));
			Intent intentdecrewatch = new Intent(myself, DecreStopWatch.class);
			startActivity(intentdecrewatch);
			break;
		case R.id.often_note:
			clearallbg();
			often_note.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.maindesktop_clickbg));
			Intent intentnotebook = new Intent(myself, NoteBookLogin.class);
			startActivity(intentnotebook);
			break;
		case R.id.often_bmi:
			clearallbg();
			often_bmi.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.maindesktop_clickbg));
			Intent intentbmi = new Intent(myself, BmiInputActivity.class);
			startActivity(intentbmi);
			break;
		case R.id.often_barcode:
			clearallbg();
			often_barcode.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.maindesktop_clickbg));
			Intent intentbarcode = new Intent(myself, CaptureActivity.class);
			startActivity(intentbarcode);
			// Finishing here ends this dashboard, so onDestroy runs and the update loop stops; the
			// capture screen does not return to it with Back.
			finish();
			break;
		case R.id.often_sos:
			clearallbg();
			often_sos.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.maindesktop_clickbg));
			Intent intentsos = new Intent(myself, MainSosLightActivity.class);
			startActivity(intentsos);
			break;
		case R.id.question_main5:
			showalert(getResources().getString(R.string.main5));
			break;
		case R.id.often_weather:
			clearallbg();
			often_weather.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.maindesktop_clickbg));
			Intent intentweather = new Intent(myself, CheckWeatherActivity.class);
			startActivity(intentweather);
			break;
		case R.id.often_card:
			clearallbg();
			often_card.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.maindesktop_clickbg));
			Intent intentcard = new Intent(myself, CheckCardActivity.class);
			startActivity(intentcard);
			break;
		case R.id.often_guishudi:
			clearallbg();
			often_guishudi.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.maindesktop_clickbg));
			Intent intentphonenumber = new Intent(myself, CheckPhoneNumberActivity.class);
			startActivity(intentphonenumber);
			break;
		case R.id.often_ip:
			clearallbg();
			often_ip.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.maindesktop_clickbg));
			Intent intentip = new Intent(myself, CheckIpActivity.class);
			startActivity(intentip);
			break;
		// Ids not listed above only clear the highlights.
		default:
			clearallbg();
			break;
		}
	}

	/**
	 * A null background removes the highlight drawable from each tile; help icons are not
	 * affected.
	 */
	private void clearallbg() {
		system_power.setBackgroundDrawable(null);
		system_filemanager.setBackgroundDrawable(null);
		system_renwuguanli.setBackgroundDrawable(null);
		system_kaijiyouhua.setBackgroundDrawable(null);
		system_appmanage.setBackgroundDrawable(null);
		system_feeling.setBackgroundDrawable(null);
		system_service.setBackgroundDrawable(null);
		system_ftp.setBackgroundDrawable(null);
		system_clock.setBackgroundDrawable(null);
		system_gamefeeling.setBackgroundDrawable(null);
		system_unistall.setBackgroundDrawable(null);
		system_volumemodecontrol.setBackgroundDrawable(null);
		system_volumecontrol.setBackgroundDrawable(null);
		system_clean.setBackgroundDrawable(null);
		system_info.setBackgroundDrawable(null);

		often_flashlight.setBackgroundDrawable(null);
		often_south.setBackgroundDrawable(null);
		often_calc.setBackgroundDrawable(null);
		often_milli.setBackgroundDrawable(null);
		often_milli2.setBackgroundDrawable(null);
		often_note.setBackgroundDrawable(null);
		often_bmi.setBackgroundDrawable(null);
		often_barcode.setBackgroundDrawable(null);
		often_sos.setBackgroundDrawable(null);
		often_weather.setBackgroundDrawable(null);
		often_card.setBackgroundDrawable(null);
		often_guishudi.setBackgroundDrawable(null);
		often_ip.setBackgroundDrawable(null);
	}

	// 设置广播IntentFilter为电池的广播
	public void onResume() {
		super.onResume();
		registerReceiver(batteryReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
	}

	// 移除广播
	public void onPause() {
		super.onPause();
		// Matches the registration in onResume, so the receiver is registered only while the
		// screen is in the foreground.
		unregisterReceiver(batteryReceiver);
	}

	@Override
	protected void onDestroy() {
		// After this the pending update callback runs at most once more and does not reschedule.
		if (running)
			running = false;
		super.onDestroy();
	}

	/**
	 * Asks ActivityManager for the RAM currently available and formats the byte count for display.
	 */
	private String getAvailMemory() {
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return Formatter.formatFileSize(getBaseContext(), mi.availMem);
	}

	/**
	 * Reads only the first line of /proc/meminfo and takes the second whitespace-separated token
	 * as the total. On IOException the total stays 0 and the formatted zero is returned.
	 */
	private String getTotalMemory() {
		String filePath = "/proc/meminfo";
		String line;
		String[] arrayOfString;
		long initial_memory = 0;
		try {
			FileReader fileReader = new FileReader(filePath);
			BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
			line = bufferedReader.readLine();
			// Splitting on runs of whitespace turns "MemTotal:   4000000 kB" into ["MemTotal:",
			// "4000000", "kB"], so index 1 is the number.
			arrayOfString = line.split("\\s+");
			for (String num : arrayOfString) {
				// Logs each token, using the raw line as the log tag.
				Log.i(line, num + "/t");
			}
			// MemTotal is given in kB
			initial_memory = Integer.parseInt(arrayOfString[1]) * 1024L;
			bufferedReader.close();
		} catch (IOException e) {
		}
		return Formatter.formatFileSize(getBaseContext(), initial_memory);
	}

	/**
	 * Free space on external storage is available blocks times block size, computed in long; 1000
	 * blocks of 4096 bytes gives 4096000 bytes.
	 */
	private String getidlestore() {
		String path = Environment.getExternalStorageDirectory().getPath();
		StatFs statFs = new StatFs(path);
		long blocksize = statFs.getBlockSize();
		long idlesize = blocksize * statFs.getAvailableBlocks();
		return Formatter.formatFileSize(getBaseContext(), idlesize);
	}

	/**
	 * Same block arithmetic as getidlestore but with the total block count; here idlesize holds
	 * the whole capacity, not the free space.
	 */
	private String gettotalstore() {
		String path = Environment.getExternalStorageDirectory().getPath();
		StatFs statFs = new StatFs(path);
		long blocksize = statFs.getBlockSize();
		long idlesize = blocksize * statFs.getBlockCount();
		return Formatter.formatFileSize(getBaseContext(), idlesize);
	}

	/**
	 * Same as getidlestore, applied to the data directory instead of external storage.
	 */
	private String getsystemidlestore() {
		// getDataDirectory is the data partition, where apps and their data live.
		File path = Environment.getDataDirectory();
		StatFs statFs = new StatFs(path.getPath());
		long blocksize = statFs.getBlockSize();
		long idlesize = blocksize * statFs.getAvailableBlocks();
		return Formatter.formatFileSize(getBaseContext(), idlesize);
	}

	/**
	 * Total capacity of the data directory: block size times block count.
	 */
	private String getsystemtotalstore() {
		File path = Environment.getDataDirectory();
		StatFs statFs = new StatFs(path.getPath());
		long blocksize = statFs.getBlockSize();
		long idlesize = blocksize * statFs.getBlockCount();
		return Formatter.formatFileSize(getBaseContext(), idlesize);
	}

	/**
	 * Reads the aggregate cpu line of /proc/stat twice, 360 ms apart, and returns the busy share
	 * of the time that passed between the two reads. On IOException it returns 0.
	 */
	public int getcpuused() {
		int cpuused = 0;
		try {
			RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r");
			String load = reader.readLine();
			// The line starts with "cpu" followed by two spaces, so split(" ") leaves an empty
			// token at index 1. user, nice and system are then at 2 to 4, idle is at 5, and
			// iowait, irq and softirq are at 6 to 8.
			String[] toks = load.split(" ");
			long idle1 = Long.parseLong(toks[5]);
			// Busy time is the sum of every sampled field except idle.
			long cpu1 = Long.parseLong(toks[2]) + Long.parseLong(toks[3])
					+ Long.parseLong(toks[4]) + Long.parseLong(toks[6])
					+ Long.parseLong(toks[7]) + Long.parseLong(toks[8]);
			try {
				Thread.sleep(360);
			} catch (Exception ex) {
			}
			// Seeking back and reading again makes procfs produce fresh counters for the second
			// sample.
			reader.seek(0);
			load = reader.readLine();
			reader.close();
			toks = load.split(" ");
			long idle2 = Long.parseLong(toks[5]);
			long cpu2 = Long.parseLong(toks[2]) + Long.parseLong(toks[3])
					+ Long.parseLong(toks[4]) + Long.parseLong(toks[6])
					+ Long.parseLong(toks[7]) + Long.parseLong(toks[8]);
			// Busy change over total change: if busy rises by 30 ticks and idle by 70, the result
			// is 100 * 30 / 100 = 30; integer division truncates.
			cpuused = (int) (100 * (cpu2 - cpu1) / (cpu2 + idle2 - cpu1 - idle1));
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return cpuused;
	}

	/**
	 * Runs on the main thread and only stores the values; the screen shows them on the next update
	 * pass, up to about 3 s later.
	 */
	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			level = intent.getIntExtra("level", 0);
			// Each default matches the field's initial value, so a missing extra leaves the
			// display as it was at startup.
			scale = intent.getIntExtra("scale", 100);
			voltge = intent.getIntExtra("voltage", 0);
			temperature = intent.getIntExtra("temperature", 0);
		}
	};

	/**
	 * elapsedRealtime counts milliseconds since boot, including deep sleep; dividing by 1000 gives
	 * whole seconds.
	 */
	private String getTimes() {
		long ut = SystemClock.elapsedRealtime() / 1000;
		if (ut == 0) {
			ut = 1;
		}
		// Minutes within the current hour: ut = 7384 gives 123 % 60 = 3.
		int m = (int) ((ut / 60) % 60);
		// Hours are not wrapped at 24, so 7384 s shows 2 hours and 3 minutes, and a device up for
		// two days shows 48 or more hours.
		int h = (int) (ut / 3600);
		return h + " " + "小时" + m + " " + "分钟";
	}
	
	/**
	 * The index of each entry in items is the which value the listener receives, so reordering
	 * items requires reordering the switch cases.
	 */
	private void setringmode(){
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The AudioManager is looked up only when an item is picked, so dismissing the
				// dialog changes nothing.
				AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				switch (which) {
				case 0:
					ringAndVibrate(audio);
					break;

				case 1:
					ring(audio);
					break;

				case 2:
					vibrate(audio);
					break;

				case 3:
					silent(audio);
					break;

				default:
					break;
				}
			}
		};
		// Entries 0 to 3 map to ringAndVibrate, ring, vibrate and silent, in that order.
		String[] items = { "铃声和振动", "铃声","振动","静音"};
		new AlertDialog.Builder(this).setTitle("情景模式设置").setItems(items, listener).show();
	}

	/**
	 * Normal ringer mode with vibration turned on for both ringer and notification.
	 */
	private void ringAndVibrate(AudioManager audio) {
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
				AudioManager.VIBRATE_SETTING_ON);
		audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,
				AudioManager.VIBRATE_SETTING_ON);
	}

	/**
	 * Normal ringer mode with vibration turned off for both ringer and notification.
	 */
	private void ring(AudioManager audio) {
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
				AudioManager.VIBRATE_SETTING_OFF);
		audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,
				AudioManager.VIBRATE_SETTING_OFF);
	}

	/**
	 * Vibrate ringer mode, with the ringer and notification vibrate settings both switched on.
	 */
	private void vibrate(AudioManager audio) {
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
				AudioManager.VIBRATE_SETTING_ON);
		audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,
				AudioManager.VIBRATE_SETTING_ON);
	}

	/**
	 * Silent ringer mode, with the ringer and notification vibrate settings both switched off.
	 */
	private void silent(AudioManager audio) {
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
				AudioManager.VIBRATE_SETTING_OFF);
		audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,
				AudioManager.VIBRATE_SETTING_OFF);
	}

	/**
	 * Number of Back presses since the last exit; it only ever holds 0 or 1 between key events.
	 */
	private int back = 0;

	/**
	 * Keys other than Back go to the default Activity handling, and that result is returned.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// The counter is never reset by time, so a second back press at any later point exits.
		// Returning true consumes the key, so the default back handling never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back++;
			switch (back) {
			case 1:
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG).show();
				break;
			case 2:
				// Resetting before finish means a reused instance would need two presses again.
				back = 0;
				finish();
				break;
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	/**
	 * The dialog cannot be cancelled, so only the single positive button closes it; that button
	 * just cancels the dialog.
	 */
	public void showalert(String message){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示").setMessage(message)
				.setCancelable(false)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

}
