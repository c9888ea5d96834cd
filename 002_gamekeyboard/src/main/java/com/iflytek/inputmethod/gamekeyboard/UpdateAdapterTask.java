/*
 * Swaps the popup's phrase list into its PhraseAdapter and refreshes it. It does nothing when the
 * adapter or the list is null.
 */
package com.iflytek.inputmethod.gamekeyboard;

import java.util.List;

/**
 * Update GamePhrasePopup's phraseAdapter.
 *
 */
class UpdateAdapterTask implements Runnable {
	final GamePhrasePopup popup;
	final List phrases;

	UpdateAdapterTask(GamePhrasePopup popup, List phrases) {
		this.popup = popup;
		this.phrases = phrases;
	}

	public void run() {
		if (popup.phraseAdapter != null && phrases != null) {
			popup.phraseAdapter.setPhrases(phrases);
			// The notify is needed because setPhrases only replaces the list.
			popup.phraseAdapter.notifyDataSetChanged();
		}
	}
}
