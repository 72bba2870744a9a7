/*
 * Stand-in for the J2ME API (javax.microedition.lcdui.Display): shows a Canvas as the activity's
 * content and tells it when the activity pauses and resumes. Only the members that the game calls
 * are here.
 */
package javax.microedition.lcdui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import javax.microedition.midlet.MIDlet;

public class Display implements Application.ActivityLifecycleCallbacks {

	private static Display display;

	private final MIDlet midlet;
	private Canvas current;

	private Display(MIDlet midlet) {
		this.midlet = midlet;
		midlet.registerActivityLifecycleCallbacks(this);
	}

	public static Display getDisplay(MIDlet midlet) {
		if ( display == null || display.midlet != midlet )
			display = new Display(midlet);
		return display;
	}

	public void setCurrent(Canvas canvas) {
		if ( current == canvas )
			return;
		// In this stub, switching canvases sends neither hideNotify nor showNotify; only activity
		// pause and resume do. MIDP calls them whenever a Canvas is hidden or shown.
		current = canvas;
		midlet.setContentView(canvas);
		canvas.requestFocus();
	}

	@Override
	public void onActivityPaused(Activity activity) {
		if ( current != null )
			current.hideNotify();
	}

	@Override
	public void onActivityResumed(Activity activity) {
		if ( current != null )
			current.showNotify();
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle state) {}

	@Override
	public void onActivityStarted(Activity activity) {}

	@Override
	public void onActivityStopped(Activity activity) {}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle state) {}

	@Override
	public void onActivityDestroyed(Activity activity) {}
}
