/*
 * Adds, lists and deletes alarms through the Alarms store, which reschedules the next alert on
 * each change. showAlarms rebuilds the rows and the ids list together in the store's time order,
 * so a list position maps to the stored id of its alarm. It runs at start and after every add or
 * delete.
 */
package com.lansalio.android.toolbox.clock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.lansalio.android.toolbox.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 闹钟：选时间和情景类型添加闹钟，列出所有闹钟，点击一项可删除。
 */
public class AlarmClock extends Activity {

	private TimePicker timePicker;
	private Spinner typeSpinner;
	private ListView alarmsList;
	/**
	 * Parallel to the list rows: ids.get(i) is the database id of row i.
	 */
	private final List<Integer> ids = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clock_alarm_clock);
		timePicker = (TimePicker) findViewById(R.id.mytimepicker);
		// Makes getCurrentHour return 0 to 23, which the stored hour and the HH:MM rows expect.
		timePicker.setIs24HourView(true);
		typeSpinner = (Spinner) findViewById(R.id.Spinner01);
		ArrayAdapter<CharSequence> types = ArrayAdapter.createFromResource(this,
				R.array.types_of_str, android.R.layout.simple_spinner_item);
		types.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(types);
		alarmsList = (ListView) findViewById(R.id.alarms_list);
		findViewById(R.id.alarmButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The spinner position is stored as the type, so it later indexes the same
				// types_of_str array in showAlarms.
				Alarms.addAlarm(AlarmClock.this, timePicker.getCurrentHour(),
						timePicker.getCurrentMinute(), typeSpinner.getSelectedItemPosition());
				showAlarms();
			}
		});
		alarmsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				new AlertDialog.Builder(AlarmClock.this).setTitle("删除闹钟")
						.setMessage(parent.getItemAtPosition(position).toString())
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Looks up the position when the user confirms, against ids as
								// showAlarms last rebuilt it.
								Alarms.deleteAlarm(AlarmClock.this, ids.get(position));
								showAlarms();
							}
						}).setNegativeButton("取消", null).show();
			}
		});
		showAlarms();
	}

	private void showAlarms() {
		String[] typeNames = getResources().getStringArray(R.array.types_of_str);
		List<String> rows = new ArrayList<String>();
		// Cleared together with rows so that the two lists never drift apart.
		ids.clear();
		for (int[] alarm : Alarms.getAlarms(this)) {
			ids.add(alarm[0]);
			// Example: an alarm at 7:05 of type 1 reads 07:05 followed by the second type name.
			rows.add(String.format(Locale.US, "%02d:%02d  ", alarm[1], alarm[2]) + typeNames[alarm[3]]);
		}
		alarmsList.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, rows));
	}
}
