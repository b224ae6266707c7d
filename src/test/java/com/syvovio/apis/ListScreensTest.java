/*
 * Drives the horizontal list demos, the RecyclerView grid and the number progress bar with D-pad
 * keys under Robolectric. It checks focus, the focus box, item placement, toasts and poster
 * bitmaps through views, reflection and shadows. The list screens are reached through a private
 * mHoriListView field and its private mViewContainer, whose children are the items in adapter
 * order. boxOn is the shared check that the demo's box is shown and that its target, shifted into
 * window coordinates, equals the view's window bounds. The installed-apps test first registers
 * three launchable packages with ShadowPackageManager, so the demo has apps to list and start.
 */
package com.syvovio.apis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.apis.views.focusbox.ChBaseFocusBoxView;
import com.syvovio.apis.views.listview.ChBaseAdapter;
import com.syvovio.apis.views.listview.ChHVListView;
import com.syvovio.apis.views.listview.ChIrregularListViewDemo;
import com.syvovio.apis.views.listview.ChListViewAdapter;
import com.syvovio.apis.views.listview.ChListViewAppInfoDemo;
import com.syvovio.apis.views.listview.ChListViewBean;
import com.syvovio.apis.views.numberprogressbar.NumberProgressBar;
import com.syvovio.apis.views.numberprogressbar.NumberProgressBarDemo;
import com.syvovio.apis.views.recyclerview.RecyclerViewDemoActivity;
import com.syvovio.app.weather.TestHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The list views, the RecyclerView grid and the number progress bar, driven with keys. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class ListScreensTest {

	/**
	 * Presses the keys one at a time in the given order, each through TestHost.press.
	 */
	private static void press(Activity activity, int... keys) {
		for (int key : keys) {
			TestHost.press(activity, key);
		}
	}

	/**
	 * Returns the view holding focus anywhere under the decor view, or null if nothing is focused.
	 */
	private static View focused(Activity activity) {
		return activity.getWindow().getDecorView().findFocus();
	}

	/** Whether the demo's focus box shows and stands on the view. */
	private static boolean boxOn(Activity activity, View view) {
		// The box's target is shifted by the box's own window position, and the view's bounds come
		// from its position and size. The same array is reused for both positions, which is fine
		// because the box position is applied to frame before the array is overwritten.
		ChBaseFocusBoxView box = ReflectionHelpers.getField(activity, "mFocusBoxView");
		int[] at = new int[2];
		box.getLocationInWindow(at);
		Rect frame = box.targetRect();
		frame.offset(at[0], at[1]);
		view.getLocationInWindow(at);
		// A hidden box fails the check even when its rectangle would match.
		return box.isFocusWindowShow()
				&& frame.equals(new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight()));
	}

	private static ViewGroup items(Activity activity) {
		// Both fields are private: the list in each demo, and the item container in the list.
		Object list = ReflectionHelpers.getField(activity, "mHoriListView");
		return ReflectionHelpers.getField(list, "mViewContainer");
	}

	private static Bitmap poster(View item, int id) {
		// Casts the background to BitmapDrawable, so the view with that id must have a bitmap
		// background; the bitmap's width tells which poster is set.
		return ((BitmapDrawable) item.findViewById(id).getBackground()).getBitmap();
	}

	@Test
	public void irregularListShowsOnOkFollowsFocusSwapsPostersAndReports() {
		ChIrregularListViewDemo demo = TestHost.open(ChIrregularListViewDemo.class);
		ViewGroup items = items(demo);
		assertEquals(18, items.getChildCount());
		// Items are placed by margins on RelativeLayout params, and item 7 sits at left 480, top
		// 420 inside the container.
		RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) items.getChildAt(7).getLayoutParams();
		assertEquals(480, place.leftMargin);
		assertEquals(420, place.topMargin);
		// Posters start invisible. OK shows them, puts the box on item 0's poster and toasts
		// click0 for the focused item.
		assertEquals(View.INVISIBLE, items.getChildAt(0).findViewById(R.id.image_poster_normal).getVisibility());

		press(demo, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(View.VISIBLE, items.getChildAt(0).findViewById(R.id.image_poster_normal).getVisibility());
		assertTrue(boxOn(demo, items.getChildAt(0).findViewById(R.id.image_poster_normal)));
		assertEquals("click0", ShadowToast.getTextOfLatestToast());
		// RIGHT moves to item 4, OK clicks it, and RIGHT then moves on to item 6, whose poster the
		// box follows.
		press(demo, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("click4", ShadowToast.getTextOfLatestToast());
		assertTrue(items.getChildAt(6).hasFocus());
		assertTrue(boxOn(demo, items.getChildAt(6).findViewById(R.id.image_poster_normal)));

		// MENU replaces the focused item's poster, and the bitmap width goes from 230 to 240.
		Bitmap before = poster(items.getChildAt(6), R.id.image_poster_normal);
		press(demo, KeyEvent.KEYCODE_MENU);
		Bitmap after = poster(items.getChildAt(6), R.id.image_poster_normal);
		assertEquals(230, before.getWidth());
		assertEquals(240, after.getWidth());

		// Two LEFTs return to item 0. A further LEFT at the first item cannot move, and band0 is
		// toasted instead.
		press(demo, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT);
		assertTrue(items.getChildAt(0).hasFocus());
		press(demo, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals("band0", ShadowToast.getTextOfLatestToast());

		// Four RIGHTs reach item 9, which lies beyond the first screen. The container's parent
		// must have scrolled right, far enough that the item fits wholly in the 1920-pixel window
		// and the box still matches it.
		press(demo, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT,
				KeyEvent.KEYCODE_DPAD_RIGHT);
		View far = items.getChildAt(9);
		assertTrue(far.hasFocus());
		int[] at = new int[2];
		far.getLocationInWindow(at);
		assertTrue(((View) items.getParent()).getScrollX() > 0);
		assertTrue(at[0] >= 0 && at[0] + far.getWidth() <= 1920);
		assertTrue(boxOn(demo, far.findViewById(R.id.image_poster_normal)));
	}

	@Test
	public void installedAppsListShowsOnOkLaunchesAppsAndSwapsIcons() {
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// Each fake app gets a package, a label, an icon and a main activity with a launcher
		// filter, which makes it launchable. Clock's icon is a ColorDrawable and the others are
		// 48x48 bitmaps, so both drawable kinds go through the list.
		for (String name : new String[] { "Radio", "Photos", "Clock" }) {
			PackageInfo info = new PackageInfo();
			info.packageName = "tv.apps." + name.toLowerCase();
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = info.packageName;
			info.applicationInfo.nonLocalizedLabel = name;
			packages.installPackage(info);
			packages.setUnbadgedApplicationIcon(info.packageName, name.equals("Clock") ? new ColorDrawable(Color.BLUE)
					: new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(),
							Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
			ComponentName main = new ComponentName(info.packageName, info.packageName + ".Main");
			packages.addActivityIfNotPresent(main);
			IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
			launcher.addCategory(Intent.CATEGORY_LAUNCHER);
			packages.addIntentFilterForActivity(main, launcher);
		}
		ChListViewAppInfoDemo demo = TestHost.open(ChListViewAppInfoDemo.class);
		ViewGroup items = items(demo);
		// The second item sits at left 50, top 260, and the third returns to top 30 at left 500.
		// So the second is stacked under the first, and the third begins a new column.
		assertEquals(4, items.getChildCount());
		RelativeLayout.LayoutParams second = (RelativeLayout.LayoutParams) items.getChildAt(1).getLayoutParams();
		RelativeLayout.LayoutParams third = (RelativeLayout.LayoutParams) items.getChildAt(2).getLayoutParams();
		assertEquals(50, second.leftMargin);
		assertEquals(260, second.topMargin);
		assertEquals(500, third.leftMargin);
		assertEquals(30, third.topMargin);

		// OK shows the posters. RIGHT then jumps from item 0 to item 2, the first item of the next
		// column, and the box lands on its poster parent.
		press(demo, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(View.VISIBLE, items.getChildAt(0).findViewById(R.id.image_poster_normal_noanim).getVisibility());
		press(demo, KeyEvent.KEYCODE_DPAD_RIGHT);
		View app = items.getChildAt(2);
		assertTrue(app.isFocused());
		assertTrue(boxOn(demo, app.findViewById(R.id.parent_poster_normal_noanim)));
		String label = ((TextView) app.findViewById(R.id.info_title_normal_noanim)).getText().toString();
		// OK launches the focused app. Intents for the demo's own package are skipped, so the
		// first other intent must be the Main activity of the package whose label this item shows.
		press(demo, KeyEvent.KEYCODE_DPAD_CENTER);
		Intent launched = shadowOf(demo).getNextStartedActivity();
		while (launched != null && launched.getComponent().getClassName().startsWith("com.syvovio")) {
			launched = shadowOf(demo).getNextStartedActivity();
		}
		assertEquals("tv.apps." + label.toLowerCase() + ".Main", launched.getComponent().getClassName());

		// MENU swaps the focused app's poster for a bitmap 400 pixels wide.
		press(demo, KeyEvent.KEYCODE_MENU);
		assertEquals(400, poster(app, R.id.image_poster_normal_noanim).getWidth());

		List<ChListViewBean> beans = ReflectionHelpers.getField(demo, "mDataList");
		// Clears the last two beans from the demo's own list and notifies the adapter. After
		// settling, the container holds two items, so the adapter reads the list it was given
		// rather than a snapshot.
		beans.subList(2, 4).clear();
		((ChBaseAdapter) ReflectionHelpers.getField(demo, "mAdapter")).notifyDataSetChanged();
		TestHost.settle(500);
		assertEquals(2, items.getChildCount());

		ChBaseFocusBoxView box = ReflectionHelpers.getField(demo, "mFocusBoxView");
		// A list built from the context alone takes both beans. One built with explicit arguments
		// and an empty bean list ends with no items and does not throw.
		ChHVListView single = new ChHVListView(demo);
		single.setFocusBoxView(box);
		single.setAdapter(new ChListViewAdapter(demo, new ArrayList<ChListViewBean>(beans)));
		assertEquals(2, ((ViewGroup) ReflectionHelpers.getField(single, "mViewContainer")).getChildCount());
		ChHVListView empty = new ChHVListView(demo, 2, 50, 30, ChHVListView.HORIZONTAL_LIST);
		empty.setFocusBoxView(box);
		empty.setAdapter(new ChListViewAdapter(demo, new ArrayList<ChListViewBean>()));
		assertEquals(0, ((ViewGroup) ReflectionHelpers.getField(empty, "mViewContainer")).getChildCount());
	}

	@Test
	public void recyclerGridFollowsFocusUpdatesOnMenuAndHandsFocusToTheButton() {
		RecyclerViewDemoActivity demo = TestHost.open(RecyclerViewDemoActivity.class);
		RecyclerView grid = (RecyclerView) demo.findViewById(R.id.recyclerView);
		// The adapter reports 10001 items, and focus starts on the button rather than in the grid.
		assertEquals(10001, grid.getAdapter().getItemCount());
		View button = demo.findViewById(R.id.button);
		assertTrue(button.isFocused());

		// DOWN, RIGHT, DOWN ends on adapter position 4 with the box on it. Two UPs leave the grid
		// for the button, and the box is hidden there.
		press(demo, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN);
		View item = focused(demo);
		assertEquals(4, grid.getChildAdapterPosition(item));
		assertTrue(boxOn(demo, item));
		press(demo, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP);
		assertTrue(button.isFocused());
		ChBaseFocusBoxView box = ReflectionHelpers.getField(demo, "mFocusBoxView");
		assertFalse(box.isFocusWindowShow());
		// OK on the button hands focus to the grid item at position 1 and shows the box on it.
		press(demo, KeyEvent.KEYCODE_DPAD_CENTER);
		item = focused(demo);
		assertEquals(1, grid.getChildAdapterPosition(item));
		assertTrue(boxOn(demo, item));

		// MENU sets the focused item's title to update and toasts the key event with its position.
		press(demo, KeyEvent.KEYCODE_MENU);
		View updated = grid.getLayoutManager().findViewByPosition(1);
		assertEquals("update", ((TextView) updated.findViewById(R.id.item_title)).getText().toString());
		assertEquals("onkeydown====1", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void progressBarAdvancesAfterASecondAndStartsOverAtItsMax() {
		// A controller is used so that finally can pause, stop and destroy the activity even when
		// an assertion fails.
		ActivityController<NumberProgressBarDemo> controller = TestHost.launch(NumberProgressBarDemo.class, null);
		try {
			NumberProgressBar bar = (NumberProgressBar) controller.get().findViewById(R.id.numberbar2);
			int start = ReflectionHelpers.getField(bar, "mCurrent");
			assertEquals(0, start);
			// mCurrent is 0 at launch; after 1600 ms it must have advanced but stay below 20.
			TestHost.settle(1600);
			int steps = ReflectionHelpers.getField(bar, "mCurrent");
			assertTrue(String.valueOf(steps), steps > 0 && steps < 20);
			// With progress set to 97, the bar reaches its end within 600 ms, toasts finish and
			// starts over, so mCurrent drops below 97.
			bar.setProgress(97);
			TestHost.settle(600);
			assertEquals("finish", ShadowToast.getTextOfLatestToast());
			int again = ReflectionHelpers.getField(bar, "mCurrent");
			assertTrue(String.valueOf(again), again < 97);
		} finally {
			controller.pause().stop().destroy();
		}
	}
}
