/*
 * Copies each animated Float into the owning drawable's pressScale field. It requests no redraw
 * itself, and a non-Float value fails the cast.
 */
package com.iflytek.inputmethod.gamekeyboard;

import android.animation.ValueAnimator;

class PressScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    PressScaleUpdateListener(MicAnimDrawable parent) {
        this.owner = parent;
    }

    final MicAnimDrawable owner;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        this.owner.pressScale = (float) animation.getAnimatedValue();
    }
}
