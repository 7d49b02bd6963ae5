package com.talredex.Straxis.Utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

/**
 *  This custom drawable draws a rounded panel with an arrow
 *  pointing at one of the items below it.
 */
public class DrawRectangle extends Drawable {

	String TAG = getClass().getSimpleName();
	
	/**
	 * Paint for the drawing the control.
	 */
	Paint mPaint;
	
	/**
	 * Path for the drawing the control.
	 */
	Path RoundRectangle = new Path();
	
	
	/**
	 * Builds the panel path with the arrow under the item at the given position.
	 * @param view
	 * @param pos
	 */
	public DrawRectangle(View view, int pos) {
		// The path is built once from the view's current size, so the view must already be laid
		// out; it is not rebuilt when the bounds change.
		mPaint = new Paint();
		
		// Unit_1 is one dp converted to pixels; all sizes below scale with it.
		int Unit_1 = Utils.dipConverter(view.getContext(), 1.0f);
		int width_Shift = 4;
		float height_Shift = 4;
		
		int offset = Unit_1 * 12;
		int arrow_Width = Unit_1 * 20;
		int arrow_height = Unit_1 * 10;
		// The width is split into 5 equal slots and pos is a 0-based slot index.
		float item_Count = 5;
		
		// AdjustWidth
		float adjWidth = (view.getWidth() -(Unit_1 + width_Shift));
		
		// Adjust Height
		float adjHeight = (view.getHeight() -(Unit_1 + height_Shift));
		
		mPaint.setStrokeWidth(Unit_1);
		mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setFilterBitmap(true);
        
		// GET Arrow postion
		float itemWidth = adjWidth/item_Count;
		// Adding arrow_height (half of arrow_Width) moves the start so the tip lands on the slot
		// center. For example, with Unit_1 2, adjWidth 500 and pos 2, xCoord is 270 and the tip is
		// at 254, i.e. 4 + 250.
		float xCoord = itemWidth * pos;
		
		// Skew Co-ord to a center
		xCoord +=  (itemWidth/2) ;
		
		// Finally skew for width offset
		xCoord = arrow_height+xCoord;
		
		Log.d(TAG, "View Total Width :" + adjWidth);
		Log.d(TAG,"Arrow Position for index:" + pos + " is "+  xCoord);
		
		// The outline runs clockwise from the top left, with each corner drawn as a quadratic
		// curve of radius offset.
		RoundRectangle.moveTo(offset + width_Shift, height_Shift);
		RoundRectangle.lineTo(adjWidth - offset, height_Shift);
		RoundRectangle.quadTo(adjWidth, height_Shift, adjWidth, height_Shift + offset);
		RoundRectangle.lineTo(adjWidth, adjHeight - offset);

		RoundRectangle.quadTo(adjWidth, adjHeight, adjWidth - offset, adjHeight);

		// On the bottom edge the triangle rises arrow_height into the panel, forming a notch.
		RoundRectangle.lineTo(width_Shift + xCoord, adjHeight);

		// Arrow
		RoundRectangle.lineTo(width_Shift + xCoord - (arrow_Width/2),adjHeight - arrow_height);
		RoundRectangle.lineTo(width_Shift + xCoord - (arrow_Width),adjHeight);
				
		
		RoundRectangle.lineTo(offset + width_Shift, adjHeight);
		RoundRectangle.quadTo(width_Shift, adjHeight, width_Shift, adjHeight - offset);
		RoundRectangle.lineTo(width_Shift, offset + height_Shift);

		RoundRectangle.quadTo(width_Shift, height_Shift, offset + width_Shift, height_Shift);
	}

	public void draw(Canvas canvas) {
		mPaint.setStyle(Paint.Style.FILL);
		// The gradient spans the first 90 px; CLAMP holds the last color below that. Every color
		// has partial alpha.
		mPaint.setShader(new LinearGradient(0,0,0,90,
				new int[] {0x4cffffff,0x4cdfdfdf,0x4cbfbfbf}, 
				 new float[] { 0.0f  , 0.5f,  1.0f }, Shader.TileMode.CLAMP));
	
		canvas.drawPath(RoundRectangle, mPaint);
		
		// A second pass strokes a white outline; the shader is cleared first so that the plain
		// color applies.
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setShader(null);
		int alpha = mPaint.getAlpha();
		mPaint.setColor(Color.WHITE);
		mPaint.setAlpha(alpha);
		canvas.drawPath(RoundRectangle, mPaint);
	}

	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
	}

	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
	}

	public int getOpacity() {
		// The panel is translucent because the fill colors carry partial alpha.
		return PixelFormat.TRANSLUCENT;
	}

}
