/*
 * Count-up stopwatch screen: the start button toggles a Clock that counts from whatever the four
 * views show, and each stop records the shown time as a new line in a list view. Reset zeroes the
 * views so the next start begins at zero, and clear empties the recorded list; both do nothing
 * while the clock runs. onDestroy stops a running clock.
 */
package com.lansalio.android.toolbox.secondwatch;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lansalio.android.toolbox.R;

import java.util.ArrayList;
import java.util.HashMap;

public class StopWatchActivity extends Activity {

	public TextView	   dsecshow;
	public TextView	   secshow;
	public TextView	   minshow;
	public TextView	   hourshow;

	public ListView	   mylistview;

	Button	   button_start;
	Button	   button_reset;

	Button	   button_clear;

	/**
	 * Recorded times, in the order they were taken; the list view is rebuilt from this list.
	 */
	ArrayList<String> list = new ArrayList<String>();

	Clock	   clock;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secondwatch_main);

		dsecshow = (TextView) findViewById(R.id.dsecView);
		secshow = (TextView) findViewById(R.id.secView);
		minshow = (TextView) findViewById(R.id.minView);
		hourshow = (TextView) findViewById(R.id.hourView);

		mylistview = (ListView) findViewById(R.id.mylistview);

		button_start = (Button) findViewById(R.id.startButton);
		button_start.setOnClickListener(new startButtonListener());

		button_reset = (Button) findViewById(R.id.resetButton);
		button_reset.setOnClickListener(new resetButtonListener());

		button_clear = (Button) findViewById(R.id.resetList);
		button_clear.setOnClickListener(new resetListListener());// reset
		// list

		clock = new Clock(this);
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
			// The label becomes "stop", then reverts if count() has just stopped the clock.
			button_start.setText("计时停止");
			if (!clock.isStarted) {// 计时停止状态
				// Builds a record such as "0:01:05:3" from the views, the same text count() would
				// parse to resume.
				String temp = hourshow.getText().toString() + ":"
				        + minshow.getText().toString() + ":"
				        + secshow.getText().toString() + ":"
				        + dsecshow.getText().toString();
				list.add(temp);
				CreatListView();
				button_start.setText("计时启动");
			}
		}
	}

	private class resetButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Ignored while running, since the thread would overwrite the views and count() reads
			// them as the start point.
			if (!clock.isStarted) {
				dsecshow.setText("0");
				secshow.setText("00");
				minshow.setText("00");
				hourshow.setText("0");
			}
		}

	}

	private class resetListListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (!clock.isStarted) {
				// Empties the records and rebuilds the view, which then shows no rows.
				list.clear();
				CreatListView();
			}
		}

	}

	/**
	 * Rebuilds a fresh SimpleAdapter on each call, wrapping every recorded string in a map under
	 * the key "title" that the adapter binds to the item's text view.
	 */
	private void CreatListView() {

		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < list.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("title", list.get(i));
			listItem.add(map);
		}
		SimpleAdapter myAdapter = new SimpleAdapter(this, listItem,
				R.layout.secondwatch_item_directory, new String[] { "title", },
				new int[] { R.id.item_text_directory });
		mylistview.setAdapter(myAdapter);

	}
}
