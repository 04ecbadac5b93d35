/* Stand-in for the Cast framework's options (play-services-cast-framework is not served). */
package e4;

import com.google.android.gms.cast.framework.media.CastMediaOptions;

public final class c_2 {
    private final String receiverApplicationId;
    private final CastMediaOptions castMediaOptions;

    c_2(String receiverApplicationId, CastMediaOptions castMediaOptions) {
        this.receiverApplicationId = receiverApplicationId;
        this.castMediaOptions = castMediaOptions;
    }

    public String getReceiverApplicationId() {
        return receiverApplicationId;
    }

    public CastMediaOptions getCastMediaOptions() {
        return castMediaOptions;
    }

    public static final class a_2 {
        private String receiverApplicationId;
        private CastMediaOptions castMediaOptions;

        public a_2 c(String receiverApplicationId) {
            this.receiverApplicationId = receiverApplicationId;
            return this;
        }

        public a_2 b(CastMediaOptions castMediaOptions) {
            this.castMediaOptions = castMediaOptions;
            return this;
        }

        public c_2 a() {
            return new c_2(receiverApplicationId, castMediaOptions);
        }
    }
}
