/*
 * Robolectric tests of sharing from the gallery's share menu and from OnLineActivity's share
 * button: SMS and mail intents, and Sina text and picture posts. UMSnsService logs each post under
 * its own tag, and lastShared reads the last such line as the outcome. Picture sharing runs
 * through SharePicActivity: pick builds it from the started intent, clicks a picture and returns
 * the result to the opener, which then posts. png gives the byte count that post should report.
 */
package com.torrino.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.Gallery;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	@Test
	public void shareBySmsAndMail() {
		TorriNo gallery = App.start();
		String text = gallery.getString(R.string.weibo_share_something);
		App.menu(gallery, R.string.menu_share);
		App.choose(R.id.message);
		Intent sms = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// SMS goes out as ACTION_SENDTO to a bare smsto: address, with the share text under
		// sms_body.
		assertEquals("smsto:", sms.getDataString());
		assertEquals(text, sms.getStringExtra("sms_body"));

		App.menu(gallery, R.string.menu_share);
		App.choose(R.id.mail);
		// Mail is wrapped in a chooser; from the gallery, the subject is menu_share_confirm.
		assertMail(shadowOf(gallery).getNextStartedActivity(),
				gallery.getString(R.string.menu_share_confirm), text);
	}

	@Test
	public void sinaTextIsCutTo140() {
		TorriNo gallery = App.start();
		String text140 = "x".repeat(140);
		// Exactly 140 characters pass unchanged. 141 are cut to 137 plus "...", which is 140 in
		// all.
		gallery.shareOptions(text140);
		App.choose(R.id.sinaTxt);
		assertEquals("share text: " + text140, lastShared());

		gallery.shareOptions("y".repeat(141));
		App.choose(R.id.sinaTxt);
		assertEquals("share text: " + "y".repeat(137) + "...", lastShared());
	}

	@Test
	public void sinaPictureSharesThePickedPicture() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TorriNo gallery = App.start();
		App.menu(gallery, R.string.menu_share);
		App.choose(R.id.sinaImg);
		// Picture 1 is shared with an empty text, and the logged size must equal its PNG encoding,
		// so the opener sends PNG bytes of the picked picture.
		assertEquals("share picture: " + png(gallery, 1) + " bytes, text: ", pick(gallery, 1));
	}

	@Test
	public void sinaPictureWithoutStorageAPickOrItsFileSharesNothing() {
		// With storage removed, only a toast appears and no picker is started.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		TorriNo gallery = App.start();
		App.menu(gallery, R.string.menu_share);
		App.choose(R.id.sinaImg);
		assertEquals(gallery.getString(R.string.weibo_save_sdcard_state),
				ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(gallery).peekNextStartedActivity());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		App.menu(gallery, R.string.menu_share);
		App.choose(R.id.sinaImg);
		Intent started = shadowOf(gallery).getNextStartedActivity();
		SharePicActivity picker = Robolectric.buildActivity(SharePicActivity.class, started)
				.setup().get();
		// Backing out gives a cancelled result with no intent. The opener then shows
		// weibo_not_select_pic and shares nothing.
		picker.onBackPressed();
		assertTrue(picker.isFinishing());
		shadowOf(gallery).receiveResult(started, shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
		assertEquals(gallery.getString(R.string.weibo_not_select_pic),
				ShadowToast.getTextOfLatestToast());
		assertNull(lastShared());

		// An OK result that names a file that does not exist must also share nothing.
		shadowOf(gallery).receiveResult(started, Activity.RESULT_OK,
				new Intent().putExtra(Const.SELECTEDPIC, "/sdcard/gone.png"));
		assertNull(lastShared());
	}

	@Test
	public void onlineShareButtonSharesByMailAndSinaPicture() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TorriNo gallery = App.start();
		App.menu(gallery, R.string.menu_online);
		OnLineActivity online = App.open(gallery, OnLineActivity.class);
		// OnLineActivity's share button opens the same choice dialog, but its mail uses mail_title
		// and share_anything.
		online.findViewById(R.id.online_rl_share).performClick();
		App.choose(R.id.mail);
		assertMail(shadowOf(online).getNextStartedActivity(),
				online.getString(R.string.mail_title), online.getString(R.string.share_anything));

		online.findViewById(R.id.online_rl_share).performClick();
		App.choose(R.id.sinaImg);
		// Position 2 is used here, so the test fails if the opener shares a fixed picture instead
		// of the one picked.
		assertEquals("share picture: " + png(online, 2) + " bytes, text: ", pick(online, 2));
	}

	/** Picks a picture in the SharePicActivity that the opener started, and hands back its result. */
	static String pick(Activity opener, int position) {
		// The picker must be started for a result, with request code Const.INT_RESULT.
		IntentForResult started = shadowOf(opener).getNextStartedActivityForResult();
		assertEquals(Const.INT_RESULT, started.requestCode);
		SharePicActivity picker = Robolectric.buildActivity(SharePicActivity.class, started.intent)
				.setup().get();
		Gallery pictures = picker.findViewById(R.id.sharepic_gallery);
		// Gallery children cover only the visible positions, so the child index is the position
		// minus the first visible one; position 2 with first visible 1 is child 1.
		pictures.performItemClick(pictures.getChildAt(position - pictures.getFirstVisiblePosition()),
				position, position);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals(String.valueOf(ImageAdapter.drawableImages.get(position)),
				result.getStringExtra(Const.SELECTEDPIC));
		// This runs the opener's result handling. The share must happen within this call, since
		// the log is read straight after with no idle.
		shadowOf(opener).receiveResult(started.intent, Activity.RESULT_OK, result);
		return lastShared();
	}

	static int png(Activity activity, int position) {
		Bitmap picture = GalleryTest.picture(activity, position);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// PNG is lossless and ignores the quality argument; only the encoded size is compared.
		picture.compress(Bitmap.CompressFormat.PNG, 100, bytes);
		return bytes.size();
	}

	static void assertMail(Intent chooser, String subject, String text) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertEquals(subject, mail.getCharSequenceExtra(Intent.EXTRA_SUBJECT).toString());
		assertEquals(text, mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** What the Sina stand-in was handed last. */
	static String lastShared() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UMSnsService");
		// Gives null when nothing has been logged under the tag in this test.
		return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
	}
}
