/*
 * Copies each animated Float into the owning drawable's slideOffset field. It requests no redraw
 * itself, and a non-Float value fails the cast.
 */
package com.iflytek.inputmethod.gamekeyboard;

import android.animation.ValueAnimator;

class SlideUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    SlideUpdateListener(MicAnimDrawable parent) {
        this.owner = parent;
    }

    final MicAnimDrawable owner;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        this.owner.slideOffset = (float) animation.getAnimatedValue();
    }
}
