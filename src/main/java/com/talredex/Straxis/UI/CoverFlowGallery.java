/*
 * Draws each child of a Gallery through a camera transform. onSizeChanged stores the horizontal
 * centre of the padded area. For every child, getChildStaticTransformation turns it about its
 * vertical axis by how far its centre sits from that centre, measured in child widths, and pushes
 * it back in depth in proportion to the angle.
 */
package com.talredex.Straxis.UI;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Gallery whose children turn about their vertical axis and recede with their distance from the
 * centre, the centred child facing the viewer.
 */
public class CoverFlowGallery extends Gallery {

	protected Camera mCamera = new Camera();
	protected int mMaxRotationAngle = 60;
	protected int mMaxDepth = 120;
	protected int mCoveflowCenter;

	public CoverFlowGallery(Context context) {
		super(context);
		setStaticTransformationsEnabled(true);
	}

	public CoverFlowGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	public CoverFlowGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setStaticTransformationsEnabled(true);
	}

	public void setMaxRotationAngle(int maxRotationAngle) {
		mMaxRotationAngle = maxRotationAngle;
	}

	protected int getCenterOfView(View view) {
		return view.getLeft() + view.getWidth() / 2;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Centre of the area inside the padding. A width of 480 with padding 20 on each side gives
		// 20 + 440 / 2 = 240.
		mCoveflowCenter = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight()) / 2;
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		int childWidth = child.getWidth();
		float angle = 0;
		if (childWidth > 0) {
			// A child one full width off centre gets the full angle. A 200-pixel child centred 100
			// pixels left of centre turns 100 / 200 * 60 = 30 degrees, and the result is then
			// clamped to plus or minus the maximum.
			angle = (float) (mCoveflowCenter - getCenterOfView(child)) / childWidth * mMaxRotationAngle;
			angle = Math.max(-mMaxRotationAngle, Math.min(mMaxRotationAngle, angle));
		}
		// Depth grows with the angle: 30 of 60 degrees pushes the child 0.5 * 120 = 60 units back.
		// A maximum angle of zero gives depth 0 instead of dividing by zero.
		float depth = mMaxRotationAngle == 0 ? 0 : Math.abs(angle) / mMaxRotationAngle * mMaxDepth;

		Matrix matrix = t.getMatrix();
		mCamera.save();
		mCamera.translate(0.0f, 0.0f, depth);
		mCamera.rotateY(angle);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		// Moving the pivot to the child's centre before the camera matrix and back after it makes
		// the turn happen about that centre rather than the top-left corner.
		matrix.preTranslate(-childWidth / 2f, -child.getHeight() / 2f);
		matrix.postTranslate(childWidth / 2f, child.getHeight() / 2f);
		return true;
	}
}
