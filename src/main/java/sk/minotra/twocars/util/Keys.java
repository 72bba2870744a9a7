/*
 * Names the key code that screens compare against to act on BACK.
 */
package sk.minotra.twocars.util;

public class Keys {

	/**
	 * The code that the screen gets once the right soft key (-7, the BACK key) is released; the
	 * press itself (-7) is not it, so that one BACK acts once.
	 */
	public static final int FK_RIGHT = 17;

	public static boolean isFKRightCode(int keyCode) {
		return keyCode == FK_RIGHT;
	}
}
