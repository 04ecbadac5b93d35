/*
 * Checks the numeric helpers in Interpolators with worked values, and checks that each ready-made
 * TimeInterpolator starts at 0 and ends at 1.
 */
package animation;

import static org.junit.Assert.assertEquals;

import android.animation.TimeInterpolator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterpolatorsTest {
    @Test
    public void lerpsAndReadyInterpolators() {
        // 10 + 0.25 * (20 - 10) = 12.5.
        assertEquals(12.5f, Interpolators.lerp(10, 20, 0.25f), 1e-6f);
        // 0.4 lies halfway through the range 0.2 to 0.6, so the result is halfway from 0 to 100.
        assertEquals(50f, Interpolators.clampedLerp(0, 100, 0.2f, 0.6f, 0.4f), 1e-4f);
        // Fractions outside 0.2 to 0.6 are clamped to the nearest end.
        assertEquals(0f, Interpolators.clampedLerp(0, 100, 0.2f, 0.6f, 0.1f), 0f);
        assertEquals(100f, Interpolators.clampedLerp(0, 100, 0.2f, 0.6f, 0.9f), 0f);
        // 2.5 comes out as 3, so lerpInt rounds halves up rather than truncating.
        assertEquals(3, Interpolators.lerpInt(0, 5, 0.5f));
        for (TimeInterpolator interpolator : new TimeInterpolator[]{Interpolators.linearInterpolator, Interpolators.easeInterpolator,
                Interpolators.springInterpolator, Interpolators.bounceInterpolator, Interpolators.decelerateInterpolator}) {
            // Only the two ends are checked, not the values in between.
            assertEquals(0f, interpolator.getInterpolation(0f), 1e-4f);
            assertEquals(1f, interpolator.getInterpolation(1f), 1e-4f);
        }
    }
}
