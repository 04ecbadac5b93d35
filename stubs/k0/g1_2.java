/* Stand-in: the default bodies of the player listener e1_2.d_2, which do nothing. */
package k0;

import java.util.List;

public final class g1_2 {
    public static void D(e1_2.d_2 listener, c2_2 size) {
    }

    public static void m(e1_2.d_2 listener, u0_2 cueGroup) {
    }

    public static void d(e1_2.d_2 listener, m0.d_2 metadata) {
    }

    public static void v(e1_2.d_2 listener, e1_2.e_2 oldPosition, e1_2.e_2 newPosition, int reason) {
    }

    public static void n(e1_2.d_2 listener, boolean playWhenReady, int reason) {
    }

    public static void z(e1_2.d_2 listener, boolean isLoading) {
    }

    public static void h(e1_2.d_2 listener, boolean isLoading) {
    }

    public static void x(e1_2.d_2 listener, int repeatMode) {
    }

    public static void y(e1_2.d_2 listener, boolean shuffleModeEnabled) {
    }

    public static void C(e1_2.d_2 listener, z1_2 trackGroups) {
    }

    public static void u(e1_2.d_2 listener, int playbackState) {
    }

    public static void k(e1_2.d_2 listener, h0_2 mediaItem, int reason) {
    }

    public static void a(e1_2.d_2 listener, f_2 audioAttributes) {
    }

    public static void i(e1_2.d_2 listener, boolean isPlaying) {
    }

    public static void j(e1_2.d_2 listener, boolean loading) {
    }

    public static void s(e1_2.d_2 listener, b1_2 error) {
    }

    public static void B(e1_2.d_2 listener, r1_2 timeline, int reason) {
    }

    public static void e(e1_2.d_2 listener, u_2 mediaMetadata) {
    }

    public static void b(e1_2.d_2 listener, e1_2.b_2 availableCommands) {
    }

    public static void E(e1_2.d_2 listener, f2_2 parameters) {
    }

    public static void f(e1_2.d_2 listener, int trackType, boolean isSelected) {
    }

    public static void c(e1_2.d_2 listener, List cues) {
    }

    public static void q(e1_2.d_2 listener, int repeatMode) {
    }

    public static void g(e1_2.d_2 listener, e1_2 player, e1_2.c_2 events) {
    }

    public static void t(e1_2.d_2 listener, boolean playWhenReady, int playbackState) {
    }

    public static void A(e1_2.d_2 listener, int width, int height) {
    }

    public static void w(e1_2.d_2 listener) {
    }

    public static void o(e1_2.d_2 listener, d1_2 playbackParameters) {
    }
}
