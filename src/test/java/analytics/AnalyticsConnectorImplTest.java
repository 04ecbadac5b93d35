/*
 * Checks that AnalyticsConnectorImpl hands out one connector per app and passes only acceptable
 * calls on to measurement. It does this by reading back the lines logged under the Measurement
 * tag. Every rejected call must leave no line, so the exact list at the end shows both what got
 * through and in what form.
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.events.Subscriber;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsConnectorImplTest {
    @Test
    public void oneInstancePassesValidNamesAndDropsInvalidOnes() {
        Context context = RuntimeEnvironment.getApplication();
        // Clears apps left by other tests so initializeApp can create the default app again.
        FirebaseApp.clearInstancesForTest();
        FirebaseApp app = FirebaseApp.initializeApp(context, new FirebaseOptions.Builder()
                .setApplicationId("1:1:android:1").setApiKey("key").setProjectId("dravelio").build());
        AnalyticsConnector connector = AnalyticsConnectorImpl.getInstance(app, context, app.get(Subscriber.class));
        // A second call with the same app must return the same connector, not a new one.
        assertSame(connector, AnalyticsConnectorImpl.getInstance(app, context, app.get(Subscriber.class)));

        Bundle params = new Bundle();
        params.putString("station", "live");
        // Origin clx with a null bundle still gets through, logged with an added _r=1 parameter.
        connector.logEvent("clx", "_ae", null);
        connector.logEvent("app", "play_stream", params);
        // Each name is rejected: empty, 41 characters long, the reserved prefixes firebase_,
        // google_ and ga_, a leading underscore, a leading digit, and a space.
        for (String bad : new String[]{"", "a234567890123456789012345678901234567890x", "firebase_x", "google_x", "ga_x", "_internal", "1st", "two words"}) {
            connector.logEvent("app", bad, params);
        }
        // An empty origin drops an otherwise valid event.
        connector.logEvent("", "play_stream", params);
        Bundle internal = new Bundle();
        internal.putString("_p", "x");
        // A parameter key starting with an underscore drops the whole event, not just that key.
        connector.logEvent("app", "play_stream", internal);
        connector.setUserProperty("app", "favourite", "live");
        // A 25-character property name is refused while favourite passes; a leading underscore is
        // refused as it is for events.
        connector.setUserProperty("app", "a2345678901234567890123x5", "x");
        connector.setUserProperty("app", "_internal", "x");

        // Order matters: only three of the calls above may leave a line.
        assertEquals(Arrays.asList("event clx _ae _r=1", "event app play_stream station=live", "property app favourite=live"),
                ShadowLog.getLogsForTag("Measurement").stream().map(item -> item.msg).collect(Collectors.toList()));
    }
}
