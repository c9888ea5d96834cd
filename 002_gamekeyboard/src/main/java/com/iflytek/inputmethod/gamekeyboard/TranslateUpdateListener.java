/*
 * Copies each animated Float into the owning drawable's translation field. It requests no redraw
 * itself, and a non-Float value fails the cast.
 */
package com.iflytek.inputmethod.gamekeyboard;

import android.animation.ValueAnimator;

class TranslateUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    TranslateUpdateListener(MicAnimDrawable parent) {
        owner = parent;
    }

    final MicAnimDrawable owner;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        owner.translation = (float) animation.getAnimatedValue();
    }
}
