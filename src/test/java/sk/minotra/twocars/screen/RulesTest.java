/*
 * Checks the helpers that the screens rely on. Each test builds its object directly and asserts on
 * the results, or on private fields and the bitmap behind an Image, which it reads through
 * GameTest.field. The tests cover text wrapping, rectangle overlap and containment, random ranges,
 * particle motion and painting, and painting a 3x3 skin into a rectangle. They share no state, and
 * all run under J2meTestRunner.
 */
package sk.minotra.twocars.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static sk.minotra.twocars.screen.GameTest.field;

import android.graphics.Bitmap;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;
import org.junit.runner.RunWith;

import sk.minotra.twocars.J2meTestRunner;
import sk.minotra.twocars.graphics.GFont;
import sk.minotra.twocars.graphics.Rendering2D;
import sk.minotra.twocars.text.PreparedText;
import sk.minotra.twocars.util.Particles;
import sk.minotra.twocars.util.RandomNum;
import sk.minotra.twocars.util.Rectangle;

/** The rules that the screens rest on. */
@RunWith(J2meTestRunner.class)
public class RulesTest {

	@Test
	public void preparedTextBreaksAtNewlinesAndWrapsAtSpaces() {
		GFont font = new GFont(40);
		PreparedText text = new PreparedText(font);
		// The wrap width is exactly the width of "one two", so "three" moves to the next line. The
		// empty line between the two newlines still counts as a line, which gives 4 lines × 40 =
		// 160.
		text.prepareText("one two three\n\nfour", font.stringWidth("one two".toCharArray()));
		assertEquals(4 * 40, text.getTextHeight());
		assertEquals("one two", text.getText(0));
		assertEquals("three", text.getText(1));
		assertEquals("", text.getText(2));
		assertEquals("four", text.getText(3));

		// "enormousword" is wider than the limit, yet it stays whole on its own line rather than
		// being cut. That gives "a", "enormousword" and "b": 3 lines.
		text.prepareText("a enormousword b", font.stringWidth("a b".toCharArray()));
		assertEquals(3 * 40, text.getTextHeight());
		assertEquals("enormousword", text.getText(1));
	}

	@Test
	public void rectanglesOverlapOnlyWhereTheyShareArea() {
		Rectangle r = new Rectangle(10, 10, 20, 20);
		// The rectangle covers x and y 10..29, since the right edge is x + width and is exclusive.
		// (29, 29) shares one pixel with it, while a rectangle starting at 30 only touches the
		// edge.
		assertTrue(r.intersects(new Rectangle(29, 29, 5, 5)));
		assertTrue(r.intersects(new Rectangle(0, 0, 50, 50)));
		assertFalse(r.intersects(new Rectangle(30, 10, 5, 5)));
		assertFalse(r.intersects(new Rectangle(10, 30, 5, 5)));
		assertTrue(r.contains(10, 29));
		assertFalse(r.contains(30, 20));
		// 10 + 20 / 2 = 20.
		assertEquals(20, r.getCenterX());
	}

	@Test
	public void randomNumbersStayInTheirRanges() {
		boolean[] seenUInt = new boolean[2];
		boolean[] seenInt = new boolean[51];
		// With 5000 draws, missing an end value is practically ruled out. seenInt[0] and
		// seenInt[50] require getRandomInt(26) to reach both -25 and 25. A value outside that
		// range throws ArrayIndexOutOfBoundsException.
		for ( int i = 0; i < 5000; i++ )
		{
			seenUInt[RandomNum.getRandomUInt(2)] = true;
			seenInt[RandomNum.getRandomInt(26) + 25] = true;
		}
		assertTrue(seenUInt[0] && seenUInt[1]);
		assertTrue(seenInt[0] && seenInt[50]);
	}

	@Test
	public void particlesScrollDriftAgeAndStop() {
		Particles particles = new Particles();
		particles.createParticle(10, 20, 0, 5, 1, 2, 3, 0xff0000, 3);
		particles.update();
		// One update moves the particle from (10, 20) to (11, 27).
		assertEquals(11, ((int[]) field(particles, "iX"))[0]);
		assertEquals(27, ((int[]) field(particles, "iY"))[0]);
		particles.stopScrolling();
		particles.update();
		// After stopScrolling, y grows by only 2 instead of 7, so 5 of the first step came from
		// scrolling.
		assertEquals(29, ((int[]) field(particles, "iY"))[0]);

		Image img = Image.createImage(40, 40);
		particles.paint(img.getGraphics());
		Bitmap bitmap = (Bitmap) field(img, "bitmap");
		assertEquals(0xffff0000, bitmap.getPixel(14, 31));
		// (14, 31) is painted red. (15, 32) lies past the particle's last pixel and stays 0,
		// because a new Image starts transparent.
		assertEquals(0, bitmap.getPixel(15, 32));

		particles.update();
		// The third update ends the particle's life.
		assertEquals(0, field(particles, "iCount"));
		particles.createParticle(0, 0, 0, 0, 0, 0, 1, 0, 50);
		// resetParticles removes even a particle that still has life left.
		particles.resetParticles();
		assertEquals(0, field(particles, "iCount"));
	}

	@Test
	public void skinFillsOnlyItsRectangleWithCornersOnce() {
		Image skin = Image.createImage(48, 48);
		Graphics skinG = skin.getGraphics();
		// Fills a 3x3 grid of 16-pixel tiles, tile i with gray 0x111111 * (i + 1). Sprite frame 0
		// is then 0x111111, and frame 8 is 0x999999.
		for ( int i = 0; i < 9; i++ )
		{
			skinG.setColor(0x111111 * (i + 1));
			skinG.fillRect((i % 3) * 16, (i / 3) * 16, 16, 16);
		}
		Image img = Image.createImage(100, 100);
		Graphics g = img.getGraphics();
		Rendering2D.paintImageFromSkin3HV(g, new Sprite(skin, 16, 16), new Rectangle(10, 10, 50, 40));

		Bitmap bitmap = (Bitmap) field(img, "bitmap");
		assertEquals(0xff111111, bitmap.getPixel(10, 10));
		// The target spans x 10..59 and y 10..49. The top-right corner, frame 2, starts at 60 - 16
		// = 44, so x 43 still shows the top edge (frame 1). (30, 30) shows the centre (frame 4),
		// and (59, 49) the last corner.
		assertEquals(0xff222222, bitmap.getPixel(43, 10));
		assertEquals(0xff333333, bitmap.getPixel(44, 10));
		assertEquals(0xff555555, bitmap.getPixel(30, 30));
		assertEquals(0xff999999, bitmap.getPixel(59, 49));
		assertEquals(0, bitmap.getPixel(60, 49));
		assertEquals(0, bitmap.getPixel(59, 50));
		// The clip is back to the whole 100 x 100 image afterwards, so painting the skin leaves
		// the caller's clip wide.
		assertEquals(100, g.getClipWidth());
		assertEquals(100, g.getClipHeight());
	}
}
