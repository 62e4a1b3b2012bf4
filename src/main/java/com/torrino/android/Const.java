/*
 * Holds constants shared across the app: a request code, preference and extra keys, shortcut flags
 * and Sina app settings, plus one file-name test used when sharing pictures.
 */
package com.torrino.android;

public class Const {

	/**
	 * Request code for opening SharePicActivity. It is matched again in the
	 * onActivityResult of TorriNo and OnLineActivity.
	 */
	public static final int INT_RESULT = 0x97;

	// 新浪微博开放平台的app_key和app_secret
	public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
	public static final String SINA_APP_SECRET = "YOUR_SINA_APP_SECRET";

	// RedirectUrl是访问新浪微博开放平台web网站自定义的回调地址。
	public static String URL_ACTIVITY_CALLBACK  = "weiboandroidsdk://TorriNoActivityCallBack";
	
	public static String SINNA_WEIBO = "sina";
	
	public static String PREFS_NAME = "TorriNoActivity";
	
	public static String PREF_PREFIX_KEY = "prefix_";
	
	public static String INSTALL_DAY = "InstallDay";
	
	/** 想要多少的点数 */
	public static int needPoint = 20;
	
	public static long ShowPointDays = 10;
	
	public static String SHORT_CUT = "Shortcut";
	public static String SHORT_CUT_CREATED = "0";
	public static String SHORT_CUT_NO_CREATE = "1";
	public static String SHORT_CUT_NEXT_TIME = "2";
	
	public static String SELECTEDPIC = "selectedpic";

	/**
	 * 判断是否为原始文件
	 * 
	 * @param strFileName 所要判断的文件名称
	 */
	public static boolean isRawFile(String strFileName) {
		// Takes the text after the last dot, lowercased, and returns true unless it is jpg, gif,
		// png, jpeg or bmp. With no dot, lastIndexOf gives -1, so the whole name is tested:
		// "photo.JPG" gives "jpg" and false, while a bare number such as "2131034112" gives true.
		boolean isRaw = true;
		String strEnd = strFileName.substring(strFileName.lastIndexOf(".") + 1, strFileName.length()).toLowerCase();
		boolean isExcept = strEnd.equals("jpg") 
			|| strEnd.equals("gif") 
			|| strEnd.equals("png")
			|| strEnd.equals("jpeg") 
			|| strEnd.equals("bmp");
		if (isExcept) {
			isRaw = false;
		}
		return isRaw;
	}

}
