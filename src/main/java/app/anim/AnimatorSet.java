/*
 * Groups several ViewPropertyAnimatorCompat animations so they can be configured, started and
 * cancelled as one unit. Callers add animators with play or playSequentially, may set a shared
 * duration, interpolator and listener, and then call start, which applies those settings to each
 * animator and starts each one. A shared internal listener forwards the first start, and forwards
 * the end once as many end callbacks have arrived as there are animators. The running flag makes
 * play and the setters ignore changes, and makes start return early, until cancel or the internal
 * end handling clears it.
 */
package app.anim;

import android.view.View;
import android.view.animation.Interpolator;

import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

import java.util.ArrayList;

/**
 * This is a utility class that wraps a list of {@link ViewPropertyAnimatorCompat} and also
 * provides easy way to link and control them.
 */
public class AnimatorSet{
    /**
     * -1 means no duration was chosen, so start leaves each animator's own duration alone; any
     * value of 0 or more overrides it on every animator.
     */
    private long duration = -1;
    private Interpolator interpolator;
    ViewPropertyAnimatorListener listener;

    final ArrayList<ViewPropertyAnimatorCompat> animators = new ArrayList<>();

    private boolean running;

    /**
     * Attached only when a caller listener is set; it turns per-view callbacks into one start and
     * one end for the whole set, passing null as the view.
     */
    private final ViewPropertyAnimatorListenerAdapter internalListener = new ViewPropertyAnimatorListenerAdapter() {
        private boolean started = false;
        private int endedCount = 0;
        @Override
        public void onAnimationStart(View view) {
            // Every animator fires its own start callback; only the first is forwarded.
            if (started) {
                return;
            }
            started = true;
            if (listener != null) {
                listener.onAnimationStart(null);
            }
        }

        @Override
        public void onAnimationEnd(View view) {
            endedCount++;
            // Example: with three animators, the third end callback forwards the end and resets
            // the counters, so the set can be started again.
            if (endedCount == animators.size()) {
                if (listener != null) {
                    listener.onAnimationEnd(null);
                }
                resetState();
            }
        }

        void resetState() {
                endedCount = 0;
                started = false;
                endRunning();
        }
    };

    public void cancel() {
        if (!running) return;
        for (ViewPropertyAnimatorCompat animator : animators) {
            animator.cancel();
        }
        running = false;
    }

    public AnimatorSet play( ViewPropertyAnimatorCompat animator) {
        if (!running) {
            animators.add(animator);
        }
        return this;
    }

    public AnimatorSet playSequentially( ViewPropertyAnimatorCompat first, ViewPropertyAnimatorCompat second) {
        animators.add(first);
        // The delay is read from the first animator at this moment. For example, a first duration
        // of 300 ms gives the second a 300 ms start delay, so it begins as the first one finishes.
        second.setStartDelay(first.getDuration());
        animators.add(second);
        return this;
    }

    public AnimatorSet setDuration(long duration) {
        if (!running) {
            this.duration = duration;
        }
        return this;
    }

    public AnimatorSet setInterpolator( Interpolator interpolator) {
        if (!running) {
            this.interpolator = interpolator;
        }
        return this;
    }

    public AnimatorSet setListener( ViewPropertyAnimatorListener listener) {
        if (!running) {
            this.listener = listener;
        }
        return this;
    }

    public void start() {
        if (running) return;

        for (ViewPropertyAnimatorCompat animator : animators) {
            // Duration and interpolator are applied at start rather than when animators are added,
            // so the order of setter and play calls does not matter.
            if (duration >= 0) {
                animator.setDuration(duration);
            }
            if (interpolator != null) {
                animator.setInterpolator(interpolator);
            }
            if (listener != null) {
                animator.setListener(internalListener);
            }
            animator.start();
        }
        running = true;
    }

    void endRunning() {
        running = false;
    }
}
