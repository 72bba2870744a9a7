/*
 * Tiles a nine-frame skin over a rectangle, using the graphics clip to cut each frame to its band.
 */
package sk.minotra.twocars.graphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.twocars.util.Rectangle;

public class Rendering2D {

	/**
	 * Fills the rectangle from a skin of 3x3 frames (corners, edges and centre, row by row): the
	 * corners once, the edges and the centre repeated, each within its own band so that no frame
	 * shows through another. Nothing is drawn outside the rectangle, and the clip is left as it
	 * was.
	 */
	public static void paintImageFromSkin3HV(Graphics g, Sprite spr, Rectangle rect) {
		int iClipX = g.getClipX();
		int iClipY = g.getClipY();
		int iClipWidth = g.getClipWidth();
		int iClipHeight = g.getClipHeight();

		// Band edges: with x 0, width 100 and 16-pixel frames they are 0, 16, 84 and 100. The
		// middle band tiles at 16 to 80, and the last tile is clipped at 84. If the rectangle is
		// narrower than two frames, the middle band is empty and its loop does not run.
		int[] bandX = {rect.x, Math.min(rect.x + spr.getWidth(), rect.getRight()), Math.max(rect.getRight() - spr.getWidth(), rect.x), rect.getRight()};
		int[] bandY = {rect.y, Math.min(rect.y + spr.getHeight(), rect.getBottom()), Math.max(rect.getBottom() - spr.getHeight(), rect.y), rect.getBottom()};

		for ( int row = 0; row < 3; row++ )
		{
			for ( int col = 0; col < 3; col++ )
			{
				// Restored before each cell so that clipRect narrows the caller's clip, not the
				// previous cell's.
				g.setClip(iClipX, iClipY, iClipWidth, iClipHeight);
				g.clipRect(bandX[col], bandY[row], bandX[col + 1] - bandX[col], bandY[row + 1] - bandY[row]);
				spr.setFrame(row * 3 + col);
				for ( int y = bandY[row]; y < bandY[row + 1]; y += spr.getHeight() )
				{
					for ( int x = bandX[col]; x < bandX[col + 1]; x += spr.getWidth() )
					{
						spr.setPosition(x, y);
						spr.paint(g);
					}
				}
			}
		}

		g.setClip(iClipX, iClipY, iClipWidth, iClipHeight);
	}
}
