/*
 * Robolectric tests for Settings, checked through the app's default SharedPreferences. One
 * Settings instance saves and a new one reads the values back. Entries in the old form, with
 * Base64-encoded keys and values, are read and then rewritten as plain ints under plain keys.
 * Saved cell states come back for their level. The static MainActivity.currentPuzzle is shared, so
 * the second and third tests set it before the Settings they check.
 */
package com.melsavo.mistrz_slow_nowy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * The same storage that Settings uses, so tests can plant old entries and check what Settings
	 * writes.
	 */
	private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/**
	 * Old form: both the key and the decimal text of the value are Base64-encoded, so 33 is stored
	 * as the encoded text "33".
	 */
	private void putOld(String key, int value) {
		preferences.edit().putString(Settings.encodeBase64(key), Settings.encodeBase64(Integer.toString(value))).apply();
	}

	@Test
	public void plainValuesLoadBack() {
		Settings settings = new Settings(RuntimeEnvironment.getApplication());
		settings.hints = 42;
		settings.bestScore = 7;
		settings.currentPuzzle = 3;
		settings.musicOn = false;
		settings.rateEnabled = false;
		settings.save();

		Settings loaded = new Settings(RuntimeEnvironment.getApplication());
		assertEquals(42, loaded.hints);
		assertEquals(7, loaded.bestScore);
		assertEquals(3, loaded.currentPuzzle);
		assertFalse(loaded.musicOn);
		assertFalse(loaded.rateEnabled);
	}

	@Test
	public void oldBase64ValuesAreReadAndRewrittenPlain() {
		putOld("hintsKey", 33);
		putOld("bestScoreKey", 12);
		putOld("currentPuzzleKey", 4);
		putOld("lastDailyKey", 2);
		putOld("currentLevelStateKey", 4);
		putOld("bonusCountKey", 3);
		putOld("blockCountKey", 2);
		putOld("stateKey0", 1001);
		putOld("stateKey1", 1101);
		// As at the app's start: the menu loads the settings before it copies the level here.
		MainActivity.currentPuzzle = 0;

		Settings settings = new Settings(RuntimeEnvironment.getApplication());
		assertEquals(33, settings.hints);
		assertEquals(12, settings.bestScore);
		assertEquals(4, settings.currentPuzzle);
		assertEquals(2, settings.lastDaily);
		assertEquals(3, settings.bonusCount);
		// Reading the old entries also writes lastVerCodeKey and plain int entries under the
		// unencoded key names.
		assertEquals(Settings.versionCode, preferences.getInt("lastVerCodeKey", 0));
		assertEquals(33, preferences.getInt("hintsKey", 0));
		assertEquals(4, preferences.getInt("currentPuzzleKey", 0));

		// A second instance reads the rewritten plain entries.
		Settings reloaded = new Settings(RuntimeEnvironment.getApplication());
		assertEquals(2, reloaded.lastDaily);
		assertEquals(Arrays.asList(1001, 1101), reloaded.loadStates(4));
		assertEquals(3, reloaded.bonusCount);
	}

	@Test
	public void cellStatesComeBackOnlyForTheirLevel() {
		Settings settings = new Settings(RuntimeEnvironment.getApplication());
		MainActivity.currentPuzzle = 2;
		settings.saveStates(new ArrayList<>(Arrays.asList(1001, 1101)), 2, 1);

		Settings loaded = new Settings(RuntimeEnvironment.getApplication());
		assertEquals(Arrays.asList(1001, 1101), loaded.loadStates(2));
		assertEquals(1, loaded.bonusCount);
		// With the current level moved to 3, loadStates(3) is empty, because the states were saved
		// for level 2.
		MainActivity.currentPuzzle = 3;
		assertTrue(loaded.loadStates(3).isEmpty());
	}
}
