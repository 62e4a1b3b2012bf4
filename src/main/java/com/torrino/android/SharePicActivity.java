/*
 * Shows the pictures in a gallery and, when one is tapped, hands its resource id back to the
 * starting activity as an OK result, then closes.
 */
package com.torrino.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

/**
 * 选择要分享的图片。
 */
public class SharePicActivity extends Activity implements AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharepic);
		Gallery pictures = (Gallery) findViewById(R.id.sharepic_gallery);
		pictures.setAdapter(new ImageAdapter(this));
		pictures.setOnItemClickListener(this);
	}

	/**
	 * Returns the picked picture's raw resource id, as a decimal string, under Const.SELECTEDPIC.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped position indexes ImageAdapter.drawableImages, so the gallery's adapter must
		// list pictures in that same order; position 1 sends the second entry's id.
		Intent result = new Intent();
		result.putExtra(Const.SELECTEDPIC,
				String.valueOf(ImageAdapter.drawableImages.get(position)));
		setResult(RESULT_OK, result);
		finish();
	}
}
