/*
 * Maps each sound constant to its res/raw id: the constant is the index into GAME_SOUND_FILES, so
 * a new sound needs its constant and its array entry at the same position. SoundManager.Play takes
 * the constant, while SoundManager.playSfx takes the res/raw id itself.
 */
package sk.minotra.twocars;

/**
 * The game's sounds: each constant indexes GAME_SOUND_FILES, the sound files in res/raw.
 */
public class Sounds {

	public static final int MUSIC_MENU = 0;
	public static final int MUSIC_GAME = 1;
	public static final int MUSIC_MOTOR = 2;
	public static final int MUSIC_MOTOR_NEUTRAL = 3;
	public static final int MUSIC_RESULT = 4;
	public static final int SFX_CLICK = 5;
	public static final int SFX_YES = 6;
	public static final int SFX_NO = 7;
	public static final int SFX_CHANGE_LANE = 8;
	public static final int SFX_COLLECT = 9;
	public static final int SFX_CRASH = 10;
	public static final int SFX_FORGET = 11;
	public static final int SFX_RECORD = 12;
	public static final int SFX_SPEED_UP = 13;
	public static final int SFX_MOTOR_START = 14;

	public static final int[] GAME_SOUND_FILES = {
		R.raw.music_menu,
		R.raw.music_game,
		R.raw.music_motor,
		R.raw.music_motor_neutral,
		R.raw.music_result,
		R.raw.sfx_click,
		R.raw.sfx_yes,
		R.raw.sfx_no,
		R.raw.sfx_change_lane,
		R.raw.sfx_collect,
		R.raw.sfx_crash,
		R.raw.sfx_forget,
		R.raw.sfx_record,
		R.raw.sfx_speed_up,
		R.raw.sfx_motor_start,
	};
}
