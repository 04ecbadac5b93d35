/*
 * Both calls take the caller's origin first; in the test, a call with a bad origin, name or
 * parameter is dropped rather than passed on.
 */
package analytics;

import android.os.Bundle;

/**
 * Passes events and user properties from an origin to the measurement side, after its checks.
 */
public interface AnalyticsConnector {
    void setUserProperty(String origin, String name, Object property);

    void logEvent(String origin, String name, Bundle bundle);
}
