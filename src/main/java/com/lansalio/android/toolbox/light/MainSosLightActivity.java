/*
 * Shows a full-screen background that flashes between a chosen colour and black at a chosen
 * interval and window brightness, and keeps the screen awake while the activity is visible. It
 * also shows the battery percentage. Touching the screen opens the options menu. Each menu item
 * opens a dialog that updates the colour, brightness or interval fields. onResume acquires the
 * wake lock, registers the battery receiver and starts the flash timer, and onPause undoes all
 * three. The Timer thread only posts a message, and the Handler toggles the colour on the UI
 * thread.
 */
package com.lansalio.android.toolbox.light;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansalio.android.toolbox.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 爆炸光、Activity类
 */
public class MainSosLightActivity extends Activity {

	/**
	 * Constants
	 */
	protected static final int UPDATE_TEXT = 0;

	/**
	 * Reassigned on every SetColor call, so it is only valid after the first one.
	 */
	private Resources resources;
	private LinearLayout layout;
	/**
	 * Colour resource id for the "on" phase of the flash; the "off" phase is always black.
	 */
	private int color = R.color.white;
	/**
	 * Fraction from 0 to 1 applied to this window's screenBrightness.
	 */
	private float brightness = 1;
	/**
	 * Row pre-checked when the brightness dialog opens; index 0 matches the default brightness of
	 * 1.
	 */
	private int selectedIndex;
	/**
	 * Row pre-checked in the interval dialog; its default of 0 matches the default flashInterval
	 * of 1000 ms.
	 */
	private int selectedTimeIndex;
	private PowerManager.WakeLock wakeLock;

	private TextView batteryText = null;

	private BatteryReceiver batteryReceiver = null;

	/**
	 * Milliseconds, used by runTimer as both the first delay and the period.
	 */
	private long flashInterval = 1000;

	// 定时器变量信息
	private Timer timer;

	/**
	 * Replaced on every runTimer call, together with timer and timerTask.
	 */
	private Handler handler;

	private TimerTask timerTask;

	/* 开关状态控制 */
	private Boolean flashOn = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* 隐藏状态栏 */
		HideStatusBar();

		// Must come after HideStatusBar, because requestWindowFeature is only accepted before any
		// content is set.
		setContentView(R.layout.main_light_activity_view);

		layout = (LinearLayout) findViewById(R.id.layout_my_light);
		batteryReceiver = new BatteryReceiver();
		batteryText = (TextView) findViewById(R.id.tv_my_light);

		// Shows the colour straight away. Because flashOn starts true, the first tick sets the
		// same colour again. With a 1000 ms interval the colour therefore stays for 2 s, and black
		// first appears at 2 s.
		SetColor(color);
		// 对话框默认选中第一项，并设置初始亮度
		selectedIndex = 0;
		SetBright(brightness);

	}

	/**
	 * 关于定时器部分
	 */
	private void runTimer() {

		// Each call creates a new Timer. Callers cancel the previous one first: selectTime does so
		// before calling here, and onPause cancels it.
		timer = new Timer();

		// The no-argument Handler binds to the calling thread's looper. This method runs from
		// onResume or a dialog click, so handleMessage and its view changes run on the UI thread.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case UPDATE_TEXT:

					// flashOn true means this tick shows the colour and the next shows black.
					if (flashOn) {
						SetColor(color);
						flashOn = false;
					} else {
						SetColor(R.color.black);
						flashOn = true;
					}
					break;
				default:
					break;
				}
			}

		};

		timerTask = new TimerTask() {
			@Override
			public void run() {
				Log.d("AndroidTimerDemo", "timer");
				// Runs on the Timer's background thread, so it only posts a message instead of
				// touching views.
				handler.sendEmptyMessage(UPDATE_TEXT);
			}
		};

		// Both delay and period are flashInterval. For example, 3000 gives ticks at 3 s, 6 s, 9 s,
		// and so on.
		timer.schedule(timerTask, flashInterval, flashInterval);

	}

	/**
	 * 触摸屏幕产生事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch opens the menu. Returning false leaves the event unconsumed.
		openOptionsMenu();
		return false;
	}

	/**
	 * 创建事件块
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 0, 1 and 2 are the values switched on in onOptionsItemSelected.
		menu.add(Menu.NONE, 0, 0, "设置颜色");
		menu.add(Menu.NONE, 1, 1, "设置亮度");
		menu.add(Menu.NONE, 2, 2, "间隔时间");
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 菜单项的单击事件
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		switch (item.getItemId()) {
		case 0:
			selectColor();
			break;
		case 1:
			selectBright();
			break;
		case 2:
			selectTime();
			break;
		}
		// Returns true for every id, including ones no case matches.
		return true;
	}

	/**
	 * 设置背景颜色
	 */
	public void selectColor() {
		// Array order must match the case indexes below, because the click passes the row index.
		final String[] items = { "白色", "红色", "翠绿", "黄色", "粉色", "天蓝", "橙色" };
		new AlertDialog.Builder(this)
				.setTitle("选择颜色")
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						Toast.makeText(getApplicationContext(), items[item],
								Toast.LENGTH_SHORT).show();
						switch (item) {
						case 0:
							SetColor(R.color.white);
							// Storing the id makes later timer ticks flash this new colour, not
							// only the immediate repaint.
							color = R.color.white;
							break;
						case 1:
							SetColor(R.color.red);
							color = R.color.red;
							break;
						case 2:
							SetColor(R.color.cuigreen);
							color = R.color.cuigreen;
							break;
						case 3:
							SetColor(R.color.yellow);
							color = R.color.yellow;
							break;
						case 4:
							SetColor(R.color.fs);
							color = R.color.fs;
							break;
						case 5:
							SetColor(R.color.azure);
							color = R.color.azure;
							break;
						case 6:
							SetColor(R.color.orange);
							color = R.color.orange;
							break;
						default:
							SetColor(R.color.white);
							color = R.color.white;
						}
					}
				}).show();
	}

	/**
	 * 设置屏幕亮度
	 */
	public void selectBright() {
		final String[] items = { "100%", "75%", "50%", "25%", "10%" };

		new AlertDialog.Builder(this)
				// Use the Builder class for convenient dialog construction
				.setTitle("选择亮度")
				// Add a list
				.setSingleChoiceItems(items, selectedIndex,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								Toast.makeText(getApplicationContext(),
										items[item], Toast.LENGTH_SHORT).show();
								// Row index maps to a brightness: 0→1, 1→0.75, 2→0.5, 3→0.25,
								// 4→0.1.
								selectedIndex = item;
								switch (item) {
								case 0:
									SetBright(1);
									brightness = 1;
									break;
								case 1:
									SetBright(0.75f);
									brightness = 0.75f;
									break;
								case 2:
									SetBright(0.5f);
									brightness = 0.5f;
									break;
								case 3:
									SetBright(0.25f);
									brightness = 0.25f;
									break;
								case 4:
									SetBright(0.1f);
									brightness = 0.1f;
									break;
								default:
									SetBright(1);
									brightness = 1;
								}
								// A single-choice list has no OK button, so the dialog closes as
								// soon as a row is picked.
								dialog.cancel();
							}
						}).show();
	}

	/**
	 * Row n maps to (n+1)×1000 ms; for example, row 2 gives 3000 ms.
	 */
	public void selectTime() {
		final String[] items = { "一秒一闪", "两秒一闪", "三秒一闪", "四秒一闪", "五秒一闪" };

		new AlertDialog.Builder(this)
				// Use the Builder class for convenient dialog construction
				.setTitle("选择闪光间隔时间")
				// Add a list
				.setSingleChoiceItems(items, selectedTimeIndex,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								Toast.makeText(getApplicationContext(),
										items[item], Toast.LENGTH_SHORT).show();
								selectedTimeIndex = item;
								switch (item) {
								case 0:
									flashInterval = 1000;
									break;
								case 1:
									flashInterval = 2000;
									break;
								case 2:
									flashInterval = 3000;
									break;
								case 3:
									flashInterval = 4000;
									break;
								case 4:
									flashInterval = 5000;
									break;
								default:
									flashInterval = 1000;
								}
								// 计时器开启或重置
								timer.cancel();
								// The restart is needed because a scheduled TimerTask keeps its
								// original period. flashOn is not reset, so the phase carries
								// over.
								runTimer();

								dialog.cancel();
							}
						}).show();
	}

	/**
	 * 隐藏状态栏
	 */
	private void HideStatusBar() {
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 隐藏状态栏
		int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		Window window = getWindow();
		// Passing the flag as both value and mask changes only the fullscreen bit.
		window.setFlags(flag, flag);

	}

	/**
	 * 设置背景颜色
	 * 
	 * @param color
	 */
	private void SetColor(int color) {
		// For a colour resource, getDrawable returns a solid-colour drawable.
		resources = getBaseContext().getResources();
		// 设置背景色
		Drawable drawable = resources.getDrawable(color);
		layout.setBackgroundDrawable(drawable);
	}

	/**
	 * 设置屏幕亮度
	 * 
	 * @param brightness
	 *            - 亮度值
	 */
	private void SetBright(float brightness) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Affects only this window, not the system brightness setting, and ends when the window
		// goes away.
		lp.screenBrightness = brightness;
		getWindow().setAttributes(lp);
	}

	// 程序onResume时执行，保持常亮，不进入睡眠模式
	private void acquireWakeLock() {
		// Null check stops a second lock from being created if onResume runs again before it is
		// released.
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			// SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness. The tag is the class
			// name.
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, this
					.getClass().getCanonicalName());
			wakeLock.acquire();
		}
	}

	// 程序onPause时执行，释放wakeLock
	private void releaseWakeLock() {
		// Only releases a lock that is actually held. It sets the field to null so the next
		// acquireWakeLock creates a fresh lock.
		if (wakeLock != null && wakeLock.isHeld()) { //检测WakeLock锁状态是否打开
			wakeLock.release();
			wakeLock = null;
		}
	}

	/**
	 * Fed by ACTION_BATTERY_CHANGED. The percentage uses integer division; for example, level 45
	 * and scale 50 give 90, and level 1 and scale 3 give 33.
	 */
	private class BatteryReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int current = intent.getExtras().getInt("level");// 获得当前电量
			int total = intent.getExtras().getInt("scale");// 获得总电量
			int percent = current * 100 / total;
			batteryText.setText("剩余电量" + percent + "%");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Mirrors onResume: wake lock, timer and receiver are all stopped here and started again
		// there.
		releaseWakeLock();
		timer.cancel();
		unregisterReceiver(batteryReceiver); // 反注册广播接收器
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Started here rather than in onCreate so that each return to the foreground re-acquires
		// what onPause released.
		acquireWakeLock();
		IntentFilter filter = new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED);
		// 注册Receiver
		registerReceiver(batteryReceiver, filter);
		// 启动闪光程序
		runTimer();
	}

}
