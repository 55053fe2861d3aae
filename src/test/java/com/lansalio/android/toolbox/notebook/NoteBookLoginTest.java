/*
 * Walks the notebook's password flow and note list. The first launch asks for a password to be set
 * and later launches check it. After a correct login, notes can be added, are listed as title and
 * body, and can be deleted after confirmation.
 */
package com.lansalio.android.toolbox.notebook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lansalio.android.toolbox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NoteBookLoginTest {

	/**
	 * Each call builds a fresh activity, so the passwords and notes seen later must have been
	 * stored beyond the activity instance.
	 */
	private static NoteBookLogin login(String password) {
		NoteBookLogin notebook = Robolectric.buildActivity(NoteBookLogin.class).setup().get();
		((EditText) notebook.findViewById(R.id.password)).setText(password);
		notebook.findViewById(R.id.Button01).performClick();
		return notebook;
	}

	private static void add(NoteBookLogin notebook, String title, String body) {
		((EditText) notebook.findViewById(R.id.editbiaoti)).setText(title);
		((EditText) notebook.findViewById(R.id.edit02_01)).setText(body);
		notebook.findViewById(R.id.button02_01).performClick();
	}

	@Test
	public void passwordIsSetThenAskedAndNotesAreAddedAndDeleted() {
		NoteBookLogin first = Robolectric.buildActivity(NoteBookLogin.class).setup().get();
		assertEquals("首次使用，请设置密码", ((TextView) first.findViewById(R.id.tv)).getText().toString());
		// With no password stored yet, this first login sets "secret".
		NoteBookLogin notebook = login("secret");
		add(notebook, "买菜", "白菜 豆腐");
		add(notebook, "会议", "周五下午");

		// A wrong password brings a toast and leaves the screen asking for the password.
		NoteBookLogin wrong = login("guess");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("请输入密码", ((TextView) wrong.findViewById(R.id.tv)).getText().toString());

		notebook = login("secret");
		ListView notes = (ListView) notebook.findViewById(R.id.ListViewAppend);
		assertEquals(2, notes.getAdapter().getCount());
		assertEquals("买菜\n白菜 豆腐", notes.getAdapter().getItem(0));
		// Clicking an item asks for confirmation; after the positive button and an idle loop, the
		// second note moves to index 0.
		notes.performItemClick(null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, notes.getAdapter().getCount());
		assertEquals("会议\n周五下午", notes.getAdapter().getItem(0));
	}
}
