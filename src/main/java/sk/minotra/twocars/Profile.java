/*
 * Keeps the best score, the music switch and the first-time flag in static fields. load fills them
 * from the "profile" preferences, using the same defaults as the fields, and save writes them
 * back, so X must be constructed before either runs.
 */
package sk.minotra.twocars;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the game keeps from one start to the next, in the app's SharedPreferences.
 */
public class Profile {

	public static int iBestScore = 0;
	public static boolean bMusic = true;
	public static boolean bFirstTime = true;

	private static SharedPreferences getPreferences() {
		return X.singleton.getSharedPreferences("profile", Context.MODE_PRIVATE);
	}

	public static void load() {
		SharedPreferences prefs = getPreferences();
		iBestScore = prefs.getInt("bestScore", 0);
		bMusic = prefs.getBoolean("music", true);
		bFirstTime = prefs.getBoolean("firstTime", true);
	}

	public static void save() {
		getPreferences().edit()
				.putInt("bestScore", iBestScore)
				.putBoolean("music", bMusic)
				.putBoolean("firstTime", bFirstTime)
				.apply();
	}
}
