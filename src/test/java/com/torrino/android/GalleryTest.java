/*
 * Robolectric tests of the gallery screen TorriNo: the splash timing, thumbnails and the zoomed
 * picture, stepping by arrows and swipes, the shortcut question, and the wallpaper, save, about
 * and exit menu items. Each test starts the app fresh with App.start. It then checks what the user
 * would meet: views, toasts, dialogs, broadcasts, saved files and preferences. The static helpers
 * at the end decode the raw pictures, read the shown bitmap and the shortcut preference, compare
 * colours loosely and synthesise swipes.
 */
package com.torrino.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

	@Test
	public void splashOpensTheGalleryAfterOneAndAHalfSeconds() {
		LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// At 1400 ms nothing has started yet. The next 100 ms crosses the 1500 ms delay, so the
		// gallery is started and the splash is finishing.
		App.idle(1400);
		assertNull(shadowOf(splash).peekNextStartedActivity());
		assertFalse(splash.isFinishing());
		App.idle(100);
		assertNotNull(App.open(splash, TorriNo.class));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void selectingAPictureShowsItZoomedToTheScreen() {
		TorriNo gallery = App.start();
		Gallery pictures = gallery.findViewById(R.id.Gallery01);
		// There is one gallery item for each field of R.raw, that is, for each raw resource.
		assertEquals(R.raw.class.getFields().length, pictures.getCount());
		ImageView thumbnail = (ImageView) pictures.getAdapter().getView(0, null, pictures);
		Bitmap first = picture(gallery, 0);
		Bitmap small = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
		// Thumbnails are a quarter of the picture's size in each direction, rounded down; a
		// 480x320 picture gives 120x80.
		assertEquals(first.getWidth() / 4, small.getWidth());
		assertEquals(first.getHeight() / 4, small.getHeight());

		int screenWidth = gallery.getResources().getDisplayMetrics().widthPixels;
		// A narrow picture is shown at five sevenths of the screen height, rounded down by int
		// division; 800 px gives 571.
		int screenHeight = gallery.getResources().getDisplayMetrics().heightPixels * 5 / 7;
		int wide = 0, narrow = 0;
		for (int position = 0; position < pictures.getCount(); position++) {
			pictures.setSelection(position);
			App.idle(0);
			Bitmap picture = picture(gallery, position);
			Bitmap shown = shown(gallery);
			// Pictures at least as wide as the screen are shown at their own size. Narrower ones
			// are stretched to exactly screen width by the height above, whatever their aspect
			// ratio.
			if (picture.getWidth() >= screenWidth) {
				wide++;
				assertEquals(picture.getWidth(), shown.getWidth());
				assertEquals(picture.getHeight(), shown.getHeight());
			} else {
				narrow++;
				assertEquals(screenWidth, shown.getWidth());
				assertEquals(screenHeight, shown.getHeight());
			}
		}
		// Fails if the picture set never takes one of the two branches, which would leave that
		// branch unchecked.
		assertTrue("the pictures take both ways", wide > 0 && narrow > 0);
	}

	@Test
	public void arrowsAndSwipesStepThePictureAndWrap() {
		TorriNo gallery = App.start();
		Gallery pictures = gallery.findViewById(R.id.Gallery01);
		int last = pictures.getCount() - 1;
		ImageView next = gallery.findViewById(R.id.imageView2);
		ImageView previous = gallery.findViewById(R.id.imageView1);

		// From 0, next goes to 1. Two previous steps go to 0 and then wrap to the last picture,
		// and next from the last wraps back to 0.
		next.performClick();
		App.idle(0);
		assertEquals(1, pictures.getSelectedItemPosition());
		previous.performClick();
		previous.performClick();
		App.idle(0);
		assertEquals(last, pictures.getSelectedItemPosition());
		next.performClick();
		App.idle(0);
		assertEquals(0, pictures.getSelectedItemPosition());

		// Moves of 150 px step the picture in either direction, but the 80 px move does not. The
		// distance a swipe needs therefore lies between the two.
		swipe(gallery, 50, 200); // right: previous
		assertEquals(last, pictures.getSelectedItemPosition());
		swipe(gallery, 200, 50); // left: next
		assertEquals(0, pictures.getSelectedItemPosition());
		swipe(gallery, 200, 120); // too short
		assertEquals(0, pictures.getSelectedItemPosition());
	}

	@Test
	public void shortcutYesInstallsItAndIsNotAskedAgain() {
		TorriNo gallery = App.start();
		// The first start shows the shortcut dialog. Yes broadcasts the launcher's install action,
		// with a target intent that opens LoadingActivity, and stores "0" under Const.SHORT_CUT.
		App.choose(R.id.Shortcut_Yes);
		Intent broadcast = shadowOf((Application) RuntimeEnvironment.getApplication())
				.getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", broadcast.getAction());
		Intent shortcut = broadcast.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(LoadingActivity.class.getName(), shortcut.getComponent().getClassName());
		assertEquals("0", shortcutPref(gallery));

		// A second start adds no dialog, because the stored preference stops the question.
		int shown = ShadowDialog.getShownDialogs().size();
		App.start();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void shortcutNoStopsTheQuestionAndNextTimeKeepsIt() {
		TorriNo gallery = App.start();
		// Next Time only shows a toast and stores nothing, so the question returns on the next
		// start. No then stores "1" and sends no broadcast.
		App.choose(R.id.Shortcut_Next_Time);
		assertEquals(gallery.getString(R.string.shortcut_attention_next_time),
				ShadowToast.getTextOfLatestToast());
		assertNull(shortcutPref(gallery));

		int shown = ShadowDialog.getShownDialogs().size();
		App.start();
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		App.choose(R.id.Shortcut_No);
		assertEquals("1", shortcutPref(gallery));
		assertTrue(shadowOf((Application) RuntimeEnvironment.getApplication())
				.getBroadcastIntents().isEmpty());
	}

	@Test
	public void menuWallpaperSetsTheSelectedPicture() throws Exception {
		TorriNo gallery = App.start();
		// The right arrow selects picture 1, so the wallpaper must match that picture, not the
		// first.
		gallery.<ImageView>findViewById(R.id.imageView2).performClick();
		App.idle(0);
		App.menu(gallery, R.string.menu_wallpaper);
		// WallpaperManager's shadow keeps the bitmap set for FLAG_SYSTEM, so it can be read back
		// and compared.
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(gallery))
				.getBitmap(WallpaperManager.FLAG_SYSTEM);
		Bitmap picture = picture(gallery, 1);
		assertEquals(picture.getWidth(), wallpaper.getWidth());
		assertEquals(picture.getPixel(0, 0), wallpaper.getPixel(0, 0));
		assertEquals(gallery.getString(R.string.set_wallpaper_success),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menuSaveWritesTheSelectedPictureAsAJpeg() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TorriNo gallery = App.start();
		// Two saves must leave two files, each named by ten letters or digits plus .jpg, so the
		// second save does not replace the first.
		App.menu(gallery, R.string.menu_save);
		App.menu(gallery, R.string.menu_save);
		File[] saved = Environment.getExternalStorageDirectory().listFiles();
		assertEquals(2, saved.length);
		Bitmap picture = picture(gallery, 0);
		for (File file : saved) {
			assertTrue(file.getName(), file.getName().matches("[0-9a-zA-Z]{10}\\.jpg"));
			Bitmap jpeg = BitmapFactory.decodeFile(file.getPath());
			assertEquals(picture.getWidth(), jpeg.getWidth());
			assertEquals(picture.getHeight(), jpeg.getHeight());
			// JPEG is lossy, so the sampled colour is compared channel by channel within 8 rather
			// than exactly.
			assertColour(picture.getPixel(5, 5), jpeg.getPixel(5, 5));
		}
		assertEquals(gallery.getString(R.string.save_sdcard_success),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menuSaveWithoutStorageWritesNothing() {
		// With storage removed, the save shows the save_sdcard_state toast and leaves the storage
		// directory empty or absent.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		TorriNo gallery = App.start();
		App.menu(gallery, R.string.menu_save);
		assertEquals(gallery.getString(R.string.save_sdcard_state), ShadowToast.getTextOfLatestToast());
		File[] files = Environment.getExternalStorageDirectory().listFiles();
		assertTrue(files == null || files.length == 0);
	}

	@Test
	public void menuAboutShowsTheTextWithLinksAndBackCloses() {
		TorriNo gallery = App.start();
		App.menu(gallery, R.string.menu_about);
		AboutActivity about = App.open(gallery, AboutActivity.class);
		TextView text = about.findViewById(R.id.txtAbout);
		assertTrue(text.getText().toString().startsWith("TorriNo"));
		// The about text must carry its two links as URL spans on the TextView.
		assertEquals(2, text.getUrls().length);
		about.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(about.isFinishing());
	}

	@Test
	public void backAndMenuExitAskBeforeClosing() {
		TorriNo gallery = App.start();
		// Back does not close the screen at once but shows an exit dialog. Cancel dismisses it and
		// keeps the screen, while the exit menu item's Exit button finishes it.
		gallery.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("Exit", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		App.choose(R.id.cancel);
		assertFalse(gallery.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		App.menu(gallery, R.string.menu_exit);
		App.choose(R.id.exit);
		assertTrue(gallery.isFinishing());
	}

	/**
	 * Decodes the full-size picture at a gallery position; the thumbnails, zoomed view, wallpaper
	 * and saved files are all checked against it.
	 */
	static Bitmap picture(Activity activity, int position) {
		return BitmapFactory.decodeResource(activity.getResources(),
				ImageAdapter.drawableImages.get(position));
	}

	static Bitmap shown(TorriNo gallery) {
		ImageView view = gallery.findViewById(R.id.switchView);
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	static String shortcutPref(TorriNo gallery) {
		return gallery.getSharedPreferences(Const.PREFS_NAME, 0).getString(Const.SHORT_CUT, null);
	}

	/**
	 * Checks the low 24 bits (blue, green and red) within 8 each and ignores alpha; 0x102030
	 * against 0x182830 passes, while 0x102030 against 0x1A2030 fails on red.
	 */
	static void assertColour(int expected, int actual) {
		for (int shift = 0; shift < 24; shift += 8) {
			assertEquals(expected >> shift & 0xff, actual >> shift & 0xff, 8);
		}
	}

	static void swipe(TorriNo gallery, float fromX, float toX) {
		ImageView view = gallery.findViewById(R.id.switchView);
		// Sends down and up 50 ms apart at y 100 straight to the shown picture's view; the idle
		// then lets any posted selection change run.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, toX, 100, 0));
		App.idle(0);
	}
}
