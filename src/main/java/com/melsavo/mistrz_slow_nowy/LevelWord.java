package com.melsavo.mistrz_slow_nowy;

/**
 * One answer of a puzzle, as loadIndex reads it from the asset.
 */
public class LevelWord {
	public String text = "";
}
