/*
 * Provides helpers for animating views. clear resets a view's alpha, scale, translation, rotation
 * and pivot to their resting values. getAdapterAnimations builds ObjectAnimators for one entry
 * animation, and setAnimation starts them with a given duration. Call clear on a reused view
 * first, so leftover scale or offset from an earlier animation does not carry over.
 */
package br.com.melmera.socarrao.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.view.ViewCompat;

public final class ViewHelperAnimation {

    public static void clear(View v) {
        ViewCompat.setAlpha(v, 1);
        ViewCompat.setScaleY(v, 1);
        ViewCompat.setScaleX(v, 1);
        ViewCompat.setTranslationY(v, 0);
        ViewCompat.setTranslationX(v, 0);
        ViewCompat.setRotation(v, 0);
        ViewCompat.setRotationY(v, 0);
        ViewCompat.setRotationX(v, 0);
        // Pivots return to the centre using the measured size; on a view that has not been
        // measured yet both are 0, which puts the pivot at the top-left corner.
        ViewCompat.setPivotY(v, v.getMeasuredHeight() / 2);
        ViewCompat.setPivotX(v, v.getMeasuredWidth() / 2);
        ViewCompat.animate(v).setInterpolator(null);
    }

    /**
     * All five enum values are handled, so null comes back only when animationType is null.
     */
    public static Animator[] getAdapterAnimations(View view, AdapterAnimationType animationType) {

        if (animationType == AdapterAnimationType.ScaleIn) {
            return new ObjectAnimator[]{
                    ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1f),
                    ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1f)};

        } else if (animationType == AdapterAnimationType.AlphaIn) {
            return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 0.5f, 1f)};

        } else if (animationType == AdapterAnimationType.SlideInBottom) {
            // The view starts one measured height below its place and slides to 0; an unmeasured
            // view starts at 0 and does not move.
            return new Animator[]{ObjectAnimator.ofFloat(view, "translationY", view.getMeasuredHeight(), 0)};

        } else if (animationType == AdapterAnimationType.SlideInLeft) {
            // The view starts one root-view width to the left of its place.
            return new Animator[]{ObjectAnimator.ofFloat(view, "translationX", -view.getRootView().getWidth(), 0)};

        } else if (animationType == AdapterAnimationType.SlideInRight) {
            return new Animator[]{ObjectAnimator.ofFloat(view, "translationX", view.getRootView().getWidth(), 0)};
        }
        return null;
    }

    public static void setAnimation(View viewToAnimate, AdapterAnimationType animationType, int duration) {

        try {
            LinearInterpolator interpolator = new LinearInterpolator();
            // All animators start at once and run in parallel. A null array from a null type
            // throws NullPointerException here, and the catch prints it.
            for (Animator anim : getAdapterAnimations(viewToAnimate, animationType)) {
                anim.setDuration(duration).start();
                anim.setInterpolator(interpolator);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public enum AdapterAnimationType {
        AlphaIn, SlideInBottom, ScaleIn, SlideInLeft, SlideInRight
    }
}
