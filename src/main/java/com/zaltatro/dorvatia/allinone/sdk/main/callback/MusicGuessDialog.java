/*
 * Callback contract for a dialog that shows who guessed and whether the guess was right, and that
 * can be dismissed.
 */
package com.zaltatro.dorvatia.allinone.sdk.main.callback;

public interface MusicGuessDialog
{
	public abstract void showMessage(final String guesser, final boolean correct);

	public abstract void dismiss();
}
