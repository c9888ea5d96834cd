/*
 * Copies each animated Float into the owning drawable's offset field. It requests no redraw
 * itself, and a non-Float value fails the cast.
 */
package com.iflytek.inputmethod.gamekeyboard;

import android.animation.ValueAnimator;

class OffsetUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    OffsetUpdateListener(MicAnimDrawable parent) {
        owner = parent;
    }

    final MicAnimDrawable owner;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        owner.offset = (float) animation.getAnimatedValue();
    }
}
