package com.torrino.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

/**
 * 欢迎界面。
 */
public class LoadingActivity extends Activity {

	/* 显示主界面消息 */
	private static int MSG = 1;

	/**
	 * Handler: 收到消息后跳转到主界面.
	 */
	private final Handler mHandler = new Handler() {
		@Override
        public void handleMessage(Message msg) {
            // Only MSG leads to the main screen. Calling finish takes the splash off the back
            // stack, so Back does not return to it.
            if (msg.what == MSG) {
                // 跳转到主界面
            	Intent intent = new Intent(LoadingActivity.this,TorriNo.class);
            	startActivity(intent);
            	// 关闭loading activity
            	finish();
            }
        }
	};

    /**
     * Splash screen: full screen with no title bar. The main screen opens 1500 ms after creation.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, or the framework throws.
        super.onCreate(savedInstanceState);
        // 设置全屏
        // 去掉title
 		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
 		// 去掉信息栏
 		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
 				WindowManager.LayoutParams.FLAG_FULLSCREEN);
 		// 加载对应的xml
        setContentView(R.layout.loading);
        // 延时跳转到主界面
        mHandler.sendEmptyMessageDelayed(MSG, 1500);
    }

    /**
     * Back during the delay closes the splash, so the main screen must not open after it.
     */
    @Override
    protected void onDestroy() {
        mHandler.removeMessages(MSG);
        super.onDestroy();
    }
}
