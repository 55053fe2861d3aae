/*
 * Validates an 18-character ID number in order: format, birth date, then check character. When all
 * pass, it returns a message with the birth date and sex. CheckActivity calls check on a worker
 * thread with the trimmed, non-empty field text.
 */
package com.lansalio.android.toolbox.check;

import com.lansalio.android.toolbox.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 身份证号码校验：18位号码（前17位数字、真实的出生日期、按GB 11643加权计算的校验码），有效时显示出生日期和性别。
 */
public class CheckCardActivity extends CheckActivity {

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CHARACTERS = "10X98765432";

	public CheckCardActivity() {
		super(R.layout.check_card, R.id.card_EditText001, R.id.card_Button001, R.id.card_Button002,
				R.id.card_check);
	}

	@Override
	String empty() {
		return "请输入身份证号码";
	}

	@Override
	String check(String number) {
		String invalid = "身份证号码无效";
		// Lets a lowercase x check character pass.
		number = number.toUpperCase();
		if (!number.matches("\\d{17}[\\dX]")) {
			return invalid;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Strict parsing rejects dates such as month 13 or February 30 instead of rolling them
		// over.
		format.setLenient(false);
		Date birth;
		try {
			birth = format.parse(number.substring(6, 14));
		} catch (ParseException e) {
			return invalid;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (number.charAt(i) - '0') * WEIGHTS[i];
		}
		// Example: a weighted sum of 189 gives 189 % 11 = 2, so the last character must be X.
		if (birth.after(new Date()) || CHECK_CHARACTERS.charAt(sum % 11) != number.charAt(17)) {
			return invalid;
		}
		return "身份证号码有效\n出生日期：" + new SimpleDateFormat("yyyy-MM-dd").format(birth)
				+ "\n性别：" + ((number.charAt(16) - '0') % 2 == 1 ? "男" : "女");
	}
}
