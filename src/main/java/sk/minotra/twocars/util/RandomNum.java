/*
 * Draws random integers from one shared generator.
 */
package sk.minotra.twocars.util;

import java.util.Random;

public class RandomNum {

	private static final Random random = new Random();

	/** 0 to n - 1. */
	public static int getRandomUInt(int n) {
		return random.nextInt(n);
	}

	/** -(n - 1) to n - 1. */
	public static int getRandomInt(int n) {
		// For n 3 this is 0 to 4 minus 2, so -2 to 2.
		return random.nextInt((n << 1) - 1) - (n - 1);
	}
}
