/*
 * Hosts a WebView for an online page and lets the user share text or a picture by SMS, mail or the
 * Umeng SNS service. onCreate probes the page with tryOnLine and loads either it or the fallback
 * page. CheckView keeps navigation inside the WebView and ties the shared progressDialog to page
 * start and finish, while MyWebChromeClient turns JS dialogs into native ones and drives the
 * title-bar progress. Picture sharing runs through SharePicActivity: its chosen path returns in
 * onActivityResult under Const.INT_RESULT and goes through share2Sina to shareTxtImg.
 */
package com.torrino.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.api.sns.UMSnsService;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class OnLineActivity extends Activity {
	private WebView onLineWebView = null;
	private ClipboardManager clipboard;
	/**
	 * Created in onCreate before the WebView clients are set, because CheckView reads it on every
	 * page start and finish.
	 */
	public ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws; it enables the title-bar progress
		// that onProgressChanged updates.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.online);

		// 取得微网页入口随机提示文字
		String[] msg = this.getResources().getStringArray(
				R.array.weibo_entrence);
		Random random = new Random();
		// nextInt(msg.length) yields an index from 0 to length-1, so the array must not be empty.
		int arrayId = random.nextInt(msg.length);

		progressDialog = new ProgressDialog(this);
		// 设置等待提示文字
		progressDialog.setMessage(msg[arrayId]);

		onLineWebView = (WebView) findViewById(R.id.online_webView);
		onLineWebView.getSettings().setJavaScriptEnabled(true);
		onLineWebView.getSettings().setDefaultTextEncodingName("utf-8");
		onLineWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		onLineWebView.getSettings()
				.setJavaScriptCanOpenWindowsAutomatically(true);
		// The clients are set before any loadUrl, so the first page already shows and dismisses
		// the dialog.
		onLineWebView.setWebViewClient(new CheckView());
		onLineWebView.setWebChromeClient(new MyWebChromeClient());

		// 读取在线资源
		try {
			// 能够连接资源的场合，读取指定在线资源
			if (tryOnLine(getText(R.string.url_online).toString())) {
				onLineWebView.loadUrl(getText(R.string.url_online).toString());
			} else {
				// 无法连接资源的场合，读取指定故障提示文件
				onLineWebView.loadUrl(getText(R.string.url_404).toString());
			}
		} catch (Exception e) {

			Toast.makeText(this, R.string.check_hint, Toast.LENGTH_LONG).show();
		}

		// 分享按钮
		TextView tvShare = (TextView) findViewById(R.id.online_rl_share);
		tvShare.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				shareOptions(getText(R.string.share_anything).toString());
			}
		});

		// 后退按钮
		TextView tvBefore = (TextView) findViewById(R.id.online_rl_before);
		tvBefore.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Mirrors the hardware Back key: it walks the history and closes the screen at the
				// first page.
				if (onLineWebView.canGoBack()) {
					onLineWebView.goBack();
				} else {
					finish();
				}
			}
		});

		// 前进按钮
		TextView tvNext = (TextView) findViewById(R.id.online_rl_next);
		tvNext.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// At the end of the history this button does nothing.
				if (onLineWebView.canGoForward()) {
					onLineWebView.goForward();
				}
			}
		});
	}

	/**
	 * 分享内容选择框
	 * 
	 * @param strContent
	 *            分享内容
	 */
	public void shareOptions(final String strContent) {
		View contentView = getLayoutInflater().inflate(R.layout.share, null);
		final RadioButton mRadioButtonMsg = (RadioButton) contentView
				.findViewById(R.id.message);
		final RadioButton mRadioButtonMail = (RadioButton) contentView
				.findViewById(R.id.mail);
		final RadioButton mRadioButtonSinaTxt = (RadioButton) contentView
				.findViewById(R.id.sinaTxt);
		final RadioButton mRadioButtonSinaImg = (RadioButton) contentView
				.findViewById(R.id.sinaImg);
		RadioGroup mRadioGroup = (RadioGroup) contentView
				.findViewById(R.id.myRadioGroupShare);
		final AlertDialog dialog = new AlertDialog.Builder(this)
				.create();
		dialog.setTitle(getText(R.string.menu_share_confirm));
		dialog.setView(contentView);
		dialog.show();

		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
						// The dialog is closed on the first checked button, so one pick triggers
						// exactly one share action.
						dialog.dismiss();
						// 分享短信
						if (checkedId == mRadioButtonMsg.getId()) {
							sendSMS(strContent);
						}
						// 分享邮件
						else if (checkedId == mRadioButtonMail.getId()) {
							sendEmail(strContent);
						}
						// 分享文字到新浪微博
						else if (checkedId == mRadioButtonSinaTxt.getId()) {
							String strTmp = strContent;
							// Keeps the text within 140 characters: a 200-character string becomes
							// its first 137 characters plus "...", 140 in all.
							if (strContent.length() > 140) {
								strTmp = strContent.substring(0, 137) + "...";
							}
							share2Sina(strTmp, null);
						}
						// 分享图片到新浪微博
						else if (checkedId == mRadioButtonSinaImg.getId()) {
							//如果没有插入SD卡直接退出
							if (!Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {
								Toast.makeText(getApplicationContext(),
										R.string.weibo_save_sdcard_state,
										Toast.LENGTH_LONG).show();
								return;
							}

							Intent picIntent = new Intent();
							picIntent.setClass(getApplicationContext(),
									SharePicActivity.class);
							// The chosen picture comes back in onActivityResult under this same
							// request code.
							startActivityForResult(picIntent, Const.INT_RESULT);
						}
					}
				});

	}

	/***
	 * 拷贝内容。
	 * 
	 * @param text
	 *            传入信息。
	 */
	private void copyMsg(String text) {
		clipboard.setText(text);
	}

	/**
	 * 发送email。
	 * 
	 * @param text
	 *            传入信息。
	 */
	private void sendEmail(String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type narrows the chooser to apps that send mail.
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_SUBJECT, getText(R.string.mail_title));
		intent.putExtra(Intent.EXTRA_TEXT, text);
		startActivity(Intent.createChooser(intent, "Select email application."));
	}

	/**
	 * 发送短消息。
	 * 
	 * @param text
	 *            传入信息。
	 */
	private void sendSMS(String text) {
		// An empty smsto: address lets the SMS app ask for the recipient, while the body is passed
		// in the sms_body extra.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", text);
		startActivity(intent);
	}

	private void share2Sina(String txt,String strPicPath) {
		// 分享文字
		if (strPicPath == null || strPicPath.trim().length() == 0) {
			shareTxt(txt);
		} 
		// 分享图片
		else {
			shareTxtImg(txt,strPicPath);
		}
	}

	/**
	 * 分享文字到新浪微博
	 * @param txt
	 */
	private void shareTxt(String txt) {
		UMSnsService.share(this, txt, null);
	}

	/**
	 * 分享图片到新浪微博
	 * @param txt
	 * @param strPicPath
	 */
	private void shareTxtImg(String txt,String strPicPath) {
		BufferedInputStream bis = null;
		try {
			// A true result means the path is not an image file name, so it is read as a raw
			// resource id; "2131034112", for example, opens that raw resource.
			if (Const.isRawFile(strPicPath)){
				bis = new BufferedInputStream(getResources().openRawResource(Integer.valueOf(strPicPath)));
			} else {
				bis = new BufferedInputStream(new FileInputStream(strPicPath));
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// decodeStream returns null for data it cannot decode; that case is handled below.
		Bitmap bmp = BitmapFactory.decodeStream(bis);
		try {
			if (bis != null) {
				bis.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 图片无法解码时不分享
		if (bmp == null) {
			return;
		}
        ByteArrayOutputStream stream=new ByteArrayOutputStream();
        // The picture is re-encoded as PNG, for which the quality 100 has no effect because PNG is
        // lossless. The bitmap is recycled once its bytes have been taken.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] picture = stream.toByteArray();
        if (bmp!=null && !bmp.isRecycled()){
        	bmp.recycle();
        }
        
		UMSnsService.share(this, picture, txt, null);
	}

	 @Override
	 protected void onActivityResult(int requestCode,
			 int resultCode,
			 Intent data) {
		 //处理返回的结果
		 switch (requestCode) {
			 case Const.INT_RESULT: {
				 // If data is null the exception is caught and a toast shown, and the path stays
				 // empty, so nothing is shared. A picked picture is shared with empty text.
				 String strTmpPath = "";
				 try {
					 strTmpPath = data.getStringExtra(Const.SELECTEDPIC);
				 } catch (Exception e) {
					 Toast.makeText(this, getResources().getString(R.string.weibo_not_select_pic),
							 Toast.LENGTH_SHORT)
					 .show();
				 }
				 
				 if (!TextUtils.isEmpty(strTmpPath)) {
					 share2Sina("", strTmpPath);
				 }
				 
				 // super is only called for this request code; other codes fall through the
				 // switch.
				 super.onActivityResult(requestCode, resultCode, data);
				 break;
			 }
		 }
	 }

	/**
	 * 判断网络是否已连接。
	 * 
	 * @param strUrl
	 *            资源路径。
	 * @return true：网络已连接。false：网络未连接。
	 */
	private Boolean tryOnLine(String strUrl) {
		// Checks in two steps. The first is a URLConnection connect with a 7000 ms timeout, where
		// any failure returns false at once. The second is a GET through HttpClient, which returns
		// true only for status 200. A reply of 404, for example, returns false, and onCreate then
		// loads url_404.
		URL url = null;
		URLConnection connection = null;
		try {
			url = new URL(strUrl);
			// 打开http连接
			connection = url.openConnection();
			// 设置连接超时
			connection.setConnectTimeout(7000);
			// 开始连接
			connection.connect();
		} catch (Exception ex) {
			return false;
		}

		HttpGet httpGet = new HttpGet(strUrl);
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				return true;
			}
		} catch (Exception e) {

		}
		return false;
	}

	/**
	 * 字符串转换。
	 * 
	 * @param inputStream
	 *            传入流。
	 * @return 转换后的字符串。
	 */
	public String convertToString(InputStream inputStream) {
		// Each line gets "\n" appended, so the result ends with a newline even if the stream did
		// not. A read error returns the lines read so far.
		StringBuffer string = new StringBuffer();
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				inputStream));
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				string.append(line + "\n");
			}
		} catch (IOException e) {

		}
		return string.toString();
	}

	/**
	 * 按键监听。
	 * 
	 * @param keyCode
	 *            按键代号。
	 * @param event
	 *            事件代号。
	 * @return true：按键事件已处理。false：按键事件未处理。
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both Back cases return true. Back steps back in the WebView history and closes the
		// activity only at the first page.
		if (keyCode == KeyEvent.KEYCODE_BACK && onLineWebView.canGoBack()) {
			onLineWebView.goBack();
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				&& !onLineWebView.canGoBack()) {
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}

	/**
	 * ActivityMenu 设定。
	 * 
	 * @param menu
	 *            Menu
	 * @return true:显示当前menu。false:不显示当前menu。
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Ids FIRST+1 and FIRST+2 are matched in onOptionsItemSelected; the first opens
		// AboutActivity.
		menu.add(Menu.NONE, Menu.FIRST + 1, 0,
				getText(R.string.menu_help));
		menu.add(Menu.NONE, Menu.FIRST + 2, 1,
				getText(R.string.menu_back));
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * ActivityMenu 选择监听。
	 * 
	 * @param item
	 *            MenuItem
	 * @return true:执行后续处理。false:不执行后续处理。
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// 用户按下关于菜单的场合
		if (item.getItemId() == Menu.FIRST + 1) {
			Intent intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
			// 用户按下返回菜单的场合
		} else if (item.getItemId() == Menu.FIRST + 2) {
			finish();
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Dialog OnCreate 处理
	 * 
	 * @param id
	 *            对话框标识
	 * @return Dialog
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch (id) {
		// The dialog id is the string resource id R.string.loading. A random entrance message is
		// picked each time the dialog is created.
		case R.string.loading:
			// 获取entrance内容
			String[] msg = this.getResources().getStringArray(R.array.entrence);
			// 随机显示一条entrance条目
			Random random = new Random();
			int arrayId = random.nextInt(msg.length);
			dialog = new ProgressDialog(this);
			// 设置等待提示文字
			((ProgressDialog) dialog).setMessage(msg[arrayId]);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	private class CheckView extends WebViewClient {

		@Override
        public void onPageFinished(WebView view, String url) {
			// Hides the wait dialog once any page, the fallback page included, has finished
			// loading.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
            super.onPageFinished(view, url);
        }
		
	    @Override  
	    public void onPageStarted(WebView view, String url, Bitmap favicon) { 
	    	// No show while the activity is finishing, since its window may already be gone.
	    	if (!progressDialog.isShowing() 
	    			&& !OnLineActivity.this.isFinishing()) {
		    	progressDialog.show();
	    	}
	        super.onPageStarted(view, url, favicon);  
	    } 	

		// 在当前WebView中打开链接
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps every link inside this WebView rather
			// than handing it to a browser.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// 证书错误时取消加载
			super.onReceivedSslError(view, handler, error);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Any load error replaces the page with the url_404 page.
			view.loadUrl(getText(R.string.url_404).toString());
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	private class MyWebChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			// JS alerts become native dialogs. The JsResult must be confirmed or cancelled, or the
			// page stays blocked, so Back cancels it too. Returning true marks the alert as handled.
			new AlertDialog.Builder(OnLineActivity.this).setTitle("App Titler")
					.setMessage(message).setPositiveButton(
							android.R.string.ok,
							new AlertDialog.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result.confirm();
								}
							}).setNegativeButton(android.R.string.cancel,
							new AlertDialog.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									result.cancel();
								}
							}).setOnCancelListener(
							new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog) {
									result.cancel();
								}
							}).create().show();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result) {
			// Same dialog as onJsAlert. OK makes the page's confirm() return true; Cancel or Back
			// makes it return false.
			new AlertDialog.Builder(OnLineActivity.this).setTitle("App Titler")
					.setMessage(message).setPositiveButton(
							android.R.string.ok,
							new AlertDialog.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result.confirm();
								}
							}).setNegativeButton(android.R.string.cancel,
							new AlertDialog.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									result.cancel();
								}
							}).setOnCancelListener(
							new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog) {
									result.cancel();
								}
							}).create().show();
			return true;
		}

		@Override
		public void onProgressChanged(WebView view, int progress) {
			// WebView reports 0 to 100, while the window progress runs 0 to 10000, so 45 becomes
			// 4500 and 100 reaches 10000.
			OnLineActivity.this.getWindow().setFeatureInt(
					Window.FEATURE_PROGRESS, progress * 100);
			super.onProgressChanged(view, progress);
		}
	}

}
