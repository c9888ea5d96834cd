/*
 * Animator callback that applies each animated Integer color to the owning drawable's colorPaint,
 * both as the paint's color and as a tint filter.
 */
package com.iflytek.inputmethod.gamekeyboard;

import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

class ColorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    ColorUpdateListener(MicAnimDrawable parent) {
        owner = parent;
    }

    final MicAnimDrawable owner;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int animatedValue = ((Integer) animation.getAnimatedValue()).intValue();
        owner.colorPaint.setColor(animatedValue);
        // SRC_IN keeps the alpha of whatever this paint draws but fills it with the animated
        // color.
        owner.colorPaint.setColorFilter(new PorterDuffColorFilter(animatedValue, PorterDuff.Mode.SRC_IN));
        owner.colorPaint.setAntiAlias(true);
    }
}
