package com.talredex.Straxis.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap that can be dragged, pinch-zoomed and zoomed by double tap. The owner forwards
 * the touch events (onTouchEvents, onDoubleTap); the zoom listener learns whether the image is at
 * its base scale, i.e. whether a surrounding pager may move.
 */
public class ZoomableImageView extends View {

	public interface ImageZoomListener {
		void isMoveable(boolean isMoveable);
	}

	/** Base scale fits the whole image into the view. */
	public static final int DEFAULT_SCALE_FIT_INSIDE = 0;
	/** Base scale shows the image pixel for pixel. */
	public static final int DEFAULT_SCALE_ORIGINAL = 1;

	private static final float MAX_ZOOM = 4f;
	private static final float DOUBLE_TAP_ZOOM = 2.5f;

	private Bitmap bitmap;
	private final Matrix matrix = new Matrix();
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
	private int defaultScale = DEFAULT_SCALE_FIT_INSIDE;
	private float baseScale = 1f;
	private ImageZoomListener zoomListener;
	private final PointF last = new PointF();
	private float lastSpacing;
	private boolean isZooming;

	public ZoomableImageView(Context context) {
		super(context);
	}

	public ZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZoomableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		resetZoom();
	}

	public Bitmap getPhotoBitmap() {
		return bitmap;
	}

	public void setDefaultScale(int defaultScale) {
		this.defaultScale = defaultScale;
		resetZoom();
	}

	public void setZoomListener(ImageZoomListener zoomListener) {
		this.zoomListener = zoomListener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetZoom();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap != null && !bitmap.isRecycled())
			canvas.drawBitmap(bitmap, matrix, paint);
	}

	/** Drag with one finger, pinch with two. */
	public void onTouchEvents(MotionEvent event) {
		if (bitmap == null)
			return;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			last.set(event.getX(), event.getY());
			isZooming = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			lastSpacing = spacing(event);
			isZooming = lastSpacing > 10f;
			break;
		case MotionEvent.ACTION_MOVE:
			if (isZooming && event.getPointerCount() > 1) {
				float spacing = spacing(event);
				if (spacing > 10f) {
					zoomBy(spacing / lastSpacing, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
					lastSpacing = spacing;
				}
			} else if (!isZooming) {
				matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
				last.set(event.getX(), event.getY());
				keepInView();
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			isZooming = false;
			int remaining = event.getActionIndex() == 0 ? 1 : 0;
			last.set(event.getX(remaining), event.getY(remaining));
			break;
		default:
			break;
		}
		invalidate();
	}

	/** Zooms in at the tapped point, or back to the base scale when already zoomed in. */
	public void onDoubleTap(MotionEvent event) {
		if (bitmap == null)
			return;
		if (getScale() > baseScale * 1.05f)
			resetZoom();
		else
			zoomBy(DOUBLE_TAP_ZOOM, event.getX(), event.getY());
	}

	private void zoomBy(float factor, float px, float py) {
		float target = Math.max(baseScale, Math.min(baseScale * MAX_ZOOM, getScale() * factor));
		float applied = target / getScale();
		matrix.postScale(applied, applied, px, py);
		keepInView();
		notifyZoom();
		invalidate();
	}

	private void resetZoom() {
		matrix.reset();
		if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
			baseScale = defaultScale == DEFAULT_SCALE_ORIGINAL ? 1f
					: Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
			matrix.setScale(baseScale, baseScale);
			keepInView();
		}
		notifyZoom();
		invalidate();
	}

	/** Centres the image on an axis where it is smaller than the view, else leaves no gap at the edges. */
	private void keepInView() {
		if (bitmap == null)
			return;
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		matrix.mapRect(rect);
		matrix.postTranslate(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()));
	}

	private static float offset(float start, float end, int size) {
		if (end - start <= size)
			return (size - (end - start)) / 2 - start;
		if (start > 0)
			return -start;
		return end < size ? size - end : 0;
	}

	private float getScale() {
		float[] values = new float[9];
		matrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private void notifyZoom() {
		if (zoomListener != null)
			zoomListener.isMoveable(getScale() <= baseScale * 1.01f);
	}

	private static float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
