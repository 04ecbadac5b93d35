/* Stand-in: a media item for r0.x_2, held as ExoPlayer's own. */
package k0;

import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;

public final class h0_2 {
    public final MediaItem item;

    h0_2(MediaItem item) {
        this.item = item;
    }

    public static h0_2 e(Uri uri) {
        return new h0_2(MediaItem.fromUri(uri));
    }
}
