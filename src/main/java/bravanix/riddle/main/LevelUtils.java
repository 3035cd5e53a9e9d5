/*
 * Maps a season number to that season's ordered list of level classes, to its header and
 * background drawables, and to two preference-key strings. The static initializer builds SEASONS
 * once, when the class is first loaded, so index i holds season i+1. The four switch lookups treat
 * any number other than 2, 3 or 4 as season 1, while getSeason has no such fallback.
 */
package bravanix.riddle.main;

import java.util.ArrayList;

import bravanix.riddle.core.R;
import bravanix.riddle.levels.season1.LevelCards;
import bravanix.riddle.levels.season1.LevelCat;
import bravanix.riddle.levels.season1.LevelChess;
import bravanix.riddle.levels.season1.LevelClock;
import bravanix.riddle.levels.season1.LevelColorPicker;
import bravanix.riddle.levels.season1.LevelColorfulLetters;
import bravanix.riddle.levels.season1.LevelConsole;
import bravanix.riddle.levels.season1.LevelDog;
import bravanix.riddle.levels.season1.LevelEditText;
import bravanix.riddle.levels.season1.LevelEiffel;
import bravanix.riddle.levels.season1.LevelFastTyping;
import bravanix.riddle.levels.season1.LevelFastTypingCopy;
import bravanix.riddle.levels.season1.LevelGyroscope;
import bravanix.riddle.levels.season1.LevelHanoi;
import bravanix.riddle.levels.season1.LevelMail;
import bravanix.riddle.levels.season1.LevelMaps;
import bravanix.riddle.levels.season1.LevelMirror;
import bravanix.riddle.levels.season1.LevelMorse;
import bravanix.riddle.levels.season1.LevelNumbers;
import bravanix.riddle.levels.season1.LevelNumbersTable;
import bravanix.riddle.levels.season1.LevelPlayMusic;
import bravanix.riddle.levels.season1.LevelSets;
import bravanix.riddle.levels.season1.LevelTopSecret;
import bravanix.riddle.levels.season1.LevelViewPager;
import bravanix.riddle.levels.season1.LevelWally;
import bravanix.riddle.levels.season2.LevelAccelerometerPosition;
import bravanix.riddle.levels.season2.LevelAtoms;
import bravanix.riddle.levels.season2.LevelBraille;
import bravanix.riddle.levels.season2.LevelCoordinateSystem;
import bravanix.riddle.levels.season2.LevelFootball;
import bravanix.riddle.levels.season2.LevelGraph;
import bravanix.riddle.levels.season2.LevelMix;
import bravanix.riddle.levels.season2.LevelNato;
import bravanix.riddle.levels.season2.LevelNumbersPuzzle;
import bravanix.riddle.levels.season2.LevelSi;
import bravanix.riddle.levels.season3.LevelBrokenGlass;
import bravanix.riddle.levels.season3.LevelCesar;
import bravanix.riddle.levels.season3.LevelCities;
import bravanix.riddle.levels.season3.LevelClocks;
import bravanix.riddle.levels.season3.LevelEqualTwo;
import bravanix.riddle.levels.season3.LevelEtHome;
import bravanix.riddle.levels.season3.LevelMissingLetters;
import bravanix.riddle.levels.season3.LevelNineDots;
import bravanix.riddle.levels.season3.LevelNonogram;
import bravanix.riddle.levels.season3.LevelPairImages;
import bravanix.riddle.levels.season4.LevelBinaryClock;
import bravanix.riddle.levels.season4.LevelCitiesCross;
import bravanix.riddle.levels.season4.LevelClockTime;
import bravanix.riddle.levels.season4.LevelDna;
import bravanix.riddle.levels.season4.LevelPhoton;
import bravanix.riddle.levels.season4.LevelPianoLetters;
import bravanix.riddle.levels.season4.LevelRaft;
import bravanix.riddle.levels.season4.LevelSafe;
import bravanix.riddle.levels.season4.LevelWaterBuckets;
import bravanix.riddle.levels.season4.LevelXsAndOs;

public class LevelUtils {

	/**
	 * Hall-of-fame key for each season: season 1 uses the unsuffixed name, and later seasons
	 * append _S2 to _S4.
	 */
	private static final String PREF_ALREADY_IN_HALL_OF_FAME = "PREF_ALREADY_IN_HALL_OF_FAME";
	private static final String PREF_ALREADY_IN_HALL_OF_FAME_S2 = "PREF_ALREADY_IN_HALL_OF_FAME_S2";
	private static final String PREF_ALREADY_IN_HALL_OF_FAME_S3 = "PREF_ALREADY_IN_HALL_OF_FAME_S3";
	private static final String PREF_ALREADY_IN_HALL_OF_FAME_S4 = "PREF_ALREADY_IN_HALL_OF_FAME_S4";
	
	/**
	 * Last-solved-level key for each season, suffixed the same way as the hall-of-fame keys.
	 */
	private static final String PREF_LAST_SOLVED_LEVEL = "PREF_LAST_SOLVED_LEVEL";
	private static final String PREF_LAST_SOLVED_LEVEL_S2 = "PREF_LAST_SOLVED_LEVEL_S2";
	private static final String PREF_LAST_SOLVED_LEVEL_S3 = "PREF_LAST_SOLVED_LEVEL_S3";
	private static final String PREF_LAST_SOLVED_LEVEL_S4 = "PREF_LAST_SOLVED_LEVEL_S4";

	/**
	 * The outer index is the season number minus one, fixed by the order of the add calls in the
	 * static block. Each inner list keeps the order of its own add calls.
	 */
	public static ArrayList<ArrayList<Class<?>>> SEASONS = new ArrayList<ArrayList<Class<?>>>();

	static {
		// Season 1 holds 25 level classes, and each one's position here is its index within the
		// season.
		ArrayList<Class<?>> season1 = new ArrayList<Class<?>>();
		season1.add(LevelViewPager.class);
		season1.add(LevelClock.class);
		season1.add(LevelNumbers.class);
		season1.add(LevelEiffel.class);
		season1.add(LevelTopSecret.class);
		season1.add(LevelMirror.class);
		season1.add(LevelColorfulLetters.class);
		season1.add(LevelFastTyping.class);
		season1.add(LevelColorPicker.class);
		season1.add(LevelNumbersTable.class);
		season1.add(LevelEditText.class);
		season1.add(LevelCat.class);
		season1.add(LevelDog.class);
		season1.add(LevelHanoi.class);
		season1.add(LevelWally.class);
		season1.add(LevelCards.class);
		season1.add(LevelChess.class);
		season1.add(LevelPlayMusic.class);
		season1.add(LevelConsole.class);
		season1.add(LevelFastTypingCopy.class);
		season1.add(LevelGyroscope.class);
		season1.add(LevelMorse.class);
		season1.add(LevelMail.class);
		season1.add(LevelSets.class);
		season1.add(LevelMaps.class);
		// Added first, so it sits at index 0 and getSeason(1) returns it.
		SEASONS.add(season1);
		
		// Seasons 2, 3 and 4 each hold 10 level classes and are added in that order, at indexes 1
		// to 3.
		ArrayList<Class<?>> season2 = new ArrayList<Class<?>>();
		season2.add(LevelFootball.class);
		season2.add(LevelCoordinateSystem.class);
		season2.add(LevelGraph.class);
		season2.add(LevelSi.class);
		season2.add(LevelAccelerometerPosition.class);
		season2.add(LevelAtoms.class);
		season2.add(LevelNumbersPuzzle.class);
		season2.add(LevelNato.class);
		season2.add(LevelBraille.class);
		season2.add(LevelMix.class);
		SEASONS.add(season2);
		
		ArrayList<Class<?>> season3 = new ArrayList<Class<?>>();
		season3.add(LevelMissingLetters.class);
		season3.add(LevelPairImages.class);
		season3.add(LevelBrokenGlass.class);
		season3.add(LevelEqualTwo.class);
		season3.add(LevelEtHome.class);
		season3.add(LevelCities.class);
		season3.add(LevelNineDots.class);
		season3.add(LevelClocks.class);
		season3.add(LevelNonogram.class);
		season3.add(LevelCesar.class);
		SEASONS.add(season3);
		
		ArrayList<Class<?>> season4 = new ArrayList<Class<?>>();
		season4.add(LevelSafe.class);
		season4.add(LevelCitiesCross.class);
		season4.add(LevelWaterBuckets.class);
		season4.add(LevelDna.class);
		season4.add(LevelBinaryClock.class);
		season4.add(LevelRaft.class);
		season4.add(LevelXsAndOs.class);
		season4.add(LevelClockTime.class);
		season4.add(LevelPianoLetters.class);
		season4.add(LevelPhoton.class);
		// Last add, so SEASONS ends with 4 entries and getSeason accepts only 1 to 4.
		SEASONS.add(season4);
		
	}

	/**
	 * Picks the season's header question-mark drawable. Zero, negative numbers and numbers above 4
	 * all reach the default, so getSeasonHeaderResource(7) returns R.drawable.question_mark, the
	 * same as season 1.
	 */
	public static int getSeasonHeaderResource(int num) {
		int result;
		switch (num) {
		case 1:
			result = R.drawable.question_mark;
			break;
		case 2:
			result = R.drawable.question_mark_s2;
			break;
		case 3:
			result = R.drawable.question_mark_s3;
			break;
		case 4:
			result = R.drawable.question_mark_s4;
			break;
		default:
			result = R.drawable.question_mark;
			break;
		}
		return result;
	}
	
	/**
	 * Same mapping for the full-screen background that HallOfFame sets on its root view;
	 * out-of-range numbers get the season 1 background.
	 */
	public static int getSeasonBackgroundResource(int num) {
		int result;
		switch (num) {
		case 1:
			result = R.drawable.background;
			break;
		case 2:
			result = R.drawable.background_s2;
			break;
		case 3:
			result = R.drawable.background_s3;
			break;
		case 4:
			result = R.drawable.background_s4;
			break;
		default:
			result = R.drawable.background;
			break;
		}
		return result;
	}

	/**
	 * Converts the one-based season number to a list index with no range check: getSeason(4)
	 * returns SEASONS.get(3), while 0 or 5 make ArrayList.get throw IndexOutOfBoundsException. It
	 * returns the stored inner list itself, not a copy.
	 */
	public static ArrayList<Class<?>> getSeason(int number) {
		return SEASONS.get(number - 1);
	}

	/**
	 * Returns the hall-of-fame key for the season. Unknown seasons fall back to season 1's key, so
	 * season 5 and season 1 both map to PREF_ALREADY_IN_HALL_OF_FAME.
	 */
	public static String getHallOfFamePref(int season) {
		String result;
		switch (season) {
		case 1:
			result = PREF_ALREADY_IN_HALL_OF_FAME;
			break;
		case 2:
			result = PREF_ALREADY_IN_HALL_OF_FAME_S2;
			break;
		case 3:
			result = PREF_ALREADY_IN_HALL_OF_FAME_S3;
			break;
		case 4:
			result = PREF_ALREADY_IN_HALL_OF_FAME_S4;
			break;
		default:
			result = PREF_ALREADY_IN_HALL_OF_FAME;
			break;
		}
		return result;
	}
	
	/**
	 * Same fallback for the last-solved-level key: season 3 gets PREF_LAST_SOLVED_LEVEL_S3, while
	 * season 9 gets season 1's unsuffixed key.
	 */
	public static String getLastSolvedLevelPref(int season) {
		String result;
		switch (season) {
		case 1:
			result = PREF_LAST_SOLVED_LEVEL;
			break;
		case 2:
			result = PREF_LAST_SOLVED_LEVEL_S2;
			break;
		case 3:
			result = PREF_LAST_SOLVED_LEVEL_S3;
			break;
		case 4:
			result = PREF_LAST_SOLVED_LEVEL_S4;
			break;
		default:
			result = PREF_LAST_SOLVED_LEVEL;
			break;
		}
		return result;
	}
}
