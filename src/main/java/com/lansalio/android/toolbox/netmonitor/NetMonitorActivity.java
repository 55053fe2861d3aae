/*
 * Shows the traffic counters recorded in a log file and lets the user start, stop and reset a
 * background monitoring service. onCreate binds the views and click handlers, then init checks the
 * running services to set the status text and post the ongoing notification, and showlog fills
 * three panels from the log. The log at LOGPATH is split into records: the first record is read as
 * cumulative totals, the last as the latest figures, and every record after the first as history.
 * Each record is a date field followed by twelve byte counts. init must set nm before
 * displaynotify or the stop handler can use it.
 */
package com.lansalio.android.toolbox.netmonitor;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lansalio.android.toolbox.MainDeskTop;
import com.lansalio.android.toolbox.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class NetMonitorActivity extends Activity {
	private static final String TAG = "TOOLBOXNETDOG";
	private TextView netstats_textview;
	private TextView today_netvalue_textview;
	private TextView total_netvalue_textview;
	private TextView history_netvalue_textview;
	private Button btStart, btStop, btsetting, btgetmain;
	private ImageView netmonitor_topimg,netmonitor_question;		//顶部图片和帮助图标
	NotificationManager nm;
	/**
	 * Both are absolute paths in the app's private data directory. This class only ever writes
	 * twelve comma-separated zeros to ONPATH, while LOGPATH holds the records the format methods
	 * parse.
	 */
	public final String ONPATH = "/data/data/com.lansalio.android.toolbox/on.txt";
	public final String LOGPATH = "/data/data/com.lansalio.android.toolbox/log.txt";
	final String TEXT_ENCODING = "UTF-8";
	/**
	 * Matched as a substring in init, so any running service whose class name contains this text
	 * counts as the monitor being active.
	 */
	private String serviceClassName="NetMonitorService";
	/**
	 * Fixed id shared by showNotification and the stop handler. Posting again with it replaces the
	 * existing notification instead of adding a second one, and cancel removes it.
	 */
	int notification_id = 2030343;		//通知组件id
	FileOutputStream out;
	private String serviceinfo;
	// 启动监控按钮事件处理类
	View.OnClickListener StartServiceListener = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				// 启动记录服务
				Intent bootActivityIntent = new Intent(NetMonitorActivity.this,
						NetMonitorService.class);
				bootActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// 初始化监控文件
				writefile("0,0,0,0,0,0,0,0,0,0,0,0", ONPATH);
				NetMonitorActivity.this.startService(bootActivityIntent);
				showlog();
				netstats_textview.setText("流量监控服务运行中...");
				// Posts the ongoing notification with the latest total, matching what init does
				// when it finds the service already running.
				displaynotify();
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
				Toast.makeText(NetMonitorActivity.this, "启动流量监控服务失败: "+e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	};
	// 关闭监控按钮事件处理类
	View.OnClickListener StopServiceListener = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				// 停止记录服务
				stopService(new Intent(NetMonitorActivity.this,NetMonitorService.class));
				netstats_textview.setText("流量监控服务已关闭");
				// Removes the notification posted by displaynotify; it uses the same id, so only
				// that notification is affected.
				nm.cancel(notification_id);
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
				Toast.makeText(NetMonitorActivity.this, "关闭流量监控服务失败: "+e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	};
	// 设置按钮事件处理类
	View.OnClickListener SettingListener = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				// 发送意图,转到设置界面;
				Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
				startActivity(intent);
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
				Toast.makeText(NetMonitorActivity.this, "出错了: "+e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	};
	// 清除记录按钮事件处理类
	View.OnClickListener ClearRecordListener = new View.OnClickListener() {
		public void onClick(View arg0) {
			try {
				// Clearing goes through a confirmation dialog, and nothing is erased until its
				// positive button is pressed.
				showclearalert();
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
				Toast.makeText(NetMonitorActivity.this, "出错了: "+e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	};

	// 返回主界面按钮事件处理类
	View.OnClickListener StartMainListener = new View.OnClickListener() {
		public void onClick(View arg0) {
			try {
				Intent startmain = new Intent();
				startmain.setClass(NetMonitorActivity.this,
						MainDeskTop.class);
				startActivity(startmain);
				// Finishing after starting the main screen keeps Back from returning to this
				// activity.
				finish();
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
				Toast.makeText(NetMonitorActivity.this, "出错了: "+e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	};
	//显示帮助消息按钮事件处理类
	View.OnClickListener ShowHelpInfoListener = new View.OnClickListener() {
		public void onClick(View arg0) {
			try {
				showalert(getResources().getString(R.string.netmonitor_help));		//流量监控的帮助信息
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
				Toast.makeText(NetMonitorActivity.this, "出错了: "+e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	};
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_netmonitor_activity_view);
		
		// 得到控件实例
		netstats_textview = (TextView) findViewById(R.id.netstats_textview);
		today_netvalue_textview = (TextView) findViewById(R.id.today_netvalue_textview);
		total_netvalue_textview = (TextView) findViewById(R.id.total_netvalue_textview);
		history_netvalue_textview = (TextView) findViewById(R.id.history_netvalue_textview);
		netmonitor_topimg = (ImageView) findViewById(R.id.netmonitor_topimg);
		netmonitor_question = (ImageView) findViewById(R.id.netmonitor_question);
		btStart = (Button) findViewById(R.id.get_start_monitor);
		btStop = (Button) findViewById(R.id.get_stop_monitor);
		btsetting = (Button) findViewById(R.id.get_net_setting);
		btgetmain = (Button) findViewById(R.id.get_start_main);
		// 注册各按钮的事件处理
		btStart.setOnClickListener(StartServiceListener);
		btStop.setOnClickListener(StopServiceListener);
		btsetting.setOnClickListener(SettingListener);
		btgetmain.setOnClickListener(ClearRecordListener);
		netmonitor_topimg.setOnClickListener(StartMainListener);
		netmonitor_question.setOnClickListener(ShowHelpInfoListener);
		// init runs before showlog so nm is set and the status text is decided before the panels
		// are filled.
		init();
		showlog();
	}
	/**
	 * 初始化数据
	 */
	private void init(){
		nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		netstats_textview.setText("流量监控服务已关闭");
		//监听监控服务是否已经运行
		ActivityManager mActivityManager = (ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for at most 50 running services. The first loop only collects their class names
		// into serviceinfo; the second decides the status.
		List<ActivityManager.RunningServiceInfo> mServiceList = mActivityManager.getRunningServices(50);
		for (ActivityManager.RunningServiceInfo info : mServiceList) {
			serviceinfo += info.service.getClassName() + "...\n";
		}
		for (int i = 0; i < mServiceList.size(); i++) {
			// Breaks at the first match, so the notification is posted once even if several
			// running services match.
			if (mServiceList.get(i).service.getClassName().contains(serviceClassName))// 判断服务用的类名称是否存在，以确定是否已经启动服务
			{
				netstats_textview.setText("流量监控服务运行中...");
				displaynotify();
				break;
			}
		}
	}
	/**
	 * 显示流量监控统计信息
	 */
	public void showlog() {
		// Each formatter reads and parses the log file on its own, so one refresh reads the file
		// three times.
		today_netvalue_textview.setText(formattodayinfo());
		total_netvalue_textview.setText(formattotalinfo());
		history_netvalue_textview.setText(formatallinfo());
	}
	/**
	 * 写文件
	 * @param toFileStr
	 * @param path
	 */
	public void writefile(String toFileStr , String path){
		// 以覆盖的形式写入文件
		File f = new File(path);
		try {
			// createNewFile does nothing when the file already exists. A FileOutputStream opened
			// without append truncates the file, so each call replaces the whole content.
			// IOException is swallowed, and a failed write gives the caller no signal.
			f.createNewFile();
			// 记录写入流量信息
			out = new FileOutputStream(f);
			out.write(toFileStr.getBytes());
			out.close();
		} catch (IOException e) {
			
		}
	}
	/**
	 * 读文件
	 * @param path
	 * @return
	 */
	public String getinfo(String path) {
		String res="";
		try{
			File urlFile = new File(path);
			// A missing file throws FileNotFoundException, which is an IOException, so it is
			// swallowed here. The method then returns the empty string, which every format method
			// treats as no records.
			FileInputStream in = new FileInputStream(urlFile);
			int length = (int) urlFile.length();
			// The buffer is sized to the file length and decoded as UTF-8 in one read.
			byte[] temp = new byte[length];
			in.read(temp, 0, length);
			res = EncodingUtils.getString(temp, TEXT_ENCODING);
			in.close();
		}catch(IOException e){
			
		}
		return res;
	}
	
	/**
	 * Sums all twelve counters of the last record into one figure for the notification text. For
	 * example, counters 1024,0,512,0,0,0,0,0,2048,0,1024,0 give 4608 bytes.
	 */
	public String formattodaytotalinfo(){
		String result = "没有流量监控记录";
		String text = getinfo(LOGPATH);
		if (text == null) {
			return result;
		}
		if (text != "" && !text.equals(null) && !text.equals("")) {
			// 先把记录分割开来
			String[] line = text.split("/n");
			// 只取最后一条记录
			String today = line[line.length - 1];
			// 每条记录为日期后跟12个流量值，以逗号隔开
			String[] beToday = today.split(",");
			String date = beToday[0];
			if (!date.equals(0)) {
				// 分解这个数组
				long eth1 = Long.parseLong(beToday[1]);
				long eth2 = Long.parseLong(beToday[2]);
				long eth3 = Long.parseLong(beToday[3]);
				long eth4 = Long.parseLong(beToday[4]);
				long gprs1 = Long.parseLong(beToday[5]);
				long gprs2 = Long.parseLong(beToday[6]);
				long gprs3 = Long.parseLong(beToday[7]);
				long gprs4 = Long.parseLong(beToday[8]);
				long wlan1 = Long.parseLong(beToday[9]);
				long wlan2 = Long.parseLong(beToday[10]);
				long wlan3 = Long.parseLong(beToday[11]);
				long wlan4 = Long.parseLong(beToday[12]);
				// 总流量
				long ethvalue = eth1 + eth2 + eth3 + eth4;
				long gprsvalue = gprs1 + gprs2 + gprs3 + gprs4;
				long wlanvalue = wlan1 + wlan2 + wlan3 + wlan4;

				// 总计
				long totalvalue = ethvalue + gprsvalue + wlanvalue; // 总流量总值
				String totalstr = "最新流量："
						+ Formatter.formatFileSize(getBaseContext(), totalvalue);

				result =totalstr;
			}
		} 
		return result;
	}
	
	/**
	 * Formats the last record as mobile and Wi-Fi figures, each split into download and upload,
	 * under the record's date.
	 */
	public String formattodayinfo(){
		String result = "没有流量监控记录";
		String text = getinfo(LOGPATH);
		if (text == null) {
			return result;
		}
		if (text != "" && !text.equals(null) && !text.equals("")) {
			// 先把记录分割开来
			String[] line = text.split("/n");
			// 只取最后一条记录
			String today = line[line.length - 1];
			// 每条记录为日期后跟12个流量值，以逗号隔开
			String[] beToday = today.split(",");
			String date = beToday[0];
			if (!date.equals(0)) {
				// 分解这个数组
				long eth1 = Long.parseLong(beToday[1]);
				long eth2 = Long.parseLong(beToday[2]);
				long eth3 = Long.parseLong(beToday[3]);
				long eth4 = Long.parseLong(beToday[4]);
				long gprs1 = Long.parseLong(beToday[5]);
				long gprs2 = Long.parseLong(beToday[6]);
				long gprs3 = Long.parseLong(beToday[7]);
				long gprs4 = Long.parseLong(beToday[8]);
				long wlan1 = Long.parseLong(beToday[9]);
				long wlan2 = Long.parseLong(beToday[10]);
				long wlan3 = Long.parseLong(beToday[11]);
				long wlan4 = Long.parseLong(beToday[12]);

				// 总流量
				long ethvalue = eth1 + eth2 + eth3 + eth4;
				long gprsvalue = gprs1 + gprs2 + gprs3 + gprs4;
				long wlanvalue = wlan1 + wlan2 + wlan3 + wlan4;

				// 总计
				long totaltwothree = ethvalue + gprsvalue;
				String totaltwothreestr = "2G/3G流量："
						+ Formatter.formatFileSize(getBaseContext(),
								totaltwothree) + "\n";
				totaltwothreestr += ("\t\t下行："
						+ Formatter.formatFileSize(getBaseContext(), eth1 + eth2
								+ gprs1 + gprs2) + "\n");
				totaltwothreestr += ("\t\t上行："
						+ Formatter.formatFileSize(getBaseContext(), eth3 + eth4
								+ gprs3 + gprs4));
				String wlanstr = "WIFI流量："
						+ Formatter.formatFileSize(getBaseContext(), wlanvalue)
						+ "\n";
				wlanstr += ("\t\t下行："
						+ Formatter.formatFileSize(getBaseContext(), wlan1 + wlan2)
						+ "\n");
				wlanstr += ("\t\t上行："
						+ Formatter.formatFileSize(getBaseContext(), wlan3 + wlan4));
				result = "日期：" + date + "\n" + totaltwothreestr + "\n"
						+ wlanstr;
			}
		} 
		return result;
	}

	/**
	 * Same breakdown as formattodayinfo, but built from the first record, which is read as
	 * cumulative totals, with an overall-total line on top.
	 */
	public String formattotalinfo(){
		String result = "没有流量监控记录";
		String text = getinfo(LOGPATH);
		if (text == null) {
			return result;
		}
		if (text != "" && !text.equals(null) && !text.equals("")) {
			// 先把记录分割开来
			String[] line = text.split("/n");
			// 第一条记录为总计
			String total = line[0];
			// 每条记录为日期后跟12个流量值，以逗号隔开
			String[] beToday = total.split(",");
			String date = beToday[0];
			if (!date.equals(0)) {
				// 分解这个数组
				long eth1 = Long.parseLong(beToday[1]);
				long eth2 = Long.parseLong(beToday[2]);
				long eth3 = Long.parseLong(beToday[3]);
				long eth4 = Long.parseLong(beToday[4]);
				long gprs1 = Long.parseLong(beToday[5]);
				long gprs2 = Long.parseLong(beToday[6]);
				long gprs3 = Long.parseLong(beToday[7]);
				long gprs4 = Long.parseLong(beToday[8]);
				long wlan1 = Long.parseLong(beToday[9]);
				long wlan2 = Long.parseLong(beToday[10]);
				long wlan3 = Long.parseLong(beToday[11]);
				long wlan4 = Long.parseLong(beToday[12]);
				// 总流量计算
				long ethvalue = eth1 + eth2 + eth3 + eth4;
				long gprsvalue = gprs1 + gprs2 + gprs3 + gprs4;
				long wlanvalue = wlan1 + wlan2 + wlan3 + wlan4;

				// 总计
				long totalvalue = ethvalue + gprsvalue + wlanvalue; // 总流量总值
				long totaltwothree = ethvalue + gprsvalue;
				String totaltwothreestr =  "2G/3G总流量："
						+ Formatter.formatFileSize(getBaseContext(),
								totaltwothree) + "\n";
				totaltwothreestr += ("\t\t下行："
						+ Formatter.formatFileSize(getBaseContext(), eth1 + eth2
								+ gprs1 + gprs2) + "\n");
				totaltwothreestr += ("\t\t上行："
						+ Formatter.formatFileSize(getBaseContext(), eth3 + eth4
								+ gprs3 + gprs4));
				String wlanstr =  "WIFI总流量："
						+ Formatter.formatFileSize(getBaseContext(), wlanvalue)
						+ "\n";
				wlanstr += ("\t\t下行："
						+ Formatter.formatFileSize(getBaseContext(), wlan1 + wlan2)
						+ "\n");
				wlanstr += ("\t\t上行："
						+ Formatter.formatFileSize(getBaseContext(), wlan3 + wlan4));
				String totalstr = "全部总流量："
						+ Formatter.formatFileSize(getBaseContext(), totalvalue);

				result =totalstr + "\n" + totaltwothreestr + "\n"
						+ wlanstr ;
			}
		}
		return result;
	}

	/**
	 * Lists every record after the first, each formatted like formattodayinfo and followed by a
	 * dashed separator line.
	 */
	public String formatallinfo(){
		StringBuilder sb = new StringBuilder();
		String result = "没有流量监控记录";
		String text = getinfo(LOGPATH);
		if (text == null) {
			return result;
		}
		if (text != "" && !text.equals(null) && !text.equals("")) {
			// 先把记录分割开来
			String[] line = text.split("/n");
			// 跳过第一条总计记录，依次处理其余的历史记录
			if (line.length > 1) {
				for (int i = 1; i < line.length; i++) {
					String total = line[i];
					// 每条记录为日期后跟12个流量值，以逗号隔开
					String[] beToday = total.split(",");
					String date = beToday[0];
					if (!date.equals(0)) {
						// 分解这个数组
						long eth1 = Long.parseLong(beToday[1]);
						long eth2 = Long.parseLong(beToday[2]);
						long eth3 = Long.parseLong(beToday[3]);
						long eth4 = Long.parseLong(beToday[4]);
						long gprs1 = Long.parseLong(beToday[5]);
						long gprs2 = Long.parseLong(beToday[6]);
						long gprs3 = Long.parseLong(beToday[7]);
						long gprs4 = Long.parseLong(beToday[8]);
						long wlan1 = Long.parseLong(beToday[9]);
						long wlan2 = Long.parseLong(beToday[10]);
						long wlan3 = Long.parseLong(beToday[11]);
						long wlan4 = Long.parseLong(beToday[12]);

						// 总流量
						long ethvalue = eth1 + eth2 + eth3 + eth4;
						long gprsvalue = gprs1 + gprs2 + gprs3 + gprs4;
						long wlanvalue = wlan1 + wlan2 + wlan3 + wlan4;
						// 总计
						long totaltwothree = ethvalue + gprsvalue;
						String totaltwothreestr = "2G/3G流量："
								+ Formatter.formatFileSize(getBaseContext(),
										totaltwothree) + "\n";
						totaltwothreestr += ("\t\t下行："
								+ Formatter.formatFileSize(getBaseContext(), eth1
										+ eth2 + gprs1 + gprs2) + "\n");
						totaltwothreestr += ("\t\t上行："
								+ Formatter.formatFileSize(getBaseContext(), eth3
										+ eth4 + gprs3 + gprs4));
						String wlanstr = "WIFI流量："
								+ Formatter.formatFileSize(getBaseContext(),
										wlanvalue) + "\n";
						wlanstr += ("\t\t下行："
								+ Formatter.formatFileSize(getBaseContext(),
										wlan1 + wlan2) + "\n");
						wlanstr += ("\t\t上行："
								+ Formatter.formatFileSize(getBaseContext(),
										wlan3 + wlan4));
						sb.append("日期：" + date + "\n" + totaltwothreestr + "\n"
								+ wlanstr + "\n"
								+ "---------------------------------------------"
								+ "\n");
					}
				}
			}
			// The placeholder is overwritten even when the loop added nothing. A non-empty log
			// with only one record therefore shows an empty history panel, not the no-record text.
			result =sb.toString();
		} 
		return result;
	}
	/**
	 * 显示运行状态通知
	 */
	public void displaynotify(){
		// The content text calls formattodaytotalinfo, so posting the notification reads the log
		// once more. The text stays fixed until the next post.
		showNotification(R.drawable.icon, getResources().getString(
				R.string.app_name), "安卓工具箱-网络管理-流量监控", "运行中..."+ formattodaytotalinfo());
	}


	public void showNotification(int icon, String tickertext,
			String title, String content) {
		// 创建一个通知
		Notification notification = new Notification(icon, tickertext,
				System.currentTimeMillis());

		// 默认通知方式
		notification.defaults = Notification.DEFAULT_LIGHTS;

		// 指定消息提示的文字、图标、图标的资源id
		PendingIntent pt = PendingIntent.getActivity(this, 0, new Intent(this,
				NetMonitorActivity.class), 0);
		notification.setLatestEventInfo(this, title, content, pt);
		// Posting with the fixed id replaces any notification this activity posted earlier.
		nm.notify(notification_id, notification);
	}

	/**
	 * 显示警告框
	 * 
	 * @param message
	 *            显示内容
	 */
	public void showalert(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so Back does not close it; only the OK button does.
		builder.setTitle("提示").setMessage(message)
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();// 取消
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * 清除所有历史记录时的警告框
	 */
	public void showclearalert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("警告!")
				.setMessage("确定清空当前已经记录的流量信息？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Resets the counter file and empties the log, then refreshes.
								// With an empty log, all three panels fall back to the no-record
								// text. These calls run outside any try, so a parse failure here
								// is not caught.
								writefile("0,0,0,0,0,0,0,0,0,0,0,0", ONPATH);
								writefile("", LOGPATH);
								//刷新显示记录
								showlog();
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Only dismisses the dialog; neither file is touched.
						dialog.cancel();// 取消
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}


}
