/*
 * Animator callback that copies each animated Float into the owning drawable's badgeAlpha field
 * and applies it to badgePaint.
 */
package com.iflytek.inputmethod.gamekeyboard;

import android.animation.ValueAnimator;

class BadgeFadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    BadgeFadeUpdateListener(MicAnimDrawable parent) {
        owner = parent;
    }

    final MicAnimDrawable owner;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        owner.badgeAlpha = (float) animation.getAnimatedValue();
        // For example, 0.5 becomes (int) 127.5, which is 127.
        owner.badgePaint.setAlpha((int) (owner.badgeAlpha * 255.0f));
    }
}
