/*
 * Loads every sound into one SoundPool when built, then plays a sound by its raw resource id,
 * which it maps to the pool's own sound id.
 */
package com.melsavo.mistrz_slow_nowy;

import android.content.Context;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Plays the game's short sounds. Each constant is the raw resource that it plays.
 */
public class SoundPlayer {
	public static final int CLICK = R.raw.click;
	public static final int HINT = R.raw.hint;
	public static final int SHUFFLE = R.raw.shuffle;
	public static final int PROGRESS = R.raw.progress;
	public static final int BONUS = R.raw.bonus;
	public static final int WRONG_WORD = R.raw.wrong_word;
	public static final int DUPLICATE_WORD = R.raw.duplicate_word;
	public static final int WORD_FOUND = R.raw.word_found;

	SoundPool soundPool;
	private SparseIntArray soundIds = new SparseIntArray();

	public SoundPlayer(Context context) {
		// At most four sounds play at the same time.
		soundPool = new SoundPool.Builder().setMaxStreams(4).build();
		for (int sound : new int[] {CLICK, HINT, SHUFFLE, PROGRESS, BONUS, WRONG_WORD, DUPLICATE_WORD, WORD_FOUND}) {
			soundIds.put(sound, soundPool.load(context, sound, 1));
		}
	}

	public void play(int sound) {
		// Plays at full volume on both sides, priority 1, with no loop and at normal speed. A
		// resource that is not in the list maps to 0.
		soundPool.play(soundIds.get(sound), 1, 1, 1, 0, 1);
	}
}
