/*
 * Holds a word string, row, column and direction integers, and the LevelWord entries that
 * MainActivity.loadIndex appends.
 */
package com.melsavo.mistrz_slow_nowy;

import java.util.ArrayList;

public class Word {
	public int row = 0;
	public int column = 0;
	public int direction = 0;
	public String word = "";
	public ArrayList<LevelWord> entries;

	public Word() {
		row = 0;
		column = 0;
		direction = 0;
		word = "";
		entries = new ArrayList<>();
	}
}
