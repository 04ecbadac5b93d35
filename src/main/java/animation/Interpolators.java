/*
 * Holds shared easing curves and linear interpolation helpers for animations. The constants are
 * single instances reused by every caller, and the lerp variants map a fraction onto a value
 * range.
 */
package animation;

import android.animation.TimeInterpolator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

public abstract class Interpolators {
    public static final TimeInterpolator linearInterpolator = new LinearInterpolator();
    public static final TimeInterpolator easeInterpolator = new AccelerateDecelerateInterpolator();
    public static final TimeInterpolator springInterpolator = new OvershootInterpolator();
    public static final TimeInterpolator bounceInterpolator = new BounceInterpolator();
    public static final TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();

    /**
     * The fraction is not clamped, so values outside 0..1 extrapolate: lerp(10, 20, 1.5) gives 10
     * + 1.5 * 10 = 25.
     */
    public static float lerp(float startValue, float endValue, float fraction) {
        return startValue + (fraction * (endValue - startValue));
    }

    /**
     * Holds startValue up to startFraction and endValue from endFraction on, and rescales the
     * fraction in between. With 0.2..0.6 and fraction 0.4, the inner fraction is 0.5, so 0..100
     * yields 50. When both bounds are equal, the first two tests catch every ordinary fraction, so
     * the division is never reached.
     */
    public static float clampedLerp(float startValue, float endValue, float startFraction, float endFraction, float fraction) {
        return fraction <= startFraction ? startValue : fraction >= endFraction ? endValue : lerp(startValue, endValue, (fraction - startFraction) / (endFraction - startFraction));
    }

    /**
     * Only the offset is rounded: lerpInt(0, 3, 0.5f) gives 0 + round(1.5) = 2.
     */
    public static int lerpInt(int startValue, int endValue, float fraction) {
        return startValue + Math.round(fraction * (endValue - startValue));
    }
}
