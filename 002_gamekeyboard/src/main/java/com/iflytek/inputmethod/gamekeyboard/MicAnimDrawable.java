/*
 * Draws the mic button from a set of animated fields: circle scale, press scale, ripple radius,
 * arc rotation, offsets, icon size and shadow drop. draw reads these fields, and update listener
 * objects handed this drawable change them. Every animator setState starts is tracked in running;
 * each state change cancels them all through stopAll and then starts the new state's set. At set
 * points the drawable calls back into GameKeyboardPanel so the panel's buttons follow the session.
 * After release, setState is ignored.
 */
package com.iflytek.inputmethod.gamekeyboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * The voice panel's mic button, drawn and animated through the states of a speech session:
 * 1 idle (the button grows in, then the panel shows its buttons), 2 speaking (a ripple pulses and
 * the panel's buttons are disabled), 3 recognizing (an arc turns), 4 done (the panel's buttons
 * come back). A badge shows while the phrase menu is open.
 */
public class MicAnimDrawable extends Drawable {
    private static final int IDLE_COLOR = 0xFF1E88E5;
    private static final int SPEAKING_COLOR = 0xFFE53935;
    private static final int RECOGNIZING_COLOR = 0xFFFFA000;

    private GameKeyboardPanel panel;
    private final float density;
    private final String label;
    /**
     * Holds every animator started by animate, loop and animateColor, so stopAll can cancel them.
     */
    private final List<ValueAnimator> running = new ArrayList<>();
    /**
     * Holds the session state, 1 to 4. draw reads it to choose the ripple (state 2) and the
     * turning arc (state 3).
     */
    int state;
    /**
     * Chooses the side that the idle grow-in slides in from.
     */
    private boolean onRight;

    final Paint colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint fadeInPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint fadeOutPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * scale and pressScale both multiply the circle radius. radius is the ripple ring's share of
     * half the bounds, and rotation is the arc's start angle in degrees.
     */
    float scale = 1f;
    float pressScale = 1f;
    float radius;
    float rotation;
    /**
     * offset is the icon's vertical bob, translation the slide-in and slideOffset the lean, all in
     * pixels. elevation is how far the shadow sits below the circle.
     */
    float offset;
    float translation;
    float slideOffset;
    /**
     * animWidth and animHeight are the icon's size in pixels: 10 by 16 dp at rest, shrunk while
     * recognizing.
     */
    float animWidth;
    float animHeight;
    float elevation;
    float iconAlpha = 1f;
    float labelAlpha = 1f;
    float badgeAlpha;
    float shadowAlpha;
    float fadeInAlpha;
    float fadeOutAlpha;

    public MicAnimDrawable(Context context, GameKeyboardPanel panel) {
        this.panel = panel;
        density = context.getResources().getDisplayMetrics().density;
        label = context.getResources().getString(R.string.game_mic);
        colorPaint.setColor(IDLE_COLOR);
        shadowPaint.setColor(Color.BLACK);
        shadowPaint.setAlpha(0);
        iconPaint.setColor(Color.WHITE);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(10 * density);
        badgePaint.setColor(0xFF43A047);
        badgePaint.setAlpha(0);
        fadeInPaint.setColor(Color.WHITE);
        fadeInPaint.setStyle(Paint.Style.STROKE);
        fadeInPaint.setStrokeWidth(3 * density);
        fadeInPaint.setAlpha(0);
        fadeOutPaint.setColor(SPEAKING_COLOR);
        fadeOutPaint.setStyle(Paint.Style.STROKE);
        fadeOutPaint.setStrokeWidth(2 * density);
        fadeOutPaint.setAlpha(0);
        animWidth = 10 * density;
        animHeight = 16 * density;
    }

    /**
     * Each animator also gets an invalidate listener, so every frame redraws. It is tracked and
     * started at once, then returned so callers can add a repeat mode or an end listener.
     */
    private ValueAnimator animate(float from, float to, long duration, ValueAnimator.AnimatorUpdateListener listener) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(listener);
        animator.addUpdateListener(new InvalidateUpdateListener(this));
        running.add(animator);
        animator.start();
        return animator;
    }

    private ValueAnimator loop(float from, float to, long duration, ValueAnimator.AnimatorUpdateListener listener) {
        ValueAnimator animator = animate(from, to, duration, listener);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        return animator;
    }

    private void animateColor(int to) {
        // Interpolation starts from the paint's current colour, so a state change mid-fade
        // continues from the colour on screen.
        ValueAnimator animator = ValueAnimator.ofArgb(colorPaint.getColor(), to);
        animator.setDuration(200);
        animator.addUpdateListener(new ColorUpdateListener(this));
        running.add(animator);
        animator.start();
    }

    private void stopAll() {
        // The list is emptied before anything is cancelled. removeAllListeners runs before cancel,
        // so a cancelled grow-in never reaches its onAnimationEnd and never calls showRecording.
        List<ValueAnimator> animators = new ArrayList<>(running);
        running.clear();
        for (ValueAnimator animator : animators) {
            animator.removeAllListeners();
            animator.cancel();
        }
    }

    /**
     * 1 idle, 2 speaking, 3 recognizing, 4 done.
     */
    public void setState(int newState) {
        // A released drawable has no panel and ignores state changes.
        if (panel == null) {
            return;
        }
        state = newState;
        // The previous state's animators stop before the new ones start, so two states never
        // animate the same field together.
        stopAll();
        switch (newState) {
            case 1:
                animateColor(IDLE_COLOR);
                animate(0f, 1f, 300, new ScaleUpdateListener(this));
                animate(0f, 1f, 300, new IconFadeUpdateListener(this));
                animate(0f, 1f, 300, new LabelFadeUpdateListener(this));
                animate(0f, 0.3f, 300, new ShadowFadeUpdateListener(this));
                animate(0f, 2 * density, 300, new ElevationUpdateListener(this));
                // Slides in from 8 dp on the side given by onRight, ending at 0. At density 3 and
                // onRight, it starts at -24 px.
                animate((onRight ? -8 : 8) * density, 0f, 300, new TranslateUpdateListener(this))
                        .addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The buttons are shown only if the drawable is still attached and
                                // idle when the grow-in ends.
                                if (panel != null && state == 1) {
                                    panel.showRecording();
                                }
                            }
                        });
                break;
            case 2:
                panel.showDisabledButtons();
                animateColor(SPEAKING_COLOR);
                // The ripple ring grows from 0.6 to 1 of half the bounds while fading from 1 to 0,
                // every 800 ms. The press scale runs from 1 to 0.9 and back, 400 ms each way.
                loop(0.6f, 1f, 800, new RadiusUpdateListener(this));
                loop(1f, 0f, 800, new FadeOutUpdateListener(this));
                loop(1f, 0.9f, 400, new PressScaleUpdateListener(this)).setRepeatMode(ValueAnimator.REVERSE);
                break;
            case 3:
                animateColor(RECOGNIZING_COLOR);
                // Cancelled animators leave their fields mid-value, so the speaking ring and press
                // scale are reset by hand.
                fadeOutPaint.setAlpha(0);
                pressScale = 1f;
                // The arc makes a full turn each second, while the icon shrinks from 10x16 dp to
                // 6x10 dp and bobs up 2 dp.
                loop(0f, 360f, 1000, new RotationUpdateListener(this));
                animate(0f, 1f, 200, new FadeInUpdateListener(this));
                animate(10 * density, 6 * density, 200, new WidthUpdateListener(this));
                animate(16 * density, 10 * density, 200, new HeightUpdateListener(this));
                loop(0f, -2 * density, 300, new OffsetUpdateListener(this)).setRepeatMode(ValueAnimator.REVERSE);
                break;
            case 4:
                animateColor(IDLE_COLOR);
                // The done state starts no animation but the colour, so each field a cancelled
                // animator may have left mid-value is reset here.
                fadeInPaint.setAlpha(0);
                fadeOutPaint.setAlpha(0);
                pressScale = 1f;
                offset = 0f;
                animWidth = 10 * density;
                animHeight = 16 * density;
                panel.enableButtons();
                break;
            default:
                break;
        }
        // A redraw is asked for even when no animator started, as for an unknown state.
        invalidateSelf();
    }

    /**
     * The badge fades on its own, outside the state animations that a state change stops.
     */
    public void setMenuOpen(boolean open) {
        // Starting from the current badgeAlpha lets a reversed toggle fade back without a jump.
        ValueAnimator animator = ValueAnimator.ofFloat(badgeAlpha, open ? 1f : 0f);
        animator.setDuration(200);
        animator.addUpdateListener(new BadgeFadeUpdateListener(this));
        animator.addUpdateListener(new InvalidateUpdateListener(this));
        animator.start();
    }

    /**
     * The icon leans toward the side the panel's buttons are on.
     */
    public void setOnRight(boolean right) {
        onRight = right;
        // The icon leans from its current lean to 2 dp on the chosen side. This animator is
        // tracked, so the next state change cancels it.
        animate(slideOffset, (right ? 2 : -2) * density, 200, new SlideUpdateListener(this));
    }

    public void release() {
        stopAll();
        panel = null;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // half is half the shorter side. With 56 dp bounds at density 3 that is 168 px, so half is
        // 84 px.
        float half = Math.min(bounds.width(), bounds.height()) / 2f;
        float cx = bounds.centerX() + translation + slideOffset;
        float cy = bounds.centerY() + offset;
        // The circle radius is 0.7 of half, times both scales. With half 84 and scale 1 that is
        // 58.8 px, and a press scale of 0.9 gives 52.9 px.
        float r = half * 0.7f * scale * pressScale;
        canvas.drawCircle(cx, cy + elevation, r, shadowPaint);
        if (state == 2) {
            // The ripple ring's radius is half * radius, so it spans 50.4 to 84 px for the 0.6 to
            // 1 range.
            canvas.drawCircle(cx, cy, half * radius, fadeOutPaint);
        }
        canvas.drawCircle(cx, cy, r, colorPaint);
        float w = animWidth * scale;
        float h = animHeight * scale;
        // The icon rect reaches 0.7 of its height above the centre and 0.3 below, with corner
        // radius w/2 so its ends are round. Shifting offset moves it along with the circle.
        canvas.drawRoundRect(new RectF(cx - w / 2, cy - h * 0.7f, cx + w / 2, cy + h * 0.3f), w / 2, w / 2, iconPaint);
        canvas.drawText(label, cx, cy + r * 0.75f, labelPaint);
        if (state == 3) {
            // A 90-degree arc on the circle's edge, starting at the current rotation.
            canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), rotation, 90, false, fadeInPaint);
        }
        // The badge always draws in the top-right corner, inset 0.3 half with radius 0.15 half.
        // Only badgePaint's alpha decides whether it shows.
        canvas.drawCircle(bounds.right - half * 0.3f, bounds.top + half * 0.3f, half * 0.15f, badgePaint);
    }

    @Override
    public int getIntrinsicWidth() {
        // The intrinsic size is 56 dp square, matching the 56 dp example above.
        return (int) (56 * density);
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) (56 * density);
    }

    @Override
    public void setAlpha(int alpha) {
        // Only the circle fill takes the alpha and colour filter; the icon, label, ring and badge
        // keep their own paints.
        colorPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        colorPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
