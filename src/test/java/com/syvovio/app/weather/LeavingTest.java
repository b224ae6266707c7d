/*
 * Starts Leaving in a child JVM once for each way out of the home screen and checks the broadcasts
 * and service starts it printed on exit. leave() reads the child's output, asserts an exit code of
 * 0 and returns the text to the tests, which match fragments of the printed Bundle and Intent
 * strings. Every assertion passes the output as its message, so a failure shows what the child
 * printed.
 */
package com.syvovio.app.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import org.junit.Test;

/** The ways out of the home screen, each in a JVM of its own since they end in System.exit(0). */
public class LeavingTest {

	private static String leave(String way) throws Exception {
		// The child uses the same java binary and classpath as this JVM and runs Leaving through
		// JUnitCore, which exits non-zero if that test fails. This includes the fail() reached
		// when the program does not exit.
		ProcessBuilder builder = new ProcessBuilder(
				new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Drobolectric.usePreinstrumentedJars=false", "-Dleave=" + way,
				"-cp", System.getProperty("java.class.path"),
				"org.junit.runner.JUnitCore", Leaving.class.getName());
		// Standard error is merged into the output so that Robolectric's errors appear in the
		// assertion message as well.
		builder.redirectErrorStream(true);
		Process process = builder.start();
		InputStream in = process.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// The output is read to end of stream before waitFor(), since a child that fills an unread
		// pipe would block and never exit; read() returns -1 at the end.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		String output = out.toString("UTF-8");
		assertEquals(output, 0, process.waitFor());
		return output;
	}

	@Test
	public void backOnTheHomeScreenZoomsOutAndReturnsTheSelectedCity() throws Exception {
		String output = leave("back");
		assertTrue(output, output.contains("broadcast WEATHER_RETURN_DATA_BROADCAST Bundle[{"));
		assertTrue(output, output.contains("WEATHER_RETURN_DATA_KEY=1"));
		assertTrue(output, output.contains("WEATHER_CITY_NAME_BROADCAST_KEY=[Guangzhou, Beijing, Shanghai]"));
	}

	@Test
	public void stoppingSendsTheCitiesAndTheirAnimationTypes() throws Exception {
		String output = leave("stop");
		assertTrue(output, output.contains("WEATHER_RETURN_DATA_KEY=1"));
		// The list begins with not_support_anim_str for the first city; only that entry is
		// checked.
		assertTrue(output, output.contains("WEATHER_CITY_ANIM_TYPE_BROADCAST_KEY=[not_support_anim_str,"));
	}

	@Test
	public void okOnTheNetworkItemOpensTheNetworkSetting() throws Exception {
		String output = leave("network");
		assertTrue(output, output.contains("cmp=com.syvovio.menusetting/.MenuService"));
		assertTrue(output, output.contains("MenuSetting=MENU_NET_SETTING"));
	}
}
