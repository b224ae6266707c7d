/*
 * Launches one activity through TestHost, with extras from -Dextras, then presses the keys from
 * -Dkeys, waiting on TestHost.awaitNetwork after the launch and after each key. After
 * TestHost.settle and TestHost.frames, it prints the texts TestHost.visibleTexts collects from the
 * decor view and draws that view into target/screen.png. TestHost.start runs before anything else.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import com.syvovio.app.weather.TestHost;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts one activity of the program on the Robolectric host with the stub server behind the
 * proxy setting: mvn -q test -Dtest=Start [-Dactivity=Class] [-Dextras=k=v,...] [-Dkeys=K,...].
 * Prints the texts on screen and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		TestHost.start();
		String name = System.getProperty("activity", "WeatherActivity");
		// A bare class name gets the package prefix, so WeatherActivity becomes
		// com.syvovio.app.weather.WeatherActivity.
		if (name.indexOf('.') < 0) {
			name = "com.syvovio.app.weather." + name;
		}
		// A class that is not an Activity fails here with ClassCastException.
		Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
		Intent intent = new Intent(Intent.ACTION_MAIN);
		for (String pair : System.getProperty("extras", "").split(",")) {
			int eq = pair.indexOf('=');
			// Pairs without '=' or with an empty key are skipped, including the single empty
			// string that results when -Dextras is not set.
			if (eq > 0) {
				String key = pair.substring(0, eq), value = pair.substring(eq + 1);
				// Integer-looking values become int extras ("days=5" gives 5) and everything else
				// stays a String; a number too large for an int makes parseInt throw.
				if (value.matches("-?\\d+")) {
					intent.putExtra(key, Integer.parseInt(value));
				} else {
					intent.putExtra(key, value);
				}
			}
		}
		Activity activity = TestHost.launch(type, intent).get();
		TestHost.awaitNetwork(15000);
		for (String key : System.getProperty("keys", "").split(",")) {
			if (key.trim().length() > 0) {
				String k = key.trim();
				// Digits are taken as a raw key code; a name gets the KEYCODE_ prefix, so
				// DPAD_RIGHT becomes KEYCODE_DPAD_RIGHT.
				int code = k.matches("\\d+") ? Integer.parseInt(k)
						: KeyEvent.keyCodeFromString("KEYCODE_" + k);
				System.out.println("key " + k);
				TestHost.press(activity, code);
				TestHost.awaitNetwork(15000);
			}
		}
		TestHost.settle(3000);
		TestHost.frames(activity, 240);
		View root = activity.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		TestHost.visibleTexts(root, texts);
		System.out.println("---- " + activity.getClass().getSimpleName() + " ----");
		for (String text : texts) {
			System.out.println(text);
		}
		// The frame is drawn at the current time, so finished animations show their end state.
		Field attachInfo = View.class.getDeclaredField("mAttachInfo");
		attachInfo.setAccessible(true);
		Object info = attachInfo.get(root);
		// The drawing time is kept in the AttachInfo shared by the whole view hierarchy, reached
		// through its private field.
		Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
		drawingTime.setAccessible(true);
		drawingTime.setLong(info, SystemClock.uptimeMillis());
		// The bitmap matches the decor view's laid-out size.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("saved target/screen.png");
		// Runs the main looper's pending tasks before the test returns.
		shadowOf(activity.getMainLooper()).idle();
	}
}
