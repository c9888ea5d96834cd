package com.iflytek.inputmethod.gamekeyboard;

import android.animation.ValueAnimator;

/**
 * Animator callback that copies each animated Float into the owning drawable's iconAlpha field and
 * applies it to iconPaint.
 */
class IconFadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    IconFadeUpdateListener(MicAnimDrawable parent) {
        owner = parent;
    }

    final MicAnimDrawable owner;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        owner.iconAlpha = (float) animation.getAnimatedValue();
        // For example, 0.4 becomes 102 once scaled and truncated.
        owner.iconPaint.setAlpha((int) (owner.iconAlpha * 255.0f));
    }
}
