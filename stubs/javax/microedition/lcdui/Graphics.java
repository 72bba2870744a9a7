/*
 * Stand-in for the J2ME API (javax.microedition.lcdui.Graphics), drawing on an
 * android.graphics.Canvas. Only the members that the game calls are here.
 */
package javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Rect;

public class Graphics {

	public static final int LEFT = 4;
	public static final int TOP = 16;

	private final android.graphics.Canvas canvas;
	private final Paint paint = new Paint();
	private final Rect src = new Rect();
	private final Rect dst = new Rect();
	private final int iBaseSave;
	private int iClipX, iClipY, iClipWidth, iClipHeight;

	Graphics(android.graphics.Canvas canvas) {
		this.canvas = canvas;
		iBaseSave = canvas.getSaveCount();
		iClipWidth = canvas.getWidth();
		iClipHeight = canvas.getHeight();
	}

	/** The Android canvas under this Graphics, for the port's own text drawing. */
	public android.graphics.Canvas getCanvas() {
		return canvas;
	}

	public void setColor(int rgb) {
		paint.setColor(0xff000000 | rgb);
	}

	public void fillRect(int x, int y, int width, int height) {
		canvas.drawRect(x, y, x + width, y + height, paint);
	}

	/** Every caller anchors images at LEFT | TOP, so (x, y) is the image's top left corner. */
	public void drawImage(Image img, int x, int y, int anchor) {
		// The anchor is never read. MIDP moves the image by its anchor; for example, HCENTER |
		// VCENTER centres it on (x, y).
		canvas.drawBitmap(img.bitmap, x, y, null);
	}

	/** Draws a part of an image untransformed; every caller anchors it at LEFT | TOP. */
	public void drawRegion(Image img, int xSrc, int ySrc, int width, int height, int transform, int xDest, int yDest, int anchor) {
		src.set(xSrc, ySrc, xSrc + width, ySrc + height);
		dst.set(xDest, yDest, xDest + width, yDest + height);
		canvas.drawBitmap(img.bitmap, src, dst, null);
	}

	public void setClip(int x, int y, int width, int height) {
		canvas.restoreToCount(iBaseSave);
		canvas.save();
		canvas.clipRect(x, y, x + width, y + height);
		iClipX = x;
		iClipY = y;
		iClipWidth = width;
		iClipHeight = height;
	}

	/** Narrows the clip to its overlap with the rectangle. */
	public void clipRect(int x, int y, int width, int height) {
		int iLeft = Math.max(iClipX, x);
		int iTop = Math.max(iClipY, y);
		int iRight = Math.min(iClipX + iClipWidth, x + width);
		int iBottom = Math.min(iClipY + iClipHeight, y + height);
		setClip(iLeft, iTop, Math.max(0, iRight - iLeft), Math.max(0, iBottom - iTop));
	}

	public int getClipX() {
		return iClipX;
	}

	public int getClipY() {
		return iClipY;
	}

	public int getClipWidth() {
		return iClipWidth;
	}

	public int getClipHeight() {
		return iClipHeight;
	}
}
