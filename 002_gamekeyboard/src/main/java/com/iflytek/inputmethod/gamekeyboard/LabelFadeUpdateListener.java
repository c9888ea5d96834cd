/*
 * Animator callback that copies each animated Float into the owning drawable's labelAlpha field
 * and applies it to labelPaint.
 */
package com.iflytek.inputmethod.gamekeyboard;

import android.animation.ValueAnimator;

class LabelFadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    LabelFadeUpdateListener(MicAnimDrawable parent) {
        owner = parent;
    }

    final MicAnimDrawable owner;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        owner.labelAlpha = (float) animation.getAnimatedValue();
        // For example, 0.2 becomes 51 once scaled and truncated.
        owner.labelPaint.setAlpha((int) (owner.labelAlpha * 255.0f));
    }
}
