/*
 * Runs the whole game as a two-level state machine. iScreen picks intro, menu or game, and
 * iSubScreen picks the step within it. update() advances the current state once per tick and then
 * asks for a repaint. paint() draws the same state, and the key and pointer handlers move between
 * states only through nextScreen(), which resets the pause flag, arms timers, saves the best score
 * and calls setTexts() to lay out the new screen. Startup must run in order: initGraphics() loads
 * assets, initIntro() derives the road and car geometry, and init() builds the menu layout when
 * the splash ends. Gameplay moves two cars, each kept to its own half of a four-lane road, past
 * falling circles and squares: collecting a circle scores, and hitting a square or letting a
 * circle pass starts a blink that ends in game over.
 */
package sk.minotra.twocars.screen;

import android.graphics.Bitmap;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

import sk.minotra.twocars.MainCanvas;
import sk.minotra.twocars.Profile;
import sk.minotra.twocars.Resources;
import sk.minotra.twocars.Sounds;
import sk.minotra.twocars.X;
import sk.minotra.twocars.fx.SoundManager;
import sk.minotra.twocars.graphics.GFont;
import sk.minotra.twocars.graphics.Rendering2D;
import sk.minotra.twocars.text.PreparedText;
import sk.minotra.twocars.util.Keys;
import sk.minotra.twocars.util.Particles;
import sk.minotra.twocars.util.RandomNum;
import sk.minotra.twocars.util.Rectangle;

/**
 * Most fields are shared between update, paint and the input handlers. Layout values are derived
 * once in initIntro() and init() and reused every frame.
 */
public class ScreenMain implements IScreen {

	/**
	 * Countdown for the start-up image and for the second splash pause. Each tick lowers it by
	 * lTick.
	 */
	private static final int DELAY_TIME							= 3000;

	/**
	 * Top-level values of iScreen. The sub-screen constants below are numbered again for each
	 * screen, so one value means different things: 1 is MENU_INSTRUCTIONS under SCREEN_MENU and
	 * GAME_OVER under SCREEN_GAME. Always read iSubScreen together with iScreen.
	 */
	final byte SCREEN_INTRO										= 0;
	final byte SCREEN_MENU										= 1;
	final byte SCREEN_GAME										= 2;

	/**
	 * Intro steps run in this order. INIT_GRAPHICS and INIT each do their loading work inside one
	 * update() call. INLOGIC shows the start-up image until delay runs out. SPLASH animates until
	 * updateSplashAnimation() calls init().
	 */
	final byte INTRO_INIT_GRAPHICS								= 0;
	final byte INTRO_INIT										= 1;
	final byte INTRO_INLOGIC									= 2;
	final byte INTRO_SPLASH										= 3;

	final byte MENU_MAIN										= 0;
	final byte MENU_INSTRUCTIONS								= 1;
	final byte MENU_ABOUT										= 2;
	final byte MENU_QUIT										= 3;

	final byte GAME_MAIN										= 0;
	final byte GAME_OVER										= 1;
	final byte GAME_PAUSE										= 2;
	final byte GAME_PAUSE_INSTRUCTIONS							= 3;
	final byte GAME_PAUSE_QUIT_TO_MENU							= 4;

	/**
	 * Indices into both sMainMenuItems and rectMenuItems. The order here must match the arrays
	 * built in initTexts() and init(), because pointerPressed() maps a hit rectangle straight to
	 * the action with the same index.
	 */
	final byte	ID_MENU_PLAY								= 0;
	final byte	ID_MENU_INSTRUCTIONS						= 1;
	final byte	ID_MENU_SOUND								= 2;
	final byte	ID_MENU_ABOUT								= 3;
	final byte ID_MENU_ITEMS_TOTAL							= 4;

	/**
	 * Pause menu indices, used the same way for sPauseMenuItems and rectPauseItems.
	 */
	final byte	ID_PAUSE_SOUND								= 0;
	final byte	ID_PAUSE_INSTRUCTIONS						= 1;
	final byte	ID_PAUSE_QUIT_TO_MENU						= 2;
	final byte ID_PAUSE_ITEMS_TOTAL							= 3;

	/**
	 * Each side recycles this many point rectangles. When a point leaves the screen it is
	 * respawned above the others instead of being allocated again.
	 */
	final int MAX_POINTS									= 10;
	/**
	 * Total blink time, compared against the accumulated lTick after a crash or a missed circle
	 * before gameOver() is called.
	 */
	final int MAX_BLINKING_TIME								= 2200;

	final int BG_INTRO_COLOR								= 0x25337a;
	final int BG_COLOR										= 0x105d73;
	final int LANE_COLOR									= 0x8198f1;
	final int RED_COLOR										= 0xe62542;
	final int BLUE_COLOR									= 0x00aac1;

	/**
	 * Frame numbers in sprIcon used by the corner buttons and the instruction arrows.
	 */
	final byte ID_BTN_QUIT									= 0;
	final byte ID_BTN_UP									= 1;
	final byte ID_BTN_DOWN									= 2;
	final byte ID_BTN_MENU									= 3;
	final byte ID_BTN_YES									= 4;
	final byte ID_BTN_NO									= 5;
	final byte ID_BTN_BACK									= 6;
	final byte ID_BTN_PAUSE									= 7;

	/**
	 * Frame numbers in sprPoint. The left side uses frames 0 and 2 and the right side uses frames
	 * 1 and 3, so the two halves can be told apart.
	 */
	final byte ID_POINT_LEFT_CIRCLE							= 0;
	final byte ID_POINT_RIGHT_CIRCLE						= 1;
	final byte ID_POINT_LEFT_SQUARE							= 2;
	final byte ID_POINT_RIGHT_SQUARE						= 3;

	/**
	 * Map a stored point type (0 or 1, from iLeftPointType or iRightPointType) to a sprite frame.
	 * Type 0 is the circle to collect and type 1 is the square to avoid, on both sides.
	 */
	final byte[] POINT_TYPES_LEFT							= {ID_POINT_LEFT_CIRCLE, ID_POINT_LEFT_SQUARE};
	final byte[] POINT_TYPES_RIGHT							= {ID_POINT_RIGHT_CIRCLE, ID_POINT_RIGHT_SQUARE};

	Image imgInlogic;
	Image imgLogo;
	Image imgBgNew;
	Image imgBg;
	Image imgMenuBtn;
	Image imgMenuBtnLong;
	Image imgIconBtn;
	Image imgTutorial;
	Image imgPausedGame;
	Image imgScoreDialog;
	Image imgShadow;
	Image imgShadowNew;

	Sprite sprMenuBtnSelector;
	Sprite sprDialog;
	Sprite sprCar;
	Sprite sprPoint;
	Sprite sprIcon;
	Sprite sprNumber;
	Sprite sprTutorialIcon;

	Particles partPoints;
	Particles partSmoke;

	String[] sMainMenuItems;
	String[] sPauseMenuItems;
	String sPlay;
	String sInstructions;
	String sSoundOn;
	String sSoundOff;
	String sPause;
	String sQuitToMenu;
	String sGameOver;
	String sScore;
	String sBest;
	String sRetryQ;
	String sAbout;

	/**
	 * Changed only through nextScreen(), except in beforeInteruption(), which sets iSubScreen to
	 * GAME_PAUSE directly and so skips setTexts().
	 */
	private int iScreen;
	private int iSubScreen;

	/**
	 * iScore counts the circles collected. iScoreShowed counts up on the game-over dialog.
	 * iBestScore is the best value on display: it stays at the old record until updateGameOver()
	 * reaches the record step.
	 */
	private int iScore;
	private int iScoreShowed;
	private int iBestScore;

	private int delay;

	/**
	 * Hit and layout rectangles built in init(). rectDialog is reshaped by setTexts() for the
	 * about, game-over and instructions screens, so its size is only valid for the current
	 * sub-screen.
	 */
	Rectangle rectMenuItems[];
	Rectangle rectPauseItems[];
	Rectangle rectLabelUp;
	Rectangle rectLabelCenter;

	Rectangle rectDialog;
	Rectangle rectArrow[] = new Rectangle[2];

	/**
	 * Car and point rectangles are hitboxes inset from their sprites by iSpaceLeftRight and
	 * iSpaceUpDown. Painting subtracts those margins again to place each sprite.
	 */
	Rectangle rectCar[] = new Rectangle[2];
	Rectangle rectPointLeft[] = new Rectangle[MAX_POINTS];
	Rectangle rectPointRight[] = new Rectangle[MAX_POINTS];

	/**
	 * Transparent sprite margin on each side. initIntro() chooses it from the car sprite height.
	 */
	int iSpaceLeftRight = 0;
	int iSpaceUpDown = 0;

	int iCarWidth = 0;
	int iCarHeight = 0;
	/**
	 * iCarSpeed is the base scroll step chosen from the screen height. iActualCarSpeed ramps from
	 * 0 up to iCarSpeed when a run starts. iCarSpeedIncrease grows every 15 points and is added on
	 * top for the road and the points.
	 */
	int iCarSpeed = 0;
	int iCarSpeedIncrease = 0;
	int iActualCarSpeed = 0;

	/**
	 * Offsets of two identical bands of lane dashes. updateRoad() moves them together and makes
	 * them leapfrog, so the dashes scroll without a gap.
	 */
	int iBgShiftY0 = 0;
	int iBgShiftY1 = 0;

	int iRoadLineWidth = 0;
	int iRoadLineLength = 0;
	int iRoadLinesHeight = 0;

	/**
	 * Lanes 0 and 1 lie either side of the left road line and belong to the left car. Lanes 2 and
	 * 3 lie either side of the right road line and belong to the right car.
	 */
	int iRoadLinesCenterX[] = new int[2];
	int iLaneCenterX[] = new int[4];

	/**
	 * iCarSite holds 0 or 1, the lane within each car's own half. iCarPositionX is the target x
	 * that updateCars() slides the hitbox toward.
	 */
	int iCarSite[] = new int[2];
	int iCarPositionX[] = new int[2];

	int iLeftPointType[] = new int[MAX_POINTS];
	int iRightPointType[] = new int[MAX_POINTS];

	/**
	 * Y of the most recently spawned point on each side. It scrolls along with the points, so a
	 * new point is always placed a random distance above the previous one.
	 */
	int iBaseLeftPointY = 0;
	int iBaseRightPointY = 0;
	int iPointShiftY = 0;
	/**
	 * Index of the point that caused the failure on each side, or -1. paintPoints() hides only
	 * that point during the off phases of the blink.
	 */
	int iBlinkingPointLeftId = -1;
	int iBlinkingPointRightId = -1;
	/**
	 * iBlinkingPointCounter times the toggles of bShowPoint. iBlinkingGameOverCounter times the
	 * whole blink against MAX_BLINKING_TIME.
	 */
	int iBlinkingPointCounter = 0;
	int iBlinkingGameOverCounter = 0;

	int iLogoWidth;
	int iLogoHeight;
	int iLogoContentWidth;
	int iLogoY;
	int iSplashLogoCenterY;
	int iSplashCarsCenterY;
	int iSplashCarsShiftCenterX;
	int iSplashAnimationStep = 0;

	/**
	 * Requests a single full-screen white frame. paintFlash() clears it right after drawing.
	 */
	boolean bFlash = false;
	/**
	 * Held true while states are being built. update() returns at once, and paintInstructions()
	 * skips the text, so half-prepared layout is never used.
	 */
	boolean bLoading = false;
	boolean bGameOver = false;
	boolean bDragInstructions = false;
	/**
	 * Set only by init(), so the tutorial overlay appears on the first game after the splash.
	 * Dismissing it sets the flag to false, and play() leaves it false for later runs.
	 */
	boolean bTutorial = true;
	boolean bBlinkingPoint = false;
	boolean bShowPoint = true;

	boolean bSplashAnimation = false;
	/**
	 * nextScreen() sets this to true on every transition and clears it only for GAME_MAIN. The
	 * game logic in update() runs only while it is false.
	 */
	boolean bGamePaused = true;

	/**
	 * Index of the menu or pause item last chosen. It is reset by nextScreen callers such as
	 * pause() and the return to the menu.
	 */
	private int iSelectedItem;
	/**
	 * iGameOverStep goes from 0 to 5 and controls what the game-over dialog reveals.
	 * iGameOverCounter accumulates lTick between steps.
	 */
	private int iGameOverStep;
	private int iGameOverCounter;
	/**
	 * Scroll velocity of the instructions text, fed by drags and decayed in updateInstructions().
	 * iInstructionsShiftY is the scroll offset, kept between 0 and iInstructionsMaxShiftY.
	 */
	private int iTextShiftY;
	private int iInstructionsShiftY;
	private int iInstructionsMaxShiftY;
	private int iTextLines;
	private int iTextLinesUp;

	int iAboutContentHeight;
	int iAboutHeight;
	int iAboutWidth;
	int iGameOverContentHeight;
	int iGameOverHeight;
	int iGameOverWidth;
	int iBaseLabelHeight;
	int iTutorialWidth;
	int iTutorialHeight;
	int iInstructionsY;
	int iInstructionsWidth;
	int iInstructionsHeight;
	int iInstructionsContentY;
	int iInstructionsContentHeight;
	/**
	 * Wait after the motor start effect before the looping motor music begins. updateMotorSound()
	 * counts it down.
	 */
	final int MOTOR_START_DELAY = 640;
	int iMotorSoundCounter = 0;

	/**
	 * Scratch values for the current frame. The pomLane fields cache the dash layout the first
	 * time paintBg() runs, and pomLaneStep equal to 0 marks it as not yet computed.
	 */
	int iSpeedRoad = 0;
	int iSpeedCar = 0;
	int iSpeedPoints = 0;
	int pomLaneStep = 0;
	int pomLaneCount = 0;
	int pomLaneY = 0;
	int pomLaneX[] = new int[2];

	int iTextX = 0;
	int iTextY = 0;

	/**
	 * Tile size and tile counts for the fallback shadow tiling, computed on first use.
	 */
	int pomShadowShiftX = 0;
	int pomShadowShiftY = 0;
	int pomShadowCountX = 0;
	int pomShadowCountY = 0;

	/**
	 * Score badge positions, computed once in paintScore(). A value of 0 means not yet computed.
	 */
	int iPaintScoreY = 0;
	String sPaintScore = "";
	int iPaintScoreNewX = 0;
	int iPaintScoreNewY = 0;

	/**
	 * X of up to two active touches during play, and -1 marks a free slot. tap() fills the slots
	 * and pointerReleased() empties both.
	 */
	int iPressedX1 = -1;
	int iPressedX2 = -1;
	/**
	 * Time of the last lane change for each car, used to ignore taps that come within 100 ms of
	 * it.
	 */
	long lTimeLeft = 0;
	long lTimeRight = 0;

	GFont fontNumbers;
	GFont fontMain;
	GFont fontMainSmall;

	/**
	 * prepText is rebuilt for whatever text the current sub-screen shows: retry, instructions,
	 * about or a centre label. prepTextUp is kept only for the tutorial label, so both can be
	 * drawn in the same frame.
	 */
	PreparedText prepText;
	PreparedText prepTextUp;

	MainCanvas mainCanvas;

	/**
	 * Only stores the canvas. Assets and state are set up later by beforeShow() and the intro
	 * steps driven by update().
	 */
	public ScreenMain(MainCanvas mainCanvas) {
		this.mainCanvas = mainCanvas;
	}

	/**
	 * Advances the current state by one tick, with lTick as the elapsed time, then requests a
	 * repaint. The intro steps, menu road scrolling, game logic, game-over reveal and instruction
	 * scrolling are all driven from here.
	 */
	public void update(long lTick)
	{
		// Nothing advances and no repaint is requested while the canvas reports an interruption or
		// a state is still being built.
		if ( mainCanvas.isInterrupted() || bLoading  )
			return;

		switch ( iScreen )
		{
			case SCREEN_INTRO:
				switch ( iSubScreen )
				{
					case INTRO_INIT_GRAPHICS:
						initGraphics();
						break;

					case INTRO_INIT:
						initIntro();
						break;

					case INTRO_INLOGIC:
						// delay was set to DELAY_TIME by nextScreen() and may go below zero before
						// the switch. Tapping lowers it to 100 to shorten the wait.
						if ( delay > 0 )
							delay -= lTick;
						else
						{
							nextScreen(SCREEN_INTRO, INTRO_SPLASH);
						}
						break;

					case INTRO_SPLASH:
						// bSplashAnimation is set by initIntro(), so the splash never animates
						// before the car and logo geometry exist.
						if ( bSplashAnimation )
						{
							updateSplashAnimation(lTick);
							// Steps 0 and 1 cover the cars driving in and the first short pause,
							// so exhaust is emitted only while the cars arrive. Existing particles
							// still fade out afterwards.
							if ( iSplashAnimationStep < 2 )
								createSmoke(0, true);
							partSmoke.update();
						}
						break;
				}
				break;

			case SCREEN_MENU:
				// Every menu sub-screen shows the road scrolling at half the base speed behind it.
				updateRoad(false);
				switch ( iSubScreen )
				{
					case MENU_INSTRUCTIONS:
						updateInstructions();
						break;
				}
				break;

			case SCREEN_GAME:
				switch ( iSubScreen )
				{
					case GAME_MAIN:
						if ( !bGamePaused )
						{
							if ( !bTutorial )
							{
								// The tutorial overlay also freezes the game, even though
								// bGamePaused is already false while it shows.
								if ( !bBlinkingPoint )
								{
									// Order matters: cars and points move first, so
									// updateScoring() tests the positions of this tick.
									updateRoad(true);
									updateCars();
									updatePoints();
									updateScoring();
									createSmoke( iActualCarSpeed, true );
								}
								else
								{
									// During the blink the road, cars and points stay still. Only
									// the blink timer runs, and a little smoke is emitted at speed
									// 0.
									updateBlinkingPoint(lTick);
									createSmoke(0, false);
								}

								// Particles keep animating both while driving and while blinking.
								partPoints.update();
								partSmoke.update();

								updateMotorSound(lTick);
							}
						}
						break;

					case GAME_OVER:
						updateGameOver(lTick);
						break;

					case GAME_PAUSE_INSTRUCTIONS:
						updateInstructions();
						break;
				}
				break;
		}
		// Reached after every state, so each tick that is not skipped by the early return produces
		// a repaint.
		mainCanvas.repaint();
	}

	/**
	 * Starts the looping motor music once the delay armed by play() or by dismissing the tutorial
	 * has run out. For example, 640 with 40 per tick starts it on the sixteenth tick. A counter of
	 * 0 means nothing is pending.
	 */
	public void updateMotorSound(long lTick) {
		if ( iMotorSoundCounter > 0 ) {
			iMotorSoundCounter -= lTick;
			if ( iMotorSoundCounter <= 0 ) {
				iMotorSoundCounter = 0;
				MainCanvas.soundManager.Play(Sounds.MUSIC_MOTOR, -1, true);
			}
		}
	}

	/**
	 * Runs the splash in steps. Step 0 moves the cars up at twice iCarSpeed until they reach the
	 * logo centre. Steps 1 and 2 wait out delay. Step 3 moves logo and cars up at four times
	 * iCarSpeed to the menu logo position and then calls init(). The lower block also slides the
	 * cars sideways toward the logo edges.
	 */
	public void updateSplashAnimation(long lTick)
	{
		switch ( iSplashAnimationStep )
		{
			case 0:
				if ( iSplashCarsCenterY > iSplashLogoCenterY )
				{
					iSplashCarsCenterY -= (iCarSpeed << 1);
					if ( iSplashCarsCenterY < iSplashLogoCenterY )
						iSplashCarsCenterY = iSplashLogoCenterY;
				}
				else
					iSplashAnimationStep++;
				break;

			// Step 1 waits the 187 set by nextScreen(INTRO_SPLASH), because step 0 never
			// decrements delay. Its end re-arms DELAY_TIME, so step 2 waits 3000, and the end of
			// step 2 re-arms it again.
			case 1:
			case 2:
				if ( delay > 0 )
					delay -= lTick;
				else
				{
					delay = DELAY_TIME;
					iSplashAnimationStep++;
				}
				break;

			case 3:
				// Target centre used by paintMainMenu() and paintLogo(), so the end of the splash
				// matches the menu logo exactly and nothing jumps when init() switches screens.
				int iCenterY = iLogoY + (iLogoHeight >> 1);
				if ( iSplashLogoCenterY > iCenterY )
				{
					iSplashLogoCenterY -= (iCarSpeed << 2);
					if ( iSplashLogoCenterY < iCenterY )
						iSplashLogoCenterY = iCenterY;
					iSplashCarsCenterY = iSplashLogoCenterY;
				}
				else
					init();
				break;
		}

		// The sideways slide starts once the cars are above the lowest quarter of the screen; with
		// HEIGHT 800 that means centre y at or below 600. It stops at step 3.
		if ( iSplashAnimationStep < 3 && iSplashCarsCenterY <= (MainCanvas.HEIGHT - (MainCanvas.HEIGHT >> 2)) )
		{
			// Distance from the screen centre to each car centre when the cars sit at the outer
			// edges of iLogoContentWidth, as paintLogo() draws them.
			int pomShiftX = (iLogoContentWidth>>1) - (sprCar.getWidth() >> 1);
			// Sideways step is about half the base speed, and always at least 1. With iCarSpeed 9
			// it is 5 pixels per tick.
			int pomSpeed = (iCarSpeed >> 1) + 1;
			if ( pomSpeed < 1 )
				pomSpeed = 1;

			if ( iSplashCarsShiftCenterX < pomShiftX )
			{
				iSplashCarsShiftCenterX += pomSpeed;
				if ( iSplashCarsShiftCenterX > pomShiftX )
					iSplashCarsShiftCenterX = pomShiftX;
			}
			else if ( iSplashCarsShiftCenterX > pomShiftX )
			{
				iSplashCarsShiftCenterX -= pomSpeed;
				if ( iSplashCarsShiftCenterX < pomShiftX )
					iSplashCarsShiftCenterX = pomShiftX;
			}
		}
	}

	/**
	 * Applies the velocity iTextShiftY to the scroll offset and clamps the offset to the range 0
	 * to iInstructionsMaxShiftY. While a drag is active, each tick uses up the whole velocity.
	 * After release the velocity shrinks by HEIGHT/64 per tick, giving inertia. For example, with
	 * HEIGHT 800 the step is 12, and a velocity of 40 adds 40, 28, 16 and 4, a total of 88.
	 */
	public void updateInstructions()
	{
		// A negative velocity scrolls back toward the start of the text. At offset 0 it is simply
		// dropped.
		if ( iTextShiftY < 0 )
		{
			if ( iInstructionsShiftY > 0 )
			{
				iInstructionsShiftY += iTextShiftY;
				if ( iInstructionsShiftY <= 0 )
				{
					iInstructionsShiftY = 0;
					iTextShiftY = 0;
				}
				else if ( bDragInstructions )
				{
					iTextShiftY = 0;
				}
				else
				{
					iTextShiftY += (MainCanvas.HEIGHT >> 6);
					if ( iTextShiftY > 0 )
						iTextShiftY = 0;
				}
			}
			else
				iTextShiftY = 0;
		}

		// A positive velocity scrolls toward the end of the text. At the maximum offset it is
		// dropped.
		if ( iTextShiftY > 0 )
		{
			if ( iInstructionsShiftY < iInstructionsMaxShiftY )
			{
				iInstructionsShiftY += iTextShiftY;
				if ( iInstructionsShiftY >= iInstructionsMaxShiftY )
				{
					iInstructionsShiftY = iInstructionsMaxShiftY;
					iTextShiftY = 0;
				}
				else if ( bDragInstructions )
				{
					iTextShiftY = 0;
				}
				else
				{
					iTextShiftY -= (MainCanvas.HEIGHT >> 6);
					if ( iTextShiftY < 0 )
						iTextShiftY = 0;
				}
			}
			else
				iTextShiftY = 0;
		}
	}

	/**
	 * Scrolls both dash bands by the same amount: the live speed in game, half the base speed in
	 * menus. When a band passes iRoadLinesHeight it is put one band height above the other. For
	 * example, with a height of 864, shift0 at 870 gives shift1 at 6, so shift0 becomes -858.
	 */
	public void updateRoad(boolean bGame)
	{
		iSpeedRoad = (bGame) ? iActualCarSpeed + iCarSpeedIncrease : iCarSpeed >> 1;
		iBgShiftY0 += iSpeedRoad;
		iBgShiftY1 += iSpeedRoad;
		if ( iBgShiftY0 > iRoadLinesHeight )
			iBgShiftY0 = iBgShiftY1 - iRoadLinesHeight;
		else if ( iBgShiftY1 > iRoadLinesHeight )
			iBgShiftY1 = iBgShiftY0 - iRoadLinesHeight;
	}

	/**
	 * Ramps the forward speed up by a sixth of iCarSpeed per tick, at least 1. With 15 that is 2
	 * per tick, reaching 15 on the eighth tick. Each car then slides toward its target lane at
	 * three times the forward speed, clamped so it never overshoots.
	 */
	public void updateCars()
	{
		if ( iActualCarSpeed < iCarSpeed )
		{
			int step = iCarSpeed / 6;
			if ( step < 1 )
				step = 1;
			iActualCarSpeed += step;
			if ( iActualCarSpeed > iCarSpeed )
				iActualCarSpeed = iCarSpeed;
		}
		// Three times iActualCarSpeed. It is 0 until the ramp starts, so cars cannot change lanes
		// while standing still.
		iSpeedCar = (iActualCarSpeed << 1) + iActualCarSpeed;

		for ( int i = 0; i < 2; i++ )
		{
			if ( rectCar[i].x != iCarPositionX[i] )
			{
				if ( rectCar[i].x < iCarPositionX[i] )
				{
					rectCar[i].x += iSpeedCar;
					if ( rectCar[i].x > iCarPositionX[i] )
						rectCar[i].x = iCarPositionX[i];
				}
				else if ( rectCar[i].x > iCarPositionX[i] )
				{
					rectCar[i].x -= iSpeedCar;
					if ( rectCar[i].x < iCarPositionX[i] )
						rectCar[i].x = iCarPositionX[i];
				}
			}
		}
	}

	/**
	 * Moves every point and both spawn bases down together. Any point below the bottom edge is
	 * then respawned above its side's base at a random multiple of iPointShiftY, so the spacing
	 * between points is kept.
	 */
	public void updatePoints()
	{
		iSpeedPoints = iActualCarSpeed + iCarSpeedIncrease;
		iBaseLeftPointY += iSpeedPoints;
		iBaseRightPointY += iSpeedPoints;

		int i;
		for ( i = 0; i < MAX_POINTS; i++ )
		{
			rectPointLeft[i].y += iSpeedPoints;
			rectPointRight[i].y += iSpeedPoints;
		}

		// A separate pass, so respawning starts only after every point has moved this tick.
		for ( i = 0; i < MAX_POINTS; i++ )
		{
			if ( rectPointLeft[i].y > MainCanvas.HEIGHT )
			{
				iBaseLeftPointY -= iPointShiftY * (RandomNum.getRandomUInt(4) + 2);
				generateNewPoint(0, i, iBaseLeftPointY);
			}

			if ( rectPointRight[i].y > MainCanvas.HEIGHT )
			{
				iBaseRightPointY -= iPointShiftY * (RandomNum.getRandomUInt(4) + 2);
				generateNewPoint(1, i, iBaseRightPointY);
			}
		}
	}

	/**
	 * Re-types and re-places a recycled point. Type 0 is a left point in lane 0 or 1, and type 1
	 * is a right point in lane 2 or 3, centred on the lane with the same hitbox width that
	 * initPoints() uses.
	 */
	public void generateNewPoint(int type, int id, int iBaseY)
	{
		int iX;
		int iW;

		iW = sprPoint.getWidth() - (iSpaceLeftRight << 1);
		if ( type == 0 )
		{
			iLeftPointType[id] = RandomNum.getRandomUInt(2);
			iX = iLaneCenterX[RandomNum.getRandomUInt(2)] - (iW >> 1);
			rectPointLeft[id].x = iX;
			rectPointLeft[id].y = iBaseY;
		}
		else if ( type == 1 )
		{
			iRightPointType[id] = RandomNum.getRandomUInt(2);
			iX = iLaneCenterX[RandomNum.getRandomUInt(2) + 2] - (iW >> 1);
			rectPointRight[id].x = iX;
			rectPointRight[id].y = iBaseY;
		}
	}

	/**
	 * Runs the tests for each point index in turn: a square touched, then a circle that has passed
	 * below its car. Only when neither happened does a touched circle count as collected. A
	 * failure starts the blink, the flash and the neutral motor, and bBlinkingPoint stops further
	 * scoring from the next tick on.
	 */
	public void updateScoring()
	{
		boolean bEnd;

		for ( int i = 0; i < MAX_POINTS; i++ )
		{
			bEnd = false;

			if ( rectCar[0].intersects(rectPointLeft[i]) && POINT_TYPES_LEFT[iLeftPointType[i]] == ID_POINT_LEFT_SQUARE )
			{
				SoundManager.playSfx( Sounds.GAME_SOUND_FILES[Sounds.SFX_CRASH] );
				setBlinkingPoint(0, i);
				createParticlesPoint(1, 0, i);
				bEnd = true;
			}

			if ( rectCar[1].intersects(rectPointRight[i]) && POINT_TYPES_RIGHT[iRightPointType[i]] == ID_POINT_RIGHT_SQUARE )
			{
				SoundManager.playSfx( Sounds.GAME_SOUND_FILES[Sounds.SFX_CRASH] );
				setBlinkingPoint(1, i);
				createParticlesPoint(1, 1, i);
				bEnd = true;
			}

			// A circle is missed once its sprite top is below the car sprite's bottom. For
			// example, with the car bottom at 700 and a margin of 8, this happens when y is 716 or
			// more. The y < HEIGHT test ignores collected points parked at HEIGHT and points
			// waiting to respawn.
			if ( rectPointLeft[i].y - iSpaceUpDown >= rectCar[0].getBottom() + iSpaceUpDown && rectPointLeft[i].y < MainCanvas.HEIGHT && POINT_TYPES_LEFT[iLeftPointType[i]] == ID_POINT_LEFT_CIRCLE )
			{
				SoundManager.playSfx( Sounds.GAME_SOUND_FILES[Sounds.SFX_FORGET] );
				setBlinkingPoint(0, i);
				createParticlesPoint(1, 0, i);
				bEnd = true;
			}

			if ( rectPointRight[i].y - iSpaceUpDown >= rectCar[1].getBottom() + iSpaceUpDown && rectPointRight[i].y < MainCanvas.HEIGHT && POINT_TYPES_RIGHT[iRightPointType[i]] == ID_POINT_RIGHT_CIRCLE )
			{
				SoundManager.playSfx( Sounds.GAME_SOUND_FILES[Sounds.SFX_FORGET] );
				setBlinkingPoint(1, i);
				createParticlesPoint(1, 1, i);
				bEnd = true;
			}

			// The same index cannot both end the game and score in one tick.
			if ( !bEnd )
			{
				if ( rectCar[0].intersects(rectPointLeft[i]) && POINT_TYPES_LEFT[iLeftPointType[i]] == ID_POINT_LEFT_CIRCLE )
				{
					SoundManager.playSfx( Sounds.GAME_SOUND_FILES[Sounds.SFX_COLLECT] );
					createParticlesPoint(0, 0, i);
					addScore();
					// Parking the point at HEIGHT hides it from the miss test, and the next
					// updatePoints() moves it past the bottom so it gets respawned.
					rectPointLeft[i].y = MainCanvas.HEIGHT;
				}

				if ( rectCar[1].intersects(rectPointRight[i]) && POINT_TYPES_RIGHT[iRightPointType[i]] == ID_POINT_RIGHT_CIRCLE )
				{
					SoundManager.playSfx( Sounds.GAME_SOUND_FILES[Sounds.SFX_COLLECT] );
					createParticlesPoint(0, 1, i);
					addScore();
					rectPointRight[i].y = MainCanvas.HEIGHT;
				}
			}
			else
			{
				// The white flash shows on the next paint, and the looping motor music changes to
				// the neutral variant.
				bFlash = true;
				partPoints.stopScrolling();
				partSmoke.stopScrolling();

				MainCanvas.soundManager.Stop();
				MainCanvas.soundManager.Play(Sounds.MUSIC_MOTOR_NEUTRAL, -1, true);
			}
		}
	}

	/**
	 * Flips bShowPoint each time more than 314 of accumulated lTick has passed, then ends the game
	 * once the total passes MAX_BLINKING_TIME. With 40 per tick, the point flips every 8 ticks and
	 * gameOver() runs after 56 ticks.
	 */
	public void updateBlinkingPoint(long lTick)
	{
		if ( bBlinkingPoint && !bGameOver )
		{
			iBlinkingPointCounter += lTick;
			if ( iBlinkingPointCounter > 314 )
			{
				iBlinkingPointCounter = 0;
				bShowPoint = ( bShowPoint ) ? false : true;
			}

			iBlinkingGameOverCounter += lTick;
			if ( iBlinkingGameOverCounter > MAX_BLINKING_TIME )
				gameOver();
		}
	}

	/**
	 * Every 300 of lTick, advances iGameOverStep. Steps 2 and 3 reveal the score and the best
	 * score, and step 5 reveals the retry text and the buttons, each with a click. Step 4 pauses:
	 * it counts iScoreShowed up by an eighth of iScore per tick, at least 1, then handles a new
	 * record, before moving on.
	 */
	public void updateGameOver(long lTick)
	{
		if ( bGameOver && iGameOverStep < 5 )
		{
			int step;

			if ( iGameOverStep == 4 )
			{
				if ( iScoreShowed != iScore )
				{
					step = (iScore >> 3);
					if ( step < 1 )
						step = 1;
					iScoreShowed += step;
					if ( iScoreShowed >= iScore )
					{
						iScoreShowed = iScore;
						iGameOverCounter = 0;
					}
					// Returning here keeps iGameOverStep from advancing while the score is still
					// counting up. For example, 40 points count up by 5 per tick over 8 ticks.
					return;
				}

				// nextScreen(GAME_OVER) has already raised Profile.iBestScore, while iBestScore
				// still holds the old value. A difference therefore means a new record, which is
				// shown after 500 with its own sound.
				if ( iBestScore != Profile.iBestScore )
				{
					iGameOverCounter += lTick;

					if ( iGameOverCounter >= 500 )
					{
						iGameOverCounter -= 500;

						iBestScore = Profile.iBestScore;
						SoundManager.playSfx( Sounds.GAME_SOUND_FILES[Sounds.SFX_RECORD] );
					}
					return;
				}
			}

			iGameOverCounter += lTick;
			if ( iGameOverCounter >= 300 )
			{
				iGameOverCounter -= 300;
				iGameOverStep++;

				if ( iGameOverStep == 2 || iGameOverStep == 3 || iGameOverStep == 5 )
					SoundManager.playSfx( Sounds.GAME_SOUND_FILES[Sounds.SFX_CLICK] );
			}
		}
	}

	/**
	 * Snapshots the field before changing screen, so the game-over dialog is drawn over the frozen
	 * scene. It also clears the speeds, and the bGameOver guard keeps repeated calls from
	 * restarting the result music.
	 */
	public void gameOver()
	{
		if ( !bGameOver )
		{
			createImgPausedGame();
			bGameOver = true;
			bShowPoint = true;
			iScoreShowed = 0;
			iGameOverStep = 0;
			iGameOverCounter = 0;
			iCarSpeedIncrease = 0;
			iActualCarSpeed = 0;

			nextScreen(SCREEN_GAME, GAME_OVER);

			MainCanvas.soundManager.Stop();
			MainCanvas.soundManager.Play(Sounds.MUSIC_RESULT, -1, false);
		}
	}

	/**
	 * Score stops at 9999. Every 15th point adds iCarHeight/60, at least 1, to the speed bonus.
	 * For example, a 120 px car sprite with an 11 px margin gives iCarHeight 98 and a step of 1.
	 */
	private void addScore()
	{
		if ( iScore < 9999 )
		{
			iScore++;
			if ( (iScore % 15) == 0 )
			{
				int step = iCarHeight / 60;
				if ( step < 1 )
					step = 1;
				iCarSpeedIncrease += step;

				SoundManager.playSfx( Sounds.GAME_SOUND_FILES[Sounds.SFX_SPEED_UP] );
			}
		}
	}

	/**
	 * Puts the cars, points and blink state back in their starting state for a new run.
	 */
	private void initGame()
	{
		initCars();
		initPoints();
		initBlinkingPoint();
	}

	/**
	 * Draws the background, then the current state, then the corner buttons, and the flash last,
	 * so the flash covers everything.
	 */
	public void paint(Graphics g)
	{
		paintBg(g);

		switch ( iScreen )
		{
			case SCREEN_INTRO:
				switch ( iSubScreen )
				{
					case INTRO_INLOGIC:
						paintInlogic(g);
						break;

					case INTRO_SPLASH:
						paintSplash(g);
						break;
				}
				break;

			case SCREEN_MENU:
				switch ( iSubScreen )
				{
					case MENU_MAIN:
						paintMainMenu(g);
						break;

					case MENU_ABOUT:
						paintAbout(g);
						break;

					case MENU_INSTRUCTIONS:
						paintInstructions(g);
						break;

					case MENU_QUIT:
						paintQuit(g);
						break;
				}
				break;

			case SCREEN_GAME:
				// GAME_MAIN draws the live field. Every other game sub-screen draws the snapshot
				// from createImgPausedGame() under its dialog.
				if ( iSubScreen == GAME_MAIN )
				{
					paintPoints(g);
					paintCars(g);
					partPoints.paint(g);
				}
				else
					paintPauseGame(g);

				switch ( iSubScreen )
				{
					case GAME_MAIN:
						if ( bTutorial )
						{
							paintShadow(g);
							paintTutorial(g);
						}
						else
							paintScore(g);
						break;

					case GAME_OVER:
						paintShadow(g);
						paintGameOver(g);
						break;

					case GAME_PAUSE:
						paintShadow(g);
						paintPauseMenu(g);
						break;

					case GAME_PAUSE_INSTRUCTIONS:
						paintShadow(g);
						paintInstructions(g);
						break;

					case GAME_PAUSE_QUIT_TO_MENU:
						paintShadow(g);
						paintQuitToMenu(g);
						break;
				}
				break;
		}

		paintControls(g);
		paintFlash(g);
	}

	/**
	 * Fills the screen white for this frame only. Clearing bFlash here makes the flash last
	 * exactly one paint.
	 */
	public void paintFlash(Graphics g)
	{
		if ( bFlash )
		{
			g.setColor(0xffffff);
			g.fillRect(0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT);

			bFlash = false;
		}
	}

	/**
	 * Chooses the corner buttons for each state. These must match the hit areas that
	 * pointerPressed() tests, and on game over the buttons appear only once step 5 is reached.
	 */
	public void paintControls(Graphics g)
	{
		switch ( iScreen )
		{
			case SCREEN_MENU:
				switch ( iSubScreen )
				{
					case MENU_MAIN:
					case MENU_INSTRUCTIONS:
					case MENU_ABOUT:
						paintRightButton(g);
						break;

					case MENU_QUIT:
						paintLeftButton(g);
						paintRightButton(g);
						break;
				}
				break;

			case SCREEN_GAME:
				switch ( iSubScreen )
				{
					case GAME_MAIN:
						// The pause button is hidden during the blink and after game over, which
						// matches the guards in pointerPressed() and keyPressed().
						if ( bTutorial )
							paintLeftButton(g);
						else if ( !bBlinkingPoint && !bGameOver )
							paintRightButton(g);
						break;

					case GAME_OVER:
						if ( iGameOverStep >= 5 )
						{
							paintLeftButton(g);
							paintRightButton(g);
						}
						break;

					case GAME_PAUSE:
					case GAME_PAUSE_INSTRUCTIONS:
						paintRightButton(g);
						break;

					case GAME_PAUSE_QUIT_TO_MENU:
						paintLeftButton(g);
						paintRightButton(g);
						break;
				}
				break;
		}
	}

	/**
	 * The bottom-left button always shows the confirm icon. isLeftButtonPressed() tests the same
	 * corner.
	 */
	public void paintLeftButton(Graphics g)
	{
		g.drawImage(imgIconBtn, 0, MainCanvas.HEIGHT - imgIconBtn.getHeight(),  Graphics.LEFT | Graphics.TOP);
		sprIcon.setFrame(ID_BTN_YES);
		sprIcon.setPosition((imgIconBtn.getWidth() >> 1) - (sprIcon.getWidth() >> 1), MainCanvas.HEIGHT - (imgIconBtn.getHeight() >> 1) - (sprIcon.getHeight() >> 1));
		sprIcon.paint(g);
	}

	/**
	 * In live play the button sits in the top-right corner, and elsewhere in the bottom-right.
	 * isRightButtonPressed() uses the same two areas. The icon frame depends on the state.
	 */
	public void paintRightButton(Graphics g)
	{
		if ( iScreen == SCREEN_GAME && iSubScreen == GAME_MAIN )
			g.drawImage(imgIconBtn, MainCanvas.WIDTH - imgIconBtn.getWidth(), 0, Graphics.LEFT | Graphics.TOP);
		else
			g.drawImage(imgIconBtn, MainCanvas.WIDTH - imgIconBtn.getWidth(), MainCanvas.HEIGHT - imgIconBtn.getHeight(),  Graphics.LEFT | Graphics.TOP);

		switch ( iScreen )
		{
			case SCREEN_INTRO:
				sprIcon.setFrame(ID_BTN_NO);
				break;

			case SCREEN_MENU:
				if ( iSubScreen == MENU_MAIN )
					sprIcon.setFrame(ID_BTN_QUIT);
				else if ( iSubScreen == MENU_QUIT )
					sprIcon.setFrame(ID_BTN_NO);
				else
					sprIcon.setFrame(ID_BTN_BACK);
				break;

			case SCREEN_GAME:
				if ( iSubScreen == GAME_MAIN )
				{
					// The pause icon is centred in the top-right button and the method returns
					// early, so the bottom-right positioning at the end is skipped.
					if ( !bTutorial )
					{
						sprIcon.setFrame(ID_BTN_PAUSE);
						sprIcon.setPosition(MainCanvas.WIDTH - (imgIconBtn.getWidth() >> 1) - (sprIcon.getWidth() >> 1), (imgIconBtn.getHeight() >> 1) - (sprIcon.getHeight() >> 1));
						sprIcon.paint(g);
						return;
					}
					else
						sprIcon.setFrame(ID_BTN_BACK);
				}
				else if ( iSubScreen == GAME_PAUSE_QUIT_TO_MENU || iSubScreen == GAME_OVER )
					sprIcon.setFrame(ID_BTN_NO);
				else
					sprIcon.setFrame(ID_BTN_BACK);
				break;
		}

		sprIcon.setPosition(MainCanvas.WIDTH - (imgIconBtn.getWidth() >> 1) - (sprIcon.getWidth() >> 1), MainCanvas.HEIGHT - (imgIconBtn.getHeight() >> 1) - (sprIcon.getHeight() >> 1));
		sprIcon.paint(g);
	}

	/**
	 * Before the splash, the intro shows a plain colour. Everything else shows the pre-tiled road
	 * image centred, plus the two lanes of dashes from both scrolling bands. Dash spacing is twice
	 * the dash length, and a band holds iRoadLinesHeight divided by that spacing: with dash 48 and
	 * a band of 864 that is 9 dashes.
	 */
	public void paintBg(Graphics g)
	{
		if ( iScreen == SCREEN_INTRO && iSubScreen != INTRO_SPLASH )
		{
			g.setColor(BG_INTRO_COLOR);
			g.fillRect(0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT);
		}
		else
		{
			g.setColor(BG_COLOR);
			g.fillRect(0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT);
			g.drawImage(imgBgNew, (MainCanvas.WIDTH >> 1) - (imgBgNew.getWidth() >> 1), 0, Graphics.LEFT | Graphics.TOP);

			// Computed on the first road paint, which always comes after initIntro() has set the
			// dash size and line positions.
			if ( pomLaneStep == 0 )
			{
				pomLaneStep = iRoadLineLength << 1;
				pomLaneCount = iRoadLinesHeight / pomLaneStep;
				pomLaneX[0] = iRoadLinesCenterX[0] - (iRoadLineWidth >> 1);
				pomLaneX[1] = iRoadLinesCenterX[1] - (iRoadLineWidth >> 1);
			}

			g.setColor(LANE_COLOR);
			for ( int i = 0; i < pomLaneCount; i++ )
			{
				pomLaneY = pomLaneStep * i + iBgShiftY0;
				// Dashes lying wholly above or below the screen are skipped.
				if ( pomLaneY + iRoadLineLength >= 0 && pomLaneY <= MainCanvas.HEIGHT )
				{
					for ( int j = 0; j < 2; j++ )
						g.fillRect(pomLaneX[j], pomLaneStep * i + iBgShiftY0, iRoadLineWidth, iRoadLineLength);
				}

				pomLaneY = pomLaneStep * i + iBgShiftY1;
				if ( pomLaneY + iRoadLineLength >= 0 && pomLaneY <= MainCanvas.HEIGHT )
				{
					for ( int j = 0; j < 2; j++ )
						g.fillRect(pomLaneX[j], pomLaneStep * i + iBgShiftY1, iRoadLineWidth, iRoadLineLength);
				}
			}
		}
	}

	/**
	 * Centres the start-up image on the screen.
	 */
	public void paintInlogic(Graphics g)
	{
		g.drawImage(imgInlogic, (MainCanvas.WIDTH >> 1) - (imgInlogic.getWidth() >> 1), (MainCanvas.HEIGHT >> 1) - (imgInlogic.getHeight() >> 1), Graphics.LEFT | Graphics.TOP);
	}

	/**
	 * Draws the logo dialog at its animated height, with the two cars mirrored around the screen
	 * centre at iSplashCarsShiftCenterX, and the smoke on top.
	 */
	public void paintSplash(Graphics g)
	{
		int centerX = MainCanvas.WIDTH >> 1;
		int centerY = iSplashLogoCenterY;

		paintDialog(g, sprDialog, centerX, centerY, iLogoWidth, iLogoHeight);
		g.drawImage(imgLogo, centerX - (imgLogo.getWidth() >> 1), centerY - (imgLogo.getHeight() >> 1), Graphics.LEFT | Graphics.TOP);

		sprCar.setFrame(0);
		sprCar.setPosition(centerX - iSplashCarsShiftCenterX - (sprCar.getWidth() >> 1), iSplashCarsCenterY - (sprCar.getHeight() >> 1));
		sprCar.paint(g);
		sprCar.setFrame(1);
		sprCar.setPosition(iSplashCarsShiftCenterX + centerX - (sprCar.getWidth() >> 1), iSplashCarsCenterY - (sprCar.getHeight() >> 1));
		sprCar.paint(g);
		partSmoke.paint(g);
	}

	/**
	 * Static version of the splash: the cars sit at the outer edges of iLogoContentWidth on either
	 * side of the logo.
	 */
	public void paintLogo(Graphics g, int centerY)
	{
		int centerX = MainCanvas.WIDTH >> 1;

		paintDialog(g, sprDialog, centerX, centerY, iLogoWidth, iLogoHeight);
		g.drawImage(imgLogo, centerX - (imgLogo.getWidth() >> 1), centerY - (imgLogo.getHeight() >> 1), Graphics.LEFT | Graphics.TOP);

		sprCar.setFrame(0);
		sprCar.setPosition(centerX - (iLogoContentWidth>>1), centerY - (sprCar.getHeight() >> 1));
		sprCar.paint(g);
		sprCar.setFrame(1);
		sprCar.setPosition((iLogoContentWidth>>1) + centerX - sprCar.getWidth(), centerY - (sprCar.getHeight() >> 1));
		sprCar.paint(g);
	}

	/**
	 * Tutorial label at the top, tutorial image in a centred dialog, and an icon placed a quarter
	 * of the dialog width right of centre, its bottom aligned with the bottom of the image.
	 */
	public void paintTutorial(Graphics g)
	{
		paintComplexLabelUp(g, rectLabelUp);

		int centerX = MainCanvas.WIDTH >> 1;
		int centerY = MainCanvas.HEIGHT >> 1;

		paintDialog(g, sprDialog, centerX, centerY, iTutorialWidth, iTutorialHeight);
		g.drawImage(imgTutorial, centerX - (imgTutorial.getWidth() >> 1), centerY - (imgTutorial.getHeight() >> 1), Graphics.LEFT | Graphics.TOP);

		int x = (iTutorialWidth >> 2) + centerX - (sprTutorialIcon.getWidth() >> 1) - iSpaceLeftRight;
		int y = (imgTutorial.getHeight() >> 1) + centerY - (sprTutorialIcon.getHeight());
		sprTutorialIcon.setFrame(0);
		sprTutorialIcon.setPosition(x, y);
		sprTutorialIcon.paint(g);
	}

	/**
	 * A button uses the long image when init() made the rectangles wider than the short image,
	 * which happens for some languages. Labels are centred in their rectangles.
	 */
	public void paintMainMenu(Graphics g)
	{
		paintLogo(g, iLogoY + (iLogoHeight >> 1));
		for ( int i = 0; i < rectMenuItems.length; i++ )
		{
			if ( rectMenuItems[i].width > imgMenuBtn.getWidth() )
				g.drawImage(imgMenuBtnLong, rectMenuItems[i].x, rectMenuItems[i].y, Graphics.LEFT | Graphics.TOP);
			else
				g.drawImage(imgMenuBtn, rectMenuItems[i].x, rectMenuItems[i].y, Graphics.LEFT | Graphics.TOP);

			iTextX = rectMenuItems[i].getCenterX() - (fontMain.stringWidth(sMainMenuItems[i].toCharArray()) >> 1);
			iTextY = rectMenuItems[i].getCenterY() - (fontMain.getHeight() >> 1);

			fontMain.drawString(g, sMainMenuItems[i].toCharArray(), iTextX, iTextY, Graphics.LEFT | Graphics.TOP);
		}
	}

	public void paintPauseMenu(Graphics g)
	{
		paintLogo(g, iLogoY + (iLogoHeight >> 1));

		for ( int i = 0; i < rectPauseItems.length; i++ )
		{
			if ( rectPauseItems[i].width > imgMenuBtn.getWidth() )
				g.drawImage(imgMenuBtnLong, rectPauseItems[i].x, rectPauseItems[i].y, Graphics.LEFT | Graphics.TOP);
			else
				g.drawImage(imgMenuBtn, rectPauseItems[i].x, rectPauseItems[i].y, Graphics.LEFT | Graphics.TOP);

			iTextX = rectPauseItems[i].getCenterX() - (fontMain.stringWidth(sPauseMenuItems[i].toCharArray()) >> 1);
			iTextY = rectPauseItems[i].getCenterY() - (fontMain.getHeight() >> 1);

			fontMain.drawString(g, sPauseMenuItems[i].toCharArray(), iTextX, iTextY, Graphics.LEFT | Graphics.TOP);
		}
	}

	/**
	 * Draws the prebuilt full-screen shadow. The tiling below is used only if that image is null.
	 * It adds one extra tile per axis to cover the remainder: a 480 px wide screen with 64 px
	 * tiles gets 8 columns, covering 512 px.
	 */
	public void paintShadow(Graphics g)
	{
		if ( imgShadowNew != null )
		{
			g.drawImage(imgShadowNew, 0, 0, Graphics.LEFT | Graphics.TOP);
			return;
		}

		if ( pomShadowShiftX == 0 )
		{
			pomShadowShiftX = imgShadow.getWidth();
			pomShadowShiftY = imgShadow.getHeight();
			pomShadowCountX = (MainCanvas.WIDTH / pomShadowShiftX) + 1;
			pomShadowCountY = (MainCanvas.HEIGHT / pomShadowShiftY) + 1;
		}
		for ( int i = 0; i < pomShadowCountX; i++ )
			for ( int j = 0; j < pomShadowCountY; j++ )
				g.drawImage(imgShadow, pomShadowShiftX * i, pomShadowShiftY * j, Graphics.LEFT | Graphics.TOP);
	}

	/**
	 * Shows each part of the dialog only once updateGameOver() has reached its step, moving y down
	 * as it goes. Screens at least 320 tall get an extra half line of spacing. If prepText is one
	 * line high the retry text is drawn in one piece; otherwise only its first two lines are
	 * drawn.
	 */
	public void paintGameOver(Graphics g)
	{
		paintLabel(g, rectLabelUp, sGameOver);

		int width = rectDialog.width;
		int centerX = rectDialog.getCenterX();
		int centerY = rectDialog.getCenterY();
		paintDialog(g, sprDialog, centerX, centerY, width, rectDialog.height);
		int y = centerY - (iGameOverContentHeight >> 1);

		if ( iGameOverStep >= 2 )
		{
			String s = sScore;
			int x = centerX - (fontMain.stringWidth(s.toCharArray()) >> 1);
			fontMain.drawString(g, s.toCharArray(), x, y, Graphics.LEFT | Graphics.TOP);

			y += fontMain.getHeight() + (fontMain.getHeight()>>1);
			s = "" + iScoreShowed;
			x = centerX - (fontNumbers.stringWidth(s.toCharArray()) >> 1);
			fontNumbers.drawString(g, s.toCharArray(), x, y, Graphics.LEFT | Graphics.TOP);
		}

		if ( MainCanvas.HEIGHT >= 320 )
			y += (fontMain.getHeight() >> 1);

		if ( iGameOverStep >= 3 )
		{
			y += fontNumbers.getHeight() + (fontMain.getHeight()>>1);
			String s = sBest;
			int x = centerX - (fontMain.stringWidth(s.toCharArray()) >> 1);
			fontMain.drawString(g, s.toCharArray(), x, y, Graphics.LEFT | Graphics.TOP);

			y += fontMain.getHeight() + (fontMain.getHeight()>>1);
			s = "" + iBestScore;
			x = centerX - (fontNumbers.stringWidth(s.toCharArray()) >> 1);
			fontNumbers.drawString(g, s.toCharArray(), x, y, Graphics.LEFT | Graphics.TOP);
		}

		if ( MainCanvas.HEIGHT >= 320 )
			y += (fontMain.getHeight() >> 1);

		if ( iGameOverStep >= 5 )
		{
			if ( prepText.getTextHeight() == fontMain.getHeight() )
			{
				y += fontNumbers.getHeight() + fontMain.getHeight();
				String s = sRetryQ;
				int x = centerX - (fontMain.stringWidth(s.toCharArray()) >> 1);
				fontMain.drawString(g, s.toCharArray(), x, y, Graphics.LEFT | Graphics.TOP);
			}
			else
			{
				y += fontNumbers.getHeight() + (fontMain.getHeight() >> 1);
				String s = prepText.getText(0);
				int x = centerX - (fontMain.stringWidth(s.toCharArray()) >> 1);
				fontMain.drawString(g, s.toCharArray(), x, y, Graphics.LEFT | Graphics.TOP);

				y += fontMain.getHeight();
				s = prepText.getText(1);
				x = centerX - (fontMain.stringWidth(s.toCharArray()) >> 1);
				fontMain.drawString(g, s.toCharArray(), x, y, Graphics.LEFT | Graphics.TOP);
			}
		}
	}

	/**
	 * While setTexts() is rebuilding prepText, bLoading is set and only the frame is drawn.
	 */
	public void paintInstructions(Graphics g)
	{
		paintLabel(g, rectLabelUp, sInstructions);
		paintDialog(g, sprDialog, rectDialog.getCenterX(), rectDialog.getCenterY(), rectDialog.width, rectDialog.height);
		if ( !bLoading )
			paintInstructionsText(g);
	}

	public void paintInstructionsText(Graphics g)
	{
		if ( iInstructionsShiftY > 0 )
		{
			g.drawImage(imgIconBtn, rectArrow[0].x, rectArrow[0].y, Graphics.LEFT | Graphics.TOP);
			sprIcon.setFrame(ID_BTN_UP);
			sprIcon.setPosition(rectArrow[0].getCenterX() - (sprIcon.getWidth() >> 1), rectArrow[0].getCenterY() - (sprIcon.getHeight() >> 1));
			sprIcon.paint(g);
		}

		if ( iInstructionsShiftY < iInstructionsMaxShiftY )
		{
			g.drawImage(imgIconBtn, rectArrow[1].x, rectArrow[1].y, Graphics.LEFT | Graphics.TOP);
			sprIcon.setFrame(ID_BTN_DOWN);
			sprIcon.setPosition(rectArrow[1].getCenterX() - (sprIcon.getWidth() >> 1), rectArrow[1].getCenterY() - (sprIcon.getHeight() >> 1));
			sprIcon.paint(g);
		}

		g.setClip(0, iInstructionsContentY, MainCanvas.WIDTH, iInstructionsContentHeight);
		int pomY;

		for ( int i = 0; i < iTextLines; i++ )
		{
			if ( fontMainSmall != null )
			{
				pomY = iInstructionsContentY + fontMainSmall.getHeight() * i - iInstructionsShiftY;
				if ( pomY <= rectDialog.y || pomY +  fontMainSmall.getHeight() >= rectDialog.getBottom() )
					continue;

				fontMainSmall.drawString(g, prepText.getText(i).toCharArray(), MainCanvas.WIDTH >> 1, pomY, 80);
			}
			else
			{
				pomY = iInstructionsContentY + fontMain.getHeight() * i - iInstructionsShiftY;
				if ( pomY <= rectDialog.y || pomY +  fontMain.getHeight() >= rectDialog.getBottom() )
					continue;

				fontMain.drawString(g, prepText.getText(i).toCharArray(), MainCanvas.WIDTH >> 1, pomY, 80);
			}
		}
		// Restores a full-screen clip, since the buttons and the flash are painted afterwards.
		g.setClip(0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT);
	}

	/**
	 * Puts the start-up image at the top of the content block and the two prepared text lines at
	 * its bottom.
	 */
	public void paintAbout(Graphics g)
	{
		paintLabel(g, rectLabelUp, sAbout);
		paintDialog(g, sprDialog, rectDialog.getCenterX(), rectDialog.getCenterY(), rectDialog.width, rectDialog.height);

		int pomY = rectDialog.getCenterY()  - (iAboutContentHeight >> 1);

		g.drawImage(imgInlogic, rectDialog.getCenterX() - (imgInlogic.getWidth() >> 1), pomY, Graphics.LEFT | Graphics.TOP);
		pomY = rectDialog.getCenterY() + (iAboutContentHeight >> 1) - (fontMain.getHeight() << 1);

		String s = prepText.getText(0);
		fontMain.drawString(g, s.toCharArray(), (MainCanvas.WIDTH >> 1) - (fontMain.stringWidth(s.toCharArray()) >> 1), pomY, Graphics.LEFT | Graphics.TOP);
		pomY += fontMain.getHeight();
		s = prepText.getText(1);
		if ( fontMainSmall != null )
		{
			// Moves the smaller font down so its bottom lines up with where a main-font line would
			// end. For example, main 24 and small 18 move it down by 6.
			pomY += fontMain.getHeight() - fontMainSmall.getHeight();
			fontMainSmall.drawString(g, s.toCharArray(), (MainCanvas.WIDTH >> 1) - (fontMainSmall.stringWidth(s.toCharArray()) >> 1), pomY, Graphics.LEFT | Graphics.TOP);
		}
		else
			fontMain.drawString(g, s.toCharArray(), (MainCanvas.WIDTH >> 1) - (fontMain.stringWidth(s.toCharArray()) >> 1), pomY, Graphics.LEFT | Graphics.TOP);
	}

	/**
	 * The quit prompt draws the logo plus the centre label that setLabelCenter() prepared for
	 * MENU_QUIT.
	 */
	public void paintQuit(Graphics g)
	{
		paintLogo(g, iLogoY + (iLogoHeight >> 1));
		paintComplexLabelCenter(g, rectLabelCenter);
	}

	/**
	 * Same drawing as paintQuit(). The label text comes from setTexts() for
	 * GAME_PAUSE_QUIT_TO_MENU.
	 */
	public void paintQuitToMenu(Graphics g)
	{
		paintLogo(g, iLogoY + (iLogoHeight >> 1));
		paintComplexLabelCenter(g, rectLabelCenter);
	}

	/**
	 * Uses the snapshot when one exists. initGraphics() clears it, so the live field is drawn as a
	 * fallback.
	 */
	public void paintPauseGame(Graphics g)
	{
		if ( imgPausedGame != null )
			g.drawImage(imgPausedGame, 0, 0, Graphics.LEFT | Graphics.TOP);
		else
		{
			paintPoints(g);
			paintCars(g);
			partPoints.paint(g);
		}
	}

	/**
	 * Skips a point whose sprite lies wholly above the screen. While blinking, only the point that
	 * caused the failure on that side is hidden during the off phases.
	 */
	public void paintPoints(Graphics g)
	{
		for ( int i = 0; i < MAX_POINTS; i++ )
		{
			if ( rectPointLeft[i].getBottom() >= -iSpaceUpDown )
			{
				if ( !bBlinkingPoint || bShowPoint || iBlinkingPointLeftId != i )
				{
					sprPoint.setFrame(POINT_TYPES_LEFT[iLeftPointType[i]]);
					sprPoint.setPosition(rectPointLeft[i].x - iSpaceLeftRight, rectPointLeft[i].y - iSpaceUpDown);
					sprPoint.paint(g);
				}
			}

			if ( rectPointRight[i].getBottom() >= -iSpaceUpDown )
			{
				if ( !bBlinkingPoint || bShowPoint || iBlinkingPointRightId != i )
				{
					sprPoint.setFrame(POINT_TYPES_RIGHT[iRightPointType[i]]);
					sprPoint.setPosition(rectPointRight[i].x - iSpaceLeftRight, rectPointRight[i].y - iSpaceUpDown);
					sprPoint.paint(g);
				}
			}
		}
	}

	/**
	 * Same drawing as paintPoints() but ignoring the blink, so the snapshot always contains every
	 * point.
	 */
	public void paintAllPoints(Graphics g)
	{
		for ( int i = 0; i < MAX_POINTS; i++ )
		{
			if ( rectPointLeft[i].getBottom() >= -iSpaceUpDown )
			{
				sprPoint.setFrame(POINT_TYPES_LEFT[iLeftPointType[i]]);
				sprPoint.setPosition(rectPointLeft[i].x - iSpaceLeftRight, rectPointLeft[i].y - iSpaceUpDown);
				sprPoint.paint(g);
			}

			if ( rectPointRight[i].getBottom() >= -iSpaceUpDown )
			{
				sprPoint.setFrame(POINT_TYPES_RIGHT[iRightPointType[i]]);
				sprPoint.setPosition(rectPointRight[i].x - iSpaceLeftRight, rectPointRight[i].y - iSpaceUpDown);
				sprPoint.paint(g);
			}
		}
	}

	/**
	 * Each sprite is shifted up and left by the margins, so the hitbox sits inside it. Frame 0 is
	 * the left car and frame 1 the right.
	 */
	public void paintCars(Graphics g)
	{
		for ( int i = 0; i < 2; i++ )
		{
			sprCar.setFrame(i);
			sprCar.setPosition(rectCar[i].x - iSpaceLeftRight, rectCar[i].y - iSpaceUpDown);
			sprCar.paint(g);
		}
		partSmoke.paint(g);
	}

	/**
	 * The badge top sits 5/8 of its height below the screen top; a 64 px image gives 40. The score
	 * text is recentred horizontally every frame as its digit count changes.
	 */
	public void paintScore(Graphics g)
	{
		if ( iPaintScoreY == 0 )
			iPaintScoreY = (imgScoreDialog.getHeight() >> 1) + (imgScoreDialog.getHeight() >> 3);

		g.drawImage(imgScoreDialog, (MainCanvas.WIDTH >> 1) - (imgScoreDialog.getWidth() >> 1), iPaintScoreY, Graphics.LEFT | Graphics.TOP);

		sPaintScore = "" + iScore;
		iPaintScoreNewX = (MainCanvas.WIDTH >> 1) - (fontMain.stringWidth(sPaintScore.toCharArray()) >> 1);
		if ( iPaintScoreNewY == 0 )
			iPaintScoreNewY = iPaintScoreY + (imgScoreDialog.getHeight() >> 1) - (fontMain.getHeight() >> 1);

		fontMain.drawString(g, sPaintScore.toCharArray(), iPaintScoreNewX, iPaintScoreNewY, Graphics.LEFT | Graphics.TOP);
	}

	/**
	 * For the Spanish game-over label, the dialog is drawn at the long button width instead of the
	 * rectangle's width. Text is centred in both cases.
	 */
	public void paintLabel(Graphics g, Rectangle rect, String s)
	{
		if ( Resources.langCode.compareTo("es") == 0 && iScreen == SCREEN_GAME && iSubScreen == GAME_OVER )
			paintDialog(g, sprDialog, rect.getCenterX(), rect.getCenterY(), imgMenuBtnLong.getWidth(), rect.height);
		else
			paintDialog(g, sprDialog, rect.getCenterX(), rect.getCenterY(), rect.width, rect.height);
		fontMain.drawString(g, s.toCharArray(), rect.getCenterX() - (fontMain.stringWidth(s.toCharArray()) >> 1), rect.getCenterY() - (fontMain.getHeight() >> 1), Graphics.LEFT | Graphics.TOP);
	}

	/**
	 * Centres the iTextLines lines of prepText vertically in the rectangle. setLabelCenter() has
	 * grown the rectangle to fit them.
	 */
	public void paintComplexLabelCenter(Graphics g, Rectangle rect)
	{
		paintDialog(g, sprDialog, rect.getCenterX(), rect.getCenterY(), rect.width, rect.height);

		int textHeight = fontMain.getHeight() * iTextLines;
		int pomY = rect.getCenterY() - (textHeight >> 1);

		for ( int i = 0; i < iTextLines; i++ )
		{
			fontMain.drawString(g, prepText.getText(i).toCharArray(), rect.getCenterX(), pomY, 80);
			pomY += fontMain.getHeight();
		}
	}

	/**
	 * Same as paintComplexLabelCenter() but reads prepTextUp and iTextLinesUp, so it can be drawn
	 * next to other uses of prepText.
	 */
	public void paintComplexLabelUp(Graphics g, Rectangle rect)
	{
		paintDialog(g, sprDialog, rect.getCenterX(), rect.getCenterY(), rect.width, rect.height);

		int textHeight = fontMain.getHeight()*iTextLinesUp;
		int pomY = rect.getCenterY() - (textHeight>>1);

		for ( int i = 0; i < iTextLinesUp; i++ )
		{
			fontMain.drawString(g, prepTextUp.getText(i).toCharArray(), rect.getCenterX(), pomY, 80);
			pomY += fontMain.getHeight();
		}
	}

	/**
	 * Turns a centre and size into a top-left rectangle for the skin renderer. A new Rectangle is
	 * created on every call.
	 */
	public void paintDialog(Graphics g, Sprite spr, int centerX, int centerY, int width, int height)
	{
		Rectangle rect = new Rectangle(centerX - (width >> 1), centerY - (height >> 1), width, height);
		Rendering2D.paintImageFromSkin3HV(g, spr, rect);
	}

	/**
	 * Only the right function key is handled. It skips the intro, backs out of menus, dismisses
	 * the tutorial, pauses, unpauses or leaves game over, mirroring the right-hand touch button.
	 */
	public void keyPressed(int keyCode)
	{
		switch ( iScreen )
		{
			case SCREEN_INTRO:
				if ( Keys.isFKRightCode(keyCode) )
				{
					switch ( iSubScreen )
					{
						case INTRO_SPLASH:
							// Skipping during step 0 snaps the cars to their final place and jumps
							// to step 2 with a full delay. A skip in step 1 or 2 goes straight to
							// step 3.
							if ( iSplashAnimationStep == 0 )
							{
								iSplashCarsCenterY = iSplashLogoCenterY;
								iSplashCarsShiftCenterX = (iLogoContentWidth>>1) - (sprCar.getWidth() >> 1);
								delay = DELAY_TIME;
								iSplashAnimationStep = 2;
							}
							else if ( iSplashAnimationStep == 1 || iSplashAnimationStep == 2 )
							{
								delay = 0;
								iSplashAnimationStep = 3;
							}
							break;

						case INTRO_INLOGIC:
							// Cut to 100 rather than 0, so the image stays for a few more ticks
							// before the splash.
							if ( delay > 100 )
								delay = 100;
							break;
					}
				}
				break;

			case SCREEN_MENU:
				if ( Keys.isFKRightCode(keyCode) )
				{
					SoundManager.playSfx( Sounds.GAME_SOUND_FILES[Sounds.SFX_NO] );
					switch ( iSubScreen )
					{
						case MENU_MAIN:
							nextScreen(SCREEN_MENU, MENU_QUIT);
							break;

						case MENU_INSTRUCTIONS:
						case MENU_ABOUT:
						case MENU_QUIT:
							nextScreen(SCREEN_MENU, MENU_MAIN);
							break;
					}
				}
				break;

			case SCREEN_GAME:
				if ( Keys.isFKRightCode(keyCode) )
				{
					SoundManager.playSfx( Sounds.GAME_SOUND_FILES[Sounds.SFX_NO] );
					switch ( iSubScreen )
					{
						// Dismissing the tutorial fills both touch slots with 0, so no lane-change
						// tap is accepted until a release frees them. It also arms the motor sound
						// delay.
						case GAME_MAIN:
							if ( bTutorial )
							{
								bTutorial = false;
								bGamePaused = false;
								iPressedX1 = 0;
								iPressedX2 = 0;
								iMotorSoundCounter = MOTOR_START_DELAY;
								SoundManager.playSfx( Sounds.GAME_SOUND_FILES[Sounds.SFX_MOTOR_START] );
							}
							else if ( !bBlinkingPoint && !bGameOver )
								pause(true);
							break;

						case GAME_OVER:
							if ( iGameOverStep >= 5 )
							{
								iSelectedItem = ID_MENU_PLAY;
								nextScreen(SCREEN_MENU, MENU_MAIN);
								MainCanvas.soundManager.Stop();
								MainCanvas.soundManager.Play(Sounds.MUSIC_MENU, -1, false);
							}
							break;

						case GAME_PAUSE:
							unpause();
							break;

						case GAME_PAUSE_INSTRUCTIONS:
						case GAME_PAUSE_QUIT_TO_MENU:
							nextScreen(SCREEN_GAME, GAME_PAUSE);
							break;
					}
				}
				break;
		}
	}

	/**
	 * Ignored while loading. A release with key code -7 is handled as a press of the right
	 * function key.
	 */
	public void keyReleased(int keyCode)
	{
		if ( bLoading )
			return;

		else if ( keyCode == -7 )
			keyPressed(Keys.FK_RIGHT);
	}

	/**
	 * Strictly inside rectDialog, so a touch exactly on its edge does not start a drag.
	 */
	public boolean isPressedInstructionsText(int x, int y)
	{
		return ( x > rectDialog.x && x < rectDialog.getRight() && y > rectDialog.y && y < rectDialog.getBottom() );
	}

	/**
	 * Arrow step of one main-font line, clamped at the end. The click plays only when the text
	 * actually moved.
	 */
	public void shiftTextUp()
	{
		if ( iInstructionsShiftY < iInstructionsMaxShiftY )
		{
			iInstructionsShiftY += fontMain.getHeight();
			if ( iInstructionsShiftY > iInstructionsMaxShiftY )
				iInstructionsShiftY = iInstructionsMaxShiftY;

			SoundManager.playSfx( Sounds.GAME_SOUND_FILES[Sounds.SFX_CLICK] );
		}
	}

	/**
	 * Same as shiftTextUp() toward the start, clamped at 0.
	 */
	public void shiftTextDown()
	{
		if ( iInstructionsShiftY > 0 )
		{
			iInstructionsShiftY -= fontMain.getHeight();
			if ( iInstructionsShiftY < 0 )
				iInstructionsShiftY = 0;
			SoundManager.playSfx( Sounds.GAME_SOUND_FILES[Sounds.SFX_CLICK] );
		}
	}

	/**
	 * Stores the setting, turns the sound manager on and updates the sound label in both menus.
	 * The confirmation sound is played after sound is enabled, so it can be heard.
	 */
	public void soundOn()
	{
		Profile.bMusic = true;
		MainCanvas.soundManager.SetSoundOn(true);

		sMainMenuItems[ID_MENU_SOUND] = sSoundOn;
		sPauseMenuItems[ID_PAUSE_SOUND] = sSoundOn;
		SoundManager.playSfx( Sounds.GAME_SOUND_FILES[Sounds.SFX_YES] );
	}

	/**
	 * Unlike soundOn(), plays no confirmation sound, since sound is now off.
	 */
	public void soundOff()
	{
		Profile.bMusic = false;
		MainCanvas.soundManager.SetSoundOn(false);
		sMainMenuItems[ID_MENU_SOUND] = sSoundOff;
		sPauseMenuItems[ID_PAUSE_SOUND] = sSoundOff;
	}

	/**
	 * When sound is being turned off, the confirmation is played first, while sound still works;
	 * when it is turned on, soundOn() plays it. Either way one confirmation is heard. The new
	 * setting is saved, and menu music restarts when sound comes back.
	 */
	public void changeSound()
	{
		if ( Profile.bMusic )
			SoundManager.playSfx( Sounds.GAME_SOUND_FILES[Sounds.SFX_YES] );

		Profile.bMusic = !Profile.bMusic;
		Profile.save();

		if ( Profile.bMusic )
		{
			soundOn();

			MainCanvas.soundManager.Stop();
			MainCanvas.soundManager.Play(Sounds.MUSIC_MENU, -1, false);
		}
		else
			soundOff();
	}

	/**
	 * Builds a new full-screen image on every call. paintAllPoints ignores blinking, so the crashed
	 * point is always in the snapshot. paintCars also draws the smoke.
	 */
	public void createImgPausedGame()
	{
		imgPausedGame = Image.createImage(MainCanvas.WIDTH, MainCanvas.HEIGHT);
		Graphics newG = imgPausedGame.getGraphics();
		paintAllPoints(newG);
		paintCars(newG);
		partPoints.paint(newG);
	}

	/**
	 * Does nothing after game over. It snapshots the field, selects the first pause item and
	 * switches to the pause menu, replacing the game music with menu music when bMusic is true.
	 */
	public void pause(boolean bMusic)
	{
		if ( bGameOver )
			return;

		createImgPausedGame();

		iSelectedItem = ID_PAUSE_SOUND;
		nextScreen(SCREEN_GAME, GAME_PAUSE);

		if ( bMusic )
		{
			MainCanvas.soundManager.Stop();
			MainCanvas.soundManager.Play(Sounds.MUSIC_MENU, -1, false);
		}
	}

	/**
	 * Restores the game music and the motor loop that matches the blink state, so resuming during
	 * a blink keeps the neutral motor.
	 */
	public void unpause()
	{
		nextScreen(SCREEN_GAME, GAME_MAIN);
		MainCanvas.soundManager.Stop();
		MainCanvas.soundManager.Play(Sounds.MUSIC_GAME, -1, false);

		if ( !bBlinkingPoint )
			MainCanvas.soundManager.Play(Sounds.MUSIC_MOTOR, -1, true);
		else
			MainCanvas.soundManager.Play(Sounds.MUSIC_MOTOR_NEUTRAL, -1, true);
	}

	/**
	 * Handles touches for each state. Most branches test the corner buttons first, then item or
	 * arrow rectangles. isLeftButtonPressed() and isRightButtonPressed() play their own sound on a
	 * hit.
	 */
	public void pointerPressed(int x, int y)
	{
		switch ( iScreen )
		{
			case SCREEN_INTRO:
				switch ( iSubScreen )
				{
					case INTRO_INLOGIC:
						if ( delay > 100 )
							delay = 100;
						break;

					case INTRO_SPLASH:
						if ( iSplashAnimationStep == 0 )
						{
							iSplashCarsCenterY = iSplashLogoCenterY;
							iSplashCarsShiftCenterX = (iLogoContentWidth>>1) - (sprCar.getWidth() >> 1);
							delay = DELAY_TIME;
							iSplashAnimationStep = 2;
						}
						else if ( iSplashAnimationStep == 1 || iSplashAnimationStep == 2 )
						{
							delay = 0;
							iSplashAnimationStep = 3;
						}
						break;
				}
				break;

			case SCREEN_MENU:
				switch ( iSubScreen )
				{
					case MENU_MAIN:
						if ( isRightButtonPressed(x, y) )
							nextScreen(SCREEN_MENU, MENU_QUIT);
						else
						{
							// The first rectangle containing the touch wins, and the inner break
							// stops the search after one action.
							for ( int i = 0; i < ID_MENU_ITEMS_TOTAL; i++ )
							{
								if ( rectMenuItems[i].contains(x, y) )
								{
									SoundManager.playSfx( Sounds.GAME_SOUND_FILES[Sounds.SFX_YES] );
									iSelectedItem = i;

									switch ( iSelectedItem )
									{
										case ID_MENU_PLAY:
											play();
											break;

										case ID_MENU_INSTRUCTIONS:
											nextScreen(SCREEN_MENU, MENU_INSTRUCTIONS);
											break;

										case ID_MENU_SOUND:
											changeSound();
											break;

										case ID_MENU_ABOUT:
											nextScreen(SCREEN_MENU, MENU_ABOUT);
											break;
									}
									break;
								}
							}
						}
						break;

					case MENU_QUIT:
						if ( isRightButtonPressed(x, y) )
							nextScreen(SCREEN_MENU, MENU_MAIN);
						else if ( isLeftButtonPressed(x, y) )
							quit();
						break;

					case MENU_ABOUT:
						if ( isRightButtonPressed(x, y) )
							nextScreen(SCREEN_MENU, MENU_MAIN);
						break;

					case MENU_INSTRUCTIONS:
						if ( isRightButtonPressed(x, y) )
							nextScreen(SCREEN_MENU, MENU_MAIN);
						else if ( rectArrow[0].contains(x, y) )
							shiftTextDown();
						else if ( rectArrow[1].contains(x, y) )
							shiftTextUp();
						else if ( isPressedInstructionsText(x, y) )
							bDragInstructions = true;
						break;
				}
				break;

			case SCREEN_GAME:
				switch ( iSubScreen )
				{
					case GAME_MAIN:
						// The pause button pauses only when no blink or game over is running. A
						// touch there at other times does nothing. Outside the tutorial, every
						// other touch is passed to tap() as a lane change.
						if ( isRightButtonPressed(x, y) && !bTutorial )
						{
							if ( !bBlinkingPoint && !bGameOver )
								pause(true);
						}
						else if ( bTutorial )
						{
							SoundManager.playSfx( Sounds.GAME_SOUND_FILES[Sounds.SFX_YES] );
							bTutorial = false;
							bGamePaused = false;
							iPressedX1 = 0;
							iPressedX2 = 0;
							iMotorSoundCounter = MOTOR_START_DELAY;
							SoundManager.playSfx( Sounds.GAME_SOUND_FILES[Sounds.SFX_MOTOR_START] );
						}
						else
							tap(x);
						break;

					case GAME_OVER:
						// Game-over buttons are ignored until the reveal reaches step 5. Left
						// replays and right returns to the menu.
						if ( iGameOverStep >= 5 )
						{
							if ( isRightButtonPressed(x, y) )
							{
								iSelectedItem = ID_MENU_PLAY;
								nextScreen(SCREEN_MENU, MENU_MAIN);
								MainCanvas.soundManager.Stop();
								MainCanvas.soundManager.Play(Sounds.MUSIC_MENU, -1, false);
							}
							else if ( isLeftButtonPressed(x, y) )
								play();
						}
						break;

					case GAME_PAUSE:
						if ( isRightButtonPressed(x, y) )
							unpause();
						else
						{
							for ( int i = 0; i < ID_PAUSE_ITEMS_TOTAL; i++ )
							{
								if ( rectPauseItems[i].contains(x, y) )
								{
									SoundManager.playSfx( Sounds.GAME_SOUND_FILES[Sounds.SFX_YES] );
									iSelectedItem = i;

									switch ( iSelectedItem )
									{
										case ID_PAUSE_SOUND:
											changeSound();
											break;

										case ID_PAUSE_INSTRUCTIONS:
											nextScreen(SCREEN_GAME, GAME_PAUSE_INSTRUCTIONS);
											break;

										case ID_PAUSE_QUIT_TO_MENU:
											nextScreen(SCREEN_GAME, GAME_PAUSE_QUIT_TO_MENU);
											break;
									}
									break;
								}
							}
						}
						break;

					case GAME_PAUSE_QUIT_TO_MENU:
						if ( isRightButtonPressed(x, y) )
							nextScreen(SCREEN_GAME, GAME_PAUSE);
						else if ( isLeftButtonPressed(x, y) )
						{
							// pause(true) has already started the menu music, so going back to the
							// menu here leaves the music as it is.
							iSelectedItem = ID_MENU_PLAY;
							nextScreen(SCREEN_MENU, MENU_MAIN);
						}
						break;

					case GAME_PAUSE_INSTRUCTIONS:
						if ( isRightButtonPressed(x, y) )
							nextScreen(SCREEN_GAME, GAME_PAUSE);
						else if ( rectArrow[0].contains(x, y) )
							shiftTextDown();
						else if ( rectArrow[1].contains(x, y) )
							shiftTextUp();
						else if ( isPressedInstructionsText(x, y) )
							bDragInstructions = true;
						break;
				}
				break;
		}
	}

	/**
	 * Accepts a touch into a free slot only if the other slot is free or holds a touch on the
	 * opposite half, so two fingers on the same half count once. A narrow dead zone of min(WIDTH,
	 * HEIGHT)/240 each side of centre is ignored. For example, 480×800 gives 2, so x from 239 to
	 * 241 moves no car.
	 */
	public void tap(int iX)
	{
		boolean bOk = false;

		if ( iPressedX1 == -1 )
		{
			if ( iPressedX2 == -1
					|| ( ( iX < MainCanvas.WIDTH >> 1 ) && ( iPressedX2 > MainCanvas.WIDTH >> 1 ) )
					|| ( ( iX > MainCanvas.WIDTH >> 1 ) && ( iPressedX2 < MainCanvas.WIDTH >> 1 ) ) )
			{
				bOk = true;
				iPressedX1 = iX;
			}
		}
		else if ( iPressedX2 == -1 )
		{
			if ( iPressedX1 == -1
					|| ( ( iX < MainCanvas.WIDTH >> 1) && ( iPressedX1 > MainCanvas.WIDTH >> 1) )
					|| ( ( iX > MainCanvas.WIDTH >> 1) && ( iPressedX1 < MainCanvas.WIDTH >> 1) ) )
			{
				bOk = true;
				iPressedX2 = iX;
			}
		}

		if ( bOk )
		{
			int i = 0;
			if ( MainCanvas.WIDTH <= MainCanvas.HEIGHT )
				i = MainCanvas.WIDTH / 240;
			else
				i = MainCanvas.HEIGHT / 240;

			if ( iX <= (MainCanvas.WIDTH >> 1) - i )
			{
				SoundManager.playSfx( Sounds.GAME_SOUND_FILES[Sounds.SFX_CHANGE_LANE] );
				tapLeft();
			}

			if ( iX >= (MainCanvas.WIDTH >> 1) + i )
			{
				SoundManager.playSfx( Sounds.GAME_SOUND_FILES[Sounds.SFX_CHANGE_LANE] );
				tapRight();
			}
		}
	}

	/**
	 * Toggles the left car between lanes 0 and 1 and sets its target x, with updateCars() doing
	 * the sliding. A second tap within 100 ms of the last change is ignored.
	 */
	public void tapLeft()
	{
		if ( (System.currentTimeMillis() - lTimeLeft) > 100 )
		{
			if ( iCarSite[0] == 0 )
				iCarSite[0] = 1;
			else if ( iCarSite[0] == 1 )
				iCarSite[0] = 0;

			iCarPositionX[0] = iLaneCenterX[iCarSite[0]] - (iCarWidth >> 1);
			lTimeLeft = System.currentTimeMillis();
		}
	}

	/**
	 * Same as tapLeft() for the right car, using lanes 2 and 3 through the +2 offset.
	 */
	public void tapRight()
	{
		if ( (System.currentTimeMillis() - lTimeRight) > 100 )
		{
			if ( iCarSite[1] == 0 )
				iCarSite[1] = 1;
			else if ( iCarSite[1] == 1 )
				iCarSite[1] = 0;

			iCarPositionX[1] = iLaneCenterX[iCarSite[1] + 2] - (iCarWidth >> 1);
			lTimeRight = System.currentTimeMillis();
		}
	}

	/**
	 * Plays the confirmation sound before asking X to end the app.
	 */
	public void quit()
	{
		SoundManager.playSfx( Sounds.GAME_SOUND_FILES[Sounds.SFX_YES] );
		X.quitApp();
	}

	/**
	 * Hit test for the bottom-left button area, the size of imgIconBtn. A hit also plays the
	 * confirm sound, so call it only where a hit acts.
	 */
	public boolean isLeftButtonPressed(int x, int y)
	{
		if ( x <= imgIconBtn.getWidth() && y >= MainCanvas.HEIGHT - imgIconBtn.getHeight() )
		{
			SoundManager.playSfx( Sounds.GAME_SOUND_FILES[Sounds.SFX_YES] );
			return true;
		}
		return false;
	}

	/**
	 * Hit test for the right button. It uses the top-right corner during live play past the
	 * tutorial and the bottom-right elsewhere, matching paintRightButton(). A hit plays the back
	 * sound.
	 */
	public boolean isRightButtonPressed(int x, int y)
	{
		if ( iScreen == SCREEN_GAME && iSubScreen == GAME_MAIN && !bTutorial )
		{
			if ( x >= MainCanvas.WIDTH - imgIconBtn.getWidth() && y <= imgIconBtn.getHeight() )
			{
				SoundManager.playSfx( Sounds.GAME_SOUND_FILES[Sounds.SFX_NO] );
				return true;
			}
		}
		else if ( x >= MainCanvas.WIDTH - imgIconBtn.getWidth() && y >= MainCanvas.HEIGHT - imgIconBtn.getHeight() )
		{
			SoundManager.playSfx( Sounds.GAME_SOUND_FILES[Sounds.SFX_NO] );
			return true;
		}
		return false;
	}

	/**
	 * Adds the upward finger movement since the last pointer position to the scroll velocity, so
	 * dragging up scrolls toward the end. Leaving the dialog ends the drag, and
	 * updateInstructions() then applies inertia. Storing y makes the next drag event measure from
	 * here.
	 */
	public void pointerDragged(int x, int y)
	{
		if ( (iScreen == SCREEN_MENU && iSubScreen == MENU_INSTRUCTIONS)
				|| (iScreen == SCREEN_GAME && iSubScreen == GAME_PAUSE_INSTRUCTIONS) )
		{
			if ( bDragInstructions )
			{
				if ( !isPressedInstructionsText(x, y) )
					bDragInstructions = false;
				iTextShiftY += MainCanvas.lastPointerPressedY - y;
				MainCanvas.lastPointerPressedY = y;
			}
		}
	}

	/**
	 * Ends an instructions drag. During live play, any release except one on the pause button
	 * frees both touch slots.
	 */
	public void pointerReleased(int x, int y)
	{
		if ( (iScreen == SCREEN_MENU && iSubScreen == MENU_INSTRUCTIONS)
				|| (iScreen == SCREEN_GAME && iSubScreen == GAME_PAUSE_INSTRUCTIONS) )
		{
			if ( bDragInstructions )
				bDragInstructions = false;
		}
		else if ( iScreen == SCREEN_GAME && iSubScreen == GAME_MAIN && !isRightButtonPressed(x, y) && !bTutorial )
		{
			iPressedX1 = -1;
			iPressedX2 = -1;
		}
	}

	/**
	 * Stops all sound when the screen is hidden.
	 */
	public void afterHide()
	{
		MainCanvas.soundManager.Stop();
	}

	/**
	 * Loads the profile, creates fresh particle systems and returns to the first intro step, so
	 * the next update() loads all graphics again.
	 */
	public void beforeShow()
	{
		Profile.load();

		partPoints = new Particles();
		partSmoke = new Particles();
		partSmoke.resetParticles();

		iScreen = SCREEN_INTRO;
		iSubScreen = INTRO_INIT_GRAPHICS;
	}

	/**
	 * Stops sound and marks the game paused. A live game is snapshotted, and a running game goes
	 * straight to the pause menu without setTexts(). Tutorial and blink states stay in GAME_MAIN.
	 */
	public void beforeInteruption() {
		MainCanvas.soundManager.Stop();
		if ( iScreen != SCREEN_INTRO ) {
			bGamePaused = true;

			if ( iScreen == SCREEN_GAME && iSubScreen == GAME_MAIN && !bGameOver )
				createImgPausedGame();
			if ( iScreen == SCREEN_GAME && iSubScreen == GAME_MAIN && !bTutorial && !bBlinkingPoint && !bGameOver ) {
				iSelectedItem = ID_PAUSE_SOUND;
				iSubScreen = GAME_PAUSE;
			}

			MainCanvas.soundManager.Stop();
		}
	}

	/**
	 * Restarts the music that fits the current state and unpauses only GAME_MAIN, which after an
	 * interruption means the tutorial or a blink. Every other state stays paused.
	 */
	public void afterInteruption()
	{
		MainCanvas.soundManager.Stop();

		if ( iScreen != SCREEN_INTRO )
		{
			if ( iScreen == SCREEN_GAME && (iSubScreen == GAME_MAIN || iSubScreen == GAME_OVER) )
			{
				if ( iSubScreen == GAME_MAIN )
				{
					MainCanvas.soundManager.Play(Sounds.MUSIC_GAME, -1, false);
					if ( !bBlinkingPoint )
						MainCanvas.soundManager.Play(Sounds.MUSIC_MOTOR, -1, true);
					else
						MainCanvas.soundManager.Play(Sounds.MUSIC_MOTOR_NEUTRAL, -1, true);
				}
				else if ( iSubScreen == GAME_OVER )
					MainCanvas.soundManager.Play(Sounds.MUSIC_RESULT, -1, false);
			}
			else
				MainCanvas.soundManager.Play(Sounds.MUSIC_MENU, -1, false);

			if ( iScreen == SCREEN_GAME && iSubScreen == GAME_MAIN )
				bGamePaused = false;
			else
				bGamePaused = true;
		}
	}

	/**
	 * Takes the first two letters of the locale property when it starts with a supported language.
	 * For example, "de-AT" gives "de", and anything unsupported falls back to "en".
	 */
	private String getLangCode()
	{
		String strDefaultLanguage = MIDlet.DEFAULT_MIDLET.getAppProperty("locale");

		boolean bSupported = false;
		bSupported |= strDefaultLanguage.startsWith("en");
		bSupported |= strDefaultLanguage.startsWith("de");
		bSupported |= strDefaultLanguage.startsWith("fr");
		bSupported |= strDefaultLanguage.startsWith("it");
		bSupported |= strDefaultLanguage.startsWith("es");
		bSupported |= strDefaultLanguage.startsWith("pt");

		if ( bSupported )
			return strDefaultLanguage.substring(0, 2);
		return "en";
	}

	/**
	 * Loads fonts, images and sprites into fields, then builds two full-size helper images.
	 * imgBgNew repeats the road image down to screen height; a 100 px tile on an 800 px screen is
	 * drawn 8 times. imgShadowNew tiles the shadow over the whole screen.
	 */
	public void initGraphics()
	{
		bLoading = true;

		Resources.loadGFonts(new int[]{0, 1, 2});
		fontMain = Resources.resGFonts[0];
		fontMainSmall = Resources.resGFonts[1];
		fontNumbers = Resources.resGFonts[2];

		// The ARGB_8888 config is set only around loading the image and sprite resources, and
		// switched to ARGB_4444 before the helper images below are created.
		Image.setImageConfig(Bitmap.Config.ARGB_8888);
		Resources.loadImages(new int[]{2, 3, 4, 5, 6, 7, 8, 9, 10});
		Resources.loadSprites(new int[]{1, 2, 3, 4, 5, 6, 7});
		Image.setImageConfig(Bitmap.Config.ARGB_4444);

		imgInlogic = Resources.resImgs[2];
		imgLogo = Resources.resImgs[3];
		imgBg = Resources.resImgs[4];
		imgMenuBtn = Resources.resImgs[5];
		imgMenuBtnLong = Resources.resImgs[6];
		imgIconBtn = Resources.resImgs[7];
		imgTutorial = Resources.resImgs[8];
		imgScoreDialog = Resources.resImgs[9];
		imgShadow = Resources.resImgs[10];

		sprMenuBtnSelector = Resources.resSprs[1];
		sprIcon = Resources.resSprs[2];
		sprDialog = Resources.resSprs[3];
		sprCar = Resources.resSprs[4];
		sprPoint = Resources.resSprs[5];
		sprNumber = Resources.resSprs[6];
		sprTutorialIcon = Resources.resSprs[7];

		imgBgNew = Image.createImage(imgBg.getWidth(), MainCanvas.HEIGHT);
		Graphics bgGG = imgBgNew.getGraphics();
		for ( int i = 0; i < MainCanvas.HEIGHT; i += imgBg.getHeight() )
			bgGG.drawImage(imgBg, 0, i, Graphics.LEFT | Graphics.TOP);

		imgPausedGame = null;

		imgShadowNew = Image.createImage(MainCanvas.WIDTH, MainCanvas.HEIGHT);
		Graphics newG = imgShadowNew.getGraphics();
		for ( int i = 0; i < MainCanvas.WIDTH; i += imgShadow.getWidth() )
			for ( int j = 0; j < MainCanvas.HEIGHT; j += imgShadow.getHeight() )
				newG.drawImage(imgShadow, i, j, Graphics.LEFT | Graphics.TOP);

		// Texts must exist before nextScreen(), because nextScreen() calls setTexts().
		initTexts();
		nextScreen(SCREEN_INTRO, INTRO_INIT);
		bLoading = false;
	}

	/**
	 * Derives the layout from the sprite and image sizes: logo and label boxes, tutorial box,
	 * speed, hitbox margins, dash size, road lines, lane centres and the splash start. It then
	 * shows the start-up image.
	 */
	public void initIntro()
	{
		bLoading = true;

		int iLogoSpace = sprCar.getWidth();
		iLogoContentWidth = imgLogo.getWidth() + (sprCar.getWidth() << 1);
		iLogoWidth = imgMenuBtn.getWidth();
		iLogoHeight = imgLogo.getHeight() + iLogoSpace;
		// The logo top sits an eighth of the logo height below the screen top, a thirty-second on
		// screens 224 or less in height, and never less than 1.
		iLogoY = iLogoHeight >> 3;
		if ( MainCanvas.HEIGHT <= 224 )
			iLogoY = iLogoHeight >> 5;
		if ( iLogoY < 1 )
			iLogoY = 1;

		iBaseLabelHeight = imgMenuBtn.getHeight();
		int iBtnWidth = imgMenuBtnLong.getWidth();
		rectLabelUp = new Rectangle((MainCanvas.WIDTH >> 1) - (iBtnWidth >> 1), iLogoY, iBtnWidth, iBaseLabelHeight);
		int y = (MainCanvas.HEIGHT >> 1) - (iBaseLabelHeight >> 1);
		rectLabelCenter = new Rectangle((MainCanvas.WIDTH >> 1) - (iBtnWidth >> 1), y, iBtnWidth, iBaseLabelHeight);

		iTutorialWidth = imgTutorial.getWidth() + iLogoSpace;
		if ( iTutorialWidth < imgMenuBtn.getWidth() )
			iTutorialWidth = imgMenuBtn.getWidth();
		iTutorialHeight = imgTutorial.getHeight() + iLogoSpace;

		// Takes the speed of the first listed height not above HEIGHT. For example, 854 gives 16
		// and 700 falls to 696, giving 14. The final 0 entry catches any height.
		final int POM_HEIGHT[] = new int[]{1920, 1836, 1776, 1440, 1356, 1280, 1232, 1205, 1024, 960, 854, 800, 696, 640, 480, 400, 320, 0};
		final int POM_SPEED[] = new int[]{39, 37, 37, 29, 27, 25, 24, 23, 19, 18, 16, 15, 14, 14, 11, 10, 9, 8};
		for ( int i = 0; i < POM_HEIGHT.length; i++ )
		{
			if ( MainCanvas.HEIGHT >= POM_HEIGHT[i] )
			{
				iCarSpeed = POM_SPEED[i];
				break;
			}
		}
		iCarSpeedIncrease = 0;
		iActualCarSpeed = 0;

		// Margins for each known car sprite height; unknown heights use the 60 px values. For
		// example, 120 gives 6 and 11, so the car hitbox is 12 px narrower and 22 px shorter than
		// the sprite.
		switch ( sprCar.getHeight() )
		{
			case 60:
				iSpaceLeftRight = 3;
				iSpaceUpDown = 5;
			break;
			case 80:
				iSpaceLeftRight = 4;
				iSpaceUpDown = 7;
			break;
			case 90:
				iSpaceLeftRight = 5;
				iSpaceUpDown = 8;
			break;
			case 120:
				iSpaceLeftRight = 6;
				iSpaceUpDown = 11;
			break;
			case 135:
				iSpaceLeftRight = 7;
				iSpaceUpDown = 12;
			break;
			case 150:
				iSpaceLeftRight = 8;
				iSpaceUpDown = 13;
			break;
			case 180:
				iSpaceLeftRight = 9;
				iSpaceUpDown = 16;
			break;
			case 192:
				iSpaceLeftRight = 10;
				iSpaceUpDown = 17;
				break;
			case 320:
				iSpaceLeftRight = 16;
				iSpaceUpDown = 28;
				break;
			default:
				iSpaceLeftRight = 3;
				iSpaceUpDown = 5;
			break;
		}
		iCarWidth = sprCar.getWidth() - (iSpaceLeftRight << 1);
		iCarHeight = sprCar.getHeight() - (iSpaceUpDown << 1);

		// Dash length is half the car height minus a tenth: 120 gives 60 - 12 = 48. Width is a
		// seventeenth of the car width, at least 1.
		iRoadLineLength = ( sprCar.getHeight() >> 1 ) - sprCar.getHeight() / 10;
		iRoadLineWidth = sprCar.getWidth() / 17;
		if ( iRoadLineWidth < 1 )
			iRoadLineWidth = 1;

		// Road lines sit a quarter of the road image width either side of the screen centre.
		iRoadLinesCenterX[0] = (MainCanvas.WIDTH >> 1) - (imgBgNew.getWidth() >> 2);
		iRoadLinesCenterX[1] = (MainCanvas.WIDTH >> 1) + (imgBgNew.getWidth() >> 2);

		// One band covers more than the screen. With dash 48 (step 96) and HEIGHT 800, count = 9
		// and the band is 864 px. Both bands are shifted down by (864 - 800) / 2 = 32 to centre
		// them.
		int count = (MainCanvas.HEIGHT / (iRoadLineLength << 1)) + 1;
		iRoadLinesHeight = (iRoadLineLength << 1) * count;
		iBgShiftY0 = 0;
		// The second band starts directly above the first. updateRoad() keeps them one band apart.
		iBgShiftY1 = - iRoadLinesHeight;

		int iLaneShiftY = (iRoadLinesHeight - MainCanvas.HEIGHT) >> 1;
		iBgShiftY0 += iLaneShiftY;
		iBgShiftY1 += iLaneShiftY;

		// Each lane centre lies width/8 - width/64 from its road line. For example, a 320 px road
		// gives 40 - 5 = 35.
		int iLaneShiftX = ( imgBgNew.getWidth() >> 3 ) -  ( imgBgNew.getWidth() >> 6 );
		iLaneCenterX[0] = iRoadLinesCenterX[0] - iLaneShiftX;
		iLaneCenterX[1] = iRoadLinesCenterX[0] + iLaneShiftX;
		iLaneCenterX[2] = iRoadLinesCenterX[1] - iLaneShiftX;
		iLaneCenterX[3] = iRoadLinesCenterX[1] + iLaneShiftX;

		// The splash starts with the logo at mid-screen and the cars below the bottom edge, spaced
		// as far from centre as lane 1.
		iSplashLogoCenterY = MainCanvas.HEIGHT >> 1;
		iSplashCarsShiftCenterX = (MainCanvas.WIDTH >> 1) - iLaneCenterX[1];
		iSplashCarsCenterY = MainCanvas.HEIGHT + sprCar.getHeight();
		iSplashAnimationStep = 0;
		bSplashAnimation = true;

		nextScreen(SCREEN_INTRO, INTRO_INLOGIC);
		bLoading = false;
	}

	/**
	 * Runs once, when the splash ends. It clears the first-time flag, places cars and points, lays
	 * out the menus, instructions, about and game-over boxes, resets the tutorial, then enters the
	 * main menu with the saved sound setting applied.
	 */
	public void init()
	{
		bLoading = true;

		System.gc();

		if ( Profile.bFirstTime )
		{
			Profile.bFirstTime = false;
			Profile.save();
		}

		initCars();
		initPoints();

		iScore = 0;
		iScoreShowed = 0;

		// Vertical centre of the free space between the logo bottom and the bottom button row,
		// used to centre both menus.
		int iCenterY = iLogoY + iLogoHeight + ((MainCanvas.HEIGHT - iLogoY - iLogoHeight - imgIconBtn.getHeight()) >> 1);
		int iSpaceY = imgMenuBtn.getHeight() >> 5;
		// Button gap is a thirty-second of the button height. For example, 64 px buttons with 4
		// items give a gap of 2 and a stack of 66 × 4 - 2 = 262.
		int iHeight = (imgMenuBtn.getHeight() + iSpaceY) * ID_MENU_ITEMS_TOTAL - iSpaceY;
		int iY = iCenterY - (iHeight >> 1);
		int iBtnWidth = imgMenuBtn.getWidth();
		// These languages use the long button width for every menu item.
		if ( Resources.langCode.compareTo("fr") == 0 || Resources.langCode.compareTo("it") == 0 || Resources.langCode.compareTo("es") == 0 || Resources.langCode.compareTo("pt") == 0 )
			iBtnWidth = imgMenuBtnLong.getWidth();
		int iX = (MainCanvas.WIDTH >> 1) - (iBtnWidth >> 1);

		rectMenuItems = new Rectangle[ID_MENU_ITEMS_TOTAL];
		for ( int i = 0; i < ID_MENU_ITEMS_TOTAL; i++ )
		{
			rectMenuItems[i] = new Rectangle(iX, iY, iBtnWidth, imgMenuBtn.getHeight());
			iY += imgMenuBtn.getHeight() + iSpaceY;
		}

		// Since >> binds more weakly than -, the whole pause stack height is halved before
		// centring its three items.
		iY = iCenterY - ((imgMenuBtn.getHeight() + iSpaceY) * ID_PAUSE_ITEMS_TOTAL - iSpaceY >> 1);

		rectPauseItems = new Rectangle[ID_PAUSE_ITEMS_TOTAL];
		for ( int i = 0; i < ID_PAUSE_ITEMS_TOTAL; i++ )
		{
			rectPauseItems[i] = new Rectangle(iX, iY, iBtnWidth, imgMenuBtn.getHeight());
			iY += imgMenuBtn.getHeight() + iSpaceY;
		}

		// The instructions box runs from just below the top label to just above the bottom button,
		// with a gap of a sixteenth of the label height, at least 1.
		int iInstructionsSpaceY = iBaseLabelHeight >> 4;
		if ( iInstructionsSpaceY < 1 )
			iInstructionsSpaceY = 1;
		iInstructionsY = rectLabelUp.getBottom() + iInstructionsSpaceY;

		iInstructionsHeight = MainCanvas.HEIGHT - iInstructionsY - imgIconBtn.getHeight() - iInstructionsSpaceY;
		// Leaves room for two and a half button heights of arrows inside the box. For example, a
		// 500 px box with 64 px buttons gets 340 px of content.
		iInstructionsContentHeight = iInstructionsHeight - (imgIconBtn.getHeight() << 1) - (imgIconBtn.getHeight() >> 1);
		iInstructionsContentY = iInstructionsY + (iInstructionsHeight >> 1) - (iInstructionsContentHeight >> 1);

		iInstructionsWidth = imgMenuBtnLong.getWidth();
		// In landscape the box is limited to HEIGHT - HEIGHT/32 wide.
		if ( MainCanvas.WIDTH > MainCanvas.HEIGHT )
			iInstructionsWidth = MainCanvas.HEIGHT - (MainCanvas.HEIGHT >> 5);

		int iShiftY = imgIconBtn.getHeight() >> 5;
		iX = (MainCanvas.WIDTH >> 1) - (imgIconBtn.getWidth() >> 1);
		// The up arrow sits just above the content band and the down arrow just below it. Each
		// overlaps the band by a thirty-second of the button height, and the up arrow is raised by
		// a quarter of iSpaceUpDown, at least 1.
		iY = iInstructionsY + (iInstructionsHeight >> 1) - (iInstructionsContentHeight >> 1) - imgIconBtn.getHeight() + iShiftY;
		iY -= (iSpaceUpDown >> 2) > 1 ? (iSpaceUpDown >> 2) : 1;
		rectArrow[0] = new Rectangle(iX, iY, imgIconBtn.getWidth(), imgIconBtn.getHeight());
		iY = iInstructionsY + (iInstructionsHeight >> 1) + (iInstructionsContentHeight >> 1) - iShiftY;
		rectArrow[1] = new Rectangle(iX, iY, imgIconBtn.getWidth(), imgIconBtn.getHeight());
		rectDialog = new Rectangle((MainCanvas.WIDTH >> 1) - (iInstructionsWidth >> 1), iInstructionsY, iInstructionsWidth, iInstructionsHeight);

		// About content is the start-up image plus 2.75 font lines. The box adds three more lines
		// and is capped at the instructions height.
		iAboutContentHeight = imgInlogic.getHeight() + (fontMain.getHeight() << 1) + fontMain.getHeight() - (fontMain.getHeight() >> 2);
		iAboutHeight = iAboutContentHeight + fontMain.getHeight() * 3;
		if ( iAboutHeight > iInstructionsHeight )
			iAboutHeight = iInstructionsHeight;
		iAboutWidth = iBtnWidth;

		// Game-over content is 5.5 font lines plus two number sprite heights, and one more line on
		// screens at least 320 tall. Three lines of padding are added, capped at the instructions
		// height.
		iGameOverContentHeight = fontMain.getHeight() * 5 + (fontMain.getHeight() >> 1) + (sprNumber.getHeight() << 1);
		if ( MainCanvas.HEIGHT >= 320 )
			iGameOverContentHeight += fontMain.getHeight();
		iGameOverHeight = iGameOverContentHeight + fontMain.getHeight() * 3;
		if ( iGameOverHeight > iInstructionsHeight )
			iGameOverHeight = iInstructionsHeight;
		iGameOverWidth = iBtnWidth;

		bTutorial = true;

		iBestScore = Profile.iBestScore;

		nextScreen(SCREEN_MENU, MENU_MAIN);

		// soundOn() and soundOff() also set the menu labels to match the stored setting.
		if ( Profile.bMusic )
		{
			soundOn();

			MainCanvas.soundManager.Stop();
			MainCanvas.soundManager.Play(Sounds.MUSIC_MENU, -1, false);
		}
		else
			soundOff();

		bLoading = false;
	}

	/**
	 * Loads the strings for the chosen language. The sound labels join two strings with a space.
	 * The menu arrays follow the ID_MENU and ID_PAUSE orders, and their sound entries are later
	 * swapped by soundOn() and soundOff().
	 */
	public void initTexts()
	{
		Resources.initLangDirs( getLangCode() );

		Resources.loadText(0);
		iSelectedItem = ID_MENU_PLAY;

		sPlay = Resources.resTexts[0].getHashedString(7);
		sAbout = Resources.resTexts[0].getHashedString(10);
		sInstructions = Resources.resTexts[0].getHashedString(8);
		sSoundOn = Resources.resTexts[0].getHashedString(9) + " " + Resources.resTexts[0].getHashedString(15);
		sSoundOff = Resources.resTexts[0].getHashedString(9) + " " + Resources.resTexts[0].getHashedString(16);
		sPause = Resources.resTexts[0].getHashedString(20);
		sQuitToMenu = Resources.resTexts[0].getHashedString(13);
		sGameOver = Resources.resTexts[0].getHashedString(21);
		sScore = Resources.resTexts[0].getHashedString(22);
		sBest = Resources.resTexts[0].getHashedString(23);
		sRetryQ = Resources.resTexts[0].getHashedString(24);

		if ( Profile.bMusic )
		{
			sMainMenuItems = new String[]{sPlay, sInstructions, sSoundOn, sAbout};
			sPauseMenuItems = new String[]{sSoundOn, sInstructions, sQuitToMenu};
		}
		else
		{
			sMainMenuItems = new String[]{sPlay, sInstructions, sSoundOff, sAbout};
			sPauseMenuItems = new String[]{sSoundOff, sInstructions, sQuitToMenu};
		}
	}

	/**
	 * Prepares the text and dialog geometry for the sub-screen just entered. Line counts reset to
	 * 1 first, so screens without wrapped text draw a single line.
	 */
	public void setTexts()
	{
		iTextLines = 1;
		iTextLinesUp = 1;
		boolean bInstructions = false;
		String s;

		switch ( iScreen )
		{
			case SCREEN_MENU:
				switch ( iSubScreen )
				{
					case MENU_ABOUT:
						// The about text is the app name, a line break, then a label and the app
						// version, both property values upper-cased. paintAbout() draws its first
						// two lines.
						s = X.singleton.getAppProperty("MIDlet-Name").toUpperCase() + "\n" + Resources.resTexts[0].getHashedString(17) + " " + X.singleton.getAppProperty("MIDlet-Version").toUpperCase();
						prepText = new PreparedText(fontMain);
						prepText.prepareText(s, MainCanvas.WIDTH);
						rectDialog.width = iAboutWidth;
						rectDialog.x = (MainCanvas.WIDTH >> 1) - (rectDialog.width >> 1);
						rectDialog.height = iAboutHeight;
						rectDialog.y = (MainCanvas.HEIGHT >> 1) - (rectDialog.height >> 1);
						break;

					case MENU_INSTRUCTIONS:
						bInstructions = true;
						break;

					case MENU_QUIT:
						s = Resources.resTexts[0].getHashedString(12);
						setLabelCenter(s);
						break;
				}
				break;

			case SCREEN_GAME:
				switch ( iSubScreen )
				{
					case GAME_MAIN:
						if ( bTutorial )
						{
							s = Resources.resTexts[0].getHashedString(25);
							setLabelUp(s);
						}
						// falls through: the game over dialog is prepared as well

					case GAME_OVER:
						// prepText holds the retry text during play as well. The tutorial label
						// uses prepTextUp, so the two texts coexist.
						rectDialog.width = iGameOverWidth;
						rectDialog.x = (MainCanvas.WIDTH >> 1) - (rectDialog.width >> 1);
						rectDialog.height = iGameOverHeight;
						rectDialog.y = (MainCanvas.HEIGHT >> 1) - (rectDialog.height >> 1);

						// Text may use seven-eighths of the dialog width, or three-quarters on
						// screens at least 320×480.
						int textMaxWidth = rectDialog.width - (rectDialog.width>>3);
						if ( MainCanvas.WIDTH >= 320 && MainCanvas.HEIGHT >= 480 )
							textMaxWidth = rectDialog.width - (rectDialog.width >> 2);

						prepText = new PreparedText(fontMain);

						prepText.prepareText(sRetryQ, textMaxWidth);
						// The line count is the prepared height divided by the font height.
						iTextLines = prepText.getTextHeight() / fontMain.getHeight();
						break;

					case GAME_PAUSE_INSTRUCTIONS:
						bInstructions = true;
						break;

					case GAME_PAUSE_QUIT_TO_MENU:
						s = Resources.resTexts[0].getHashedString(14);
						setLabelCenter(s);
						break;
				}
				break;
		}

		if ( bInstructions )
		{
			// bLoading is held while prepText is replaced, and update() and paintInstructions()
			// skip their work meanwhile.
			bLoading = true;

			s = Resources.resTexts[0].getHashedString(26) + "\n\n\n" + Resources.resTexts[0].getHashedString(27);

			rectDialog.width = iInstructionsWidth;
			rectDialog.x = (MainCanvas.WIDTH >> 1) - (rectDialog.width >> 1);
			rectDialog.height = iInstructionsHeight;
			rectDialog.y = iInstructionsY;

			int textMaxWidth = rectDialog.width - (rectDialog.width >> 3);
			if ( MainCanvas.WIDTH >= 320 && MainCanvas.HEIGHT >= 480 )
				textMaxWidth = rectDialog.width - (rectDialog.width >> 2);

			if ( fontMainSmall != null )
			{
				prepText = new PreparedText(fontMainSmall);
				prepText.prepareText(s, textMaxWidth);
				iTextLines = prepText.getTextHeight() / fontMainSmall.getHeight();
			}
			else
			{
				prepText = new PreparedText(fontMain);
				prepText.prepareText(s, textMaxWidth);
				iTextLines = prepText.getTextHeight() / fontMain.getHeight();
			}

			iTextShiftY = 0;
			iInstructionsShiftY = 0;
			// When the text fits the content band, this is 0 or less. Forward scrolling and the
			// down arrow then never appear, because the offset is never below it.
			iInstructionsMaxShiftY = prepText.getTextHeight() - iInstructionsContentHeight;
			bDragInstructions = false;

			bLoading = false;
		}
	}

	/**
	 * Starts a fresh run: new cars, points and blink state, cleared particles, zero score and
	 * speed, and game music. When the tutorial is showing, the motor start waits for its
	 * dismissal.
	 */
	public void play()
	{
		initGame();

		partPoints.resetParticles();
		partSmoke.resetParticles();

		bGameOver = false;
		iScore = 0;
		iScoreShowed = 0;
		iGameOverStep = 0;
		iGameOverCounter = 0;
		iCarSpeedIncrease = 0;
		iActualCarSpeed = 0;

		nextScreen(SCREEN_GAME, GAME_MAIN);
		MainCanvas.soundManager.Stop();
		MainCanvas.soundManager.Play(Sounds.MUSIC_GAME, -1, false);

		if ( !bTutorial )
		{
			iMotorSoundCounter = MOTOR_START_DELAY;
			SoundManager.playSfx( Sounds.GAME_SOUND_FILES[Sounds.SFX_MOTOR_START] );
		}
	}

	/**
	 * The single place where states change. It collects garbage, sets paused, stores the new
	 * state, runs per-state setup, and calls setTexts() last so the layout matches the new state.
	 */
	public void nextScreen(int nextScreen, int nextSubScreen)
	{
		System.gc();

		bGamePaused = true;

		iScreen = nextScreen;
		iSubScreen = nextSubScreen;

		switch ( iScreen )
		{
			case SCREEN_INTRO:
				switch ( iSubScreen )
				{
					case INTRO_INLOGIC:
						delay = DELAY_TIME;
						break;

					case INTRO_SPLASH:
						// This short value is the first splash pause (step 1), because step 0 does
						// not count delay down.
						delay = 187;
						break;
				}
				break;

			case SCREEN_GAME:
				switch ( iSubScreen )
				{
					case GAME_MAIN:
						// Filled slots block tap() until a release, so the touch that dismisses
						// the tutorial cannot also change lanes.
						if ( bTutorial )
						{
							iPressedX1 = 0;
							iPressedX2 = 0;
						}
						bGamePaused = false;
						break;

					case GAME_OVER:
						// The best score is saved before the reveal, so updateGameOver() sees the
						// record as a difference from iBestScore.
						if ( iScore > Profile.iBestScore )
							Profile.iBestScore = iScore;
						Profile.save();
						break;
				}
				break;
		}

		setTexts();
	}

	/**
	 * Sizes the centre label to the wrapped text. The base height plus an eighth of the font grows
	 * by one font line per extra line. For example, base 64, font 24 and two lines give 64 + 3 +
	 * 24 = 91.
	 */
	public void setLabelCenter(String s)
	{
		rectLabelCenter.height = iBaseLabelHeight + (fontMain.getHeight() >> 3);
		int textMaxWidth = rectLabelCenter.width - (rectLabelCenter.width >> 3);

		prepText = new PreparedText(fontMain);
		prepText.prepareText(s, textMaxWidth);
		iTextLines = prepText.getTextHeight() / fontMain.getHeight();

		if ( iTextLines > 1 )
			rectLabelCenter.height += (iTextLines-1) * fontMain.getHeight();
	}

	/**
	 * Same sizing as setLabelCenter() for the top label, reusing prepTextUp so it survives later
	 * rebuilds of prepText.
	 */
	public void setLabelUp(String s)
	{
		rectLabelUp.height = iBaseLabelHeight + (fontMain.getHeight() >> 3);
		int textMaxWidth = rectLabelUp.width - (rectLabelUp.width >> 3);

		if ( prepTextUp == null )
			prepTextUp = new PreparedText(fontMain);
		prepTextUp.prepareText(s, textMaxWidth);
		iTextLinesUp = prepTextUp.getTextHeight() / fontMain.getHeight();

		if ( iTextLinesUp > 1 )
			rectLabelUp.height += (iTextLinesUp-1) * fontMain.getHeight();
	}

	/**
	 * Starts the left car in lane 0 and the right car in lane 3, the outer lanes, with hitboxes
	 * centred on them. The row sits one car sprite and one point sprite height above the bottom.
	 */
	public void initCars()
	{
		iCarSite[0] = 0;
		iCarSite[1] = 1;
		int iCarY = MainCanvas.HEIGHT - sprCar.getHeight() - sprPoint.getHeight();
		iCarPositionX[0] = iLaneCenterX[ iCarSite[0] ] - (iCarWidth >> 1);
		iCarPositionX[1] = iLaneCenterX[ iCarSite[1] + 2 ] - (iCarWidth >> 1);

		rectCar[0] = new Rectangle(iCarPositionX[0], iCarY, iCarWidth, iCarHeight);
		rectCar[1] = new Rectangle(iCarPositionX[1], iCarY, iCarWidth, iCarHeight);
	}

	/**
	 * Stacks each side's points upward from just above the screen. The first is a random multiple
	 * of iPointShiftY above the top, and each next one a random multiple above the last.
	 * iPointShiftY is 9/8 of the car sprite height, so 120 gives 135.
	 */
	public void initPoints()
	{
		iBaseLeftPointY = 0;
		iBaseRightPointY = 0;
		iPointShiftY = sprCar.getHeight() + (sprCar.getHeight() >> 3);
		int iW = sprPoint.getWidth() - (iSpaceLeftRight << 1);
		int iH = sprPoint.getHeight() - (iSpaceUpDown << 1);

		for ( int i = 0; i < MAX_POINTS; i++ )
		{
			if ( i == 0 )
			{
				iBaseLeftPointY = -( iPointShiftY * (RandomNum.getRandomUInt(2) + 1) );
				iBaseRightPointY = -( iPointShiftY * (RandomNum.getRandomUInt(2) + 1) );
			}
			else
			{
				iBaseLeftPointY -= iPointShiftY * (RandomNum.getRandomUInt(4) + 2);
				iBaseRightPointY -= iPointShiftY * (RandomNum.getRandomUInt(4) + 2);
			}

			iLeftPointType[i] = RandomNum.getRandomUInt(2);
			int iX = iLaneCenterX[RandomNum.getRandomUInt(2)] - (iW >> 1);
			rectPointLeft[i] = new Rectangle(iX, iBaseLeftPointY, iW, iH);

			iRightPointType[i] = RandomNum.getRandomUInt(2);
			iX = iLaneCenterX[RandomNum.getRandomUInt(2) + 2] - (iW >> 1);
			rectPointRight[i] = new Rectangle(iX, iBaseRightPointY, iW, iH);
		}
	}

	/**
	 * Clears every blink marker and timer so a new run starts without a blink.
	 */
	public void initBlinkingPoint()
	{
		bBlinkingPoint = false;
		bShowPoint = true;
		iBlinkingPointLeftId = -1;
		iBlinkingPointRightId = -1;
		iBlinkingPointCounter = 0;
		iBlinkingGameOverCounter = 0;
	}

	/**
	 * Records which point failed on the given side and starts the blink visible with both timers
	 * at zero. If both sides fail in the same tick, both ids are set.
	 */
	public void setBlinkingPoint(int iSite, int iId)
	{
		if ( iSite == 0 )
			iBlinkingPointLeftId = iId;
		else if ( iSite == 1 )
			iBlinkingPointRightId = iId;

		iBlinkingPointCounter = 0;
		iBlinkingGameOverCounter = 0;
		bBlinkingPoint = true;
		bShowPoint = true;
	}

	/**
	 * Emits a burst at a point's centre in that side's colour, moving down with the scroll. Type
	 * 0, a collect, makes 30 short, smaller particles. Type 1, a failure, makes 120 longer-lived
	 * ones. Random accelerations are scaled by half the base speed divided by 10.
	 */
	public void createParticlesPoint(int type, int side, int pointId)
	{
		int iX;
		int iY;
		int iVelX;
		int iVelY;
		int iAccX;
		int iAccY;
		int iBaseSize;
		int iMaxSize;
		int iBaseLife;
		int iMaxLife;
		int iLife;
		int iColor;

		iVelX = 0;
		if ( side == 0 )
			iX = rectPointLeft[pointId].getCenterX();
		else
			iX = rectPointRight[pointId].getCenterX();
		if ( side == 0 )
			iY = rectPointLeft[pointId].getCenterY();
		else
			iY = rectPointRight[pointId].getCenterY();
		int iSpeed = iCarSpeed >> 1;
		if ( iSpeed < 1 )
			iSpeed = 1;
		iVelY = iCarSpeed + iCarSpeedIncrease;

		iBaseSize = 1;
		iMaxSize = iCarWidth >> 3;
		if ( iMaxSize < 2 )
			iMaxSize = 2;

		int iCount;

		if ( type == 0 )
			iCount = 30;
		else
			iCount = 120;

		iLife = 0;
		iBaseLife = 3;
		iMaxLife = 3;
		iAccX = 0;
		iAccY = 0;

		if ( side == 0 )
			iColor = RED_COLOR;
		else
			iColor = BLUE_COLOR;

		int pom;

		for ( int i = 0; i < iCount; i++ )
		{
			if ( type == 0 )
			{
				iLife = iBaseLife + RandomNum.getRandomUInt(iMaxLife);
				iAccX = RandomNum.getRandomInt(11) * iSpeed / 10;
				iAccY = RandomNum.getRandomInt(11) * iSpeed / 10;
			}
			else if ( type == 1 )
			{
				iLife = RandomNum.getRandomUInt(6) + 6;
				pom = RandomNum.getRandomInt(26);
				iAccX = pom * iSpeed / 10;
				// When the horizontal draw lies within ±15, the vertical acceleration comes from
				// getRandomInt(26); otherwise it comes from getRandomInt(21).
				if ( pom <= 15 && pom >= -15 )
					iAccY = RandomNum.getRandomInt(26) * iSpeed / 10;
				else
					iAccY = RandomNum.getRandomInt(21) * iSpeed / 10;
			}

			int iSize = iBaseSize + RandomNum.getRandomUInt((type == 0) ? (iMaxSize >> 1) + 1 : iMaxSize);
			partPoints.createParticle(iX,iY,iVelX,iVelY,iAccX,iAccY,iSize,iColor,iLife);
		}
	}

	/**
	 * Emits exhaust behind both cars. createParticlesCar() uses the splash positions on the intro
	 * screen.
	 */
	public void createSmoke(int iSpeed, boolean bLotOfSmoke)
	{
		for ( int i = 0; i < 2; i++ )
			createParticlesCar(i, iSpeed, bLotOfSmoke);
	}

	/**
	 * Emits smoke at the rear centre of a car: 5 particles when bLotOfSmoke is set, otherwise 2.
	 * While moving, emission starts twice the particle speed above the car bottom; speed 15 gives
	 * velocity 7 and starts 14 px up. Position jitter accumulates from one particle to the next. A
	 * particle is white when getRandomInt(5) returns 0, otherwise the side's colour.
	 */
	public void createParticlesCar(int side, int iSpeed, boolean bLotOfSmoke)
	{
		int iX;
		int iY;

		if ( iScreen == SCREEN_INTRO )
		{
			if ( side == 0 )	
				iX = (MainCanvas.WIDTH >> 1) - iSplashCarsShiftCenterX;
			else
				iX = (MainCanvas.WIDTH >> 1) + iSplashCarsShiftCenterX;
			iY = iSplashCarsCenterY + (iCarHeight >> 1);
		}
		else
		{
			if ( side == 0 )
				iX = rectCar[0].getCenterX();
			else
				iX = rectCar[1].getCenterX();
			if ( side == 0 )
				iY = rectCar[0].getBottom();
			else
				iY = rectCar[1].getBottom();
		}

		int iVelX;
		int iVelY;
		int iAccX;
		int iAccY;
		int iBaseSize;
		int iMaxSize;
		int iBaseLife;
		int iMaxLife;
		int iStartPositionShift;

		iBaseSize = 1;
		iMaxSize = iCarWidth >> 3;
		if ( iMaxSize < 2 )
			iMaxSize = 2;

		int iCount;
		if ( bLotOfSmoke )
			iCount = 5;
		else
			iCount = 2;

		iBaseLife = 20;
		iMaxLife = 10;

		iVelX = 0;
		iVelY = iSpeed >> 1;

		if ( iSpeed > 0 )
			iY -= iVelY << 1;

		iAccX = 0;
		// Downward acceleration is an eighth of the current speed, at least 1, so smoke still
		// drifts when the cars stand still.
		iAccY = iActualCarSpeed >> 3;
		if ( iAccY < 1 )
			iAccY = 1;

		iStartPositionShift = iCarWidth >> 3;
		if ( iStartPositionShift < 1 )
			iStartPositionShift = 1;

		for ( int i = 0; i < iCount; i++ )
		{
			iX += RandomNum.getRandomInt(iStartPositionShift);
			iY += RandomNum.getRandomUInt(iStartPositionShift << 1);
			int iLife = iBaseLife + RandomNum.getRandomUInt(iMaxLife);
			int iSize = iBaseSize + RandomNum.getRandomUInt(iMaxSize);

			int iColor;
			if ( RandomNum.getRandomInt(5) == 0 )
				iColor = 0xffffff;
			else if ( side == 0 )
				iColor = RED_COLOR;
			else
				iColor = BLUE_COLOR;

			partSmoke.createParticle(iX,iY,iVelX,iVelY,iAccX,iAccY,iSize,iColor,iLife);
		}
	}
}
