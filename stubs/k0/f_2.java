/* Stand-in: audio attributes for r0.x_2, held as ExoPlayer's own. */
package k0;

import com.google.android.exoplayer2.audio.AudioAttributes;

public final class f_2 {
    public final AudioAttributes attributes;

    f_2(AudioAttributes attributes) {
        this.attributes = attributes;
    }

    public static final class e_2 {
        private final AudioAttributes.Builder builder = new AudioAttributes.Builder();

        /** The usage, as android.media.AudioAttributes numbers it (1 is media). */
        public e_2 f(int usage) {
            builder.setUsage(usage);
            return this;
        }

        /** The content type, as android.media.AudioAttributes numbers it (2 is music). */
        public e_2 c(int contentType) {
            builder.setContentType(contentType);
            return this;
        }

        public f_2 a() {
            return new f_2(builder.build());
        }
    }
}
