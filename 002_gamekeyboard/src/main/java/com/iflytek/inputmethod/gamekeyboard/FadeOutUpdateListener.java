/*
 * Animator callback that copies each animated Float into the owning drawable's fadeOutAlpha field
 * and applies it to fadeOutPaint.
 */
package com.iflytek.inputmethod.gamekeyboard;

import android.animation.ValueAnimator;

class FadeOutUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    FadeOutUpdateListener(MicAnimDrawable parent) {
        owner = parent;
    }

    final MicAnimDrawable owner;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        owner.fadeOutAlpha = (float) animation.getAnimatedValue();
        // For example, 0.75 becomes (int) 191.25, which is 191.
        owner.fadeOutPaint.setAlpha((int) (owner.fadeOutAlpha * 255.0f));
    }
}
