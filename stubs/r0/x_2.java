/*
 * Stand-in for the player that AudiostreamService was written against, under the name the code
 * uses. That library is not served; this hands the work on to ExoPlayer 2.19.1.
 */
package r0;

import android.content.Context;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;

import k0.b1_2;
import k0.e1_2;
import k0.f_2;
import k0.h0_2;
import k0.s0_2;

public class x_2 {
    private final ExoPlayer player;

    x_2(ExoPlayer player) {
        this.player = player;
    }

    /** Builds the player. */
    public static class b_2 {
        private final Context context;

        public b_2(Context context) {
            this.context = context;
        }

        public x_2 e() {
            return new x_2(new ExoPlayer.Builder(context).build());
        }
    }

    /** Adds a listener; it hears what ExoPlayer reports of state, errors and stream metadata. */
    public void D(final e1_2.d_2 listener) {
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                listener.Y(state);
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                listener.b0(new b1_2(error.errorCode));
            }

            @Override
            public void onMediaMetadataChanged(MediaMetadata metadata) {
                listener.I(new s0_2(metadata.title, metadata.artist));
            }
        });
    }

    /** Sets the audio attributes; handleAudioFocus lets the player take and give up focus. */
    public void b(f_2 attributes, boolean handleAudioFocus) {
        player.setAudioAttributes(attributes.attributes, handleAudioFocus);
    }

    public void i(boolean playWhenReady) {
        player.setPlayWhenReady(playWhenReady);
    }

    public void x(h0_2 item) {
        player.setMediaItem(item.item);
    }

    public void p() {
        player.prepare();
    }

    public boolean u() {
        return player.getPlayWhenReady();
    }

    public void a() {
        player.release();
    }
}
