/* Stand-in for the Cast framework's media options (play-services-cast-framework is not served). */
package com.google.android.gms.cast.framework.media;

/**
 * Holds only notification options, unlike the public class, which also has an image picker.
 */
public final class CastMediaOptions {
    private final NotificationOptions notificationOptions;

    CastMediaOptions(NotificationOptions notificationOptions) {
        this.notificationOptions = notificationOptions;
    }

    public NotificationOptions getNotificationOptions() {
        return notificationOptions;
    }

    public static final class Builder {
        private NotificationOptions notificationOptions;

        public Builder setNotificationOptions(NotificationOptions notificationOptions) {
            this.notificationOptions = notificationOptions;
            return this;
        }

        public CastMediaOptions build() {
            return new CastMediaOptions(notificationOptions);
        }
    }
}
