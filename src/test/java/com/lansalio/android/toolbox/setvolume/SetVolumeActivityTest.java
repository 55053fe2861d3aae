/*
 * Checks that the volume screen labels the music stream with its current volume, maximum and
 * percent, and that moving a stream's seek bar sets that stream's volume.
 */
package com.lansalio.android.toolbox.setvolume;

import static org.junit.Assert.assertEquals;

import android.media.AudioManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lansalio.android.toolbox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetVolumeActivityTest {

	@Test
	public void showsEachStreamAndItsBarSetsTheVolume() {
		SetVolumeActivity activity = Robolectric.buildActivity(SetVolumeActivity.class).setup().get();
		AudioManager audio = activity.getSystemService(AudioManager.class);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int now = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		TextView music = (TextView) activity.findViewById(R.id.ring_v4);
		// At first the percent is computed in integer arithmetic, now * 100 / max.
		assertEquals("音乐音量:当前=" + now + "|最大=" + max + "|百分比=" + now * 100 / max + "%",
				music.getText().toString());

		SeekBar bar = (SeekBar) activity.findViewById(R.id.myseekbar_music);
		assertEquals(max, bar.getMax());
		// Moving the bar sets the volume and relabels it with the percent truncated: with a
		// maximum of 15, 7 / 15 * 100 = 46.67 gives 46.
		bar.setProgress(max / 2);
		assertEquals(max / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals("音乐音量:当前=" + max / 2 + "|最大=" + max + "|百分比=" + (int) ((double) (max / 2) / max * 100) + "%",
				music.getText().toString());

		((SeekBar) activity.findViewById(R.id.myseekbar_alarm)).setProgress(1);
		// The alarm bar likewise sets the alarm stream.
		assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_ALARM));
	}
}
