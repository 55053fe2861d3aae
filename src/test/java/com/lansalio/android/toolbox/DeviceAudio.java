package com.lansalio.android.toolbox;

import android.media.AudioManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's part: the device's audio service keeps vibrate settings, which the host's audio
 * manager does not.
 */
@Implements(AudioManager.class)
public class DeviceAudio extends ShadowAudioManager {

	private final Map<Integer, Integer> vibrate = new HashMap<Integer, Integer>();

	@Implementation
	protected void setVibrateSetting(int vibrateType, int vibrateSetting) {
		vibrate.put(vibrateType, vibrateSetting);
	}

	@Implementation
	protected int getVibrateSetting(int vibrateType) {
		return vibrate.getOrDefault(vibrateType, AudioManager.VIBRATE_SETTING_OFF);
	}
}
