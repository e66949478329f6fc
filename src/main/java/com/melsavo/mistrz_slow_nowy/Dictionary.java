/*
 * Holds the game's texts in one static map, filled once when the class loads. translate ignores
 * its language argument, so every language gets the Polish text, and an unknown key gives null.
 */
package com.melsavo.mistrz_slow_nowy;

import java.util.HashMap;

/**
 * The game's texts. Only Polish ones exist, so every language gets them.
 */
public class Dictionary {
	private static final HashMap<String, String> polish = new HashMap<>();

	static {
		polish.put("yes", "Tak");
		polish.put("no", "Nie");
		polish.put("cancel", "Anuluj");
		polish.put("question", "Pytanie");
		polish.put("info", "Informacja");
		polish.put("q_quit_game", "Czy na pewno chcesz wyjść z gry?");
		polish.put("q_end_game", "Czy chcesz przerwać grę i wrócić do menu?");
		polish.put("rate_title", "Oceń grę");
		polish.put("rate_text", "Podoba Ci się gra? Oceń ją w sklepie Google Play.");
		polish.put("level", "Poziom");
		// GameTest expects $1 to become the count and $2 one of the three forms below, as 3 with
		// osoby.
		polish.put("solved_by", "Rozwiązane przez $1 $2");
		polish.put("osobe", "osobę");
		polish.put("osoby", "osoby");
		polish.put("osob", "osób");
		polish.put("no_more_hints", "Nie masz już podpowiedzi. Obejrzyj film, aby dostać nowe.");
		polish.put("no_more_hints_no_ads", "Nie masz już podpowiedzi.");
		polish.put("free_hint", "Obejrzyj film i zdobądź 3 podpowiedzi.");
	}

	public String translate(String language, String key) {
		return polish.get(key);
	}
}
