/*
 * Stand-in for the J2ME API (javax.microedition.lcdui.Image) over an android.graphics.Bitmap.
 * Only the members that the game calls are here.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.midlet.MIDlet;

public class Image {

	private static Bitmap.Config config = Bitmap.Config.ARGB_8888;

	final Bitmap bitmap;

	private Image(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** The pixel format of the images made from now on. */
	public static void setImageConfig(Bitmap.Config imageConfig) {
		config = imageConfig;
	}

	/** Reads a PNG from the app's assets; the J2ME name's leading '/' is dropped. */
	public static Image createImage(String name) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = config;
		options.inScaled = false;
		try (InputStream in = MIDlet.DEFAULT_MIDLET.getAssets().open(name.startsWith("/") ? name.substring(1) : name)) {
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			if ( bitmap == null )
				throw new IOException("not an image: " + name);
			return new Image(bitmap);
		}
	}

	/** A transparent, mutable image. */
	public static Image createImage(int width, int height) {
		// Every pixel starts at 0 (transparent), unlike MIDP, which fills a new mutable image with
		// white. The tests rely on this when they expect 0 outside painted areas.
		return new Image(Bitmap.createBitmap(width, height, config));
	}

	public Graphics getGraphics() {
		return new Graphics(new android.graphics.Canvas(bitmap));
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}
}
