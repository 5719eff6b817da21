package fenteren.fullhd4kvideoplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

/**
 * A small chain of view animations: each translationY applies to the current view, andAnimate
 * switches to another view, and start or end plays the whole chain together.
 */
public class ViewAnimator {
    private View view;
    private final ArrayList<Animator> animators = new ArrayList<>();

    private ViewAnimator(View view) {
        this.view = view;
    }

    public static ViewAnimator putOn(View view) {
        return new ViewAnimator(view);
    }

    /**
     * Calls the listener at once when the view already has a size, else after its next layout.
     */
    public ViewAnimator waitForSize(final Listeners.Size size) {
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            size.onSize(this);
        } else {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    size.onSize(ViewAnimator.this);
                }
            });
        }
        return this;
    }

    public ViewAnimator animate() {
        return this;
    }

    /**
     * Two values animate from the first to the second; one value animates from where the view is.
     */
    public ViewAnimator translationY(float... values) {
        animators.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, values));
        return this;
    }

    public ViewAnimator duration(long duration) {
        animators.get(animators.size() - 1).setDuration(duration);
        return this;
    }

    public ViewAnimator andAnimate(View view) {
        this.view = view;
        return this;
    }

    public void start(final Listeners.Start start) {
        play(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                start.onStart();
            }
        });
    }

    public void end(final Listeners.End end) {
        play(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                end.onEnd();
            }
        });
    }

    private void play(Animator.AnimatorListener listener) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.addListener(listener);
        set.start();
    }

    public interface Listeners {
        interface Size {
            void onSize(ViewAnimator viewAnimator);
        }

        interface Start {
            void onStart();
        }

        interface End {
            void onEnd();
        }
    }
}
