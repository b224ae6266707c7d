/*
 * Stand-in for the TV firmware's MiscManager (stubs/device): reports the build's display id as
 * the software version.
 */
package com.syvovio.tvos.common;

import android.os.Build;

public class MiscManager {

	public String getSWVersion() {
		return Build.DISPLAY;
	}
}
