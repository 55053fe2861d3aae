/*
 * Gathers device information once in onCreate and shows it as text in four views. It reads display
 * metrics and the properties of every sensor. It also reads telephony identifiers and Build
 * fields, and network details are fetched from NetInfoAdapter one key at a time. Nothing is
 * refreshed afterwards. A button opens the system settings screen. The class implements
 * SensorListener, but both callbacks do nothing.
 */
package com.lansalio.android.toolbox.light;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lansalio.android.toolbox.R;

import java.util.List;

/**
 * 目的:由于手机多样性现在写了个系统信息的Activity类，
 * 方便开发者调试
 * 内容：包括传感器信息、手机系统信息、网络信息
 */
public class MainSysInfoActivity extends Activity implements
		SensorListener {

	/**
	 * 成员变量部分
	 */
	private TextView feelling_tv;
	/**
	 * Accumulates one text block per sensor. It starts empty so the first concatenation does not
	 * begin with "null".
	 */
	private String liststr = "";
	private TextView display_tv;
	private TextView system_phone_tv;// 手机系统信息
	private TextView system_version_tv;// 手机系统版本信息
	private TextView system_network_tv;// 手机系统网络状态信息

	private Button get_more_sysinfo;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which is why it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_sysinfo_activity_view);

		display_tv = (TextView) findViewById(R.id.displayinfo_textview);
		feelling_tv = (TextView) findViewById(R.id.feelling_textview);

		system_phone_tv = (TextView) findViewById(R.id.system_phone_info);
		system_version_tv = (TextView) findViewById(R.id.system_version_info);
		system_network_tv = (TextView) findViewById(R.id.system_network_info);

		get_more_sysinfo=(Button)findViewById(R.id.get_more_sysinfo);
		get_more_sysinfo.setOnClickListener(new View.OnClickListener() {
			
			/**
			 * 点击此按钮后，进入手机系统设置界面
			 */
			@Override
			public void onClick(View v) {
			    // ACTION_SETTINGS opens the top-level system settings screen.
			    Intent settingsIntent =new Intent(android.provider.Settings.ACTION_SETTINGS);//更多系统设置界面
			    startActivity(settingsIntent);
			}
		});

		// 显示屏参数信息
		DisplayMetrics dm = new DisplayMetrics();
		// Fills dm in place. density is densityDpi divided by 160; for example, 320 dpi gives 2.0.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		float density = dm.density;
		int densityDpi = dm.densityDpi;

		String widthStr = "\n屏幕宽度（像素） = " + width;
		String heightStr = "\n屏幕高度（像素） = " + height;
		String densityStr = "\n屏幕密度 = " + density;
		String densityDpiStr = "\n屏幕密度DPI = " + densityDpi;

		// Every piece begins with a newline, so the text starts with a blank line.
		String info = widthStr + heightStr + densityStr + densityDpiStr;
		display_tv.setText(info);

		// 取传感器管理者SensorManager
		sm = (SensorManager)getSystemService(SENSOR_SERVICE);  
		// TYPE_ALL returns every sensor on the device. Sensors are numbered from 1 in the text.
		List<Sensor> sensorList = sm.getSensorList(Sensor.TYPE_ALL);
		for (int i = 0; i < sensorList.size(); i++) {
			liststr = liststr + " 传感器" + (i + 1) + ":\n 名称="
					+ sensorList.get(i).getName() + "\n 类型="
					+ sensorList.get(i).getType() + "\n 耗电="
					+ sensorList.get(i).getPower() + "\n 版本="
					+ sensorList.get(i).getVersion() + "\n 厂家="
					+ sensorList.get(i).getVendor() + "\n\n";
		}

		// The string resource is appended after all the sensor blocks.
		feelling_tv.setText(liststr + "\n 传感器注解："
				+ getResources().getString(R.string.feelling_type));

		// 获得TelephonyManager实例
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(TELEPHONY_SERVICE);

		// String concatenation prints any null returned by these getters as the text "null".
		String deviceId = "\n设备ID(IMEI) = " + tm.getDeviceId();
		String deviceSoftwareVersion = "\n软件版本 = "
				+ tm.getDeviceSoftwareVersion();
		String line1Number = "\n电话号码 = " + tm.getLine1Number();
		String networkCountryIso = "\n运营商MCC = " + tm.getNetworkCountryIso();
		String networkOperator = "\n运营商数字名字 = " + tm.getNetworkOperator();
		String networkOperatorName = "\n运营商字母名称 = " + tm.getNetworkOperatorName();
		// networkType, phoneType and simState are shown as raw integer constants, not as names.
		String networkType = "\n网络类型 = " + tm.getNetworkType();
		String phoneType = "\n电话类型 = " + tm.getPhoneType();
		String simCountryIso = "\nSIM卡供应商国家代码 = " + tm.getSimCountryIso();
		String simOperator = "\nSIM卡供应商的MCC+MNC = " + tm.getSimOperator();
		String simOperatorName = "\n服务提供商 = " + tm.getSimOperatorName();
		String simSerialNumber = "\nSIM卡的序列号 = " + tm.getSimSerialNumber();
		String simState = "\nSIM卡状态 = " + tm.getSimState();
		String subscriberId = "\n用户ID = " + tm.getSubscriberId();
		String voiceMailNumber = "\n语音信箱号码 = " + tm.getVoiceMailNumber();

		// Reuses info, because the display text has already been set.
		info = deviceId + deviceSoftwareVersion + line1Number
				+ networkCountryIso + networkOperator + networkOperatorName
				+ networkType + phoneType + simCountryIso + simOperator
				+ simOperatorName + simSerialNumber + simState + subscriberId
				+ voiceMailNumber;

		system_phone_tv.setText(info);

		String phonedata = "产品: " + android.os.Build.PRODUCT;
		phonedata += "\n CPU_ABI: " + android.os.Build.CPU_ABI;
		phonedata += "\n  标示: " + android.os.Build.TAGS;
		phonedata += "\n  初始版本: " + android.os.Build.VERSION.INCREMENTAL;
		phonedata += "\n  设备名: " + android.os.Build.MODEL;
		// VERSION.SDK is the string form of the API level.
		phonedata += "\n  SDK版本: " + android.os.Build.VERSION.SDK;
		phonedata += "\n  系统版本: " + android.os.Build.VERSION.RELEASE;
		phonedata += "\n  设备: " + android.os.Build.DEVICE;
		phonedata += "\n  显示: " + android.os.Build.DISPLAY;
		phonedata += "\n  设备厂商: " + android.os.Build.BRAND;
		phonedata += "\n  主板: " + android.os.Build.BOARD;
		phonedata += "\n  指纹: " + android.os.Build.FINGERPRINT;
		phonedata += "\n  ID号: " + android.os.Build.ID;
		phonedata += "\n  制造商: " + android.os.Build.MANUFACTURER;
		phonedata += "\n  用户: " + android.os.Build.USER;
		system_version_tv.setText(phonedata);
		
		// Each getInfo call below passes a fixed key string, and its result is appended after a
		// label.
		NetInfoAdapter nia = new NetInfoAdapter (MainSysInfoActivity.this);
		String netinfo= "网络状态: "+nia.getInfo("state");
		netinfo += "\n  网络类型: "+ nia.getInfo("type");
        netinfo += "\n  网络ID: "+ nia.getInfo("netID");
        netinfo += "\n  速度: "+ nia.getInfo("speed");
        netinfo += "\n  网卡: "+ nia.getInfo("interface");
        netinfo += "\n  ip地址: "+ nia.getInfo("ip");
        netinfo += "\n  网关: "+ nia.getInfo("gateway");
        netinfo += "\n  dns: "+ nia.getInfo("dns");
        netinfo += "\n  漫游状态: "+ nia.getInfo("roaming");
        netinfo += "\n  后台时间设置: "+ nia.getInfo("bgdata");
        netinfo += "\n  通话小区类型: "+ nia.getInfo("cell_type");
        netinfo += "\n  通话小区位置: "+ nia.getInfo("cell_location");
        netinfo += "\n  数据活动类型: "+ nia.getInfo("data_activity");
        netinfo += "\n  通话类型: "+ nia.getInfo("phone_type");
        // Set once here, so later network changes are not reflected until the activity is
        // recreated.
        system_network_tv.setText(netinfo);    		
	}

	/**
	 * SensorManager成员变量初始化
	 */
	SensorManager sm = null;

	/**
	 * accuracy变化时调用
	 */
	@Override
	public void onAccuracyChanged(int sensor, int accuracy) {

	}

	/**
	 * 传感器值改变时调用
	 */
	@Override
	public void onSensorChanged(int sensor, float[] values) {

	}

}
