/*
 * Sets no field. On each animation frame it only calls invalidateSelf on the owning drawable,
 * which asks for a redraw.
 */
package com.iflytek.inputmethod.gamekeyboard;

import android.animation.ValueAnimator;

class InvalidateUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    InvalidateUpdateListener(MicAnimDrawable parent) {
        owner = parent;
    }

    final MicAnimDrawable owner;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        owner.invalidateSelf();
    }
}
