/*
 * Concrete speech service that, once created, registers a listener whose end and cancel callbacks
 * do nothing.
 */
package com.syvovio.app.weather.view;

import tv.yuyin.tts.ISpeakListener;
import tv.yuyin.tts.TTSService;

public class TTSServiceExtends extends TTSService {
	private ISpeakListener mISpeakListener = new ISpeakListener() {
		@Override
		public void onSpeakEnd() {
		}

		@Override
		public void onSpeakCancel() {
		}
	};

	@Override
	protected void onInit() {
		setSpeakListener(mISpeakListener);
	}
}
