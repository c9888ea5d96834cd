/*
 * Animator callback that copies each animated Float into the owning drawable's fadeInAlpha field
 * and applies it to fadeInPaint.
 */
package com.iflytek.inputmethod.gamekeyboard;

import android.animation.ValueAnimator;

class FadeInUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    FadeInUpdateListener(MicAnimDrawable parent) {
        owner = parent;
    }

    final MicAnimDrawable owner;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        owner.fadeInAlpha = (float) animation.getAnimatedValue();
        // For example, 0.25 becomes (int) 63.75, which is 63.
        owner.fadeInPaint.setAlpha((int) (owner.fadeInAlpha * 255.0f));
    }
}
