/*
 * Drives the demo library's event, focus box, view pager and colour animation activities under
 * Robolectric on a 1920x1080 landscape mdpi screen. Keys go in through TestHost.press and touches
 * through the private helpers here. Results are read from public views, from private fields
 * through ReflectionHelpers, and from Robolectric shadows. The helpers turn views and the focus
 * box into window rectangles, so "the box stands on the focused view" becomes a plain Rect
 * equality. Each test opens its own activity through TestHost.open, and every touch waits through
 * TestHost.settle(300) before the caller asserts.
 */
package com.syvovio.apis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.apis.animations.coloranim.ColorAnimViewDemo;
import com.syvovio.apis.event.BootDirectItem;
import com.syvovio.apis.event.EventActivity;
import com.syvovio.apis.event.EventDemoActivity;
import com.syvovio.apis.framework.chviewpager.ChViewPager;
import com.syvovio.apis.framework.chviewpager.ChViewPagerDemo;
import com.syvovio.apis.views.focusbox.ChBaseFocusBoxView;
import com.syvovio.apis.views.focusbox.ChFocusBoxNoAnimView;
import com.syvovio.apis.views.focusbox.ChFocusBoxTranslateAnimView;
import com.syvovio.apis.views.focusbox.ChFocusBoxViewDemo;
import com.syvovio.app.weather.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The demo library's event, focus box, view pager and colour animation screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class DemoScreensTest {

	/**
	 * Sends one down/up pair to the whole window. Both events share the down time now, and the up
	 * is stamped 50 ms later at its own point. Equal points make a tap and different points make a
	 * swipe, so one helper serves both.
	 */
	private static void touch(Activity activity, float x1, float y1, float x2, float y2) {
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x1, y1, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x2, y2, 0));
		TestHost.settle(300);
	}

	/**
	 * Taps the view's centre, which is its window position plus half its size; for example, a
	 * 200x100 view at (40, 60) is tapped at (140, 110).
	 */
	private static void tap(Activity activity, View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		touch(activity, x, y, x, y);
	}

	/**
	 * Reads the private mFocusBoxView field fresh on each call, because pressing OK in the focus
	 * box demo replaces that field with a box of another kind.
	 */
	private static ChBaseFocusBoxView box(Activity activity) {
		return ReflectionHelpers.getField(activity, "mFocusBoxView");
	}

	/**
	 * Gives window-coordinate bounds, the same frame boxOn produces, so the two compare with
	 * equals.
	 */
	private static Rect onScreen(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
	}

	/** Where the box stands, in window coordinates. */
	private static Rect boxOn(ChBaseFocusBoxView box) {
		// targetRect is relative to the box view, so it is shifted by the box's window position; a
		// target of (10, 10, 110, 60) in a box at (0, 40) becomes (10, 50, 110, 100).
		Rect frame = box.targetRect();
		int[] at = new int[2];
		box.getLocationInWindow(at);
		frame.offset(at[0], at[1]);
		return frame;
	}

	@Test
	public void eventScreenSwapsPanelsByTouchOpensTheDemoAndReadsSwipes() {
		EventActivity event = TestHost.open(EventActivity.class);
		View panel1 = ReflectionHelpers.getField(event, "mLineraLayout1");
		View panel2 = ReflectionHelpers.getField(event, "mLinearLayout2");
		// At start only the first panel is attached; the second has no parent until it is swapped
		// in.
		assertNull(panel2.getParent());
		// OK on the event screen starts EventDemoActivity, and the shadow records the intent
		// without running it.
		TestHost.press(event, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(EventDemoActivity.class.getName(),
				shadowOf(event).getNextStartedActivity().getComponent().getClassName());
		// Tapping button1 detaches the first panel, attaches the second and leaves focus on
		// button3; tapping button3 swaps them back.
		tap(event, event.findViewById(R.id.button1));
		assertNull(panel1.getParent());
		assertNotNull(panel2.getParent());
		assertTrue(event.findViewById(R.id.button3).isFocused());
		tap(event, event.findViewById(R.id.button3));
		assertNotNull(panel1.getParent());
		assertNull(panel2.getParent());

		TextView text = (TextView) event.findViewById(R.id.textView2);
		// All three swipes start at (900, 700). The first goes 200 left and 20 down, read as page
		// left. The second goes 200 down, read as page down. The third moves only 30 right and 20
		// down, and the text keeps page down, so a move that short changes nothing.
		touch(event, 900, 700, 700, 720);
		assertEquals("---page left---", text.getText().toString());
		touch(event, 900, 700, 910, 900);
		assertEquals("---page down---", text.getText().toString());
		touch(event, 900, 700, 930, 720);
		assertEquals("---page down---", text.getText().toString());

		View button1 = event.findViewById(R.id.button1);
		// Two down/up pairs go straight to button1 at its own (5, 5) with no settle between them.
		// Afterwards the second panel is shown, the same state that a single tap gives.
		for (int i = 0; i < 2; i++) {
			long now = SystemClock.uptimeMillis();
			button1.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
			button1.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
		}
		TestHost.settle(300);
		assertNull(panel1.getParent());
		assertNotNull(panel2.getParent());
	}

	@Test
	public void eventDemoBoxFollowsKeysNotTouchAndItemsToast() {
		// Resets BootDirectItem's static toast field before the activity is built, so a value kept
		// from another test in the same JVM is not reused.
		ReflectionHelpers.setStaticField(BootDirectItem.class, "toast", null);
		EventDemoActivity demo = TestHost.open(EventDemoActivity.class);
		ViewGroup items = (ViewGroup) demo.findViewById(R.id.loc);
		// Each of the 30 BootDirectItem children exposes getFocusView, and that view, not the
		// item, takes focus and carries the box.
		assertEquals(30, items.getChildCount());
		// The first RIGHT only puts focus on item 0; the second jumps to item 4, so navigation
		// does not follow child order.
		TestHost.press(demo, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(((BootDirectItem) items.getChildAt(0)).getFocusView().isFocused());
		TestHost.press(demo, KeyEvent.KEYCODE_DPAD_RIGHT);
		View item4 = ((BootDirectItem) items.getChildAt(4)).getFocusView();
		assertTrue(item4.isFocused());
		assertEquals(onScreen(item4), boxOn(box(demo)));

		View item9 = ((BootDirectItem) items.getChildAt(9)).getFocusView();
		// A tap toasts the item name with Touch. Neither that tap nor a direct requestFocus moves
		// the box, which stays on item 4: the box follows key navigation only.
		tap(demo, item9);
		assertEquals("item9-------Touch-----", ShadowToast.getTextOfLatestToast());
		item9.requestFocus();
		TestHost.settle(300);
		assertEquals(onScreen(item4), boxOn(box(demo)));

		// DOWN from item 9 reaches item 10 and the box follows; OK there toasts the onKey text
		// instead of the Touch one.
		TestHost.press(demo, KeyEvent.KEYCODE_DPAD_DOWN);
		View item10 = ((BootDirectItem) items.getChildAt(10)).getFocusView();
		assertTrue(item10.isFocused());
		assertEquals(onScreen(item10), boxOn(box(demo)));
		TestHost.press(demo, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals("item10-------onKey-----", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void focusBoxDemoMovesTheBoxAndSwapsItsKind() {
		ChFocusBoxViewDemo demo = TestHost.open(ChFocusBoxViewDemo.class);
		ImageView image1 = ReflectionHelpers.getField(demo, "mSampleView1");
		ImageView image2 = ReflectionHelpers.getField(demo, "mSampleView2");
		// The demo starts with a shown no-animation box on image 1, and LEFT and RIGHT move it
		// between the two images.
		assertTrue(box(demo) instanceof ChFocusBoxNoAnimView);
		assertTrue(box(demo).isFocusWindowShow());
		assertEquals(onScreen(image1), boxOn(box(demo)));
		TestHost.press(demo, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(onScreen(image2), boxOn(box(demo)));
		TestHost.press(demo, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(onScreen(image1), boxOn(box(demo)));

		// OK swaps in a ChFocusBoxTranslateAnimView that starts hidden. The next RIGHT shows it on
		// image 1, not image 2, so that first key only reveals the box.
		TestHost.press(demo, KeyEvent.KEYCODE_DPAD_CENTER);
		ChBaseFocusBoxView translate = box(demo);
		assertTrue(translate instanceof ChFocusBoxTranslateAnimView);
		assertFalse(translate.isFocusWindowShow());
		TestHost.press(demo, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(translate.isFocusWindowShow());
		assertEquals(onScreen(image1), boxOn(translate));
		// A second OK goes back to a no-animation box and detaches the translate box from its
		// parent.
		TestHost.press(demo, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(box(demo) instanceof ChFocusBoxNoAnimView);
		assertNull(translate.getParent());
	}

	@Test
	public void focusingATabShowsItsPageWithTheSlides() {
		ChViewPagerDemo demo = TestHost.open(ChViewPagerDemo.class);
		final ChViewPager pager = (ChViewPager) demo.findViewById(R.id.content_parent);
		final int[] slides = new int[2];
		// The listener counts finished switches and records the page index current at each one.
		pager.setOnViewPagerSwitchListener(new ChViewPager.OnViewPagerSwitchListener() {
			@Override
			public void OnViewPagerSwitchDone() {
				slides[0]++;
				slides[1] = pager.getCurrentItemIndex();
			}
		});
		// Focus starts on the app_all tab, with page 0 visible and page 1 invisible.
		assertTrue(demo.findViewById(R.id.app_all).isFocused());
		assertEquals(View.VISIBLE, pager.getChildAt(0).getVisibility());
		assertEquals(View.INVISIBLE, pager.getChildAt(1).getVisibility());

		// Each focus move across a tab switches the page. Two RIGHTs give 0 to 1 and 1 to 2, and
		// LEFT gives 2 to 1, which is three switches in all.
		TestHost.press(demo, KeyEvent.KEYCODE_DPAD_RIGHT);
		TestHost.press(demo, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(2, pager.getCurrentItemIndex());
		assertEquals(View.VISIBLE, pager.getChildAt(2).getVisibility());
		assertEquals(View.INVISIBLE, pager.getChildAt(1).getVisibility());
		TestHost.press(demo, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(View.VISIBLE, pager.getChildAt(1).getVisibility());
		assertEquals(View.INVISIBLE, pager.getChildAt(2).getVisibility());
		assertEquals(3, slides[0]);
		// A direct setCurrentItem without animation also fires the listener, which sees index 0
		// after the last key switch had recorded 1.
		pager.setCurrentItem(0, false);
		assertEquals(0, slides[1]);
	}

	@Test
	public void okPlaysTheColourEntryThenTheExit() {
		ColorAnimViewDemo demo = TestHost.open(ColorAnimViewDemo.class);
		View poster = demo.findViewById(R.id.image_poster_component);
		View title = demo.findViewById(R.id.info_title_component);
		// The poster starts invisible. The first OK shows the poster and the title and sets the
		// title text, and the second OK hides both again.
		assertEquals(View.INVISIBLE, poster.getVisibility());
		TestHost.press(demo, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(View.VISIBLE, poster.getVisibility());
		assertEquals(View.VISIBLE, title.getVisibility());
		assertEquals("I'm poster", ((TextView) title).getText().toString());

		TestHost.press(demo, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(View.INVISIBLE, poster.getVisibility());
		assertEquals(View.INVISIBLE, title.getVisibility());
	}
}
