/*
 * Fills the public static stream settings from resources in onCreate. Wires three buttons to the
 * stream service, the about screen and the recorder. Shows the service's status and the recorded
 * file name. Commands reach AudiostreamService only as startService intents carrying an action
 * string. Status comes back as a local broadcast that is heard only between onResume and onPause,
 * so each resume asks the service to send it again.
 */
package nl.dravelio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * The main screen. The stream settings come from the resources and are read by AudiostreamService.
 */
public class MainSplashedActivity extends AppCompatActivity {
    /**
     * Each onCreate rewrites these from resources, so a value set before then is lost; the service
     * test sets audioUrl only after launching this screen.
     */
    public static String audioUrl;
    public static String audioTitle;
    public static String audioSubtitle;
    public static boolean audioPlayFlag;

    private TextView statusView;
    private TextView fileView;

    /**
     * Copies the broadcast's status extra into the status view; a missing extra gives null, which
     * the TextView shows as empty text.
     */
    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            statusView.setText(intent.getStringExtra("status"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        audioUrl = getString(R.string.audio_url);
        audioTitle = getString(R.string.audio_title);
        audioSubtitle = getString(R.string.audio_subtitle);
        audioPlayFlag = getResources().getBoolean(R.bool.audio_play_flag);

        setContentView(R.layout.main);
        statusView = findViewById(R.id.main_status);
        fileView = findViewById(R.id.main_filename);
        findViewById(R.id.main_play).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // One action serves both play and stop; the service picks which from its own
                // state, as the tests show the same click starting and stopping playback.
                sendToService("nl.dravelio.action.TOGGLE_PLAYBACK");
            }
        });
        findViewById(R.id.main_about).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(MainSplashedActivity.this, AboutActivity.class));
            }
        });
        findViewById(R.id.main_record).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Request code 1 is what onActivityResult checks for; the recorder returns its
                // file path in the filename extra.
                startActivityForResult(new Intent(MainSplashedActivity.this, AudioRecordTest.class), 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled recorder, or one that returns no intent, leaves the shown file name as it
        // was.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            fileView.setText(data.getStringExtra("filename"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers before asking for the status on the next line, so the reply finds the receiver
        // in place.
        LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver, new IntentFilter("PLAYSTATUS_UPDATED"));
        sendToService("nl.dravelio.action.SEND_STATUS");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; updates sent while paused are lost, and the
        // next onResume asks for the status again.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
    }

    /**
     * startService creates the service if it is not running and then hands it the intent, so every
     * action also starts the service.
     */
    private void sendToService(String action) {
        Intent intent = new Intent(this, AudiostreamService.class);
        intent.setAction(action);
        startService(intent);
    }
}
