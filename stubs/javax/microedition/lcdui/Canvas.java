/*
 * Stand-in for the J2ME API (javax.microedition.lcdui.Canvas): an Android View that hands drawing,
 * touches, the BACK key (as the right soft key, -7) and its size to the J2ME callbacks. Only the
 * members that the game calls are here.
 */
package javax.microedition.lcdui;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import javax.microedition.midlet.MIDlet;

public abstract class Canvas extends View {

	/**
	 * MIDP's Canvas defines no soft-key constant. -7 is this stub's own code, which it sends for
	 * Android's BACK key.
	 */
	static final int KEY_SOFT_RIGHT = -7;

	protected Canvas() {
		super(MIDlet.DEFAULT_MIDLET);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	protected abstract void paint(Graphics g);

	protected void keyPressed(int keyCode) {}

	protected void keyReleased(int keyCode) {}

	protected void pointerPressed(int x, int y) {}

	protected void pointerDragged(int x, int y) {}

	protected void pointerReleased(int x, int y) {}

	protected void showNotify() {}

	protected void hideNotify() {}

	protected void sizeChanged(int w, int h) {}

	public final void repaint() {
		invalidate();
	}

	@Override
	protected void onDraw(android.graphics.Canvas canvas) {
		int iSaveCount = canvas.getSaveCount();
		paint(new Graphics(canvas));
		canvas.restoreToCount(iSaveCount);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		sizeChanged(w, h);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int i = e.getActionIndex();
		switch ( e.getActionMasked() )
		{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				pointerPressed((int) e.getX(i), (int) e.getY(i));
				break;

			case MotionEvent.ACTION_MOVE:
				for ( int p = 0; p < e.getPointerCount(); p++ )
					pointerDragged((int) e.getX(p), (int) e.getY(p));
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				pointerReleased((int) e.getX(i), (int) e.getY(i));
				break;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ( keyCode != KeyEvent.KEYCODE_BACK )
			return super.onKeyDown(keyCode, event);
		keyPressed(KEY_SOFT_RIGHT);
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if ( keyCode != KeyEvent.KEYCODE_BACK )
			return super.onKeyUp(keyCode, event);
		keyReleased(KEY_SOFT_RIGHT);
		return true;
	}
}
