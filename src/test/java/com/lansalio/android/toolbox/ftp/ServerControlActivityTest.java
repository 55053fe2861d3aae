/*
 * Runs the FTP control screen against a real local connection. One click should start a server
 * that shares external storage as its root, checked by listing and downloading with the JDK's FTP
 * URL handler. A second click should stop it, so that the same download then fails.
 */
package com.lansalio.android.toolbox.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Environment;
import android.widget.TextView;

import com.lansalio.android.toolbox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class ServerControlActivityTest {

	/** What a plain FTP client (the JDK's, logging in as anonymous) fetches from the server. */
	private static String fetch(String path) throws IOException {
		InputStream in = new URL("ftp://localhost:" + ServerControlActivity.PORT + path).openStream();
		try {
			// For "/" the JDK returns the directory listing as text, which the test searches for
			// entry names.
			return new String(in.readAllBytes(), "UTF-8");
		} finally {
			in.close();
		}
	}

	@Test
	public void buttonStartsAnAnonymousServerOfTheStorageAndStopsIt() throws Exception {
		// A file and a folder are created in the storage root beforehand, so both must appear in
		// the root listing.
		FileWriter file = new FileWriter(new File(Environment.getExternalStorageDirectory(), "hello.txt"));
		file.write("你好, FTP");
		file.close();
		new File(Environment.getExternalStorageDirectory(), "Photos").mkdir();
		ServerControlActivity control = Robolectric.buildActivity(ServerControlActivity.class).setup().get();
		TextView status = (TextView) control.findViewById(R.id.server_status);
		assertEquals(control.getString(R.string.stopped), status.getText().toString());

		control.findViewById(R.id.start_stop_button).performClick();
		assertEquals(control.getString(R.string.running), status.getText().toString());
		String address = ((TextView) control.findViewById(R.id.ip_address)).getText().toString();
		assertTrue(address, address.matches("ftp://\\d+\\.\\d+\\.\\d+\\.\\d+:2121"));
		String listing = fetch("/");
		assertTrue(listing, listing.contains("hello.txt") && listing.contains("Photos"));
		assertEquals("你好, FTP", fetch("/hello.txt"));

		control.findViewById(R.id.start_stop_button).performClick();
		assertEquals(control.getString(R.string.stopped), status.getText().toString());
		// Once the server is stopped, the connection must fail with IOException; any answer that
		// reaches fail counts as an error.
		try {
			fetch("/hello.txt");
			fail("the stopped server still answered");
		} catch (IOException expected) {
		}
	}
}
