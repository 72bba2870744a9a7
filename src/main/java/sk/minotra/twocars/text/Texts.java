/*
 * Reads every id=text line once, in the constructor, into a table; getHashedString returns null
 * for an id the file lacks.
 */
package sk.minotra.twocars.text;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * One language's texts by id, read from a UTF-8 file of id=text lines in the app's assets.
 */
public class Texts {

	private final Hashtable<Integer, String> texts = new Hashtable<Integer, String>();

	public Texts(String file) {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				MIDlet.DEFAULT_MIDLET.getAssets().open(file.substring(1)), StandardCharsets.UTF_8))) {
			String line;
			while ( (line = in.readLine()) != null )
			{
				int iEquals = line.indexOf('=');
				// Skips lines with no '=' or with nothing before it. The text is all that follows
				// the first '=', untrimmed, and a repeated id replaces the earlier one.
				if ( iEquals > 0 )
					texts.put(Integer.valueOf(line.substring(0, iEquals).trim()), line.substring(iEquals + 1));
			}
		} catch (IOException e) {
			throw new IllegalStateException("missing texts " + file, e);
		}
	}

	public String getHashedString(int id) {
		return texts.get(id);
	}
}
