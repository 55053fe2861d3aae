/*
 * Countdown screen: a 24-hour TimePicker sets the hour and minute views, and the start button
 * hands those views to DecreClock, which reads them as its starting time and counts them down.
 * Reset restores 0:10:00.0, clear sets everything to zero, and both are ignored while the clock
 * runs. onDestroy stops a running clock.
 */
package com.lansalio.android.toolbox.secondwatch;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lansalio.android.toolbox.R;

public class DecreStopWatch extends Activity {
	public TextView	   dsecshow;
	public TextView	   secshow;
	public TextView	   de_minshow;
	public TextView	   de_hourshow;

	Button	   button_start;
	Button	   button_reset;
	Button	   button_clear;

	public TimePicker mytimepicker;

	DecreClock clock;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secondwatch_decre_main);

		dsecshow = (TextView) findViewById(R.id.dsecView);
		secshow = (TextView) findViewById(R.id.secView);
		de_minshow = (TextView) findViewById(R.id.de_minView);
		de_hourshow = (TextView) findViewById(R.id.de_hourView);

		mytimepicker = (TimePicker) findViewById(R.id.mytimepicker);

		// The minute is set before the listener is attached, so the views are filled by hand just
		// below.
		mytimepicker.setIs24HourView(true);// set 24 hour
		mytimepicker.setCurrentMinute(10);

		mytimepicker
		        .setOnTimeChangedListener(mytpls);

		de_minshow.setText(mytimepicker.getCurrentMinute() + "");
		de_hourshow.setText(mytimepicker.getCurrentHour() + "");

		button_start = (Button) findViewById(R.id.startButton);
		button_start.setOnClickListener(new startButtonListener());

		button_reset = (Button) findViewById(R.id.resetButton);
		button_reset.setOnClickListener(new resetButtonListener());

		button_clear = (Button) findViewById(R.id.resetList);
		button_clear.setOnClickListener(new resetListListener());// reset
		// list

		clock = new DecreClock(this);
	}

	@Override
	protected void onDestroy() {
		// 离开界面时停止计时线程
		if (clock.isStarted)
			clock.count();
		super.onDestroy();
	}

	private class startButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			clock.count();
			// The label is set first, then put back if count() left the clock stopped, which
			// covers both toggle directions.
			button_start.setText("计时停止");
			if (!clock.isStarted)
				button_start.setText("计时启动");

		}

	}

	private class resetButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Only while stopped, so a running countdown's views are not overwritten mid-run.
			if (!clock.isStarted) {
				dsecshow.setText("0");
				secshow.setText("00");
				de_minshow.setText("10");
				de_hourshow.setText("0");
				// Picker and views both return to ten minutes, keeping the next start in step with
				// the picker.
				mytimepicker.setCurrentMinute(10);
				mytimepicker.setCurrentHour(0);
			}
		}

	}

	private class resetListListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (!clock.isStarted) {
				dsecshow.setText("0");
				secshow.setText("00");
				de_minshow.setText("00");
				de_hourshow.setText("0");
				// Zero time means the next start ends at once with the alert.
				mytimepicker.setCurrentMinute(0);
				mytimepicker.setCurrentHour(0);
			}
		}

	}

	private TimePicker.OnTimeChangedListener mytpls = new TimePicker.OnTimeChangedListener() {

		@Override
		public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
			// Values are written unpadded, such as "5"; DecreClock's parse accepts them.
			de_hourshow.setText(hourOfDay + "");
			de_minshow.setText(minute + "");

		}

	};
}
