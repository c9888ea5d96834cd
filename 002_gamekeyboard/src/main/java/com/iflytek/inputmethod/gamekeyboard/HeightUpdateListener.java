/*
 * Copies each animated Float into the owning drawable's animHeight field. It requests no redraw
 * itself, and a non-Float value fails the cast.
 */
package com.iflytek.inputmethod.gamekeyboard;

import android.animation.ValueAnimator;

class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    HeightUpdateListener(MicAnimDrawable parent) {
        owner = parent;
    }

    final MicAnimDrawable owner;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        owner.animHeight = (float) animation.getAnimatedValue();
    }
}
