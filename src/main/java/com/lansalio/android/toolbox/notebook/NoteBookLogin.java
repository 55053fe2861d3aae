/*
 * Guards a list of notes with a password kept in the "notebook" shared preferences. The first
 * non-empty entry becomes the password, and every later entry must match it. On success, showNotes
 * swaps in the list layout, opens the SQLite helper and wires up the add button and the item
 * clicks. After every insert or delete, loadNotes refills both the visible rows and the parallel
 * ids list from the notes table.
 */
package com.lansalio.android.toolbox.notebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lansalio.android.toolbox.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 记事本：首次使用设置密码，之后输入密码才能进入；进入后列出记事（标题和内容），可添加和删除，
 * 记事保存在SQLite中。
 */
public class NoteBookLogin extends Activity {

	private SharedPreferences preferences;
	private SQLiteOpenHelper helper;
	private ListView notesList;
	/**
	 * Element i holds the _id of the row shown at list position i. loadNotes rebuilds it together
	 * with the rows, and the delete dialog relies on the two staying in step.
	 */
	private final List<Long> ids = new ArrayList<Long>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notebook_main);
		preferences = getSharedPreferences("notebook", MODE_PRIVATE);
		// The password is read once, and the click listener uses this captured value, so an
		// activity that is showing the prompt compares against the value it started with.
		final String password = preferences.getString("password", null);
		((TextView) findViewById(R.id.tv)).setText(password == null ? "首次使用，请设置密码" : "请输入密码");
		findViewById(R.id.Button01).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String entered = ((EditText) findViewById(R.id.password)).getText().toString();
				// An empty entry is turned away before both the set-up and the compare branches,
				// so an empty password is never stored.
				if (entered.length() == 0) {
					Toast.makeText(NoteBookLogin.this, "密码不能为空", Toast.LENGTH_SHORT).show();
				} else if (password == null) {
					// commit writes the preference synchronously before the notes open.
					preferences.edit().putString("password", entered).commit();
					showNotes();
				} else if (password.equals(entered)) {
					showNotes();
				} else {
					Toast.makeText(NoteBookLogin.this, "密码错误", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// helper exists only once showNotes has run, so closing an activity that never got past
		// the password prompt skips this step.
		if (helper != null) {
			helper.close();
		}
		super.onDestroy();
	}

	private void showNotes() {
		setContentView(R.layout.notebook_activity02_list);
		// The database is opened only after login; before that, helper stays null.
		helper = new Helper(this);
		notesList = (ListView) findViewById(R.id.ListViewAppend);
		findViewById(R.id.button02_01).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EditText title = (EditText) findViewById(R.id.editbiaoti);
				EditText body = (EditText) findViewById(R.id.edit02_01);
				ContentValues values = new ContentValues();
				values.put("title", title.getText().toString());
				values.put("body", body.getText().toString());
				// insert leaves out _id, so SQLite assigns the next key; empty titles and bodies
				// are accepted.
				helper.getWritableDatabase().insert("notes", null, values);
				title.setText("");
				body.setText("");
				loadNotes();
			}
		});
		notesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// position is final because the dialog's button callback uses it later to look up the
			// row id.
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				new AlertDialog.Builder(NoteBookLogin.this).setTitle("删除记事")
						.setMessage(parent.getItemAtPosition(position).toString())
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Deletion goes by the stored _id, not by the list position, so
								// rows with the same text stay separate.
								helper.getWritableDatabase().delete("notes", "_id = ?",
										new String[] { String.valueOf(ids.get(position)) });
								loadNotes();
							}
						}).setNegativeButton("取消", null).show();
			}
		});
		loadNotes();
	}

	private void loadNotes() {
		ids.clear();
		List<String> rows = new ArrayList<String>();
		Cursor cursor = helper.getReadableDatabase().query("notes",
				new String[] { "_id", "title", "body" }, null, null, null, null, "_id");
		while (cursor.moveToNext()) {
			ids.add(cursor.getLong(0));
			// Each list row shows the title above the body.
			rows.add(cursor.getString(1) + "\n" + cursor.getString(2));
		}
		cursor.close();
		notesList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	private static class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			super(context, "notebook.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Because _id is an INTEGER PRIMARY KEY, SQLite fills it in whenever an insert leaves
			// it out.
			db.execSQL("CREATE TABLE notes (_id INTEGER PRIMARY KEY, title TEXT, body TEXT)");
		}

		/**
		 * The schema is at version 1 and upgrades do nothing.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
