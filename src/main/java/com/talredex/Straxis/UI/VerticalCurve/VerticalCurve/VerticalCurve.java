/*
 * Lays out items on a circle whose centre sits left of the view, so the arc bulges right. The
 * float position says which index sits in the middle, and both onDraw and itemAt place item i at
 * angle (i - position) * angleStep, so drawing and hit tests agree. The Scroller works in pixels
 * (position * unitPixels), and computeScroll turns its offset back into a position. Every touch
 * goes through the GestureDetector first. After that, a release snaps to the nearest item, or, if
 * a fling has just started, computeScroll snaps once the fling ends. Sizes come from density, the
 * resolution flags and the view height, so the arc stays unset until the view has a height.
 */
package com.talredex.Straxis.UI.VerticalCurve.VerticalCurve;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Config.Model.Module;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Module icons with their names laid out on an arc that bulges to the right. Dragging up or down
 * turns the arc; on release the nearest module settles in the middle. A tap on a module reports
 * its index, a mostly horizontal fling is passed on to the fling listener.
 */
public class VerticalCurve extends View {

	public interface OnItemClickListener {
		void onItemClicked(int pos);

		void onViewTouchDown(MotionEvent e);
	}

	public interface OnFlingListener {
		void onFlinged(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
	}

	private static final int SNAP_DURATION = 250;

	private ArrayList<Module> items;
	private Drawable[] icons;
	private Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private GestureDetector gestureDetector;
	private Scroller scroller;
	private OnItemClickListener listener;
	private OnFlingListener flingListener;

	private boolean isXXHighRes;
	private boolean stopRotating;
	/**
	 * True while the scroller runs a fling; it keeps the release from snapping early and tells
	 * computeScroll to snap when the fling ends.
	 */
	private boolean isFlinging;
	private float density = 1.0f;
	private int iconSizeDp = 52;
	private int iconSize;

	/** Position of the arc in items: the module at this index sits in the middle. */
	private float position;
	/**
	 * radius, angleStep (radians between neighbours) and unitPixels (arc length between
	 * neighbours) stay 0 until the view has a height, which the checks on them rely on.
	 */
	private float radius;
	private float angleStep;
	private float unitPixels;

	public VerticalCurve(Context context, HashMap<Integer, Integer> iconMap, ArrayList<Module> items,
			Typeface labelTypeface, int highlightPos) {
		super(context);
		this.items = items;
		// Keeps the highlighted index inside the list; with an empty list max(0, -1) gives 0.
		this.position = Math.max(0, Math.min(highlightPos, items.size() - 1));
		density = context.getResources().getDisplayMetrics().density;
		icons = new Drawable[items.size()];
		boolean usePrimaryIcon = "vertical_curve".equalsIgnoreCase(ApplicationController.primaryUI);
		for (int i = 0; i < items.size(); i++) {
			Module module = items.get(i);
			icons[i] = Utils.getCustomDrawable(context, usePrimaryIcon ? module.getPrimaryicon() : module.getSecondaryicon());
			if (icons[i] == null) {
				// Falls back to the icon mapped under 16 when the module id has none; if that is
				// missing too, only the label is drawn.
				Integer resId = iconMap.containsKey(module.getId()) ? iconMap.get(module.getId()) : iconMap.get(16);
				if (resId != null) {
					icons[i] = context.getResources().getDrawable(resId);
				}
			}
		}
		labelPaint.setColor(Color.WHITE);
		labelPaint.setShadowLayer(2, 1, 1, Color.BLACK);
		if (labelTypeface != null) {
			labelPaint.setTypeface(labelTypeface);
		}
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, gestureListener);
		updateSizes();
	}

	public VerticalCurve(Context context, HashMap<Integer, Integer> iconMap, ArrayList<Module> items,
			Typeface labelTypeface, int highlightPos, boolean isXXHighRes) {
		this(context, iconMap, items, labelTypeface, highlightPos);
		setXXHighRes(isXXHighRes);
	}

	public void setListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public void setFlingListener(OnFlingListener flingListener) {
		this.flingListener = flingListener;
	}

	public void setXXHighRes(boolean isXXHighRes) {
		this.isXXHighRes = isXXHighRes;
		updateSizes();
	}

	public void setDensity(float density) {
		this.density = density;
		updateSizes();
	}

	/** With true, the arc stops where the finger leaves it instead of turning on after a fling. */
	public void isSetToStopRotating(boolean stopRotating) {
		this.stopRotating = stopRotating;
	}

	public void loadResolutionSettings(boolean isXHighResolution, boolean isHighResolution, boolean isLowResolution) {
		iconSizeDp = isLowResolution ? 44 : (isXHighResolution ? 64 : (isHighResolution ? 56 : 52));
		updateSizes();
	}

	private void updateSizes() {
		// For example 52 dp at density 2.0 gives 104 px, or (52 + 16) * 2 = 136 px with the
		// XX-high flag.
		iconSize = (int) ((iconSizeDp + (isXXHighRes ? 16 : 0)) * density);
		labelPaint.setTextSize(16 * density * (isXXHighRes ? 1.25f : 1f));
		// Before layout the width and height are 0, so computeArc leaves the arc unset and
		// onSizeChanged fills it in later.
		computeArc(getWidth(), getHeight());
		invalidate();
	}

	private void computeArc(int width, int height) {
		if (height <= 0) {
			return;
		}
		radius = height * 0.8f;
		// unitPixels works out to iconSize * 1.7 whatever the height: with height 1000 and a 104
		// px icon, radius is 800, angleStep about 0.221 rad and unitPixels 176.8 px.
		angleStep = iconSize * 1.7f / radius;
		unitPixels = radius * angleStep;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		computeArc(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (radius <= 0 || items.isEmpty()) {
			return;
		}
		// The angle-zero point lands at x = iconSize * 0.75, near the left edge, and items above
		// and below curve back to the left.
		float centerX = iconSize * 0.75f - radius;
		float centerY = getHeight() / 2f;
		int middle = Math.round(position);
		Rect textBounds = new Rect();
		for (int i = 0; i < items.size(); i++) {
			double angle = (i - position) * angleStep;
			// Items a quarter turn or more from the middle are off the arc and skipped.
			if (Math.abs(angle) >= Math.PI / 2) {
				continue;
			}
			float x = (float) (centerX + radius * Math.cos(angle));
			float y = (float) (centerY + radius * Math.sin(angle));
			// Icons shrink linearly from full size in the middle to 60% at a quarter turn.
			float scale = 1f - 0.4f * (float) (Math.abs(angle) / (Math.PI / 2));
			int half = (int) (iconSize * scale / 2);
			int alpha = i == middle ? 255 : 170;
			if (icons[i] != null) {
				icons[i].setBounds((int) x - half, (int) y - half, (int) x + half, (int) y + half);
				icons[i].setAlpha(alpha);
				icons[i].draw(canvas);
			}
			String label = items.get(i).getDisplayName() == null ? "" : items.get(i).getDisplayName().trim();
			labelPaint.setAlpha(alpha);
			labelPaint.getTextBounds(label, 0, label.length(), textBounds);
			// exactCenterY is negative for text on the baseline, so subtracting it centres the
			// label on the icon's centre.
			canvas.drawText(label, x + half + 8 * density, y - textBounds.exactCenterY(), labelPaint);
		}
	}

	/** Index of the module drawn at the given point, or -1. */
	private int itemAt(float touchX, float touchY) {
		float centerX = iconSize * 0.75f - radius;
		float centerY = getHeight() / 2f;
		for (int i = 0; i < items.size(); i++) {
			double angle = (i - position) * angleStep;
			if (Math.abs(angle) >= Math.PI / 2) {
				continue;
			}
			float x = (float) (centerX + radius * Math.cos(angle));
			float y = (float) (centerY + radius * Math.sin(angle));
			// The band is half a step above and below the item and runs to the right edge, so a
			// tap on the label counts; the lowest matching index wins.
			if (Math.abs(touchY - y) < unitPixels / 2 && touchX > x - iconSize / 2f) {
				return i;
			}
		}
		return -1;
	}

	private void setPosition(float newPosition) {
		// Dragging may go half an item past either end; settle then pulls the arc back to the
		// first or last item.
		position = Math.max(-0.5f, Math.min(items.size() - 0.5f, newPosition));
		invalidate();
	}

	private void settle() {
		if (unitPixels <= 0) {
			return;
		}
		// Example: position 2.4 with unitPixels 176.8 starts at 424 px and scrolls to item 2 at
		// 353 px, a move of -71 px.
		int target = Math.max(0, Math.min(items.size() - 1, Math.round(position)));
		int start = (int) (position * unitPixels);
		scroller.startScroll(0, start, 0, (int) (target * unitPixels) - start, SNAP_DURATION);
		isFlinging = false;
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (unitPixels > 0 && scroller.computeScrollOffset()) {
			setPosition(scroller.getCurrY() / unitPixels);
			// When a fling comes to rest, the arc snaps to the nearest item.
			if (scroller.isFinished() && isFlinging) {
				settle();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = gestureDetector.onTouchEvent(event);
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		// onFling runs inside the detector on the same ACTION_UP, so a fling started just now sets
		// isFlinging first and skips this snap.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !isFlinging) {
			settle();
		}
		return handled || super.onTouchEvent(event);
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			// A new touch stops any snap or fling in progress.
			scroller.forceFinished(true);
			isFlinging = false;
			if (listener != null) {
				listener.onViewTouchDown(e);
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// distanceY is positive when the finger moves up, so position grows and higher indexes
			// come toward the middle.
			if (unitPixels > 0 && Math.abs(distanceY) > Math.abs(distanceX)) {
				setPosition(position + distanceY / unitPixels);
			}
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (Math.abs(velocityX) > Math.abs(velocityY)) {
				if (flingListener != null) {
					flingListener.onFlinged(e1, e2, velocityX, velocityY);
				}
			} else if (!stopRotating && unitPixels > 0) {
				isFlinging = true;
				// The velocity is negated because screen y grows downward, and the limits keep a
				// fling between item 0 and the last item, unlike a drag.
				scroller.fling(0, (int) (position * unitPixels), 0, (int) -velocityY, 0, 0, 0,
						(int) ((items.size() - 1) * unitPixels));
				invalidate();
			}
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			int index = itemAt(e.getX(), e.getY());
			// A tap that hits no item (-1) is ignored.
			if (index >= 0 && listener != null) {
				listener.onItemClicked(index);
			}
			return true;
		}
	};
}
