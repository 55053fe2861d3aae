/*
 * Checks the ID card, phone number and host lookup screens, which answer asynchronously. ask is
 * also used by the weather test. It types the input, clicks the query button, then sleeps and
 * idles the main looper in turn until the answer is no longer the pending text. It stops after 500
 * rounds of 20 ms, about ten seconds, and returns whatever is shown.
 */
package com.lansalio.android.toolbox.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lansalio.android.toolbox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckTest {

	/** Types the text, taps the query button and waits for the answer. */
	static String ask(CheckActivity screen, int field, int query, int answer, String text) throws Exception {
		((EditText) screen.findViewById(field)).setText(text);
		screen.findViewById(query).performClick();
		TextView shown = (TextView) screen.findViewById(answer);
		// The wait lasts only while the pending text is shown. An answer already in place ends the
		// loop at once, and text that is still pending after 500 rounds is returned to the
		// assertion.
		for (int i = 0; i < 500 && shown.getText().toString().equals("查询中…"); i++) {
			Thread.sleep(20);
			// idle runs what the worker posted to the paused main looper; without it the answer
			// would not reach the view.
			shadowOf(Looper.getMainLooper()).idle();
		}
		return shown.getText().toString();
	}

	@Test
	public void idNumberIsCheckedWithItsBirthDateAndSex() throws Exception {
		CheckCardActivity card = Robolectric.buildActivity(CheckCardActivity.class).setup().get();
		int e = R.id.card_EditText001, q = R.id.card_Button001, a = R.id.card_check;
		// The 17th digit, 2, is even, so the holder is expected to be female. The birth date comes
		// from digits 7 to 14.
		assertEquals("身份证号码有效\n出生日期：1949-12-31\n性别：女", ask(card, e, q, a, "11010519491231002X"));
		// A lowercase check character is expected to be accepted like X.
		assertEquals("身份证号码有效\n出生日期：1949-12-31\n性别：女", ask(card, e, q, a, "11010519491231002x"));
		// A check character of 1 breaks the checksum, and 19490230 names February 30, so both
		// numbers are invalid.
		assertEquals("身份证号码无效", ask(card, e, q, a, "110105194912310021"));
		assertEquals("身份证号码无效", ask(card, e, q, a, "110105194902300021"));
		assertEquals("身份证号码无效", ask(card, e, q, a, "11010519491231002"));
		// Input that is only a space is expected to get the prompt instead of a verdict.
		assertEquals("请输入身份证号码", ask(card, e, q, a, " "));
		// The second button is expected to clear the input field.
		card.findViewById(R.id.card_Button002).performClick();
		assertEquals("", ((EditText) card.findViewById(e)).getText().toString());
	}

	@Test
	public void phoneNumberRegionComesFromTheOfflineGeocoder() throws Exception {
		CheckPhoneNumberActivity phone = Robolectric.buildActivity(CheckPhoneNumberActivity.class).setup().get();
		int e = R.id.phonenumber_EditText001, q = R.id.phonenumber_Button001, a = R.id.phonenumber_check;
		assertEquals("归属地：北京市", ask(phone, e, q, a, "13800138000"));
		// A number without a country code, such as 021 6321 0000, is expected to be read as a
		// Chinese number.
		assertEquals("归属地：上海市", ask(phone, e, q, a, "021 6321 0000"));
		// The region for this US number may be given as a state. replaceAll rewrites that form to
		// the country name so either answer passes.
		assertEquals("归属地：美国", ask(phone, e, q, a, "+1 650 253 0000").replaceAll("加利福尼亚州.*", "美国"));
		assertEquals("号码无效", ask(phone, e, q, a, "12345"));
		assertEquals("号码无效", ask(phone, e, q, a, "电话"));
	}

	@Test
	public void addressLookUpResolvesOrSaysItCannot() throws Exception {
		CheckIpActivity ip = Robolectric.buildActivity(CheckIpActivity.class).setup().get();
		int e = R.id.ipaddress_EditText001, q = R.id.ipaddress_Button001, a = R.id.ipaddress_check;
		String loopback = ask(ip, e, q, a, "127.0.0.1");
		assertTrue(loopback, loopback.endsWith("地址：\n127.0.0.1"));
		assertTrue(ask(ip, e, q, a, "localhost").contains("\n127.0.0.1"));
		// The .invalid top-level domain never resolves, so this always reaches the failure
		// message.
		assertEquals("无法解析：no-such-host.invalid", ask(ip, e, q, a, "no-such-host.invalid"));
		assertEquals("请输入主机名或IP地址", ask(ip, e, q, a, ""));
	}
}
