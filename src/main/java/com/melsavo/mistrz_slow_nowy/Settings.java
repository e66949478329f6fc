/*
 * Loads and saves the player's preferences and in-progress puzzle state in the default
 * SharedPreferences, using one of two formats chosen by lastVersionCode. That value is 0 whenever
 * lastVerCodeKey is absent, for example on a fresh install. At 0, counters are stored as
 * Base64-encoded strings under Base64-encoded keys; otherwise they are plain ints under plain
 * keys. The constructor calls load, which migrates the encoded format by reading it, setting the
 * version fields and rewriting everything in plain form. After that, later calls use the plain
 * branch.
 */
package com.melsavo.mistrz_slow_nowy;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.util.ArrayList;

public class Settings {

	/**
	 * Written as lastVerKey and lastVerCodeKey on every save; any non-zero versionCode switches
	 * reads and writes to the plain format.
	 */
	public static String version = "1.0.1.8";
	public static int versionCode = 9;

	public boolean dirty = false;
	public boolean musicOn = true;
	public int bestScore = 0;
	/**
	 * Default hint count for a profile with no saved hints.
	 */
	public int startingHints = 10;
	public int hints;
	public int currentPuzzle = 0;
	public int bonusCount = 0;
	public int lastDaily = 0;
	public String lastVersion = "";
	public int lastVersionCode = 0;
	public boolean rateEnabled = true;

	/**
	 * Empty until load, which replaces an empty saved value with "pl".
	 */
	public String language = "";
	private Context context;

	public Settings(Context context) {
		this.context = context;
		load();
	}

	/**
	 * Uses the platform default charset and Base64.DEFAULT, which ends the output with a newline;
	 * reads and writes both build keys through this method, so the lookups match.
	 */
	public static String encodeBase64(String text) {
		return Base64.encodeToString(text.getBytes(), Base64.DEFAULT);
	}

	/**
	 * Base64.decode throws IllegalArgumentException on malformed input, and callers pass the
	 * result to Integer.parseInt, which throws on non-numeric text.
	 */
	public static String decodeBase64(String text) {
		return new String(Base64.decode(text, Base64.DEFAULT));
	}

	/**
	 * Returns block states only when the stored level equals puzzleNumber; otherwise it returns an
	 * empty list. As a side effect it sets bonusCount when the level matches.
	 */
	public ArrayList<Integer> loadStates(int puzzleNumber) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String key = "";

		ArrayList<Integer> states = new ArrayList<>();

		if (lastVersionCode == 0) {
			// Older versions stored keys and values Base64-encoded
			String encodedKey = encodeBase64("currentLevelStateKey");
			String encodedZero = encodeBase64(Integer.toString(0));
			String encodedPuzzleNum = sp.getString(encodedKey, encodedZero);
			int puzzleNum = Integer.parseInt(decodeBase64(encodedPuzzleNum));
			if (puzzleNum == puzzleNumber) {
				encodedKey = encodeBase64("bonusCountKey");
				String encodedBonusCount = sp.getString(encodedKey, encodedZero);
				bonusCount = Integer.parseInt(decodeBase64(encodedBonusCount));

				key = "blockCountKey";
				encodedKey = encodeBase64(key);
				String encodedBlockCount = sp.getString(encodedKey, encodedZero);
				int blockCount = Integer.parseInt(decodeBase64(encodedBlockCount));

				for (int stateIndex = 0; stateIndex < blockCount; stateIndex++) {
					encodedKey = encodeBase64("stateKey" + Integer.toString(stateIndex));
					encodedZero = encodeBase64(Integer.toString(0));
					String encodedState = sp.getString(encodedKey, encodedZero);
					int state = Integer.parseInt(decodeBase64(encodedState));
					states.add(state);
				}
			}
		} else {
			// Example: stored currentLevelStateKey 4 and blockCountKey 3 make loadStates(4) return
			// stateKey0 to stateKey2, while loadStates(5) returns an empty list and leaves
			// bonusCount alone.
			if (sp.getInt("currentLevelStateKey", 0) == puzzleNumber) {
				bonusCount = sp.getInt("bonusCountKey", 0);
				int blockCount = sp.getInt("blockCountKey", 0);

				key = "stateKey";
				for (int stateIndex = 0; stateIndex < blockCount; stateIndex++) {
					states.add(sp.getInt(key + Integer.toString(stateIndex), 0));
				}
			}
		}

		return states;
	}

	public void load() {
		String key = "";
		String encodedKey = "";
		String encodedValue = "";

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// The current field (empty on first load) is the fallback, so a missing key also ends up
		// as "pl".
		language = sp.getString("defLangKey", language);
		if (language.equals("")) {
			language = "pl";
		}

		musicOn = sp.getBoolean("musicKey", true);
		rateEnabled = sp.getBoolean("rateKey", true);
		lastVersion = sp.getString("lastVerKey", lastVersion);
		lastVersionCode = sp.getInt("lastVerCodeKey", lastVersionCode);

		// Fresh install example: no keys exist, so each read falls back to the encoded default and
		// decodes it, giving hints 10, bestScore 0, currentPuzzle 0 and lastDaily 0.
		if (lastVersionCode == 0) {
			key = "hintsKey";
			encodedKey = encodeBase64(key);
			String encodedStartingHints = encodeBase64(Integer.toString(startingHints));
			encodedValue = sp.getString(encodedKey, encodedStartingHints);
			hints = Integer.parseInt(decodeBase64(encodedValue));

			key = "bestScoreKey";
			encodedKey = encodeBase64(key);
			String encodedBestScore = encodeBase64(Integer.toString(bestScore));
			encodedValue = sp.getString(encodedKey, encodedBestScore);
			bestScore = Integer.parseInt(decodeBase64(encodedValue));

			key = "currentPuzzleKey";
			encodedKey = encodeBase64(key);
			String encodedCurrentPuzzle = encodeBase64(Integer.toString(currentPuzzle));
			encodedValue = sp.getString(encodedKey, encodedCurrentPuzzle);
			currentPuzzle = Integer.parseInt(decodeBase64(encodedValue));

			key = "lastDailyKey";
			encodedKey = encodeBase64(key);
			String encodedLastDaily = encodeBase64(Integer.toString(lastDaily));
			encodedValue = sp.getString(encodedKey, encodedLastDaily);
			lastDaily = Integer.parseInt(decodeBase64(encodedValue));

			ArrayList<Integer> states = new ArrayList<>();
			if (currentPuzzle > 0) {
				// Runs while lastVersionCode is still 0, so it reads the old format. The states and
				// bonusCount are rewritten plain after save().
				states = loadStates(currentPuzzle);
			}

			// Setting the version fields before save switches save and saveStates to the plain
			// format, so this block runs only while no version code is stored; the Base64 entries
			// are left in the preferences.
			lastVersion = version;
			lastVersionCode = versionCode;

			save();
			saveStates(states, currentPuzzle, bonusCount);
		} else {
			// Falls back to startingHints rather than the current field, so a missing key gives 10
			// hints.
			hints = sp.getInt("hintsKey", startingHints);
			bestScore = sp.getInt("bestScoreKey", bestScore);
			currentPuzzle = sp.getInt("currentPuzzleKey", currentPuzzle);
			lastDaily = sp.getInt("lastDailyKey", lastDaily);
		}
	}

	/**
	 * The parameters, not the fields, are written; states.size() becomes blockCountKey, so
	 * loadStates reads back exactly this many entries, and entries beyond it from a longer earlier
	 * list are not read.
	 */
	public void saveStates(ArrayList<Integer> states, int currentPuzzle, int bonusCount) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();

		if (lastVersionCode == 0) {
			String key = "currentLevelStateKey";
			String encodedKey = encodeBase64(key);
			String encodedValue = encodeBase64(Integer.toString(currentPuzzle));
			editor.putString(encodedKey, encodedValue);

			key = "blockCountKey";
			encodedKey = encodeBase64(key);
			encodedValue = encodeBase64(Integer.toString(states.size()));
			editor.putString(encodedKey, encodedValue);

			key = "bonusCountKey";
			encodedKey = encodeBase64(key);
			encodedValue = encodeBase64(Integer.toString(bonusCount));
			editor.putString(encodedKey, encodedValue);

			for (int i = 0; i < states.size(); i++) {
				key = "stateKey" + Integer.toString(i);
				encodedKey = encodeBase64(key);
				encodedValue = encodeBase64(Integer.toString(states.get(i)));
				editor.putString(encodedKey, encodedValue);
			}
		} else {
			editor.putInt("currentLevelStateKey", currentPuzzle);
			editor.putInt("blockCountKey", states.size());
			editor.putInt("bonusCountKey", bonusCount);

			for (int i = 0; i < states.size(); i++) {
				editor.putInt("stateKey" + Integer.toString(i), states.get(i));
			}
		}

		// apply updates the in-memory preferences at once and writes to disk in the background.
		editor.apply();
	}

	public void save() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();

		String encodedKey = "";
		String encodedValue = "";

		// Language, music and rate flags are always stored plain, whatever lastVersionCode is.
		editor.putString("defLangKey", language);
		editor.putBoolean("musicKey", musicOn);
		editor.putBoolean("rateKey", rateEnabled);

		if (lastVersionCode == 0) {
			encodedKey = encodeBase64("hintsKey");
			encodedValue = encodeBase64(Integer.toString(hints));
			editor.putString(encodedKey, encodedValue);

			encodedKey = encodeBase64("bestScoreKey");
			encodedValue = encodeBase64(Integer.toString(bestScore));
			editor.putString(encodedKey, encodedValue);

			encodedKey = encodeBase64("currentPuzzleKey");
			encodedValue = encodeBase64(Integer.toString(currentPuzzle));
			editor.putString(encodedKey, encodedValue);

			encodedKey = encodeBase64("lastDailyKey");
			encodedValue = encodeBase64(Integer.toString(lastDaily));
			editor.putString(encodedKey, encodedValue);
		} else {
			editor.putInt("hintsKey", hints);
			editor.putInt("bestScoreKey", bestScore);
			editor.putInt("currentPuzzleKey", currentPuzzle);
			editor.putInt("lastDailyKey", lastDaily);
		}

		// The constant version, not lastVersion, is stored, so the next load sees versionCode and
		// takes the plain branch.
		editor.putString("lastVerKey", version);
		editor.putInt("lastVerCodeKey", versionCode);

		editor.apply();
	}
}
