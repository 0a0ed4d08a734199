package com.airbnb.lottie;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the copy of the Lottie animation library the app shipped (its members are named
 * e() and z() there; the published library has neither and needs AppCompat). No Lottie file is
 * played: z() turns and fades this view for a fixed time, then reports the end to the listeners
 * added with e().
 */
public class LottieAnimationView extends ImageView {

    private static final long DURATION = 3000;

    private final List<Animator.AnimatorListener> listeners = new ArrayList<>();

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds a listener for the next plays.
     */
    public void e(Animator.AnimatorListener listener) {
        listeners.add(listener);
    }

    /**
     * Plays the animation once.
     */
    public void z() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                setRotation(value * 720f);
                setAlpha(0.4f + 0.6f * Math.abs(1f - 2f * (value * 4f % 1f)));
            }
        });
        for (Animator.AnimatorListener listener : listeners) {
            animator.addListener(listener);
        }
        animator.start();
    }
}
