/*
 * Draws a cover-flow gallery as a flat wheel: rotation is turned off, and each child ImageView is
 * instead scaled and shifted vertically by its distance from the gallery's centre. Sizes follow
 * the screen through widthScaleFactor, the screen width in dp divided by a reference width that
 * depends on the screen size class; this factor scales both the item spacing and the zoom. Every
 * constructor runs setScalingFactors, and getChildStaticTransformation applies
 * transformImageBitmap to each child as it is drawn.
 */
package com.talredex.Straxis.UI;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Transformation;
import android.widget.ImageView;

public class WheelUI extends CoverFlowGallery{
	
	private static final float mScaleStandard = 250.0f;
	private static final float mZoomStart = 30.0f;
	private static final float mZoomEnd = 15.0f;

	public static final int QHD_WIDTH = 540;
	/**
	 * Static, so a large or xlarge screen changes the reference width for every later instance as
	 * well.
	 */
	private static int STANDARD_WIDTH = 320;

	private float mScalingFactor;
	private float widthScaleFactor;
	private float density = 1;

	public WheelUI(Context context) {

		super(context);
		setScalingFactors();
		// Rotation is forced to zero after construction, and setMaxRotationAngle below ignores its
		// argument, so the gallery stays flat.
		mMaxRotationAngle = 0;
	}

	public WheelUI(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScalingFactors();
		mMaxRotationAngle = 0;
	}

	public WheelUI(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScalingFactors();
		mMaxRotationAngle = 0;
	}
	
	private void setScalingFactors(){		
		DisplayMetrics dm = getDisplayMetrics();
		Configuration config = getResources().getConfiguration();		
		int size = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;		
		if(size == Configuration.SCREENLAYOUT_SIZE_XLARGE){
			STANDARD_WIDTH = 540;
		} 
		if(size == Configuration.SCREENLAYOUT_SIZE_LARGE){
			STANDARD_WIDTH = 480;
		} 
		int currentWidth = this.calculateScreenWidthDps(dm);
		// For example, a normal screen 360 dp wide gives 360 / 320 = 1.125.
		widthScaleFactor = (float)currentWidth/(float)STANDARD_WIDTH;
		
		mScalingFactor = mScaleStandard * density * widthScaleFactor;
		density = dm.density;
		
		// Large and xlarge screens use a fixed density of 1.5 and 2 instead of the display's, and
		// this density drives both the spacing and the vertical offsets.
		if(size == Configuration.SCREENLAYOUT_SIZE_XLARGE){
			density = 2;			
		} 
		if(size == Configuration.SCREENLAYOUT_SIZE_LARGE){
			density = 1.5f;
		} 		
		// Spacing grows with the square of density and is then scaled in setSpacing; for example,
		// density 2 gives 8 * 2 * 2 = 32, and ceil(32 * 1.125) = 36.
		if(density > 2.9f){
			this.setSpacing((int)(5 * density * density)); 
		} else {
			this.setSpacing((int)(8 * density * density)); 
		}		 	
	}
	@Override
	public void setMaxRotationAngle(int maxRotationAngle) {
		mMaxRotationAngle = 0;
	}
	
	@Override
	public void setSpacing(int spacing) {

		// Every spacing set through this method is scaled by the width factor and rounded up.
		super.setSpacing((int)Math.ceil(spacing * widthScaleFactor));
		
	};	

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int childCenter = getCenterOfView(child);

		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);

		// Children are cast to ImageView; the centre child gets a distance of 0, which puts it in
		// the full-size band.
		if (childCenter == mCoveflowCenter) {
			transformImageBitmap((ImageView) child, t, 0);
		} else {
			int centerDiff = Math.abs((mCoveflowCenter - childCenter));
			transformImageBitmap((ImageView) child, t, centerDiff);
		}
		// On Jelly Bean and later the child is invalidated so it is redrawn with its updated
		// transformation.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			child.invalidate();
		}
		// Returning true tells the gallery to apply the matrix written into t.
		return true;
	}

	// Scales and lowers each child depending on its distance from the centre
	private void transformImageBitmap(ImageView child, Transformation t,
			int centerDiff) {
		// The camera state is saved here and restored at the end, so one child's translation does
		// not carry over to the next.
		mCamera.save();
		
		final Matrix imageMatrix = t.getMatrix();
		final int imageHeight = child.getLayoutParams().height;
		final int imageWidth = child.getLayoutParams().width;

		float zoom;
		float heightAmount;
		
		// Three distance bands in pixels: under 15 is full size; 15 to 29 shrinks linearly and
		// meets both neighbours, so 15 gives 1.0 and 20 gives 1.45 - 0.6 = 0.85; 30 or more is a
		// fixed 0.55, the value the linear formula reaches at 30.
		if (centerDiff < mZoomEnd) {
			zoom = 1.0f;
			heightAmount = 2.0f;
		} else if (centerDiff < mZoomStart && centerDiff >= mZoomEnd) {
			zoom = 1.45f - (0.3f * centerDiff / 10);

			// The vertical offset falls from 2 with the square of the distance, so items further
			// from the centre are shifted more.
			float amplitude = - centerDiff*centerDiff/mScalingFactor/density/widthScaleFactor;

			heightAmount = 2.0f+ amplitude; 

		} else {
			zoom = 0.55f ;

			float amplitude = - centerDiff*centerDiff/mScalingFactor/density/widthScaleFactor;
			heightAmount = 2.0f+ amplitude;
		}

		// Ties the item size to screen width, so the 1.125 factor above makes a centred item 1.125
		// times its layout size.
		zoom	*= widthScaleFactor;
		
		mCamera.translate(0.0f, heightAmount, 0.0f);
		mCamera.getMatrix(imageMatrix);

		// Moving the image centre to the origin before scaling and back afterwards makes each
		// image shrink around its own centre rather than its top-left corner.
		imageMatrix.preTranslate(-(imageWidth / 2), -(imageHeight / 2));
		imageMatrix.postScale(zoom, zoom);

		imageMatrix.postTranslate((imageWidth / 2), (imageHeight / 2));
		mCamera.restore();
	}

	private DisplayMetrics getDisplayMetrics() {
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		return outMetrics;
	}

	private int calculateScreenWidthDps(DisplayMetrics outMetrics) {
		// Width in dp; for example, 1080 px at density 3.0 gives 360.
		return (int) (outMetrics.widthPixels / outMetrics.density);
	}

}
