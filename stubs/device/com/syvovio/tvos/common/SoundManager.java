/*
 * Stand-in for the TV firmware's SoundManager (stubs/device): the audio channel volume is the
 * music stream volume of AudioManager.
 */
package com.syvovio.tvos.common;

import android.content.Context;
import android.media.AudioManager;

public class SoundManager {
	private final AudioManager mAudioManager;

	SoundManager(Context context) {
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public void setAudioChannelVolume(int volume) {
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
	}
}
