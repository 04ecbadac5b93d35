/*
 * Lets the user record a microphone clip into the external cache, play it back, and return the
 * file path to the calling activity with OK, or cancel. The record and play buttons call
 * setRecording and setPlaying. These use recordOnPress and playOnPress to remember the next
 * action, start or stop the MediaRecorder or MediaPlayer, and lock the other button while one is
 * busy. Two Handler loops on the main thread drive the display: timerTick shows elapsed time every
 * 500 ms and meterTick shows recorder amplitude every 100 ms. meterTick reads the recorder, so it
 * has to be removed before the recorder is released. The microphone permission is requested in
 * onCreate, and the activity finishes if it is refused.
 */
package nl.dravelio;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.util.Date;
import java.util.Locale;

public class AudioRecordTest extends AppCompatActivity {
    /**
     * One path is shared by every instance of this activity, and each onCreate overwrites it with
     * a new timestamped name.
     */
    private static String filePath;
    private FirebaseAnalytics analytics;

    private MediaRecorder recorder = null;

    /**
     * Length of the last recording in whole seconds. It is set by stopRecording and shown by the
     * timer during and after playback.
     */
    private int recordedDuration = 0;
    private MediaPlayer player = null;
    private boolean permissionGranted = false;
    private String[] requiredPermissions = new String[]{"android.permission.RECORD_AUDIO"};
    /**
     * True means the next press starts recording. setRecording flips it on every call.
     */
    private boolean recordOnPress = true;
    private View.OnClickListener recordClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            setRecording(recordOnPress);
        }
    };
    /**
     * False only while playback runs; timerTick uses that to append the total length.
     */
    private boolean playOnPress = true;
    private View.OnClickListener playClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            setPlaying(playOnPress);
        }
    };
    private View.OnClickListener okClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent returnIntent = new Intent();
            // The path is returned under the key "filename". OK is enabled only after a recording
            // has been stopped.
            returnIntent.putExtra("filename", filePath);
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    };
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent returnIntent = new Intent();
            setResult(RESULT_CANCELED, returnIntent);
            finish();
        }
    };

    ImageButton recordButton = null;

    ImageButton playButton = null;

    Button okButton = null;

    Button cancelButton = null;

    TextView timerView;

    ProgressBar levelMeter = null;

    long startTime = 0;

    /**
     * Created while the activity is constructed on the main thread, so both loops post their ticks
     * to the UI thread.
     */
    Handler timerHandler = new Handler();

    Runnable timerTick = new Runnable() {

        public void run() {

            // Time since startTime, which setRecording and setPlaying set before posting. For
            // example, 75,400 ms gives 75 s, shown as "1:15".
            long millis = System.currentTimeMillis() - startTime;
            int seconds = (int) (millis / 1000);
            int minutes = seconds / 60;
            seconds = seconds % 60;

            String timeString = String.format(Locale.US, "%d:%02d", minutes, seconds);
            // During playback the total is appended, e.g. "0:07 / 0:20".
            if (!playOnPress) {
                //total length of the recording
                minutes = recordedDuration / 60;
                seconds = recordedDuration % 60;
                timeString = timeString + " / " + String.format(Locale.US, "%d:%02d", minutes, seconds);
            }

            timerView.setText(timeString);

            // Reposts itself until removeCallbacks is called.
            timerHandler.postDelayed(this, 500); // 500 ms
        }
    };

    Handler meterHandler = new Handler();

    Runnable meterTick = new Runnable() {

        public void run() {

            // The value is capped at the meter's maximum, 20000 from onCreate, so loud input pins
            // the bar at full.
            int maxAmp = recorder.getMaxAmplitude();
            if (maxAmp > levelMeter.getMax()) {
                maxAmp = levelMeter.getMax();
            }
            levelMeter.setProgress(maxAmp);

            meterHandler.postDelayed(this, 100); // 100 ms
        }
    };

    /**
     * true starts playback and false stops it. The completion listener and onPause also call it
     * with false.
     */
    private void setPlaying(boolean p) {
        playOnPress = !p;
        if (p) {
            //timer uses startTime, set it
            startTime = System.currentTimeMillis();
            // A delay of 0 runs the first tick on the next pass of the main loop, so the display
            // updates at once.
            timerHandler.postDelayed(timerTick, 0);

            // startPlayback leaves player null when the file cannot be prepared; the check below
            // uses that.
            startPlayback();
            // the recording could not be played: back to the stopped state
            if (player == null) { setPlaying(false); return; }
            playButton.setImageResource(R.drawable.ic_mic_stop);
            recordButton.setEnabled(false);
            recordButton.setBackgroundResource(R.color.dr_imgbutton_disabled_bg);
        } else {
            timerHandler.removeCallbacks(timerTick);
            String timeString;
            // After stopping, the timer shows the recording's total length instead of elapsed
            // playback, e.g. 20 s shows "0:20"; with no recording it shows "0:00".
            if (recordedDuration != 0) {
                int seconds = recordedDuration;
                int minutes = seconds / 60;
                seconds = seconds % 60;

                timeString = String.format(Locale.US, "%d:%02d", minutes, seconds);
            } else {
                timeString = "0:00";
            }
            timerView.setText(timeString);
            stopPlayback();
            playButton.setImageResource(R.drawable.ic_mic_play);
            recordButton.setEnabled(true);
            recordButton.setBackgroundResource(R.color.dr_imgbutton_rec_bg);
        }
    }

    private void setRecording(boolean r) {
        recordOnPress = !r;
        if (r) {
            //timer uses startTime, set it
            startTime = System.currentTimeMillis();
            timerHandler.postDelayed(timerTick, 0);

            // Posting before startRecording works because the ticks only run after this method
            // returns. By then the recorder is set, or the callbacks have been removed.
            meterHandler.postDelayed(meterTick, 100); // 100 ms

            startRecording();
            if (recorder == null) {
                // prepare failed and nothing records: stay ready to record
                recordOnPress = true;
                timerHandler.removeCallbacks(timerTick);
                meterHandler.removeCallbacks(meterTick);
                return;
            }
            recordButton.setImageResource(R.drawable.ic_mic_stop);
            playButton.setEnabled(false);
            playButton.setBackgroundResource(R.color.dr_imgbutton_disabled_bg);
        } else {
            timerHandler.removeCallbacks(timerTick);
            meterHandler.removeCallbacks(meterTick);
            // Resets the bar to the same starting value onCreate uses.
            levelMeter.setProgress(1);

            // stopRecording computes recordedDuration from startTime, so startTime must not change
            // between starting and stopping.
            stopRecording();

            recordButton.setImageResource(R.drawable.ic_mic);
            playButton.setEnabled(true);
            playButton.setBackgroundResource(R.color.dr_primary);
            // Once enabled, OK stays enabled for any later recording.
            okButton.setEnabled(true);
        }
    }


    /**
     * The completion listener is set before start, so reaching the end of the file runs
     * setPlaying(false), which releases the player.
     */
    private void startPlayback() {
        player = new MediaPlayer();
        try {
            //set listener which will be fired when the stream ends
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    setPlaying(false);
                }
            });

            player.setDataSource(filePath);

            player.prepare();
            player.start();
        } catch (IOException e) {
            Log.e("AudioRecordTest", "prepare() failed");
            // Only IOException is caught. The player is then released and set to null, which
            // setPlaying detects.
            stopPlayback();
        }
    }

    /**
     * The setters run in the order MediaRecorder requires: audio source, output format, output
     * file, then the encoder, before prepare.
     */
    private void startRecording() {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setOutputFile(filePath);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        try {
            recorder.prepare();
        } catch (IOException e) {
            Log.e("AudioRecordTest", "prepare() failed");
            // After a failed prepare the recorder is released and cleared, and setRecording checks
            // for null.
            recorder.release();
            recorder = null;
            return;
        }

        recorder.start();
    }

    private void stopPlayback() {
        if (player == null) {
            return;
        }
        player.release();
        player = null;
    }

    private void stopRecording() {
        if (recorder == null) {
            return;
        }
        // Whole seconds, truncated, so a 2.9 s recording counts as 2.
        recordedDuration = (int) ((System.currentTimeMillis() - startTime) / 1000);

        // The recorder is stopped before reset and release, so the file is finalized before the
        // object is freed.
        recorder.stop();
        recorder.reset();   // You can reuse the object by going back to setAudioSource() step
        recorder.release(); // Now the object cannot be reused

        recorder = null;
    }

    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        Log.v("KACHEL_TAG", "onCreate");

        analytics = FirebaseAnalytics.getInstance(this);

        long tsLong;

        tsLong = new Date().getTime();

        //create name to store this file
        filePath = getExternalCacheDir().getAbsolutePath();
        // For example, "<cache dir>/audiorecord-<millis>.3gp"; the timestamp gives each created
        // activity a new file.
        filePath = filePath + "/audiorecord-" + tsLong + ".3gp";

        // The answer arrives later in onRequestPermissionsResult under code 200, so the screen
        // below is built meanwhile.
        ActivityCompat.requestPermissions(this, requiredPermissions, 200);

        setContentView(R.layout.audio_recorder_main);
        //zorg dat het scherm in deze activity aan blijft
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        timerView = findViewById(R.id.rec_timer);
        levelMeter = findViewById(R.id.rec_decibel);
        // The bar starts at 1 and the maximum is set to 20000, matching the cap in meterTick.
        levelMeter.setProgress(1);
        levelMeter.setMax(20000);
        recordButton = findViewById(R.id.rec_start_rec);
        recordButton.setOnClickListener(recordClickListener);
        playButton = findViewById(R.id.rec_start_play);
        playButton.setOnClickListener(playClickListener);
        // Play stays disabled until a recording exists.
        playButton.setEnabled(false);
        playButton.setBackgroundResource(R.color.dr_imgbutton_disabled_bg);
        okButton = findViewById(R.id.rec_return_ok);
        okButton.setOnClickListener(okClickListener);
        okButton.setEnabled(false); //disable OK button, no file is recorded yet.
        cancelButton = findViewById(R.id.rec_return_cancel);
        cancelButton.setOnClickListener(cancelClickListener);
    }

    /**
     * The loops are removed first. Then any active recording or playback is stopped through the
     * same paths the buttons use, so the buttons and timer stay consistent.
     */
    public void onPause() {
        super.onPause();
        FlurryAgent.endTimedEvent("pageView:AudioRecordTest");

        //remove all handlers
        timerHandler.removeCallbacks(timerTick);
        meterHandler.removeCallbacks(meterTick);

        if (recorder != null) {
            // stop the recorder
            setRecording(false);
        }
        if (player != null) {
            // stop the player
            setPlaying(false);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 200 updates the flag. The flag starts false, so any result that is not a grant
        // for this request closes the activity. An interrupted request with empty results counts
        // as refused.
        if (requestCode == 200) {
            // an interrupted request delivers empty results
            permissionGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        }
        if (!permissionGranted) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "/AudioRecordTest");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        FlurryAgent.logEvent("pageView:AudioRecordTest", true);
    }

    /**
     * Frees whatever is still held; after onPause has run, both are normally already null.
     */
    public void onStop() {
        super.onStop();
        Log.v("KACHEL_TAG", "onStop");
        //release all resources that were used.
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
