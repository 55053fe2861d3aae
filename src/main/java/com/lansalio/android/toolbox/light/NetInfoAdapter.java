/*
 * Answers a key with one piece of network information from the connectivity, wifi and telephony
 * services looked up in the constructor. Each getInfo call fetches the active network, the wifi
 * connection and the DHCP info afresh, and then the switch picks the value for the key. Unknown
 * keys, absent objects and codes outside the word tables all come back as UNKNOWN.
 */
package com.lansalio.android.toolbox.light;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

/**
 * 网络信息：按键名从连接、WIFI和电话服务取得一项网络信息，平台不知道的项返回“未知”。
 */
public class NetInfoAdapter {

	private static final String UNKNOWN = "未知";
	/**
	 * These arrays are indexed by the integer code the telephony manager returns, and word turns
	 * any code outside them into UNKNOWN.
	 */
	private static final String[] DATA_ACTIVITY = { "无", "下行", "上行", "上下行", "休眠" };
	private static final String[] PHONE_TYPE = { "无", "GSM", "CDMA", "SIP" };

	private ConnectivityManager cm;
	private WifiManager wm;
	private TelephonyManager tm;

	public NetInfoAdapter(Context context) {
		cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The wifi manager is taken from the application context rather than from the caller's
		// context.
		wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public String getInfo(String key) {
		// All three objects are fetched on every call, even when the key needs only one of them.
		NetworkInfo active = cm.getActiveNetworkInfo();
		WifiInfo wifi = wm.getConnectionInfo();
		DhcpInfo dhcp = wm.getDhcpInfo();
		switch (key) {
		case "state":
			return active == null ? "未连接" : active.getState().toString();
		case "type":
			return active == null || active.getTypeName() == null ? UNKNOWN : active.getTypeName();
		case "netID":
			return wifi == null ? UNKNOWN : String.valueOf(wifi.getNetworkId());
		case "speed":
			return wifi == null ? UNKNOWN : wifi.getLinkSpeed() + WifiInfo.LINK_SPEED_UNITS;
		case "interface":
			return wifi == null || wifi.getMacAddress() == null ? UNKNOWN : wifi.getMacAddress();
		case "ip":
			// formatIpAddress turns the packed int address into dotted-quad text; the gateway and
			// DNS cases do the same.
			return wifi == null ? UNKNOWN : Formatter.formatIpAddress(wifi.getIpAddress());
		case "gateway":
			return dhcp == null ? UNKNOWN : Formatter.formatIpAddress(dhcp.gateway);
		case "dns":
			return dhcp == null ? UNKNOWN : Formatter.formatIpAddress(dhcp.dns1);
		case "roaming":
			return tm.isNetworkRoaming() ? "漫游" : "非漫游";
		case "bgdata":
			return cm.getBackgroundDataSetting() ? "允许" : "禁止";
		case "cell_type":
			int type = tm.getNetworkType();
			// Any known network type is returned as its raw number, not as a name.
			return type == TelephonyManager.NETWORK_TYPE_UNKNOWN ? UNKNOWN : String.valueOf(type);
		case "cell_location":
			// Without the needed permission getCellLocation throws SecurityException, which is
			// reported as UNKNOWN rather than passed to the caller.
			try {
				CellLocation location = tm.getCellLocation();
				return location == null ? UNKNOWN : location.toString();
			} catch (SecurityException e) {
				return UNKNOWN;
			}
		case "data_activity":
			return word(DATA_ACTIVITY, tm.getDataActivity());
		case "phone_type":
			return word(PHONE_TYPE, tm.getPhoneType());
		default:
			return UNKNOWN;
		}
	}

	private static String word(String[] words, int index) {
		// Index 4 of DATA_ACTIVITY gives 休眠, while 5 or -1 gives UNKNOWN.
		return index >= 0 && index < words.length ? words[index] : UNKNOWN;
	}
}
