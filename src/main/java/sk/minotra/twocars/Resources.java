/*
 * Holds every loaded resource in static arrays indexed by id, filled from the parallel tables of
 * file names, frame sizes and font heights; an entry stays null until its id is loaded. Texts come
 * from the directory that initLangDirs sets, so it must run before loadText to change the
 * language.
 */
package sk.minotra.twocars;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.twocars.graphics.GFont;
import sk.minotra.twocars.text.Texts;

/**
 * Loads the game's texts, images, sprites and fonts by id. The files lie in the app's assets.
 */
public class Resources {

	private static final String[] IMAGE_FILES = {null, null, "/inlogic.png", "/logo.png", "/road.png", "/menu_btn.png",
			"/menu_btn_long.png", "/icon_btn.png", "/tutorial.png", "/score.png", "/shadow.png"};

	private static final String[] SPRITE_FILES = {null, "/menu_selector.png", "/icons.png", "/dialog.png", "/cars.png",
			"/points.png", "/numbers.png", "/hand.png"};
	/** Frame width and height of each sprite. */
	private static final int[][] SPRITE_FRAMES = {null, {300, 70}, {72, 32}, {16, 16}, {60, 120}, {60, 60}, {32, 48}, {60, 80}};

	/** Line height of each font; the numbers sprite's frames are as tall as font 2. */
	private static final int[] FONT_HEIGHTS = {40, 32, 48};

	public static String langCode = "en";

	/**
	 * Only one slot, so loadText takes only id 0; with language de it reads /lang/de/0.txt.
	 */
	public static Texts[] resTexts = new Texts[1];
	public static Image[] resImgs = new Image[IMAGE_FILES.length];
	public static Sprite[] resSprs = new Sprite[SPRITE_FILES.length];
	public static GFont[] resGFonts = new GFont[FONT_HEIGHTS.length];

	private static String sLangDir = "/lang/en/";

	public static void initLangDirs(String code) {
		langCode = code;
		sLangDir = "/lang/" + code + "/";
	}

	public static void loadText(int id) {
		resTexts[id] = new Texts(sLangDir + id + ".txt");
	}

	public static void loadImages(int[] ids) {
		for ( int i = 0; i < ids.length; i++ )
			resImgs[ids[i]] = createImage(IMAGE_FILES[ids[i]]);
	}

	public static void loadSprites(int[] ids) {
		for ( int i = 0; i < ids.length; i++ )
		{
			int id = ids[i];
			// The sprite cuts the image into frames of the given size, for example /cars.png into
			// 60x120 frames.
			resSprs[id] = new Sprite(createImage(SPRITE_FILES[id]), SPRITE_FRAMES[id][0], SPRITE_FRAMES[id][1]);
		}
	}

	public static void loadGFonts(int[] ids) {
		for ( int i = 0; i < ids.length; i++ )
			resGFonts[ids[i]] = new GFont(FONT_HEIGHTS[ids[i]]);
	}

	private static Image createImage(String name) {
		try {
			return Image.createImage(name);
		} catch (IOException e) {
			throw new IllegalStateException("missing image " + name, e);
		}
	}
}
