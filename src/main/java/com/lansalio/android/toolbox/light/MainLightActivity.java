/*
 * Shows a full-screen white page at full window brightness with the screen kept on, plus a line
 * giving the battery percentage. A receiver rewrites that line on every battery-changed broadcast.
 * It is registered at the end of onCreate, after batteryText has been found, and unregistered in
 * onDestroy.
 */
package com.lansalio.android.toolbox.light;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lansalio.android.toolbox.R;

/**
 * 手电筒：全屏白色、最高亮度的常亮光，并显示剩余电量。
 */
public class MainLightActivity extends Activity {

	private TextView batteryText;

	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The level is scaled to a whole percentage, so level 45 of scale 50 gives 90. If the
			// extras are missing, the defaults of 0 and 100 give 0%.
			int percent = intent.getIntExtra("level", 0) * 100 / intent.getIntExtra("scale", 100);
			batteryText.setText("剩余电量" + percent + "%");
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView is called.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The screen stays on only while this window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.main_light_activity_view);
		findViewById(R.id.layout_my_light).setBackgroundColor(getResources().getColor(R.color.white));
		batteryText = (TextView) findViewById(R.id.tv_my_light);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// A brightness of 1 is the window's maximum, and it holds only while this window is shown.
		lp.screenBrightness = 1;
		getWindow().setAttributes(lp);
		registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(batteryReceiver);
		super.onDestroy();
	}
}
