/*
 * Callback that DialogHelper calls with "1" when a type-2 dialog's OK is pressed.
 */
package com.melsavo.mistrz_slow_nowy;

public interface ChoiceListener {
	void onResult(String result);
}
