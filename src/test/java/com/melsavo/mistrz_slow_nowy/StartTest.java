/*
 * Robolectric check of a fresh install: the menu shows 10 hints, and starting opens "Poziom 1 z 6"
 * with exactly one character on each letter view.
 */
package com.melsavo.mistrz_slow_nowy;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends GameHost {
	@Test
	public void freshInstallShowsTenHintsAndStartOpensTheFirstLevel() {
		MainActivity menu = openMenu().get();
		assertEquals("10", text(menu, R.id.txHints));

		MainGame game = startGame(menu).get();
		assertEquals("Poziom 1 z 6", text(game, R.id.txLevel));
		for (int letter : LETTERS) {
			assertEquals(1, text(game, letter).length());
		}
	}
}
