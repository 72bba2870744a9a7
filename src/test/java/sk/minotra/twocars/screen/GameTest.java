/*
 * Plays the real app under Robolectric. start builds the X activity and takes the MainCanvas from
 * its content view and the ScreenMain from the canvas's private field. From then on the tests act
 * only through simulated time, touches and key events. advance runs the main looper, so
 * MainCanvas's ticks run as on a device, and screen state is read through reflection. Some tests
 * move points on the road directly to force a catch, a crash or a miss, and sound checks ask the
 * ShadowSoundPool which resources it played.
 */
package sk.minotra.twocars.screen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import sk.minotra.twocars.J2meTestRunner;
import sk.minotra.twocars.MainCanvas;
import sk.minotra.twocars.Profile;
import sk.minotra.twocars.Sounds;
import sk.minotra.twocars.X;
import sk.minotra.twocars.fx.SoundManager;
import sk.minotra.twocars.util.Rectangle;

/** Each part of the game as a player meets it: X started by the host, time from the main looper, input through the view. */
@RunWith(J2meTestRunner.class)
public class GameTest {

	private ActivityController<X> controller;
	private MainCanvas canvas;
	private ScreenMain screen;

	/**
	 * The times add up: the first intro step at 1 s, the splash by 4 s, and the main menu with its
	 * music by 8 s.
	 */
	@Test
	public void clockAloneBringsIntroSplashAndMenuWithMusic() {
		start();
		advance(1000);
		assertScreen(screen.SCREEN_INTRO, screen.INTRO_INLOGIC);
		advance(3000);
		assertScreen(screen.SCREEN_INTRO, screen.INTRO_SPLASH);
		advance(4000);
		assertScreen(screen.SCREEN_MENU, screen.MENU_MAIN);
		assertTrue(played(Sounds.MUSIC_MENU));
	}

	/**
	 * A tap and then BACK skip the intro steps, reaching the menu after about 1.55 s instead of 8
	 * s.
	 */
	@Test
	public void tapOrBackShortensEachIntroStep() {
		start();
		advance(200);
		tap(240, 400);
		advance(200);
		assertScreen(screen.SCREEN_INTRO, screen.INTRO_SPLASH);
		tap(240, 400);
		advance(100);
		back();
		advance(600);
		assertScreen(screen.SCREEN_MENU, screen.MENU_MAIN);
	}

	@Test
	public void quitAsksAndYesClosesTheApp() {
		toMenu();
		back();
		assertScreen(screen.SCREEN_MENU, screen.MENU_QUIT);
		// From the quit question, a tap at 440,760 returns to the main menu, and a tap at 40,760
		// finishes the activity.
		tap(440, 760);
		assertScreen(screen.SCREEN_MENU, screen.MENU_MAIN);
		back();
		tap(40, 760);
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void leavingMidRunPausesAndComingBackPlaysMenuMusic() {
		startRun();
		// Pausing the activity pauses the game, and iBgShiftY0 then stays the same over 500 ms.
		controller.pause();
		assertScreen(screen.SCREEN_GAME, screen.GAME_PAUSE);
		int iRoadY = screen.iBgShiftY0;
		advance(500);
		assertEquals(iRoadY, screen.iBgShiftY0);
		sounds().clearPlayed();
		// Only sounds after clearPlayed count: resuming plays menu music and not game music.
		controller.resume();
		assertTrue(played(Sounds.MUSIC_MENU));
		assertFalse(played(Sounds.MUSIC_GAME));
	}

	@Test
	public void instructionsScrollByArrowsAndDrag() {
		toMenu();
		tapAt(screen.rectMenuItems[screen.ID_MENU_INSTRUCTIONS]);
		assertScreen(screen.SCREEN_MENU, screen.MENU_INSTRUCTIONS);
		assertTrue(get(screen, "iInstructionsMaxShiftY") > screen.fontMain.getHeight());
		// rectArrow[1] scrolls down one fontMain line, a 20-pixel upward drag adds 20, and
		// rectArrow[0] takes back one line, so with line height h the shift goes h, then h + 20,
		// then 20.
		tapAt(screen.rectArrow[1]);
		int iShift = screen.fontMain.getHeight();
		assertEquals(iShift, get(screen, "iInstructionsShiftY"));

		int y = screen.rectDialog.getCenterY();
		touch(MotionEvent.ACTION_DOWN, 240, y);
		touch(MotionEvent.ACTION_MOVE, 240, y - 20);
		advance(50);
		touch(MotionEvent.ACTION_UP, 240, y - 20);
		advance(200);
		assertEquals(iShift + 20, get(screen, "iInstructionsShiftY"));

		tapAt(screen.rectArrow[0]);
		assertEquals(20, get(screen, "iInstructionsShiftY"));
		back();
		assertScreen(screen.SCREEN_MENU, screen.MENU_MAIN);
	}

	@Test
	public void aboutShowsNameAndVersion() throws Exception {
		toMenu();
		tapAt(screen.rectMenuItems[screen.ID_MENU_ABOUT]);
		assertScreen(screen.SCREEN_MENU, screen.MENU_ABOUT);
		X x = controller.get();
		// The first prepared line is the app name in upper case, and the second is Version
		// followed by the package's versionName.
		assertEquals(x.getString(sk.minotra.twocars.R.string.app_name).toUpperCase(), screen.prepText.getText(0));
		assertEquals("Version " + x.getPackageManager().getPackageInfo(x.getPackageName(), 0).versionName, screen.prepText.getText(1));
	}

	/**
	 * The qualifier sets the device locale; the next test shows that a locale with no texts of its
	 * own gets English.
	 */
	@Test
	@Config(qualifiers = "+de")
	public void germanDeviceGetsGermanMenu() {
		toMenu();
		assertArrayEquals(new String[]{"Spielen", "Anleitung", "Ton an", "Info"}, screen.sMainMenuItems);
	}

	@Test
	@Config(qualifiers = "+ja")
	public void otherLocaleGetsEnglishMenu() {
		toMenu();
		assertArrayEquals(new String[]{"Play", "Instructions", "Sound On", "About"}, screen.sMainMenuItems);
	}

	@Test
	public void playStartsAfterTutorialAndTapsSwitchLanes() {
		toMenu();
		tapAt(screen.rectMenuItems[screen.ID_MENU_PLAY]);
		// Play opens the run in its tutorial with game music. The first tap ends the tutorial and
		// starts the motor, and the motor loop follows within 700 ms.
		assertScreen(screen.SCREEN_GAME, screen.GAME_MAIN);
		assertTrue(screen.bTutorial);
		assertTrue(played(Sounds.MUSIC_GAME));
		tap(240, 400);
		assertFalse(screen.bTutorial);
		assertTrue(played(Sounds.SFX_MOTOR_START));
		clearRoad();
		advance(700);
		assertTrue(played(Sounds.MUSIC_MOTOR));

		int iLeftX = screen.rectCar[0].x;
		int iRightX = screen.rectCar[1].x;
		// A tap at x 100 moves the left car right into lane 1, and one at x 380 moves the right
		// car left into lane 2; each car's x is its lane centre minus half the car width.
		tap(100, 400);
		tap(380, 400);
		advance(500);
		assertEquals(screen.iLaneCenterX[1] - (screen.iCarWidth >> 1), screen.rectCar[0].x);
		assertEquals(screen.iLaneCenterX[2] - (screen.iCarWidth >> 1), screen.rectCar[1].x);
		assertTrue(screen.rectCar[0].x > iLeftX && screen.rectCar[1].x < iRightX);
	}

	@Test
	public void caughtCircleScoresWithBurstAndEvery15thSpeedsUp() throws Exception {
		startRun();
		// Each caught circle adds 1 and makes points particles; the 15th raises iCarSpeedIncrease
		// from 0 to 1, with the speed-up sound.
		catchCircles(1);
		assertEquals(1, get(screen, "iScore"));
		assertTrue(played(Sounds.SFX_COLLECT));
		assertTrue(get(field(screen, "partPoints"), "iCount") > 0);
		assertEquals(0, screen.iCarSpeedIncrease);
		catchCircles(14);
		assertEquals(15, get(screen, "iScore"));
		assertEquals(1, screen.iCarSpeedIncrease);
		assertTrue(played(Sounds.SFX_SPEED_UP));
	}

	@Test
	public void squareHitFlashesBlinksAndEndsTheRun() {
		startRun();
		placePoint(screen.rectPointLeft, screen.iLeftPointType, 1, screen.rectCar[0]);
		advance(50);
		assertTrue(played(Sounds.SFX_CRASH));
		// The first frame painted after the crash is white at 5,5 and the next one is not, so the
		// flash lasts one painted frame.
		assertEquals(0xffffffff, draw().getPixel(5, 5));
		assertFalse(draw().getPixel(5, 5) == 0xffffffff);
		assertTrue(screen.bBlinkingPoint);
		advance(400);
		// Blinking hides the point within 400 ms, and the run ends about 2.45 s after the hit.
		assertFalse(screen.bShowPoint);
		advance(2000);
		assertScreen(screen.SCREEN_GAME, screen.GAME_OVER);
		assertTrue(played(Sounds.MUSIC_RESULT));
	}

	@Test
	public void missedCircleEndsTheRun() {
		startRun();
		// A circle placed 2 * iSpaceUpDown below the right car's bottom counts as missed at the
		// next tick.
		Rectangle below = new Rectangle(screen.rectCar[1].x, screen.rectCar[1].getBottom() + 2 * screen.iSpaceUpDown, 1, 1);
		placePoint(screen.rectPointRight, screen.iRightPointType, 0, below);
		advance(50);
		assertTrue(played(Sounds.SFX_FORGET));
		assertTrue(screen.bBlinkingPoint);
		advance(2500);
		assertScreen(screen.SCREEN_GAME, screen.GAME_OVER);
	}

	@Test
	public void gameOverCountsScoreUpAndOffersRetryAndMenu() {
		startRun();
		catchCircles(20);
		crash();
		// crash has already waited 2.5 s. After 1.3 s more the shown score is still counting
		// between 0 and 20, and by 2.8 s it has reached 20.
		advance(1300);
		int iShown = get(screen, "iScoreShowed");
		assertTrue(iShown > 0 && iShown < 20);
		advance(1500);
		assertEquals(20, get(screen, "iScoreShowed"));
		// On the result screen, 40,760 starts a new run with score 0, and 440,760 goes to the menu
		// with its music.
		tap(40, 760);
		assertScreen(screen.SCREEN_GAME, screen.GAME_MAIN);
		assertEquals(0, get(screen, "iScore"));
		clearRoad();
		crash();
		advance(2000);
		sounds().clearPlayed();
		tap(440, 760);
		assertScreen(screen.SCREEN_MENU, screen.MENU_MAIN);
		assertTrue(played(Sounds.MUSIC_MENU));
	}

	@Test
	public void backOrPauseButtonPausesAndThePauseMenuWorks() {
		startRun();
		back();
		assertScreen(screen.SCREEN_GAME, screen.GAME_PAUSE);
		assertTrue(played(Sounds.MUSIC_MENU));
		tapAt(screen.rectPauseItems[screen.ID_PAUSE_INSTRUCTIONS]);
		assertScreen(screen.SCREEN_GAME, screen.GAME_PAUSE_INSTRUCTIONS);
		back();
		assertScreen(screen.SCREEN_GAME, screen.GAME_PAUSE);
		sounds().clearPlayed();
		// A tap at 440,760 resumes the run with game and motor music; 440,40 pauses it again.
		tap(440, 760);
		assertScreen(screen.SCREEN_GAME, screen.GAME_MAIN);
		assertFalse(screen.bGamePaused);
		assertTrue(played(Sounds.MUSIC_GAME) && played(Sounds.MUSIC_MOTOR));

		tap(440, 40);
		assertScreen(screen.SCREEN_GAME, screen.GAME_PAUSE);
		tapAt(screen.rectPauseItems[screen.ID_PAUSE_QUIT_TO_MENU]);
		assertScreen(screen.SCREEN_GAME, screen.GAME_PAUSE_QUIT_TO_MENU);
		tap(40, 760);
		assertScreen(screen.SCREEN_MENU, screen.MENU_MAIN);
	}

	@Test
	public void soundSwitchesOffAndOnFromMenuAndPause() {
		toMenu();
		tapAt(screen.rectMenuItems[screen.ID_MENU_SOUND]);
		assertEquals(screen.sSoundOff, screen.sMainMenuItems[screen.ID_MENU_SOUND]);
		// Sound off stops the music, so the music stream id reads 0.
		assertEquals(0, get(MainCanvas.soundManager, "iMusicStream"));
		sounds().clearPlayed();
		tapAt(screen.rectMenuItems[screen.ID_MENU_ABOUT]);
		back();
		// While sound is off, moving between menus plays neither the yes nor the no effect.
		assertFalse(played(Sounds.SFX_YES) || played(Sounds.SFX_NO));
		tapAt(screen.rectMenuItems[screen.ID_MENU_SOUND]);
		assertEquals(screen.sSoundOn, screen.sMainMenuItems[screen.ID_MENU_SOUND]);
		assertTrue(played(Sounds.MUSIC_MENU) && played(Sounds.SFX_YES));

		startRunFromMenu();
		back();
		tapAt(screen.rectPauseItems[screen.ID_PAUSE_SOUND]);
		assertEquals(screen.sSoundOff, screen.sPauseMenuItems[screen.ID_PAUSE_SOUND]);
		assertEquals(0, get(MainCanvas.soundManager, "iMusicStream"));
		sounds().clearPlayed();
		tapAt(screen.rectPauseItems[screen.ID_PAUSE_SOUND]);
		assertEquals(screen.sSoundOn, screen.sPauseMenuItems[screen.ID_PAUSE_SOUND]);
		assertTrue(played(Sounds.MUSIC_MENU));
	}

	@Test
	public void bestScoreAndSoundSettingAreKept() {
		startRun();
		catchCircles(2);
		crash();
		advance(3000);
		assertEquals(2, get(screen, "iBestScore"));
		assertTrue(played(Sounds.SFX_RECORD));
		tap(440, 760);
		tapAt(screen.rectMenuItems[screen.ID_MENU_SOUND]);
		controller.pause().stop().destroy();

		// Reset to the defaults, so that only the saved profile can bring back best score 2 and
		// sound off on the next start.
		Profile.iBestScore = 0;
		Profile.bMusic = true;
		startRun();
		assertEquals(2, Profile.iBestScore);
		assertEquals(screen.sSoundOff, screen.sMainMenuItems[screen.ID_MENU_SOUND]);
		catchCircles(1);
		crash();
		advance(3000);
		// A score of 1 leaves the best at 2, both in the screen and in the profile.
		assertEquals(2, get(screen, "iBestScore"));
		assertEquals(2, Profile.iBestScore);
		assertFalse(played(Sounds.SFX_RECORD));
	}

	private void start() {
		// setup creates, starts and resumes the activity; the canvas is the first child of its
		// content view.
		controller = Robolectric.buildActivity(X.class).setup();
		canvas = (MainCanvas) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
		screen = (ScreenMain) field(canvas, "screen");
	}

	private void toMenu() {
		start();
		advance(8000);
		assertScreen(screen.SCREEN_MENU, screen.MENU_MAIN);
	}

	private void startRun() {
		toMenu();
		startRunFromMenu();
	}

	private void startRunFromMenu() {
		tapAt(screen.rectMenuItems[screen.ID_MENU_PLAY]);
		// The first tap ends the tutorial, and the road is emptied before any tick can bring a
		// point to the cars.
		tap(240, 400);
		clearRoad();
		advance(500);
	}

	/** Moves every point far above the road, so that only the points a test places come near the cars. */
	private void clearRoad() {
		for ( int i = 0; i < screen.MAX_POINTS; i++ )
		{
			screen.rectPointLeft[i].y = -100000;
			screen.rectPointRight[i].y = -100000;
		}
	}

	private void placePoint(Rectangle[] points, int[] types, int type, Rectangle at) {
		// Uses slot 0 only, giving it the type and the target's top-left corner, so the point
		// overlaps the target.
		types[0] = type;
		points[0].x = at.x;
		points[0].y = at.y;
	}

	private void catchCircles(int n) {
		for ( int i = 0; i < n; i++ )
		{
			placePoint(screen.rectPointLeft, screen.iLeftPointType, 0, screen.rectCar[0]);
			// 100 ms is two ticks, enough for the catch to register before the next circle is
			// placed.
			advance(100);
		}
	}

	private void crash() {
		placePoint(screen.rectPointLeft, screen.iLeftPointType, 1, screen.rectCar[0]);
		advance(2500);
		assertScreen(screen.SCREEN_GAME, screen.GAME_OVER);
	}

	private void advance(int ms) {
		// Runs every task due within ms of simulated time, including each tick that run reposts,
		// so 1000 ms runs about 20 ticks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		// Three ticks pass so that the screen acts on the tap before the next step.
		advance(150);
	}

	private void tapAt(Rectangle r) {
		tap(r.getCenterX(), r.getCenterY());
	}

	private void back() {
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		advance(150);
	}

	/** Draws the screen as the host would, so that each screen a test reaches is painted once. */
	private Bitmap draw() {
		Bitmap b = Bitmap.createBitmap(MainCanvas.WIDTH, MainCanvas.HEIGHT, Bitmap.Config.ARGB_8888);
		canvas.draw(new android.graphics.Canvas(b));
		return b;
	}

	private void assertScreen(int iScreen, int iSubScreen) {
		assertEquals(iScreen, get(screen, "iScreen"));
		assertEquals(iSubScreen, get(screen, "iSubScreen"));
		// Painting after the check makes each screen the tests reach draw once without failing.
		draw();
	}

	private boolean played(int sound) {
		// ShadowSoundPool records by res/raw id, so the constant is mapped through
		// GAME_SOUND_FILES.
		return sounds().wasResourcePlayed(Sounds.GAME_SOUND_FILES[sound]);
	}

	private org.robolectric.shadows.ShadowSoundPool sounds() {
		// soundPool is a private static field, so the class itself is passed.
		return shadowOf((SoundPool) field(SoundManager.class, "soundPool"));
	}

	private static int get(Object o, String name) {
		return (Integer) field(o, name);
	}

	/** A private field of an object, or a private static field of a class. */
	static Object field(Object o, String name) {
		try {
			Class<?> c = (o instanceof Class) ? (Class<?>) o : o.getClass();
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			// For a static field, get ignores its argument, so passing the Class works.
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
