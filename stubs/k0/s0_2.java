/* Stand-in: the stream's metadata from r0.x_2: m is the title, R the artist. */
package k0;

public class s0_2 {
    public final CharSequence m;
    public final CharSequence R;

    public s0_2(CharSequence title, CharSequence artist) {
        this.m = title;
        this.R = artist;
    }
}
