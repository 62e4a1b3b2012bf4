/*
 * Shows a static about screen. onCreate inflates the about layout and fills its text view with the
 * assets file about.txt, read as UTF-8. It then turns the URLs, mail addresses, phone numbers and
 * map addresses in that text into tappable links, and Back just finishes the activity.
 */
package com.torrino.android;

import android.app.Activity;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 关于应用Activity。
 */
public class AboutActivity extends Activity {
	
	public Boolean isShowPoint = false;

	/* 文件编码 */
	private String ENCODING = "UTF-8";
	/* about文件名 */
	private String ABOUT = "about.txt";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		// 初始化内容
		initAbout();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

	/**
	 * 初始化内容
	 */
	private void initAbout() {
		TextView txtAbout = (TextView) findViewById(R.id.txtAbout);
		// 从文件中取得内容
		txtAbout.setText(getContentFromFile(ABOUT));
		// URL:1,邮件:2,电话:4,地图:8 全部:15
		Linkify.addLinks(txtAbout, Linkify.ALL);
	}

	/**
	 * 获取文件内容
	 * 
	 * @param fileName assets中的文件名
	 * @return 文件内容
	 */
	private String getContentFromFile(String fileName) {
		// Returns the whole file with CRLF after every line, the last one included. On IOException
		// the stack trace is printed and the empty string is returned, because content is only
		// assigned after the full read.
		String content = "";
		StringBuffer sb = new StringBuffer();
		try {
			InputStream is = getAssets().open(fileName);
			BufferedReader br = new BufferedReader(
					new InputStreamReader(is, ENCODING));
			String line = null;
			while ((line = br.readLine()) != null) {
				sb.append(line);
				 sb.append("\r\n");
			}
			content = sb.toString();
			if (br != null) {
				br.close();
			}
			if (is != null) {
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return content;
	}

}
