/*
 * Stand-in for the measurement side of Google Analytics for Firebase, which no registry serves.
 * It writes each event and user property to android.util.Log, as the analytics service would
 * receive it, and sends nothing.
 */
package g5;

import android.os.Bundle;
import android.util.Log;

public class a_2 {
    private static final String TAG = "Measurement";

    /** Takes an event. */
    public void a(String origin, String name, Bundle bundle) {
        StringBuilder text = new StringBuilder("event " + origin + " " + name);
        for (String key : bundle.keySet()) {
            text.append(' ').append(key).append('=').append(bundle.get(key));
        }
        Log.i(TAG, text.toString());
    }

    /** Takes a user property. */
    public void b(String origin, String name, Object value) {
        Log.i(TAG, "property " + origin + " " + name + "=" + value);
    }
}
