/*
 * Draws with its own Paint straight onto the Android canvas behind Graphics, so the Graphics
 * colour has no effect on the text. The text size is three quarters of the line height, for
 * example 30 for a height of 40.
 */
package sk.minotra.twocars.graphics;

import android.graphics.Paint;
import android.graphics.Typeface;

import javax.microedition.lcdui.Graphics;

/**
 * Text in the device's default typeface, in one colour, with a fixed line height.
 */
public class GFont {

	private static final int TEXT_COLOR = 0xffffffff;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int iHeight;
	/** From the top of a line to its baseline; the glyphs sit centred in the line. */
	private final int iBaseline;

	public GFont(int iHeight) {
		this.iHeight = iHeight;
		paint.setTypeface(Typeface.DEFAULT);
		paint.setColor(TEXT_COLOR);
		paint.setTextSize(iHeight * 3 / 4f);
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// Android's ascent is negative, so this centres the span from ascent to descent in the
		// line: with height 40, ascent -28 and descent 7 the baseline falls at 31.
		iBaseline = Math.round((iHeight - metrics.descent - metrics.ascent) / 2);
	}

	public int stringWidth(char[] s) {
		return Math.round(paint.measureText(s, 0, s.length));
	}

	public int getHeight() {
		return iHeight;
	}

	/**
	 * The line's top is at y. With LEFT in the anchor the text starts at x; without it, it is
	 * centred on x.
	 */
	public void drawString(Graphics g, char[] s, int x, int y, int anchor) {
		if ( (anchor & Graphics.LEFT) == 0 )
			x -= stringWidth(s) >> 1;
		g.getCanvas().drawText(s, 0, s.length, x, y + iBaseline, paint);
	}
}
