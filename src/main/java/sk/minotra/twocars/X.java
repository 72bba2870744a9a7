/*
 * Creates the single MainCanvas on the first start and shows that same canvas again on later
 * starts, so the screen's state survives. singleton lets Profile and quitApp reach the running
 * instance.
 */
package sk.minotra.twocars;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The game's MIDlet and the app's launcher activity.
 */
public class X extends MIDlet {

	public static X singleton;

	private MainCanvas mainCanvas;

	public X() {
		singleton = this;
	}

	protected void startApp() {
		if ( mainCanvas == null )
			mainCanvas = new MainCanvas();
		Display.getDisplay(this).setCurrent(mainCanvas);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	public static void quitApp() {
		singleton.notifyDestroyed();
	}
}
