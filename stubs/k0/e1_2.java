/* Stand-in: the player's interface names, with its listener d_2, as the code was given them. */
package k0;

import java.util.List;

public interface e1_2 {
    /** A position in the playback. */
    final class e_2 {
    }

    /** The events of one change. */
    final class c_2 {
    }

    /** The commands the player takes. */
    final class b_2 {
    }

    /** Hears the player; g1_2 holds the default bodies. */
    interface d_2 {
        void U(c2_2 size);

        void f(u0_2 cueGroup);

        void h(m0.d_2 metadata);

        void X(e_2 oldPosition, e_2 newPosition, int reason);

        void Z(boolean playWhenReady, int reason);

        void Y(int state);

        void b(boolean isLoading);

        void N(boolean isLoading);

        void x(int repeatMode);

        void g0(boolean shuffleModeEnabled);

        void b0(b1_2 error);

        void I(s0_2 metadata);

        void G(z1_2 trackGroups);

        void E(int playbackState);

        void K(h0_2 mediaItem, int reason);

        void i0(f_2 audioAttributes);

        void p0(boolean isPlaying);

        void D(boolean loading);

        void M(b1_2 error);

        void L(r1_2 timeline, int reason);

        void P(u_2 mediaMetadata);

        void R(b_2 availableCommands);

        void l(f2_2 parameters);

        void o0(int trackType, boolean isSelected);

        void j(List cues);

        void A(int repeatMode);

        void J(e1_2 player, c_2 events);

        void B(boolean playWhenReady, int playbackState);

        void h0(int width, int height);

        void O();

        void t(d1_2 playbackParameters);
    }
}
