/*
 * Checks the menu screen under Robolectric: the puzzles it loads, the hint count and its text
 * size, the sound switch, the quit and rate dialogs, billing prices with the hint shop, and
 * sharing. Settings are written with save before a menu is built or resumed and read back with
 * saved after a tap, so each check goes through the stored settings. The billing tests run the
 * looper until prices arrive from the billing service, which GameHost sets to not paying before
 * each test.
 */
package com.melsavo.mistrz_slow_nowy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.vending.billing.StandInStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MenuTest extends GameHost {
	/**
	 * One day in milliseconds: 86,400,000.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;

	private static int soundIcon(MainActivity menu) {
		return resourceOf(((ImageButton) menu.findViewById(R.id.btSettings)).getDrawable());
	}

	@Test
	public void menuLoadsThePuzzlesAndShowsTheSavedHintsAndSound() {
		ActivityController<MainActivity> controller = openMenu();
		MainActivity menu = controller.get();
		// puzzles is static and filled by the menu, and the first puzzle's first word holds its
		// answers in order.
		assertEquals(6, MainActivity.puzzles.size());
		Word first = MainActivity.puzzles.get(0).words.get(0);
		assertEquals("KAPTUR", first.word);
		ArrayList<String> answers = new ArrayList<>();
		for (LevelWord answer : first.entries) {
			answers.add(answer.text);
		}
		assertEquals("[KAPTUR, PTAK, KURA, PAKT, TRAP, RAK]", answers.toString());
		assertEquals(R.drawable.im_soundon, soundIcon(menu));

		TextView hints = (TextView) menu.findViewById(R.id.txHints);
		// Pixels per sp, to turn the expected 18 sp and 14 sp sizes into the pixels that
		// getTextSize reports.
		float sp = menu.getResources().getDisplayMetrics().scaledDensity;
		save(settings -> settings.hints = 7);
		// pause and resume make the menu read the saved count again; 7 and 112 come with a
		// trailing space, 25 without.
		controller.pause().resume();
		assertEquals("7 ", hints.getText().toString());
		assertEquals(18 * sp, hints.getTextSize(), 0.01);
		save(settings -> settings.hints = 25);
		controller.pause().resume();
		assertEquals("25", hints.getText().toString());
		save(settings -> settings.hints = 112);
		controller.pause().resume();
		assertEquals("112 ", hints.getText().toString());
		assertEquals(14 * sp, hints.getTextSize(), 0.01);

		save(settings -> settings.musicOn = false);
		assertEquals(R.drawable.im_soundoff, soundIcon(openMenu().get()));
	}

	@Test
	public void startOpensTheGameAtTheSavedLevel() {
		save(settings -> settings.currentPuzzle = 2);
		MainGame game = startGame(openMenu().get()).get();
		// currentPuzzle is one above the saved index, so a saved 2 gives 3, shown as level 3.
		assertEquals(2, MainActivity.currentPuzzle - 1);
		assertEquals("Poziom 3 z 6", text(game, R.id.txLevel));
	}

	@Test
	public void soundButtonFlipsTheIconAndTheSavedClickSound() {
		MainActivity menu = openMenu().get();
		menu.findViewById(R.id.btSettings).performClick();
		assertEquals(R.drawable.im_soundoff, soundIcon(menu));
		assertFalse(saved().musicOn);

		MainActivity again = openMenu().get();
		assertEquals(R.drawable.im_soundoff, soundIcon(again));
		// With sound off, quit plays no click.
		again.findViewById(R.id.btQuit).performClick();
		assertFalse(played(again.soundPlayer, SoundPlayer.CLICK));

		again.findViewById(R.id.btSettings).performClick();
		assertEquals(R.drawable.im_soundon, soundIcon(again));
		assertTrue(saved().musicOn);
		// With sound back on, start still plays no click, while quit does.
		again.findViewById(R.id.btStart).performClick();
		assertFalse(played(again.soundPlayer, SoundPlayer.CLICK));
		again.findViewById(R.id.btQuit).performClick();
		assertTrue(played(again.soundPlayer, SoundPlayer.CLICK));
	}

	@Test
	public void quitAsksAndLeavesOnlyOnYes() {
		MainActivity menu = openMenu().get();
		menu.findViewById(R.id.btQuit).performClick();
		assertEquals("Pytanie", text(openDialog(), R.id.txDialogCaption));
		assertEquals("Czy na pewno chcesz wyjść z gry?", text(openDialog(), R.id.txDialogQuestion));
		// No closes the dialog and keeps the menu open; only Yes finishes it.
		openDialog().findViewById(R.id.btDialogNo).performClick();
		assertNull(openDialog());
		assertFalse(menu.isFinishing());

		menu.findViewById(R.id.btQuit).performClick();
		openDialog().findViewById(R.id.btDialogYes).performClick();
		assertNull(openDialog());
		assertTrue(menu.isFinishing());
	}

	@Test
	public void ratePromptShowsFromTheThirdDayUntilAnswered() throws Exception {
		// An hour short of three days since install shows no prompt; exactly three days shows it.
		installedAgo(3 * DAY - 60 * 60 * 1000L);
		openMenu();
		assertNull(openDialog());

		installedAgo(3 * DAY);
		openMenu();
		assertEquals("Oceń grę", text(openDialog(), R.id.txDialogCaption));
		// Answering No clears rateEnabled, and later menus show no prompt.
		openDialog().findViewById(R.id.btDialogNo).performClick();
		assertFalse(saved().rateEnabled);
		openMenu();
		assertNull(openDialog());

		save(settings -> settings.rateEnabled = true);
		MainActivity menu = openMenu().get();
		// Yes also clears the flag, and it opens the store's market link.
		openDialog().findViewById(R.id.btDialogYes).performClick();
		assertFalse(saved().rateEnabled);
		Intent store = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.melsavo.mistrz_slow_nowy", store.getDataString());
	}

	/** The menu once the store stand-in has answered with the prices. */
	private static ActivityController<MainActivity> menuWithPrices() throws InterruptedException {
		ActivityController<MainActivity> menu = openMenu();
		View addHints = menu.get().findViewById(R.id.imAddHints);
		// imAddHints becomes visible only once the billing prices arrive, so the looper runs until
		// then.
		waitFor(() -> addHints.getVisibility() == View.VISIBLE);
		return menu;
	}

	@Test
	public void billingPricesShowTheAddIconAndOpenTheShopOnlyOnceThere() throws Exception {
		MainActivity menu = menuWithPrices().get();
		assertEquals(3, MainActivity.skuPrices.size());
		assertEquals("9,99 zł", MainActivity.skuPrices.get("sku_25_hints"));
		menu.findViewById(R.id.imHints).performClick();
		assertEquals(HintShopActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		MainActivity.skuPrices.clear();
		// With the billing action declared unbindable, no prices arrive, so the add icon stays
		// gone and tapping the hints opens nothing.
		shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
		MainActivity unpriced = openMenu().get();
		assertEquals(View.GONE, unpriced.findViewById(R.id.imAddHints).getVisibility());
		unpriced.findViewById(R.id.imHints).performClick();
		assertNull(shadowOf(unpriced).getNextStartedActivity());
	}

	@Test
	public void shopAddsAPaidPackOnly() throws Exception {
		ActivityController<MainActivity> menu = menuWithPrices();
		menu.get().findViewById(R.id.imHints).performClick();
		HintShopActivity shop = Robolectric.buildActivity(HintShopActivity.class,
				shadowOf(menu.get()).getNextStartedActivity()).setup().get();
		assertEquals("10 podpowiedzi – 4,99 zł", text(shop, R.id.btBuy10));
		assertEquals("60 podpowiedzi – 19,99 zł", text(shop, R.id.btBuy60));

		// While the store is not paying, no purchase intent is sent and the count stays at 10.
		shop.findViewById(R.id.btBuy25).performClick();
		assertNull(shadowOf(shop).getLastIntentSenderRequest());
		assertEquals(10, saved().hints);

		StandInStore.setPaying(true);
		shop.findViewById(R.id.btBuy25).performClick();
		Intent paid = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The paid result adds the 25-hint pack, 10 + 25 = 35; handing in the same result again
		// leaves 35.
		shop.onActivityResult(shadowOf(shop).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, paid);
		assertEquals(35, saved().hints);
		shop.onActivityResult(HintShopActivity.BUY_REQUEST, Activity.RESULT_OK, paid);
		assertEquals(35, saved().hints);

		// Resuming the menu shows the new count.
		menu.pause().resume();
		assertEquals("35", text(menu.get(), R.id.txHints));
	}

	@Test
	public void shareOpensTheChooserWithTheStoreLink() {
		MainActivity menu = openMenu().get();
		menu.findViewById(R.id.fb_share_button).performClick();
		// The chooser's EXTRA_INTENT carries the store link as its text.
		Intent send = shadowOf(menu).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("https://play.google.com/store/apps/details?id=com.melsavo.mistrz_slow_nowy",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
