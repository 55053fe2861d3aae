/*
 * Drives the BMI input screen by checking a sex radio button, filling the text fields, clicking
 * the calculate button and opening the result screen with the intent that click started. Valid
 * input is expected to give a summary ending in the BMI to one decimal place and its band. Invalid
 * input is expected to raise an alert and start nothing.
 */
package com.lansalio.android.toolbox.bmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lansalio.android.toolbox.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BmiTest {

	private BmiInputActivity input;

	@Before
	public void setUp() {
		input = Robolectric.buildActivity(BmiInputActivity.class).setup().get();
	}

	private String result(boolean male, String age, String height, String weight, String chest) {
		(male ? input.inputnan : input.inputnv).setChecked(true);
		input.etnianling.setText(age);
		input.etshengao.setText(height);
		input.ettizhong.setText(weight);
		input.etxiongwei.setText(chest);
		input.btcesuan.performClick();
		Intent sent = shadowOf(input).getNextStartedActivity();
		// Robolectric records the start but does not launch the activity, so the output screen is
		// built from the captured intent.
		BmiOutputActivity output = Robolectric.buildActivity(BmiOutputActivity.class, sent).setup().get();
		return ((TextView) output.findViewById(R.id.bmi_tvtitle)).getText().toString();
	}

	@Test
	public void computesBmiWithItsBand() {
		// 65 / 1.70² = 65 / 2.89 = 22.49, which shows as 22.5 in the normal band. The blank chest
		// field is expected to drop the chest line.
		String normal = result(true, "30", "170", "65", "");
		assertTrue(normal, normal.startsWith("性别：男\n年龄：30\n身高：170 厘米\n体重：65 公斤\n"));
		assertTrue(normal, normal.endsWith("BMI：22.5（正常）"));
		assertFalse(normal.contains("胸围"));
		// 77 / 1.60² = 77 / 2.56 = 30.08, which shows as 30.1 in the obese band.
		String obese = result(false, "40", "160", "77", "92");
		assertTrue(obese, obese.contains("性别：女"));
		assertTrue(obese, obese.contains("胸围：92 厘米"));
		assertTrue(obese, obese.endsWith("BMI：30.1（肥胖）"));
		// 59 / 3.24 = 18.2 is expected to be underweight and 80 / 3.24 = 24.7 overweight.
		assertTrue(result(true, "20", "180", "59", "").endsWith("（偏瘦）"));
		assertTrue(result(true, "20", "180", "80", "").endsWith("（超重）"));
	}

	/**
	 * Reads the newest alert's message and checks that this click started no activity.
	 */
	private void assertAlert(String message) {
		input.btcesuan.performClick();
		assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(shadowOf(input).getNextStartedActivity());
	}

	@Test
	public void missingSexOrEmptyOrNonNumericFieldShowsItsAlertAndOpensNoResult() {
		input.etnianling.setText("30");
		input.etshengao.setText("170");
		input.ettizhong.setText("65");
		// No sex is selected yet, so that alert comes first even though the fields are filled.
		assertAlert("请选择性别！");
		input.inputnv.setChecked(true);
		input.etshengao.setText("");
		assertAlert("请填写身高！");
		// The clear button is expected to empty all four fields, so the next alert names the first
		// field, age.
		input.btqingling.performClick();
		for (EditText field : new EditText[] { input.etnianling, input.etshengao, input.ettizhong, input.etxiongwei }) {
			assertEquals("", field.getText().toString());
		}
		assertAlert("请填写年龄！");
		input.etnianling.setText("30");
		// A lone dot is not a number, so it gets the same alert as an empty height.
		input.etshengao.setText(".");
		assertAlert("请填写身高！");
	}
}
