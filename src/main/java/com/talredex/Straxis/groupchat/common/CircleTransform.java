/*
 * A Picasso Transformation that first centre-crops the source to a square. It then paints that
 * square through a clamped BitmapShader as a circle on a new bitmap of the same size. Both the
 * source and the intermediate square are recycled, and only the circular bitmap is returned.
 */
package com.talredex.Straxis.groupchat.common;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/**
 * Crops the loaded image to the largest centred circle.
 */
public class CircleTransform implements Transformation {

	@Override
	public Bitmap transform(Bitmap source) {
		int size = Math.min(source.getWidth(), source.getHeight());
		// For example, a 300x200 source gives size 200, x 50 and y 0.
		int x = (source.getWidth() - size) / 2;
		int y = (source.getHeight() - size) / 2;
		Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
		// createBitmap can return the source itself when the crop covers it entirely, so the
		// source is recycled only when a new bitmap was made.
		if (squared != source)
			source.recycle();

		// Some bitmaps report a null config, so ARGB_8888 is used in that case.
		Bitmap.Config config = squared.getConfig() != null ? squared.getConfig() : Bitmap.Config.ARGB_8888;
		Bitmap bitmap = Bitmap.createBitmap(size, size, config);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
		paint.setAntiAlias(true);
		float radius = size / 2f;
		canvas.drawCircle(radius, radius, radius, paint);
		squared.recycle();
		return bitmap;
	}

	@Override
	public String key() {
		// Picasso's cache key for this transformation; it is constant because the result depends
		// only on the input bitmap.
		return "circle";
	}
}
