package com.melsavo.mistrz_slow_nowy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.android.vending.billing.StandInStore;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stats.StatsServer;

/** Does Android's part for the tests: starts the screens as the program joins them. */
public abstract class GameHost {
	protected static final int[] LETTERS = {R.id.btL1, R.id.btL2, R.id.btL3, R.id.btL4, R.id.btL5, R.id.btL6};

	protected StatsServer stats;

	@Before
	public void startStats() throws Exception {
		stats = new StatsServer();
		MainActivity.skuPrices.clear();
		StandInStore.setPaying(false);
		installedAgo(0);
	}

	@After
	public void stopStats() {
		stats.stop();
	}

	protected static void installedAgo(long millis) throws Exception {
		String name = RuntimeEnvironment.getApplication().getPackageName();
		PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(name);
		info.firstInstallTime = System.currentTimeMillis() - millis;
	}

	protected static ActivityController<MainActivity> openMenu() {
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** Taps btStart and opens the MainGame that the menu asked for. */
	protected ActivityController<MainGame> startGame(MainActivity menu) {
		return startGame(menu, stats.url());
	}

	protected static ActivityController<MainGame> startGame(MainActivity menu, String statsUrl) {
		menu.findViewById(R.id.btStart).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		ActivityController<MainGame> game = Robolectric.buildActivity(MainGame.class, intent);
		game.get().statsUrl = statsUrl;
		return game.setup();
	}

	/** Lets the time pass on the main looper. */
	protected static void pass(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper until the condition holds, while other threads and the network answer. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** The drawable resource that a drawable was made from. */
	protected static int resourceOf(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	protected static boolean played(SoundPlayer soundPlayer, int sound) {
		return shadowOf(soundPlayer.soundPool).wasResourcePlayed(sound);
	}

	protected static void save(Consumer<Settings> change) {
		Settings settings = new Settings(RuntimeEnvironment.getApplication());
		change.accept(settings);
		settings.save();
	}

	protected static Settings saved() {
		return new Settings(RuntimeEnvironment.getApplication());
	}

	/** The cells saved for the puzzle, read as restart() reads them. */
	protected static ArrayList<Integer> savedCells(int puzzle) {
		return saved().loadStates(puzzle);
	}

	/** Taps the word's letters on the letter buttons, then btAccept. */
	protected static void enter(MainGame game, String word) {
		for (char letter : word.toCharArray()) {
			for (int id : LETTERS) {
				Button button = (Button) game.findViewById(id);
				if ((int) button.getTag() == 0 && button.getText().toString().equals(String.valueOf(letter))) {
					button.performClick();
					break;
				}
			}
		}
		game.findViewById(R.id.btAccept).performClick();
	}

	/** Finds each answer still missing, then lets the next level come with its hints. */
	protected static void finishLevel(MainGame game) {
		for (LevelWord word : new ArrayList<>(game.words)) {
			if (!game.solvedWords.contains(word)) {
				enter(game, word.text);
				pass(1000);
			}
		}
		pass(5000);
	}

	/** The cells of the board that show their letter. */
	protected static int revealed(MainGame game) {
		int count = 0;
		for (int word = 0; word < game.words.size(); word++) {
			for (int letter = 0; letter < game.words.get(word).text.length(); letter++) {
				count += (int) game.findViewById(1000 + word + letter * 100).getTag();
			}
		}
		return count;
	}

	protected static Dialog openDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}
}
