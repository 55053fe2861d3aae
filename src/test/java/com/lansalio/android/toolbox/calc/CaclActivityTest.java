/*
 * Presses calculator buttons by their labels and checks the display after each sequence, covering
 * chained operations, decimals, negatives and division by zero. find walks the decor view
 * depth-first for the first Button whose text is exactly the key. The keys therefore use the
 * buttons' own characters, such as ÷, × and −.
 */
package com.lansalio.android.toolbox.calc;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lansalio.android.toolbox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CaclActivityTest {

	private CaclActivity calc;

	/** Presses the buttons labelled with each character of keys, returns the display. */
	private String press(String keys) {
		for (char key : keys.toCharArray()) {
			// find returns null when no button has the label, so an unknown key fails here with a
			// NullPointerException.
			find((ViewGroup) calc.getWindow().getDecorView(), key).performClick();
		}
		return ((TextView) calc.findViewById(R.id.tv)).getText().toString();
	}

	private static View find(ViewGroup group, char key) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof Button && ((Button) child).getText().toString().equals(String.valueOf(key))) {
				return child;
			}
			View found = child instanceof ViewGroup ? find((ViewGroup) child, key) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void fourFunctionsAndDivisionByZero() {
		calc = Robolectric.buildActivity(CaclActivity.class).setup().get();
		assertEquals("12", press("12"));
		assertEquals("3", press("÷4="));
		// The previous result 3 becomes the first operand, so +2= gives 5.
		assertEquals("5", press("+2="));
		assertEquals("1.5", press("C1.5"));
		assertEquals("4.5", press("×3="));
		assertEquals("-2", press("C7−9="));
		// Pressing × is expected to evaluate the pending 2+3 first and show 5. Then 4= gives 5×4 =
		// 20, so operations run left to right.
		assertEquals("5", press("C2+3×"));
		assertEquals("20", press("4="));
		assertEquals("错误：除数不能为零", press("C1÷0="));
		// C resets the display to 0 and clears the error, so 1÷2= then works normally.
		assertEquals("0", press("C"));
		assertEquals("0.5", press("1÷2="));
	}
}
