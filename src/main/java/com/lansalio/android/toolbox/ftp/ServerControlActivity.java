/*
 * Starts and stops an embedded Apache FtpServer from one button. The running server lives in a
 * static field, so a recreated screen still sees it. show() sets the button text, status and
 * address from whether that field is null. start() builds a user manager with one anonymous
 * account rooted at external storage, plus a listener on PORT.
 */
package com.lansalio.android.toolbox.ftp;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lansalio.android.toolbox.R;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * FTP服务器：一个按钮启动和停止服务外部存储的FTP服务器（允许匿名登录），并显示连接地址。
 */
public class ServerControlActivity extends Activity {

	/**
	 * Above 1024, since an app cannot bind the privileged ports below it.
	 */
	static final int PORT = 2121;
	/** The server outlives the screen, as it runs until it is stopped. */
	private static FtpServer server;

	private Button button;
	private TextView status;
	private TextView address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ftp_server_control_activity);
		button = (Button) findViewById(R.id.start_stop_button);
		status = (TextView) findViewById(R.id.server_status);
		address = (TextView) findViewById(R.id.ip_address);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					if (server == null) {
						// Assigned only after start returns, so a failed start leaves server null
						// and the screen still reads stopped.
						server = start();
					} else {
						server.stop();
						// Cleared after stop so the next tap builds a fresh server.
						server = null;
					}
				} catch (FtpException e) {
					Toast.makeText(ServerControlActivity.this, "FTP服务启动失败：" + e.getMessage(),
							Toast.LENGTH_LONG).show();
				}
				// Runs after success and after failure alike, so the labels always match the
				// field.
				show();
			}
		});
		show();
	}

	private static FtpServer start() throws FtpException {
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		BaseUser anonymous = new BaseUser();
		anonymous.setName("anonymous");
		// The anonymous user's root is the external storage directory.
		anonymous.setHomeDirectory(Environment.getExternalStorageDirectory().getPath());
		users.save(anonymous);
		ListenerFactory listener = new ListenerFactory();
		listener.setPort(PORT);
		FtpServerFactory factory = new FtpServerFactory();
		factory.setUserManager(users);
		factory.addListener("default", listener.createListener());
		FtpServer started = factory.createServer();
		started.start();
		return started;
	}

	private void show() {
		boolean running = server != null;
		button.setText(running ? R.string.stop_server : R.string.start_server);
		status.setText(running ? R.string.running : R.string.stopped);
		address.setText(running ? "ftp://" + localAddress() + ":" + PORT : "");
	}

	/** This device's first IPv4 address that is not the loopback one, else the loopback one. */
	private static String localAddress() {
		try {
			// Walks interfaces and their addresses in the order the system lists them, takes the
			// first IPv4 match and skips IPv6.
			for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(nic.getInetAddresses())) {
					if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			// falls back to the loopback address
		}
		// Reached when no interface has a non-loopback IPv4 address or listing fails, giving
		// 127.0.0.1.
		return InetAddress.getLoopbackAddress().getHostAddress();
	}
}
