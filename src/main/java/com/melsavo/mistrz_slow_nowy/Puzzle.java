/*
 * Holds one puzzle's state counters and word list; each new instance starts with an empty list and
 * a one-element letter array.
 */
package com.melsavo.mistrz_slow_nowy;

import java.util.ArrayList;

public class Puzzle {
	public int state = 0;
	public int bonus = 0;
	public int progress = 0;
	public String language = "pl";
	public String description;
	public char[] letters;
	public ArrayList<Word> words;

	public Puzzle() {
		state = 0;
		bonus = 0;
		progress = 0;
		description = "";
		words = new ArrayList<>();
		letters = new char[] {0};
	}
}
