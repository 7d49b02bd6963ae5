/*
 * Shows an image scaled to fit and centred, and applies pinch zoom, double-tap zoom and drag
 * panning through one shared Matrix. Each touch event goes to a ScaleGestureDetector and a
 * GestureDetector, whose callbacks feed zoom(); drags in onTouchEvent translate the matrix
 * directly. Both paths end in keepInBounds, which recentres or clamps the image so no empty band
 * shows. The scale field tracks zoom relative to the fitted size, and fitImage resets it to 1
 * whenever the drawable or the view size changes.
 */
package com.talredex.Straxis.groupchat.photos;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its image and lets the user pinch to zoom, drag when zoomed and double tap
 * to toggle zoom. Taps still reach the click listener.
 */
public class TouchImageView extends ImageView {

	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 4f;

	private Matrix imageMatrix = new Matrix();
	/**
	 * Zoom relative to the fitted image; 1 means fitted, and zoom keeps it between MIN_SCALE and
	 * MAX_SCALE.
	 */
	private float scale = 1f;
	/**
	 * Pointer position from the previous event, so each move pans by the delta since then.
	 */
	private PointF last = new PointF();
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// When zoomed, the factor MIN_SCALE / scale returns to the fitted size (scale 3
				// gives 1/3); otherwise the image doubles around the tap point.
				zoom(scale > MIN_SCALE ? MIN_SCALE / scale : 2f, e.getX(), e.getY());
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	private void fitImage() {
		Drawable drawable = getDrawable();
		// Waits until both a usable drawable and a laid-out size exist; setImageDrawable can run
		// before layout, and onSizeChanged calls this again once the size is known.
		if (drawable == null || getWidth() == 0 || getHeight() == 0 || drawable.getIntrinsicWidth() <= 0
				|| drawable.getIntrinsicHeight() <= 0)
			return;
		RectF source = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		RectF target = new RectF(0, 0, getWidth(), getHeight());
		// CENTER keeps the aspect ratio: a 1000x500 image in a 500x500 view is scaled by 0.5 and
		// shifted down 125.
		imageMatrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);
		scale = 1f;
		setImageMatrix(imageMatrix);
	}

	private void zoom(float factor, float focusX, float focusY) {
		// Clamps the scale, then recomputes the factor so the matrix gets only the allowed change;
		// at scale 3 a factor of 2 becomes newScale 4 and factor 4/3.
		float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
		factor = newScale / scale;
		scale = newScale;
		imageMatrix.postScale(factor, factor, focusX, focusY);
		keepInBounds();
	}

	private void keepInBounds() {
		Drawable drawable = getDrawable();
		if (drawable == null)
			return;
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		imageMatrix.mapRect(rect);
		float dx = 0, dy = 0;
		// On each axis, an image no larger than the view is centred; otherwise the edge that
		// pulled inside is moved back to the view edge. With width 800 in a 500 view and left 50,
		// dx is -50.
		if (rect.width() <= getWidth())
			dx = (getWidth() - rect.width()) / 2 - rect.left;
		else if (rect.left > 0)
			dx = -rect.left;
		else if (rect.right < getWidth())
			dx = getWidth() - rect.right;
		if (rect.height() <= getHeight())
			dy = (getHeight() - rect.height()) / 2 - rect.top;
		else if (rect.top > 0)
			dy = -rect.top;
		else if (rect.bottom < getHeight())
			dy = getHeight() - rect.bottom;
		imageMatrix.postTranslate(dx, dy);
		setImageMatrix(imageMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			last.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			// Pans only when zoomed and not during a pinch, so the moves of a pinch don't also
			// drag the image.
			if (!scaleDetector.isInProgress() && scale > MIN_SCALE) {
				imageMatrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
				keepInBounds();
			}
			// Updated even when not panning, so a later drag starts from the current point rather
			// than a stale one.
			last.set(event.getX(), event.getY());
			break;
		}
		// While zoomed, the parent is asked not to intercept, so drags pan the image instead of
		// scrolling the parent.
		if (scale > MIN_SCALE)
			getParent().requestDisallowInterceptTouchEvent(true);
		// Returning true keeps the whole gesture coming here; clicks arrive only through
		// onSingleTapConfirmed.
		return true;
	}
}
