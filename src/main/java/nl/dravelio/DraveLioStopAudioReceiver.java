/*
 * Turns any broadcast it receives, whether audio becoming noisy, the notification's Stop or a
 * media button, into a PAUSE start command for AudiostreamService, which stops the stream.
 */
package nl.dravelio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DraveLioStopAudioReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent inputIntent) {
        Intent audioIntent = new Intent(context, AudiostreamService.class);
        audioIntent.setAction("nl.dravelio.action.PAUSE");

        context.startService(audioIntent);
    }
}
