/*
 * Runs the app from a terminal. main hands the Play class to JUnit so that the Robolectric runner
 * builds the Android environment, and the one test then drives the app. play launches
 * MainActivity, and after each command from standard input it calls settle and then print. The
 * stack of activity controllers plays the part of the back stack: launch pushes onto it, settle
 * pops finished activities, and tap, back, print and shot act on its top and on the dialog that
 * openDialog finds for it. The stats server lives for the whole session and is stopped in the
 * finally block.
 */
package com.melsavo.mistrz_slow_nowy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.List;

import stats.StatsServer;

/**
 * The start: Android's part under Robolectric. It launches MainActivity with the stats stand-in
 * behind MainGame, keeps the activity stack, prints the screen, and reads commands from standard
 * input, one a line: tap ID, back, wait MS, shot FILE, quit.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
	/**
	 * The head of the deque is the visible activity, and push, peek and pop all work at the head;
	 * when the deque empties, the session ends.
	 */
	private final ArrayDeque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	private StatsServer stats;

	public static void main(String[] args) {
		// Going through JUnitCore, rather than calling play directly, is what lets
		// RobolectricTestRunner set up the Android classes first.
		Result result = new JUnitCore().run(Play.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws Exception {
		// The server must exist before launch, which reads stats.url() for each MainGame it opens.
		stats = new StatsServer();
		try {
			launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
			settle();
			print();
			BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
			String line;
			// The stack is checked first, so no further line is read once the last activity has
			// finished; end of input also stops the loop.
			while (!stack.isEmpty() && (line = input.readLine()) != null) {
				// The limit of 2 keeps everything after the first word as one argument, so "shot
				// my screen.png" gives the file name "my screen.png". A blank line gives the
				// command "" and so the usage line.
				String[] words = line.trim().split("\\s+", 2);
				String argument = words.length > 1 ? words[1] : "";
				if (words[0].equals("quit")) {
					return;
				} else if (words[0].equals("tap")) {
					tap(argument);
				} else if (words[0].equals("back")) {
					// Back goes to an open dialog first, as on a device, and only otherwise to the
					// top activity.
					Dialog dialog = openDialog();
					if (dialog != null) {
						dialog.onBackPressed();
					} else {
						stack.peek().get().onBackPressed();
					}
				} else if (words[0].equals("wait") && argument.matches("\\d+")) {
					long millis = Long.parseLong(argument);
					// Advances the clock in steps of at most 10 ms, so 25 ms runs as 10, 10 and 5.
					// The 1 ms sleep gives background threads a moment between steps.
					for (long passed = 0; passed < millis; passed += 10) {
						shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(10, millis - passed)));
						Thread.sleep(1);
					}
				} else if (words[0].equals("shot")) {
					shot(argument);
				} else {
					// continue skips settle and print, so an unknown command prints nothing more.
					System.out.println("commands: tap ID, back, wait MS, shot FILE, quit");
					continue;
				}
				settle();
				if (!stack.isEmpty()) {
					print();
				}
			}
			if (stack.isEmpty()) {
				System.out.println("=== the last activity has finished");
			}
		} finally {
			stats.stop();
		}
	}

	/** Creates and shows the activity that the intent names, on top of the stack. */
	private void launch(Intent intent) throws ClassNotFoundException {
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		// The field is set before setup, so it is in place before the new activity's lifecycle
		// starts.
		if (controller.get() instanceof MainGame) {
			((MainGame) controller.get()).statsUrl = stats.url();
		}
		// The order follows Android's: the activity below is paused, setup creates and resumes the
		// new one, and only then is the one below stopped.
		ActivityController<? extends Activity> below = stack.peek();
		if (below != null) {
			below.pause();
		}
		controller.setup();
		if (below != null) {
			below.stop();
		}
		stack.push(controller);
	}

	/** Runs what is due, with the network's answers, then follows started and finished activities. */
	private void settle() throws Exception {
		boolean changed = true;
		while (changed && !stack.isEmpty()) {
			// Twenty rounds of idling with 10 ms sleeps give about 200 ms of real time for replies
			// from other threads to reach the main looper.
			for (int round = 0; round < 20; round++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			changed = false;
			// Only one started intent is taken per pass; setting changed makes the next pass pick
			// up any others.
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (started != null) {
				changed = true;
				if (started.getComponent() != null && started.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
					launch(started);
				} else {
					// A share chooser wraps the real intent in EXTRA_INTENT, so that inner intent
					// is the one reported.
					Intent shown = Intent.ACTION_CHOOSER.equals(started.getAction()) ? started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
					System.out.println("-> another app" + (shown == started ? ": " : ", through the share chooser: ") + shown.getAction() + " "
							+ (shown.getData() != null ? shown.getData() : shown.getStringExtra(Intent.EXTRA_TEXT)));
				}
			}
			if (stack.peek().get().isFinishing()) {
				changed = true;
				ActivityController<? extends Activity> finished = stack.pop();
				// As on a device, the finishing activity is paused, the one below is restarted and
				// resumed, and only then is the finished one stopped and destroyed.
				finished.pause();
				if (!stack.isEmpty()) {
					stack.peek().restart().resume();
				}
				finished.stop().destroy();
			}
		}
	}

	private Dialog openDialog() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			Context owner = dialogs.get(i).getContext();
			// A dialog's context may be a wrapper such as a theme wrapper. Unwrapping reaches the
			// activity beneath it, and the loop stops at any context that is not a wrapper.
			while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
				owner = ((ContextWrapper) owner).getBaseContext();
			}
			// Only a showing dialog owned by the top activity counts, so dialogs left open by
			// activities below are ignored.
			if (dialogs.get(i).isShowing() && owner == stack.peek().get()) {
				return dialogs.get(i);
			}
		}
		return null;
	}

	/** Taps the view with that id: the open dialog's first, else the screen's. */
	private void tap(String name) {
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		// getIdentifier gives 0 for a name that is not an id of the app, which leaves view null
		// and prints the "no" line.
		int id = resources.getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
		Dialog dialog = openDialog();
		View view = id == 0 || dialog == null ? null : dialog.findViewById(id);
		if (view == null && id != 0) {
			view = stack.peek().get().findViewById(id);
		}
		if (view == null || !view.isShown()) {
			System.out.println("no " + name + " on the screen");
			return;
		}
		view.performClick();
	}

	private void print() {
		Activity activity = stack.peek().get();
		System.out.println("=== " + activity.getClass().getSimpleName());
		Dialog dialog = openDialog();
		if (dialog != null) {
			System.out.println("--- dialog");
			printView(dialog.getWindow().getDecorView());
			System.out.println("--- screen");
		}
		printView(activity.getWindow().getDecorView());
	}

	/** Prints each visible view that has an id; a row of cells built in code goes on one line. */
	private void printView(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String name = idName(view);
		// Names starting with # come from idName for ids set in code. Such a group prints as one
		// row of its children's texts, with empty cells shown as _, so a group with id 7 holding
		// K, nothing and T prints "#7: K _ T". Every child must be a TextView.
		if (name != null && name.startsWith("#") && view instanceof ViewGroup) {
			StringBuilder cells = new StringBuilder(name + ":");
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String letter = ((TextView) ((ViewGroup) view).getChildAt(i)).getText().toString();
				cells.append(' ').append(letter.isEmpty() ? "_" : letter);
			}
			System.out.println(cells);
			return;
		}
		if (name != null) {
			StringBuilder line = new StringBuilder(name);
			if (view instanceof TextView) {
				line.append(" \"").append(((TextView) view).getText()).append('"');
			}
			String drawable = drawableName(view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground());
			if (!drawable.isEmpty()) {
				line.append(" [").append(drawable).append(']');
			}
			System.out.println(line);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printView(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private String idName(View view) {
		if (view.getId() == View.NO_ID) {
			return null;
		}
		// A resource id carries its package in the top byte (0x7f for the app, 0x01 for the
		// framework), so a zero top byte marks an id set in code, such as 1005.
		if (view.getId() >>> 24 == 0) {
			return "#" + view.getId();
		}
		Resources resources = view.getResources();
		return resources.getResourcePackageName(view.getId()).equals("android") ? null : resources.getResourceEntryName(view.getId());
	}

	/** The name of the app's drawable resource that the drawable was made from, or "". */
	private String drawableName(Drawable drawable) {
		// Robolectric's shadow records the resource a drawable was loaded from. It is 0 for a
		// drawable made in code, and a null drawable counts the same.
		int id = drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		return id == 0 || !resources.getResourcePackageName(id).equals(RuntimeEnvironment.getApplication().getPackageName())
				? "" : resources.getResourceEntryName(id);
	}

	/** Writes a PNG of the screen, with the open dialog over it. */
	private void shot(String file) throws Exception {
		View screen = stack.peek().get().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		Dialog dialog = openDialog();
		if (dialog != null) {
			View window = dialog.getWindow().getDecorView();
			// Black with alpha 0x99 (153 of 255), dimming the screen behind the dialog.
			canvas.drawColor(0x99000000);
			// Centres the dialog: a 480-wide screen and a 400-wide dialog give an x offset of 40.
			canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
			window.draw(canvas);
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen written to " + file);
	}
}
