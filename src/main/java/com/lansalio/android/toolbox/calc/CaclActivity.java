/*
 * A four-function calculator driven by button labels. onClick reads each button's first character
 * and either extends the typed number or clears everything. For an operator or '=', it folds the
 * typed number into result using the operator left waiting from before. Values are BigDecimal, so
 * sums stay exact and division rounds to 10 places.
 */
package com.lansalio.android.toolbox.calc;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lansalio.android.toolbox.R;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 计算器：数字、小数点、加减乘除、等号和清零；除以零显示错误。
 */
public class CaclActivity extends Activity implements View.OnClickListener {

	/**
	 * Every button that gets the shared listener; any id left out here never responds.
	 */
	private static final int[] BUTTONS = { R.id.button0, R.id.button1, R.id.button2, R.id.button3,
			R.id.button4, R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9,
			R.id.button06, R.id.button01, R.id.button02, R.id.button03, R.id.button04,
			R.id.button05, R.id.buttonc };

	private TextView display;
	/** The number being typed, "" before its first key. */
	private String typed = "";
	private BigDecimal result = BigDecimal.ZERO;
	/** The operator waiting for its second number, 0 for none. */
	private char operator = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cacl);
		display = (TextView) findViewById(R.id.tv);
		for (int id : BUTTONS) {
			findViewById(id).setOnClickListener(this);
		}
	}

	public void onClick(View v) {
		// calculate compares operators against these label characters, so labels must begin with
		// exactly '+', '−', '×', '÷', '=', '.' or 'C'.
		char key = ((Button) v).getText().charAt(0);
		if (Character.isDigit(key)) {
			typed += key;
			display.setText(typed);
		} else if (key == '.') {
			if (!typed.contains(".")) {
				// Allows one point per number and gives a leading point a zero: '.' then '5' types
				// 0.5.
				typed = (typed.length() == 0 ? "0" : typed) + ".";
			}
			display.setText(typed);
		} else if (key == 'C') {
			typed = "";
			result = BigDecimal.ZERO;
			operator = 0;
			display.setText("0");
		} else {
			// With nothing typed, an operator only replaces the waiting one, so '+' then '×' keeps
			// just '×'. After a division error it returns before any operator is stored.
			if (typed.length() > 0 && !calculate()) {
				return;
			}
			// '=' leaves no operator waiting, so the next typed number replaces result rather than
			// combining with it.
			operator = key == '=' ? 0 : key;
		}
	}

	/** Applies the waiting operator to the result and the typed number; false on division by zero. */
	private boolean calculate() {
		BigDecimal number = new BigDecimal(typed);
		typed = "";
		switch (operator) {
		case '+':
			result = result.add(number);
			break;
		case '−':
			result = result.subtract(number);
			break;
		case '×':
			result = result.multiply(number);
			break;
		case '÷':
			if (number.signum() == 0) {
				result = BigDecimal.ZERO;
				operator = 0;
				display.setText("错误：除数不能为零");
				return false;
			}
			// Example: 6 ÷ 4 gives 1.5000000000, shown as 1.5 once trailing zeros are stripped.
			result = result.divide(number, 10, RoundingMode.HALF_UP);
			break;
		default:
			// With no operator waiting, the typed number becomes the new result.
			result = number;
		}
		String shown = result.stripTrailingZeros().toPlainString();
		display.setText(shown);
		return true;
	}
}
