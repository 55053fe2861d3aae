/*
 * Shows five seek bars that read and set the device volume of the ring, voice call, system, music
 * and alarm audio streams. onCreate binds the views and gets the AudioManager, then initvol loads
 * each stream's current and maximum level. Only after that is each bar given its max and starting
 * progress, and its label is written. Each bar's listener writes the new progress straight to its
 * stream and rewrites the matching label with the level, the maximum and a truncated percentage.
 */
package com.lansalio.android.toolbox.setvolume;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.lansalio.android.toolbox.R;

public class SetVolumeActivity extends Activity {
	private SeekBar myseekbar_ring, myseekbar_call, myseekbar_system,
			myseekbar_music, myseekbar_alarm;
	private TextView ringv1, ringv2, ringv3, ringv4, ringv5;

	/**
	 * The preset maximum of 100 and level of 0 are placeholders that initvol overwrites before any
	 * bar or label reads them.
	 */
	private int volume_ring = 0;// 铃声设备
	private int volume_ring_max = 100;
	/**
	 * Each per field holds the last percentage shown in its label; nothing else reads it.
	 */
	private int volume_ring_per = 0;
	private int volume_call = 0;// 通话设备
	private int volume_call_max = 100;
	private int volume_call_per = 0;
	private int volume_system = 0;// 系统设备
	private int volume_system_max = 100;
	private int volume_system_per = 0;
	private int volume_music = 0;// 音乐设备
	private int volume_music_max = 100;
	private int volume_music_per = 0;
	private int volume_alarm = 0;// 提示设备
	private int volume_alarm_max = 100;
	private int volume_alarm_per = 0;
	private AudioManager audiomanage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setvolume_main);

		myseekbar_ring = (SeekBar) findViewById(R.id.myseekbar_ring);
		myseekbar_call = (SeekBar) findViewById(R.id.myseekbar_call);
		myseekbar_system = (SeekBar) findViewById(R.id.myseekbar_system);
		myseekbar_music = (SeekBar) findViewById(R.id.myseekbar_music);
		myseekbar_alarm = (SeekBar) findViewById(R.id.myseekbar_alarm);

		ringv1 = (TextView) findViewById(R.id.ring_v1);
		ringv2 = (TextView) findViewById(R.id.ring_v2);
		ringv3 = (TextView) findViewById(R.id.ring_v3);
		ringv4 = (TextView) findViewById(R.id.ring_v4);
		ringv5 = (TextView) findViewById(R.id.ring_v5);
		audiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Must run before the setMax and setProgress calls below, or every bar would start at 0 on
		// a scale of 100 instead of the stream's real range.
		initvol();

		myseekbar_ring.setMax(volume_ring_max);// 铃声
		// The progress is set before the listener is attached, so showing the starting level does
		// not call setStreamVolume with the value just read.
		myseekbar_ring.setProgress(volume_ring);
		// The cast to double avoids integer division, which would give 0 for every level below the
		// maximum; for example 5 of 7 gives 0.714, times 100 is 71.4, and the int cast truncates
		// it to 71.
		volume_ring_per = (int) ((double) volume_ring / volume_ring_max * 100);// 百分比
		ringv1.setText("铃声音量:当前=" + volume_ring + "|最大=" + volume_ring_max + "|百分比="
				+ volume_ring_per + "%");
		myseekbar_ring
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					// The touch start and stop callbacks are left empty because volume is applied
					// on every progress change, not when the drag ends.
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					// fromUser is not checked, so programmatic progress changes also write to the
					// stream. Progress stays within 0 to the stream maximum because the bar's max
					// came from getStreamMaxVolume.
					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// A flags value of 0 sets the level without asking the system to show its
						// volume panel or play a feedback sound.
						audiomanage.setStreamVolume(AudioManager.STREAM_RING,
								progress, 0);
						volume_ring_per = (int) ((double) progress / volume_ring_max * 100);// 百分比
						ringv1.setText("铃声音量:当前=" + progress + "|最大="
								+ volume_ring_max + "|百分比=" + volume_ring_per
								+ "%");
					}
				});

		myseekbar_call.setMax(volume_call_max);// 通话
		myseekbar_call.setProgress(volume_call);
		volume_call_per = (int) ((double) volume_call / volume_call_max * 100);// 百分比
		ringv2.setText("通话音量:当前=" + volume_call + "|最大=" + volume_call_max
				+ "|百分比=" + volume_call_per + "%");
		myseekbar_call
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Uses the voice call stream, so only the in-call level changes, not the
						// ring level.
						audiomanage.setStreamVolume(
								AudioManager.STREAM_VOICE_CALL, progress, 0);
						volume_call_per = (int) ((double) progress / volume_call_max * 100);// 百分比
						ringv2.setText("通话音量:当前=" + progress + "|最大="
								+ volume_call_max + "|百分比=" + volume_call_per
								+ "%");
					}
				});

		myseekbar_system.setMax(volume_system_max);// 系统
		myseekbar_system.setProgress(volume_system);
		volume_system_per = (int) ((double) volume_system / volume_system_max * 100);
		ringv3.setText("系统音量:当前=" + volume_system + "|最大=" + volume_system_max
				+ "|百分比=" + volume_system_per + "%");
		myseekbar_system
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// The system stream carries the sounds of system events, separate from the
						// ring, music and alarm streams set by the other bars.
						audiomanage.setStreamVolume(AudioManager.STREAM_SYSTEM,
								progress, 0);
						volume_system_per = (int) ((double) progress / volume_system_max * 100);// 百分比
						ringv3.setText("系统音量:当前=" + progress + "|最大="
								+ volume_system_max + "|百分比=" + volume_system_per
								+ "%");
					}
				});

		myseekbar_music.setMax(volume_music_max);// 音乐
		myseekbar_music.setProgress(volume_music);
		volume_music_per = (int) ((double) volume_music / volume_music_max * 100);
		ringv4.setText("音乐音量:当前=" + volume_music + "|最大=" + volume_music_max
				+ "|百分比=" + volume_music_per + "%");
		myseekbar_music
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC,
								progress, 0);
						volume_music_per = (int) ((double) progress / volume_music_max * 100);// 百分比
						ringv4.setText("音乐音量:当前=" + progress + "|最大="
								+ volume_music_max + "|百分比=" + volume_music_per
								+ "%");
					}
				});

		// The alarm bar follows the same order as the others: set max, set progress, write the
		// label, then attach the listener.
		myseekbar_alarm.setMax(volume_alarm_max);// 提示
		myseekbar_alarm.setProgress(volume_alarm);
		volume_alarm_per = (int) ((double) volume_alarm / volume_alarm_max * 100);
		ringv5.setText("提示音量:当前=" + volume_alarm + "|最大=" + volume_alarm_max
				+ "|百分比=" + volume_alarm_per + "%");
		myseekbar_alarm
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						audiomanage.setStreamVolume(AudioManager.STREAM_ALARM,
								progress, 0);
						volume_alarm_per = (int) ((double) progress / volume_alarm_max * 100);// 百分比
						ringv5.setText("提示音量:当前=" + progress + "|最大="
								+ volume_alarm_max + "|百分比=" + volume_alarm_per
								+ "%");
					}
				});

	}

	/**
	 * Reads the current level and the maximum of each of the five streams. Each maximum becomes
	 * both the seek bar range and the divisor for its percentage. If a stream reported a maximum
	 * of 0, the division would be 0.0/0 and yield NaN, which the int cast turns into 0.
	 */
	private void initvol() {
		volume_ring = audiomanage
				.getStreamVolume(AudioManager.STREAM_RING);// 铃声设备
		volume_ring_max = audiomanage
				.getStreamMaxVolume(AudioManager.STREAM_RING);
		volume_call = audiomanage
				.getStreamVolume(AudioManager.STREAM_VOICE_CALL);// 通话设备
		volume_call_max = audiomanage
				.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
		volume_system = audiomanage
				.getStreamVolume(AudioManager.STREAM_SYSTEM);// 系统设备
		volume_system_max = audiomanage
				.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
		volume_music = audiomanage
				.getStreamVolume(AudioManager.STREAM_MUSIC);// 音乐设备
		volume_music_max = audiomanage
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		volume_alarm = audiomanage
				.getStreamVolume(AudioManager.STREAM_ALARM);// 提示设备
		volume_alarm_max = audiomanage
				.getStreamMaxVolume(AudioManager.STREAM_ALARM);
	}

}
