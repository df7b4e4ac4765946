package it.syravia.snailcamera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Luminance histogram of the preview's Y plane, drawn as a small box the user can drag within the
 * area given by setBounds.
 */
public class HistogramView extends View
{
	// Display columns; each one sums two of the 256 bins.
	private static final int COLUMNS = 128;

	/**
	 * Count of each Y value 0..255 in the last frame.
	 */
	final int[] bins = new int[256];

	/**
	 * Top-left corner of the box, kept up to date while it is dragged.
	 */
	public int posX, posY;

	private int boundsLeft, boundsRight, boundsHeight;
	private final int columnWidth, boxWidth, boxHeight;
	private final Paint boxPaint = new Paint(), barPaint = new Paint();
	// Where the finger grabbed the box, relative to its corner.
	private int grabX, grabY;
	private boolean dragging = false;

	public HistogramView(Context context, AttributeSet attrs) {
		super(context, attrs);
		columnWidth = Math.round(context.getResources().getDisplayMetrics().density);
		boxWidth = COLUMNS * columnWidth;
		boxHeight = COLUMNS * columnWidth / 2;
		boxPaint.setColor(0x80000000);
		boxPaint.setStyle(Paint.Style.FILL);
		barPaint.setColor(0xFFFFFFFF);
		barPaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * Counts the first pixelCount Y bytes into bins. Safe on a worker thread: it does not touch the
	 * view, and bins are replaced in one copy so a draw never sees a half-counted frame.
	 */
	final void setFrame(byte[] yuv, int pixelCount) {
		int[] counts = new int[256];
		for (int i = 0; i < pixelCount; i++) {
			counts[yuv[i] & 0xFF]++;
		}
		System.arraycopy(counts, 0, bins, 0, 256);
	}

	/**
	 * Shows the histogram for any mode but 0, which hides it.
	 */
	final void setVisible(int mode) {
		setVisibility(mode != 0 ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * The box may be dragged between x = left and x = right, and between y = 0 and y = height.
	 */
	final void setBounds(int left, int right, int height) {
		boundsLeft = left;
		boundsRight = right;
		boundsHeight = height;
		keepInBounds();
		invalidate();
	}

	final void setPosition(int x, int y) {
		posX = x;
		posY = y;
		keepInBounds();
		invalidate();
	}

	// Does nothing until setBounds has given an area.
	private void keepInBounds() {
		if (boundsRight <= boundsLeft || boundsHeight <= 0) return;
		posX = Math.max(boundsLeft, Math.min(posX, Math.max(boundsLeft, boundsRight - boxWidth)));
		posY = Math.max(0, Math.min(posY, Math.max(0, boundsHeight - boxHeight)));
	}

	/**
	 * A touch on the box drags it; touches elsewhere are left to the views below.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX(), y = (int) event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (getVisibility() != View.VISIBLE || x < posX || x >= posX + boxWidth || y < posY || y >= posY + boxHeight) {
					return false;
				}
				dragging = true;
				grabX = x - posX;
				grabY = y - posY;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!dragging) return false;
				setPosition(x - grabX, y - grabY);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				boolean wasDragging = dragging;
				dragging = false;
				return wasDragging;
			default:
				return dragging;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int max = 0;
		for (int c = 0; c < COLUMNS; c++) {
			max = Math.max(max, bins[2 * c] + bins[2 * c + 1]);
		}
		if (max == 0) return;
		canvas.drawRect(posX, posY, posX + boxWidth, posY + boxHeight, boxPaint);
		int bottom = posY + boxHeight;
		for (int c = 0; c < COLUMNS; c++) {
			int barHeight = (int) ((long) (bins[2 * c] + bins[2 * c + 1]) * boxHeight / max);
			if (barHeight > 0) {
				int left = posX + c * columnWidth;
				canvas.drawRect(left, bottom - barHeight, left + columnWidth, bottom, barPaint);
			}
		}
	}
}
