/*
 * Drives the countdown screen of DecreStopWatch: a tenths-of-a-second counter whose count()
 * toggles between reading the shown time into the fields and starting a thread, and interrupting
 * that thread. The countdown thread borrows from higher units each tick, posts empty messages to
 * four Handlers that copy the volatile fields into the views, and vibrates for three seconds when
 * it reaches zero. A count-up thread is also available when mode is 0.
 */
package com.lansalio.android.toolbox.secondwatch;

import android.app.Service;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;

import java.text.NumberFormat;

public class DecreClock {

	clockThread	   threadS;
	countDownThread	   threadC;
	/**
	 * Starts at 1, not STOP, so count() runs the countdown thread unless a caller sets 0.
	 */
	public int     mode					= 1;
	public volatile boolean isStarted	= false;

	volatile int   dsec;		// 十分之一秒
	volatile int   sec;
	volatile int   min;
	volatile int   hour;

	DecreStopWatch	   parent;

	public NumberFormat nf;

	dsechandler    dsech;
	sechandler     sech;
	minhandler     minh;
	hourhandler    hourh;

	private static final int	STOP	= 0x00;
	/**
	 * Static, so each new DecreClock replaces the Vibrator taken from the application context.
	 */
	private static Vibrator	alertvibrate;

	public DecreClock(DecreStopWatch decreStopWatch) {
		dsec = 0;
		sec = 0;
		min = 0;
		hour = 0;

		parent = decreStopWatch;
		nf = NumberFormat.getInstance();
		nf.setMinimumIntegerDigits(2);
		// Two integer digits, so 7 minutes show as "07".
		nf.setMaximumIntegerDigits(2);

		// Bound to the constructing thread's looper; the activity builds this object in onCreate,
		// so the handlers run on the UI thread.
		dsech = new dsechandler();
		sech = new sechandler();
		minh = new minhandler();
		hourh = new hourhandler();

		alertvibrate = (Vibrator) parent.getApplication().getSystemService(
				Service.VIBRATOR_SERVICE);

	}

	public void count() {
		if (!this.isStarted) {
			// The minute and hour views may hold unpadded picker values such as "5";
			// Integer.valueOf parses them the same way.
			this.dsec = Integer.valueOf(parent.dsecshow.getText().toString());
			this.sec = Integer.valueOf(parent.secshow.getText().toString());
			this.min = Integer.valueOf(parent.de_minshow.getText().toString());
			this.hour = Integer.valueOf(parent.de_hourshow.getText().toString());

			isStarted = true;
			if (this.mode == STOP) {
				threadS = new clockThread();
				threadS.start();
			} else {
				threadC = new countDownThread();
				threadC.start();
			}

		} else {

			// The interrupted thread ends at its next sleep, so at most one more tick may post
			// after this.
			isStarted = false;
			if (this.mode == STOP) {
				if (threadS.isAlive())
					threadS.interrupt();
			} else {
				if (threadC.isAlive())
					threadC.interrupt();
			}

		}
	}

	private class clockThread extends Thread {
		@Override
		public void run() {
			while (true) {

				dsec++;

				if (dsec == 10) {
					sec++;
					dsec = 0;
					sech.sendEmptyMessage(10);// show sec
					if (sec == 60) {
						min++;
						sec = 0;
						minh.sendEmptyMessage(10);
						// show min

						if (min == 60) {
							hour++;
							min = 0;
							hourh.sendEmptyMessage(10);
							minh.sendEmptyMessage(10);
						}

					}

				}

				dsech.sendEmptyMessage(10);// show dsec;

				try {
					Thread.sleep(100);// 100ms
				} catch (InterruptedException e) {
					return;
				}
			}

		}

	}

	// 当时间为零，停止计时线程并振动，isStarted 置为 false
	private class countDownThread extends Thread {

		@Override
		public void run() {

			// Starting from zero still vibrates, so pressing start with an empty time gives the
			// alert at once.
			if (hour == 0 && min == 0 && sec == 0 && dsec == 0) {
				alertvibrate.vibrate(3000);
				isStarted = false;
				Log.d("decreclockstats:", "false");
			} else {
				do {

					if (dsec == 0) {

						if (sec == 0) {

							// Example: from 1:00:00.0 the hour is borrowed as min 60, then min 59
							// and sec 60, then sec 59 and dsec 10, and the decrement below leaves
							// 0:59:59.9.
							if (min == 0 && hour != 0) {
								hour--;
								min = 60;
								hourh.sendEmptyMessage(10);
								minh.sendEmptyMessage(10);
							}
							if (min != 0) {
								min--;
								sec = 60;

								minh.sendEmptyMessage(10);
							}
						}
						if (sec != 0) {
							sec--;
							dsec = 10;
							sech.sendEmptyMessage(10);
						}
					}
					dsec--;
					dsech.sendEmptyMessage(10);
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						// An interrupt returns here, before the alert, so stopping by hand never
						// vibrates.
						return;
					}

				} while (hour != 0 || min != 0 || sec != 0 || dsec != 0);
				alertvibrate.vibrate(3000);
				// Clearing the flag makes the next count() start a new run rather than try to stop
				// this one.
				isStarted = false;

			}
		}

	}

	private class dsechandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			// Reads the field when handled, showing the latest value rather than the one at send
			// time.
			parent.dsecshow.setText(dsec + "");
		}
	}

	private class sechandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			parent.secshow.setText(nf.format(sec) + "");
		}
	}

	private class minhandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			parent.de_minshow.setText(nf.format(min) + "");
		}
	}

	private class hourhandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			parent.de_hourshow.setText(hour + "");
		}
	}
}
