/*
 * Feeds a Gallery with every resource in R.raw. The constructor collects their ids by reflection
 * into the static list drawableImages, and getCount reports its size. getView decodes one resource
 * for each new view, shrinks it to a quarter and shows it on the bodybg background. Because the
 * list is static, each new adapter rebuilds it for all instances.
 */
package com.torrino.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * @功能描述 ImageAdapter
 * 
 */
public class ImageAdapter extends BaseAdapter {
	
	private float scale = 0.25f;
	
	private Context mContext;

	private ImageView imageView;

	private Bitmap bitmap;

	static ArrayList<Integer> drawableImages;

	int mGalleryItemBackground;

	int value;

	public ImageAdapter(Context context) {
		allResourceIDs(R.raw.class);
		mContext = context;
	}

	/**
	 * Each public field of the given R class is an int resource id. getInt ignores its argument
	 * for a static field, so the ids are appended in field order.
	 */
	private void allResourceIDs(final Class<?> rClass) throws IllegalArgumentException {
		drawableImages = new ArrayList<Integer>();
		final Field[] fields = rClass.getFields();
		int i = 0;
		while (i < fields.length) {
			Field field = fields[i];
			try {
				value = field.getInt(field);
				drawableImages.add(value);
				Log.d("dbg", rClass.getSimpleName() + ": " + field.getName() + "=" + value);
				i++;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	public int getCount() {
		return drawableImages.size();
	}

	public Object getItem(int position) {
		// This is the position itself, not the resource id; the id is carried by the view built in
		// getView.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only builds an image when no view is recycled. A recycled view is returned as it is, without
	 * being rebound to position.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			imageView = new ImageView(this.mContext);
			// The modulo wraps the position, e.g. position 7 with 5 resources shows resource 2.
			int nImageId = drawableImages.get(position % drawableImages.size());
			bitmap = BitmapFactory.decodeResource(this.mContext.getResources(), nImageId);
			int bmpWidth = bitmap.getWidth();
			int bmpHeight = bitmap.getHeight();

	        float scaleW = scale;
	        float scaleH = scale;
			// 创建操作图片用的 matrix 对象
	        Matrix matrix = new Matrix();
	        // 缩放图片动作
	        matrix.postScale(scaleW, scaleH);
	        
	        // Both axes use 0.25, so an 800x600 image becomes 200x150, with filtering on.
	        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0,
                    bmpWidth, bmpHeight, matrix, true);
	        
			imageView.setImageBitmap(resizeBmp);
			// The view id is the raw resource id, so whoever receives the view can tell which
			// resource it shows.
			imageView.setId(drawableImages.get(position % drawableImages.size()));
			imageView.setLayoutParams(new Gallery.LayoutParams(
					Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setAdjustViewBounds(true);
			imageView.setBackgroundResource(R.drawable.bodybg);
		} else {
			imageView = (ImageView) convertView;
		}
		return imageView;
	}
}
