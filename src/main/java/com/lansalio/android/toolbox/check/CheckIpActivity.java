/*
 * Resolves the typed host name or address on CheckActivity's worker thread and lists every address
 * found under one canonical name.
 */
package com.lansalio.android.toolbox.check;

import com.lansalio.android.toolbox.R;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * IP查询：解析主机名或IP地址，显示其地址和主机名。
 */
public class CheckIpActivity extends CheckActivity {

	public CheckIpActivity() {
		super(R.layout.check_ip, R.id.ipaddress_EditText001, R.id.ipaddress_Button001,
				R.id.ipaddress_Button002, R.id.ipaddress_check);
	}

	@Override
	String empty() {
		return "请输入主机名或IP地址";
	}

	@Override
	String check(String host) {
		try {
			// Either returns at least one address or throws, so addresses[0] exists.
			InetAddress[] addresses = InetAddress.getAllByName(host);
			// getCanonicalHostName falls back to the address text when no name can be found.
			StringBuilder sb = new StringBuilder("主机名：" + addresses[0].getCanonicalHostName() + "\n地址：");
			for (InetAddress address : addresses) {
				sb.append("\n").append(address.getHostAddress());
			}
			return sb.toString();
		} catch (UnknownHostException e) {
			return "无法解析：" + host;
		}
	}
}
