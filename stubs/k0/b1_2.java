/* Stand-in: a playback error from r0.x_2, with ExoPlayer's error code in m. */
package k0;

public class b1_2 {
    public final int m;

    public b1_2(int m) {
        this.m = m;
    }
}
