/*
 * The calls that one screen receives from MainCanvas: input, paint, a fixed-step update, and
 * notices when it is hidden and shown again.
 */
package sk.minotra.twocars.screen;

import javax.microedition.lcdui.Graphics;

/**
 * What MainCanvas calls on the screen that it runs.
 */
public interface IScreen {

	void beforeShow();

	void update(long lTick);

	void paint(Graphics g);

	void keyPressed(int keyCode);

	void keyReleased(int keyCode);

	void pointerPressed(int x, int y);

	void pointerDragged(int x, int y);

	void pointerReleased(int x, int y);

	void beforeInteruption();

	void afterInteruption();
}
