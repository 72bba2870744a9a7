/*
 * Keeps live particles in parallel arrays whose first iCount slots are in use. create appends a
 * particle, update moves each one and removes the dead by moving the last particle into the freed
 * slot, and paint fills each square in slot order.
 */
package sk.minotra.twocars.util;

import javax.microedition.lcdui.Graphics;

/**
 * Square particles. Each moves every tick by its velocity (the road's scroll) and its own drift,
 * and lives a number of ticks.
 */
public class Particles {

	static final int MAX_PARTICLES = 512;

	private final int[] iX = new int[MAX_PARTICLES];
	private final int[] iY = new int[MAX_PARTICLES];
	private final int[] iVelX = new int[MAX_PARTICLES];
	private final int[] iVelY = new int[MAX_PARTICLES];
	private final int[] iAccX = new int[MAX_PARTICLES];
	private final int[] iAccY = new int[MAX_PARTICLES];
	private final int[] iSize = new int[MAX_PARTICLES];
	private final int[] iColor = new int[MAX_PARTICLES];
	private final int[] iLife = new int[MAX_PARTICLES];
	private int iCount = 0;

	/** When all MAX_PARTICLES live, the new one is left out. */
	public void createParticle(int x, int y, int velX, int velY, int accX, int accY, int size, int color, int life) {
		if ( iCount == MAX_PARTICLES )
			return;

		iX[iCount] = x;
		iY[iCount] = y;
		iVelX[iCount] = velX;
		iVelY[iCount] = velY;
		iAccX[iCount] = accX;
		iAccY[iCount] = accY;
		iSize[iCount] = size;
		iColor[iCount] = color;
		iLife[iCount] = life;
		iCount++;
	}

	public void update() {
		// Going down from the end, the particle moved into a freed slot has already been updated
		// this pass, so none is updated twice or skipped.
		for ( int i = iCount - 1; i >= 0; i-- )
		{
			// The drift is added unchanged each tick, so the path is straight: velocity 0,5 with
			// drift 1,0 moves 1,5 per tick.
			iX[i] += iVelX[i] + iAccX[i];
			iY[i] += iVelY[i] + iAccY[i];
			// A particle with life 1 moves once and is removed in the same update; one made with
			// life 0 or less also goes at the first update.
			if ( --iLife[i] <= 0 )
				remove(i);
		}
	}

	/** The road has stopped: the particles keep only their drift. */
	public void stopScrolling() {
		for ( int i = 0; i < iCount; i++ )
		{
			iVelX[i] = 0;
			iVelY[i] = 0;
		}
	}

	public void resetParticles() {
		iCount = 0;
	}

	public void paint(Graphics g) {
		for ( int i = 0; i < iCount; i++ )
		{
			g.setColor(iColor[i]);
			g.fillRect(iX[i], iY[i], iSize[i], iSize[i]);
		}
	}

	private void remove(int i) {
		iCount--;
		iX[i] = iX[iCount];
		iY[i] = iY[iCount];
		iVelX[i] = iVelX[iCount];
		iVelY[i] = iVelY[iCount];
		iAccX[i] = iAccX[iCount];
		iAccY[i] = iAccY[iCount];
		iSize[i] = iSize[iCount];
		iColor[i] = iColor[iCount];
		iLife[i] = iLife[iCount];
	}
}
