/*
 * Stand-in for the J2ME API (javax.microedition.lcdui.game.Sprite): an image cut into equal frames,
 * numbered left to right, then top to bottom. Only the members that the game calls are here.
 */
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite {

	private final Image image;
	private final int iFrameWidth;
	private final int iFrameHeight;
	private int iFrame;
	private int iX;
	private int iY;

	public Sprite(Image image, int frameWidth, int frameHeight) {
		this.image = image;
		this.iFrameWidth = frameWidth;
		this.iFrameHeight = frameHeight;
	}

	public void setFrame(int frame) {
		// Has no range check, unlike MIDP's setFrame, which throws IndexOutOfBoundsException. A
		// frame past the last one makes paint read outside the image.
		iFrame = frame;
	}

	public void setPosition(int x, int y) {
		iX = x;
		iY = y;
	}

	public int getWidth() {
		return iFrameWidth;
	}

	public int getHeight() {
		return iFrameHeight;
	}

	public void paint(Graphics g) {
		int iColumns = image.getWidth() / iFrameWidth;
		g.drawRegion(image, (iFrame % iColumns) * iFrameWidth, (iFrame / iColumns) * iFrameHeight, iFrameWidth, iFrameHeight,
				0, iX, iY, Graphics.LEFT | Graphics.TOP);
	}
}
