/*
 * Test helpers on Robolectric's main looper, whose clock only moves when idle is called. start
 * waits out the splash delay, open builds the activity that an earlier one asked for, and menu and
 * choose idle after acting, so posted work has run before the caller asserts.
 */
package com.torrino.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/** Drives the app as its user does: from the launcher's LoadingActivity, through menus and dialogs. */
class App {

	/** Starts LoadingActivity as the launcher does and returns the screen it opens 1.5 s later. */
	static TorriNo start() {
		LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		idle(1500);
		return open(splash, TorriNo.class);
	}

	/** Opens the activity that the given one started last, as the system would. */
	static <T extends Activity> T open(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent it returns, so a second open on the same
		// activity sees the intent started after it, or null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			fail(type.getSimpleName() + " was not started, but " + intent);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Runs main-looper tasks that fall due within the given time; idle(0) runs only those already
	 * due.
	 */
	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Opens the options menu and picks the item titled with the given string. */
	static void menu(Activity activity, int title) {
		RoboMenu menu = new RoboMenu(activity);
		// The activity's real onCreateOptionsMenu fills the RoboMenu, and items are matched by
		// their title text rather than by id.
		activity.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (activity.getString(title).equals(item.getTitle().toString())) {
				activity.onOptionsItemSelected(item);
				idle(0);
				return;
			}
		}
		fail("no menu item " + activity.getString(title));
	}

	/** Picks an option of the dialog shown last. */
	static void choose(int option) {
		ShadowDialog.getLatestDialog().findViewById(option).performClick();
		idle(0);
	}
}
