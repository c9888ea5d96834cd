/*
 * Animator callback that copies each animated Float into the owning drawable's shadowAlpha field
 * and applies it to shadowPaint.
 */
package com.iflytek.inputmethod.gamekeyboard;

import android.animation.ValueAnimator;

class ShadowFadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    ShadowFadeUpdateListener(MicAnimDrawable parent) {
        owner = parent;
    }

    final MicAnimDrawable owner;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        owner.shadowAlpha = (float) animation.getAnimatedValue();
        // For example, 0.6 becomes 153 once scaled and truncated.
        owner.shadowPaint.setAlpha((int) (owner.shadowAlpha * 255.0f));
    }
}
