/*
 * Collects sex, age, height, weight and an optional chest size, checks them when the calculate
 * button is tapped, and opens BmiOutputActivity with the values as Bundle extras. onCreate binds
 * the widgets and sets two click listeners. One listener parses the fields into doubles and starts
 * the result screen, and the other empties the four text fields. validatealert reports each failed
 * check in a modal dialog.
 */
package com.lansalio.android.toolbox.bmi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lansalio.android.toolbox.R;

/**
 * 这是BMI计算的信息输入界面
 */
public class BmiInputActivity extends Activity {

	public EditText etnianling,etshengao,ettizhong,etxiongwei;
	public Button btcesuan,btqingling;
	//单选按钮组对象
	public RadioGroup rg;
	public RadioButton inputnan,inputnv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws an
		// exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bmi_input_activity_view);
		etnianling = (EditText) findViewById(R.id.EditText01_nianling);
		etshengao = (EditText) findViewById(R.id.EditText01_shengao);
		ettizhong = (EditText) findViewById(R.id.EditText01_tizhong);
		etxiongwei = (EditText) findViewById(R.id.EditText01_xiongwei);
		btcesuan = (Button) findViewById(R.id.Button01_cesuan);
		btqingling = (Button) findViewById(R.id.Button01_qingling);
		//获取实例
		rg = (RadioGroup)findViewById(R.id.RadioGroup01_sex);
		inputnan = (RadioButton) findViewById(R.id.RadioButton01_nan);
		inputnv = (RadioButton) findViewById(R.id.RadioButton02_nv);
		btcesuan.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Validation stops at the first problem: sex, then age, height, weight and chest,
				// each either empty or not a number. Each alert returns without starting the
				// result screen.
				String sex;
				//判断选择了哪个按钮
				if(inputnan.isChecked()){//男
					sex = "nan";
				}else{
					if(inputnv.isChecked()){//女
						sex = "nv";
					}else{
						validatealert("请选择性别！");
						return;
					}
				}				
				double nianling,shengao,tizhong,xiongwei;
				if("".equals(etnianling.getText().toString()))
				{
					validatealert("请填写年龄！");
					return;
				}else{
					try {
						// Double.parseDouble trims whitespace and accepts forms such as "1e2",
						// "-5" and "NaN", so " 170 " becomes 170.0 and negative or zero values
						// pass through unchecked.
						nianling = Double.parseDouble(etnianling.getText().toString());
					} catch (NumberFormatException e) {
						validatealert("请填写年龄！");
						return;
					}
				}
				if("".equals(etshengao.getText().toString()))
				{
					validatealert("请填写身高！");
					return;
				}else{
					try {
						shengao = Double.parseDouble(etshengao.getText().toString());
					} catch (NumberFormatException e) {
						validatealert("请填写身高！");
						return;
					}
				}
				if("".equals(ettizhong.getText().toString()))
				{
					validatealert("请填写体重！");
					return;
				}else{
					try {
						tizhong = Double.parseDouble(ettizhong.getText().toString());
					} catch (NumberFormatException e) {
						validatealert("请填写体重！");
						return;
					}
				}
				if("".equals(etxiongwei.getText().toString()))
				{
					// A blank chest field is not an error: it is sent as 0, so a typed "0" and an
					// empty field look the same to the receiver.
					xiongwei=0;
				}else{
					try {
						xiongwei = Double.parseDouble(etxiongwei.getText().toString());
					} catch (NumberFormatException e) {
						validatealert("请填写胸围！");
						return;
					}
				}
				// The result screen reads the values back by these string keys, so renaming a key
				// here breaks that lookup.
				Intent intent = new Intent();
				intent.setClass(BmiInputActivity.this, BmiOutputActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("sex",sex);
				bundle.putDouble("nianling",nianling);
				bundle.putDouble("shengao",shengao);
				bundle.putDouble("tizhong",tizhong);
				bundle.putDouble("xiongwei",xiongwei);
				intent.putExtras(bundle);
				// This activity is not finished, so Back returns to the filled-in form.
				startActivity(intent);
			}	
		});
		
		btqingling.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Clearing leaves the sex radio selection unchanged.
				etnianling.setText("");
				etshengao.setText("");
				ettizhong.setText("");
				etxiongwei.setText("");
			}
			
		});
	}
	
	/**
	 * Because setCancelable(false) is set, Back cannot dismiss the dialog, and the empty OK
	 * handler still closes it by default. show() does not block, which is why every caller returns
	 * right after calling this.
	 */
	public void validatealert(String msg) {

	    AlertDialog.Builder builder = new AlertDialog.Builder(this);

	    builder.setTitle("提示").setMessage(msg)
	           .setCancelable(false)
	           .setPositiveButton("确定", new DialogInterface.OnClickListener() {                    
	               public void onClick(DialogInterface dialog, int id) {
	               }
	           });
	    AlertDialog alert = builder.create();
	    alert.show();
	    
	}
}
