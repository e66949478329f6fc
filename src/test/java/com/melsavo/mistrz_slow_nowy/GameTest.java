/*
 * Plays the game screen through its views under Robolectric and checks the letters, board, sounds,
 * saved settings, stats count and dialogs. Each test opens a menu and starts MainGame through
 * GameHost, taps buttons, and moves the main looper's clock with pass so that delayed steps, such
 * as clearing a message or loading the next level, run. The first puzzle's letters are AKPRTU, and
 * its six answers fill 25 cells in rows of 6, 4, 4, 4, 4 and 3.
 */
package com.melsavo.mistrz_slow_nowy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GameTest extends GameHost {

	/**
	 * The letters are sorted, so the check holds whatever order a shuffle left them in.
	 */
	private static String letters(MainGame game) {
		char[] letters = new char[LETTERS.length];
		for (int i = 0; i < LETTERS.length; i++) {
			letters[i] = text(game, LETTERS[i]).charAt(0);
		}
		Arrays.sort(letters);
		return new String(letters);
	}

	private static int progressImage(MainGame game) {
		return resourceOf(((ImageView) game.findViewById(R.id.imProgress)).getDrawable());
	}

	@Test
	public void firstLevelPlaysTheFirstPuzzleWithAThirdOfItsCellsRevealed() {
		MainGame game = startGame(openMenu().get()).get();

		assertEquals("Poziom 1 z 6", text(game, R.id.txLevel));
		assertEquals("AKPRTU", letters(game));
		LinearLayout board = (LinearLayout) game.findViewById(R.id.llMain);
		int[] rowLengths = new int[board.getChildCount()];
		for (int row = 0; row < rowLengths.length; row++) {
			rowLengths[row] = ((LinearLayout) board.getChildAt(row)).getChildCount();
		}
		assertEquals("[6, 4, 4, 4, 4, 3]", Arrays.toString(rowLengths));
		// A third of the 25 cells, by integer division: 8.
		assertEquals(25 / 3, revealed(game));
		assertEquals(R.drawable.im_progresback_v, progressImage(game));
	}

	@Test
	public void lettersMakeAWordThatIsFoundWrongOrAlreadyEntered() {
		MainGame game = startGame(openMenu().get()).get();
		String answer = null;
		// Takes the first answer, in board order, that is not yet solved.
		for (LevelWord word : game.words) {
			if (!game.solvedWords.contains(word) && answer == null) {
				answer = word.text;
			}
		}

		Button first = (Button) game.findViewById(R.id.btL1);
		// A second tap on the same letter undoes the first: orange with the letter entered, then
		// light and empty again.
		first.performClick();
		assertEquals(R.drawable.block_orange, resourceOf(first.getBackground()));
		assertEquals(first.getText().toString(), text(game, R.id.txEntered));
		first.performClick();
		assertEquals(R.drawable.block_light, resourceOf(first.getBackground()));
		assertEquals("", text(game, R.id.txEntered));
		assertTrue(played(game.soundPlayer, SoundPlayer.CLICK));

		enter(game, answer);
		pass(1000);
		// The row of the answer just solved, found through the last entry of solvedWords.
		int row = game.words.indexOf(game.solvedWords.get(game.solvedWords.size() - 1));
		assertEquals(answer, game.words.get(row).text);
		assertEquals(R.drawable.block_green, resourceOf(game.findViewById(1000 + row).getBackground()));
		// A cell id is 1000 plus the row plus 100 per letter, so the last cell of a 4-letter
		// answer in row 1 is 1301.
		assertTrue(savedCells(0).contains(1000 + row + (answer.length() - 1) * 100));
		assertTrue(played(game.soundPlayer, SoundPlayer.WORD_FOUND));

		enter(game, answer);
		assertEquals("Już wpisałeś to słowo", text(game, R.id.txEntered));
		assertTrue(played(game.soundPlayer, SoundPlayer.DUPLICATE_WORD));
		// Each message stays until a second of clock time has passed.
		pass(1000);
		assertEquals("", text(game, R.id.txEntered));

		// TUR can be spelled from the letters but is not one of the answers.
		enter(game, "TUR");
		assertEquals("Tego słowa nie ma na tablicy", text(game, R.id.txEntered));
		assertTrue(played(game.soundPlayer, SoundPlayer.WRONG_WORD));
		pass(1000);
		assertEquals("", text(game, R.id.txEntered));
	}

	@Test
	public void shuffleKeepsTheLettersAndClearsTheSelection() {
		MainGame game = startGame(openMenu().get()).get();
		game.findViewById(R.id.btL1).performClick();

		game.findViewById(R.id.btShuffle).performClick();
		assertEquals("AKPRTU", letters(game));
		assertEquals("", text(game, R.id.txEntered));
		// Tag 0 marks a letter button as not selected; enter uses the same test to pick free
		// buttons.
		for (int id : LETTERS) {
			assertEquals(0, (int) game.findViewById(id).getTag());
		}
		assertTrue(played(game.soundPlayer, SoundPlayer.SHUFFLE));
	}

	@Test
	public void hintsRevealCellsAndCompleteLongRowsUntilNoneAreLeft() {
		// 17 hints exactly cover the 25 - 8 = 17 hidden cells, one cell per hint.
		save(settings -> settings.hints = 17);
		MainGame game = startGame(openMenu().get()).get();
		int before = revealed(game);

		game.findViewById(R.id.btHint).performClick();
		pass(200);
		assertEquals(before + 1, revealed(game));
		assertEquals(16, saved().hints);
		assertTrue(played(game.soundPlayer, SoundPlayer.HINT));

		for (int hint = 0; hint < 16; hint++) {
			game.findViewById(R.id.btHint).performClick();
			pass(200);
		}
		assertEquals(25, revealed(game));
		ArrayList<String> solved = new ArrayList<>();
		for (LevelWord word : game.solvedWords) {
			solved.add(word.text);
		}
		// Five answers end up solved. The three-letter RAK is not among them, although every cell
		// is shown.
		assertEquals(5, solved.size());
		assertFalse(solved.contains("RAK"));

		// With no hints left, a tap opens the dialog instead of spending a hint, and closing it
		// leaves the count at 0.
		game.findViewById(R.id.btHint).performClick();
		Dialog dialog = openDialog();
		assertEquals("Nie masz już podpowiedzi. Obejrzyj film, aby dostać nowe.",
				text(dialog, R.id.txDialogQuestion));
		dialog.findViewById(R.id.btDialogOk).performClick();
		assertNull(openDialog());
		assertEquals(0, saved().hints);
	}

	@Test
	public void finishedLevelRaisesTheProgressRecordsTheSolveAndLeadsToTheNext() {
		MainGame game = startGame(openMenu().get()).get();

		finishLevel(game);
		assertEquals("Poziom 2 z 6", text(game, R.id.txLevel));
		assertEquals("AAKORT", letters(game));
		assertEquals(R.drawable.im_progresfront_v1, progressImage(game));
		assertTrue(played(game.soundPlayer, SoundPlayer.PROGRESS));
		// The stats server has recorded one solve of level 1, and the saved puzzle index now
		// points at the second puzzle.
		assertEquals(1, stats.get(1));
		assertEquals(1, saved().currentPuzzle);
	}

	@Test
	public void fifthFinishedLevelGivesFiveHintsAndAnInterstitial() {
		MainGame game = startGame(openMenu().get()).get();
		// Four finished levels fill the progress image up to v4 without an interstitial.
		for (int level = 1; level <= 4; level++) {
			finishLevel(game);
		}
		assertEquals(R.drawable.im_progresfront_v4, progressImage(game));
		assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());

		finishLevel(game);
		assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
		assertEquals("Poziom 6 z 6", text(game, R.id.txLevel));
		assertEquals(R.drawable.im_progresfront_v, progressImage(game));
		// The 10 starting hints plus a bonus of 5; bonusProgress starts over at 0.
		assertEquals(15, saved().hints);
		assertEquals("15", text(game, R.id.txHints));
		assertTrue(played(game.soundPlayer, SoundPlayer.BONUS));
		assertEquals(0, game.bonusProgress);
	}

	@Test
	public void leftLevelComesBackWithItsCellsAndProgress() {
		ActivityController<MainActivity> menu = openMenu();
		ActivityController<MainGame> game = startGame(menu.get());
		finishLevel(game.get());
		game.get().findViewById(R.id.btHint).performClick();
		pass(200);
		// The cells saved for the second puzzle after one hint, kept to compare once the game is
		// reopened.
		ArrayList<Integer> cells = savedCells(1);

		game.get().findViewById(R.id.btBack).performClick();
		openDialog().findViewById(R.id.btDialogYes).performClick();
		assertTrue(game.get().isFinishing());
		// The lifecycle is run by hand here, since nothing else ends the finished game or brings
		// the menu back.
		game.pause().stop().destroy();
		menu.restart().resume();

		MainGame resumed = startGame(menu.get()).get();
		// Gives the reopened game time to show its saved level.
		pass(5000);
		assertEquals("Poziom 2 z 6", text(resumed, R.id.txLevel));
		assertEquals(cells.size(), revealed(resumed));
		for (int cell : cells) {
			assertEquals(1, (int) resumed.findViewById(cell).getTag());
		}
		assertEquals(R.drawable.im_progresfront_v1, progressImage(resumed));
	}

	@Test
	public void solvedLineCountsPlayersInTheRightForm() throws Exception {
		assertSolvedLine("");
		// Each put records one more solve of level 1, and the line uses the Polish form for 1, 3
		// and 5.
		stats.put(1);
		assertSolvedLine("Rozwiązane przez 1 osobę");
		stats.put(1);
		stats.put(1);
		assertSolvedLine("Rozwiązane przez 3 osoby");
		stats.put(1);
		stats.put(1);
		assertSolvedLine("Rozwiązane przez 5 osób");
		// With the server down no count arrives, and the line stays empty.
		stats.stop();
		assertSolvedLine("");

		// A server that ends its count with a newline.
		HttpServer padded = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		padded.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("2\n".getBytes());
			exchange.close();
		});
		padded.start();
		assertSolvedLine("http://127.0.0.1:" + padded.getAddress().getPort() + "/?level=$lv&action=$a", "Rozwiązane przez 2 osoby");
		padded.stop(0);
	}

	private void assertSolvedLine(String expected) throws InterruptedException {
		assertSolvedLine(stats.url(), expected);
	}

	private void assertSolvedLine(String statsUrl, String expected) throws InterruptedException {
		MainGame game = startGame(openMenu().get(), statsUrl).get();
		// The count arrives from another thread, so the looper runs until the line matches or five
		// seconds pass.
		waitFor(() -> text(game, R.id.txSolved).equals(expected));
		assertEquals(expected, text(game, R.id.txSolved));
	}

	@Test
	public void rewardedVideoGivesThreeHintsOnlyWhenWatched() {
		MainGame game = startGame(openMenu().get()).get();
		View video = game.findViewById(R.id.btVideo);
		assertEquals(View.VISIBLE, video.getVisibility());

		video.performClick();
		assertEquals("Obejrzyj film i zdobądź 3 podpowiedzi.", text(openDialog(), R.id.txDialogQuestion));
		// No leaves the starting 10 hints; Yes adds 3 and updates the label.
		openDialog().findViewById(R.id.btDialogNo).performClick();
		assertEquals(10, saved().hints);

		video.performClick();
		openDialog().findViewById(R.id.btDialogYes).performClick();
		assertEquals(13, saved().hints);
		assertEquals("13", text(game, R.id.txHints));
	}

	@Test
	public void backAsksAndReturnsToTheMenuWithTheHintsLeft() {
		ActivityController<MainActivity> menu = openMenu();
		MainGame game = startGame(menu.get()).get();
		// One hint is spent here, so the menu shows 9 after the return.
		game.findViewById(R.id.btHint).performClick();

		game.findViewById(R.id.btBack).performClick();
		assertEquals("Czy chcesz przerwać grę i wrócić do menu?", text(openDialog(), R.id.txDialogQuestion));
		openDialog().findViewById(R.id.btDialogNo).performClick();
		assertNull(openDialog());
		assertFalse(game.isFinishing());

		game.findViewById(R.id.btBack).performClick();
		openDialog().findViewById(R.id.btDialogYes).performClick();
		assertTrue(game.isFinishing());
		menu.restart().resume();
		assertEquals("9 ", text(menu.get(), R.id.txHints));
	}

	@Test
	public void lastPuzzleEndsTheGameAndRetryStartsFromTheFirst() {
		MainGame game = startGame(openMenu().get()).get();
		for (int level = 1; level <= 6; level++) {
			finishLevel(game);
		}
		// After the sixth puzzle the game-over panel shows a score of 0, and retry starts again
		// from the first puzzle.
		assertEquals(View.VISIBLE, game.findViewById(R.id.rlGameOver).getVisibility());
		assertEquals("0", text(game, R.id.txScore));

		game.findViewById(R.id.btRetry).performClick();
		pass(5000);
		assertEquals(View.GONE, game.findViewById(R.id.rlGameOver).getVisibility());
		assertEquals("Poziom 1 z 6", text(game, R.id.txLevel));
		assertEquals("AKPRTU", letters(game));
	}

	@Test
	public void shareOpensTheChooserWithTheGamesLink() {
		MainGame game = startGame(openMenu().get()).get();
		game.findViewById(R.id.fb_share_button).performClick();

		// The share button starts a chooser that wraps the send intent carrying the store link.
		Intent chooser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("https://play.google.com/store/apps/details?id=com.melsavo.mistrz_slow_nowy",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
