/*
 * Stand-in for the J2ME API (javax.microedition.midlet.MIDlet): an Android Activity that runs the
 * MIDlet lifecycle. Only the members that the game calls are here.
 */
package javax.microedition.midlet;

import android.app.Activity;
import android.content.pm.PackageManager;

public abstract class MIDlet extends Activity {

	/** The MIDlet that runs now; the game reads its properties through it. */
	public static MIDlet DEFAULT_MIDLET;

	protected MIDlet() {
		DEFAULT_MIDLET = this;
	}

	protected abstract void startApp();

	protected abstract void pauseApp();

	protected abstract void destroyApp(boolean unconditional);

	@Override
	protected void onResume() {
		super.onResume();
		startApp();
	}

	@Override
	protected void onPause() {
		pauseApp();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		destroyApp(true);
		super.onDestroy();
	}

	public final void notifyDestroyed() {
		// finish() leads to onDestroy and so to destroyApp(true). MIDP's notifyDestroyed never
		// calls destroyApp.
		finish();
	}

	/**
	 * MIDlet-Name is the app's label, MIDlet-Version its versionName, locale the device's current
	 * locale; any other key has no value.
	 */
	public final String getAppProperty(String key) {
		if ( "MIDlet-Name".equals(key) )
			return getApplicationInfo().loadLabel(getPackageManager()).toString();
		if ( "locale".equals(key) )
			return getResources().getConfiguration().getLocales().get(0).toString();
		if ( "MIDlet-Version".equals(key) )
		{
			try {
				return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				return null;
			}
		}
		return null;
	}
}
