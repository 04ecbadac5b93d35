/*
 * Finds the cast options provider the way the Cast framework does, through manifest meta-data, and
 * checks what it returns. It expects the receiver app id from resources and a media notification
 * with play-toggle and stop-casting actions, both shown in compact view. The notification's target
 * must be the main screen.
 */
package nl.dravelio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.media.NotificationOptions;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CastOptionsProviderTest {
    @Test
    public void hostGetsOptionsFromTheProviderTheManifestNames() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String name = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString("com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME");
        // Created through its no-argument constructor, so the provider must have one.
        CastOptions options = ((OptionsProvider) Class.forName(name).getDeclaredConstructor().newInstance()).getCastOptions(context);

        assertEquals(context.getString(R.string.cast_app_id), options.getReceiverApplicationId());
        NotificationOptions notification = options.getCastMediaOptions().getNotificationOptions();
        assertEquals(Arrays.asList("com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK",
                "com.google.android.gms.cast.framework.action.STOP_CASTING"), notification.getActions());
        // Compact-view slots refer to positions in the action list: 0 is toggle playback and 1 is
        // stop casting.
        assertArrayEquals(new int[]{0, 1}, notification.getCompatActionIndices());
        assertEquals(MainSplashedActivity.class.getName(), notification.getTargetActivityClassName());
    }
}
