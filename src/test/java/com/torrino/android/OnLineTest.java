/*
 * Robolectric tests of OnLineActivity, the web page screen opened from the gallery's online menu
 * item. Site serves local pages so that loading can succeed, or fail when it is not started. The
 * tests fire the WebViewClient and WebChromeClient callbacks by hand and check the loaded URL, the
 * progress dialog, JavaScript dialogs, history navigation and menu items. The @After hook stops
 * the server, which frees its fixed port for the next test.
 */
package com.torrino.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import site.Site;

@RunWith(RobolectricTestRunner.class)
public class OnLineTest {

	private HttpServer site;

	@After
	public void stopSite() {
		// Only tests that start Site set the field; the others leave it null.
		if (site != null) {
			site.stop(0);
		}
	}

	private OnLineActivity open() {
		TorriNo gallery = App.start();
		App.menu(gallery, R.string.menu_online);
		return App.open(gallery, OnLineActivity.class);
	}

	private static String page(OnLineActivity online) {
		return shadowOf(webView(online)).getLastLoadedUrl();
	}

	private static WebView webView(OnLineActivity online) {
		return online.findViewById(R.id.online_webView);
	}

	@Test
	public void onlineLoadsTheSiteWithAHintWhileItLoads() throws Exception {
		site = Site.start();
		OnLineActivity online = open();
		String url = online.getString(R.string.url_online);
		// With the site up, the activity loads url_online on its own. The loading hint below still
		// needs onPageStarted to be called by hand.
		assertEquals(url, page(online));

		ShadowWebView web = shadowOf(webView(online));
		web.getWebViewClient().onPageStarted(webView(online), url, null);
		assertTrue(online.progressDialog.isShowing());
		// The progress message may be any entry of weibo_entrence, so membership is checked rather
		// than one fixed text.
		assertTrue(Arrays.asList(online.getResources().getStringArray(R.array.weibo_entrence))
				.contains(shadowOf(online.progressDialog).getMessage().toString()));
		web.getWebViewClient().onPageFinished(webView(online), url);
		assertFalse(online.progressDialog.isShowing());

		String link = url.replace("index.html", "more.html");
		// A followed link is taken over by the activity: it returns true and loads the link in the
		// same view. A load error on that link then switches the view to url_404.
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView(online), link));
		assertEquals(link, page(online));
		web.getWebViewClient().onReceivedError(webView(online), -2, "lost", link);
		assertEquals(online.getString(R.string.url_404), page(online));
	}

	@Test
	public void siteDownOrMissingPageShowsTheFaultPage() throws Exception {
		// No server is running yet, so the activity falls back to url_404 from the start.
		OnLineActivity down = open();
		assertEquals(down.getString(R.string.url_404), page(down));

		site = Site.start();
		// The root handler is replaced by one that answers 500 with no body, to show that an error
		// status also leads to the fault page.
		site.removeContext("/");
		site.createContext("/", exchange -> {
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		OnLineActivity online = open();
		assertEquals(online.getString(R.string.url_404), page(online));
	}

	@Test
	public void jsAlertAndConfirmBecomeDialogsThatBackCancels() {
		OnLineActivity online = open();
		boolean[] confirmed = new boolean[1];
		// The array lets the lambda record the result, which the positive button must set to true.
		JsResult alert = new JsResult(result -> confirmed[0] = result.getResult());
		assertTrue(shadowOf(webView(online)).getWebChromeClient()
				.onJsAlert(webView(online), "", "Hello", alert));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Hello", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.idle(0);
		assertTrue(confirmed[0]);

		JsResult confirm = new JsResult(result -> { });
		assertTrue(shadowOf(webView(online)).getWebChromeClient()
				.onJsConfirm(webView(online), "", "Sure?", confirm));
		// Negative on a confirm and back on an alert must both cancel their JsResult.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE)
				.performClick();
		App.idle(0);
		assertTrue(shadowOf(confirm).wasCancelled());

		JsResult dismissed = new JsResult(result -> { });
		shadowOf(webView(online)).getWebChromeClient().onJsAlert(webView(online), "", "Bye", dismissed);
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		App.idle(0);
		assertTrue(shadowOf(dismissed).wasCancelled());
	}

	@Test
	public void beforeBackAndNextWalkTheHistoryThenClose() {
		OnLineActivity online = open();
		ShadowWebView web = shadowOf(webView(online));
		// Two entries allow one step back and then one forward. The second forward has no later
		// entry, so it must not call goForward again.
		web.pushEntryToHistory("file:///android_asset/404.html");
		web.pushEntryToHistory("file:///android_asset/404.html#2");
		online.findViewById(R.id.online_rl_before).performClick();
		assertEquals(1, web.getGoBackInvocations());
		online.findViewById(R.id.online_rl_next).performClick();
		assertEquals(1, web.getGoForwardInvocations());
		online.findViewById(R.id.online_rl_next).performClick();
		assertEquals(1, web.getGoForwardInvocations());
		// The back key goes back while history allows and finishes the activity once it can't.
		online.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(2, web.getGoBackInvocations());
		assertFalse(online.isFinishing());
		online.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(online.isFinishing());

		// With no history, the before button finishes the activity instead of going back.
		OnLineActivity again = open();
		again.findViewById(R.id.online_rl_before).performClick();
		assertTrue(again.isFinishing());
	}

	@Test
	public void menuHelpOpensAboutAndMenuBackCloses() {
		OnLineActivity online = open();
		// Help starts AboutActivity on top and leaves this screen open; only the back item
		// finishes it.
		App.menu(online, R.string.menu_help);
		assertNotNull(App.open(online, AboutActivity.class));
		assertFalse(online.isFinishing());
		App.menu(online, R.string.menu_back);
		assertTrue(online.isFinishing());
	}
}
