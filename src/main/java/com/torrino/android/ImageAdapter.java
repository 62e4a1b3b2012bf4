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
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * @功能描述 ImageAdapter
 * 
 */
public class ImageAdapter extends BaseAdapter {
	
	/**
	 * Each bitmap is drawn at a quarter of its size, e.g. 800x600 becomes 200x150.
	 */
	private float scale = BigDecimal.valueOf(0.25).floatValue();
	
	private Context mContext;

	private ImageView localImageView;

	private Bitmap localBitmap;

	static ArrayList<Integer> drawableImages;

	int mGalleryItemBackground;

	int value;

	public ImageAdapter(Context paramContext) {
		allResourceIDs(R.raw.class);
		mContext = paramContext;
	}

	/**
	 * Collects the value of every public field of the given R class. The order is whatever
	 * getFields returns. The list is static and rebuilt on every construction, so all adapters
	 * share the latest one.
	 */
	private void allResourceIDs(final Class<?> rClass) throws IllegalArgumentException {
		drawableImages = new ArrayList<Integer>();
		final Field[] declaredFieldsArray = rClass.getFields();
		int i = 0;
		while (i < declaredFieldsArray.length) {
			Field localField = declaredFieldsArray[i];
			try {
				// The field is static, so the object passed to getInt is ignored.
				value = localField.getInt(localField);
				drawableImages.add(value);
				Log.d("dbg", rClass.getSimpleName() + ": " + localField.getName() + "=" + value);
				i++;
			} catch (IllegalArgumentException localIllegalArgumentException) {
				localIllegalArgumentException.printStackTrace();
			} catch (IllegalAccessException localIllegalAccessException) {
				localIllegalAccessException.printStackTrace();
			}
		}
	}

	public int getCount() {
		return drawableImages.size();
	}

	public Object getItem(int paramInt) {
		return paramInt;
	}

	public long getItemId(int paramInt) {
		return paramInt;
	}

	/**
	 * Only builds an image when no view is recycled. A recycled view is returned as it is, without
	 * being rebound to paramInt.
	 */
	public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		if (paramView == null) {
			localImageView = new ImageView(this.mContext);
			// The modulo keeps any position inside the list range.
			int nImageId = drawableImages.get(paramInt % drawableImages.size()).intValue();
			localBitmap = BitmapFactory.decodeResource(this.mContext.getResources(), nImageId);
			int bmpWidth = localBitmap.getWidth();
			int bmpHeight = localBitmap.getHeight();

	        float scaleW = scale;
	        float scaleH = scale;
			// 创建操作图片用的 matrix 对象
	        Matrix matrix = new Matrix();
	        // 缩放图片动作
	        matrix.postScale(scaleW, scaleH);
	        
	        Bitmap resizeBmp = Bitmap.createBitmap(localBitmap, 0, 0,
                    bmpWidth, bmpHeight, matrix, true);
	        
			localImageView.setImageBitmap(resizeBmp);
			// The view id carries the raw resource id of the image it shows.
			localImageView.setId(drawableImages.get(paramInt % drawableImages.size()));
			// -2 means WRAP_CONTENT for both width and height.
			localImageView.setLayoutParams(new Gallery.LayoutParams(-2, -2));
			localImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			localImageView.setAdjustViewBounds(true);
			localImageView.setBackgroundResource(R.drawable.bodybg);
		} else {
			localImageView = (ImageView) paramView;
		}
		return localImageView;
	}
}
