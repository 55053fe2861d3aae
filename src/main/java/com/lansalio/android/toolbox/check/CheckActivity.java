package com.lansalio.android.toolbox.check;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * A look-up screen: a field, a query button that shows the answer for what was typed (worked out
 * on a worker thread, as a look-up may use the network), and a button that clears both.
 */
abstract class CheckActivity extends Activity {

	private final int layout, field, query, clear, answer;

	CheckActivity(int layout, int field, int query, int clear, int answer) {
		this.layout = layout;
		this.field = field;
		this.query = query;
		this.clear = clear;
		this.answer = answer;
	}

	/** The answer for a typed text that is not empty. */
	abstract String check(String text);

	/** What an empty field gets. */
	abstract String empty();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		final EditText input = (EditText) findViewById(field);
		final TextView shown = (TextView) findViewById(answer);
		findViewById(query).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final String text = input.getText().toString().trim();
				if (text.length() == 0) {
					shown.setText(empty());
					return;
				}
				shown.setText("查询中…");
				new Thread() {
					public void run() {
						final String result = check(text);
						runOnUiThread(new Runnable() {
							public void run() {
								shown.setText(result);
							}
						});
					}
				}.start();
			}
		});
		findViewById(clear).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				input.setText("");
				shown.setText("");
			}
		});
	}
}
