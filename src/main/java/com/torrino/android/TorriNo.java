/*
 * Runs a full-screen picture viewer that pages through the drawable ids in
 * ImageAdapter.drawableImages and offers save, wallpaper, share, about, online and exit actions.
 * The Gallery holds the selection: the previous and next buttons and the swipe listener call
 * setSelection on it, and its selection callback onItemSelected stores the index in selectedTag
 * and calls zoomScreen to draw that image, scaled to the screen, into switchView. Menu actions
 * read selectedTag to pick the resource id they work on. Dialogs built from radio-group layouts
 * drive exit, shortcut creation and sharing. The shortcut answer is kept in SharedPreferences, and
 * onCreate shows that dialog only while the stored value equals SHORT_CUT_NEXT_TIME.
 */
package com.torrino.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.umeng.api.sns.UMSnsService;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 星星美图，有美图放大浏览、保存、分享、设置壁纸等功能
 * 
 */
public class TorriNo extends Activity implements ViewSwitcher.ViewFactory,
		AdapterView.OnItemSelectedListener, View.OnClickListener {

	/**
	 * 下一个按钮的id
	 */
	private static final int BUTTON_DOWN_ID = R.id.imageView2;
	/**
	 * 上一个按钮的id
	 */
	private static final int BUTTON_UP_ID = R.id.imageView1;

	/**
	 * 定义图片显示索引
	 */
	private int selectedTag = 0;
	/**
	 * 图片资源id
	 */
	private int imgid;
	/**
	 * 图片名称
	 */
	private String imgname;
	/**
	 * bitmap 图片
	 */
	private Bitmap bitmap;
	Intent intent;

	/**
	 * Holds the current selection; the button and swipe handlers move by calling setSelection on
	 * it.
	 */
	private Gallery mGallery;
	private ImageSwitcher mSwitcher;
	/**
	 * 上一个按钮
	 */
	private ImageView pre;
	/**
	 * 下一个按钮
	 */
	private ImageView next;
	private ImageView more;
	/**
	 * 显示当前选中的图片
	 */
	private ImageView mSwitchView;
	/**
	 * 存储每个图片的id
	 */
	private ArrayList<Integer> drawableImages;

	private RadioGroup mRadioGroup;// 声明单选按钮组
	private RadioGroup mShortCutRadioGroup;// 声明快捷方式单选按钮组
	private RadioButton mRadioButtonExit;// 声明单选按钮-退出
	private RadioButton mRadioButtonCancel;// 声明单选按钮-取消
	private RadioButton mRadioButtonViewPoint; // 查看积分
	private RadioButton mRadioButtonSpendPoint; // 消费积分

	// 屏幕宽、高
	private float screenWidth = 0;
	/**
	 * Set in onCreate to five sevenths of the display height; both sizes are floats so the ratios
	 * in zoomScreen are not integer divisions.
	 */
	private float screenHeight = 0;

	/**
	 * 添加onTouch
	 */
	private int downX = 0;// 触屏时的X起始坐标
	/**
	 * downX is recorded on ACTION_DOWN and compared with upX on ACTION_UP; a horizontal gap of
	 * more than 100 px counts as a swipe.
	 */
	private int upX = 0; // 触屏停止时的X终点
	
	// 菜单项名称
	/**
	 * 保存
	 */
	private static final int MENU_SAVE = Menu.FIRST + 1;
	/**
	 * 设置为壁纸
	 */
	private static final int MENU_WALLPAPER = Menu.FIRST + 2;
	/**
	 * 分享
	 */
	private static final int MENU_SHARE = Menu.FIRST + 3;
	
	/**
	 * 退出
	 */
	private static final int MENU_EXIT = Menu.FIRST + 4;
	
	/**
	 * 关于
	 */
	private static final int MENU_ABOUT = Menu.FIRST + 5;
	
	/**
	 * 在线应用
	 */
	private static final int MENU_ONLINE = Menu.FIRST + 6;
	
	/**
	 * 显示Toast
	 * 
	 * @param str
	 *            内容
	 */
	public void DisplayMyToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_LONG).show();
	}

	/**
	 * 退出用户选择(添加一个菜单组)
	 */
	public void exitOptions() {
		// 加载布局到一个contentView,并将该contentView作为dialog的View
		View contentView = this.getLayoutInflater().inflate(R.layout.exit, null);
		mRadioButtonExit = (RadioButton) contentView.findViewById(R.id.exit);
		mRadioButtonCancel = (RadioButton) contentView.findViewById(R.id.cancel);
		
		mRadioGroup = (RadioGroup) contentView.findViewById(R.id.myRadioGroup);
		// The dialog closes as soon as any option is checked; only the exit button finishes the
		// activity, and any other choice just leaves the viewer open.
		AlertDialog dialog = new AlertDialog.Builder(TorriNo.this).create(); // 创建提示
		dialog.setTitle("Exit");
		dialog.setView(contentView);
		dialog.show();

		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						dialog.dismiss();// 关闭对话框
						switch (checkedId) {// 获取点击哪个按钮
						case R.id.exit:// 退出
							finish();
							break;
						}
					}
				});
	}

	/**
	 * Called by the ImageSwitcher once setFactory has run in onCreate, to build its child views;
	 * each is a wrap-content ImageView that fits images centred.
	 */
	@Override
	public View makeView() {
		// 给ViewSwitcher提供方法，让它可以创建用来显示切换用的View
		ImageView iSwitcher = new ImageView(this);
		// 设置显示效果
		iSwitcher.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		iSwitcher.setScaleType(ImageView.ScaleType.FIT_CENTER);
		return iSwitcher;
	}

	/**
	 * Steps selectedTag with wrap-around and hands it to the Gallery, whose selection callback
	 * redraws; with 5 images, next from index 4 gives 5, wrapped to 0, and previous from 0 gives
	 * -1, wrapped to 4.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case BUTTON_DOWN_ID:// 点击下一页
			selectedTag++;
			if (selectedTag >= drawableImages.size()) {
				selectedTag = 0;
			}
			mGallery.setSelection(selectedTag, true);
			break;
		case BUTTON_UP_ID:// 点击上一页
			selectedTag--;
			if (selectedTag < 0) {
				selectedTag = drawableImages.size() - 1;
			}
			mGallery.setSelection(selectedTag, true);
			break;
		}
	}

	/**
	 * Called when the activity is first created.
	 * 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 全屏设置
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
		// The no-title request has to come before setContentView, or the window feature call
		// fails.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);

		// 初始化Intent
		intent = new Intent();

		pre = (ImageView) findViewById(BUTTON_UP_ID);
		next = (ImageView) findViewById(BUTTON_DOWN_ID);

		// 获取屏幕宽高
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		// The product and division are done in int before the float assignment: a 1280-pixel-high
		// display gives 6400 / 7 = 914.
		screenHeight = dm.heightPixels * 5 / 7;
		
		// 使用Gallery实现图片的滑屏效果，ImageAdapter适配器管理图片资源
		mGallery = (Gallery) findViewById(R.id.Gallery01);
		// The adapter supplies the Gallery items; drawableImages below is the adapter's static
		// list, so indexes here and in the adapter refer to the same ids.
		mGallery.setAdapter(new ImageAdapter(this));
		mGallery.setOnItemSelectedListener(this);
		// 初始化存储图片ID的数组
		drawableImages = ImageAdapter.drawableImages;

		// 上一个、下一个按钮
		pre.setId(BUTTON_UP_ID);
		// onClick tells the two buttons apart by these same ids.
		pre.setOnClickListener(this);

		next.setId(BUTTON_DOWN_ID);
		next.setOnClickListener(this);

		/**
		 * 图片切换器
		 */
		mSwitcher = (ImageSwitcher) findViewById(R.id.switcher);
		// The factory must be set before the switcher can create its views through makeView.
		mSwitcher.setFactory(this);
		mSwitcher.setId(R.id.switcher);
		mSwitcher.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.fade_in));
		mSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.fade_out));

		/**
		 * 实现图片的滑动效果
		 */
		mSwitcher.setOnTouchListener(touchlistener);

		mSwitchView = (ImageView) findViewById(R.id.switchView);
		// The switcher and the large image view share one listener, so a swipe on either pages the
		// Gallery.
		mSwitchView.setOnTouchListener(touchlistener);

		SharedPreferences mySharedPreferences = getSharedPreferences(
				Const.PREFS_NAME, Activity.MODE_PRIVATE);
		// With no stored value the default applies, so a first launch counts as 'ask next time'
		// and shows the dialog.
		String strShortcut = mySharedPreferences.getString(Const.SHORT_CUT,
				Const.SHORT_CUT_NEXT_TIME);
		// 尚未选择是否创建快捷方式时询问用户
		if (Const.SHORT_CUT_NEXT_TIME.equals(strShortcut)) {
			shortcutOptions();
		}

	}

	/**
	 * Yes broadcasts the install-shortcut intent pointing at LoadingActivity and stores
	 * SHORT_CUT_CREATED; No stores SHORT_CUT_NO_CREATE; Next time stores nothing, so onCreate asks
	 * again on the next launch.
	 */
	public void shortcutOptions() {
		// 加载布局到一个contentView,并将该contentView作为dialog的View
		View contentView = this.getLayoutInflater().inflate(R.layout.shortcut,
				null);
		RadioButton mRadioButtonShortcutYes = (RadioButton) contentView
				.findViewById(R.id.Shortcut_Yes); // 创建快捷方式

		RadioButton mRadioButtonShortcutNo = (RadioButton) contentView
				.findViewById(R.id.Shortcut_No); // 不创建快捷方式

		RadioButton mRadioButtonShortcutNext = (RadioButton) contentView
				.findViewById(R.id.Shortcut_Next_Time); // 下次再提醒

		mShortCutRadioGroup = (RadioGroup) contentView
				.findViewById(R.id.ShortcutRadioGroup);
		AlertDialog dialog = new AlertDialog.Builder(TorriNo.this).create(); // 创建提示
		dialog.setTitle(getText(R.string.shortcut_title));
		dialog.setView(contentView);
		dialog.show();

		mShortCutRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						dialog.dismiss();// 关闭对话框

						if (checkedId == mRadioButtonShortcutYes.getId()) {// 获取点击哪个按钮
							// 创建快捷方式
							// 填写快捷方式对应的程序的动作，一般为Intent.MAIN_ACTION
							Intent toIntent = new Intent(
									Intent.ACTION_MAIN);
							// 设置快捷方式对应的程序的类别，一般为
							// Intent.CATEGORY_LAUNCHER即此activity会出现在系统的程序列表里面
							toIntent.addCategory(Intent.CATEGORY_LAUNCHER);
							// 设置快捷方式的对应的程序所在的包及应用程序的activity类名
							toIntent.setClass(getApplicationContext(),
									LoadingActivity.class);
							// 设置快捷方式的图标
							Parcelable icon = Intent.ShortcutIconResource
									.fromContext(getApplicationContext(),
											R.drawable.ic_launcher);
							// 创建一个intent对象
							Intent addShortcut = new Intent(
									"com.android.launcher.action.INSTALL_SHORTCUT");
							// 设置快捷方式的名称
							addShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
									getText(R.string.app_name));
							// 设置快捷方式对应执行的intent
							addShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
									toIntent);
							// 设置快捷方式的图标
							addShortcut.putExtra(
									Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
							// 广播通知程序创建快捷方式的图标
							sendBroadcast(addShortcut);

							// Storing any value other than SHORT_CUT_NEXT_TIME keeps onCreate from
							// showing this dialog again.
							SharedPreferences mySharedPreferences = getSharedPreferences(
									Const.PREFS_NAME, Activity.MODE_PRIVATE);
							SharedPreferences.Editor editor = mySharedPreferences
									.edit();
							// 添加key、value
							editor.putString(Const.SHORT_CUT,
									Const.SHORT_CUT_CREATED);
							// 提交所有存入的数据
							editor.commit();
							Toast.makeText(getApplicationContext(),
									getText(R.string.shortcut_to_creater),
									Toast.LENGTH_SHORT).show();
						}

						if (checkedId == mRadioButtonShortcutNo.getId()) {// 获取点击哪个按钮

							SharedPreferences mySharedPreferences = getSharedPreferences(
									Const.PREFS_NAME, Activity.MODE_PRIVATE);
							SharedPreferences.Editor editor = mySharedPreferences
									.edit();
							// 添加key、value
							editor.putString(Const.SHORT_CUT,
									Const.SHORT_CUT_NO_CREATE);
							// 提交所有存入的数据
							editor.commit();
							Toast.makeText(getApplicationContext(),
									getText(R.string.shortcut_no_attention),
									Toast.LENGTH_SHORT).show();

						}

						// No preference write here, so the stored value stays at the default and
						// the question comes back on the next launch.
						if (checkedId == mRadioButtonShortcutNext.getId()) {// 获取点击哪个按钮

							Toast.makeText(getApplicationContext(),
									getText(R.string.shortcut_attention_next_time),
									Toast.LENGTH_SHORT).show();

						}

					}
				});

	}

	/**
	 * 只显示当前选中的图片
	 */
	private void zoomScreen() {
		ImageView mImageView = (ImageView) findViewById(R.id.switchView);
		Integer imageId = ImageAdapter.drawableImages
				.get(selectedTag % drawableImages.size());
		// The full resource is decoded again on every selection.
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), imageId);
		int bmpWidth = bmp.getWidth();
		int bmpHeight = bmp.getHeight();
		/**
		 * 如果原图不小于屏幕宽度，直接显示，否则按屏幕宽、高进行缩放
		 */
		Log.i("zoomScreen", "bmpWidth = " + bmpWidth + ", bmpHeight = "
				+ bmpHeight);
		// Images at least as wide as the screen are shown as decoded, and FIT_XY then stretches
		// them to the view bounds.
		if (screenWidth <= bmpWidth) {// 原图不小于屏幕宽度
			mImageView.setImageBitmap(bmp);
			mImageView.setScaleType(ImageView.ScaleType.FIT_XY);// 设置缩放样式
			// 恢复imageView原始大小
			mImageView.setAdjustViewBounds(true);
			// 在控件选中时，事件回调触摸屏事件
			mImageView.setOnTouchListener(touchlistener);

		} else {// 原图小于屏幕，进行缩放
			// Width and height are scaled separately, so the aspect ratio can change: with a 720
			// px wide screen, screenHeight 914 and a 480x600 image, scaleW is 1.5 and scaleH about
			// 1.52.
			float scaleW = screenWidth / bmpWidth;
			float scaleH = screenHeight / bmpHeight;

			/*
			 * 创建操作图片用的Matrix对象
			 */
			Matrix matrix = new Matrix();
			/*
			 * 设置缩放比例
			 */
			matrix.postScale(scaleW, scaleH);
			/*
			 * 建立新的bitmap对象 在Android平台里，有专门的类去描述和存储一个图像。如果需要操作图片，就首先需要创建一个Bitmap。
			 */
			Bitmap reSizeBmp = Bitmap.createBitmap(bmp, 0, 0, bmpWidth,
					bmpHeight, matrix, true);
			Log.i("zoomScreen", "resizeBmp.bmpWidth = " + reSizeBmp.getWidth()
					+ ", resizeBmp.bmpHeight = " + reSizeBmp.getHeight());
			mImageView.setImageBitmap(reSizeBmp);

			mImageView.setScaleType(ImageView.ScaleType.FIT_XY);// 设置缩放样式
			// 恢复imageView原始大小
			mImageView.setAdjustViewBounds(true);
			// 在控件选中时，事件回调触摸屏事件
			mImageView.setOnTouchListener(touchlistener);
		}
	}

	/**
	 * 调用 onCreateOptionsMenu 方法，将菜单项加入Menu中，并返回true  表示菜单显示出来
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// All items go into group 0; onOptionsItemSelected tells them apart by the MENU_ ids.
		super.onCreateOptionsMenu(menu);
		// groupId, itemId, order, titleRes
		menu.add(0, MENU_SAVE, 0, R.string.menu_save);
		menu.add(0, MENU_WALLPAPER, 0, R.string.menu_wallpaper);
		menu.add(0, MENU_SHARE, 0, R.string.menu_share);
		menu.add(0, MENU_ABOUT, 0, R.string.menu_about);
		menu.add(0, MENU_ONLINE, 0, R.string.menu_online);
		menu.add(0, MENU_EXIT, 0, R.string.menu_exit);

		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// Gallery
	public void onItemSelected(AdapterView<?> adapter, View view, int position,
			long id) {
		// The modulo keeps selectedTag within 0 to size-1 whatever position the Gallery reports,
		// e.g. position 7 with 5 images gives 2.
		selectedTag = position % drawableImages.size();
		zoomScreen();// 只显示选中的图片

		// 日志
		Log.i("lw", String.valueOf(selectedTag));
	}

	/**
	 * 按下返回键时弹出退出选择
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and opens the exit dialog instead of finishing at once; every other key
		// gets the default handling.
		switch (keyCode) {
		// 当用户按下回退键的时候，而不是当用户按键弹起的时候
		case KeyEvent.KEYCODE_BACK:
			exitOptions();
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * 菜单响应事件
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// 保存
		case MENU_SAVE:
			// saveFile builds the file name from imgname, so it has to be set before that call.
			imgname = new RandomString().getRandomString(10, "ilu");
			imgid = ImageAdapter.drawableImages.get(selectedTag);
			try {
				// saveFile decodes imgid itself, replacing the bitmap passed here; on a false
				// return it has already shown the storage toast, so nothing more is shown here.
				if (saveFile(bitmap, imgid)) {
					Toast.makeText(TorriNo.this, R.string.save_sdcard_success,
							Toast.LENGTH_LONG).show();
				}
			} catch (IOException e) {
				
				Toast.makeText(TorriNo.this, R.string.save_sdcard_failed,
						Toast.LENGTH_LONG).show();
			}
			break;

		// 设置为壁纸
		case MENU_WALLPAPER:
			imgname = "img_" + selectedTag;
			/**
			 * 得到选中图片的资源id
			 */
			imgid = ImageAdapter.drawableImages.get(selectedTag);
			// The drawable for the selected id is cast to BitmapDrawable to get a Bitmap for
			// setWallpaper; a failed write arrives as IOException and shows the failure toast.
			BitmapDrawable bmpDraw = (BitmapDrawable) getResources()
					.getDrawable(imgid);
			Bitmap bmp = bmpDraw.getBitmap();
			try {
				setWallpaper(bmp); // 设置壁纸
				Toast.makeText(TorriNo.this, R.string.set_wallpaper_success,
						Toast.LENGTH_LONG).show();
			} catch (IOException e) {
				Toast.makeText(TorriNo.this, R.string.set_wallpaper_failed,
						Toast.LENGTH_LONG).show();
			}
			break;

		// 分享
		case MENU_SHARE:
			imgid = ImageAdapter.drawableImages.get(selectedTag);
			// The text shared is a fixed string resource.
			shareOptions(getResources().getString(R.string.weibo_share_something));
			break;
			
		// 退出
		case MENU_EXIT:
			exitOptions();
			break;
			
		// 关于
		case MENU_ABOUT:
			Intent intent = new Intent(TorriNo.this,AboutActivity.class);  
			startActivity(intent);    // 启动另外一个Activity
			break;
			
		case MENU_ONLINE:
			// About and online open separate activities, and this one stays underneath them.
			Intent intentOK = new Intent(TorriNo.this.getApplicationContext(),
					OnLineActivity.class); // 启动在线应用
			startActivity(intentOK);

			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * 通过Mail客户端发送
	 */
	private void sendEmail(String strContent) {
		// The message/rfc822 type offers the chooser only apps that accept mail.
		Intent it = new Intent(Intent.ACTION_SEND);
		it.setType("message/rfc822");
		it.putExtra(Intent.EXTRA_SUBJECT, getText(R.string.menu_share_confirm));
		it.putExtra(Intent.EXTRA_TEXT, strContent);
		startActivity(Intent.createChooser(it, "Select email application."));

	}

	/**
	 * 通过短信发送
	 */
	private void sendSMS(String strContent) {
		// The bare smsto: URI leaves the recipient for the user to fill in; the text travels in
		// the sms_body extra.
		Intent it = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		it.putExtra("sms_body", strContent);
		startActivity(it);
	}

	/**
	 * share 菜单组
	 */
	public void shareOptions(String strContent) {
		// 加载布局到一个contentView,并将该contentView作为dialog的View
		View contentView = this.getLayoutInflater().inflate(R.layout.share,
				null);
		RadioButton mRadioButtonMsg = (RadioButton) contentView
				.findViewById(R.id.message); // 短信分享
		RadioButton mRadioButtonMail = (RadioButton) contentView
				.findViewById(R.id.mail); // 邮件分享
		RadioButton mRadioButtonSinaTxt = (RadioButton) contentView
				.findViewById(R.id.sinaTxt); // 新浪微博文字分享
		RadioButton mRadioButtonSinaImg = (RadioButton) contentView
				.findViewById(R.id.sinaImg); // 新浪微博图片分享
		RadioGroup mRadioGroup = (RadioGroup) contentView
				.findViewById(R.id.myRadioGroupShare);
		AlertDialog dialog = new AlertDialog.Builder(TorriNo.this).create(); // 创建提示
		dialog.setTitle(getText(R.string.menu_share_confirm));
		dialog.setView(contentView);
		dialog.show();

		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The text branches pass strContent directly; the picture branch opens
						// SharePicActivity, and sharing continues in onActivityResult.
						dialog.dismiss();// 关闭对话框
						if (checkedId == mRadioButtonMsg.getId()) {// 获取点击哪个按钮
							sendSMS(strContent);
						} else if (checkedId == mRadioButtonMail.getId()) {
							sendEmail(strContent);
						} else if (checkedId == mRadioButtonSinaTxt.getId()) {
							String strTmp = strContent;
							// 微博内容最多140字
							if (strContent.length() > 140) {
								// Keeps 137 characters and appends three dots, for exactly 140: a
								// 150-character text becomes 137 + 3.
								strTmp = strContent.substring(0, 137) + "...";
							}
							share2Sina(strTmp, null);

						} else if (checkedId == mRadioButtonSinaImg.getId()) {
							// The picture branch needs external storage mounted; otherwise it only
							// shows a toast.
							if (!Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {
								Toast.makeText(getApplicationContext(),
										R.string.weibo_save_sdcard_state,
										Toast.LENGTH_LONG).show();
							}
							else{
							Intent picIntent = new Intent();
							picIntent.setClass(getApplicationContext(),
									SharePicActivity.class);
							// The request code must match the case in onActivityResult, which
							// reads the chosen picture path.
							startActivityForResult(picIntent, Const.INT_RESULT);
							}
						}
					}
				});
	}

	/**
	 * 分享到新浪微薄
	 */
	private void share2Sina(String message, String picPath) {
		// 微薄文本分享
		if (null == picPath || 0 == picPath.trim().length()) {
			// A null or blank path means text-only sharing.
			shareTxt(message);
		}
		// 微薄有图分享
		else {
			shareTxtImg(message, picPath);
		}

	}

	/**
	 * 分享文字到新浪微薄
	 */
	private void shareTxt(String message) {
		UMSnsService.share(this, message, null);
	}

	/**
	 * 分享文字图片到新浪微薄
	 */
	private void shareTxtImg(String message, String picPath) {
		BufferedInputStream bis = null;
		try {
			// Const.isRawFile decides whether picPath holds a raw resource id, parsed here as an
			// integer, or a file path.
			if (Const.isRawFile(picPath)) {
				bis = new BufferedInputStream(getResources().openRawResource(Integer.valueOf(picPath)));
			} else {
				bis = new BufferedInputStream(new FileInputStream(picPath));
			}
		} catch (IOException e1) {
			// If the stream cannot be opened, nothing is shared.
			e1.printStackTrace();
			// 图片无法打开时不分享
			return;
		}

		Bitmap bmp = BitmapFactory.decodeStream(bis);
		try {
			bis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The share call takes bytes, so the decoded bitmap is re-encoded as PNG; once the bytes
		// exist the bitmap is no longer needed and is recycled.
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
		byte[] picture = stream.toByteArray();
		
		if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
		
		UMSnsService.share(TorriNo.this, picture, message, null);

	}
	
	
	/**
	 * Only the picture-picker request is handled. If result is null, getStringExtra throws, the
	 * catch shows the 'not selected' toast and strTmpPath stays empty, so nothing is shared; a
	 * non-empty path is shared with an empty message.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent result) {
		switch (requestCode) {
		// 当为点击选择图片时的返回
		case Const.INT_RESULT:
			String strTmpPath = "";
			try {
				strTmpPath = result.getStringExtra(Const.SELECTEDPIC);
			} catch (Exception e) {
				Toast.makeText(TorriNo.this,
						getResources().getString(R.string.weibo_not_select_pic),
						Toast.LENGTH_SHORT).show();
			}
			if (!TextUtils.isEmpty(strTmpPath)) {
				share2Sina("", strTmpPath);
			}
			super.onActivityResult(requestCode, resultCode, result);
			break;
		}

	}

	/**
	 * 保存到SD卡
	 * 
	 * @param bm
	 *            bitmap
	 * @param resId
	 *            图片资源id
	 * @return 是否保存成功
	 * @throws IOException
	 */
	public boolean saveFile(Bitmap bm, int resId) throws IOException {
		// The result stays false when external storage is not mounted. A failed write is thrown
		// to the caller as an IOException.
		boolean ret = false;// 返回值

		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(TorriNo.this, R.string.save_sdcard_state,
					Toast.LENGTH_LONG).show();
		} else {
			// The bm argument is replaced by a fresh decode of resId, so the caller's bitmap does
			// not matter.
			bm = BitmapFactory.decodeResource(getResources(), resId);
			// 文件路径
			String filePath = Environment.getExternalStorageDirectory() + "/";
			File dirs = new File(filePath);
			if (!dirs.exists()) {
				dirs.mkdir();// 建立目录
			}
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(filePath + imgname
						+ ".jpg");
				bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();

				ret = true;

			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, including one from compress, is wrapped so that the caller's
				// IOException handler shows the failure toast.
				throw new IOException(e);
			} finally {
				// The stream is closed on both paths; an IOException from close itself also goes
				// to the caller.
				if (out != null) {
					out.close();
				}
			}
		}

		return ret;
	}

	/**
	 * 添加ontouch
	 */
	View.OnTouchListener touchlistener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Returning true for ACTION_DOWN is what lets the view go on to receive ACTION_UP; all
			// other actions return false.
			boolean bRet = true;

			switch (event.getAction()) {

			// 手指按在屏幕上
			case MotionEvent.ACTION_DOWN:
				// 获取起始点位置
				downX = (int) event.getX();
				break;
			// 手指离开屏幕
			case MotionEvent.ACTION_UP:
				upX = (int) event.getX();
				// A right swipe of more than 100 px goes back one, e.g. down at 300 and up at 450
				// give 150; the new index comes from the Gallery's current position, wrapping from
				// 0 to getCount() - 1.
				if (upX - downX > 100) // 手指向右滑
				{
					selectedTag--;
					if (selectedTag < 0) {
						selectedTag = drawableImages.size() - 1;
					}
					if (mGallery.getSelectedItemPosition() == 0) {
						selectedTag = mGallery.getCount() - 1;
					} else {
						selectedTag = mGallery.getSelectedItemPosition() - 1;
					}
					mGallery.setSelection(selectedTag, true);
				} 
				else if (downX - upX > 100) // 手指向左滑
				{
					// A left swipe of more than 100 px moves forward, wrapping from the last
					// Gallery position back to 0.
					if (mGallery.getSelectedItemPosition() == mGallery
							.getCount() - 1) {
						selectedTag = 0;
					} else {
						selectedTag = mGallery.getSelectedItemPosition() + 1;
					}
					mGallery.setSelection(selectedTag, true);
				}
				break;
			default:
				bRet = false;
				break;
			}

			return bRet;
		}
	};

}
