/*
 * Parses the typed phone number and, if libphonenumber rates it valid, looks up its region. Parse
 * failures and invalid numbers both end in the same message.
 */
package com.lansalio.android.toolbox.check;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;
import com.lansalio.android.toolbox.R;

import java.util.Locale;

/**
 * 号码归属地：由libphonenumber的离线地区数据查出号码所在地区（简体中文），不带国家码的号码按中国号码处理。
 */
public class CheckPhoneNumberActivity extends CheckActivity {

	public CheckPhoneNumberActivity() {
		super(R.layout.check_phonenum, R.id.phonenumber_EditText001, R.id.phonenumber_Button001,
				R.id.phonenumber_Button002, R.id.phonenumber_check);
	}

	@Override
	String empty() {
		return "请输入电话号码";
	}

	@Override
	String check(String text) {
		PhoneNumberUtil util = PhoneNumberUtil.getInstance();
		try {
			// The CN default region supplies country code 86 to numbers typed without a leading
			// plus.
			Phonenumber.PhoneNumber number = util.parse(text, "CN");
			if (util.isValidNumber(number)) {
				String region = PhoneNumberOfflineGeocoder.getInstance()
						.getDescriptionForNumber(number, Locale.SIMPLIFIED_CHINESE);
				// An empty description means the data has no region for this number.
				return "归属地：" + (region.length() == 0 ? "未知" : region);
			}
		} catch (NumberParseException e) {
			// falls through to the message below
		}
		return "号码无效";
	}
}
