/*
 * Copies each animated Float into the owning drawable's elevation field. It requests no redraw
 * itself, and a non-Float animated value fails the cast.
 */
package com.iflytek.inputmethod.gamekeyboard;

import android.animation.ValueAnimator;

class ElevationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    ElevationUpdateListener(MicAnimDrawable parent) {
        owner = parent;
    }

    final MicAnimDrawable owner;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        owner.elevation = (float) animation.getAnimatedValue();
    }
}
