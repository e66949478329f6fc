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
		int[] letters = {R.id.btL1, R.id.btL2, R.id.btL3, R.id.btL4, R.id.btL5, R.id.btL6};
		for (int letter : letters) {
			assertEquals(1, text(game, letter).length());
		}
	}
}
