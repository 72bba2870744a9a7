/*
 * Drives one screen on the Android main thread. The host's input, paint and visibility callbacks
 * pass straight to the screen. sizeChanged records the size and starts a loop in which run updates
 * the screen and posts itself again TICK ms later. The loop starts at most once until the view is
 * detached, which drops the pending post. WIDTH, HEIGHT and soundManager are static so that other
 * classes reach them without the canvas.
 */
package sk.minotra.twocars;

import android.os.Handler;
import android.os.Looper;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import sk.minotra.twocars.fx.SoundManager;
import sk.minotra.twocars.screen.IScreen;
import sk.minotra.twocars.screen.ScreenMain;

/**
 * Runs the screen: hands it input and painting, and once the size is known calls its update every
 * TICK ms on the main thread.
 */
public class MainCanvas extends Canvas implements Runnable {

	private static final int TICK = 50;

	public static int WIDTH;
	public static int HEIGHT;
	public static SoundManager soundManager;
	/** y of the latest press; the screen moves it on while it drags. */
	public static int lastPointerPressedY;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final IScreen screen;
	private boolean bRunning = false;
	private boolean bInterrupted = false;

	public MainCanvas() {
		soundManager = new SoundManager();
		screen = new ScreenMain(this);
		screen.beforeShow();
	}

	public boolean isInterrupted() {
		return bInterrupted;
	}

	public void run() {
		// update always gets TICK, not the time really passed, so a late post slows the game
		// instead of making it jump.
		screen.update(TICK);
		handler.postDelayed(this, TICK);
	}

	protected void sizeChanged(int w, int h) {
		WIDTH = w;
		HEIGHT = h;
		// Without this guard each size change would post another run, and each would repost
		// itself, giving a second loop.
		if ( !bRunning )
		{
			bRunning = true;
			handler.postDelayed(this, TICK);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(this);
		bRunning = false;
		super.onDetachedFromWindow();
	}

	protected void paint(Graphics g) {
		screen.paint(g);
	}

	protected void keyPressed(int keyCode) {
		screen.keyPressed(keyCode);
	}

	protected void keyReleased(int keyCode) {
		screen.keyReleased(keyCode);
	}

	protected void pointerPressed(int x, int y) {
		lastPointerPressedY = y;
		screen.pointerPressed(x, y);
	}

	protected void pointerDragged(int x, int y) {
		screen.pointerDragged(x, y);
	}

	protected void pointerReleased(int x, int y) {
		screen.pointerReleased(x, y);
	}

	protected void hideNotify() {
		// Set before the screen is told and cleared after it resumes, so isInterrupted is true
		// during both calls.
		bInterrupted = true;
		screen.beforeInteruption();
	}

	protected void showNotify() {
		screen.afterInteruption();
		bInterrupted = false;
	}
}
