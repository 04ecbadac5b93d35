/*
 * Supplies the Cast framework's configuration: the receiver app id comes from resources, and cast
 * media gets a notification with toggle-playback and stop-casting buttons. Tapping that
 * notification opens MainSplashedActivity.
 */
package nl.dravelio;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.NotificationOptions;

import java.util.ArrayList;
import java.util.List;

public class CastOptionsProvider implements OptionsProvider {
    @Override
    public CastOptions getCastOptions(Context context) {
        List<String> buttonActions = new ArrayList<>();
        buttonActions.add("com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK");
        buttonActions.add("com.google.android.gms.cast.framework.action.STOP_CASTING");

        // Positions in buttonActions: both buttons, toggle at 0 and stop at 1, appear in the
        // compact notification view.
        int[] compatButtonActionsIndices = {0, 1};

        NotificationOptions mediaOptions = new NotificationOptions.Builder().setActions(buttonActions, compatButtonActionsIndices).setTargetActivityClassName(MainSplashedActivity.class.getName()).build();

        CastMediaOptions castMediaOptions = new CastMediaOptions.Builder()
                .setNotificationOptions(mediaOptions)
                .build();

        return new CastOptions.Builder()
            .setReceiverApplicationId(context.getString(R.string.cast_app_id))
            .setCastMediaOptions(castMediaOptions)
            .build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // Returns null: there are no session providers besides the framework's own Cast provider.
        return null;
    }
}
