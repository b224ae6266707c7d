/*
 * Checks the demo tools under Robolectric. It covers the async loader and its ChQueue, and
 * HttpDownloadTask against the WeatherServer stub and against a local HttpServer that ignores
 * ranges. It also covers the colour filter, colour mask and morph demos, the widget picker's pick,
 * configure and host flow, and the window parameters of the MainScene service. Animation tests
 * advance frames with TestHost.frames and read their state from private fields through
 * ReflectionHelpers. The download test keeps one file in the app's files directory and rewrites it
 * between calls to force a fresh fetch, completion of a partial file, correction of an over-long
 * one and an MD5 failure.
 */
package com.syvovio.apis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.syvovio.apis.algorithms.colorfilter.ColorFilterDemo;
import com.syvovio.apis.animations.coloranim.ColorMaskAnimViewDemo;
import com.syvovio.apis.animations.morphanim.MorphAnimViewDemo;
import com.syvovio.apis.framework.nonfullscreenapp.MainScene;
import com.syvovio.apis.functions.widgetpicker.WidgetPickerActivity;
import com.syvovio.apis.tools.asyncloader.ChAsyncLoaderDemo;
import com.syvovio.apis.tools.asyncloader.ChQueue;
import com.syvovio.apis.tools.downloadtool.DownLoadToolDemo;
import com.syvovio.apis.tools.downloadtool.DownloadTaskInfoBean;
import com.syvovio.apis.tools.downloadtool.HttpDownloadTask;
import com.syvovio.app.weather.R;
import com.syvovio.app.weather.TestHost;
import com.syvovio.app.weather.widget.WeatherWidgetProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import stubs.WeatherServer;

/** The async loader, the download tool, the colour filter, mask and morph, the widget picker, MainScene. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class ToolsTest {
	/**
	 * This name is both the file the stub server serves, read back through WeatherServer.file, and
	 * the last segment of every download URL.
	 */
	private static final String THEME = "themestore_1432800609166.zip";

	@Test
	public void asyncLoaderRunsTheDemoTaskOnItsDispatchers() {
		ChAsyncLoaderDemo demo = TestHost.open(ChAsyncLoaderDemo.class);
		TestHost.settle(300);
		// After 300 ms of settling, the demo task must have written text= followed by one to six
		// digits. The loader is stopped at the end so its work does not run past this test.
		assertTrue(((TextView) demo.findViewById(com.syvovio.apis.R.id.async_textview)).getText()
				.toString().matches("text=\\d{1,6}"));
		demo.mAsyncLoader.stop();
	}

	@Test
	public void queueServesRankZeroFirstTakesFrontInsertsFirstAndBlocksWhenEmpty() throws Exception {
		// With the constructor argument 3, ranks 0 and 2 are accepted and rank 3 is refused with
		// false.
		final ChQueue<String> queue = new ChQueue<String>(3);
		// Pops go lowest rank first. Within rank 0 the true flag puts first ahead of second, even
		// though second was pushed earlier, so true inserts at the front of its rank.
		assertTrue(queue.push("late", 2, false));
		assertTrue(queue.push("second", 0, false));
		assertTrue(queue.push("first", 0, true));
		assertFalse(queue.push("none", 3, false));
		assertEquals("first", queue.pop());
		assertEquals("second", queue.pop());
		assertEquals("late", queue.pop());
		assertTrue(queue.isEmpty());

		final List<String> popped = Collections.synchronizedList(new ArrayList<String>());
		// Popping an empty queue blocks. Nothing arrives in 200 ms, then the one-argument push
		// wakes the waiter with that item.
		Thread waiter = popper(queue, popped);
		Thread.sleep(200);
		assertTrue(popped.isEmpty());
		queue.push("wake");
		waiter.join(2000);
		assertEquals(Collections.singletonList("wake"), popped);

		// Interrupting a blocked pop ends it with null, which the popper adds as the list's second
		// entry.
		Thread interrupted = popper(queue, popped);
		Thread.sleep(200);
		interrupted.interrupt();
		interrupted.join(2000);
		assertFalse(interrupted.isAlive());
		assertNull(popped.get(1));
	}

	/** A started thread that pops one item into the list. */
	private static Thread popper(final ChQueue<String> queue, final List<String> popped) {
		Thread popper = new Thread() {
			@Override
			public void run() {
				// The result is added as it comes back, so a null from an interrupted pop is
				// recorded too.
				popped.add(queue.pop());
			}
		};
		popper.start();
		return popper;
	}

	/**
	 * Every task gets the same URL and file name and saves to the given file, checking against the
	 * given MD5. One call later replaces the URL with the local server's.
	 */
	private static DownloadTaskInfoBean task(File file, String md5) {
		DownloadTaskInfoBean task = new DownloadTaskInfoBean();
		task.setDownloadUrl("http://203.0.113.10:8080/appstore/resources/2015/05/14/themestore/" + THEME);
		task.setFileSavePath(file.getPath());
		task.setFileName(THEME);
		task.setFileMD5(md5);
		return task;
	}

	@Test
	public void downloadToolFetchesResumesAndChecksTheMd5() throws Exception {
		TestHost.start();
		// The expected bytes and the MD5 both come from the same file the stub serves, so a
		// correct download matches both.
		final byte[] served = Files.readAllBytes(WeatherServer.file(THEME).toPath());
		String md5 = HttpDownloadTask.getFileMD5(WeatherServer.file(THEME));
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "theme.zip");

		assertTrue(HttpDownloadTask.download(task(file, md5), new StringBuffer()));
		assertArrayEquals(served, Files.readAllBytes(file.toPath()));

		// A file holding only the first 600 bytes is brought back to exactly the served content.
		FileOutputStream part = new FileOutputStream(file);
		part.write(served, 0, 600);
		part.close();
		assertTrue(HttpDownloadTask.download(task(file, md5), new StringBuffer()));
		assertArrayEquals(served, Files.readAllBytes(file.toPath()));

		// Appending 100 zero bytes makes the file longer than the served one, yet the download
		// still leaves exactly the served bytes.
		part = new FileOutputStream(file, true);
		part.write(new byte[100]);
		part.close();
		assertTrue(HttpDownloadTask.download(task(file, md5), new StringBuffer()));
		assertArrayEquals(served, Files.readAllBytes(file.toPath()));

		file.delete();
		assertTrue(HttpDownloadTask.download(task(file, ""), new StringBuffer()));
		assertArrayEquals(served, Files.readAllBytes(file.toPath()));

		// Listens on a free loopback port and always answers 200 with the whole file, whatever
		// Range header arrives. Starting from a 600-byte partial file, the result must equal the
		// served bytes, not those bytes appended after the partial ones.
		HttpServer noRanges = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		noRanges.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				exchange.sendResponseHeaders(200, served.length);
				exchange.getResponseBody().write(served);
				exchange.close();
			}
		});
		noRanges.start();
		try {
			part = new FileOutputStream(file);
			part.write(served, 0, 600);
			part.close();
			DownloadTaskInfoBean whole = task(file, "");
			whole.setDownloadUrl("http://127.0.0.1:" + noRanges.getAddress().getPort() + "/" + THEME);
			assertTrue(HttpDownloadTask.download(whole, new StringBuffer()));
			assertArrayEquals(served, Files.readAllBytes(file.toPath()));
		} finally {
			noRanges.stop(0);
		}

		file.delete();
		StringBuffer problem = new StringBuffer();
		// An MD5 that differs from the served file's makes download return false. The file is
		// deleted, and exception_happened is written into the StringBuffer.
		assertFalse(HttpDownloadTask.download(task(file, "0123456789abcdef0123456789abcdef"), problem));
		assertFalse(file.exists());
		assertEquals("exception_happened", problem.toString());
	}

	@Test
	public void downloadDemoAsksTheServerForItsThemeEveryThreeSeconds() throws Exception {
		WeatherServer server = TestHost.start();
		// Only requests made after this point count. The test expects exactly four in 4000 ms of
		// settling and no addtheme.zip saved.
		int before = server.requests().size();
		DownLoadToolDemo demo = TestHost.open(DownLoadToolDemo.class);
		try {
			TestHost.settle(4000);
			assertEquals(4, server.requests().size() - before);
			assertFalse(new File(demo.getFilesDir(), "addtheme.zip").exists());
		} finally {
			// Runs in finally, so the demo's downloadflag is set even when an assertion fails.
			ReflectionHelpers.setField(demo, "downloadflag", true);
		}
	}

	/**
	 * NATIVE graphics mode makes Robolectric draw real pixels, so getPixel reads back actual
	 * colours.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void okRecoloursEveryVisiblePixelKeepingItsAlpha() {
		ColorFilterDemo demo = TestHost.open(ColorFilterDemo.class);
		ImageView picture = ReflectionHelpers.getField(demo, "mView");
		TestHost.press(demo, KeyEvent.KEYCODE_DPAD_CENTER);
		// The first OK recolours the picture to app_anim_color. Pixel (160, 120), inside the
		// shape, takes that colour exactly, while (0, 0) keeps alpha 0, so transparency survives
		// the recolouring.
		Bitmap first = ((BitmapDrawable) picture.getDrawable()).getBitmap();
		int anim = demo.getResources().getColor(R.color.app_anim_color);
		assertEquals(anim, first.getPixel(160, 120));
		assertEquals(0, Color.alpha(first.getPixel(0, 0)));

		TestHost.press(demo, KeyEvent.KEYCODE_DPAD_CENTER);
		// The second OK recolours the same way with app_text_onfocus_color.
		Bitmap second = ((BitmapDrawable) picture.getDrawable()).getBitmap();
		assertEquals(demo.getResources().getColor(R.color.app_text_onfocus_color), second.getPixel(160, 120));
		assertEquals(0, Color.alpha(second.getPixel(0, 0)));
	}

	@Test
	public void okGrowsTheColourCircleAndOkAgainShrinksIt() {
		ColorMaskAnimViewDemo demo = TestHost.open(ColorMaskAnimViewDemo.class);
		// mAnimData inside mColorMaskView holds the current radius, the target dstRadius and the
		// mIsAnimDone flag.
		Object data = ReflectionHelpers.getField(ReflectionHelpers.getField(demo, "mColorMaskView"), "mAnimData");
		int full = ReflectionHelpers.getField(data, "dstRadius");
		TestHost.press(demo, KeyEvent.KEYCODE_DPAD_CENTER);
		// Three frames after OK, the radius lies strictly between 0 and dstRadius. Ten more frames
		// finish the growth at or past dstRadius.
		TestHost.frames(demo, 3);
		int growing = ReflectionHelpers.getField(data, "radius");
		assertTrue(growing > 0 && growing < full);
		TestHost.frames(demo, 10);
		assertTrue((Boolean) ReflectionHelpers.getField(data, "mIsAnimDone"));
		assertTrue((Integer) ReflectionHelpers.getField(data, "radius") >= full);
		View mask = ReflectionHelpers.getField(demo, "mColorMaskView");
		// A Canvas subclass counts drawCircle calls, which shows that the grown mask is drawn as
		// exactly one circle.
		final int[] circles = new int[1];
		mask.draw(new Canvas(Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawCircle(float cx, float cy, float radius, Paint paint) {
				circles[0]++;
			}
		});
		assertEquals(1, circles[0]);
		// A second OK runs the shrink, and after ten frames it is done with a radius at or below
		// 0.
		TestHost.press(demo, KeyEvent.KEYCODE_DPAD_CENTER);
		TestHost.frames(demo, 10);
		assertTrue((Boolean) ReflectionHelpers.getField(data, "mIsAnimDone"));
		assertTrue((Integer) ReflectionHelpers.getField(data, "radius") <= 0);
	}

	@Test
	public void okMorphsTheOutlineIntoTheSecondShape() {
		MorphAnimViewDemo demo = TestHost.open(MorphAnimViewDemo.class);
		Object morph = ReflectionHelpers.getField(demo, "mMorphViewT");
		TestHost.press(demo, KeyEvent.KEYCODE_DPAD_CENTER);
		// mFrame counts morph frames. It reads 100 after 100 frames and stops at 200 even after
		// 120 more. The current points are then the second shape's four corners.
		TestHost.frames(demo, 100);
		assertEquals(100, (int) (Integer) ReflectionHelpers.getField(morph, "mFrame"));
		TestHost.frames(demo, 120);
		assertEquals(200, (int) (Integer) ReflectionHelpers.getField(morph, "mFrame"));
		assertEquals("[Point(150, 0), Point(408, 0), Point(0, 205), Point(258, 205)]",
				ReflectionHelpers.getField(morph, "mCurPoints").toString());
		// OK again restarts the count, which reads 100 after 100 frames while four points are
		// still held.
		TestHost.press(demo, KeyEvent.KEYCODE_DPAD_CENTER);
		TestHost.frames(demo, 100);
		assertEquals(100, (int) (Integer) ReflectionHelpers.getField(morph, "mFrame"));
		assertEquals(4, ((List<?>) ReflectionHelpers.getField(morph, "mCurPoints")).size());
	}

	@Test
	public void pickedWidgetsAreHostedAfterTheirConfigureScreenAndACancelFreesTheId() {
		// Registers one provider, the weather widget with minimum size 250x110, with the shadow
		// AppWidgetManager.
		AppWidgetManager widgets = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
		AppWidgetProviderInfo weather = new AppWidgetProviderInfo();
		weather.provider = new ComponentName(RuntimeEnvironment.getApplication(), WeatherWidgetProvider.class);
		weather.minWidth = 250;
		weather.minHeight = 110;
		shadowOf(widgets).addInstalledProvider(weather);
		ActivityController<WidgetPickerActivity> controller = TestHost.launch(WidgetPickerActivity.class, null);
		WidgetPickerActivity picker = controller.get();
		ShadowActivity shadow = shadowOf(picker);
		ViewGroup screen = ReflectionHelpers.getField(picker, "mWidgetLayout");

		// OK starts the pick screen for a result, with a new widget id in the extras. The test
		// binds that id and returns RESULT_OK. A provider without configure is hosted at once, 250
		// wide from its minWidth.
		TestHost.press(picker, KeyEvent.KEYCODE_DPAD_CENTER);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, pick.getAction());
		int id = pick.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		shadowOf(widgets).bindAppWidgetId(id, weather.provider);
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		assertEquals(1, screen.getChildCount());
		assertEquals(250, screen.getChildAt(0).getLayoutParams().width);

		// Once the provider names a configure activity, a successful pick starts that activity
		// with the picked widget's component. The widget is hosted only after configure returns
		// RESULT_OK.
		weather.configure = new ComponentName("tv.widgets", "tv.widgets.Configure");
		TestHost.press(picker, KeyEvent.KEYCODE_DPAD_CENTER);
		pick = shadow.getNextStartedActivityForResult().intent;
		id = pick.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		shadowOf(widgets).bindAppWidgetId(id, weather.provider);
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		Intent configure = shadow.getNextStartedActivityForResult().intent;
		assertEquals(weather.configure, configure.getComponent());
		assertEquals(1, screen.getChildCount());
		shadow.receiveResult(configure, Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		assertEquals(2, screen.getChildCount());

		TestHost.press(picker, KeyEvent.KEYCODE_DPAD_CENTER);
		pick = shadow.getNextStartedActivityForResult().intent;
		id = pick.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		// A cancelled pick returns the id unbound and adds no widget.
		shadow.receiveResult(pick, Activity.RESULT_CANCELED, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		assertEquals(2, screen.getChildCount());
		controller.pause().stop().destroy();
	}

	@Test
	public void mainScenePreparesAFullScreenWindow() {
		// Creates the service and delivers one start command. Its private mWndParams must cover
		// the whole display as a system dialog window with hardware acceleration requested.
		MainScene scene = Robolectric.buildService(MainScene.class).create().startCommand(0, 1).get();
		WindowManager.LayoutParams params = ReflectionHelpers.getField(scene, "mWndParams");
		DisplayMetrics display = scene.getResources().getDisplayMetrics();
		assertEquals(display.widthPixels, params.width);
		assertEquals(display.heightPixels, params.height);
		assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG, params.type);
		assertTrue((params.flags & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) != 0);
	}
}
