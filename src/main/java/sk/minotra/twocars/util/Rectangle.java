/*
 * An integer rectangle whose right and bottom edges are exclusive: with x 0 and width 10, 9 is
 * inside and 10 is not.
 */
package sk.minotra.twocars.util;

public class Rectangle {

	public int x;
	public int y;
	public int width;
	public int height;

	public Rectangle(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/** True where the two share an area; touching edges do not. */
	public boolean intersects(Rectangle r) {
		return x < r.getRight() && r.x < getRight() && y < r.getBottom() && r.y < getBottom();
	}

	public boolean contains(int px, int py) {
		return px >= x && px < getRight() && py >= y && py < getBottom();
	}

	public int getRight() {
		return x + width;
	}

	public int getBottom() {
		return y + height;
	}

	public int getCenterX() {
		// Halves round down: width 5 at x 0 gives centre 2.
		return x + (width >> 1);
	}

	public int getCenterY() {
		return y + (height >> 1);
	}
}
