/*
 * Draws, as a Drawable, a wide curved band near the bottom of the screen with a shaded circle on
 * its peak. The constructor reads the screen size and colors and adjusts the dp sizes by device
 * class. draw builds the band's arc on a horizontal chord that overhangs both screen edges, then
 * reads that arc's oval from the shared field connectArcRect to place the circle at the apex, then
 * adds two crescent highlights inside the circle. Setters change colors, padding or angle and
 * request a redraw. Placement comes from the stored screen size, not from the Drawable's bounds.
 */
package com.talredex.Straxis.UI.CurveSlide.Curve;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.ui.R;

public class CurveView extends Drawable {
	
	private Context context;
	private Paint mPaint;
	private int curveColor = Color.WHITE; 
	private int borderColor = Color.WHITE;
	
	/**
	 * These sizes are in dp and become pixels only in draw, through dpconverter; the constructor
	 * may shift them first.
	 */
	private int centerCircleRadii = 41;
	private int centerCircleBorderRadii = 3;
	private int arcStrokeRadii = 52;
	private int arcBorderStrokeRadii = 4;
	
	/**
	 * Distance in dp from the screen bottom up to the chord that the band's arc is built on.
	 */
	private int curvePadding = 75;
	/**
	 * Screen size is read once, in the constructor, from the default display's metrics.
	 */
	private int screenHeight;
	private int screenWidth;
	/**
	 * Each connectArcBetweenPoints call overwrites this with the oval of the arc it built, so its
	 * value depends on call order within draw.
	 */
	private RectF connectArcRect = new RectF();
	/**
	 * Degrees swept by the band's arc. On a fixed chord the apex height is half the chord times
	 * tan(angle/4), so a larger angle gives a taller bulge.
	 */
	private int arcAngle = 120;

	public CurveView(Context context) {
		this.context = context;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
	    this.screenHeight = dm.heightPixels;
	    this.screenWidth = dm.widthPixels;
	    
	    curveColor = context.getResources().getColor(R.color.curve_color);
	    borderColor = context.getResources().getColor(R.color.curve_border_color);
		
	    // Adjust the sizes for tablets and smaller screens
		if (ApplicationController.is10Tablet) {
			centerCircleRadii += 8;
			arcStrokeRadii += 4;
			arcAngle -= 8;
		} else if (ApplicationController.is7Tablet){
		    centerCircleRadii += 2;
			arcAngle -= 8;
		} else if (this.screenHeight < 700) {
			arcStrokeRadii -= 4;
			centerCircleRadii -= 2;
			arcAngle -= 10;
		} else if (this.screenHeight <= 800) {
			arcStrokeRadii -= 5;
			centerCircleRadii -= 5;
		}
   
	}

	/**
	 * Each setter stores its value and calls invalidateSelf, so the Drawable's callback redraws it
	 * with the new state.
	 */
	public void update(int curvecolor, int bordercolor) {
		this.curveColor = curvecolor;
		this.borderColor = bordercolor;
		invalidateSelf();
	}
	
   /**
    * Padding is in dp, like curvePadding.
    */
   public void setCurveBottomPadding(int padding) {
    	this.curvePadding = padding;
    	invalidateSelf();
    }
   
   public void setCurveAngle(int angle) {
	   this.arcAngle = angle;
	   invalidateSelf();
   }
	
   /**
    * Phones use the dip conversion with the resources' display metrics. Tablets multiply by
    * ApplicationController.density instead. Both casts truncate, so 41 at density 2.75 gives 112.
    */
   private int dpconverter(int unit) {
	   if (!(ApplicationController.is7Tablet) && !(ApplicationController.is10Tablet))
		   return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, unit, this.context.getResources().getDisplayMetrics());
	   else {
		   return (int)(unit*ApplicationController.density);
	   }
   }

	@Override
	public void draw(Canvas canvas) {
       int curvecolor = this.curveColor;
       int bordercolor = this.borderColor;
       int circleColor = this.curveColor;
       
       int strokewidth = dpconverter(this.arcStrokeRadii);
       // The border stroke is wider by the border thickness. The border is drawn first and the
       // curve is drawn over it on the same path, so half the difference shows on each side: 52
       // and 56 at density 2 give 104 and 112 px, a 4 px border per side.
       int outerstrokewidth = dpconverter(this.arcStrokeRadii + this.arcBorderStrokeRadii);
		 
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		
		// Draw Arc and border for that
		mPaint.setColor(bordercolor);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(outerstrokewidth);
	
		// The chord ends 10% beyond each screen edge, so the band's ends fall off-screen. With
		// width 1080, x runs from -108 to 1188, and the midpoint is 540.
		Point p1 = new Point(-(int) (this.screenWidth * 0.1),
				this.screenHeight - dpconverter(this.curvePadding));
		Point p2 = new Point((int) (this.screenWidth * 1.1), this.screenHeight
				- dpconverter(this.curvePadding));

		// Get the middle point between p1 and p2
		// (px,py) (qx,qy) -> (px + qx)/2 , (py + qy)/2
		Point m = new Point((p1.x + p2.x) / 2, this.screenHeight - dpconverter(this.curvePadding));

		// Connect P1 and P2 with an arc through the middle point
		Path arcPath = connectArcBetweenPoints(p1, p2, m, this.arcAngle);
		canvas.drawPath(arcPath, mPaint);
		
		mPaint.setColor(curvecolor);
		mPaint.setStrokeWidth(strokewidth);
		canvas.drawPath(arcPath, mPaint);

		Log.d("CurveView", "arcpath " + p1.x + " y " + p1.y + " topY " + this.connectArcRect.top);

		// Draw the center circle at the top of the arc
		int widthCenter = this.screenWidth >> 1;
		// The chord is horizontal and the arc is symmetric about its midpoint, so the oval's top
		// is the arc's apex. This must be read before drawMoonArc, which replaces connectArcRect.
		int circleYCenter = (int) this.connectArcRect.top;

		drawCircle(canvas, widthCenter, circleYCenter, true, circleColor, bordercolor);
		
		//draw an arc to give a 3D effect, 2arc difference and color differences and paths
        int glareCircleDiff = dpconverter(this.centerCircleRadii) - dpconverter(7);
        RectF glareRect = new RectF(widthCenter- glareCircleDiff, circleYCenter - glareCircleDiff, widthCenter + glareCircleDiff, circleYCenter + glareCircleDiff);

        int glareColor = Color.argb(255, Color.red(curvecolor) - 15, 0, 0);
        int arcColor = 0x8FFFFFFF;
        int innerArcColor = 0x1F000000;
        
        // Translucent white crescent from 175° to 295°, on the circle's upper left, since Android
        // angles run clockwise from the positive x axis. It is trimmed by an 80° covering arc.
        drawMoonArc(canvas, glareRect, 175, 120, 80, arcColor);
		
        //draw an arc to give glare effect, 2arc difference and color differences and paths
        glareCircleDiff = dpconverter(this.centerCircleRadii) - dpconverter(5);
        RectF glareRect2 = new RectF(widthCenter- glareCircleDiff, circleYCenter - glareCircleDiff, widthCenter + glareCircleDiff, circleYCenter + glareCircleDiff);

        // Translucent black crescent from 15° to 105°, on the lower part of the circle, trimmed by
        // a 60° covering arc.
        drawMoonArc(canvas, glareRect2, 15, 90, 60, innerArcColor);

	}

	/**
	 * Fills the circular segment between an arc and its chord, then fills a flatter segment on the
	 * same chord in curveColor over it, so only a crescent of the first color stays visible. It
	 * relies on mPaint having been created by draw and leaves it in FILL style.
	 */
	private void drawMoonArc(Canvas canvas, RectF glareRect, int startAngle,
			int angle, int innerArcAngle, int innerArcColor) {
		Path myPath = new Path();
        myPath.setFillType(Path.FillType.EVEN_ODD);
        
        mPaint.setStrokeWidth(1);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(innerArcColor);

        int innerStartAngle = startAngle;
        int innerEndAngle = angle;

        myPath.addArc(glareRect, innerStartAngle, innerEndAngle);
        // Closing joins the arc's ends with a straight chord, so the fill is a segment.
        myPath.close();
        canvas.drawPath(myPath, mPaint);
        
        // The center and radius are recomputed from the rect to find the arc's two endpoints on
        // the circle.
        int xcenter = (int) (glareRect.left + glareRect.right)/2;
        int ycenter = (int) (glareRect.top + glareRect.bottom)/2;
        int radius = (int) (xcenter - glareRect.left);
        
        Point e1, e2;
        e1 = new Point();
        e1.x = (int) ((radius * Math.cos(innerStartAngle * Math.PI / 180)))+ xcenter;
        e1.y = (int) ((radius * Math.sin(innerStartAngle * Math.PI / 180))) + ycenter + 2;
        e2 = new Point();
        e2.x = (int) ((radius * Math.cos((innerStartAngle + innerEndAngle)* Math.PI / 180))) + xcenter;
        e2.y = (int) ((radius * Math.sin((innerStartAngle + innerEndAngle)* Math.PI / 180))) + ycenter;

        // The endpoints are shifted one pixel depending on which end is lower. Equal heights leave
        // them unchanged.
        if (e2.y > e1.y) {
            e2.y--;
            e2.x--;
            e1.y--;
        } else if ( e2.y < e1.y) {
            e2.x ++;
            e2.y ++;
            e1.y ++;
            e1.x ++;
        }

        Point m = new Point();
        m.x = (e1.x + e2.x) / 2;
        m.y = (e1.y + e2.y) / 2;

        mPaint.setColor(this.curveColor);
        // innerArcAngle is smaller than angle, so this arc bulges less and the filled covering
        // segment leaves a crescent. Filling an open path closes it with the chord. This call also
        // replaces connectArcRect.
        canvas.drawPath(connectArcBetweenPoints(e1, e2, m, innerArcAngle),mPaint);
	}

	/**
	 * Treats e1–e2 as the chord of a circle on which the arc sweeps innerArcAngle degrees. With
	 * half-chord l1, the center lies l1/tan(a/2) from the midpoint m, and the radius is
	 * l1/sin(a/2). For a 1296 px chord at 120°: l1 is 648, h is about 374, r is about 748, and the
	 * apex is about 374 px above the chord. An angle of 0 makes tan and sin zero.
	 */
	private Path connectArcBetweenPoints(Point e1, Point e2, Point m,
			int innerArcAngle) {
		float a1Degrees = innerArcAngle;
		// Find the angle in radians, the center (cx,cy) and the radius r
		// of the wanted arc, then add that arc to a path
		double a1 = Math.toRadians(a1Degrees); // angle in radians
		double dx = e2.x - e1.x;
		double dy = e2.y - e1.y;
		double l1 = Math.sqrt(dx * dx + dy * dy) / 2; // line length
		double h = l1 / Math.tan(a1 / 2); // tringle height
		double r = l1 / Math.sin(a1 / 2); // tringle hypotenuse
		double a2 = Math.atan2(dy, dx);
		double a3 = Math.PI / 2 - a2;
		// The center is offset perpendicular to the chord. With e1 left of e2 on a level line, a3
		// is π/2 and the center lies h below m, so the arc bulges upward.
		double cY = m.y + Math.sin(a3) * h;
		double cX = m.x - Math.cos(a3) * h;
		
		RectF oval = new RectF((float) (cX - r), (float) (cY - r),
				(float) (cX + r), (float) (cY + r));
		// The start angle is e1's direction from the center. At 120° on a level chord it is -150°,
		// and the clockwise sweep ends at -30°, passing the top at -90°.
		float a4 = (float) Math.toDegrees(Math.atan2((e1.y - cY), (e1.x - cX)));

		Path myPath = new Path();
		myPath.addArc(oval, a4, a1Degrees);
		this.connectArcRect.set(oval);
		
		return myPath;
	}

	private Path drawMoon(Path path, float x, float y, float radius,
			float startAngle, float endAngle) {
		float sweepAngle = endAngle - startAngle;

		float x1 = (float) (x + radius * Math.cos(Math.toRadians(startAngle)));
		float y1 = (float) (y + radius * Math.sin(Math.toRadians(startAngle)));
		float x2 = (float) (x + radius * Math.cos(Math.toRadians(endAngle)));
		float y2 = (float) (y + radius * Math.sin(Math.toRadians(endAngle)));

		float x3 = (x1 + x2) / 2;
		float y3 = (y1 + y2) / 2;

		float q = (float) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1)
				* (y2 - y1));
		float r = radius;

		float cx = (float) (x3 + Math.sqrt(r * r - q / 2 * (q / 2))
				* (y1 - y2) / q);
		float cy = (float) (y3 + Math.sqrt(r * r - q / 2 * (q / 2))
				* (x2 - x1) / q);

		path.rewind();
		RectF rect = new RectF();

		// draw arc 1
		rect.set(x - radius, y - radius, x + radius, y + radius);
		path.addArc(rect, startAngle, sweepAngle);

		// draw arc 2
		rect.set(cx - r, cy - r, cx + r, cy + r);
		path.addArc(rect, (float) Math.toDegrees(Math.atan2(y1 - cy, x1 - cx)),
				360 - sweepAngle);
		path.close();

		return path;
	}

	/**
	 * With a border, a stroke centered on the radius is drawn in the border color, then a 1 px
	 * black ring with an OUTER blur casts a shadow outside it. The black INNER-blurred fill and
	 * the colored fill share one paint, so the blur filter also applies to the main fill.
	 */
	private void drawCircle(Canvas canvas, int circleX, int circleY,
			boolean isBorder, int circleColor, int circleBorderColor) {

		
		int circleradius = dpconverter(this.centerCircleRadii);
		int borderradius = dpconverter(this.centerCircleRadii + this.centerCircleBorderRadii);
        
		Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		circlePaint.setAntiAlias(true);

		//3d effect on circle by blur mask
        if (isBorder) {
			circlePaint.setStyle(Paint.Style.STROKE);
			circlePaint.setStrokeWidth(dpconverter(this.centerCircleBorderRadii + 2));
			circlePaint.setColor(circleBorderColor);
			canvas.drawCircle(circleX, circleY, circleradius, circlePaint);
			
			circlePaint.setColor(Color.BLACK);
			circlePaint.setStrokeWidth(1);
			circlePaint.setStyle(Paint.Style.STROKE);
			circlePaint.setMaskFilter(new BlurMaskFilter(5, BlurMaskFilter.Blur.OUTER));
			canvas.drawCircle(circleX, circleY, borderradius - 1, circlePaint);
		}
		circlePaint.setColor(Color.BLACK);
		circlePaint.setStrokeWidth(1);
		circlePaint.setStyle(Paint.Style.FILL);
		circlePaint.setMaskFilter(new BlurMaskFilter(5, BlurMaskFilter.Blur.INNER));
		canvas.drawCircle(circleX, circleY, circleradius, circlePaint);
		
		//Main Circle
		circlePaint.setColor(circleColor);
		canvas.drawCircle(circleX, circleY, circleradius, circlePaint);
		
	}
	

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		// Translucent because the drawing covers only part of its area and uses partly transparent
		// colors.
		return PixelFormat.TRANSLUCENT;
	}


}
