package com.umeng.api.sns;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng social SDK, which posts to Sina Weibo after a sign-in. No registry serves
 * it and a sign-in service is not rebuilt here: this posts nothing and only logs what it was
 * handed, under the tag "UMSnsService".
 */
public class UMSnsService {

	private static final String TAG = "UMSnsService";

	/** Would post a text. */
	public static void share(Context context, String text, Object listener) {
		Log.i(TAG, "share text: " + text);
	}

	/** Would post a picture with a text. */
	public static void share(Context context, byte[] picture, String text, Object listener) {
		Log.i(TAG, "share picture: " + picture.length + " bytes, text: " + text);
	}
}
