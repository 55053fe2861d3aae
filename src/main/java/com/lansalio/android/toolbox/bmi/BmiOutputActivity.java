/*
 * Shows the result screen for measurements passed as Intent extras: height in centimetres, weight
 * in kilograms, age, sex and an optional chest size. It converts height to metres, computes BMI
 * and names its band.
 */
package com.lansalio.android.toolbox.bmi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.lansalio.android.toolbox.R;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * 这是BMI计算的结果界面：BMI = 体重(kg) / 身高(m)²
 */
public class BmiOutputActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bmi_output_activity_view);
		Bundle bundle = getIntent().getExtras();
		double shengao = bundle.getDouble("shengao");
		double tizhong = bundle.getDouble("tizhong");
		double xiongwei = bundle.getDouble("xiongwei");
		// Example: 170 cm and 65 kg give 1.7 m, and 65 / 2.89 ≈ 22.49, shown as 22.5 in band 正常.
		double metre = shengao / 100;
		double bmi = tizhong / (metre * metre);
		// Drops trailing zeros, so 170.0 shows as 170 and 65.25 as 65.25.
		DecimalFormat df = new DecimalFormat("0.##");
		// Any sex value other than "nan" shows as 女.
		String text = "性别：" + ("nan".equals(bundle.getString("sex")) ? "男" : "女")
				+ "\n年龄：" + df.format(bundle.getDouble("nianling"))
				+ "\n身高：" + df.format(shengao) + " 厘米"
				+ "\n体重：" + df.format(tizhong) + " 公斤";
		// A missing chest extra reads as 0, so zero means not given and the line is left out.
		if (xiongwei != 0) {
			text += "\n胸围：" + df.format(xiongwei) + " 厘米";
		}
		text += "\nBMI：" + String.format(Locale.US, "%.1f", bmi) + "（" + band(bmi) + "）";
		((TextView) findViewById(R.id.bmi_tvtitle)).setText(text);
	}

	/**
	 * Cut-offs are 18.5, 24 and 28. Each bound belongs to the higher band, so exactly 24 is 超重.
	 */
	private static String band(double bmi) {
		if (bmi < 18.5) {
			return "偏瘦";
		} else if (bmi < 24) {
			return "正常";
		} else if (bmi < 28) {
			return "超重";
		}
		return "肥胖";
	}
}
