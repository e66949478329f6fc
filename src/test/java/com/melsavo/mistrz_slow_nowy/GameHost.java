package com.melsavo.mistrz_slow_nowy;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stats.StatsServer;

/** Does Android's part for the tests: starts the screens as the program joins them. */
public abstract class GameHost {
	protected StatsServer stats;

	@Before
	public void startStats() throws Exception {
		stats = new StatsServer();
		MainActivity.skuPrices.clear();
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
		menu.findViewById(R.id.btStart).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		ActivityController<MainGame> game = Robolectric.buildActivity(MainGame.class, intent);
		game.get().statsUrl = stats.url();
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

	protected static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
