/*
 * Keeps the lines of the last prepared text, each one font line tall, so getTextHeight is the line
 * count times the font height; for example, 3 lines at 40 give 120.
 */
package sk.minotra.twocars.text;

import java.util.Vector;

import sk.minotra.twocars.graphics.GFont;

/**
 * A text broken into lines for a font: at each '\n', and at spaces where a line would grow wider
 * than the given width.
 */
public class PreparedText {

	private final GFont font;
	private final Vector<String> lines = new Vector<String>();

	public PreparedText(GFont font) {
		this.font = font;
	}

	/**
	 * An empty line between two '\n' stays a line. A word wider than maxWidth gets a line of its
	 * own.
	 */
	public void prepareText(String s, int maxWidth) {
		lines.removeAllElements();
		// The limit -1 keeps a trailing empty paragraph, so a text that ends in a newline ends
		// with an empty line.
		String[] paragraphs = s.split("\n", -1);
		for ( int i = 0; i < paragraphs.length; i++ )
		{
			// An empty paragraph splits into one empty word, so words[0] always exists.
			String[] words = paragraphs[i].split(" ");
			String line = words[0];
			for ( int j = 1; j < words.length; j++ )
			{
				String longer = line + " " + words[j];
				if ( font.stringWidth(longer.toCharArray()) > maxWidth )
				{
					lines.addElement(line);
					line = words[j];
				}
				else
					line = longer;
			}
			lines.addElement(line);
		}
	}

	public int getTextHeight() {
		return lines.size() * font.getHeight();
	}

	public String getText(int i) {
		return lines.elementAt(i);
	}
}
