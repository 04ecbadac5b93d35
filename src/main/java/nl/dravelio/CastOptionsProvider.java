package nl.dravelio;

import android.content.Context;

import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.NotificationOptions;

import e4.c_2;
import e4.i_2;
import e4.v_2;

import java.util.ArrayList;
import java.util.List;

public class CastOptionsProvider implements i_2 {
    @Override
    public c_2 getCastOptions(Context context) {
        List buttonActions = new ArrayList<>();
        buttonActions.add("com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK");
        buttonActions.add("com.google.android.gms.cast.framework.action.STOP_CASTING");

        // Indices point into buttonActions, so both toggle and stop-casting appear in the compact
        // view.
        int[] compatButtonActionsIndices = {0, 1};

        NotificationOptions mediaOptions = new NotificationOptions.Builder().setActions(buttonActions, compatButtonActionsIndices).c(MainSplashedActivity.class.getName()).a();

        CastMediaOptions castMediaOptions = new CastMediaOptions.Builder()
                .setNotificationOptions(mediaOptions)
                .a();

        return new c_2.a_2()
            .c(context.getString(R.string.cast_app_id))
            .b(castMediaOptions)
            .a();
    }

    @Override
    public List<v_2> getAdditionalSessionProviders(Context context) {
        // No extra session providers.
        return null;
    }
}
