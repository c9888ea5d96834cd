/*
 * Drives the popup's show retries and tip timing on the handler's thread, holding the popup only
 * weakly. Message 1 shows the popup at arg1/arg2 against the anchor in obj and reposts itself
 * every 200 ms until the popup reports showing or has been collected. Message 2 shows the tip view
 * and schedules message 3 for 3000 ms later, which hides it.
 */
package com.iflytek.inputmethod.gamekeyboard;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Handler to show GamePhrasePopup or tip view in {@link GamePhrasePopup}.
 *
 */
class PopupHandler extends Handler {
	/**
	 * A weak reference lets the popup be collected while messages are pending; after that, every
	 * message does nothing.
	 */
	WeakReference<GamePhrasePopup> popupRef;
	public int showCount = 0;
	PopupHandler(GamePhrasePopup popup) {
		popupRef = new WeakReference<GamePhrasePopup>(popup);
	}
	@SuppressWarnings("deprecation")
	public void handleMessage(Message msg) {
		GamePhrasePopup popup = popupRef.get();
		if (msg.what == 1 && showCount < 5) {
			if (popupRef != null && popup != null) {
				// Once the popup is showing, every pending retry is dropped.
				if (popup.isShowing()) {
					// Clearing the queue stops the retry loop.
					this.removeMessages(1);
				} else {
					int x = msg.arg1;
					int y = msg.arg2;
					View anchor = (View) msg.obj;
					popup.showAtLocation(anchor, Gravity.BOTTOM | Gravity.LEFT , x, y);
					// Counts each showAtLocation call made in the current run.
					showCount++;
					sendMessageDelayed(obtainMessage(1, x, y, anchor), 200);
				}
			}
			// Once five attempts are reached the count returns to 0, while the retry just posted
			// is still queued.
			if (showCount >= 5) {
				showCount = 0;
			}
		} else if (msg.what == 2) {
			if (popup != null && popup.tipView != null) {
				popup.tipView.setVisibility(View.VISIBLE);
				sendEmptyMessageDelayed(3, 3000);
			}
		} else if (msg.what == 3) {
			if (popup != null && popup.tipView != null) {
				popup.tipView.setVisibility(View.GONE);
			}
		}
	}
}
