/*
 * Starts the app with Site serving and prints the screen that opens, its pictures' resource names
 * with the selected one marked, and the title of any dialog still open, such as the shortcut
 * question. Stopping the server in finally frees the port even when the start fails.
 */
package com.torrino.android;

import android.app.Dialog;
import android.widget.Gallery;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import site.Site;

/**
 * The app's start, as the launcher does it: LoadingActivity, its 1.5 s, then the screen it opens.
 * Prints what that screen shows. Run it with the README's start command; the ordinary test run
 * leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		HttpServer site = Site.start();
		try {
			TorriNo gallery = App.start();
			Gallery pictures = gallery.findViewById(R.id.Gallery01);
			System.out.println("Screen: " + gallery.getClass().getSimpleName());
			for (int i = 0; i < pictures.getCount(); i++) {
				System.out.println("Picture " + i + ": "
						+ gallery.getResources().getResourceEntryName(ImageAdapter.drawableImages.get(i))
						+ (i == pictures.getSelectedItemPosition() ? " (selected, shown large)" : ""));
			}
			Dialog dialog = ShadowDialog.getLatestDialog();
			// getLatestDialog may return null or a dismissed dialog, so only one still showing is
			// printed.
			if (dialog != null && dialog.isShowing()) {
				System.out.println("Dialog: " + Shadows.shadowOf(dialog).getTitle());
			}
		} finally {
			site.stop(0);
		}
	}
}
