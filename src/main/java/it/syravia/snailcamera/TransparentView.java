/*
 * Draws overlays on the camera preview: a composition grid, focus-box corners, a spirit level
 * driven by the orientation sensor, and zoom circles with a zoom label. Callers set state through
 * setMode or setModeAndSize, setFocusRect and the mark methods, setCrosshairVisible and setZoom.
 * onDraw then paints whatever is enabled. Grid paths, grid dimensions and paints are static, so
 * every instance shares them, and the most recent size given decides the grid for all. Outside
 * edit mode the level needs setOrientationSensor to have run before it is shown.
 */
package it.syravia.snailcamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TransparentView extends ImageView {
	/**
	 * 1 selects thirds, 2 the golden-ratio lines and 3 the diagonals; 0 or any other value draws
	 * no grid.
	 */
	int mode;
	Bitmap bitmap = null;
	/**
	 * ARGB colour of the focus corners: translucent white while pending, green on success, red on
	 * failure.
	 */
	private int frameColor = 0;
	private boolean showFocusCorners = false;
	private boolean showCrosshair = false;
	
	private boolean showZoomCircles = false;
	/**
	 * Set by setZoom. currentValue is a plain factor (1 = no zoom), while zoomValue and maxZoom
	 * are in hundredths (100 = 1x).
	 */
	private float currentValue;
	private float zoomValue;
	private float maxZoom;	
	
	/**
	 * onDraw reads this whenever the corners are shown, so setFocusRect must run before
	 * markFocusSuccess or markFocusFailure.
	 */
	private Rect focusRect;
	private OrientationSensor orientationSensor;

	static int marginSize = 20;
	static int rotationAngle = 180;

	// Spare static blank bitmap
	private final static Bitmap blankBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

	// Number of leading zero bits of 128
	private final static int zeroBits = Integer.numberOfLeadingZeros(128);

	// True if transparent view is globally enabled  
	private static boolean globalEnabled = false;

	// Grid overlay paths
	private static Path thirdsPath, goldenPath, diagonalPath;

	// Static view dimension parameters
	private static int viewWidth, viewHeight, goldenX, goldenY, thirdX, thirdY;

	// Paints to draw grid lines and overlays
	private static Paint gridPaint, fillPaint, dimPaint, redPaint;

	// Pixel buffer
	int[] pixelBuffer = new int[864];

	// ==== Lifecycle ====================================================================

	public TransparentView(Context context) {

		// All three constructors clear the shared 1x1 bitmap to transparent and rebuild the static
		// paints. They differ only in the super call.
		super(context);
		blankBitmap.eraseColor(Color.TRANSPARENT);
		// The paints are static, so each new instance replaces the Paint objects every view draws
		// with.
		initPaints();
	}

	public TransparentView(Context context, AttributeSet attrs) {

		super(context, attrs);
		blankBitmap.eraseColor(Color.TRANSPARENT);
		initPaints();
	}

	public TransparentView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		blankBitmap.eraseColor(Color.TRANSPARENT);
		initPaints();
	}

	// Initialize paints
	private static void initPaints() {

		// Initialize paint used to draw grid lines
		gridPaint = new Paint();
		gridPaint.setStyle(Paint.Style.STROKE);
		// A stroke width of 0 draws hairlines one pixel wide at any scale.
		gridPaint.setStrokeWidth(0);
		gridPaint.setColor(0xFFCCBBAA);

		// Initialize red paint
		redPaint = new Paint(gridPaint);
		// Copied from gridPaint, so it keeps the stroke style and hairline width; only the colour
		// changes.
		redPaint.setColor(0xFFFF0000);

		// Initialize translucent paints
		dimPaint = new Paint(redPaint);
		// Alpha 0xA0 is 160 of 255, so this white is about 63% opaque.
		dimPaint.setColor(0xA0FFFFFF);
		
		fillPaint = new Paint(redPaint);
		// Black at alpha 0x40, about 25% opaque, switched from stroke to fill.
		fillPaint.setColor(0x40000000);
		fillPaint.setStyle(Paint.Style.FILL);
	}

	public final void setOrientationSensor(OrientationSensor orientationSensor) {

		this.orientationSensor = orientationSensor;
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {

		// Store bitmap
		super.setImageBitmap(bitmap);
		this.bitmap = bitmap;
	}

	public final void clearImage() {

		// Uses setImageResource, which is not overridden here, so the bitmap field keeps its last
		// value.
		this.setImageResource(android.R.color.transparent);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// The image is drawn first so every overlay lands on top of it.
		super.onDraw(canvas);

		// The paths are built only by setMode or setModeAndSize, so a nonzero mode has to be set
		// through one of them before drawing.
		if (mode != 0) {
			// Draw selected grid mode
			switch (mode) {
				case 1:
					canvas.drawPath(thirdsPath, gridPaint);
					break;
				case 2:
					canvas.drawPath(goldenPath, gridPaint);
					break;
				case 3:
					canvas.drawPath(diagonalPath, gridPaint);
					break;
			}
		}

		// Draw focus rectangle corners
		if (showFocusCorners) {
			// Each corner arm is a quarter of the rectangle's width, used for both the horizontal
			// and the vertical arm; a 200-pixel-wide box gives 50-pixel arms.
			int Linesize = (focusRect.right-focusRect.left)/4 ;
			Paint cPaint = new Paint();
			cPaint.setStyle(Paint.Style.STROKE);
			cPaint.setStrokeWidth(3);
			cPaint.setColor(frameColor);

			// Two lines per corner, each running from the corner inward along one edge.
			canvas.drawLine(focusRect.left,focusRect.top,focusRect.left+Linesize,focusRect.top,cPaint);
			canvas.drawLine(focusRect.left,focusRect.top,focusRect.left,focusRect.top+Linesize,cPaint);
			canvas.drawLine(focusRect.right,focusRect.top,focusRect.right-Linesize,focusRect.top,cPaint);
			canvas.drawLine(focusRect.right,focusRect.top,focusRect.right,focusRect.top+Linesize,cPaint);
			canvas.drawLine(focusRect.left,focusRect.bottom,focusRect.left+Linesize,focusRect.bottom,cPaint);
			canvas.drawLine(focusRect.left,focusRect.bottom,focusRect.left,focusRect.bottom-Linesize,cPaint);
			canvas.drawLine(focusRect.right,focusRect.bottom,focusRect.right-Linesize,focusRect.bottom,cPaint);
			canvas.drawLine(focusRect.right,focusRect.bottom,focusRect.right,focusRect.bottom-Linesize,cPaint);
		}

		// Crosshair overwrites grid
		if (showCrosshair) {

			int width = getWidth();
			int height = getHeight();

			int cx = (width >> 1);
			int cy = (height >> 1);
			float r = 11.0f * height / 48.0f;

			Point tilt;
			// The layout editor has no sensor, so the level is drawn centred there.
			if (isInEditMode()) {

				tilt = new Point(0, 0);
			}
			else {

				tilt = orientationSensor.getTiltPoint();
			}

			// dr is the bubble radius. With height 960, r = 220 and dr = 40, so scale = (220 - 40)
			// / 90 = 2, and a 45-degree tilt moves the bubble 90 pixels.
			float dr = height / 24.0f;

			// Scale tilt from [-90,90] to the free radius
			float scale = (r - dr) / 90f;
			// At 90 degrees the bubble centre sits at r - dr, so its edge just touches the outer
			// ring.
			tilt.set((int) (tilt.x * scale), (int) (scale * tilt.y));

			Paint crosshair = new Paint();

			// Draw translucent disc in the background
			crosshair.setStyle(Paint.Style.FILL);
			crosshair.setAntiAlias(true);
			crosshair.setColor(0x33DDFF00);
			canvas.drawCircle(cx, cy, r, crosshair);

			// Translucent black
			crosshair.setStyle(Paint.Style.STROKE);
			crosshair.setColor(0x55000000 & 0xFFFFFFFF);

			// Center cross
			crosshair.setStrokeWidth(1);
			canvas.drawLine(cx - r, cy, cx + r, cy, crosshair);
			canvas.drawLine(cx, cy - r, cx, cy + r, crosshair);

			// Main circles
			canvas.drawCircle(cx, cy, r, crosshair);
			// The rings step inward by dr. The innermost ring, dr + 3, is just wider than the
			// bubble, so a level device shows the bubble inside it.
			canvas.drawCircle(cx, cy, r - dr, crosshair);
			canvas.drawCircle(cx, cy, r - 2 * dr, crosshair);
			canvas.drawCircle(cx, cy, dr + 3, crosshair);

			// Translucent white
			crosshair.setColor(0x55FFFFFF & 0xFFFFFFFF);

			// Move circle at tilt
			crosshair.setStyle(Paint.Style.FILL);
			// Offset by the scaled tilt, whose x comes from the device Y axis.
			canvas.drawCircle(tilt.x + cx , tilt.y + cy , dr, crosshair);


			// Outlines
			crosshair.setStyle(Paint.Style.STROKE);

			// Outline move circle
			crosshair.setStrokeWidth(3);
			crosshair.setColor(0x66000000);
			canvas.drawCircle(tilt.x + cx  , tilt.y + cy , dr, crosshair);

			crosshair.setStrokeWidth(1);
			crosshair.setColor(0xDD000000);
			canvas.drawCircle(tilt.x + cx, tilt.y + cy, dr + 1, crosshair);

			// Figure out if the view is horizontal
			if (!isInEditMode() && orientationSensor.isLandscape()) {

				// Horizontal view, create bubble above the circle
				crosshair.setStyle(Paint.Style.FILL);
				crosshair.setColor(0x33DDFF00);
				// The bar is 2 * dr + 2 tall and ends 10 pixels above the disc. With r = 220 and
				// dr = 40 it spans cy - 312 to cy - 230.
				canvas.drawRect(cx  - r, cy  - r - 2 * dr - 2 - 10, cx  + r, cy  - r - 10, crosshair);


				crosshair.setStyle(Paint.Style.STROKE);
				crosshair.setColor(0x55000000 & 0xFFFFFFFF);
				crosshair.setStrokeWidth(1);

				canvas.drawRect(cx  - r, cy 	- r - 2 * dr - 2 - 10, cx + r, cy  - r - 10, crosshair);
				// Two marks at 1.2 * dr either side of centre bound the level zone, leaving 0.2 *
				// dr of room around a centred bubble.
				canvas.drawLine(cx  - 1.2f * dr, cy  - r - 2 * dr - 2 - 10, cx - 1.2f * dr, cy - r - 10, crosshair);
				canvas.drawLine(1.2f * dr + cx, cy  - r - 2 * dr - 2 - 10, 1.2f * dr + cx, cy - r - 10, crosshair);

				crosshair.setColor(0x55FFFFFF & 0xFFFFFFFF);
				crosshair.setStyle(Paint.Style.FILL);
				// cy - r - dr - 11 is the bar's vertical midpoint. The bubble moves only along x
				// here.
				canvas.drawCircle(tilt.x + cx , cy  - r - dr - 10 - 1, dr, crosshair);

				crosshair.setStyle(Paint.Style.STROKE);
				crosshair.setStrokeWidth(3);
				crosshair.setColor(0x66000000);
				canvas.drawCircle(tilt.x + cx, cy - r - dr - 10 - 1, dr, crosshair);


				crosshair.setStrokeWidth(1);
				crosshair.setColor(0xDD000000);
				canvas.drawCircle(tilt.x + cx, cy - r - dr - 10 - 1, dr + 1, crosshair);
			}
			else {

				// Vertical view, create bubble to the right of the circle
				crosshair.setStyle(Paint.Style.FILL);
				crosshair.setColor(0x33DDFF00);
				// The bar sits 10 pixels right of the disc, is 2 * dr + 2 wide and matches the
				// disc's height of 2 * r.
				canvas.drawRect(10 + (cx + r), cy - r, 10 + (cx + r + 2 * dr + 2), cy + r, crosshair);

				crosshair.setStyle(Paint.Style.STROKE);
				crosshair.setColor(0x55000000 & 0xFFFFFFFF);
				crosshair.setStrokeWidth(1);
				canvas.drawRect(10 + (cx   + r), cy   - r	, 10 + (cx  + r + 2 * dr + 2), cy  + r, crosshair);
				canvas.drawLine(10 + (cx + r + 2 * dr + 2), cy  - 1.2f * dr, 10 + (cx  + r), (cy  - 1.2f * dr) , crosshair);
				canvas.drawLine(10 + (cx  + r + 2 * dr + 2), 1.2f * dr + cy, 10 + (cx  + r), (1.2f * dr + cy), crosshair);

				crosshair.setColor(0x55FFFFFF & 0xFFFFFFFF);

				crosshair.setStyle(Paint.Style.FILL);
				// cx + r + dr + 11 is the bar's horizontal midpoint. The bubble moves only along y
				// here.
				canvas.drawCircle(cx + r + dr + 10 + 1, tilt.y + cy  , dr, crosshair);

				crosshair.setStyle(Paint.Style.STROKE);
				crosshair.setStrokeWidth(3);
				crosshair.setColor(0x66000000);
				canvas.drawCircle(cx  + r + dr + 10 + 1, tilt.y + cy, dr, crosshair);


				crosshair.setStrokeWidth(1);
				crosshair.setColor(0xDD000000);
				canvas.drawCircle(cx + r + dr + 10 + 1, tilt.y + cy, dr + 1, crosshair);
			}
		}
		// ========== ZOOM CIRCLES ==========
		if (showZoomCircles) {

			int width = getWidth();
			int height = getHeight();

			int cx = (width >> 1);
			int cy = (height >> 1);

			float innerRadius, zoomRadius, ratioRadius, outerRadius;
			// The outer ring is 40% of the smaller view dimension, so it fits in either
			// orientation.
			outerRadius = 0.4f * Math.min(width, height);

			// Inner radius is 20% of outer radius
			innerRadius = 0.2f * outerRadius;

			// Zoom radius is linearly interpolated inside 80% of outer radius
			zoomRadius = innerRadius + (outerRadius * 0.8f) * ((currentValue - 1f) / ((maxZoom / 100f) - 1
			));

			// Both radii map the range from 1x to maxZoom onto innerRadius to outerRadius, since
			// 0.2 + 0.8 = 1. With maxZoom = 400 and zoomValue = 250, the fraction is 150 / 300 =
			// 0.5, giving 0.6 of the outer radius.
			ratioRadius = innerRadius + (outerRadius * 0.8f) * ((zoomValue - 100) / (maxZoom - 100));

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(3);
			paint.setColor(0xFFffffff);

			canvas.drawCircle(cx, cy, outerRadius, paint);
			canvas.drawCircle(cx, cy, innerRadius, paint);
			canvas.drawCircle(cx, cy, zoomRadius, paint);

			paint.setColor(0x99ffffff);
			canvas.drawCircle(cx, cy, ratioRadius, paint);

			float textSize = 30;
			// A zoomValue of 250 shows "2.50x". String.format uses the default locale, so the
			// decimal separator follows it.
			String szZoom = String.format("%.2f", (zoomValue / 100f)) + "x";
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(textSize);
			Rect bounds = new Rect();
			paint.getTextBounds(szZoom, 0, szZoom.length(), bounds);
			int textHeight = bounds.bottom - bounds.top;

			// Adding half the text height to the baseline centres the label vertically on the view
			// centre.
			canvas.drawText(szZoom, cx, textHeight/2 + cy, paint);
		}
		// ========== END ZOOM CIRCLES ==========
	}	
	
	public final void setMode(int mode) { 

		this.mode = mode;
				
		// Takes the current view size, which is 0 before layout, and then all paths collapse to
		// the origin.
		viewWidth = this.getWidth();
		viewHeight = this.getHeight();
		// 0.618 is the reciprocal of the golden ratio. A width of 1000 gives lines at 618 and 382,
		// and thirds at 333 and 666.
		goldenX = (int) (viewWidth * 0.618033989);
		goldenY = (int) (viewHeight * 0.618033989);
		thirdX = viewWidth / 3;
		thirdY = viewHeight / 3;
		
		// Initialize grid overlay paths
		initPaths();
		
		// Only switching the grid off requests a redraw here; other modes appear on the next draw.
		if (mode == 0) invalidate();
	}
	
	/**
	 * Takes the size from the caller, so the grid can be built before layout. It never requests a
	 * redraw.
	 */
	public final void setModeAndSize(int mode,int width,int height) { 

		this.mode = mode;
				
		viewWidth = width;
		viewHeight = height;
		goldenX = (int) (viewWidth * 0.618033989);
		goldenY = (int) (viewHeight * 0.618033989);
		thirdX = viewWidth / 3;
		thirdY = viewHeight / 3;
		
		// Initialize grid overlay paths
		initPaths();
	}
	
	// Initialize paths to draw grid lines
	private static void initPaths() { 

		// Initialize rule of thirds path
		thirdsPath = new Path();
		thirdsPath.moveTo(0, thirdY);
		thirdsPath.lineTo(viewWidth, thirdY);
		thirdsPath.moveTo(0, 2 * thirdY);
		thirdsPath.lineTo(viewWidth, 2 * thirdY);
		thirdsPath.moveTo(thirdX, 0);
		thirdsPath.lineTo(thirdX, viewHeight);
		thirdsPath.moveTo(2 * thirdX, 0);
		thirdsPath.lineTo(2 * thirdX, viewHeight);

		// Initialize golden ratio path
		goldenPath = new Path();
		goldenPath.moveTo(0, goldenY);
		goldenPath.lineTo(viewWidth, goldenY);
		goldenPath.moveTo(0, viewHeight - goldenY);
		goldenPath.lineTo(viewWidth, viewHeight - goldenY);
		goldenPath.moveTo(goldenX, 0);
		goldenPath.lineTo(goldenX, viewHeight);
		goldenPath.moveTo(viewWidth - goldenX, 0);
		goldenPath.lineTo(viewWidth - goldenX, viewHeight);

		// Initialize diagonal grid overlay path
		diagonalPath = new Path();
		diagonalPath.moveTo(0, 0);
		diagonalPath.lineTo(viewWidth, viewHeight);
		diagonalPath.moveTo(0, viewHeight);
		diagonalPath.lineTo(viewWidth, 0);		
		
	}

	public final void setCrosshairVisible(int enabled) {

		// Any nonzero value shows the level. The change appears only on the next draw.
		if(enabled!=0) this.showCrosshair = true;
		else this.showCrosshair = false;
	}

	public final boolean isCrosshairVisible() {

		return this.showCrosshair;
	}
	
	public static void enableGlobal() { 
		globalEnabled = true;
	}
	
	public static void disableGlobal() { 
		globalEnabled = false;
	}		

	public final void setFocusRect(Rect focusRect) {

		this.focusRect = focusRect;
		// A new focus box starts in the pending translucent white until one of the mark methods
		// recolours it.
		this.frameColor = 0xA0FFFFFF;
		this.showFocusCorners = true;
		
	}

	public final void markFocusSuccess() {

		this.frameColor = 0xFF00FF00;
		this.showFocusCorners = true;
	}

	public final void markFocusFailure() {

		this.frameColor = 0xFFFF0000;
		this.showFocusCorners = true;
	}

	public final void clearFocus() {
		this.showFocusCorners = false;		
		// Unlike the setters, this requests a redraw, so the corners disappear at once.
		invalidate();		
	}
	
	public final boolean isFocusVisible() {
		return showFocusCorners;
	}	

	public final void hideZoom() { 
		// Without invalidate, the circles stay on screen until something else triggers a redraw.
		this.showZoomCircles = false;
	}
	
		/*
		* Updates the zoom circles
		*/
	public final void setZoom(float currValue, float zoomValue, float maxZoom) {

		// The stored values drive both radii and the label. The redraw request makes the circles
		// appear immediately.
		currentValue = currValue;
		this.zoomValue = zoomValue;
		this.maxZoom = maxZoom;
		showZoomCircles = true;

		invalidate();
	}
}
