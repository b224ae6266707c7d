/*
 * Stand-in for the system voice service's bind callback (stubs/device).
 */
package com.syvovio.system.voice.tts.binder;

import android.content.Context;

public interface ITtsBinderListener {
	void onBinded(Context context, boolean isBinded);
}
